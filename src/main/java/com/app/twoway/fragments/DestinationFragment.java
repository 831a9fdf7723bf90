/*
 * Shows destinations as a list that switches between continent groups and a flat, searchable list
 * of destinations, and opens the matching screen when a row is tapped. On start it binds the
 * views, asks the shared DestinationHelper to load cached data with this fragment as the listener,
 * and, when online, requests destination settings from the network. Each time cached data arrives,
 * or the user pulls to refresh, it asks the network for the destination list, passing the helper's
 * timestamp. The isLoading flag allows only one such list request at a time and is cleared when
 * that request completes or fails. The isGridIcon flag selects which adapter the list view shows,
 * the toolbar label, and how a tap is handled.
 */
package com.app.twoway.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.twoway.R;
import com.app.twoway.TwoWayApp;
import com.app.twoway.activity.DestinationActivity;
import com.app.twoway.activity.DestinationDetailsActivity;
import com.app.twoway.adapter.ContinentListAdapter;
import com.app.twoway.adapter.DestinationListAdapter;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.data.NavListStringData;
import com.app.twoway.database.destination.DestinationHelper;
import com.app.twoway.listener.KeyboardVisibilityEventListener;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.DestinationJsonModel;
import com.app.twoway.util.KeyboardVisibilityEvent;
import com.app.twoway.util.NetworkUtil;

/**
 * A Fragment implementation to show Destination list
 * Implements
 * {@link android.widget.AdapterView.OnItemClickListener} to handle click event of {@link android.widget.ListView}
 * {@link OnDataLoadListener} to handle callback of {@link DestinationHelper}
 * {@link androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener} to handle onRefresh event.
 * {@link AppRequest} to handle response or failure get from network call on callback.
 */
