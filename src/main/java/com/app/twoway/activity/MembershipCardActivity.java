/*
 * Shows a membership card from JSON stored in AppPreference: onCreate parses it with Gson, then
 * setDataToViews fills the title, subtitle, logo, name, three optional label/value rows and a QR
 * image. When the card asks for a member image, the user profile is loaded through
 * UserDetailsHelper and the picture is set in onDataLoaded. Closing, by button or back, plays a
 * top-to-bottom exit animation.
 */
package com.app.twoway.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.MembershipCardJsonModel;
import com.app.twoway.util.UtilityFunctions;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MembershipCardActivity extends BaseActivity implements OnDataLoadListener {

    /**
     * No placeholder image for loading, empty or failed loads; results are cached in memory and on
     * disk as ARGB_8888 bitmaps.
     */
    private DisplayImageOptions options;
    private ImageView mImageTitleLogo;
    private ImageView mMemberImage;
    private View mLayoutFieldName;
    private View mLayoutField3;
    private View mLayoutField4;
    private View mLayoutField5;
    private ImageView mImageQrCode;
    /**
     * Stays null when parsing throws or no data is stored, and then no view is filled.
     */
    private MembershipCardJsonModel.MembershipCardDataResponse membershipCardDataResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.layout_membership_card);
        updateStatusBarColor(R.color.membership_card_bg_color);

        options = new DisplayImageOptions.Builder().showImageOnLoading(null).showImageForEmptyUri(null)
                .showImageOnFail(null).cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
        initViews();

        String membershipCardData = AppPreference.getInstance(this).getUserMembershipCardData();
        // Any parse error is swallowed; setDataToViews then finds no response and leaves the
        // layout's defaults.
        try {
            membershipCardDataResponse = new Gson().fromJson(membershipCardData, MembershipCardJsonModel.MembershipCardDataResponse.class);
        } catch (Exception e) {

        }
        setDataToViews();
    }

    private void initViews() {
        mImageTitleLogo = findViewById(R.id.imageview_title_logo);
        mMemberImage = findViewById(R.id.imageview_member_image);
        mLayoutFieldName = findViewById(R.id.layout_field_name);
        mLayoutField3 = findViewById(R.id.layout_field3);
        mLayoutField4 = findViewById(R.id.layout_field4);
        mLayoutField5 = findViewById(R.id.layout_field5);
        mImageQrCode = findViewById(R.id.imageview_qr_code);

        View textViewClose = findViewById(R.id.textview_close);
        textViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setDataToViews() {
        // Views are filled only when the response reports status true and carries data.
        if (membershipCardDataResponse != null && membershipCardDataResponse.status) {
            MembershipCardJsonModel.MembershipCardData membershipCardData = membershipCardDataResponse.data;
            if (membershipCardData != null) {
                TextView textViewTitle = findViewById(R.id.textview_membership_title);
                textViewTitle.setText(membershipCardData.title);

                TextView textViewSubtitle = findViewById(R.id.textview_membership_subtitle);
                textViewSubtitle.setText(membershipCardData.subtitle);

                checkForImage(mImageTitleLogo, IMAGE_URL, membershipCardData.title_logo, options);

                // The name row takes its label from resources rather than from the JSON.
                setDataForFields(mLayoutFieldName, getString(R.string.name), membershipCardData.name);

                // Only the value 1 shows the member image; any other value hides it.
                if (membershipCardData.member_image == 1) {
                    mMemberImage.setVisibility(View.VISIBLE);
                    // The loaded profile comes back through onDataLoaded, which puts the picture
                    // into mMemberImage.
                    UserDetailsHelper.getInstance(this).loadData(this, AppPreference.getInstance(this).getUserId());
                } else {
                    mMemberImage.setVisibility(View.GONE);
                }

                setDataForFields(mLayoutField3, membershipCardData.field3_label, membershipCardData.field3_value);
                setDataForFields(mLayoutField4, membershipCardData.field4_label, membershipCardData.field4_value);
                setDataForFields(mLayoutField5, membershipCardData.field5_label, membershipCardData.field5_value);

                checkForImage(mImageQrCode, IMAGE_URL, membershipCardData.qr_code_image, options);
            }
        }
    }

    /**
     * Row visibility depends on the label alone: an empty label hides the row even when a value
     * exists, and a non-empty label shows it even with an empty value.
     */
    private void setDataForFields(View container, String label, String value) {
        TextView mTextViewLabel = container.findViewById(R.id.textview_field_label);
        TextView mTextViewValue = container.findViewById(R.id.textview_field_value);

        if (!TextUtils.isEmpty(label)) {
            mTextViewLabel.setText(label);
            mTextViewValue.setText(value);
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null image name hides the view instead of loading; otherwise
     * UtilityFunctions.displayImage loads it with the base URL and options.
     */
    public void checkForImage(ImageView imageView, String profileImageUrl, String image, DisplayImageOptions options) {
        if (!TextUtils.isEmpty(image)) {
            UtilityFunctions.displayImage(imageView, profileImageUrl, image, options);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataLoaded(String tag) {
        // Only the "Profile" tag is handled, matched ignoring case; a null tag would throw here.
        if (tag.equalsIgnoreCase("Profile")) {
            JsonModels.UserProfile userProfileData = UserDetailsHelper.getInstance(this).getUserData();
            if (userProfileData != null) {
                UtilityFunctions.loadUserPic(this, mMemberImage, "", userProfileData.user_id);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed so it applies to the finishing transition.
        overridePendingTransition(R.anim.stay, R.anim.top_to_bottom);
    }
}
