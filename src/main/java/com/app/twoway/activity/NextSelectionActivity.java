/*
 * Lets the user pick one option from a JSON list passed in the "report_group" extra, under a title
 * taken from the "report" extra. Each array entry becomes a ReportDefaultValue shown through
 * NextSelectionAdapter. Tapping a row returns its value and id with RESULT_OK and closes the
 * screen.
 */
package com.app.twoway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.twoway.R;
import com.app.twoway.adapter.NextSelectionAdapter;
import com.app.twoway.object.ReportsJsonModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NextSelectionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_next_selection);
        initToolbar();
        setTitle(getIntent().getStringExtra("report"));
        // A missing or malformed array leaves this null, so the list shows no rows.
        JSONArray jsonArray =null;
        try {
           jsonArray = new JSONArray(getIntent().getStringExtra("report_group"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
       ArrayList<ReportsJsonModel.ReportDefaultValue> arrayList = new ArrayList<>();
        if(jsonArray != null)
        for(int i=0;i<jsonArray.length();i++) {
            ReportsJsonModel.ReportDefaultValue model =new ReportsJsonModel.ReportDefaultValue();
            // An entry missing "id" or "value" is still added, with whatever fields were read
            // before the exception and the rest left at their defaults.
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                model.id=jsonObject.getInt("id");
                model.value=jsonObject.getString("value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            arrayList.add(model);
        }
        ListView listView = (ListView) findViewById(R.id.selection_list);
        listView.setAdapter(new NextSelectionAdapter(NextSelectionActivity.this, arrayList));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at the tapped position is read back as the same model type built in
        // onCreate.
        ReportsJsonModel.ReportDefaultValue model = (ReportsJsonModel.ReportDefaultValue) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("report_feedback", model.value);
        // The id is returned as a string, for example 7 becomes "7". The value goes back under
        // "report_feedback".
        intent.putExtra("id", model.id + "");
        setResult(RESULT_OK, intent);
        finish();
    }
}
