/*
 * Shows the destinations of one area, chosen by the id passed in the launching intent, with a
 * search box that filters the list through the adapter's filter. The area's destinations are
 * looked up in the DestinationHelper area list, once right away with whatever the helper already
 * holds and again whenever the helper reports its data loaded. Tapping an entry opens the details
 * screen with both the area id and the destination id. Keyboard visibility events and the search
 * header's cross and cancel controls toggle the cancel label, the clear icon and focus, and the
 * keyboard listener is removed when the activity is destroyed.
 */
package com.app.twoway.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.twoway.FlavorConstant;
import com.app.twoway.R;
import com.app.twoway.TwoWayApp;
import com.app.twoway.adapter.DestinationListAdapter;
import com.app.twoway.data.APP;
import com.app.twoway.database.destination.DestinationHelper;
import com.app.twoway.listener.KeyboardVisibilityEventListener;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.DestinationJsonModel;
import com.app.twoway.util.KeyboardVisibilityEvent;

/*********************************************************************
 *   DestinationActivity shows the list                              *
 *   on the basis of area selection                                  *
 *********************************************************************/

public class DestinationActivity extends BaseActivity implements OnDataLoadListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private DestinationListAdapter mDestinationListAdapter;
    private DestinationHelper mHelper;
    private ImageView mImageViewCross;
    private TextView mCancel;
    private EditText mSearchView;
    private TextView mNoResultFoundTextView;
    /**
     * Area id from the "key_id" extra; stays 0 when no bundle was passed and is used as the area
     * lookup key and forwarded to the details screen.
     */
    private int mId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.fragment_destination);
        initToolbar();
        initViews();
        mHelper = DestinationHelper.getInstance(this);
        // The helper load calls back onDataLoaded later, which refreshes the list with this
        // area's destinations.
        mHelper.loadData(this);

        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle != null) {
            mId = bundle.getInt("key_id");
            // For the IS_FIA, IS_FFI, IS_FVFI and IS_2WAY flavors the area name goes through
            // getIcelandicName before becoming the title; other flavors use it unchanged.
            if (FlavorConstant.CURRENT_APP != APP.IS_FIA && FlavorConstant.CURRENT_APP != APP.IS_FFI &&
                    FlavorConstant.CURRENT_APP != APP.IS_FVFI && FlavorConstant.CURRENT_APP != APP.IS_2WAY) {
                setTitle(bundle.getString("name"));
            } else {
                setTitle(getIcelandicName(bundle.getString("name")));
            }
            // Fills the list immediately from already-loaded data, so the list is not empty while
            // waiting for onDataLoaded.
            showAreaDestinations();
        }
    }

    private void showAreaDestinations() {
        // Each level may be absent, so the adapter is only updated when the group, its destination
        // object and its updated list all exist; otherwise the list keeps its current contents.
        DestinationJsonModel.DestinationGroup destinationGroup = DestinationHelper.getInstance(this).getAreaList().getByKey(mId);
        if (destinationGroup != null) {
            if (destinationGroup.destination != null) {
                if (destinationGroup.destination.updated != null) {
                    mDestinationListAdapter.onDataSetChanged(destinationGroup.destination.updated);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Bundle bundle = new Bundle();
        bundle.putInt("key_area_id", mId);
        // The id comes from the adapter item at the clicked position, which reflects any active
        // search filter.
        bundle.putInt("key_id", mDestinationListAdapter.getItem(position).id);
        switchActivityWithData(DestinationDetailsActivity.class, bundle);
    }

    private void initViews() {
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_list);
        // Pull-to-refresh is disabled here; the list only changes through helper loads and search
        // filtering.
        swipeLayout.setEnabled(false);

        ListView mListView = (ListView) findViewById(R.id.list);
        // Created with no data; content arrives later through onDataSetChanged in
        // showAreaDestinations.
        mDestinationListAdapter = new DestinationListAdapter(this, null, this, true);
        mListView.setEmptyView(findViewById(R.id.empty_view));
        mListView.setOnItemClickListener(this);
        mNoResultFoundTextView = (TextView) findViewById(R.id.no_result_found);
        View searchViewHeader = findViewById(R.id.layout_search_view_header);
        searchViewHeader.setVisibility(View.VISIBLE);
        mImageViewCross = (ImageView) searchViewHeader.findViewById(R.id.img_view_cross);
        mCancel = (TextView) searchViewHeader.findViewById(R.id.cancel_text);
        mSearchView = (EditText) searchViewHeader.findViewById(R.id.edit_text_search);
        mImageViewCross.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing search on the keyboard only hides it and dims the cancel label;
                // filtering already happens as the text changes.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyBoard();
                    changeCancelTextColor(R.color.black_50_percent_opacity);
                }
                return false;
            }
        });

        mSearchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence constraint, int start, int before, int count) {
                // The clear icon is shown only while there is text, and any non-null text,
                // including an empty string, is passed to the filter so clearing the box restores
                // the full list.
                if (TextUtils.isEmpty(constraint)) {
                    mImageViewCross.setVisibility(View.INVISIBLE);
                } else {
                    mImageViewCross.setVisibility(View.VISIBLE);
                    mDestinationListAdapter.getFilter().filter(constraint);
                }

                if (constraint != null) {
                    mDestinationListAdapter.getFilter().filter(constraint);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
        });

        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen, int visibleHeight) {
                        // When the keyboard opens, the cancel label turns black and becomes
                        // visible; when it closes, the search box loses focus but any filter text
                        // stays.
                        if (isOpen) {
                            changeCancelTextColor(R.color.black);
                            mCancel.setVisibility(View.VISIBLE);
                            mSearchView.setFocusable(true);
                        } else {
                            mSearchView.clearFocus();
                        }
                    }
                });

        mListView.setAdapter(mDestinationListAdapter);
    }

    /**
     * Replaces the whole name with the matching plain area string when it contains one of the *_1
     * strings, checked in a fixed order where the first match wins, e.g. a name containing the
     * europe_1 text becomes the europe text; a name matching none is returned unchanged.
     */
    private String getIcelandicName(String textString) {

        if (textString.contains(getResources().getString(R.string.australia_1)))
            textString = getResources().getString(R.string.australia);
        else if (textString.contains(getResources().getString(R.string.europe_1)))
            textString = getResources().getString(R.string.europe);
        else if (textString.contains(getResources().getString(R.string.north_america_1)))
            textString = getResources().getString(R.string.north_america);
        else if (textString.contains(getResources().getString(R.string.south_america_1)))
            textString = getResources().getString(R.string.south_america);
        else if (textString.contains(getResources().getString(R.string.asia_1)))
            textString = getResources().getString(R.string.asia);
        else if (textString.contains(getResources().getString(R.string.africa_1)))
            textString = getResources().getString(R.string.africa);
        else if (textString.contains(getResources().getString(R.string.middle_east_1)))
            textString = getResources().getString(R.string.middle_east);

        return textString;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_view_cross:
                // The cross clears the text but keeps the cancel label and focus so the user can
                // type a new search right away.
                mCancel.setVisibility(View.VISIBLE);
                mSearchView.setFocusable(true);
                mSearchView.requestFocus();
                mImageViewCross.setVisibility(View.INVISIBLE);
                mSearchView.setText("");
                mDestinationListAdapter.getFilter().filter("");
                break;
            case R.id.cancel_text:
                // Cancel ends searching entirely: both controls are hidden, the filter is reset to
                // show all destinations, and the keyboard is closed.
                mCancel.setVisibility(View.GONE);
                mImageViewCross.setVisibility(View.GONE);
                mSearchView.setText("");
                mDestinationListAdapter.getFilter().filter("");
                hideKeyBoard();
                break;
        }
    }

    @Override
    public void onDataLoaded(String dbTag) {
        // Re-reads the area after the helper load so the list reflects freshly loaded data.
        showAreaDestinations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener set up in initViews so keyboard events no longer reach this
        // destroyed activity.
        KeyboardVisibilityEvent.removeListener(this);
    }

    private void changeCancelTextColor(int color) {
        if (mCancel != null) {
            // The color argument is a color resource id, resolved against the application context.
            mCancel.setTextColor(ContextCompat.getColor(TwoWayApp.getApp(), color));
        }
    }

    /**
     * Shows or hides the no-results label for callers outside this class.
     */
    public void setNoResultFoundVisibility(boolean isVisible) {
        mNoResultFoundTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
