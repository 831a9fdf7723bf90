/*
 * Shows current-issue cards in a ViewPager and routes a tap on a card's action text to the
 * matching screen. Pages are built from the adapter's own copy of the issue list. That copy is
 * first filled from ParsedData and replaced through onDataChanged, which makes every page rebuild.
 * Each action view carries its CurrentIssueObj as its tag; onClick reads it back and passes it to
 * startActivity, which stores the issue's data in ParsedData and picks a destination by ntype.
 * Touches on the action view are also forwarded to an optional OnViewPagerChildTouchListener.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.twoway.R;
import com.app.twoway.activity.ApplicationInformationActivity;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.activity.EventActivity;
import com.app.twoway.activity.JournalDetailActivity;
import com.app.twoway.activity.MainActivity;
import com.app.twoway.activity.NewsletterDetailActivity;
import com.app.twoway.activity.ReportDetailsActivity;
import com.app.twoway.activity.ReportTypeActivity;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.ParsedData;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.database.reportAttributes.ReportAttributeHelper;
import com.app.twoway.database.reportsgroup.ReportsGroupHelper;
import com.app.twoway.object.JsonModels.CurrentIssueObj;
import com.app.twoway.object.ReportsJsonModel;

import java.util.ArrayList;

public class CurrentIssuePagerAdapter extends PagerAdapter implements AppConstant, View.OnClickListener, View.OnTouchListener {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Working copy of the issues, one page per entry. It is refilled in place, so the list object
     * itself never changes.
     */
    ArrayList<CurrentIssueObj> mData;

    public CurrentIssuePagerAdapter(final Context context) {
        super();
        mContext = context;

        mLayoutInflater = LayoutInflater.from(mContext);
        mData = new ArrayList<>();
        // Copies the entries into a new list, so a later clear in onDataChanged empties only this
        // adapter's copy.
        mData.addAll(ParsedData.getInstance().getmCurrentIssueObjArrayList());
    }

    public void onDataChanged(ArrayList<CurrentIssueObj> data) {
        // A null list is ignored and the current pages stay as they are.
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        CurrentIssueObj issueData = mData.get(position);
        // Inflated with no parent and then added by hand below, because instantiateItem must
        // attach the page to the container itself.
        View currentIssueItem = mLayoutInflater.inflate(R.layout.current_issue_item_layout, null);
        TextView mTitleTextView = (TextView) currentIssueItem.findViewById(R.id.title);
        mTitleTextView.setText(issueData.title);
        TextView mActionTextView = (TextView) currentIssueItem.findViewById(R.id.action_text_view);
        mActionTextView.setText(issueData.action_bar_text);
        // The tag carries the whole issue, so onClick needs no position lookup.
        mActionTextView.setTag(issueData);
        // onTouch returns false, so the touch is only observed and the click listener below still
        // fires.
        mActionTextView.setOnTouchListener(CurrentIssuePagerAdapter.this);
        mActionTextView.setOnClickListener(this);
        TextView mContentTextView = (TextView) currentIssueItem.findViewById(R.id.content_text_view);
        mContentTextView.setText(issueData.description);
        container.addView(currentIssueItem);
        return currentIssueItem;
    }

    /**
     * Returning POSITION_NONE makes the ViewPager call destroyItem and instantiateItem again after
     * onDataChanged notifies it.
     */
    @Override
    public int getItemPosition(Object object) {
        // recreate all pages when the data set changes
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, which isViewFromObject also
        // compares against.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return this.mData.size();
    }

    @Override
    public void onClick(View view) {
        CurrentIssueObj issueData = (CurrentIssueObj) view.getTag();
        if (view.getId() == R.id.action_text_view) {
            startActivity(issueData);
        }
    }

    /**
     * Receives individual-report taps (ntype 4) and has to be set before such an issue is tapped.
     */
    private onReportDataClickedListener mReportClickedListener;

    public void setmReportClickedListener(onReportDataClickedListener reportClickedListener) {
        this.mReportClickedListener = reportClickedListener;
    }

    /**
     * Handles every ntype, including values outside 1 to 5. Afterwards it always applies the
     * slide-up transition and closes the drawer, so mContext has to be a MainActivity.
     */
    public void startActivity(CurrentIssueObj currentIssueObj) {
        ParentObJ parentObJ = currentIssueObj.issue_data;
        // Stored in ParsedData before any branch, so report types also replace the shared parent
        // object.
        ParsedData.getInstance().setmParentObJ(parentObJ);
		/*
		 * 1. Newsletter 2. Event 3. Journal 4. Individual Report 5. Report Group
		 */
        switch (currentIssueObj.ntype) {
            // Example: ntype 1 opens NewsletterDetailActivity with the issue's documents. ntype 4
            // only passes nid to the listener and opens nothing here.
            case 1:
                startActivity(parentObJ, NewsletterDetailActivity.class);
                break;
            case 2:
                startActivity(parentObJ, EventActivity.class);
                break;
            case 3:
                startActivity(parentObJ, JournalDetailActivity.class);
                break;
            case 4:
                mReportClickedListener.onReportClicked(currentIssueObj.nid);
                break;
            case 5:
                // Report groups are looked up by the issue's nid. A missing group shows an alert
                // instead of navigating.
                ReportsJsonModel.ReportGroup mSelectedReportGroup = ReportsGroupHelper.getInstance().getReportGroups().getByKey(currentIssueObj.nid);
                if (mSelectedReportGroup != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_report_id", mSelectedReportGroup.id);
                    bundle.putString("key_report_name", mSelectedReportGroup.name);
                    // Tells the report-type screen that it was opened from a current issue.
                    bundle.putBoolean("key_current_issue", true);
                    ((BaseActivity) mContext).switchActivityWithData(ReportTypeActivity.class, bundle);
                } else {
                    ((BaseActivity) mContext).showNoAttributeAlertDialog(mContext
                            .getResources().getString(R.string.no_report_group_data_msg));
                }
                break;
        }
        ((MainActivity) mContext).overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
        ((MainActivity) mContext).closeDrawer();
    }

    /**
     * Does nothing when the issue has no parent data. Otherwise it starts the given screen, adding
     * documents_list only when the documents text is non-empty.
     */
    private void startActivity(ParentObJ mParentObj, Class classOfActivity) {
        if (mParentObj != null) {
            Intent intent = new Intent(mContext, classOfActivity);
            if (!TextUtils.isEmpty(mParentObj.documents))
                intent.putExtra("documents_list", mParentObj.documents);
            mContext.startActivity(intent);
        }
    }

    /**
     * Alerts and stops when the type is null or has no attributes stored in the database.
     * Otherwise it opens the type either through its info screen or straight in the details
     * screen.
     */
    public void openReportType(ReportsJsonModel.ReportType reportData) {
        if (reportData == null) {
            ((BaseActivity) mContext).showNoAttributeAlertDialog(mContext
                    .getResources().getString(R.string.no_report_type));
        } else {
            if (ReportAttributeHelper.getInstance(mContext).getAttributeDataFromDatabase(reportData.id).size() < 1) {
                ((BaseActivity) mContext).showNoAttributeAlertDialog(mContext
                        .getResources().getString(R.string.no_attribute_msg));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("key_report_id", reportData.id);
            bundle.putString("key_report_name", reportData.name);
            // Falls back to hint_desc when description is empty.
            bundle.putString("key_report_desc", TextUtils.isEmpty(reportData.description)
                    ? reportData.hint_desc : reportData.description);
            // is_anonymous is an int flag, and only 1 counts as anonymous.
            bundle.putBoolean("anonymous", reportData.is_anonymous == 1);
            // A value of 1 routes through ApplicationInformationActivity with the extra
            // info-screen fields. Any other value goes to ReportDetailsActivity with the base
            // bundle.
            if (reportData.has_info_screen == 1) {
                bundle.putInt("hasinfoscreen",
                        reportData.has_info_screen);
                bundle.putString("infoscreen_content",
                        reportData.info_screen_content);
                bundle.putString("terms_conditions",
                        reportData.terms_conditions);
                bundle.putString("image", reportData.image);
                ((BaseActivity) mContext).switchActivityWithData(ApplicationInformationActivity.class, bundle);
            } else {
                ((BaseActivity) mContext).switchActivityWithData(ReportDetailsActivity.class, bundle);
            }
        }

    }

    public interface onReportDataClickedListener {
        public void onReportClicked(int nid);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Passes every event on without consuming it.
        if (mOnViewPagerChildTouchListener != null)
            mOnViewPagerChildTouchListener.onTouch(event);
        return false;
    }

    public interface OnViewPagerChildTouchListener {
        public void onTouch(MotionEvent event);
    }

    /**
     * Optional. While it is null, touches are only observed by the click path.
     */
    private OnViewPagerChildTouchListener mOnViewPagerChildTouchListener;

    public void setOnViewPagerChildTouchListener(OnViewPagerChildTouchListener onViewPagerChildTouchListener) {
        mOnViewPagerChildTouchListener = onViewPagerChildTouchListener;
    }
}
