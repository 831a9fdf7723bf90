/*
 * Builds an emergency screen with three tabs (contacts, checklists, statements) over a pager whose
 * swiping is turned off, so tapping a tab is the only way to change page. onCreateView calls
 * restartApp, passes an analytics bundle to eventAnalytic and inflates the layout.
 * onActivityCreated then sets the toolbar title, wires the tab views and installs the pager
 * adapter, in that order, and onClick depends on the fields and pager set there. Each tap resets
 * all three tabs to unselected, then highlights the tapped one and moves the pager to index 0, 1
 * or 2, showing the font-size icon only for statements.
 */
package com.app.twoway.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.twoway.R;
import com.app.twoway.adapter.EmergencyPagerAdapter;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.data.NavListStringData;
import com.app.twoway.util.NavigationMenuUtils;
import com.app.twoway.widget.SwipeControllViewPager;
import com.google.firebase.analytics.FirebaseAnalytics;

public class EmergencyFragment extends BaseFragment  implements View.OnClickListener, FirebaseAnalyticsConstant {

    private TextView mTextContacts;
    private TextView mTextChecklists;
    private TextView mTextStatements;
    private View mBottomViewContacts;
    private View mBottomViewChecklists;
    private View mBottomViewStatements;
    private SwipeControllViewPager pager;

    /**
     * The font-size popup is anchored at the icon's visible rectangle in window coordinates, using
     * its right edge and vertical centre. The view passed in is the icon itself, and findViewById
     * returns a view whose own id matches.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Rect location = new Rect();
            view.findViewById(R.id.ic_font_size).getGlobalVisibleRect(location);
            showPopUpWindow(location.right, location.centerY());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       restartApp();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "EMERGENCY SCREEN");
        eventAnalytic(bundle, "emergency_screen");
        return inflater.inflate(R.layout.fragment_emergency_v3, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        String title = NavListStringData.getInstance(getActivity()).getEmergencyString();
        // TextUtils.isEmpty is true for both null and "", so either case falls back to the bundled
        // emergency string.
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.emergency) : title);
        initViews();
        setViewPager();
    }

    @Override
    public void updatedFragment(String topic) {

    }

    @Override
    public void onClick(View view) {
        // Every tab is cleared to black with its underline gone, so each case only needs to
        // highlight its own tab and no earlier selection lingers.
        setSelection();
        switch (view.getId()) {
            case R.id.layout_tab_contacts:
                changeSelectionTabView(mTextContacts, R.color.app_text_color, mBottomViewContacts, View.VISIBLE);
                pager.setCurrentItem(0);
                // The icon is hidden on the contacts and checklist pages, so its popup listener
                // can only be reached while the statements page is shown.
                getView().findViewById(R.id.ic_font_size).setVisibility(View.GONE);
                break;
            case R.id.layout_tab_checklist:
                changeSelectionTabView(mTextChecklists, R.color.app_text_color, mBottomViewChecklists, View.VISIBLE);
                pager.setCurrentItem(1);
                getView().findViewById(R.id.ic_font_size).setVisibility(View.GONE);
                break;
            case R.id.layout_tab_statement:
                changeSelectionTabView(mTextStatements, R.color.app_text_color, mBottomViewStatements, View.VISIBLE);
                pager.setCurrentItem(2);
                resetFontSize();
                getView().findViewById(R.id.ic_font_size).setVisibility(View.VISIBLE);
                // Measuring with zero specs (unspecified mode) gives the icon a measured size
                // right after it turns visible, before the next layout pass.
                getView().findViewById(R.id.ic_font_size).measure(0, 0);
                getView().findViewById(R.id.ic_font_size).setOnClickListener(onClickListener);
                break;
            default:
                break;
        }
    }

    private void initViews() {
        View tabContacts = findView(R.id.layout_tab_contacts);
        View tabCheckList = findView(R.id.layout_tab_checklist);
        View tabStatements = findView(R.id.layout_tab_statement);

        tabContacts.setOnClickListener(this);
        tabCheckList.setOnClickListener(this);
        tabStatements.setOnClickListener(this);

        mTextContacts = (TextView)tabContacts.findViewById(R.id.textview_tab);
        mTextContacts.setText(R.string.emergency_contacts);

        mTextChecklists = (TextView)tabCheckList.findViewById(R.id.textview_tab);
        mTextChecklists.setText(R.string.emergency_checklist);

        mTextStatements = (TextView)tabStatements.findViewById(R.id.textview_tab);
        mTextStatements.setText(R.string.emergency_statement);

        mBottomViewContacts = tabContacts.findViewById(R.id.view_tab);
        mBottomViewChecklists = tabCheckList.findViewById(R.id.view_tab);
        mBottomViewStatements = tabStatements.findViewById(R.id.view_tab);

        // Contacts starts highlighted to match the pager's initial item, index 0.
        changeSelectionTabView(mTextContacts, R.color.app_text_color, mBottomViewContacts, View.VISIBLE);
    }

    private void setViewPager() {
        EmergencyPagerAdapter adapter = new EmergencyPagerAdapter(getChildFragmentManager(), NavigationMenuUtils.FRAGMENT_EMERGENCY);
        pager = (SwipeControllViewPager) findView(R.id.pager);
        // With three pages, a limit of 3 keeps every page's fragment retained, so switching tabs
        // does not rebuild them.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(adapter);
        // Paging is disabled so the pager position only changes through onClick, which keeps the
        // tab highlight in step with the shown page.
        pager.setPagingEnabled(false);
    }

    /**
     * The color argument is a resource id, resolved against the activity, so this must run while
     * the fragment is attached.
     */
    private void changeSelectionTabView(final TextView textView, int color, final View bottomView, final int visibility) {
        textView.setTextColor(ContextCompat.getColor(getActivity(), color));
        bottomView.setVisibility(visibility);
    }

    private void setSelection() {
        changeSelectionTabView(mTextContacts, R.color.black, mBottomViewContacts, View.GONE);
        changeSelectionTabView(mTextChecklists, R.color.black, mBottomViewChecklists, View.GONE);
        changeSelectionTabView(mTextStatements, R.color.black, mBottomViewStatements, View.GONE);
    }
}
