/*
 * Backs a sticky-header member list, showing contacts drawn from ContactsHelper's contact list.
 * Either filterList overload rebuilds mListData from that list, keeping only contacts whose
 * app_display_status is "1". Each overload then records the sort mode and calls sortList, which
 * orders the rows and refreshes the list. getView, getHeaderId and getHeaderView all read the same
 * isByAlphabet and isByFirstName flags, so headers group rows in the same order they were sorted.
 * Tapping a row opens ContactActivity for that member's user id.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.activity.ContactActivity;
import com.app.twoway.activity.MainTabViewActivity;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.baseFleet.BaseAndFleetHelper;
import com.app.twoway.database.contacts.ContactsHelper;
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.fragments.MembersFragment;
import com.app.twoway.object.ContactsJsonModel.Contact;
import com.app.twoway.object.JsonModels.UserProfile;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MembersAdapter extends BaseAdapter implements AppConstant, StickyListHeadersAdapter {

	protected Context mContext;
	private LayoutInflater mInflater;
	private Resources mResources;
	/**
	 * Holds the filtered and sorted subset shown on screen; it is cleared and rebuilt on every
	 * filterList call.
	 */
	private ArrayList<Contact> mListData;
	/**
	 * Optional; when null, sortList skips the empty-result callback.
	 */
	private MembersFragment mMembersFragment;
	/**
	 * Set by both filterList methods before sorting, so rows and headers follow the mode sortList
	 * last applied.
	 */
	private boolean isByAlphabet = true;
	/**
	 * Only consulted while isByAlphabet is true; picks display_name (true) or last_name (false)
	 * for sorting, headers and row text.
	 */
	private boolean isByFirstName = true;

	public MembersAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mResources = mContext.getResources();
		mListData = new ArrayList<Contact>();
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Contact getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_members_list_v3, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Contact item = mListData.get(position);

		// If contact is the current user and there is no connection, take its data from the database
		if (item.user_id == AppPreference.getInstance(mContext).getUserId()) {
			if (!NetworkUtil.getConnectivity(mContext, false)) {
				UserProfile mUserProfile = UserDetailsHelper.getInstance(mContext).getUserData();
				item.display_name = mUserProfile.display_name;
				item.code = mUserProfile.code;
				item.position = mUserProfile.position;
				item.hire_date = mUserProfile.hire_date;
				item.seniority_number = mUserProfile.seniority_number;
			}
		}

		// Recycled rows keep the visibility of their last use, so every optional view is hidden
		// first and shown again only when it has data.
		holder.separator1.setVisibility(View.GONE);
		holder.rank.setVisibility(View.GONE);
		holder.separator2.setVisibility(View.GONE);
		holder.userCode.setVisibility(View.GONE);
		holder.seniority_number.setVisibility(View.GONE);
		holder.hire_date.setVisibility(View.GONE);
		holder.name.setText(item.display_name);
		
		// Seniority mode shows the seniority number and a reformatted hire date. Alphabetical
		// last-name mode with a non-empty last_name instead renders "Smith, Jo" for last_name
		// "Smith" and first_name "Jo".
		if (!isByAlphabet) {
			if (!TextUtils.isEmpty(item.seniority_number)) {
				holder.seniority_number.setVisibility(View.VISIBLE);
				holder.seniority_number.setText(item.seniority_number);
			}
			if (!TextUtils.isEmpty(item.hire_date)) {
				holder.hire_date.setVisibility(View.VISIBLE);
				String hireDate = item.hire_date;
				String[] strings = hireDate.split(mResources.getString(R.string.simple_dot));
				String finalDate = "";
				// A hire date that does not split into exactly three parts leaves the date view
				// visible but blank.
				if (strings.length == 3) {
					finalDate = strings[0] + " " + UtilityFunctions.getMonthInString(strings[1]) + " " + strings[2];
				}
				holder.hire_date.setText(finalDate);
			}
		}else if (!isByFirstName && !TextUtils.isEmpty(item.last_name)) {
			String displayName = item.last_name + ", " + item.first_name;
			holder.name.setText(displayName);
		}

		holder.airlineCode.setText(item.name);

		String rank = UtilityFunctions.getRankName(mContext, item.position);

		// Each separator is shown only together with the field that follows it, so no dangling
		// separator appears.
		if (!UtilityFunctions.isEmpty(rank)) {
			holder.separator1.setVisibility(View.VISIBLE);
			holder.rank.setText(rank);
			holder.rank.setVisibility(View.VISIBLE);
		}
		if (!UtilityFunctions.isEmpty(item.code)) {
			holder.separator2.setVisibility(View.VISIBLE);
			holder.userCode.setText(item.code);
			holder.userCode.setVisibility(View.VISIBLE);
		}

		// Load user photo
		UtilityFunctions.loadUserPicForMembersSection(mContext, holder.photo, item.photo, item.user_id);

		// Store the user id as a tag keyed by the view's id
		convertView.setTag(convertView.getId(), item.user_id);

		return convertView;
	}

	private class ViewHolder implements View.OnClickListener {

		final TextView name, airlineCode, separator1, rank, separator2, userCode, seniority_number, hire_date;
		final ImageView photo;

		private ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.name);
			photo = (ImageView) view.findViewById(R.id.board_image_view);
			seniority_number = (TextView) view.findViewById(R.id.seniority_number);
			hire_date = (TextView) view.findViewById(R.id.member_hire_date);
			airlineCode = (TextView) view.findViewById(R.id.textview_airlinecode);
			rank = (TextView) view.findViewById(R.id.textview_rank);
			userCode = (TextView) view.findViewById(R.id.textview_code);
			separator1 = (TextView) view.findViewById(R.id.textview_separator_1);
			separator2 = (TextView) view.findViewById(R.id.textview_separator_2);

			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Unboxing assumes getView has already stored the keyed tag; getView sets it for every
			// row it binds.
			int userId = (Integer) v.getTag(v.getId());

			Bundle contactData = new Bundle();
			contactData.putInt("user_id", userId);
			contactData.putBoolean("is_member_contact", true);

			((BaseActivity) mContext).switchActivityWithData(ContactActivity.class, contactData);

			((MainTabViewActivity) mContext).overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
			((BaseActivity) mContext).hideKeyBoard();
		}

	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_header_members, null);
			holder = new HeaderViewHolder((TextView) convertView.findViewById(R.id.letter), (LinearLayout) convertView.findViewById(R.id.header_view));
			convertView.setTag(holder);
		} else {
			// A recycled header with no holder tag is re-inflated rather than reused.
			if (convertView.getTag() != null) {
				holder = (HeaderViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_header_members, null);
				holder = new HeaderViewHolder((TextView) convertView.findViewById(R.id.letter), (LinearLayout) convertView.findViewById(R.id.header_view));
				convertView.setTag(holder);
			}
		}

		Contact contact = mListData.get(position);
		// In seniority mode the header shows the third dot-separated part of the hire date, or the
		// hash string when the date is empty or does not split into three parts.
		if (!isByAlphabet) {
			String hireDate = contact.hire_date;
			String[] strings = TextUtils.isEmpty(hireDate) ? new String[0]
					: hireDate.split(mResources.getString(R.string.simple_dot));
			if (strings.length == 3)
				holder.name.setText(strings[2]);
			else
				holder.name.setText(mResources.getString(R.string.hash));
		} else {
			if (isByFirstName) {
				String itemName = "";
				if (!TextUtils.isEmpty(contact.display_name)) {
					itemName += Character.toUpperCase(contact.display_name.charAt(0));
				}
				holder.name.setText(itemName);
			} else {
				String itemName = "";
				if (!TextUtils.isEmpty(contact.last_name)) {
					itemName += Character.toUpperCase(contact.last_name.charAt(0));
				}
				holder.name.setText(itemName);
			}
		}

		return convertView;
	}

	/**
	 * Header ids have to be stable: the same position should always return the same id.
	 */
	@Override
	public long getHeaderId(int position) {
		// return the first character of the name, or the hire year, as ID because this is what headers are based upon
		Contact contact = mListData.get(position);
		// In name mode the id is the uppercase first character's code, e.g. "anna" gives 'A' = 65,
		// and an empty name gives 0. Rows with the same initial therefore share one header.
		if (isByAlphabet) {
			if (isByFirstName) {
				if (!TextUtils.isEmpty(contact.display_name)) {
					return Character.toUpperCase(contact.display_name.charAt(0));
				} else {
					return 0;
				}
			} else {
				if (!TextUtils.isEmpty(contact.last_name)) {
					return Character.toUpperCase(contact.last_name.charAt(0));
				} else {
					return 0;
				}
			}
		} else {
			// Returns the third date part parsed as a number. A null date, a non-numeric part or
			// any other split count falls back to 1, so all such rows share one header.
			try {
				String timeStamp = contact.hire_date;
				String[] strings = timeStamp.split(mResources.getString(R.string.simple_dot));
				if (strings.length == 3)
					return Long.parseLong(strings[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 1;
		}
	}

	private static class HeaderViewHolder {
		final TextView name;
		final LinearLayout headerView;

		private HeaderViewHolder(TextView name, LinearLayout headerView) {
			this.name = name;
			this.headerView = headerView;
		}
	}

	/**
	 * The name sorts swallow comparator exceptions, leaving the list in whatever order the sort
	 * reached, while the seniority sort lets them propagate. Either way the fragment is told
	 * whether the result is empty before the list redraws.
	 */
	public void sortList(boolean isByAlphabet, boolean isByFirstName) {
		if (isByAlphabet) {
			if (isByFirstName) {
				try {
					Collections.sort(mListData, Contact.FirstNameComparator);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					Collections.sort(mListData, Contact.LastNameComparator);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else {

			Collections.sort(mListData, Contact.SeniorityNumber);

		}

		if ( mMembersFragment != null ) {
			mMembersFragment.setNoResultFoundVisibility( mListData.size() == 0 );
		}
		notifyDataSetChanged();
	}

	/**
	 * Empty keywords delegate to the rank, group, base and fleet overload. With keywords, only the
	 * text match and display status decide inclusion, and the rank, group, base and fleet
	 * arguments are not applied.
	 */
	public void filterList(String keywords, HashSet<Integer> selectedRanks, HashSet<Integer> selectedAirlineGroups, boolean isByAlphabet, int baseID,  int fleetID, boolean isByFirstName) {
		if (TextUtils.isEmpty(keywords)) {
			filterList(selectedRanks, selectedAirlineGroups, isByAlphabet, baseID, fleetID, isByFirstName);
		} else {
			this.isByAlphabet = isByAlphabet;
			this.isByFirstName = isByFirstName;
			mListData.clear();
            // The size is read once up front, so indexing assumes the helper's list does not
            // change length during the loop.
            int totalMember = ContactsHelper.getInstance(mContext).getContactList().size() ;
            for (int index = 0; index < totalMember; index++) {
                Contact member = ContactsHelper.getInstance(mContext).getContactList().get(index);
				if (isContain(member, keywords)) {
					if(member.app_display_status.equals("1"))
						mListData.add(member);
				}
			}
            sortList(isByAlphabet, isByFirstName);
		}
	}

	/**
	 * baseId and fleetId use -1 for "any". Otherwise a contact must match base, or fleet1 or
	 * fleet2, or it is removed right after being added.
	 */
	public void filterList(HashSet<Integer> selectedRanks, HashSet<Integer> selectedAirlineGroups, boolean isByAlphabet, int baseId, int fleetId, boolean isByFirstName) {
		this.isByAlphabet = isByAlphabet;
		this.isByFirstName = isByFirstName;
		mListData.clear();
		int rankSize = BaseAndFleetHelper.getInstance(mContext).getmRankList().size();
		int groupSize = BaseAndFleetHelper.getInstance(mContext).getmGroupList().size();
		for ( int index = 0; index < ContactsHelper.getInstance(mContext).getContactList().size(); index++ ) {
			Contact item = ContactsHelper.getInstance(mContext).getContactList().get( index );
			// A contact passes the rank test if its position is selected. A position of 0 also
			// passes when no ranks, or all rankSize ranks, are selected. An empty group selection
			// accepts every airline group.
			if (item.app_display_status.equals("1") && (selectedRanks.contains(item.position) || (((selectedRanks.size() == 0) || (selectedRanks.size() == rankSize)) && (item.position==0))) && (selectedAirlineGroups.contains(item.airline_group_id) || (selectedAirlineGroups.size() == 0))) {
				mListData.add(item);
			}
			if (baseId != -1 && baseId != item.base) {
				mListData.remove(item);
			}
			if (fleetId != -1) {
				if (fleetId != item.fleet1) {
					if (fleetId != item.fleet2) {
						mListData.remove(item);
					}
				}
			}
		}
		sortList(isByAlphabet, isByFirstName);

	}

	/**
	 * Case-insensitive substring match over name, code, phone numbers, emails and union title; the
	 * first non-empty field that contains the keywords returns true.
	 */
	private boolean isContain(Contact contact, String keywords) {
		if (!TextUtils.isEmpty(contact.display_name) && contact.display_name.toLowerCase().contains(keywords.toLowerCase())) {
			return true;
		} else if (!TextUtils.isEmpty(contact.contact_mobile_private) && contact.contact_mobile_private.toLowerCase().contains(keywords.toLowerCase())) {
			return true;
		} else if (!TextUtils.isEmpty(contact.code) && contact.code.toLowerCase().contains(keywords.toLowerCase())) {
			return true;
		} else if (!TextUtils.isEmpty(contact.contact_mobile_work) && contact.contact_mobile_work.toLowerCase().contains(keywords.toLowerCase())) {
			return true;
		} else if (!TextUtils.isEmpty(contact.contact_email_private) && contact.contact_email_private.toLowerCase().contains(keywords.toLowerCase())) {
			return true;
		} else if (!TextUtils.isEmpty(contact.contact_email_work) && contact.contact_email_work.toLowerCase().contains(keywords.toLowerCase())) {
			return true;
		} else if (!TextUtils.isEmpty(contact.union_title) && contact.union_title.toLowerCase().contains(keywords.toLowerCase())) {
			return true;
		}
		return false;
	}

	public void setListener(MembersFragment fragment) {
		mMembersFragment = fragment;
	}
}
