/*
 * Shows a contacts screen with four bottom tabs that switch a non-swipeable pager between pages 0
 * to 3. Views are bound in initViews and the pager is built in setViewPager, both from
 * onActivityCreated. Each tab click first resets every tab through setSeletion and then highlights
 * the clicked tab. Under the IS_BALPA flavor, the first and third tabs swap their labels, icons
 * and titles, while their page indexes stay the same.
 */
package com.app.twoway.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.twoway.FlavorConstant;
import com.app.twoway.R;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.adapter.EmergencyPagerAdapter;
import com.app.twoway.data.APP;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.util.NavigationMenuUtils;
import com.app.twoway.widget.SwipeControllViewPager;

public class ContactsFragment extends BaseFragment implements View.OnClickListener, FirebaseAnalyticsConstant
{
	private SwipeControllViewPager pager;
	private ImageView mBoardImgView, mStaffImgView, mSpecialImgView, mGeneralImgView;
	private TextView mBoardTextView, mStaffTextView, mSpecialTextView, mGeneralTextView;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// This runs before anything is inflated, and the screen-view analytics event is logged on
		// every onCreateView.
		restartApp();

		Bundle b = new Bundle();
		b.putString("item_name", "CONTACTS SCREEN");
		eventAnalytic(b, "contacts_screen");