public class DestinationFragment extends BaseFragment implements OnDataLoadListener, SwipeRefreshLayout.OnRefreshListener, AppRequest,
        AdapterView.OnItemClickListener, View.OnClickListener , FirebaseAnalyticsConstant {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    /**
     * Adapter for the continent-grouped view, created in initViews and set on the list first.
     */
    private ContinentListAdapter mContinentListAdapter;
    /**
     * Flat destination adapter, created only on the first switch to the flat view, so it stays
     * null until the toolbar label is tapped once.
     */
    private DestinationListAdapter mDestinationListAdapter;
    private DestinationHelper mHelper;
    /**
     * True while a destination list request is in flight; onDataLoaded and onRefresh skip starting
     * another while it is set.
     */
    private boolean isLoading;
    private TextView mNoResultFoundTextView;
    private TextView mTextShowGroup;
    private View mSearchViewHeader;
    private TextView mCancel;
    private EditText mSearchView;
    private ImageView mImageViewCross;
    /**
     * False while the continent adapter is on the list view, true while the flat destination
     * adapter is shown.
     */
    private boolean isGridIcon=false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the framework does not call onCreateOptionsMenu, and the toolbar label is
        // never shown or updated.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        restartApp();
        // Builds an item_name bundle and sends it to eventAnalytic under the event name
        // destination_screen each time the view is created.
        Bundle bundleFBD = new Bundle();
        bundleFBD.putString("item_name","DESTINATION SCREEN");
        eventAnalytic(bundleFBD,"destination_screen");
        return inflater.inflate(R.layout.fragment_destination, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        String title = NavListStringData.getInstance(getActivity()).getDestinationString();
        setTitle(TextUtils.isEmpty(title)?getString(R.string.destinations):title);
        initToolbarItemViews();
        // Views and the continent adapter must exist before loadData, because onDataLoaded writes
        // straight into mContinentListAdapter.
        initViews();
        mHelper = DestinationHelper.getInstance(getActivity());
        mHelper.loadData(this);

        // Settings are fetched only when connected; the response is handled by the
        // tag_destination_setting branch of onRequestCompleted.
        if(NetworkUtil.getConnectivity(getActivity(), false))
            RequestApi.getInstance().getDestinationSettings(this, getActivity());
    }

    private void initToolbarItemViews() {
        Toolbar toolbar = (Toolbar) findView(R.id.app_bar);
        mTextShowGroup= (TextView) toolbar.findViewById(R.id.textview_toolbar_item1);
        mTextShowGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeListing();
            }
        });
    }

    /**
     * Flips between the two views and then inverts isGridIcon, so the branch taken is based on the
     * view being left. Leaving the flat view resets its adapter, clears the search and hides the
     * search header and keyboard. Entering it creates and fills the adapter on first use and shows
     * the search header.
     */
    private void changeListing() {
          if(isGridIcon){
              mDestinationListAdapter.reset();
              // Setting empty text fires onTextChanged with an empty, non-null value, which calls
              // the filter with an empty string.
              mSearchView.setText("");
              mCancel.setVisibility(View.GONE);
              mListView.setAdapter(mContinentListAdapter);
              changeStateForSearchViewHeader(View.GONE);
              hideKeyBoard(getActivity());

          }else{
              mListView.setAdapter(null);
              // Seeded once with the helper's area list; after that, onRequestCompleted keeps it
              // current.
              if(mDestinationListAdapter ==null){
                  mDestinationListAdapter =new DestinationListAdapter(getActivity(),this,null,false);
                  mDestinationListAdapter.onDataSetChanged(mHelper.getAreaList());
              }
              mListView.setAdapter(mDestinationListAdapter);
              changeStateForSearchViewHeader(View.VISIBLE);


          }

        isGridIcon=!isGridIcon;
        // Invalidating the options menu makes the framework call onCreateOptionsMenu again, which
        // refreshes the toolbar label for the new isGridIcon value.
        getActivity().invalidateOptionsMenu();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mTextShowGroup.setVisibility(View.VISIBLE);
        // With isGridIcon false (continent view) the label reads show_list, and with true it reads
        // show_group.
        mTextShowGroup.setText(getString(!isGridIcon?R.string.show_list:R.string.show_group));
        super.onCreateOptionsMenu(menu, inflater);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onDataLoaded(String requestTag) {
        // Called when data load is completed from cache
        if(getActivity()==null || getView()==null)
            return;
        // Fills the continent view from the cache first, and then starts one network list request
        // when none is running and the device is online.
        mContinentListAdapter.onDataSetChanged(mHelper.getAreaList());
        if(!isLoading && NetworkUtil.getConnectivity(getActivity(), false)){
            isLoading = true;

            if (mHelper != null) {
                RequestApi.getInstance().getDestinationList(this, getActivity(), mHelper!=null?mHelper.getTimeStamp():"0");
            }
        }
    }

    @Override
    public void onRefresh() {
        // Called when user did pull to refresh to refresh data
        // Sends request only when application is connected to internet else
        // hide the SwipeReferesh
        if (!isLoading && NetworkUtil.getConnectivity(getActivity(), false)){
            isLoading = true;

            if (mHelper != null) {
                RequestApi.getInstance().getDestinationList(this, getActivity(), mHelper!=null?mHelper.getTimeStamp():"0");
            }
        }else{
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In the continent view, a tap opens a continent only if it has a destination whose
        // updated list is non-empty. For example, a continent whose updated list has size 0
        // ignores the tap.
        if(!isGridIcon) {
            if (mContinentListAdapter.getItem(position).destination != null && mContinentListAdapter.getItem(position).destination.updated.size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("name", mContinentListAdapter.getItem(position).name);
                bundle.putInt("key_id", mContinentListAdapter.getItem(position).id);
                switchActivityWithData(DestinationActivity.class, bundle);
            }
        }else{
            // In the flat view, the tapped row's area_id and id are passed to the details screen.
            Bundle bundle=new Bundle();
            bundle.putInt("key_area_id",mDestinationListAdapter.getItem(position).area_id);
            bundle.putInt("key_id",mDestinationListAdapter.getItem(position).id);
            switchActivityWithData(DestinationDetailsActivity.class,bundle);
        }

    }


    @Override
    public <T> void onRequestStarted(BaseTask<T> requestTag) {
        // Called when request for data is started from server
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> httpTask) {
        // Called when request for data is completed from server

        if(getActivity()==null || getView()==null)
            return;
        // Runs for both request types, so it also stops a refresh spinner when the settings
        // response arrives.
        mSwipeRefreshLayout.setRefreshing(false);
        if (httpTask.getRequestTag().equalsIgnoreCase("tag_destination_setting")) {
            DestinationJsonModel.DestinationSetting destinationSetting = (DestinationJsonModel.DestinationSetting) httpTask.getResponseObject();
            if (destinationSetting != null && destinationSetting.data!=null) {
                // enable_rating is stored as a boolean: 1 gives true, and any other value, such as
                // 0, gives false.
                AppPreference.getInstance(getActivity()).setIsRatingEnabled(destinationSetting.data.enable_rating == 1);
                AppPreference.getInstance(getActivity()).setShowReviewBelow(destinationSetting.data.des_review_below);
                AppPreference.getInstance(getActivity()).setDelayDays(destinationSetting.data.delay_days);
                AppPreference.getInstance(getActivity()).setReviewTags(destinationSetting.data.review_tags);
            }
        }else{
            // Any response that is not settings is treated as the destination list; both adapters
            // are refreshed from the helper, and the flat adapter only if it has been created.
            mContinentListAdapter.onDataSetChanged(mHelper.getAreaList());
            if (mDestinationListAdapter !=null){
                mDestinationListAdapter.onDataSetChanged(mHelper.getAreaList());
            }
            // Cleared only here, not in the settings branch, because only list requests set
            // isLoading.
            isLoading = false;
        }
    }

    @Override
    public void updatedFragment(String argument) {
        // Do nothing
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> httpTask) {
        // Called when request for data is failed from server
        if(getActivity()==null)
            return;
        // Clearing the flag lets the next cache load or pull-to-refresh start a new list request.
        isLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }


    private void changeStateForSearchViewHeader(int visibility){

        mSearchViewHeader.setVisibility(visibility);


    }

    /**
     * Binds the list, the refresh layout and the search header, and registers the click, text,
     * editor and keyboard listeners. onActivityCreated calls it before any data arrives.
     */
    private void initViews(){
        mSwipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_list);
        mContinentListAdapter = new ContinentListAdapter(getActivity());
        mListView = (ListView) findView(R.id.list);
        mListView.setAdapter(mContinentListAdapter);
        mListView.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mNoResultFoundTextView = (TextView) findView(R.id.no_result_found);

        // for search view
        mSearchViewHeader=findView(R.id.layout_search_view_header);
        mImageViewCross= (ImageView) mSearchViewHeader.findViewById(R.id.img_view_cross);
        mCancel= (TextView)mSearchViewHeader.findViewById(R.id.cancel_text);
        mSearchView= (EditText) mSearchViewHeader.findViewById(R.id.edit_text_search);

        mImageViewCross.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key hides the keyboard and dims the Cancel text to show the search
                // was submitted.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    hideKeyBoard(getActivity());
                    changeCancelTextColor(R.color.black_50_percent_opacity);
                }

                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cross icon appears only while there is text. It is INVISIBLE rather than
                // GONE, so the field does not shift as it toggles.
                if (TextUtils.isEmpty(s)){
                    mImageViewCross.setVisibility(View.INVISIBLE);
                }else{
                    mImageViewCross.setVisibility(View.VISIBLE);
                    mDestinationListAdapter.getFilter().filter(s);
                }
                if (s!=null){
                 mDestinationListAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Opening the keyboard shows Cancel in full black; closing it drops focus from the search
        // field. This listener is removed in onDestroy.
        KeyboardVisibilityEvent.setEventListener(getActivity(), new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen, int heightName) {
                if (isOpen){
                    changeCancelTextColor(R.color.black);
                    mCancel.setVisibility(View.VISIBLE);
                    mSearchView.setFocusable(true);

                }else{
                    mSearchView.clearFocus();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_view_cross:
                // The cross clears the query but keeps the search active: Cancel stays visible and
                // the field regains focus, so the user can type again at once.
                mCancel.setVisibility(View.VISIBLE);
                mSearchView.setFocusable(true);
                mSearchView.requestFocus();
                mImageViewCross.setVisibility(View.INVISIBLE);
                mSearchView.setText("");
                mDestinationListAdapter.getFilter().filter("");
                break;
            // Cancel ends the search: it hides both controls, clears the query, resets the filter
            // and hides the keyboard.
            case R.id.cancel_text:
                mCancel.setVisibility(View.GONE);
                mImageViewCross.setVisibility(View.GONE);
                mSearchView.setText("");
                mDestinationListAdapter.getFilter().filter("");
                hideKeyBoard(getActivity());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener that initViews registered for this activity; this is
        // skipped when the fragment is no longer attached.
        if (getActivity()!=null){
            KeyboardVisibilityEvent.removeListener(getActivity());
        }

    }

    private void changeCancelTextColor(int color){
        if (mCancel!=null){
            // The color is resolved through the application context, so it does not depend on the
            // fragment being attached. The null check skips the call before initViews has bound
            // mCancel.
            mCancel.setTextColor(ContextCompat.getColor(TwoWayApp.getApp(),color));
        }
    }

    public void setNoResultFoundVisibility(boolean shouldShow ){
        // Passing true shows the no-result text (VISIBLE), and false removes it from the layout
        // (GONE).
        mNoResultFoundTextView.setVisibility(shouldShow ?View.VISIBLE:View.GONE);

    }

}
