/*
 * Search screen for one kind of content chosen by "key_class_name": a value of 1 uses the
 * newsletter helper and any other value uses the journal helper. Each text change filters the
 * adapter, which is built on the recent-search list for that kind. Recent searches are kept in
 * preferences as a Gson JSON map from kind to list. They are read in initViews and written back in
 * onDestroy. The current query goes to the front of the list when back is pressed or the keyboard
 * hides, capped at five. A favourite tap updates the local database at once and then sends the
 * status to the server; on success the item's sent status is updated through the same helper.
 */
package com.app.twoway.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.TwoWayApp;
import com.app.twoway.adapter.SearchRecyclerAdapterV3;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.Journals.JournalsHelper;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.database.newsletter.NewsLetterHelper;
import com.app.twoway.listener.KeyboardVisibilityEventListener;
import com.app.twoway.listener.OnFavouriteItemClickListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.object.FavouriteApiDataModel;
import com.app.twoway.util.KeyboardVisibilityEvent;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.views.DividerItemDecorationV3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class SearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher, KeyboardVisibilityEventListener, OnFavouriteItemClickListener, AppRequest {
    private TextView mCancel;
    private ImageView mImageViewCross;
    private EditText mSearchView;
    private TextView mNoResultFoundTextView;
    private int mWhichClass;
    private RecyclerView mRecyclerView;
    private SearchRecyclerAdapterV3 mSearchRecyclerAdapter;
    private ArrayList<String> mRecentSearchArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_search);

        Bundle data=getIntent().getBundleExtra("data");
        // The launching intent must carry the "data" bundle. mWhichClass is set before initViews
        // because both the recent list and the adapter depend on it.
        mWhichClass=data.getInt("key_class_name");
        initViews();
    }

    private void initViews() {
        mImageViewCross = findViewById(R.id.img_view_cross);
        mCancel = findViewById(R.id.cancel_text);
        mSearchView = findViewById(R.id.edit_text_search);
        mSearchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key hides the keyboard and dims Cancel; returning false lets the
                // default editor handling continue.
                if(actionId==EditorInfo.IME_ACTION_DONE){
                    hideKeyBoard();
                    changeCancelTextColor(R.color.black_50_percent_opacity);
                }
                return false;
            }
        });

        mImageViewCross.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mCancel.setVisibility(View.VISIBLE);
        mNoResultFoundTextView = findViewById(R.id.no_result_found);
        mRecentSearchArrayList=new ArrayList<>();
        // The return value is ignored because the method fills mRecentSearchArrayList in place. It
        // must run before the adapter is built, because the adapter receives this same list
        // instance.
        getRecentSearchStringsArrayList();
        mRecyclerView = findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecorationV3 itemDecorator = new DividerItemDecorationV3(this, R.color.divider_newsletter_item_color, R.dimen.dp_1);
        mRecyclerView.addItemDecoration(itemDecorator);
        mSearchRecyclerAdapter = new SearchRecyclerAdapterV3(this,mRecentSearchArrayList ,mWhichClass,this);
        mRecyclerView.setAdapter(mSearchRecyclerAdapter);
        mSearchView.addTextChangedListener(this);
        // Keyboard show and hide events drive onVisibilityChanged and are unregistered in
        // onDestroy.
        KeyboardVisibilityEvent.setEventListener(this,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_view_cross:
                mCancel.setVisibility(View.VISIBLE);
                mImageViewCross.setVisibility(View.INVISIBLE);
                // setText("") also fires onTextChanged, which hides the cross again and filters
                // with the empty text.
                mSearchView.setText("");
                mSearchRecyclerAdapter.getFilter().filter("");
                break;
            case R.id.cancel_text:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The cross is shown only while the field holds text.
        mImageViewCross.setVisibility(TextUtils.isEmpty(s)?View.INVISIBLE:View.VISIBLE);
        mSearchRecyclerAdapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    private ArrayList<String> getRecentSearchStringsArrayList(){
        String value=AppPreference.getInstance(this).getRecentSearchText();
        if(value!=null) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the full generic type, so Gson rebuilds
            // Integer keys and string lists instead of generic maps.
            Type type = new TypeToken<HashMap<Integer,ArrayList<String>>>() {
            }.getType();
            mRecentSearchArrayList.clear();
            // The field list is replaced by the stored list for this kind, and stays empty when
            // that kind has no entry.
            HashMap<Integer,ArrayList<String>> searchHashMap=gson.fromJson(value, type);
            if(searchHashMap.get(mWhichClass)!=null)
            mRecentSearchArrayList.addAll(searchHashMap.get(mWhichClass));
        }
        return mRecentSearchArrayList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving happens here, after any query added by updateRecentSearchList has reached the
        // list.
        setRecentSearchStringsArrayList();
        KeyboardVisibilityEvent.removeListener(this);
    }

    private void setRecentSearchStringsArrayList(){
        String value=AppPreference.getInstance(this).getRecentSearchText();
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<Integer,ArrayList<String>>>(){}.getType();
        HashMap<Integer,ArrayList<String>> searchHashMap;
        if(value==null){
            searchHashMap=new HashMap<>();
        }else{
            // The stored map is read again so that only this kind's entry is replaced and the
            // other kinds' lists are kept.
            searchHashMap=gson.fromJson(value,type);
        }
        searchHashMap.put(mWhichClass,mRecentSearchArrayList);
        AppPreference.getInstance(this).setRecentSearchText(gson.toJson(searchHashMap));
    }

    public void setSearchText(String searchValue){
        if(mSearchView!=null){
            // The value is appended to any existing text rather than replacing it, and this
            // triggers filtering through onTextChanged.
            mSearchView.append(searchValue);
        }
    }

    public void onBackPressed() {
        updateRecentSearchList();
        super.onBackPressed();
    }

    private void updateRecentSearchList() {
        // Empty queries and exact duplicates are skipped, and the newest query goes to index 0.
        if(!TextUtils.isEmpty(mSearchView.getText().toString()) && !mRecentSearchArrayList.contains(mSearchView.getText().toString())) {
            mRecentSearchArrayList.add(0, mSearchView.getText().toString());
        }
        // At most one entry is added per call, so removing index 5 restores the cap. For example,
        // with five entries stored, adding "abc" gives six, and the oldest entry at index 5 is
        // dropped.
        if(mRecentSearchArrayList.size()>5){
            mRecentSearchArrayList.remove(5);
        }
    }

    public void setNoResultFoundVisibility(boolean isShow) {
        // Exactly one of the no-result message and the list is visible at any time.
        mNoResultFoundTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onVisibilityChanged(boolean visible, int keyboardHeight) {
        if (visible) {
            changeCancelTextColor(R.color.black);
        } else {
            // Hiding the keyboard records the current query just as pressing back does, so a
            // search is kept even if the screen is later destroyed without back being pressed.
            updateRecentSearchList();
        }
    }

    private void changeCancelTextColor(int resId) {
        if(mCancel!=null){
            mCancel.setTextColor(ContextCompat.getColor(TwoWayApp.getApp(),resId));
        }
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {

    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        // The tag is expected to hold a position after "@". That position is looked up in the
        // adapter when the response arrives, so it refers to the adapter's contents at that
        // moment.
        if (task.getTag().toString().contains("tag_mark_favourite")
                && UtilityFunctions.getStatusOfMarkFavouriteApiResponse(task)) {
            String[] tagArray = task.getTag().toString().split("@");
            int position = Integer.parseInt(tagArray[1]);
            if(mWhichClass == 1) {
                NewsLetterHelper.getInstance(this).updateFavouriteSentStatus(mSearchRecyclerAdapter.getItem(position), 0);
            }else{
                JournalsHelper.getInstance(this).updateFavouriteSentStatus(mSearchRecyclerAdapter.getItem(position), 0);
            }
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {

    }

    @Override
    public void onFavouriteItemClick(int position) {
        if (mSearchRecyclerAdapter != null) {
            ParentObJ selectedItem = mSearchRecyclerAdapter.getItem(position);

            // The same timestamp is used for the local update and for the server payload.
            long refTimestamp = TimeUtils.getGMTCurrentTimeInSeconds();
            updateSearchItemsDatabase(selectedItem, refTimestamp);

            int itemType;
            // The item type sent to the server follows the same split by mWhichClass as the helper
            // choice.
            if (mWhichClass == 1) {
                itemType = 1;
            } else {
                itemType = 3;
            }
            ArrayList<FavouriteApiDataModel> favouriteApiDataModels = new ArrayList<>();
            favouriteApiDataModels.add(UtilityFunctions.prepareFavouriteApiData(itemType, selectedItem.id, refTimestamp, selectedItem.isFavourite));

            // The position is passed along with the request; onRequestCompleted reads a position
            // back from the task tag.
            UtilityFunctions.markItemsFavouriteStatusOnServer(this, this, favouriteApiDataModels, position);
        }
    }

    private void updateSearchItemsDatabase(ParentObJ selectedItem, long refTimestamp) {
        if (mWhichClass == 1) {
            NewsLetterHelper.getInstance(this).updateFavouriteStatus(selectedItem, refTimestamp, 1);
        } else {
            JournalsHelper.getInstance(this).updateFavouriteStatus(selectedItem, refTimestamp, 1);
        }

        // Rebinds the list so the changed favourite state shows immediately, before the server
        // responds.
        notifyDatasetChanged();
    }

    private void notifyDatasetChanged() {
        if (mSearchRecyclerAdapter != null) {
            mSearchRecyclerAdapter.notifyDataSetChanged();
        }
    }
}
