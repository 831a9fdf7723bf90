/*
 * Lists newsletters and journal entries, newest first, in swipeable rows. Swipe actions toggle
 * read/unread and archive/unarchive. Data arrives through onDataChanged or onDataUpdated. Each of
 * these replaces mNewsLetterList, sorts it with TimeComparator and triggers a redraw. getView
 * styles a row differently depending on whether the item is a NewsLetter or a journal, and shows
 * an attachment icon only when at least one referenced document id passes DocumentHelper's
 * existence check. Swipe-action clicks carry the row position as a tag and are passed on to
 * OnNewsletterListener. Mark mode, switched with setIsMark, disables swiping and shows a check box
 * on every row.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.TwoWayApp;
import com.app.twoway.data.AppConstant;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.object.NewsLettersJsonModel.NewsLetter;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;
import com.daimajia.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Adapter to provide view for news letter listing
 */
public class CommonItemAdapter extends BaseAdapter implements AppConstant {

	private LayoutInflater mInflater;
	private ArrayList<ParentObJ> mNewsLetterList;
	private Resources mResources;
	private Context mContext;
	/**
	 * Both icons are loaded once in the constructor and shared by every row.
	 */
	private final Drawable NEWSLETTER_DRAWABLE;
	private final Drawable JOURNAL_DRAWABLE;
	/**
	 * These are static, and each constructor overwrites them with the localized strings, so every
	 * instance shares the values from the most recent constructor call.
	 */
	private static String ARCHIVE = "Archive";
	private static String UNARCHIVE = "Unarchive";
	/**
	 * When true, swiping is disabled and each row shows its checked/unchecked icon.
	 */
	private boolean mIsMark;
	private OnNewsletterListener mOnNewsletterListener;

	public CommonItemAdapter(Context mContext) {
		this.mContext = mContext;
		ARCHIVE = mContext.getResources().getString(R.string.archive);
		UNARCHIVE = mContext.getResources().getString(R.string.unarchive);
		NEWSLETTER_DRAWABLE = mContext.getResources().getDrawable(
				R.drawable.ic_megaphone);
		JOURNAL_DRAWABLE = mContext.getResources().getDrawable(
				R.drawable.ic_journal_group);
		mInflater = LayoutInflater.from(mContext);
		mResources = mContext.getResources();
		mNewsLetterList = new ArrayList<ParentObJ>();
	}

	@Override
	public int getCount() {
		return mNewsLetterList.size();
	}

	@Override
	public ParentObJ getItem(int position) {
		return mNewsLetterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_newsletter_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ParentObJ obj = mNewsLetterList.get(position);
		holder.title.setText(obj.title);
		holder.date.setText(TimeUtils.getEventDate(mResources,
				obj.dateTimeStamp * 1000L, false).toUpperCase());
		if (obj instanceof NewsLetter) {
			updateView(holder, IMAGE_NEWSLETTER_URL, obj.image,
					((NewsLetter) obj).issue_highlights, NEWSLETTER_DRAWABLE,
					TwoWayApp.getmNewsletterDisplayOption());
			holder.lable.setVisibility(View.VISIBLE);
			// An empty label name, or one equal to the dummy_name_newsletter string (ignoring
			// case), falls back to the generic newsletter_single text.
			if (!TextUtils.isEmpty(obj.label_details.label_name)) {

				if (mContext.getResources()
						.getString(R.string.dummy_name_newsletter)
						.equalsIgnoreCase(obj.label_details.label_name)) {
					holder.lable.setText(mContext.getResources().getString(
							R.string.newsletter_single));
				} else {
					holder.lable.setText(obj.label_details.label_name);
				}

			} else {
				holder.lable.setText(mContext.getResources().getString(
						R.string.newsletter_single));
			}

			int drawableId = 0;
			try {
				// Any exception from parsing, whether from a malformed or a missing colour code,
				// falls back to green_light.
				drawableId = Color.parseColor(obj.label_details.color_code);
			} catch (Exception exception) {
				drawableId = mContext.getResources().getColor(
						R.color.green_light);
			}

			// Assumes the label background is a GradientDrawable; it is mutated first so that
			// recolouring it does not affect other rows.
			GradientDrawable gd = (GradientDrawable) holder.lable
					.getBackground().mutate();
			gd.setColor(drawableId);

			holder.lable.setBackground(gd);
			// Newsletters use the left attachment icon, so the right-side one is always hidden in
			// this branch.
			holder.attachmentIconRightSide.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(obj.documents)) {
				// The documents field holds comma-separated ids. The icon appears only if at least
				// one id survives getFinalDocList.
				String listOfDocs[] = obj.documents.split(",");
				if (getFinalDocList(listOfDocs).size() > 0) {
					holder.attachmentIcon.setVisibility(View.VISIBLE);
				} else {
					holder.attachmentIcon.setVisibility(View.GONE);
					holder.eventDateParentLayout.setPadding((int) mContext
							.getResources().getDimension(R.dimen.dp_1), 0, 0, 0);
				}

			} else {
				holder.attachmentIcon.setVisibility(View.GONE);
				holder.eventDateParentLayout.setPadding((int) mContext
						.getResources().getDimension(R.dimen.dp_1), 0, 0, 0);
			}

		} else {
			updateView(holder, IMAGE_JOURNAL_URL, obj.image,
					obj.group_name, JOURNAL_DRAWABLE, TwoWayApp
							.getmJournalDisplayOption());
			holder.lable.setVisibility(View.GONE);
			holder.attachmentIcon.setVisibility(View.GONE);
			// The cast requires the date layout's parent to be a RelativeLayout. Journal rows pin
			// the date to the parent's left edge.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.eventDateParentLayout
					.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			holder.eventDateParentLayout.setLayoutParams(params);

			// Journal rows use only the right-side attachment icon. The left one was hidden just
			// above.
			if (!TextUtils.isEmpty(obj.documents)) {
				String listOfDocs[] = obj.documents.split(",");
				if (getFinalDocList(listOfDocs).size() > 0) {
					holder.attachmentIconRightSide.setVisibility(View.VISIBLE);
				} else {
					holder.attachmentIconRightSide.setVisibility(View.GONE);
				}

			} else {
				holder.attachmentIconRightSide.setVisibility(View.GONE);
			}

		}

