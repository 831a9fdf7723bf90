/*
 * Lists groups, or ranks when mCategory is RANK, and lets the user toggle selections. The
 * selections are kept in MembersFragment's static id sets, so they outlive this screen. If
 * BaseAndFleetHelper holds no groups yet, it loads data with this activity as the listener and the
 * list is built in onDataLoaded; otherwise the list is built at once.
 */
package com.app.twoway.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.adapter.RankAdapter;
import com.app.twoway.database.baseFleet.BaseAndFleetHelper;
import com.app.twoway.fragments.MembersFragment;
import com.app.twoway.listener.OnDataLoadListener;

import java.util.HashSet;

public class GroupActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnDataLoadListener {

    private RankAdapter mRankAdapter;
    /** RankAdapter category: groups here, ranks in RankActivity. */
    protected int mCategory = GROUP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();

        setContentView(R.layout.layout_category);
        initToolbar();
        // Only the group list is checked, whatever mCategory is, so a rank screen also waits for
        // loading only when the group list is empty.
        if (BaseAndFleetHelper.getInstance(this).getmGroupList().size() == 0) {
            BaseAndFleetHelper.getInstance(this).loadData(this);
        } else {
            initViews();
        }
    }

    private void initViews() {
        ListView list_view = (ListView) findViewById(R.id.list_view);
        list_view.setOnItemClickListener(this);
        Bundle bundle = getIntent().getBundleExtra("data");
        TextView title = findViewById(R.id.title);
        // The title follows the same category as the adapter, so the heading and the rows always
        // agree.
        title.setText(getString(mCategory == RANK ? R.string.screen_rank : R.string.group));
        mRankAdapter = new RankAdapter(this, mCategory);
        list_view.setAdapter(mRankAdapter);
        list_view.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The static sets are created lazily, so the first tap in either category has a set to
        // write into; after that they keep earlier selections.
        if(mCategory == GROUP && MembersFragment.mGroupIdHashSet == null){
            MembersFragment.mGroupIdHashSet = new HashSet<>();
        }
        if (mCategory == RANK && MembersFragment.mRankIdHashSet == null) {
            MembersFragment.mRankIdHashSet = new HashSet<>();
        }
        // Tapping a row toggles its id in the shared selection set used by MembersFragment.
        HashSet<Integer> ids = mCategory == RANK ? MembersFragment.mRankIdHashSet : MembersFragment.mGroupIdHashSet;
        // Each row toggles its own id: a first tap on id 5 adds it, and a second tap removes it,
        // because a HashSet holds each id at most once.
        if(ids.contains(mRankAdapter.getItem(i).id)){
            ids.remove(mRankAdapter.getItem(i).id);
        }else{
            ids.add(mRankAdapter.getItem(i).id);
        }
        // The list is refreshed after every toggle, so rows are redrawn against the updated set.
        mRankAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataLoaded(String database) {
        initViews();
    }
}
