/*
 * Shows the user's favourited newsletters, events, journals and report entries in a vertical list
 * backed by the FavouritesHelper singleton. Loading is asynchronous: onActivityCreated builds the
 * views and adapter and starts the load with this fragment as listener, and onDataLoaded then
 * swaps the spinner for either the list or the empty view. Tapping a row opens the matching detail
 * screen for a result, and an OK result from any of them reloads the list. Unfavouriting a row
 * updates local state and the adapter before posting the change to the server, and attendEvent
 * follows the same local-then-remote order for an event's attend status.
 */
package com.app.twoway.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.activity.EventActivity;
import com.app.twoway.activity.JournalDetailActivity;
import com.app.twoway.activity.NewsletterDetailActivity;
import com.app.twoway.activity.ReportDataActivity;
import com.app.twoway.adapter.FavouritesAdapter;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.events.EventsHelper;
import com.app.twoway.database.favourites.FavouritesHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.listener.OnFavouriteItemClickListener;
import com.app.twoway.listener.OnItemClickRecyclerView;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.EventJsonModel;
import com.app.twoway.object.FavouriteApiDataModel;
import com.app.twoway.object.FavouritesModel;
import com.app.twoway.object.JournalsJsonModel;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.NewsLettersJsonModel;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.views.DividerItemDecorationV3;

import java.util.ArrayList;

import org.json.JSONArray;

public class FavouritesFragment extends BaseFragment implements OnItemClickRecyclerView, OnDataLoadListener, OnFavouriteItemClickListener, AppRequest {

