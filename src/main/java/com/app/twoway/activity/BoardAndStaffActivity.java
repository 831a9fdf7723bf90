/*
 * Shows one board or staff member, found by the "id" in the launching bundle, on the shared
 * profile layout with its add-to-contacts button hidden.
 * UtilityFunctions.setUserDetailsForVersion3 builds the contact rows, and taps on them come back
 * through onItemClick with an action string in the view's tag. Notes typed into mNotes are written
 * to BoardAndStaffHelper in onStop. Leaving with back plays a slide-down transition.
 */
package com.app.twoway.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.database.BoardAndStaff.BoardAndStaffHelper;
import com.app.twoway.listener.OnItemClickRecyclerView;
import com.app.twoway.object.BoardStaffJsonModel;
import com.app.twoway.util.UtilityFunctions;

/**
 * The card of a board or staff member ("id"): call, SMS and e-mail from its contact rows, and
 * private notes kept in the board and staff table.
 */
public class BoardAndStaffActivity extends BaseActivity implements OnItemClickRecyclerView {

    /**
     * Null when the id is not in the helper's list. In that case onCreate stops early and onStop
     * skips saving.
     */
    private BoardStaffJsonModel.BoardStaffMember mMember;
    private EditText mNotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_profile_v3);
        initToolbar();
        findViewById(R.id.imageview_add_to_contacts).setVisibility(View.GONE);
        mNotes = findViewById(R.id.notes);
        // The member is looked up by key in the helper's list; no request is made here.
        mMember = BoardAndStaffHelper.getInstance(this).getBoardAndStaffList().getByKey(getIntent().getBundleExtra("data").getInt(ID));
        // When no member is found, the layout stays unfilled rather than the screen closing.
        if (mMember == null)
            return;
        UtilityFunctions.loadUserPic(this, (ImageView) findViewById(R.id.user_profile_image), mMember.photo, mMember.user_id);
        UtilityFunctions.setText((TextView) findViewById(R.id.user_display_name), mMember.name);
        UtilityFunctions.setText((TextView) findViewById(R.id.airline_rank), mMember.union_title);
        // An address is passed only when its show flag is 1; otherwise null is passed in its
        // place.
        UtilityFunctions.setUserDetailsForVersion3(this, this, mMember.mobile, mMember.phone,
                mMember.is_show_email == 1 ? mMember.email : null,
                mMember.is_show_work_email == 1 ? mMember.work_email : null, mMember.notes);
    }

    @Override
    public void onItemClick(View v, int position) {
        String action = (String) v.getTag();
        if (action == null)
            return;
        // mMember is non-null here, because contact rows are built only after the member was
        // found.
        switch (action) {
            case ATTRIBUTE_TYPE_MOBILE_PERSONAL:
                showActionDialog(mMember.mobile);
                break;
            case ATTRIBUTE_TYPE_HOME:
                showCallActionDialog(mMember.phone);
                break;
            case ATTRIBUTE_TYPE_EMAIL_PERSONAL:
                UtilityFunctions.sendMail(this, mMember.email, "");
                break;
            case ATTRIBUTE_TYPE_EMAIL_WORK:
                UtilityFunctions.sendMail(this, mMember.work_email, "");
                break;
        }
    }

    @Override
    protected void onStop() {
        // Saving in onStop keeps the notes whether the user leaves by back, home or another app.
        if (mMember != null)
            BoardAndStaffHelper.getInstance(this).updateNotes(mNotes.getText().toString(), mMember.id);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so this closing animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.stay, R.anim.top_to_bottom);
    }
}
