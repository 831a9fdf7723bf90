/*
 * Drives the report creation flow end to end against the stub server: log in, open Reports, pick a
 * group and type, fill the form, preview and submit or save. `create` walks the first screens and
 * keeps the main, group and type activities in fields so tests can hand results back up that chain
 * with `back`. The private helpers each fill one form field by its index in the attribute
 * container. `filed` and `value` read the newest server report so the submitted values can be
 * checked field by field.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.activity.ApplicationInformationActivity;
import com.app.twoway.activity.ReportDetailsActivity;
import com.app.twoway.activity.ReportPreviewActivity;
import com.app.twoway.activity.TimeZoneActivity;
import com.app.twoway.adapter.CalendarGridAdapter;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.network.api.request.AppRequestObject;
import com.app.twoway.object.ErrorJsonModel;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.ReportsJsonModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import javax.imageio.ImageIO;

/** Create and submit a report. */
@RunWith(RobolectricTestRunner.class)
public class ReportCreateTest extends AppTest {
    /**
     * The screens `create` passes through, kept so each test can return results to them in reverse
     * order once the form closes.
     */
    private Activity main;
    /**
     * The My reports list; it is used after submission to find the new report's row.
     */
    private ListView myReports;
    private Activity groups, types;

    /** Logs in, opens Reports, taps Create, the group and the type; gives the next screen. */
    private <T extends Activity> T create(String group, String type) {
        // Logs in with the stub server's account; every test in this class goes through here.
        main = login("bjorn", "flight123");
        View reports = ReportsTest.openReports(main).getView();
        myReports = reports.findViewById(R.id.list);
        reports.findViewById(R.id.app_bar).findViewById(R.id.textview_toolbar_item1).performClick();
        groups = next();
        ListView groupRows = groups.findViewById(R.id.list);
        // The group list must hold exactly two rows before the loop scans them, so the loop checks
        // only positions 0 and 1; if neither name matches, nothing is tapped.
        waitFor(() -> groupRows.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++)
            if (((ReportsJsonModel.ReportGroup) groupRows.getAdapter().getItem(i)).name.equals(group))
                ReportsTest.tap(groupRows, i);
        // The type list is scanned over its full count and every row whose name matches is tapped.
        types = next();
        ListView typeRows = types.findViewById(R.id.list);
        for (int i = 0; i < typeRows.getAdapter().getCount(); i++)
            if (((ReportsJsonModel.ReportType) typeRows.getAdapter().getItem(i)).name.equals(type))
                ReportsTest.tap(typeRows, i);
        // The generic return lets each caller take the screen as the type it expects, such as
        // ApplicationInformationActivity for a safety report or ReportDetailsActivity for a
        // fatigue report.
        return next();
    }

