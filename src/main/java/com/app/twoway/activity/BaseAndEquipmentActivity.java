package com.app.twoway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.twoway.R;
import com.app.twoway.adapter.BaseAndEquipmentAdapter;
import com.app.twoway.database.baseFleet.BaseAndFleetHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.JsonModels;

/**
 * Picks one base ("position" 2) or fleet (3, or 4 and 5 for the profile's two fleets). The
 * profile editor adds "edit_profile" and the other fleet's id as "not_selectable_id". The
 * chosen "id" goes back with the same "position".
 */
public class BaseAndEquipmentActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnDataLoadListener {

    public static final String KEY_EDIT_PROFILE = "edit_profile";
    public static final String KEY_NOT_SELECTABLE_ID = "not_selectable_id";
    private BaseAndEquipmentAdapter mAdapter;
    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.layout_category);
        initToolbar();
        // Carries "position", "id", and from the profile editor "edit_profile" and
        // "not_selectable_id".
        mBundle = getIntent().getBundleExtra("data");
        // Base and fleet lists hold only their "any" entry until the table has been read.
        if (BaseAndFleetHelper.getInstance(this).getmBaseList().size() == 1) {
            // The list is built in onDataLoaded once the table has been read, not here.
            BaseAndFleetHelper.getInstance(this).loadData(this);
        } else {
            initViews();
        }
    }

    private void initViews() {
        int position = mBundle.getInt(POSITION);
        setTitle(getString(position == BASE ? R.string.base : R.string.screen_fleet));
        // Missing "id" or "not_selectable_id" entries read as -1.
        mAdapter = new BaseAndEquipmentAdapter(this, mBundle.getInt(ID, -1), position,
                mBundle.getBoolean(KEY_EDIT_PROFILE), mBundle.getInt(KEY_NOT_SELECTABLE_ID, -1));
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onDataLoaded(String database) {
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        JsonModels.BaseAndFleetObj item = mAdapter.getItem(i);
        // The other fleet of the profile cannot be picked. The check needs a positive id, so
        // entries with id 0 or below always pass.
        if (item.id > 0 && item.id == mBundle.getInt(KEY_NOT_SELECTABLE_ID, -1))
            return;
        mAdapter.notifyDataChanged(item.id);
        // "position" is sent back so the caller knows which field the id fills.
        setResult(RESULT_OK, new Intent().putExtra(ID, item.id).putExtra(POSITION, mBundle.getInt(POSITION)));
        finish();
    }
}