		// Positions are stored as tags so ViewHolder.onClick can report which row's action was
		// tapped.
		holder.readUnreadTextView.setTag(position);
		holder.archiveUnarchiveTextView.setTag(position);
		// The button offers the opposite of the current state: archived items show Unarchive.
		holder.archiveUnarchiveTextView
				.setText((mNewsLetterList.get(position).isArchive) ? UNARCHIVE
						: ARCHIVE);
		// A read_status of exactly 1 shows both the read/unread action and the unread marker. Any
		// other value hides both.
		holder.readUnreadTextView
				.setVisibility((mNewsLetterList.get(position).read_status == 1) ? View.VISIBLE
						: View.GONE);
		holder.swipeLayout.setSwipeEnabled(mIsMark ? false : true);
		holder.unreadItemView
				.setVisibility((mNewsLetterList.get(position).read_status == 1) ? View.VISIBLE
						: View.GONE);
		holder.imageViewMarkUnmark
				.setVisibility(mIsMark ? View.VISIBLE : View.GONE);
		holder.imageViewMarkUnmark
				.setImageResource((mNewsLetterList.get(position).isChecked) ? R.drawable.ic_checked
						: R.drawable.ic_unchecked);

		return convertView;
	}

	/**
	 * Removes every id that DocumentHelper reports as missing. The i-- makes the loop recheck the
	 * element that shifted into the removed slot. Entries that are not numbers are kept. For
	 * example, "12,x,40" with document 40 missing yields ["12", "x"], which still counts as having
	 * attachments.
	 */
	private ArrayList<String> getFinalDocList(String[] listOfDocs) {
		ArrayList<String> list = new ArrayList<String>(Arrays.asList(listOfDocs));
		for (int i = 0; i < list.size(); i++) {
			try {
				boolean isExist = DocumentHelper.getInstance(mContext)
						.isDocumentExist(Integer.parseInt(list.get(i)));
				if (!isExist) {
					list.remove(i);
					i--;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Assign news letter list by using SortedListHashMap<Integer, ParentObJ>
	 * and notify adapter.
	 * 
	 * @param newsLetterList
	 *            : SortedListHashMap<Integer, ParentObJ>
	 */
	public void onDataChanged(SortedListHashMap<Integer, ParentObJ> newsLetterList) {
		// Unlike the list overload, archived items are kept here.
		mNewsLetterList.clear();
		mNewsLetterList.addAll(newsLetterList.getValues());
		Collections.sort(mNewsLetterList, new TimeComparator());
		notifyDataSetChanged();
	}

	/**
	 * Assign news letter list by using ArrayList<NewsLetter> and notify
	 * adapter.
	 * 
	 * @param newsLetterList
	 *            : ArrayList<NewsLetter>
	 */
	public void onDataChanged(ArrayList<NewsLetter> newsLetterList) {
		// Archived newsletters are skipped, so only active items are listed.
		mNewsLetterList.clear();
		for (int i = 0; i < newsLetterList.size(); i++) {
			if (!newsLetterList.get(i).isArchive) {
				mNewsLetterList.add(newsLetterList.get(i));
			}
		}
		Collections.sort(mNewsLetterList, new TimeComparator());
		notifyDataSetChanged();
	}

	/**
	 * 
	 * @return true if Mark Visible otherwise false. This function return
	 *         visibility state of Mark.
	 */
	public boolean getIsMark() {
		return mIsMark;
	}

	/**
	 * This method sets whether the Mark is visible; swiping is disabled while
	 * the Mark is visible.
	 * 
	 * @param isVisible
	 *            : true to make visibility VISIBLE otherwise false.
	 */
	public void setIsMark(boolean isVisible) {
		this.mIsMark = isVisible;
		notifyDataSetChanged();
	}

	/**
	 * Interface OnNewsletterListener
	 */
	public interface OnNewsletterListener {
		/**
		 * Called when the read/unread action of an item is clicked.
		 * 
		 * @param position
		 *            : position of view
		 */
		public void sendRequest(int position);

		/**
		 * Called when the archive/unarchive action of an item is clicked.
		 * 
		 * @param position
		 *            : position of view
		 */
		public void updateItem(int position);
	}

	/**
	 * The listener must be set before any swipe action is tapped, because onClick calls it without
	 * a null check.
	 */
	public void setListener(OnNewsletterListener onNewsletterListener) {
		this.mOnNewsletterListener = onNewsletterListener;
	}

	private void updateView(ViewHolder holder, String baseURL, String imageUrl,
			String announcement, Drawable drwable, DisplayImageOptions option) {
		UtilityFunctions.displayImage(holder.imageView, baseURL, imageUrl,
				option);
		holder.info.setText(announcement);
		// With a null drawable, the previous icon stays on the recycled row.
		if (drwable != null) {
			holder.megaphoneIcon.setImageDrawable(drwable);
		}
	}

	/**
	 * This class is for ViewHolder
	 */
	private class ViewHolder implements View.OnClickListener {
		final ImageView imageView, attachmentIcon, attachmentIconRightSide,
				megaphoneIcon;
		final TextView title, date, info;
		final TextView lable;
		public final TextView readUnreadTextView, archiveUnarchiveTextView;
		public final LinearLayout parentLabel;
		public final View unreadItemView;
		public final SwipeLayout swipeLayout;
		public final ImageView imageViewMarkUnmark;
		final LinearLayout eventDateParentLayout;

		private ViewHolder(View view) {
			this.imageView = (ImageView) view
					.findViewById(R.id.image_view_newsletter);
			this.attachmentIcon = (ImageView) view
					.findViewById(R.id.attachment_icon);
			this.attachmentIconRightSide = (ImageView) view
					.findViewById(R.id.attachment_icon_right_side);
			this.megaphoneIcon = (ImageView) view
					.findViewById(R.id.megaphone_icon);
			this.title = (TextView) view.findViewById(R.id.title);
			this.date = (TextView) view.findViewById(R.id.event_date);
			this.eventDateParentLayout = (LinearLayout) view
					.findViewById(R.id.event_date_parent_layout);
			this.info = (TextView) view.findViewById(R.id.event_info);
			this.lable = (TextView) view.findViewById(R.id.content_label);
			this.parentLabel = (LinearLayout) view.findViewById(R.id.parent_label);
			this.unreadItemView = view.findViewById(R.id.unreade_item_view);

			this.readUnreadTextView = (TextView) view
					.findViewById(R.id.read_unread_text_view);
			this.archiveUnarchiveTextView = (TextView) view
					.findViewById(R.id.archive_unarchive_text_view);
			this.swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
			this.imageViewMarkUnmark = (ImageView) view
					.findViewById(R.id.image_view_mark_unmark);

			readUnreadTextView.setOnClickListener(this);
			archiveUnarchiveTextView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.read_unread_text_view:
				mOnNewsletterListener.sendRequest((int) view.getTag());
				break;

			case R.id.archive_unarchive_text_view:
				mOnNewsletterListener.updateItem((int) view.getTag());
				break;

			default:
				break;
			}
		}
	}

	/**
	 * This class is for comparing two event for sorting
	 */
	private class TimeComparator implements Comparator<ParentObJ> {

		@Override
		public int compare(ParentObJ ob1, ParentObJ ob2) {
			try {
				if (((ob2.dateTimeStamp - ob1.dateTimeStamp) == 0)) {
					return ob1.title.compareToIgnoreCase(ob2.title);
				} else {
					// A larger timestamp sorts first. With ob1 at 100 and ob2 at 200, the result
					// is 100, so ob2 comes first. Equal timestamps fall back to a case-insensitive
					// title order.
					return (int) (ob2.dateTimeStamp - ob1.dateTimeStamp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}
	}

	/**
	 * Unlike onDataChanged(ArrayList), this keeps archived items in the list.
	 */
	public void onDataUpdated(ArrayList<NewsLetter> validData) {
		mNewsLetterList.clear();
		mNewsLetterList.addAll(validData);
		Collections.sort(mNewsLetterList, new TimeComparator());
		notifyDataSetChanged();
	}
}
