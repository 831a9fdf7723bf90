/*
 * Shows a picker list built from the "report_group" JSON array extra, with each element's "id" and
 * "value" read into a ReportDefaultValue. The list sits under a non-clickable header that shows
 * the "report" extra. Tapping an item returns its value and id with RESULT_OK. Tapping the
 * surrounding container closes the screen with no result set.
 */
package com.app.twoway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.adapter.SameSelectionadapter;
import com.app.twoway.object.ReportsJsonModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SameSelectionActivity extends BaseActivity implements View.OnClickListener {
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_same_selection);

        ListView listView = (ListView) findViewById(R.id.selection_list);
        // If parsing throws a JSONException, jsonArray stays null and the list shows only the
        // header.
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(getIntent().getStringExtra("report_group"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<ReportsJsonModel.ReportDefaultValue> reportDefaultValues = new ArrayList<ReportsJsonModel.ReportDefaultValue>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that fails to parse is still added, carrying whatever fields were set
                // before the failure, so item positions stay aligned with the array.
                ReportsJsonModel.ReportDefaultValue defaultValue = new ReportsJsonModel.ReportDefaultValue();
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    defaultValue.id = jsonObject.getInt("id");
                    defaultValue.value = jsonObject.getString("value");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                reportDefaultValues.add(defaultValue);
            }
        }
        listView.setAdapter(new SameSelectionadapter(this, reportDefaultValues));

        View header = getLayoutInflater().inflate(R.layout.header_same_selection, null);
        header.setEnabled(false);
        ((TextView) header.findViewById(R.id.header_text)).setText(getIntent().getStringExtra("report"));
        listView.setHeaderDividersEnabled(true);
        // The header becomes list position 0, which shifts every item down by one.
        listView.addHeaderView(header);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header; getItemAtPosition on the parent allows for the header,
                // so position 1 returns the first parsed value.
                if (position == 0) {
                    return;
                }

                ReportsJsonModel.ReportDefaultValue item = (ReportsJsonModel.ReportDefaultValue) parent.getItemAtPosition(position);

                Intent intent = new Intent();
                intent.putExtra("report_feedback", item.value);
                // The id is returned as a String extra, not an int.
                intent.putExtra("id", "" + item.id);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // finish() here runs without setResult, so the caller receives the default
        // RESULT_CANCELED.
        findViewById(R.id.container).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