    /** Waits until the child finishes and hands its result to the screen that started it. */
    static void back(Activity child, Activity parent) {
        // Waits for `isFinishing` first, because the child's result code and intent are only final
        // once it has finished.
        waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static ViewGroup input(Activity form, int field) {
        // Field numbers are child positions in the form's attribute container; each child holds
        // its editing widgets under `attribute_input`.
        return ((ViewGroup) form.findViewById(R.id.attribute_container)).getChildAt(field).findViewById(R.id.attribute_input);
    }

    /**
     * Types into the first child of a text field's input, which must be an EditText.
     */
    private static void type(Activity form, int field, String text) {
        ((EditText) input(form, field).getChildAt(0)).setText(text);
    }

    /** Opens a selection screen from a field and picks the option in this row of its list. */
    private static void select(Activity form, int field, int row) {
        // The first child of a selection field opens a list screen; `next()` gives that screen.
        input(form, field).getChildAt(0).performClick();
        ListView options = next().findViewById(R.id.selection_list);
        ReportsTest.tap(options, row);
        // The newest entry in `shown` is the selection screen just opened; its result goes back to
        // the form.
        back(shown.get(shown.size() - 1), form);
    }

    /**
     * Opens a time field's picker and sets the given hour and minute, for example 7 and 45, which
     * the later check expects as "07:45".
     */
    private static void time(Activity form, int field, int hour, int minute) {
        input(form, field).getChildAt(0).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // OK is pressed only while the picker is still showing.
        if (picker.isShowing())
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps a day in the calendar dialog and gives it. */
    private static Calendar date(Activity form, int field) {
        input(form, field).getChildAt(0).performClick();
        // The dialog's fourth row (index 3) is a GridView; its fourth cell (index 3) is the day
        // that gets tapped.
        GridView week = (GridView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.calendar_rows)).getChildAt(3);
        View day = week.getAdapter().getView(3, null, week);
        // The day is read from the cell's ViewHolder before the click so the test can later build
        // the expected text, e.g. day 5 with Calendar.MONTH 2 becomes "05.03." followed by the
        // year.
        Calendar chosen = ((CalendarGridAdapter.ViewHolder) day.getTag()).day;
        week.performItemClick(day, 3, 0);
        return chosen;
    }

    /** Touches the rating scale in the middle of its width. */
    private static void rate(Activity form, int field) {
        View scale = input(form, field).findViewById(R.id.rating_view);
        // Half the scale's width, at 5 pixels down; for field 3 of the safety form the test
        // expects this touch to record "3".
        float x = scale.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form a tap.
        scale.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        scale.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** Picks a photo as the gallery app would (an image file it hands back), then crops it. */
    private static void photo(Activity form, int field) throws IOException {
        // External storage is reported as mounted before the photo option is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        input(form, field).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_gallery).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        // Writes a blank 80 by 60 JPEG to the cache folder; its file URI is returned as the
        // gallery's result.
        File image = new File(form.getCacheDir(), "gate12.jpg");
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", image);
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // After the gallery result, tapping `pic_camera` in the latest dialog opens the crop
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_camera).performClick();
        Activity crop = next();
        // Clicks a fixed position in the crop screen's layout (second child of the second child of
        // the content root), then returns the crop result to the form.
        ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        back(crop, form);
    }

    /**
     * Returns the text of the preview row whose title equals `name`, or null if none matches; rows
     * without an `attribute_type` view are skipped.
     */
    private static String preview(Activity preview, String name) {
        ViewGroup rows = preview.findViewById(R.id.preview_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.attribute_type);
            if (title != null && name.equals(title.getText().toString()))
                return ((TextView) rows.getChildAt(i).findViewById(R.id.content_text_view)).getText().toString();
        }
        return null;
    }

    /** The newest report on the server. */
    private static JsonObject filed() {
        // Fetches every report from timestamp 0 and keeps the one with the highest id; the result
        // is null if the server has none.
        JsonObject newest = null;
        for (JsonElement r : ask("reports/get-user-report?timestamp=0").getAsJsonObject("data").getAsJsonObject("reportRequest").getAsJsonArray("updated"))
            if (newest == null || r.getAsJsonObject().get("id").getAsInt() > newest.get("id").getAsInt())
                newest = r.getAsJsonObject();
        return newest;
    }

    /**
     * Returns the JSON text of one field's `values` array, for example `["FV123"]`, so strings
     * compare with their quotes and brackets.
     */
    private static String value(JsonObject report, int field) {
        return report.getAsJsonArray("reportData").get(field).getAsJsonObject().get("values").toString();
    }

    @Test
    public void fillEveryAttributeTypeAndSubmit() throws IOException {
        // The safety report type opens an information screen with terms before the form.
        ApplicationInformationActivity info = create("Safety", "Safety report");
        info.findViewById(R.id.text_terms).performClick();
        Activity terms = next();
        // The terms screen shows its text by loading data into a WebView, so the check reads the
        // last data loaded.
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("Reports are handled in confidence."));
        info.findViewById(R.id.text_continue).performClick();
        ReportDetailsActivity form = next();

        type(form, 0, "FV123");
        type(form, 1, "Ice on the stairs at gate 12.");
        Calendar day = date(form, 2);
        rate(form, 3);
        select(form, 4, 2);
        // Field 5 accepts several choices: its first and third options are tapped, and the server
        // later holds both, "Weather" and "Equipment".
        input(form, 5).getChildAt(0).performClick();
        input(form, 5).getChildAt(2).performClick();
        photo(form, 6);
        ((ViewGroup) input(form, 7).getChildAt(0)).getChildAt(2).performClick();
        select(form, 8, 2);
        time(form, 9, 7, 45);
        time(form, 10, 14, 30);
        // The second child of field 10 opens the time zone screen.
        input(form, 10).getChildAt(1).performClick();
        TimeZoneActivity zones = next();
        ((SearchView.OnQueryTextListener) zones).onQueryTextChange("Reykjavik");
        RecyclerView zoneList = zones.findViewById(R.id.recycler_view);
        // Row 0 is created and bound by hand from the adapter, then clicked, instead of waiting
        // for the RecyclerView to lay out.
        RecyclerView.ViewHolder zone = zoneList.getAdapter().createViewHolder(zoneList, 0);
        zoneList.getAdapter().bindViewHolder(zone, 0);
        zone.itemView.performClick();
        back(zones, form);
        input(form, 11).getChildAt(0).performClick();
        select(form, 12, 0);
        ((ViewGroup) input(form, 13).getChildAt(0)).getChildAt(0).performClick();
        // Field 13 has a detail attribute under `sub_attribute`, filled after its first option is
        // chosen; it reaches the server as `sub_values`.
        ViewGroup injuries = ((ViewGroup) form.findViewById(R.id.attribute_container)).getChildAt(13).findViewById(R.id.sub_attribute);
        ((EditText) ((ViewGroup) injuries.getChildAt(0).findViewById(R.id.attribute_input)).getChildAt(0)).setText("A sprained ankle.");
        form.findViewById(R.id.button_next).performClick();