		return inflater.inflate(R.layout.fragment_contacts, container, false);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The toolbar has to exist before setTitle, and initViews must bind the views before
		// setViewPager uses the layout.
		initToolbar();
		setTitle(getString(R.string.board));
		initViews();
		setViewPager();
	}

	@Override
	public void onClick(final View v) {
		// Every icon and label is reset to its normal state first, so only the tab chosen below
		// ends up highlighted.
		setSeletion();
		switch (v.getId()) {
			// The first tab always opens page 0. Under IS_BALPA it is labelled and titled as
			// special committees, and otherwise as board.
			case R.id.button_emergency: {
				if (FlavorConstant.CURRENT_APP == APP.IS_BALPA) {
					setTitle(getString(R.string.special_committees));
					mBoardImgView.setImageResource(R.drawable.ic_special_selected);
				} else {
					setTitle(getString(R.string.board));
					mBoardImgView.setImageResource(R.drawable.ic_board_selected);
				}
				mBoardTextView.setTextColor(getResources().getColor(R.color.app_bar_color));
				pager.setCurrentItem(0);
				break;
			}

			// The third tab always opens page 2, with the same flavor swap as the first tab in
			// reverse.
			case R.id.button_sample_statements: {
				if (FlavorConstant.CURRENT_APP == APP.IS_BALPA) {
					setTitle(getString(R.string.board));
					mSpecialImgView.setImageResource(R.drawable.ic_board_selected);
				} else {
					setTitle(getString(R.string.special_committees));
					mSpecialImgView.setImageResource(R.drawable.ic_special_selected);
				}
				mSpecialTextView.setTextColor(getResources().getColor(R.color.app_bar_color));
				pager.setCurrentItem(2);
				break;

			}
			// The second and fourth tabs look the same in every flavor and open pages 1 and 3.
			case R.id.button_event_list: {
				setTitle(getString(R.string.staff));
				mStaffImgView.setImageResource(R.drawable.ic_staff_selected);
				mStaffTextView.setTextColor(getResources().getColor(R.color.app_bar_color));
				pager.setCurrentItem(1);
				break;

			}
			case R.id.button_general: {
				setTitle(getString(R.string.general_committees));
				mGeneralImgView.setImageResource(R.drawable.ic_general_selected);
				mGeneralTextView.setTextColor(getResources().getColor(R.color.app_bar_color));
				pager.setCurrentItem(3);
				break;

			}
		}
	}

	private void initViews() {
		findView(R.id.button_emergency).setOnClickListener(this);
		findView(R.id.button_sample_statements).setOnClickListener(this);
		findView(R.id.button_event_list).setOnClickListener(this);
		// Only the general tab is made visible here, since it is the only one forced on in code.
		View view = findView(R.id.button_general);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);

		mBoardImgView = (ImageView) findView(R.id.imageview_phone);
		mStaffImgView = (ImageView) findView(R.id.imageview_event);
		mSpecialImgView = (ImageView) findView(R.id.imageview_statment);
		mGeneralImgView = (ImageView) findView(R.id.imageview_general);

		mBoardTextView = (TextView) findView(R.id.textview_phone);
		mStaffTextView = (TextView) findView(R.id.textview_event);
		mSpecialTextView = (TextView) findView(R.id.textview_statment);
		mGeneralTextView = (TextView) findView(R.id.textview_general);

		// These defaults mark the board tab as selected. Both branches below then set all four
		// icons again for the current flavor.
		mBoardImgView.setImageResource(R.drawable.ic_board_selected);
		mStaffImgView.setImageResource(R.drawable.ic_staff_normal);
		mSpecialImgView.setImageResource(R.drawable.ic_special_normal);
		mGeneralImgView.setImageResource(R.drawable.ic_general_normal);

		// The flavor decides what the first and third slots show, and initViews and setSeletion
		// must stay in step with onClick. For example, under IS_BALPA the first slot shows special
		// committees text and icon, and the third slot shows board.
		if (FlavorConstant.CURRENT_APP != APP.IS_BALPA) {
			setTitle(getString(R.string.board));
			mBoardImgView.setImageResource(R.drawable.ic_board_selected);
			mStaffImgView.setImageResource(R.drawable.ic_staff_normal);
			mSpecialImgView.setImageResource(R.drawable.ic_special_normal);
			mGeneralImgView.setImageResource(R.drawable.ic_general_normal);

			mBoardTextView.setText(R.string.board);
			// The tab selected at start uses app_theme_color, while tabs selected by a click use
			// app_bar_color.
			mBoardTextView.setTextColor(getResources().getColor(R.color.app_theme_color));
			mStaffTextView.setText(R.string.staff);
			mSpecialTextView.setText(R.string.special_comm);
			mGeneralTextView.setText(R.string.general_comm);
		} else {
			setTitle(getString(R.string.special_committees));
			mBoardImgView.setImageResource(R.drawable.ic_special_selected);
			mStaffImgView.setImageResource(R.drawable.ic_staff_normal);
			mSpecialImgView.setImageResource(R.drawable.ic_board_normal);
			mGeneralImgView.setImageResource(R.drawable.ic_general_normal);

			mBoardTextView.setText(R.string.special_comm);
			mBoardTextView.setTextColor(getResources().getColor(R.color.app_theme_color));
			mStaffTextView.setText(R.string.staff);
			mSpecialTextView.setText(R.string.board);
			mGeneralTextView.setText(R.string.general_comm);
		}
	}

	private void setViewPager() {
		// If contacts are not loaded, the empty view is shown, the bottom tabs are hidden, and no
		// pager or adapter is created, so the pager field stays null.
		if (!((BaseActivity) getActivity()).isContactsLoaded(getResources().getString(R.string.loading_contacts_dialog))) {
			findView(R.id.no_contact_view).setVisibility(View.VISIBLE);
			findView(R.id.bottom_layout).setVisibility(View.GONE);
			return;
		}
		findView(R.id.bottom_layout).setVisibility(View.VISIBLE);
		findView(R.id.no_contact_view).setVisibility(View.GONE);
		EmergencyPagerAdapter adapter = new EmergencyPagerAdapter(getChildFragmentManager(), NavigationMenuUtils.FRAGMENT_CONTACTS);
		pager = (SwipeControllViewPager) findView(R.id.pager);
		pager.setAdapter(adapter);
		// Swiping is turned off, so the page changes only through the tab clicks in onClick.
		pager.setPagingEnabled(false);
	}

	/**
	 * This resets every icon to its unselected drawable for the current flavor and greys out every
	 * label. onClick then re-highlights one tab.
	 */
	private void setSeletion() {
		if (FlavorConstant.CURRENT_APP != APP.IS_BALPA) {
			mBoardImgView.setImageResource(R.drawable.ic_board_normal);
			mStaffImgView.setImageResource(R.drawable.ic_staff_normal);
			mSpecialImgView.setImageResource(R.drawable.ic_special_normal);
			mGeneralImgView.setImageResource(R.drawable.ic_general_normal);
		} else {
			mBoardImgView.setImageResource(R.drawable.ic_special_normal);
			mStaffImgView.setImageResource(R.drawable.ic_staff_normal);
			mSpecialImgView.setImageResource(R.drawable.ic_board_normal);
			mGeneralImgView.setImageResource(R.drawable.ic_general_normal);
		}

		mBoardTextView.setTextColor(getResources().getColor(R.color.off_gray));
		mStaffTextView.setTextColor(getResources().getColor(R.color.off_gray));
		mSpecialTextView.setTextColor(getResources().getColor(R.color.off_gray));
		mGeneralTextView.setTextColor(getResources().getColor(R.color.off_gray));
	}

	@Override
	public void updatedFragment(String message) {

	}
}
