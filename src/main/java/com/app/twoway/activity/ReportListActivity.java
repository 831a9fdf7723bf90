/*
 * Lists report groups and passes the chosen group's id and name to ReportTypeActivity, waiting for
 * its result. onCreate builds the list and asks ReportsGroupHelper to load, with this activity as
 * the listener. onDataLoaded then fills the adapter from the helper. A successful result from the
 * types screen is passed on to this screen's own caller, and this screen then closes.
 */
package com.app.twoway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.twoway.R;
import com.app.twoway.adapter.ReportListAdapter;
import com.app.twoway.database.reportsgroup.ReportsGroupHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.ReportsJsonModel;

/**
 * The report groups to create a report from; a group opens its types, whose result is passed back.
 */
public class ReportListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnDataLoadListener {

    private ReportListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_report_list_v3);
        initToolbar();
        setTitle(getString(R.string.create));
        ListView listView = findViewById(R.id.list);
        mAdapter = new ReportListAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setEmptyView(findViewById(R.id.empty_view));
        listView.setOnItemClickListener(this);
        // Runs after mAdapter is set, because onDataLoaded uses it and may be reached as soon as
        // loading ends.
        ReportsGroupHelper.getInstance(this).loadData(this);
    }

    @Override
    public void onDataLoaded(String database) {
        // The database argument is not read; the groups are fetched again from the helper
        // singleton.
        mAdapter.onDataChanged(ReportsGroupHelper.getInstance(this).getReportGroups());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ReportsJsonModel.ReportGroup group = mAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_REPORT_ID, group.id);
        bundle.putString(KEY_REPORT_NAME, group.name);
        switchActivityForResult(ReportTypeActivity.class, bundle, ACTIVITY_REPORT_TYPE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves this list open so another group
        // can be picked.
        if (requestCode == ACTIVITY_REPORT_TYPE_REQUEST_CODE && resultCode == RESULT_OK) {
            // The type screen's intent is passed on as it is, so the caller gets its extras
            // unchanged.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
