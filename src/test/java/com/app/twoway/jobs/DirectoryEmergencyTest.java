/*
 * Robolectric tests of the emergency module's three tabs: contacts that dial or text, a two-item
 * checklist whose order follows ticks, and a statement page in a web view whose text zoom is set
 * from a popup. Pages are child fragments of the module, so page waits until one of the wanted
 * type has a view before returning it; checklist and statements first tap their tab and then wait
 * for content. Rows are bound afresh on each read, so titles and visibilities reflect the adapter
 * after every tap.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.fragments.EmergencyFragment;
import com.app.twoway.fragments.emergency.EmergencyPagerFragment;
import com.app.twoway.fragments.emergency.EventListPagerFragment;
import com.app.twoway.fragments.emergency.SampleStatementPagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectoryEmergencyTest extends AppTest {

    private static <T extends Fragment> T page(EmergencyFragment emergency, Class<T> type) {
        // Waits for the child fragment manager to hold a fragment of the type with its view
        // created; the loop then returns the first of that type, and the throw is reached only if
        // none is left.
        waitFor(() -> emergency.getChildFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        for (Fragment f : emergency.getChildFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        throw new AssertionError();
    }

    private static String title(ListView list, int row) {
        // A fresh row view each call, so the title follows the adapter's order after a tick.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.checklist_title)).getText().toString();
    }

    private static View row(ListView list, int row, int id) {
        return list.getAdapter().getView(row, null, list).findViewById(id);
    }

    private static ListView checklist(EmergencyFragment emergency) {
        emergency.getView().findViewById(R.id.layout_tab_checklist).performClick();
        ListView checklist = page(emergency, EventListPagerFragment.class).getView().findViewById(R.id.list);
        // The checklist's rows arrive after the tab opens, so the helper waits for both items.
        waitFor(() -> checklist.getCount() == 2);
        return checklist;
    }

    private static WebView statements(EmergencyFragment emergency) {
        emergency.getView().findViewById(R.id.layout_tab_statement).performClick();
        WebView web = page(emergency, SampleStatementPagerFragment.class).getView().findViewById(R.id.web_view);
        // The statement is loaded through loadDataWithBaseURL; a non-null last load means the page
        // has its text.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return web;
    }

    /** Taps the font-size icon and one of the popup's buttons a number of times. */
    private static View font(EmergencyFragment emergency, int button, int taps) {
        emergency.getView().findViewById(R.id.ic_font_size).performClick();
        // The popup is the latest one the application has shown; the same button view takes every
        // tap.
        View view = shadowOf(emergency.getActivity().getApplication()).getLatestPopupWindow().getContentView().findViewById(button);
        for (int i = 0; i < taps; i++)
            view.performClick();
        return view;
    }

    @Test
    public void callTextTickAndReadInLargerFont() {
        Activity main = login("bjorn", "flight123");
        // With telephony on, tapping the first contact row starts a dial intent.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        EmergencyFragment emergency = (EmergencyFragment) openModule(main, "emergency");
        View contacts = page(emergency, EmergencyPagerFragment.class).getView();
        TextView number = contacts.findViewById(R.id.layout_contact_details1).findViewById(R.id.textview_contact_number);
        // The number appears only after the page shows, so the tap waits for it.
        waitFor(() -> "+354 555 9000".equals(number.getText().toString()));
        contacts.findViewById(R.id.layout_contact_details1).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+354 555 9000", call.getDataString());
        contacts.findViewById(R.id.layout_contact_details3).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("sms:+354 555 9001", sms.getDataString());
        // The SMS body is filled from the logged-in member's profile, with a line left for the
        // incident.
        assertEquals("Full Name: Björn Sigurðsson\nMobile: +354 555 0102\nMember: bjorn\nNature of incident: (please fill)\n", sms.getStringExtra("sms_body"));

        ListView checklist = checklist(emergency);
        assertEquals("Immediately", title(checklist, 0));
        // Ticking the first item moves it after the unticked one and shows a header above it.
        row(checklist, 0, R.id.checklist_check).performClick();
        assertEquals("Within one hour", title(checklist, 0));
        assertEquals("Immediately", title(checklist, 1));
        assertEquals(View.VISIBLE, row(checklist, 1, R.id.checklist_header).getVisibility());

        WebView web = statements(emergency);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("I was on duty as"));
        font(emergency, R.id.increase_font, 1);
        // One tap raises the zoom from 100 to 110, a step of 10.
        assertEquals(110, web.getSettings().getTextZoom());
    }

    @Test
    public void untickOpenAnItemAndKeepTheFontWithinItsLimits() {
        EmergencyFragment emergency = (EmergencyFragment) openModule(login("bjorn", "flight123"), "emergency");
        ListView checklist = checklist(emergency);
        row(checklist, 0, R.id.checklist_check).performClick();
        // After the first tick "Immediately" sits at row 1, so this tap unticks it; the original
        // order returns and the header goes.
        row(checklist, 1, R.id.checklist_check).performClick();
        assertEquals("Immediately", title(checklist, 0));
        assertEquals(View.GONE, row(checklist, 1, R.id.checklist_header).getVisibility());
        // Tapping the row body opens its description.
        row(checklist, 1, R.id.checklist_row).performClick();
        TextView description = (TextView) row(checklist, 1, R.id.checklist_description);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals("Do not talk to the media before speaking to the union.", description.getText().toString());

        WebView web = statements(emergency);
        ImageView increase = (ImageView) font(emergency, R.id.increase_font, 7);
        // Seven steps of 10 from 100 would give 170; the zoom stops at 160 and the increase icon
        // turns grey.
        assertEquals(160, web.getSettings().getTextZoom());
        assertEquals(R.drawable.ic_font_increase_grey_v3, shadowOf(increase.getDrawable()).getCreatedFromResId());
        ImageView decrease = (ImageView) font(emergency, R.id.decrease_font, 9);
        // From 160, nine steps down would give 70; the zoom stops at 80 and the decrease icon
        // turns grey.
        assertEquals(80, web.getSettings().getTextZoom());
        assertEquals(R.drawable.ic_font_decrease_grey_v3, shadowOf(decrease.getDrawable()).getCreatedFromResId());
        emergency.getView().findViewById(R.id.layout_tab_contacts).performClick();
        statements(emergency);
        // Leaving the tab and coming back resets the zoom to 100.
        assertEquals(100, web.getSettings().getTextZoom());
    }
}
