/*
 * Shows one destination, found by area id and destination id in DestinationHelper's loaded data,
 * with its details in a list header and its contacts as the list rows. onCreate builds the header
 * and starts the load. onDataLoaded finds the destination and fills the header; when rating is
 * enabled, it also shows the locally stored review data and asks the server for fresh reviews. A
 * completed review request reloads the local review data, which arrives in onRatingDataLoaded and
 * sets the summary, the user's own rating and whether the rate button is shown.
 */
package com.app.twoway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.twoway.R;
import com.app.twoway.adapter.DestinationAirwayInfoListAdapter;
import com.app.twoway.adapter.ImageViewPagerAdapter;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.destination.DestinationHelper;
import com.app.twoway.database.destination.DestinationRatingHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.DestinationJsonModel;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.TimeUtils;

import java.util.ArrayList;

/**
 * One destination: images, the hotel, airport and transport sections in the server's display
 * order, its contacts, and, when rating is enabled, the review summary with a way to rate the stay.
 */
public class DestinationDetailsActivity extends BaseActivity implements OnDataLoadListener,
        DestinationRatingHelper.RatingDataLoadListener, View.OnClickListener {

    /**
     * Request code for DestinationRatingActivity; only a RESULT_OK from it is acted on.
     */
    private static final int REQUEST_CODE_DESTINATION_RATING = 1011;
    /**
     * mAreaId picks the group. mId picks the destination within it and also serves as the hotel id
     * for reviews.
     */
    private int mAreaId, mId;
    /**
     * Null until onDataLoaded finds a match. onClick checks it, so the rate button does nothing
     * before then.
     */
    private DestinationJsonModel.DestinationObj mDestination;
    private DestinationAirwayInfoListAdapter mContactAdapter;
    /**
     * Holds every detail view. Lookups go through it rather than the activity, because it sits
     * inside the list.
     */
    private View mHeaderView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A submitted review changes the average, so the summary is fetched again.
        if (requestCode == REQUEST_CODE_DESTINATION_RATING && resultCode == RESULT_OK && NetworkUtil.getConnectivity(this, false)) {
            RequestApi.getInstance().getDestinationReviews(this, this, mId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_destination_details);
        initToolbar();
        Bundle bundle = getIntent().getBundleExtra("data");
        mAreaId = bundle.getInt(KEY_AREA_ID);
        mId = bundle.getInt("key_id");

        ListView listView = findViewById(R.id.destination_contact_list);
        mHeaderView = getLayoutInflater().inflate(R.layout.layout_destination_details_header, listView, false);
        // The header is added before the adapter and made unselectable by the false argument. It
        // scrolls with the contacts, and taps on it are not treated as item clicks.
        listView.addHeaderView(mHeaderView, null, false);
        mContactAdapter = new DestinationAirwayInfoListAdapter(this);
        listView.setAdapter(mContactAdapter);
        mHeaderView.findViewById(R.id.destination_rate_button).setOnClickListener(this);

        // The header stays unfilled until the data arrives in onDataLoaded.
        DestinationHelper.getInstance(this).loadData(this);
    }

    @Override
    public void onDataLoaded(String name) {
        DestinationJsonModel.DestinationGroup area = DestinationHelper.getInstance(this).getAreaList().getByKey(mAreaId);
        if (area != null && area.destination != null && area.destination.updated != null) {
            // The loop keeps going after a match, so if ids repeat, the last match wins.
            for (DestinationJsonModel.DestinationObj destination : area.destination.updated) {
                if (destination.id == mId) {
                    mDestination = destination;
                }
            }
        }
        // A missing area, missing list or unknown id all end here with an alert instead of an
        // empty screen.
        if (mDestination == null) {
            showAlertDialogLikeIos(getString(R.string.alert), getString(R.string.content_not_available), true, false);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("item_name", mDestination.hotel_name);
        eventAnalytic(bundle, "destination_viewed");
        showDestination();

        // When rating is off, the rating block keeps its layout state. When it is on, local data
        // is shown first, and a successful request later reloads it through onRequestCompleted.
        if (AppPreference.getInstance(this).getIsRatingEnabled()) {
            mHeaderView.findViewById(R.id.layout_destination_rating).setVisibility(View.VISIBLE);
            DestinationRatingHelper.getInstance(this).loadDestinationReviewData(this, mId);
            if (NetworkUtil.getConnectivity(this, false)) {
                RequestApi.getInstance().getDestinationReviews(this, this, mId);
            }
        }
    }

    private void showDestination() {
        setTitle(mDestination.airport_city);
        setDetailText(R.id.destination_hotel_name, mDestination.hotel_name);
        setDetailText(R.id.destination_hotel_address, mDestination.hotel_address);
        setDetailText(R.id.destination_hotel_info, mDestination.hotel_info);
        setDetailText(R.id.destination_special_offers, mDestination.special_offers);
        setDetailText(R.id.destination_temporary_info, mDestination.temporary_info);
        setDetailText(R.id.destination_airport_name, mDestination.airport_name);
        setDetailText(R.id.destination_airport_code, mDestination.airport_code);
        setDetailText(R.id.destination_airport_info, mDestination.airport_info);
        setDetailText(R.id.destination_routing_info, mDestination.routing_info);
        setDetailText(R.id.destination_transport_name, mDestination.transport_name);
        setDetailText(R.id.destination_transport_info, mDestination.transport_info);
        // A section hides when its name is empty; the transport section stays if either its name
        // or its info is set.
        mHeaderView.findViewById(R.id.layout_destination_hotel).setVisibility(TextUtils.isEmpty(mDestination.hotel_name) ? View.GONE : View.VISIBLE);
        mHeaderView.findViewById(R.id.layout_destination_airport).setVisibility(TextUtils.isEmpty(mDestination.airport_name) ? View.GONE : View.VISIBLE);
        mHeaderView.findViewById(R.id.layout_destination_transport).setVisibility(
                TextUtils.isEmpty(mDestination.transport_name) && TextUtils.isEmpty(mDestination.transport_info) ? View.GONE : View.VISIBLE);

        // Each section carries its display_seq key as tag; moving them to the end in that order
        // gives the server's order.
        LinearLayout sections = mHeaderView.findViewById(R.id.layout_destination_sections);
        if (mDestination.display_seq != null) {
            for (String key : mDestination.display_seq) {
                // Keys with no tagged view are skipped, and sections not named in display_seq stay
                // ahead of the moved ones. For example, sections tagged A, B, C with display_seq
                // ["C", "A"] end up in the order B, C, A.
                View section = sections.findViewWithTag(key);
                if (section != null) {
                    sections.removeView(section);
                    sections.addView(section);
                }
            }
        }

        ArrayList<String> images = new ArrayList<>();
        // Up to six images are collected in this fixed order, and empty ones are dropped. With
        // none left, the pager keeps its layout state.
        for (String image : new String[]{mDestination.hotel_image1, mDestination.hotel_image2, mDestination.airport_image1,
                mDestination.airport_image2, mDestination.transport_image1, mDestination.transport_image2}) {
            if (!TextUtils.isEmpty(image)) {
                images.add(image);
            }
        }
        if (images.size() > 0) {
            ViewPager imagePager = mHeaderView.findViewById(R.id.destination_image_pager);
            imagePager.setAdapter(new ImageViewPagerAdapter(this, images));
            imagePager.setVisibility(View.VISIBLE);
        }

        // A destination without contacts gets an empty list, which clears the adapter and hides
        // the contacts title.
        ArrayList<DestinationJsonModel.DestinationContactObj> contacts = new ArrayList<>();
        if (mDestination.destinationContacts != null && mDestination.destinationContacts.updated != null) {
            contacts = mDestination.destinationContacts.updated;
        }
        mContactAdapter.onDataChanged(contacts);
        mHeaderView.findViewById(R.id.destination_contacts_title).setVisibility(contacts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void setDetailText(int viewId, String text) {
        TextView textView = mHeaderView.findViewById(viewId);
        textView.setText(text);
        // Empty or null text also hides the view, so unset fields take no space.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRatingDataLoaded(DestinationJsonModel.Review review) {
        TextView summary = mHeaderView.findViewById(R.id.destination_rating_summary);
        // Fills the format with the average rating and the review count; the summary is hidden
        // when the count is zero.
        summary.setText(String.format(getString(R.string.destination_rating_summary), review.rating, review.review_count));
        summary.setVisibility(review.review_count > 0 ? View.VISIBLE : View.GONE);

        // An empty rating or "0" counts as the user having no rating of their own.
        boolean hasOwnRating = review.ownreviews != null && !TextUtils.isEmpty(review.ownreviews.rating) && !"0".equals(review.ownreviews.rating);
        TextView ownRating = mHeaderView.findViewById(R.id.destination_own_rating);
        ownRating.setVisibility(hasOwnRating ? View.VISIBLE : View.GONE);
        // Without an own rating, this preference alone decides whether the rate button is shown.
        boolean canRate = AppPreference.getInstance(this).getCanUserReview();
        if (hasOwnRating) {
            ownRating.setText(String.format(getString(R.string.destination_own_rating), review.ownreviews.rating));
            // A stay can be rated again only once the configured delay days have passed since the
            // user's last rating.
            long ratedOn = 0;
            // If updated_on is not a number, ratedOn stays 0 and is passed on unchanged.
            try {
                ratedOn = Long.parseLong(review.ownreviews.updated_on);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            canRate = canRate && TimeUtils.getDaysPassed(ratedOn, this) >= 0;
        }
        mHeaderView.findViewById(R.id.destination_rate_button).setVisibility(canRate ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.destination_rate_button && mDestination != null) {
            Bundle bundle = new Bundle();
            // The hotel id sent to the rating screen is this destination's id.
            bundle.putInt("key_hotel_id", mId);
            if (!TextUtils.isEmpty(mDestination.hotel_image1)) {
                bundle.putString(KEY_HOTEL_IMAGE, mDestination.hotel_image1);
            }
            bundle.putString(KEY_HOTEL_NAME, mDestination.hotel_name);
            switchActivityForResult(DestinationRatingActivity.class, bundle, REQUEST_CODE_DESTINATION_RATING);
        }
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        // Only the review request is handled. Its data is then read back through
        // DestinationRatingHelper, with this screen as the listener.
        if (task.getTag().toString().equalsIgnoreCase(GET_DESTINATION_REVIEW_TAG)) {
            DestinationRatingHelper.getInstance(this).loadDestinationReviewData(this, mId);
        }
    }
}
