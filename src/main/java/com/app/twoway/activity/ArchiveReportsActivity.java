/*
 * Lists archived reports from ReportsHelper through ReportsAdapter and reloads the list whenever
 * it may have changed. The adapter is filled in onCreate, refilled after a swipe action in
 * updateReport, and refilled whenever the report screen opened from a row returns. A row tap
 * passes only the report's id and info-screen flag to ReportDataActivity.
 */
package com.app.twoway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.adapter.ReportsAdapter;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.object.JsonModels;

/**
 * The archived reports: a row opens the report, its swipe action takes it out of the archive.
 */
public class ArchiveReportsActivity extends BaseActivity implements AdapterView.OnItemClickListener, ReportsAdapter.OnReportListener {

    /**
     * Holds the rows on screen. Positions from list clicks and swipe callbacks are resolved
     * through it, so it must be refreshed after each change in the helper.
     */
    private ReportsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_report_list_v3);
        initToolbar();
        setTitle(getString(R.string.archive_reports));
        ListView listView = findViewById(R.id.list);
        mAdapter = new ReportsAdapter(this);
        mAdapter.setListener(this);
        listView.setAdapter(mAdapter);
        ((TextView) findViewById(R.id.empty_view)).setText(R.string.screen_no_archived_reports);
        // The list shows this view on its own whenever the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.empty_view));
        listView.setOnItemClickListener(this);
        mAdapter.onDataChanged(ReportsHelper.getInstance(this).getmArchiveReports());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header, so the clicked position is the adapter position.
        JsonModels.UpdatedObject report = mAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, report.id);
        bundle.putInt(KEY_HAS_INFOSCREEN, report.has_info_screen);
        switchActivityForResult(ReportDataActivity.class, bundle, REPORT_DATA_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void updateReport(int pos) {
        // The id is read before the reload, because the reload can change which report sits at
        // pos. The archive is then fetched again so the row reflects the update.
        ReportsHelper.getInstance(this).updateItem(mAdapter.getItem(pos).id);
        mAdapter.onDataChanged(ReportsHelper.getInstance(this).getmArchiveReports());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: the report screen may have changed the archive either
        // way, so every return from it reloads the list.
        if (requestCode == REPORT_DATA_ACTIVITY_REQUEST_CODE)
            mAdapter.onDataChanged(ReportsHelper.getInstance(this).getmArchiveReports());
    }
}
