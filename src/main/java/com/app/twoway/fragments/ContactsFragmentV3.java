/*
 * Shows contacts in a pager that has no swipe or tab row; a label opens ContactSelectionActivity,
 * which returns the page to show. The activity result, or a delayed default of page 0 with the
 * board title, goes through changeSelectionForPager. That method stores the committee position and
 * moves the pager, and the page listener then pushes data into the page's fragment through
 * updateData. The expanded group positions make a round trip through the selection activity so
 * that its expanded state can be restored.
 */
package com.app.twoway.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.twoway.R;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.activity.ContactSelectionActivity;
import com.app.twoway.adapter.ContactsPagerAdapter;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.data.NavListStringData;
import com.app.twoway.widget.SwipeControllViewPager;

import java.util.ArrayList;

public class ContactsFragmentV3 extends BaseFragment implements View.OnClickListener, FirebaseAnalyticsConstant {
    private SwipeControllViewPager pager;
    private TextView mSelectionTextView, mEmptyView;
    private LinearLayout mContactLayout;
    private ContactsPagerAdapter mContactsPagerAdapter;
    /**
     * These are the group positions that were expanded in the selection activity. The list is sent
     * back to that activity on each launch.
     */
    private ArrayList<Integer> mExpandGroupPositionList;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * The last committee position received, or -1 for none, is passed to CommitteeFragment pages.
     */
    private int mSelectedCommitteePosition;
    private final Handler mHandler = new Handler();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1245 must match the one used in onClick.
        if (resultCode == Activity.RESULT_OK && requestCode == 1245) {
            if (data != null) {
                int position = data.getIntExtra("Contact Selection Type", -1);
                String title = data.getStringExtra("Contact Selection Type Name");
                int committeePosition = data.getIntExtra("Contact Committee Selection Position", -1);
                // This field is overwritten by any OK result, even one without a valid position,
                // and it can become null if the extra is missing.
                mExpandGroupPositionList = data.getIntegerArrayListExtra("Contact expand group Position");
                // A position of -1 means the result held no selection, so the current page stays
                // as it is.
                if (position > -1) {
                    changeSelectionForPager(title, position, committeePosition);
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        restartApp();
        Bundle b = new Bundle();
        b.putString("item_name", "CONTACTS SCREEN");
        eventAnalytic(b, "contacts_screen");
        return inflater.inflate(R.layout.fragment_contacts_v3, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        String contactString = NavListStringData.getInstance(getActivity()).getContactString();
        // An empty or missing custom contacts label falls back to the built-in string.
        setTitle(TextUtils.isEmpty(contactString) ? getString(R.string.contacts) : contactString);
        // The list starts empty so that a click before any result still sends a non-null list.
        mExpandGroupPositionList = new ArrayList<>();
        initViews();
        setViewPager();

        // Delayed 100 ms, likely so the pager and its child fragments exist before page 0 is
        // filled; without contacts the pager is null and only the label changes. onDestroyView
        // cancels it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeSelectionForPager(getString(R.string.board), 0, -1);
            }
        }, 100);
    }

    @Override
    public void onDestroyView() {
        // Removing all pending callbacks keeps the delayed default selection from touching views
        // after they are destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.textview_contact_selection:
                Bundle bundle = new Bundle();
                bundle.putIntegerArrayList("Contact expand group Position", mExpandGroupPositionList);
                // The result returns through onActivityResult under request code 1245.
                switchActivityForResultWithData(ContactSelectionActivity.class, bundle, 1245);
                break;
        }
    }

    private void initViews() {
        mSelectionTextView = (TextView) findView(R.id.textview_contact_selection);
        mSelectionTextView.setOnClickListener(this);
        mEmptyView = (TextView) findView(R.id.no_contact_view);

        mContactLayout = (LinearLayout) findView(R.id.layout_contact);
    }

    private void setViewPager() {

        // Without loaded contacts, only the empty view shows and the pager field stays null.
        // changeSelectionForPager and updateData check for that.
        if (!((BaseActivity) getActivity()).isContactsLoaded(getResources().getString(R.string.loading_contacts_dialog))) {
            mEmptyView.setVisibility(View.VISIBLE);
            mContactLayout.setVisibility(View.GONE);
            return;
        }
        mContactLayout.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);

        mContactsPagerAdapter = new ContactsPagerAdapter(getChildFragmentManager());
        pager = (SwipeControllViewPager) findView(R.id.pager);
        // One page is kept alive on each side of the current page.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(mContactsPagerAdapter);
        pager.setPagingEnabled(false);
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Each newly selected page gets its data from updateData.
                updateData(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        };
        pager.addOnPageChangeListener(mPageChangeListener);
    }

    private void updateData(int pos) {
        if (pager != null && pager.getAdapter() != null) {
            // The fragment for pos comes from the adapter, and only the two known page types
            // receive data.
            Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, pos);
            if (fragment instanceof BoardStaffFragment) {
                boolean isStaff = false;
                // Page 1 loads staff, and any other BoardStaffFragment page loads board.
                if (pos == 1) {
                    isStaff = true;
                }
                ((BoardStaffFragment) fragment).setData(isStaff);
            } else if (fragment instanceof CommitteeFragment) {
                // Page 2 maps to committee type 1 and any other committee page to type 0; for
                // example, pos 3 gives type 0. The stored committee position is passed along each
                // time.
                int type = (pos == 2) ? 1 : 0;
                ((CommitteeFragment) fragment).setData(type, mSelectedCommitteePosition);
            }
        }
    }

    private void changeSelectionForPager(final String title, final int position, final int committeePosition) {
        // This is stored before the pager is checked, so a later updateData call uses the latest
        // committee position.
        mSelectedCommitteePosition = committeePosition;
        mSelectionTextView.setText(title);
        // The pager only exists once contacts have been loaded
        if (pager == null) {
            return;
        }
        // Setting the pager to the page it already shows would not fire onPageSelected, so the
        // data is refreshed directly. For example, the first delayed call with position 0 on a
        // fresh pager takes this path.
        if (pager.getCurrentItem() == position) {
            updateData(position);
        } else {
            pager.setCurrentItem(position);
        }
    }

    @Override
    public void updatedFragment(String message) {

    }
}
