/*
 * Binds the shared widgets of a list row and gives a RecyclerView adapter helpers to call while
 * binding each item: attachment count, feed image, favourite star, newsletter label, read or
 * survey dot, event clock icon and a mark checkbox. The constructor looks up each view once from
 * the inflated row. After that the helpers only change visibility, text and drawables on those
 * fields. Rows are recycled, so each helper sets both the shown and the hidden state, and a reused
 * row does not keep the previous item's look.
 */
package com.app.twoway.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.object.FavouritesModel;
import com.app.twoway.object.JsonModels;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.views.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class BaseViewHolder extends RecyclerView.ViewHolder implements AppConstant {

    /**
     * These fields are public so adapters can fill other row content directly. A field is null if
     * the row layout lacks the matching id, and any helper that touches it would then throw.
     */
    public LinearLayout layoutNewsFeedItem;
    public TextView label, feedsDate, title, issue_highlight, attachment, description;
    public View verticalDivider;
    public CardView cardViewImageFeeds;
    public LinearLayout layoutBottomData;
    public ImageView imageViewFeeds, imageViewStar;
    public CircleImageView readUnreadImageView;
    public ImageView imageviewEventLocation,markUnmarkImageView;


    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        layoutNewsFeedItem = itemView.findViewById(R.id.linear_layout_news_feed_item);
        label = itemView.findViewById(R.id.textview_feeds_label);
        title = itemView.findViewById(R.id.textview_feeds_title);
        issue_highlight = itemView.findViewById(R.id.textview_feeds_issue_highlight);
        attachment = itemView.findViewById(R.id.textview_feeds_attachment);
        description = itemView.findViewById(R.id.textview_description);
        feedsDate = itemView.findViewById(R.id.textview_feeds_date);
        cardViewImageFeeds = itemView.findViewById(R.id.cardview_image_feeds);
        imageViewFeeds = itemView.findViewById(R.id.imageview_news_feed);
        imageViewStar = itemView.findViewById(R.id.imageview_star);
        readUnreadImageView = itemView.findViewById(R.id.unreade_item_view);
        markUnmarkImageView = itemView.findViewById(R.id.image_view_mark_unmark);
        verticalDivider = itemView.findViewById(R.id.view_vertical_divider);
        imageviewEventLocation = itemView.findViewById(R.id.imageview_event_location);
        layoutBottomData = itemView.findViewById(R.id.layout_bottom_data);
    }


    /**
     * Shows the attachment count only when the comma-separated documents field is non-empty and
     * UtilityFunctions.getFinalDocList returns at least one entry. A null or empty field, or an
     * empty list, hides the count and its divider.
     */
    public void checkForAttachment(ParentObJ parentObJ, Context context) {
        if (!TextUtils.isEmpty(parentObJ.documents)) {
            ArrayList<String> list = UtilityFunctions.getFinalDocList(parentObJ.documents.split(","), context);
            if (list.size() > 0) {
                String string;
                if (list.size() == 1)
                    string = context.getString(R.string.single_attachment);
                else
                    string = context.getString(R.string.attachment);
                // The count is passed as a String, so the resource placeholder must accept a
                // string. With three documents the plural resource is formatted with "3"; with one
                // document the singular resource is used.
                String noOfAttachment = String.format(string, String.valueOf(list.size()));
                attachment.setText(noOfAttachment);
                changeStateForAttachment(0);
            } else {
                changeStateForAttachment(8);
            }
        } else {
            changeStateForAttachment(8);
        }
    }

    /**
     * 0 and 8 are View.VISIBLE and View.GONE; the divider and the count always change together.
     */
    private void changeStateForAttachment(int state) {
        verticalDivider.setVisibility(state);
        attachment.setVisibility(state);
    }


    /**
     * Loads the image and shows its card only for a non-empty URL; otherwise the whole card is
     * gone.
     */
    public void checkForImage(String imgBaseLocation, String imgURL, DisplayImageOptions imageOptions) {
        if (!TextUtils.isEmpty(imgURL)) {
            UtilityFunctions.displayImage(imageViewFeeds, imgBaseLocation, imgURL, imageOptions);
            changeStateForImage(0);
        } else {
            changeStateForImage(8);
        }

    }

    private void changeStateForImage(int state) {
        cardViewImageFeeds.setVisibility(state);
    }


    /**
     * Only isFavourite equal to 1 gives the yellow star; 0 or any other value gives the plain
     * star.
     */
    public void checkForFavourite(FavouritesModel favData) {
        if (favData.isFavourite == 1) {
            imageViewStar.setImageResource(R.drawable.ic_star_yellow_v3);
        } else {
            imageViewStar.setImageResource(R.drawable.ic_star_v3);
        }
    }


    public void setLabelForNewsletter(ParentObJ parentObJ, Context context) {
        UtilityFunctions.setLabelTextForNewsletter(parentObJ, context, label);
    }


    /**
     * To show read/unread status
     */
    public void checkForSurveyState(JsonModels.SurveyObj surveyObj) {
        // The dot shows only for a survey that is not completed, not expired and not started; any
        // one of those hides it.
        if (surveyObj.is_completed != 1 && !surveyObj.isExpired  &&  surveyObj.is_started != 1) {
            readUnreadImageView.setVisibility(View.VISIBLE);
        }
        else  {
            readUnreadImageView.setVisibility(View.GONE);
        }
    }

    /**
     * read_status 1 hides the dot; any other value, such as 0, shows it as unread.
     */
    public void checkForReadUnread(ParentObJ parentObJ) {
        if (parentObJ.read_status == 1)
            readUnreadImageView.setVisibility(View.GONE);
        else
            readUnreadImageView.setVisibility(View.VISIBLE);
    }

    public void setVisibilityForReadUnread(int state) {
        readUnreadImageView.setVisibility(state);
    }


    public void setLeftDrawableForEvent(Context context) {
        // Puts the clock drawable at the left of the date text at its intrinsic size and sets the
        // other three sides to null.
        feedsDate.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_clock_listing_v3), null, null, null);

    }

    /**
     * The icon is set whether or not the view is shown, so it always matches isChecked for the
     * bound item.
     */
    public void checkForMarkUnmark(boolean isMarkUnmarkVisible, ParentObJ parentObJ) {
        markUnmarkImageView.setVisibility(isMarkUnmarkVisible?View.VISIBLE:View.GONE);
        markUnmarkImageView.setImageResource(parentObJ.isChecked?R.drawable.ic_checked_v3:R.drawable.ic_unchecked_grey_v3);
    }



}