    private RecyclerView mRecyclerViewFavourites;
    private TextView mEmptyTextView;
    private ProgressBar mProgressBar;
    /**
     * Obtained in onActivityCreated and null before that, which is why onActivityResult and
     * onDataLoaded check it before use.
     */
    private FavouritesHelper mFavouritesHelper;
    private FavouritesAdapter mFavouritesAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return triggers a reload; a cancelled detail screen leaves the list
        // unchanged.
        if (Activity.RESULT_OK == resultCode) {
            // Request codes of the newsletter, journal, report data and event detail screens
            switch (requestCode) {
                case 1244:
                case 1243:
                case 1235:
                case REQUEST_CODE_EVENT_ACTIVITY:
                    if (mFavouritesHelper != null) {
                        mFavouritesHelper.loadData(this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restartApp();
        return inflater.inflate(R.layout.fragment_favourites, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        setTitle(getString(R.string.favorites));
        // Views and adapter must exist before loadData runs, because its callback onDataLoaded
        // writes to the progress bar, adapter and empty view; the spinner shown next stays visible
        // until that callback hides it.
        initViews();
        mProgressBar.setVisibility(View.VISIBLE);
        mFavouritesHelper = FavouritesHelper.getInstance(getActivity());
        mFavouritesHelper.loadData(this);
    }

    private void initViews() {
        mEmptyTextView = (TextView) findView(R.id.empty_view);
        mProgressBar = (ProgressBar) findView(R.id.progress_bar);
        mRecyclerViewFavourites = (RecyclerView) findView(R.id.recyclerview_favourites);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRecyclerViewFavourites.setLayoutManager(layoutManager);

        DividerItemDecorationV3 dividerItemDecoration = new DividerItemDecorationV3(getActivity(), R.color.divider_listing_item_color, R.dimen.dp_1);
        mRecyclerViewFavourites.addItemDecoration(dividerItemDecoration);

        // The fragment is passed as each of the three listener arguments, so the adapter's row
        // taps and favourite taps come back to this class.
        mFavouritesAdapter = new FavouritesAdapter(getActivity(), this, this, this);
        mRecyclerViewFavourites.setAdapter(mFavouritesAdapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (mFavouritesAdapter != null) {
            FavouritesModel favouritesModel = mFavouritesAdapter.getItem(position);
            if (favouritesModel != null) {
                // Each model subtype chooses its own detail activity and request code, and those
                // codes are the ones matched in onActivityResult. Newsletters, events and journals
                // pass their id and documents, while report entries pass id and has_info_screen
                // instead. An item matching none of the four types opens nothing.
                if (favouritesModel instanceof NewsLettersJsonModel.NewsLetter) {
                    Intent intent = new Intent(getActivity(), NewsletterDetailActivity.class);
                    intent.putExtra("key_id", ((NewsLettersJsonModel.NewsLetter) favouritesModel).id);
                    intent.putExtra("documents_list", ((NewsLettersJsonModel.NewsLetter) favouritesModel).documents);
                    startActivityForResult(intent, 1244);
                    getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
                } else if (favouritesModel instanceof EventJsonModel.Event) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_id", ((EventJsonModel.Event) favouritesModel).id);
                    bundle.putString("documents_list", ((EventJsonModel.Event) favouritesModel).documents);
                    switchActivityForResultWithData(EventActivity.class, bundle, REQUEST_CODE_EVENT_ACTIVITY);
                    getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
                } else if (favouritesModel instanceof JournalsJsonModel.JournalObject) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_id", ((JournalsJsonModel.JournalObject) favouritesModel).id);
                    bundle.putString("documents_list", ((JournalsJsonModel.JournalObject) favouritesModel).documents);
                    switchActivityForResultWithData(JournalDetailActivity.class, bundle, 1243);
                    getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
                } else if (favouritesModel instanceof JsonModels.UpdatedObject) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_id", ((JsonModels.UpdatedObject) favouritesModel).id);
                    bundle.putInt("hasinfoscreen", ((JsonModels.UpdatedObject) favouritesModel).has_info_screen);
                    switchActivityForResultWithData(ReportDataActivity.class, bundle, 1235);
                    getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
                }
            }
        }
    }

    @Override
    public void onDataLoaded(String type) {
        // Load results of any other type reported to this listener are ignored.
        if (type.equals("favourites")) {
            if (mFavouritesHelper != null) {
                ArrayList<FavouritesModel> favouritesModels = mFavouritesHelper.getFavouritesList();
                mProgressBar.setVisibility(View.GONE);
                // A null or empty list hides the RecyclerView and shows the empty view; the
                // adapter is refreshed only when there is at least one item.
                if (favouritesModels != null && favouritesModels.size() > 0) {
                    mFavouritesAdapter.onDataChanged(favouritesModels);
                    mEmptyTextView.setVisibility(View.GONE);
                    mRecyclerViewFavourites.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerViewFavourites.setVisibility(View.GONE);
                    mEmptyTextView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sets the empty view's visibility directly without looking at the list, so the caller decides
     * whether the list counts as empty.
     */
    public void handleEmptyCase(int visibility) {
        mEmptyTextView.setVisibility(visibility);
    }

    @Override
    public void onFavouriteItemClick(int position) {
        if (mFavouritesAdapter != null) {
            FavouritesModel favouritesModel = mFavouritesAdapter.getItem(position);
            if (favouritesModel != null) {
                // One timestamp is shared by the local update and the server payload, so both
                // record the same change time.
                long timeInSeconds = TimeUtils.getGMTCurrentTimeInSeconds();
                int type = -1, typeId = -1;

                // The row is removed locally before the server call, so the list changes at once;
                // the request callbacks at the end of this class do nothing with the outcome.
                updateFavouriteItemsDatabase(favouritesModel, timeInSeconds, position);

                // Maps the model subtype to the numeric API type: newsletter 1, event 2, journal
                // 3, report entry 4. If no branch matches, type and typeId both stay -1 and are
                // still sent.
                if (favouritesModel instanceof NewsLettersJsonModel.NewsLetter) {
                    type = 1;
                    typeId = ((NewsLettersJsonModel.NewsLetter) favouritesModel).id;
                } else if (favouritesModel instanceof JournalsJsonModel.JournalObject) {
                    type = 3;
                    typeId = ((JournalsJsonModel.JournalObject) favouritesModel).id;
                } else if (favouritesModel instanceof EventJsonModel.Event) {
                    type = 2;
                    typeId = ((EventJsonModel.Event) favouritesModel).id;
                } else if (favouritesModel instanceof JsonModels.UpdatedObject) {
                    type = 4;
                    typeId = ((JsonModels.UpdatedObject) favouritesModel).id;
                }
                ArrayList<FavouriteApiDataModel> favouriteApiDataModels = new ArrayList<>();
                // isFavourite is read after updateFavouriteItemsDatabase has run, so the payload
                // carries the flag as the local update left it.
                FavouriteApiDataModel favouriteApiDataModel = UtilityFunctions.prepareFavouriteApiData(type, typeId, timeInSeconds, favouritesModel.isFavourite);
                favouriteApiDataModels.add(favouriteApiDataModel);
                UtilityFunctions.markItemsFavouriteStatusOnServer(this, getActivity(), favouriteApiDataModels, position);
            }
        }
    }

    /**
     * The helper's list and the adapter's list are both trimmed at the same position, so they must
     * hold items in the same order for later positions to keep matching.
     */
    private void updateFavouriteItemsDatabase(FavouritesModel favouritesModel, long timeInSeconds, int position) {
        mFavouritesHelper.updateFavouriteStatus(favouritesModel, timeInSeconds, 1);
        mFavouritesHelper.updateFavouriteList(position);
        mFavouritesAdapter.removeItemFromFavouriteList(position);
    }

    /**
     * Records an attend status for the event at adapter position eventIdPos; rows that are not
     * events are ignored. statusCode 1, 2 or 3 becomes the string stored and sent, while any other
     * code leaves the status empty and the status array without an entry, yet the remaining steps
     * still run.
     */
    public void attendEvent(int statusCode, int eventIdPos) {
        FavouritesModel favouritesModel = mFavouritesAdapter.getItem(eventIdPos);
        if (favouritesModel instanceof EventJsonModel.Event) {
            EventJsonModel.Event event = (EventJsonModel.Event) favouritesModel;
            int eventId = event.id;
            String ATTEND_STATUS = "";
            JSONArray statusArray = new JSONArray();
            JSONArray eventIdsArray = new JSONArray();
            // The API takes parallel JSON arrays of ids and statuses, one string element each
            // here; for example event 42 with statusCode 2 posts ["42"] and ["2"].
            eventIdsArray.put(String.valueOf(eventId));

            switch (statusCode) {
                case 1:
                    ATTEND_STATUS = "1";
                    statusArray.put("1");
                    break;
                case 2:
                    ATTEND_STATUS = "2";
                    statusArray.put("2");
                    break;
                case 3:
                    ATTEND_STATUS = "3";
                    statusArray.put("3");
                    break;
            }

            // The local record with its pending auto-submit marker is written before any network
            // attempt, so it exists whether or not a request is made.
            EventsHelper.getInstance(getActivity()).markAsEventAttend(event, ATTEND_STATUS, "PENDING AUTO SUBMIT");
            if (NetworkUtil.getConnectivity(getActivity(), false)) {
                RequestApi.getInstance().postEventAttendStatus(this, getActivity(), statusArray, eventIdsArray, eventIdPos);
            } else {
                // Offline, no request is made; only this preference flag notes that an attend
                // status is waiting to be submitted.
                AppPreference.getInstance(getActivity()).setIsOfflineSumbitEventAttendStatus(true);
            }

            // Both the helper's list entry and the adapter's model receive the new status, then
            // only that one row is redrawn.
            mFavouritesHelper.updateFavouriteListForEvent(eventIdPos, ATTEND_STATUS);
            ((EventJsonModel.Event) favouritesModel).rsvp_status = ATTEND_STATUS;
            notifyItemChangedInAdapter(eventIdPos);
        }
    }

    private void notifyItemChangedInAdapter(int eventIdPos) {
        if (mFavouritesAdapter != null) {
            mFavouritesAdapter.notifyItemChanged(eventIdPos);
        }
    }

    @Override
    public void updatedFragment(String title) {

    }

    /**
     * These request callbacks are empty, so the outcome of the favourite and attend posts has no
     * effect on this screen.
     */
    @Override
    public <T> void onRequestStarted(BaseTask<T> baseTask) {

    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> baseTask) {

    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> baseTask) {

    }
}
