/*
 * Checks the feed's streaming banner under Robolectric: it leads to a list of live streams whose
 * first row opens a player. The player keeps playing across a pause and resume, and stopping asks
 * first, then ends with RESULT_OK and an empty player. Offline, the banner only shows a toast.
 * openStream() does the taps and waits, player() reads what the player shows, and alert() looks
 * for an alert on the player screen.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.activity.StreamingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Live streams from the feed's banner, played through the player. */
@RunWith(RobolectricTestRunner.class)
public class FeedLiveStreamTest extends AppTest {

    @Test
    public void bannerListsTheLiveStreamWhichPlaysUntilStopped() {
        Activity stream = openStream(login("bjorn", "flight123"));
        assertEquals(StreamingActivity.class, stream.getClass());
        // The player shows the stream address it was given, so this is the first row's stream
        // playing.
        assertEquals("127.0.0.1:1935/live/members_meeting", player(stream));
        assertNull(alert());

        stream.findViewById(R.id.text_stop).performClick();
        // Stopping first asks through an AlertDialog; the positive button confirms.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(stream.getString(R.string.do_u_want_to_stop_video), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(stream::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(stream).getResultCode());
        // Once stopped, the player shows nothing.
        assertEquals("", player(stream));
    }

    @Test
    public void aStreamKeepsPlayingWhenTheScreenIsLeftBrieflyAndResumed() {
        Activity stream = openStream(login("bjorn", "flight123"));
        // A pause followed by a resume mimics leaving the screen briefly; idling the main looper
        // runs what those callbacks posted before the checks.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(stream);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(stream);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alert());
        assertFalse(stream.isFinishing());
        assertEquals("127.0.0.1:1935/live/members_meeting", player(stream));
    }

    @Test
    public void offlineTheBannerSaysSoAndOpensNothing() {
        Activity main = login("bjorn", "flight123");
        View banner = main.findViewById(R.id.linear_layout_streaming);
        // The banner is waited for before going offline, so the tap meets a visible banner with no
        // network.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        online(false);
        banner.performClick();
        assertEquals(main.getString(R.string.seem_like_u_r_offline), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @After
    public void settle() throws Exception {
        finishRequests();
    }

    /** Taps the feed's streaming banner, then the first live stream listed; gives the player screen. */
    private static Activity openStream(Activity main) {
        View banner = main.findViewById(R.id.linear_layout_streaming);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        Activity live = next();
        RecyclerView list = live.findViewById(R.id.live_feeds_list);
        // Rows arrive from the server later, so the test waits until the adapter holds one.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // A RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at a fixed 1080 by 1920 to give row 0 a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Members meeting live", ((TextView) row.findViewById(R.id.text_stream_title)).getText().toString());
        row.findViewById(R.id.linear_layout_stream_item).performClick();
        return next();
    }

    /** The player screen's alert, if one shows. */
    private static Dialog alert() {
        // Looks through every dialog shown, not only the latest, and takes one that is still
        // showing and has both a message and an okay button; null when none does.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.text_message) != null && d.findViewById(R.id.button_okay) != null)
                return d;
        return null;
    }

    /** What the player shows: the address of the stream it plays, or nothing. */
    private static String player(Activity stream) {
        // The player view is a ViewGroup whose first child is a TextView; the casts fail if that
        // layout changes.
        return ((TextView) ((ViewGroup) stream.findViewById(R.id.wowza_stream_player)).getChildAt(0)).getText().toString();
    }
}
