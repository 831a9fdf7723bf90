/*
 * Lists committees with alternating row colours, an image, the committee name and a member count.
 * Each row also has an email button. A ParentViewHolder is created once per inflated row and
 * listens for email clicks. The row's position is stored as the button's tag, so a click leads to
 * setAlertDialog for that committee. If the user confirms, a send intent addressed to the
 * committee's email is launched through an email-only chooser. Data enters only through
 * onDataChanged, which refills the adapter's own map.
 */
package com.app.twoway.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.TwoWayApp;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.object.CommitteesJsonModel.SpecialCommitteesObj;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.views.CircleImageView;

/**
 * Adapter to provide view for committees list
 */
public class CommitteesListAdapter extends BaseAdapter implements AppConstant {
	private Context context;
	/**
	 * Both colours are resolved once in the constructor, so getView does no resource lookups for
	 * them.
	 */
	private int backgroundGrey, backgroundWhite;
	private LayoutInflater mInflater;
	private Resources mResources;
	private SortedListHashMap<Integer, SpecialCommitteesObj> mGeneralCommittees;

	public CommitteesListAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mResources = context.getResources();
		backgroundWhite = context.getResources().getColor(R.color.white);
		backgroundGrey = context.getResources().getColor(R.color.board_bg_odd);
		// The map is created with a null comparator and is never replaced. onDataChanged only
		// clears and refills it.
		mGeneralCommittees = new SortedListHashMap<Integer, SpecialCommitteesObj>(
				null);
	}

	@Override
	public int getCount() {
		return mGeneralCommittees.size();
	}

	@Override
	public SpecialCommitteesObj getItem(int i) {
		return mGeneralCommittees.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ParentViewHolder parentViewHolder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_committees_group,
					null);
			parentViewHolder = new ParentViewHolder(convertView);
			convertView.setTag(parentViewHolder);
		} else {
			parentViewHolder = (ParentViewHolder) convertView.getTag();
		}

		// Even positions are white and odd ones grey. Row 3, for example, gets board_bg_odd.
		convertView.setBackgroundColor(((position % 2) == 0) ? backgroundWhite
				: backgroundGrey);
		SpecialCommitteesObj committee = mGeneralCommittees.get(position);

		// setting image
		UtilityFunctions.displayImage(parentViewHolder.circularImageView,
				IMAGE_COMMITTEE_URL, committee.image,
				TwoWayApp.getmUserDisplayOption());

		parentViewHolder.name.setText(committee.name);

		// Sizes of 0 and 1 both use the singular string because the test is <= 1. A committee with
		// 5 updated members shows "5 " followed by the plural string.
		parentViewHolder.textViewMembers
				.setText((committee.members.updated.size() <= 1) ? committee.members.updated
						.size()
						+ " "
						+ mResources
								.getString(R.string.committe_list_member)
						: committee.members.updated.size()
								+ " "
								+ mResources
										.getString(R.string.committe_list_members));

		// The tag is reset on every bind because a recycled row's button would otherwise still
		// point at the committee it showed before.
		parentViewHolder.email.setTag(position);
		return convertView;
	}

	/**
	 * This method copies the given committees into mGeneralCommittees and
	 * notifies the adapter. A null map is ignored.
	 * 
	 * @param committees
	 *            : SortedListHashMap<Integer, SpecialCommitteesObj>
	 */
	public void onDataChanged(
			SortedListHashMap<Integer, SpecialCommitteesObj> committees) {
		// The adapter keeps its own map instance and fills it from the argument instead of keeping
		// the caller's reference.
		if (committees != null) {
			this.mGeneralCommittees.clear();
			this.mGeneralCommittees.addAll(committees);
			notifyDataSetChanged();
		}
	}

	/**
	 * Parent View Holder to hold the view of each row on General Committee
	 * View.
	 */
	class ParentViewHolder implements View.OnClickListener {

		private TextView name, textViewMembers;
		private View email;
		private CircleImageView circularImageView;

		/**
		 * The holder registers itself as the email button's listener, so one listener is created
		 * per inflated row, not per bind.
		 */
		public ParentViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.name);
			textViewMembers = (TextView) view.findViewById(R.id.members_textview);
			email = view.findViewById(R.id.email);
			circularImageView = (CircleImageView) view.findViewById(R.id.board_image_view);
			email.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.email:
				// The tag is the Integer that getView stored, unboxed here to pick the committee.
				CommitteesListAdapter.this.setAlertDialog((int) view.getTag());
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Builds the confirmation message from the committee's name. Both the email and the name are
	 * read from the map at click time. The context must be a BaseActivity, because the dialog is
	 * shown through it.
	 */
	private void setAlertDialog(int position) {

		final String email = mGeneralCommittees.get(position).email;
		String message = String.format(context.getResources().getString(
				R.string.confirm_mail), mGeneralCommittees.get(position).name);

		((BaseActivity) context).showAlertDialog("",
				message, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							try {
								// EXTRA_EMAIL expects an array of addresses, so the single address
								// is wrapped in one.
								final String[] recipients = { email };
								Intent intent = new Intent(
										android.content.Intent.ACTION_SEND);
								intent.setData(Uri.parse("mailto:"));
								intent.setType("text/plain");
								intent.putExtra(
										android.content.Intent.EXTRA_EMAIL,
										recipients);
								// The subject is the inquiry_from string, a space, and the stored
								// user name.
								intent.putExtra(
										android.content.Intent.EXTRA_SUBJECT,
										context.getResources().getString(
												R.string.inquiry_from)
												+ " "
												+ AppPreference
														.getInstance(context)
														.getUserName());
								// The plain send intent is replaced by a chooser from
								// UtilityFunctions, and that chooser is what gets started.
								intent = UtilityFunctions
										.createEmailOnlyChooserIntent(context,
												intent, "Send email using...");
								context.startActivity(intent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							dialog.dismiss();
							break;
						}
					}
				},
				context.getResources().getString(R.string.yes),
				context.getResources().getString(R.string.no), false);
	}
}
