/*
 * Shows a survey's intro screen from the "data" extra. On a button press it fetches either the
 * questions or the earlier responses, then opens SurveyActivity with the same bundle. The
 * show_response flag picks the request and the button text, and decides whether the question row
 * is shown. Request callbacks drive the progress dialog, and SurveyActivity's OK result is handed
 * back to this screen's caller.
 */
package com.app.twoway.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.data.NavListStringData;
import com.app.twoway.database.survey.SurveyQuestionHelper;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.util.NetworkUtil;

import java.util.List;

public class StartSurveyActivity extends BaseActivity implements View.OnClickListener, AppRequest {

    /**
     * Only counts above this, i.e. 31 or more, make the participant label visible and set its
     * text.
     */
    private static final int PARTICIPANT_LIMIT = 30;
    private boolean mShowResponse;
    private int mSurveyId;

    /**
     * Any return from SurveyActivity closes this screen. RESULT_OK is forwarded to the caller;
     * other results leave the default result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restartActivity();
        setContentView(R.layout.activity_start_survey_v3);

        initToolbar();

        String str = NavListStringData.getInstance(this).getSurveyString();
        setTitle(TextUtils.isEmpty(str) ? getString(R.string.surveys) : str);

        // The "data" bundle is required, since a missing one would throw on the next line. Absent
        // keys read as 0 or false.
        Bundle bundle = getIntent().getBundleExtra("data");
        mSurveyId = bundle.getInt("id");
        mShowResponse = bundle.getBoolean("show_response");

        if (mShowResponse) {
            Button button = (Button) findViewById(R.id.btn_take_a_survey);
            button.setText(R.string.survey_see_result);
        }

        TextView textView = (TextView) findViewById(R.id.survey_title);
        textView.setText(bundle.getString("title"));

        String description = bundle.getString("description");
        if (TextUtils.isEmpty(description)) {
            findViewById(R.id.survey_description).setVisibility(View.GONE);
        } else {
            textView = (TextView) findViewById(R.id.survey_description);
            textView.setText(description);
        }

        int questionCount = bundle.getInt("question_count");
        // Only exactly 1 gets the singular word; 0 reads as "0" plus the plural string.
        String questions = questionCount == 1 ? (questionCount + " " + getString(R.string.question)) : (questionCount + " " + getString(R.string.questions));
        textView = (TextView) findViewById(R.id.text_question_no);
        textView.setText(questions);

        // The question-count row is made visible only for a new attempt, not when showing results.
        if (!mShowResponse) {
            findViewById(R.id.linear_layout_question).setVisibility(View.VISIBLE);
        }

        int participantCount = bundle.getInt("participant_count");
        textView = (TextView) findViewById(R.id.text_paricipate);
        if(participantCount > StartSurveyActivity.PARTICIPANT_LIMIT) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(participantCount + " " + getString(R.string.participants));
        }

        findViewById(R.id.btn_take_a_survey).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_a_survey:
                // Nothing is sent when the connectivity check fails.
                if (NetworkUtil.getConnectivity(StartSurveyActivity.this, true)) {
                    if (mShowResponse) {
                        RequestApi.getInstance().getSurveyResponse(StartSurveyActivity.this, StartSurveyActivity.this, mSurveyId);
                    } else {
                        RequestApi.getInstance().getSurveyQuestions(StartSurveyActivity.this, StartSurveyActivity.this, mSurveyId, 0L);
                    }
                }
                break;
        }
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {
        if (task.getTag().toString().equalsIgnoreCase(GET_SURVEYS_QUESTION_URL) ||
                task.getTag().toString().equalsIgnoreCase(GET_SURVEY_RESPONSE_URL)) {
            showProgressDialog();
        }
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        if (task.getTag().toString().equalsIgnoreCase(GET_SURVEYS_QUESTION_URL) ||
                task.getTag().toString().equalsIgnoreCase(GET_SURVEY_RESPONSE_URL)) {
            // Both request types check this same question list. SurveyActivity opens only if it is
            // non-empty; otherwise the dialog is hidden and this screen stays.
            List existingQuestionList = SurveyQuestionHelper.getInstance(StartSurveyActivity.this).getmSurveyQuestionses();
            if (existingQuestionList.size() > 0) {
                // REQUEST_CODE_ACTIVITY routes SurveyActivity's result to onActivityResult above.
                switchActivityForResult(SurveyActivity.class, getIntent().getBundleExtra("data"), REQUEST_CODE_ACTIVITY);
            }
            hidePorogressDialog();
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        if (task.getTag().toString().equalsIgnoreCase(GET_SURVEYS_QUESTION_URL) ||
                task.getTag().toString().equalsIgnoreCase(GET_SURVEY_RESPONSE_URL)) {
            hidePorogressDialog();
            showToastShort(R.string.request_failed);
        }
    }
}
