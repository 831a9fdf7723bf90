/*
 * Robolectric tests of the favourites tab: from its list the user answers an event, unstars a
 * newsletter and opens the event, and the stub server is asked what changed. favourites opens the
 * tab from the bottom navigation and waits for the three starred items. list measures and lays out
 * the recycler on each call so every row has a view holder; row finds a position by the class of
 * its item, and tap clicks a view inside that row's holder.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.adapter.FavouritesAdapter;
import com.app.twoway.activity.EventActivity;
import com.app.twoway.data.AppPreference;
import com.app.twoway.fragments.FavouritesFragment;
import com.app.twoway.object.EventJsonModel;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.NewsLettersJsonModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DirectoryFavouritesTest extends AppTest {

    /** Each test starts from the server's data file: the jobs here change what it holds. */
    @Before
    public void freshServer() {
        StubServer.start(Integer.getInteger("twoway.stub.port"));
    }

    private static RecyclerView list(FavouritesFragment favourites) {
        RecyclerView list = favourites.getView().findViewById(R.id.recyclerview_favourites);
        // A tall AT_MOST height lets all three rows be laid out; findViewHolderForAdapterPosition
        // gives null for a row that is not, so tap needs this layout after every change.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    private static Fragment fragment(Activity main) {
        return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static FavouritesFragment favourites(Activity main) {
        main.findViewById(R.id.bottom_navigation_view).findViewById(R.id.navigation_favourites).performClick();
        // The container may still hold the previous fragment, so this waits for the favourites
        // fragment and its view.
        waitFor(() -> fragment(main) instanceof FavouritesFragment && fragment(main).getView() != null);
        FavouritesFragment favourites = (FavouritesFragment) fragment(main);
        waitFor(() -> list(favourites).getAdapter().getItemCount() == 3);
        return favourites;
    }

    /** The row that shows the item of the given kind. */
    private static int row(FavouritesFragment favourites, Class<?> kind) {
        FavouritesAdapter adapter = (FavouritesAdapter) list(favourites).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++)
            if (kind.isInstance(adapter.getItem(i)))
                return i;
        // Names the missing kind when the list holds no such item.
        throw new AssertionError("no " + kind);
    }

    /** Taps a view of the row that shows the given kind of item. */
    private static void tap(FavouritesFragment favourites, Class<?> kind, int id) {
        list(favourites).findViewHolderForAdapterPosition(row(favourites, kind)).itemView.findViewById(id).performClick();
    }

    private static String rsvp(int eventId) {
        // Reads the event from the server's event list; an event without rsvp_status gives "", and
        // a missing event fails the test.
        for (JsonElement e : ask("events/get-event-request?timestamp=0").getAsJsonObject("data").getAsJsonObject("events").getAsJsonArray("updated"))
            if (e.getAsJsonObject().get("id").getAsInt() == eventId)
                return e.getAsJsonObject().has("rsvp_status") ? e.getAsJsonObject().get("rsvp_status").getAsString() : "";
        throw new AssertionError();
    }

    /** Whether the server holds the item as a favourite of the user. */
    private static boolean starred(int type, int id) {
        // The first entry matching type and id decides: delete 0 means starred, and no entry means
        // not starred.
        for (JsonElement e : ask("user/get-favourites?timestamp=0").getAsJsonObject("data").getAsJsonArray("favouriteDataList")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("activity_type").getAsInt() == type && f.get("activity_id").getAsInt() == id)
                return f.get("delete").getAsInt() == 0;
        }
        return false;
    }

    @Test
    public void rsvpUnstarAndOpenFromTheFavourites() {
        Activity main = login("bjorn", "flight123");
        FavouritesFragment favourites = favourites(main);
        row(favourites, JsonModels.UpdatedObject.class); // the starred report is listed beside the newsletter and the event
        // Answers "going" on the event row; the server then holds rsvp_status "1" for event 41.
        tap(favourites, EventJsonModel.Event.class, R.id.event_going);
        waitFor(() -> "1".equals(rsvp(41)));
        // The newsletter, type 1 and id 1, is starred on the server before the unstar.
        assertTrue(starred(1, 1));
        tap(favourites, NewsLettersJsonModel.NewsLetter.class, R.id.imageview_star);
        // The row leaves the list at once, before the server has dropped the favourite, which the
        // wait below checks.
        assertEquals(2, list(favourites).getAdapter().getItemCount());
        waitFor(() -> !starred(1, 1));
        // Tapping the event's row body opens the event screen with its id in the data bundle.
        tap(favourites, EventJsonModel.Event.class, R.id.layout_favourite_item);
        EventActivity event = next();
        assertEquals(41, event.getIntent().getBundleExtra("data").getInt("key_id"));
    }

}