        ReportPreviewActivity preview = next();
        assertEquals("14:30 (GMT0:00) Atlantic/Reykjavik", preview(preview, "Duty start and end"));
        assertEquals("Já", preview(preview, "Was anyone injured?"));
        // The pager holds one page, for the single photo attached in field 6.
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.view_pager)).getAdapter().getCount());
        preview.findViewById(R.id.submit_my_report).performClick();
        // Results are handed up one screen at a time, from the preview to main; each `back` waits
        // for that screen to finish.
        back(preview, form);
        back(form, info);
        back(info, types);
        back(types, groups);
        back(groups, main);

        JsonObject report = filed();
        assertEquals("Safety report", report.get("report_type").getAsString());
        // Expected `values` per field index; index 6 is null because the photo's stored path is
        // made by the server and is checked by its prefix instead.
        String[] sent = {"[\"FV123\"]", "[\"Ice on the stairs at gate 12.\"]",
                String.format("[\"%02d.%02d.%d\"]", day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR)),
                "[\"3\"]", "[\"CPH\",\"3\"]", "[\"Weather\",\"Equipment\"]", null, "[\"Cruise\"]", "[\"B757\",\"32\"]",
                "[\"07:45\"]", "[\"14:30 (GMT0:00) Atlantic/Reykjavik\"]", "[\"" + form.getString(R.string.yes) + "\"]", "[\"Captain\",\"51\"]"};
        for (int i = 0; i < sent.length; i++)
            if (sent[i] != null)
                assertEquals(sent[i], value(report, i));
        assertTrue(value(report, 6).contains("uploads/report/report_"));
        assertEquals("[\"A sprained ankle.\"]", report.getAsJsonArray("reportData").get(13).getAsJsonObject().get("sub_values").toString());
        // The submitted report is expected to become the first row of My reports.
        waitFor(() -> ReportsTest.row(myReports, report.get("id").getAsInt()) == 0);
    }

    /** The form says when required fields are empty: all of them, then a "yes" whose required detail is empty. */
    @Test
    public void incompleteFormIsRefused() {
        // Checks the refusal twice: with nothing filled, then with the required fields filled but
        // field 13 answered with its first option and its detail left empty.
        ApplicationInformationActivity info = create("Safety", "Safety report");
        info.findViewById(R.id.text_continue).performClick();
        ReportDetailsActivity form = next();
        // With every field empty, Next shows the incomplete-form dialog with its title and
        // message.
        form.findViewById(R.id.button_next).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.incomplete_form), ((TextView) refused.findViewById(R.id.text_title)).getText().toString());
        assertEquals(form.getString(R.string.incomplete_form_msg), ((TextView) refused.findViewById(R.id.text_message)).getText().toString());
        refused.findViewById(R.id.button_okay).performClick();

        type(form, 0, "FV123");
        type(form, 1, "Ice on the stairs.");
        date(form, 2);
        // Fields 0, 1, 2 and 11 are filled, and field 13 gets its first option, whose detail field
        // stays empty.
        input(form, 11).getChildAt(0).performClick();
        ((ViewGroup) input(form, 13).getChildAt(0)).getChildAt(0).performClick();
        form.findViewById(R.id.button_next).performClick();
        // A new dialog must be showing and no screen may have started, which shows the form was
        // refused again.
        assertTrue(ShadowDialog.getLatestDialog() != refused && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(form).getNextStartedActivity());

        ((ViewGroup) input(form, 13).getChildAt(0)).getChildAt(1).performClick();
        form.findViewById(R.id.button_next).performClick();
        assertEquals(ReportPreviewActivity.class, next().getClass());
    }

    /** A draft sent from its preview stays a draft when the server refuses the report. */
    @Test
    public void aDraftTheServerRefusesIsKept() {
        // The fatigue report type goes straight to the form.
        ReportDetailsActivity form = create("Safety", "Fatigue report");
        date(form, 0);
        rate(form, 1);
        type(form, 2, "Third early start in a row.");
        // Leaving the form and pressing the positive button of its alert saves it as a draft,
        // whose id is then read from AppPreference.
        form.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        back(form, types);
        back(types, groups);
        back(groups, main);
        int draft = AppPreference.getInstance(main).getReportDraftID();
        waitFor(() -> ReportsTest.row(myReports, draft) >= 0);
        ReportsTest.tap(myReports, ReportsTest.row(myReports, draft));
        ReportDetailsActivity again = next();
        again.findViewById(R.id.button_next).performClick();
        ReportPreviewActivity preview = next();
        // A failed `add_report` response is built by hand with status false and a message, then
        // passed to the preview as if the server had answered.
        AppRequestObject refused = new AppRequestObject(null, Request.Method.POST, "reports/add-report2", null, "add_report", preview, preview);
        refused.setErrorResponse(new Gson().fromJson("{status:false,data:{message:'Unknown report type'}}", ErrorJsonModel.ErrorResponse.class));
        preview.onRequestCompleted(refused);
        // The draft must still be in the helper's unarchived reports, keyed by its id.
        assertTrue(ReportsHelper.getInstance(preview).getmUnarchiveReports().containsKey(draft));
    }

    /**
     * A fatigue report (no info screen, anonymous by default, a confirmation popup) saved offline: the
     * daily reminder is armed, and the report is sent, anonymously, when the network returns. Opened
     * from My reports it has no feedback yet, which reads in the plural.
     */
    @Test
    public void savedOfflineAndSentWhenTheNetworkReturns() {
        // The fatigue form starts with the anonymous box already checked.
        ReportDetailsActivity form = create("Safety", "Fatigue report");
        assertTrue(((CheckBox) form.findViewById(R.id.check_anonymous)).isChecked());
        date(form, 0);
        rate(form, 1);
        type(form, 2, "Third early start in a row.");
        // Going offline before Next makes the preview offer the save button.
        online(false);
        form.findViewById(R.id.button_next).performClick();
        ReportPreviewActivity preview = next();
        assertEquals(form.getString(R.string.submitted_anonymously), ((TextView) preview.findViewById(R.id.display_name)).getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.save_report).getVisibility());
        preview.findViewById(R.id.save_report).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Your report is sent to the fatigue group only.", ((TextView) popup.findViewById(R.id.text_title)).getText().toString());
        popup.findViewById(R.id.button_okay).performClick();
        back(preview, form);
        back(form, types);
        back(types, groups);
        back(groups, main);
        // The saved report is the first row of My reports and waits with this status.
        assertEquals("PENDING AUTO SUBMIT", ((JsonModels.UpdatedObject) myReports.getAdapter().getItem(0)).status);
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(preview.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        // The reminder repeats once a day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
        assertEquals(24 * 60 * 60 * 1000L, reminder.interval);
        assertEquals(main.getString(R.string.notify_alarm_notification_text), shadowOf(reminder.operation).getSavedIntent().getStringExtra("alarm_message"));
        // The newest server id before reconnecting; a different newest id means the saved report
        // has arrived.
        int before = filed().get("id").getAsInt();

        online(true);
        // The connectivity broadcast tells the app the network is back, which starts sending the
        // saved report.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> filed().get("id").getAsInt() != before);
        JsonObject report = filed();
        assertEquals("Fatigue report", report.get("report_type").getAsString());
        assertEquals(1, report.get("is_anonymous").getAsInt());
        assertEquals("[\"Third early start in a row.\"]", value(report, 2));
        // The offline-submit flag must clear once the saved report has been sent.
        waitFor(() -> !AppPreference.getInstance(main).getIsOfflineSumbitReport());
        waitFor(() -> ReportsTest.row(myReports, report.get("id").getAsInt()) == 0);

        // The sent report sits in row 0; its thread header shows a count of zero with the plural
        // word.
        ReportsTest.tap(myReports, 0);
        ListView thread = next().findViewById(R.id.list_view);
        TextView count = thread.getAdapter().getView(0, null, thread).findViewById(R.id.report_feedback_count);
        assertEquals("0 " + main.getString(R.string.feedbacks), count.getText().toString());
    }
}
