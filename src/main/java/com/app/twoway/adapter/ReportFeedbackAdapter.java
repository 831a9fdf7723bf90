/*
 * Shows a report's feedback thread as a list with two row layouts: entries whose user_id is 0 use
 * the admin layout, and all others use the user layout. Callers feed data through onDataChanged,
 * which either replaces and sorts with ReportFeedbackHelper.CompareFeedback or appends unsorted,
 * and through onMessageStatusUpdate, which drops one entry and appends new ones; each ends with
 * notifyDataSetChanged. getView picks the holder by view type and fills in text, dates and images,
 * and a user row carrying an image may write a saved local copy back to the database once it
 * loads. The holders and the load callback cast the context to ReportDataActivity, so the adapter
 * must be built with that activity.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.activity.FullImageActivity;
import com.app.twoway.activity.ReportDataActivity;
import com.app.twoway.data.AppConstant;
import com.app.twoway.database.reportfeedback.ReportFeedbackHelper;
import com.app.twoway.object.JsonModels;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;

public class ReportFeedbackAdapter extends BaseAdapter implements AppConstant {
  /**
   * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount() - 1,
   * that is 0 and 1.
   */
  private int VIEW_USER_FEEDBACK = 0;
  private int VIEW_ADMIN_FEEDBACK = 1;
  /**
   * options is used for admin profile photos and commentImage for images attached to user
   * comments; both cache in memory and on disk and show a placeholder while loading, for an empty
   * URI and on failure.
   */
  private final DisplayImageOptions options;
  private final DisplayImageOptions commentImage;
  private Context mContext;
  private LayoutInflater mInflater;
  /**
   * Backing list, in whatever order the last onDataChanged or onMessageStatusUpdate call left it.
   */
  private ArrayList<JsonModels.FeedBackObject> mFeedBackList;
  private Resources mResources;

  public ReportFeedbackAdapter(Context context) {
    mContext = context;
    mInflater = LayoutInflater.from(mContext);
    mResources = mContext.getResources();
    mFeedBackList = new ArrayList<>();
    options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ic_place_holder)
        .showImageForEmptyUri(R.drawable.ic_place_holder)
        .showImageOnFail(R.drawable.ic_place_holder)
        .cacheOnDisk(true).cacheInMemory(true)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .build();

    commentImage = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ic_comment_placeholder)
        .showImageForEmptyUri(R.drawable.ic_comment_placeholder)
        .showImageOnFail(R.drawable.ic_comment_placeholder)
        .cacheOnDisk(true).cacheInMemory(true)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .build();
  }

  @Override
  public int getCount() {
    return mFeedBackList.size();
  }

  @Override
  public int getViewTypeCount() {
    // With two types, ListView only passes getView a recycled view of the same type, so the getTag
    // casts below match the holder class that was stored.
    return 2;
  }

  @Override
  public JsonModels.FeedBackObject getItem(int position) {
    return mFeedBackList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // A user_id of 0 marks an admin entry.
    if (mFeedBackList.get(position).user_id == 0) {
      return VIEW_ADMIN_FEEDBACK;
    }
    return VIEW_USER_FEEDBACK;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View view = convertView;
    AdminViewHolder adminViewHolder = null;
    ViewHolder userViewHolder = null;
    final int type = getItemViewType(position);

    if (view == null) {
      if (type == VIEW_ADMIN_FEEDBACK) {
        // Inflated with a null parent, so the root layout params from the XML are not applied.
        view = mInflater.inflate(R.layout.item_report_data_adapter, null);
        adminViewHolder = new AdminViewHolder(view);
        view.setTag(adminViewHolder);
      } else {
        view = mInflater.inflate(R.layout.item_report_data_adapter_left_view, null);
        userViewHolder = new ViewHolder(view);
        view.setTag(userViewHolder);
      }
    } else {
      if (type == VIEW_ADMIN_FEEDBACK) {
        adminViewHolder = (AdminViewHolder) view.getTag();
      } else {
        userViewHolder = (ViewHolder) view.getTag();
      }
    }

    if (type == VIEW_ADMIN_FEEDBACK && adminViewHolder != null) {
      JsonModels.FeedBackObject object = getItem(position);
      UtilityFunctions.displayImage(adminViewHolder.mProfileImage, IMAGE_URL,
          object.photo, options);
      adminViewHolder.name.setText(object.display_name);
      adminViewHolder.feedbackDate.
          setText(TimeUtils.getRemainingTime(mResources, object.updated_on));

      if (!TextUtils.isEmpty(object.status_change_text)) {
        adminViewHolder.adminFeedbackText.setText(object.status_change_text);
      } else {
        // Fallback text when there is no status_change_text: for example, status "closed" gives
        // the status_changed_to string followed by " closed.".
        adminViewHolder.adminFeedbackText.setText(
            mResources.getString(R.string.status_changed_to) + " " + object.status + ".");
      }
    } else if (type == VIEW_USER_FEEDBACK && userViewHolder != null) {
      // The position tag lets ViewHolder.onClick find which entry's image was tapped.
      userViewHolder.mCommentImage.setTag(position);
      final JsonModels.FeedBackObject feedBackObject = getItem(position);
      userViewHolder.feedbackDate.
          setText(TimeUtils.getRemainingTime(mResources, feedBackObject.updated_on));

      // An entry with neither status text nor status is a plain comment, and only then is its
      // image considered.
      if (TextUtils.isEmpty(feedBackObject.status_change_text) && TextUtils
          .isEmpty(feedBackObject.status)) {
        if (!TextUtils.isEmpty(feedBackObject.image)) {
          userViewHolder.userFeedbackText.setVisibility(View.GONE);
          userViewHolder.mCommentImage.setVisibility(View.VISIBLE);

          ImageLoader.getInstance()
              .displayImage(feedBackObject.image, userViewHolder.mCommentImage, commentImage,
                  new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                        FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                        Bitmap loadedImage) {
                      // Only images loaded from a URI containing IMAGE_URL are handled: if
                      // saveImage yields a non-empty path, the entry is repointed to it and stored
                      // through ReportFeedbackHelper; otherwise the bitmap is handed to the
                      // activity.
                      if (imageUri.contains(IMAGE_URL)) {
                        if (!TextUtils.isEmpty((((ReportDataActivity) mContext)
                            .saveImage(loadedImage, true).toString()))) {
                          feedBackObject.image = (((ReportDataActivity) mContext)
                              .saveImage(loadedImage, true).toString());
                          ReportFeedbackHelper.getInstance(mContext).updateFeedback(feedBackObject);
                        } else {
                          ((ReportDataActivity) mContext).setImageBitmap(loadedImage);
                        }
                      }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                  });
        }
      } else {
        // Status entries hide the comment image and show text, using the same fallback wording as
        // admin rows.
        userViewHolder.mCommentImage.setVisibility(View.GONE);
        userViewHolder.userFeedbackText.setVisibility(View.VISIBLE);
        userViewHolder.userFeedbackText.setText(feedBackObject.status_change_text);
        userViewHolder.userFeedbackText.setText(
            !TextUtils.isEmpty(feedBackObject.status_change_text) ?
                feedBackObject.status_change_text :
                mResources.getString(R.string.status_changed_to) + " " + feedBackObject.status +
                    ".");
      }
      // Only "start", "failed" and "success" set the status icon; any other value leaves the
      // icon cleared.
      userViewHolder.timeStatus.setImageDrawable(null);
      if (feedBackObject.messageStatus != null) {
        if (feedBackObject.messageStatus.contentEquals("start")) {
          userViewHolder.timeStatus.setImageDrawable(mContext.getResources().
              getDrawable(R.drawable.ic_check_mark_circle_xxxdpi));
        }
        // A failed send also replaces the date text with the feedback_sent_fail message.
        if (feedBackObject.messageStatus.contentEquals("failed")) {
          userViewHolder.timeStatus.setImageDrawable(
              mContext.getResources().getDrawable(R.drawable.ic_alert_xxxdpi));
          userViewHolder.feedbackDate.
              setText(mContext.getResources().getString(R.string.feedback_sent_fail));
        }
        if (feedBackObject.messageStatus.contentEquals("success")) {
          userViewHolder.timeStatus.setImageDrawable(mContext.getResources().
              getDrawable(R.drawable.ic_green_check_mark_circle_xxxdpi));
        }
      }
    }
    return view;
  }

  public void onDataChanged(ArrayList<JsonModels.FeedBackObject> feedBackList, boolean isAppend) {
    // A null list is ignored and no redraw happens. Appending keeps the existing order and does
    // not re-sort.
    if (feedBackList != null) {
      if (isAppend) {
        mFeedBackList.addAll(feedBackList);
      } else {
        mFeedBackList.clear();
        mFeedBackList.addAll(feedBackList);
        Collections.sort(mFeedBackList, new ReportFeedbackHelper.CompareFeedback());
      }
      notifyDataSetChanged();
    }
  }

  /**
   * Behaves like onDataChanged(list, false): it replaces the contents and sorts them.
   */
  public void onDataChanged(ArrayList<JsonModels.FeedBackObject> feedBackList) {
    if (feedBackList != null) {
      mFeedBackList.clear();
      mFeedBackList.addAll(feedBackList);
      Collections.sort(mFeedBackList, new ReportFeedbackHelper.CompareFeedback());
      notifyDataSetChanged();
    }
  }

  public void onMessageStatusUpdate(ArrayList<JsonModels.FeedBackObject> feedbackList,
      int position, boolean isDelete) {
    // A null list is ignored. With isDelete, the entry at position - 1 is removed (position 3
    // removes index 2); otherwise the last entry, if any, is dropped. The new items are then
    // appended without sorting.
    if (feedbackList != null) {
      if (isDelete) {
        mFeedBackList.remove(position - 1);
      } else if (getCount() > 0) {
        mFeedBackList.remove(getCount() - 1);
      }
      mFeedBackList.addAll(feedbackList);
      notifyDataSetChanged();
    }
  }

  public class ViewHolder implements View.OnClickListener {
    TextView name;
    ImageView timeStatus;
    TextView userFeedbackText;
    TextView feedbackDate;
    ImageView mCommentImage;

    public ViewHolder(View view) {
      name = (TextView) view.findViewById(R.id.name);
      feedbackDate = (TextView) view.findViewById(R.id.feedback_date);
      userFeedbackText = (TextView) view.findViewById(R.id.feedback_text);
      timeStatus = (ImageView) view.findViewById(R.id.time_status);
      mCommentImage = (ImageView) view.findViewById(R.id.comment_image);

      DisplayMetrics displayMetrics = new DisplayMetrics();
      ((ReportDataActivity) mContext).getWindowManager().getDefaultDisplay()
          .getMetrics(displayMetrics);
      // The comment text starts at 35% of the screen width; on a 1080 px wide screen the start
      // margin is 378 px.
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.setMarginStart((int) (displayMetrics.widthPixels * .35));
      userFeedbackText.setLayoutParams(layoutParams);

      // The comment image is 65% of the screen width wide (702 px on a 1080 px screen) and as tall
      // as the comment_image_size dimension.
      FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
          (int) (displayMetrics.widthPixels * .65), (int) (mContext.getResources()
          .getDimension(R.dimen.comment_image_size)));
      mCommentImage.setLayoutParams(layoutParams1);

      mCommentImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      // Reads the position stored by getView to find the tapped entry, then opens
      // FullImageActivity with a one-item URL list under the IMAGE_URL key.
      String imageUrl = getItem((Integer) view.getTag()).image;
      ArrayList<String> imageLists = new ArrayList<>();
      imageLists.add(imageUrl);

      Intent intent = new Intent(mContext, FullImageActivity.class);
      intent.putStringArrayListExtra(IMAGE_URL, imageLists);

      mContext.startActivity(intent);
    }
  }

  public class AdminViewHolder {
    TextView name;
    ImageView timeStatus;
    TextView adminFeedbackText;
    TextView feedbackDate;
    ImageView mProfileImage;

    public AdminViewHolder(View view) {
      name = (TextView) view.findViewById(R.id.name);
      feedbackDate = (TextView) view.findViewById(R.id.feedback_date);
      adminFeedbackText = (TextView) view.findViewById(R.id.feedback_text);
      mProfileImage = (ImageView) view.findViewById(R.id.user_profile_image);
      timeStatus = (ImageView) view.findViewById(R.id.time_status);

      DisplayMetrics displayMetrics = new DisplayMetrics();
      ((ReportDataActivity) mContext).getWindowManager().getDefaultDisplay()
          .getMetrics(displayMetrics);
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      // Admin text keeps a quarter of the screen width free at its end, which is 270 px on a 1080
      // px screen.
      layoutParams.setMarginEnd(displayMetrics.widthPixels / 4);
      adminFeedbackText.setLayoutParams(layoutParams);
    }
  }
}
