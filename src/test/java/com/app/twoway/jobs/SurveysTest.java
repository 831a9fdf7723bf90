/*
 * Exercises the survey module end to end against a stub server: listing, answering every question
 * type, submitting, viewing a closed survey's results, answer rules, and save-and-exit. A fresh
 * stub server starts before every test, so answers from one test never show in another. The
 * helpers chain together: surveys() logs in and opens the list, open() goes through the start
 * screen into the question pager, page() runs the looper so the current page is laid out, and
 * option() and drag() act on that page. Stored answers are then checked by posting straight to the
 * server with the logged-in user's token.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.activity.StartSurveyActivity;
import com.app.twoway.activity.SurveyActivity;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.fragments.SurveyFragment;
import com.app.twoway.object.JsonModels;
import com.app.twoway.widget.CustomViewPagerForSurvey;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.StubServer;

/** Surveys. */
@RunWith(RobolectricTestRunner.class)
public class SurveysTest extends AppTest {
    private Activity main;
    /**
     * Both are set by surveys(), which must run first; results() reads the user token through the
     * list fragment's activity.
     */
    private SurveyFragment list;

    /** Each test starts from the data as it is, unanswered. */
    @Before
    public void freshServer() {
        // The port comes from the twoway.stub.port system property.
        StubServer.start(Integer.getInteger("twoway.stub.port"));
    }

    /** Logs in and opens the survey list from the side menu; rows: 701 open, 702 closed with results, 703 closed. */
    private ListView surveys() {
        main = login("bjorn", "flight123");
        list = (SurveyFragment) openModule(main, "survey");
        ListView rows = list.getView().findViewById(R.id.list);
        // Tests below rely on this count of four rows, which also holds after load more.
        waitFor(() -> rows.getAdapter().getCount() == 4);
        return rows;
    }

    private SurveyActivity open(ListView rows, int row) {
        // Clicks the adapter's own view for the row, then the start screen's take-survey button;
        // the next started activity is the question pager.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, 0);
        StartSurveyActivity start = next();
        start.findViewById(R.id.btn_take_a_survey).performClick();
        return next();
    }

    /** The shown question's page, laid out. */
    private static View page(SurveyActivity survey) {
        // Half a second of looper time lets pending work, such as the page switch, run before the
        // current view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return ((CustomViewPagerForSurvey) survey.findViewById(R.id.custom_viewpager_survey)).getCurrentView();
    }

