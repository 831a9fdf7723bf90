/*
 * Shows one person's profile from the "data" extra bundle, trying a contact lookup by user id
 * first and then the committee member list by position and key_id. The signed-in user's own
 * profile is loaded into userData first. When the shown member is that user, calls, mails and the
 * photo use the profile's values, and the shown contact rows are limited by the profile's display
 * flags. Taps on widgets and on views tagged with an action string call, mail or open the photo.
 * onStop writes the notes text back to the store the member came from. The add-to-contacts button
 * asks for confirmation, checks contact permission, then inserts a new raw contact with one
 * ContentProvider batch.
 */
package com.app.twoway.activity;

import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.database.BoardAndStaff.BoardAndStaffHelper;
import com.app.twoway.database.committees.CommitteesHelper;
import com.app.twoway.database.contacts.ContactsHelper;
import com.app.twoway.database.users.MemberParentObj;
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.listener.OnItemClickRecyclerView;
import com.app.twoway.object.CommitteesJsonModel;
import com.app.twoway.object.ContactsJsonModel;
import com.app.twoway.object.JsonModels;
import com.app.twoway.util.PermissionUtility;
import com.app.twoway.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows contact information
 * Receives userID and shows the corresponding details
 * Retrieves the data from db
 */

public class ContactActivity extends BaseActivity implements
        View.OnClickListener, AppConstant, FirebaseAnalyticsConstant, OnItemClickRecyclerView {
    /**
     * Information of the member whose details are being displayed..
     */
    private MemberParentObj mMemberData;

    /**
     * Add-to-contacts button; hidden unless the bundle's is_member_contact is true.
     */
    private ImageView mSaveContact;

    /**
     * Displayed image of the profile.
     */
    private ImageView mUserImage;

    /**
     * Its text is saved to the member's store in onStop.
     */
    private EditText mNotes;

    /**
     * The "data" extra, read once in onCreate and passed to updateUser.
     */
    private Bundle bundle = null;
    /**
     * The signed-in user's profile. It is used in place of mMemberData's contact fields whenever
     * the shown member is that user.
     */
    private JsonModels.UserProfile userData ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        bundle = getIntent().getBundleExtra("data");
        setContentView(R.layout.activity_profile_v3);
        initToolbar();
        // Set Current User data
        userData = UserDetailsHelper.getInstance(this).getUserData();
        // Must run before updateUser, which may hide mSaveContact and, through setMemberDetails,
        // loads the picture into mUserImage.
        initViews();
        updateUser(bundle);

    }



    /**
     * Listener methods for getting the click events from widgets.
     *
     * @param v The view clicked.
     */
    public void onClick(View v) {
        // Clicks do nothing until a member has been resolved.
        if (mMemberData == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.imageview_add_to_contacts:

                alertDialog(getString(R.string.add_contact_to_phonebook), true);

                break;
            case R.id.linear_layout_email_personal:
                // Get personal email
                String contact_email_private = mMemberData.contact_email_private;
                // When the shown member is the signed-in user, the address comes from userData and
                // not from mMemberData.
                String sendTo = mMemberData.user_id == AppPreference.getInstance(this).getUserId() ? userData.contact_email_private : contact_email_private;
                UtilityFunctions.sendMail(this, sendTo, "");
                break;
            case R.id.linear_layout_email_work:

                // Get work email
                String contact_email_work = mMemberData.contact_email_work;
                String sendTo1 = mMemberData.user_id == AppPreference.getInstance(this).getUserId() ? userData.contact_email_work : contact_email_work;
                UtilityFunctions.sendMail(this, sendTo1, "");

                break;
            case R.id.linear_layout_home_mobile:
                // Get work number
                String mobile_home = mMemberData.contact_mobile_work;
                makeCallFunc(mMemberData.user_id == AppPreference.getInstance(this).getUserId() ? userData.contact_mobile_work : mobile_home);
                break;
            case R.id.linear_layout_person_mobile:
                // Get personal mobile number
                String mobile_personal = mMemberData.contact_mobile_private;
                makeCallFunc(mMemberData.user_id == AppPreference.getInstance(this).getUserId() ? userData.contact_mobile_private : mobile_personal);
                break;
            case R.id.user_profile_image:

                // Show the photo of the profile displayed
                Bundle bundle = new Bundle();
                if (mMemberData.user_id == AppPreference.getInstance(this).getUserId()) {
                    // is_uri 1 means the stored photo is used as-is. Otherwise it is appended to
                    // IMAGE_URL, so a photo "a.jpg" becomes IMAGE_URL + "a.jpg".
                    String url = userData.is_uri == 1 ? userData.photo : IMAGE_URL + userData.photo;
                    bundle.putString("profilePhoto", url);
                } else {
                    // Other members' photos are always prefixed with IMAGE_URL.
                    bundle.putString("profilePhoto", IMAGE_URL + mMemberData.photo);
                }
                switchActivityWithData(PhotoViewerActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Set up the onClick listeners for different widgets, register their onClick events to Activity
     */
    private void initViews() {
        // Set up click listeners
        findViewById(R.id.user_profile_image).setOnClickListener(this);
        // Same view that received the click listener just above.
        mUserImage = findViewById(R.id.user_profile_image);
        mSaveContact = findViewById(R.id.imageview_add_to_contacts);
        mSaveContact.setOnClickListener(this);
        mNotes = findViewById(R.id.notes);
    }

    /**
     * Set up the details of the member whose details are being displayed.
     */
    private void updateUser(Bundle bundle) {
        final int position = bundle.getInt("position");
        // -1 marks a missing committees, user_id or key_id value.
        final int committees = bundle.getInt("committees", -1);
        final int userId = bundle.getInt("user_id", -1);
        final int keyId = bundle.getInt("key_id", -1);
        final boolean isMemberContact = bundle.getBoolean("is_member_contact");
        // A missing is_member_contact reads as false, so the save button is hidden by default.
        if (!isMemberContact) {
            mSaveContact.setVisibility(View.GONE);
        }
        // On a miss, getContactDetailsFromDb is called for the same user id and the lookup is
        // tried once more.
        mMemberData = ContactsHelper.getInstance(this).getContactDetails(userId);
        if (mMemberData == null) {
            ContactsHelper.getInstance(this).getContactDetailsFromDb(userId);
            mMemberData = ContactsHelper.getInstance(this).getContactDetails(userId);
        }
        // Falls back to the committee data only when every key is present. Members are matched on
        // key_id, not user_id.
        if (mMemberData == null && committees != -1 && position != -1 && keyId != -1) {
            // A committees value of 1 selects special committees; any other value here selects the
            // general ones.
            final List specialCommitteesObjList = (committees == 1 ? CommitteesHelper.getInstance(this).getSpecialCommitteesData() :
                    CommitteesHelper.getInstance(this).getGeneralCommitteesData()).getValues();
            // The list is raw, so the element must be cast.
            final CommitteesJsonModel.SpecialCommitteesObj specialCommitteesObj = (CommitteesJsonModel.SpecialCommitteesObj) specialCommitteesObjList.get(position);
            // The first member whose id equals keyId is taken. If none matches, mMemberData stays
            // null and setMemberDetails returns early.
            for (CommitteesJsonModel.MembersObj membersObj : specialCommitteesObj.members.updated) {
                if (membersObj.id == keyId) {
                    mMemberData = membersObj;
                    break;
                }
            }
        }
        setMemberDetails();
    }

    /**
     * The details of the user are set.
     */
    private void setMemberDetails() {
        if (mMemberData == null) {
            return;
        }
        UtilityFunctions.setText((TextView) findViewById(R.id.user_display_name), mMemberData.display_name);
        // Contacts show their name on this line; committee members show airline_group.
        UtilityFunctions.setText((TextView) findViewById(R.id.airline_rank), mMemberData instanceof ContactsJsonModel.Contact ? mMemberData.name : mMemberData.airline_group);
        // Get the roles of the user
        final List<String> roles = new ArrayList<>();
        // Roles are built in order: the board or staff title if it is not empty, then each
        // committee name from the member.
        final String boardOrStaff = BoardAndStaffHelper.getInstance(this).getBoardOrStaff(mMemberData.user_id);
        if (!TextUtils.isEmpty(boardOrStaff)) {
            roles.add(boardOrStaff);
        }
        if (mMemberData.committees != null) {
            roles.addAll(Arrays.asList(mMemberData.committees));
        }
        UtilityFunctions.addUserRoles(ContactActivity.this, roles, this);
        // The pictures is loaded here
        UtilityFunctions.loadUserPic(ContactActivity.this, mUserImage, mMemberData.photo, mMemberData.user_id);

        // For the signed-in user, each phone or email is passed only when its display flag is 1,
        // and null otherwise.
        if (mMemberData.user_id == AppPreference.getInstance(this).getUserId()) {
            JsonModels.UserProfile profile = UserDetailsHelper.getInstance(this).getUserData();
            // Set Mobile phone contact details
            UtilityFunctions.setUserDetailsForVersion3(this, this, profile.contact_mobile_private_display_flag == 1 ? profile.contact_mobile_private : null,
                    profile.contact_mobile_work_display_flag == 1 ?
                            profile.contact_mobile_work : null,
                    profile.contact_email_private_display_flag == 1 ? profile.contact_email_private : null, profile.contact_email_work_display_flag == 1 ?
                            profile.contact_email_work : null, profile.notes);
            UtilityFunctions.setJobDetailsForVersion3(this, this, profile.base,
                    profile.fleet1, profile.fleet2, profile.hire_date, profile.seniority_number,
                    profile.code, UtilityFunctions.getRankName(this, profile.position));
        } else {
            // Other members' phones, emails and notes are passed without any display-flag filter.
            UtilityFunctions.setJobDetailsForVersion3(this, this, mMemberData.base,
                    mMemberData.fleet1, mMemberData.fleet2, mMemberData.hire_date, mMemberData.seniority_number,
                    mMemberData.code, UtilityFunctions.getRankName(this, mMemberData.position));

            UtilityFunctions.setUserDetailsForVersion3(this, this, mMemberData.contact_mobile_private,
                    mMemberData.contact_mobile_work,
                    mMemberData.contact_email_private,
                    mMemberData.contact_email_work,
                    mMemberData.notes);
        }
    }

    @Override
    protected void onStop() {
        // The branches are tried in order, so the signed-in user's notes always go to
        // UserDetailsHelper, even when the object is a Contact. Contacts are keyed by user_id,
        // committee members by id, and the object in memory is updated too.
        if (mMemberData != null) {
            if (mMemberData.user_id == AppPreference.getInstance(this).getUserId()) {
                UserDetailsHelper.getInstance(this).updateNotes(mNotes.getText().toString(), AppPreference.getInstance(this).getUserId());
                UserDetailsHelper.getInstance(this).getUserData().notes = mNotes.getText().toString();
            } else if (mMemberData instanceof ContactsJsonModel.Contact) {
                ContactsHelper.getInstance(this).updateNotes(mNotes.getText().toString(), mMemberData.user_id);
                mMemberData.notes = mNotes.getText().toString();
            } else if (mMemberData instanceof CommitteesJsonModel.MembersObj) {
                CommitteesHelper.getInstance(this).updateNotes(mNotes.getText().toString(), mMemberData.id);
                mMemberData.notes = mNotes.getText().toString();
            }
        }
        // super.onStop runs after the notes are saved.
        super.onStop();
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Plays a top-to-bottom exit animation on back.
        overridePendingTransition(R.anim.stay, R.anim.top_to_bottom);
    }

    /**
     * Shows an alert dialog with the given title; when a contact is found it also offers
     * to save the contact in the phonebook.
     *
     * @param title          The text shown in the dialog.
     * @param isContactFound {@code true} if details are found, {@code false} otherwise.
     */
    private void alertDialog(String title, final boolean isContactFound) {
        // With isContactFound true, the dialog shows cancel and okay, and okay starts a save. With
        // false, only okay shows and it just closes, so the result messages from
        // saveInContactsWithContentProvider open no further save.
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_alert_v3);
        dialog.setCanceledOnTouchOutside(false);

        ((TextView) dialog.findViewById(R.id.text_title)).setText(title);
        dialog.findViewById(R.id.view_horizontal).setVisibility(isContactFound ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.textview_cancel).setVisibility(isContactFound ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.textview_okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // When the permission check returns false, nothing is saved here; saving can
                // resume only through onRequestPermissionsResult.
                if (isContactFound && PermissionUtility.checkContactPermission(ContactActivity.this)) {
                    saveInContactsWithContentProvider();
                }
            }
        });
        if (isContactFound) {
            dialog.findViewById(R.id.textview_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * Saves current contact in phone contacts.
     */
    private void saveInContactsIntent() {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

        // Inserting the fields in the contact
        intent.putExtra(ContactsContract.Intents.Insert.NAME, mMemberData.display_name)
                .putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, mMemberData.contact_mobile_private)
                .putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
                .putExtra(ContactsContract.Intents.Insert.PHONE, mMemberData.contact_mobile_work)
                .putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                .putExtra(ContactsContract.Intents.Insert.EMAIL, mMemberData.contact_email_private)
                .putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME)
                .putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL, mMemberData.contact_email_work)
                .putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        startActivity(intent);
    }

    /**
     * Saves current contact in phone contacts using a content provider.
     * Does not contain an image.
     */
    private void saveInContactsWithContentProvider() {
        // The save is refused only when all four phone and email fields are empty; one value is
        // enough to go on.
        if (TextUtils.isEmpty(mMemberData.contact_mobile_private)
                && TextUtils.isEmpty(mMemberData.contact_mobile_work)
                && TextUtils.isEmpty(mMemberData.contact_email_private)
                && TextUtils.isEmpty(mMemberData.contact_email_work)) {
            alertDialog(getString(R.string.no_contact_found), false);
        } else {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            // ops is still empty, so this is 0, the index of the raw-contact insert added next.
            // Each data row uses it as a back reference to get the id that insert produces, so
            // that insert must stay first.
            int rawContactID = ops.size();
            setLogging("rawContactID :: " + rawContactID);

            // Adding insert operation to operations list
            // to insert a new raw contact in the table ContactsContract.RawContacts
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());
            // Data row holding the display name, tied to the new raw contact by the back
            // reference.
            ops.add(ContentProviderOperation.newInsert(
                    ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactID)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, mMemberData.display_name)
                    .build());
            // Adding insert operation to operations list
            // to insert Mobile Phone Numbers in the table ContactsContract.Data
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactID)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mMemberData.contact_mobile_private)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
            // Adding insert operation to operations list
            // to insert Home Phone Numbers in the table ContactsContract.Data
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactID)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mMemberData.contact_mobile_work)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
                    .build());

            // Adding insert operation to operations list
            // to insert Home Email in the table ContactsContract.Data
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactID)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.DATA, mMemberData.contact_email_private)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME)
                    .build());

            // Adding insert operation to operations list
            // to insert Work Email in the table ContactsContract.Data
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactID)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.DATA, mMemberData.contact_email_work)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                    .build());

            // A successful batch shows contact_saved. OperationApplicationException shows
            // contact_not_saved. RemoteException is only printed and shows no dialog.
            try {
                getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                alertDialog(getResources().getString(R.string.contact_saved), false);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                alertDialog(getResources().getString(R.string.contact_not_saved), false);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1201: {
                // The save resumes for request code 1201 only when both of the first two results
                // are granted; otherwise the not-saved message is shown.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    saveInContactsWithContentProvider();
                } else {
                    showNoAttributeAlertDialog(getResources().getString(R.string.contact_not_saved));
                }
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        if (mMemberData == null) {
            return;
        }
        if (v != null) {
            // The view's tag names the action; views without a tag are ignored.
            String action = (String) v.getTag();
            if (null == action) {
                return;
            }
            switch (action) {
                // "Mobile Personal" goes to showActionDialog. "Home" goes to showCallActionDialog
                // with the work number. Tags that match no case do nothing.
                case "Mobile Personal":
                    // Get personal mobile number
                    String mobile_personal = mMemberData.contact_mobile_private;
                    showActionDialog(mMemberData.user_id == AppPreference.getInstance(this).getUserId() ? userData.contact_mobile_private : mobile_personal);
                    break;
                case "Home":
                    String mobile_home = mMemberData.contact_mobile_work;
                    showCallActionDialog(mMemberData.user_id == AppPreference.getInstance(this).getUserId() ? userData.contact_mobile_work : mobile_home);
                    break;
                case "Email Personal":
                    // Get personal email
                    String personal = mMemberData.contact_email_private;
                    // As in onClick, the signed-in user's own address comes from userData.
                    String send1 = mMemberData.user_id == AppPreference.getInstance(this).getUserId() ? userData.contact_email_private : personal;
                    UtilityFunctions.sendMail(this, send1, "");
                    break;
                case "Email Work":
                    // Get work email
                    String work = mMemberData.contact_email_work;
                    String send = mMemberData.user_id == AppPreference.getInstance(this).getUserId() ? userData.contact_email_work : work;
                    UtilityFunctions.sendMail(this, send, "");
                    break;
            }
        }
    }
}