    private static CheckBox option(View page, int i) {
        // Options are the children of the text group container, in order, each with its own
        // checkbox; i is the option's index.
        return ((ViewGroup) page.findViewById(R.id.text_group_container)).getChildAt(i).findViewById(R.id.btn_checkbox);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Long-presses a ranking row and drags it onto the next one. */
    private static void drag(RecyclerView rows, int from) {
        View a = rows.getChildAt(from), b = rows.getChildAt(from + 1);
        // The drag starts at the middle of the row and ends three quarters of the way down the
        // next one. For example, with 40 px rows at tops 0 and 40, y = 20 and to = 70.
        float x = a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f, to = b.getTop() + b.getHeight() * 3 / 4f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for a second of looper time lets the press count as a long press before
        // any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Ten equal steps, each followed by 50 ms of looper time; at k = 5 the pointer is halfway,
        // at y + (to - y) / 2.
        for (int k = 1; k <= 10; k++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (to - y) * k / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The up event at the target ends the drag, and the final idle lets the reordering settle.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The server's results of a survey with this user's own answers (survey-response is a POST). */
    private JsonObject results(int surveyId) throws IOException {
        // The app's API key and the user's token go as headers; setDoOutput together with writing
        // a body makes HttpURLConnection send a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstant.MAIN_URL + "rest/surveys/survey-response").openConnection();
        c.setRequestProperty("ApiKey", AppConstant.API_KEY);
        c.setRequestProperty("Fld-Access-Token", AppPreference.getInstance(list.getActivity()).getUserToken());
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"survey_id\":" + surveyId + "}").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream completes the request, and the whole body is parsed as one JSON
        // object.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static JsonObject answer(JsonObject results, int question) {
        // The question index is zero-based in page order: in the test below, index 2 is the third
        // page, where the slider was set to 12.
        return results.getAsJsonArray("response").get(question).getAsJsonObject().getAsJsonObject("resposne");
    }

    @Test
    public void answerEveryQuestionTypeAndSubmit() throws IOException {
        ListView rows = surveys();
        View more = list.getView().findViewById(R.id.load_more_view);
        // Load more must disappear while the count stays at four, so the extra page adds no rows.
        more.performClick();
        waitFor(() -> more.getVisibility() == View.GONE);
        assertEquals(4, rows.getAdapter().getCount());

        SurveyActivity survey = open(rows, 0);
        ((EditText) page(survey).findViewById(R.id.single_box_edit_text)).setText("KEF");
        survey.findViewById(R.id.continue_text_view).performClick();
        ((EditText) page(survey).findViewById(R.id.single_box_edit_text)).setText("More weekends off");
        survey.findViewById(R.id.continue_text_view).performClick();
        ((SeekBar) page(survey).findViewById(R.id.seekbar)).setProgress(12);
        survey.findViewById(R.id.continue_text_view).performClick();
        option(page(survey), 1).performClick();
        survey.findViewById(R.id.continue_text_view).performClick();
        option(page(survey), 0).performClick();
        option(page(survey), 2).performClick();
        survey.findViewById(R.id.continue_text_view).performClick();
        ((RatingBar) page(survey).findViewById(R.id.rating_bar)).setRating(4);
        survey.findViewById(R.id.continue_text_view).performClick();
        // Dragging row 0 onto row 1 swaps the first two, which the server then records as 922,
        // 921, 923.
        drag(page(survey).findViewById(R.id.recycler_view), 0);
        survey.findViewById(R.id.continue_text_view).performClick();

        View submit = page(survey);
        // On the submit page the frame layout view is hidden.
        assertEquals(View.GONE, survey.findViewById(R.id.frame_layout).getVisibility());
        submit.findViewById(R.id.submit_survey).performClick();
        // Waits both for the go-to-survey-page view to show and for the submit button to be
        // clickable again.
        waitFor(() -> submit.findViewById(R.id.go_to_survey_page).getVisibility() == View.VISIBLE && submit.findViewById(R.id.submit_survey).isClickable());
        assertEquals(survey.getString(R.string.go_to_survey_page), ((TextView) submit.findViewById(R.id.go_to_survey_page)).getText().toString());
        // Checks what the server stored, one question type per line; the two text answers are not
        // checked.
        JsonObject server = results(701);
        assertEquals("12", answer(server, 2).get("answer").getAsString());
        assertEquals("[\"902\"]", answer(server, 3).get("answer_array").toString());
        assertEquals("[\"911\",\"913\"]", answer(server, 4).get("answer_array").toString());
        assertEquals("4", answer(server, 5).get("answer").getAsString());
        assertEquals("[\"922\",\"921\",\"923\"]", answer(server, 6).get("answer_array").toString());

        // The second press, followed by the inherited result helper applied twice, returns to the
        // list, where row 0 must now read as completed.
        submit.findViewById(R.id.submit_survey).performClick();
        result(result(survey));
        waitFor(() -> rows.getAdapter().getCount() == 4 && ((JsonModels.SurveyObj) rows.getAdapter().getItem(0)).is_completed == 1);
    }

    @Test
    public void closedSurveyShowsItsResults() {
        ListView rows = surveys();
        // Row 1 is closed with results, so its start button reads as see-result instead of
        // take-survey.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        StartSurveyActivity start = next();
        assertEquals(start.getString(R.string.survey_see_result), text(start, R.id.btn_take_a_survey));
        start.findViewById(R.id.btn_take_a_survey).performClick();
        SurveyActivity results = next();

        View choice = page(results);
        assertEquals("Do you like the new uniform?", text(results, R.id.question_content_text_view));
        // The first choice's share shows as a percentage.
        assertEquals("50%", ((TextView) ((ViewGroup) choice.findViewById(R.id.text_group_container)).getChildAt(0).findViewById(R.id.answer_progress_text_view)).getText().toString());
        // In results mode skip is hidden and the button reads Next, then Done on the last page,
        // which finishes the activity.
        assertEquals(View.GONE, results.findViewById(R.id.textview_skip).getVisibility());
        assertEquals(results.getString(R.string.next), text(results, R.id.continue_text_view));
        results.findViewById(R.id.continue_text_view).performClick();
        // The rating page shows the average, 3.5.
        assertEquals("3.5", ((TextView) page(results).findViewById(R.id.rating_left_text_view)).getText().toString());
        assertEquals(results.getString(R.string.done), text(results, R.id.continue_text_view));
        results.findViewById(R.id.continue_text_view).performClick();
        assertTrue(results.isFinishing());
    }

    /** Required questions, reset, skip, single choice and the multiple-choice limit. */
    @Test
    public void answeringRules() {
        SurveyActivity survey = open(surveys(), 0);
        EditText base = page(survey).findViewById(R.id.single_box_edit_text);
        View next = survey.findViewById(R.id.continue_text_view);
        // The first question is required: Next starts disabled, and skip does not move on, since
        // the question text stays the same.
        assertFalse(next.isEnabled());
        survey.findViewById(R.id.textview_skip).performClick();
        assertEquals("Your base", text(survey, R.id.question_content_text_view));
        base.setText("KEF");
        assertTrue(next.isEnabled());
        // Reset clears the text and disables Next again.
        survey.findViewById(R.id.reset_text_view).performClick();
        assertEquals("", base.getText().toString());
        assertFalse(next.isEnabled());
        base.setText("KEF");
        next.performClick();
        // The second question accepts skip, which enables Next without an answer.
        survey.findViewById(R.id.textview_skip).performClick();
        assertTrue(next.isEnabled());
        next.performClick();

        View single = page(survey);
        option(single, 0).performClick();
        // For a single choice, picking option 1 after 0 unchecks 0, and clicking 1 again leaves it
        // checked instead of clearing it.
        option(single, 1).performClick();
        option(single, 1).performClick();
        assertFalse(option(single, 0).isChecked());
        assertTrue(option(single, 1).isChecked());
        next.performClick();
        View multiple = page(survey);
        option(multiple, 0).performClick();
        option(multiple, 1).performClick();
        // This multiple-choice question allows two options; a third click is refused, and a toast
        // states the limit, formatted with "2".
        option(multiple, 2).performClick();
        assertFalse(option(multiple, 2).isChecked());
        assertEquals(String.format(survey.getString(R.string.max_options_error_msg), "2"), ShadowToast.getTextOfLatestToast());
    }

    /** Leaving half-way keeps the survey started on the server; a closed survey without results does not open. */
    @Test
    public void saveAndExitAndClosedSurvey() {
        ListView rows = surveys();
        // Row 2 is closed without results, so clicking it starts no activity.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 0);
        assertNull(shadowOf(main).getNextStartedActivity());

        SurveyActivity survey = open(rows, 0);
        // Back opens a dialog whose save-and-exit option finishes the pager.
        survey.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_save_exit).performClick();
        waitFor(survey::isFinishing);
        // Asks the server directly: the first updated open survey is 701, now marked as started.
        JsonObject open = ask("surveys/get-surveys?page=1&length=20&type=1").getAsJsonObject("data").getAsJsonObject("surveys").getAsJsonArray("updated").get(0).getAsJsonObject();
        assertEquals(701, open.get("id").getAsInt());
        assertEquals(1, open.get("is_started").getAsInt());
    }
}
