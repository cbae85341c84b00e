/*
 * Checks the dashboard's app menu. With two movies in the library, the menu key opens and closes
 * it, and each movie and list entry starts its screen, which is then opened and checked for its
 * class, that it stays open, and one of its texts. The last three entries start view intents for
 * outside links instead. With an empty library the movie and list entries start nothing, and only
 * the application entries still act. menuIcon() opens the menu before every tap, and started()
 * takes the intent that the dashboard started.
 */
package com.zenrarex.movielibrary;

import static com.zenrarex.movielibrary.LibraryUi.dialogRows;
import static com.zenrarex.movielibrary.LibraryUi.started;
import static com.zenrarex.movielibrary.LibraryUi.tapDialog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenrarex.movielibrary.android.activity._Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** Each entry with the screen it opens and a text there, with two movies in the library. */
    private static final String[][] SCREENS = { { "All movies (2)", "MovieListA", "FOUND 2 MOVIES" },
            { "Favorites", "FavoriteA", "No favorite movies found" }, { "Unwatched", "NotwatchedA", "Unwatched movies" },
            { "Recently purchased", "LastA", "Recently purchased movies" }, { "Search ..", "SearchA", "SUGGESTED MOVIES" },
            { "Movie collections", "ItemListA", "The Lantern Keeper Collection" }, { "Genres", "ItemListA", "Adventure" },
            { "Persons", "ItemListA", "Mara Holloway" }, { "Countries", "ItemListA", "United Kingdom" },
            { "Companies", "ItemListA", "Lanternlight Pictures" }, { "Statistics", "StatisticsA", "Year statistics" },
            { "Recent activity", "UserActivityA", "Added movie" } };

    /** The ☰ icon of the dashboard. */
    private static void menuIcon(Activity dashboard) {
        ((_Activity) dashboard).onAction(30, new String[0]);
        // Idles so that the menu dialog is shown before tapDialog reads its rows.
        AppDriver.idle();
    }

    @Test
    public void menuKeyAndIconOpenMenuWhoseEntriesOpenTheirScreens() {
        TestLibrary.add("1001", "1004");
        Activity dashboard = AppDriver.launch();

        // the menu key opens the menu, a second press closes it
        dashboard.openOptionsMenu();
        AppDriver.idle();
        assertTrue(LibraryUi.dialogShowing());
        // The upper-case rows are section headers; the count in "All movies (2)" follows the two
        // movies added above.
        assertEquals(List.of("MOVIES", "All movies (2)", "Favorites", "Unwatched", "Recently purchased", "Search ..", "LISTS", "Movie collections",
                "Genres", "Persons", "Countries", "Companies", "LIBRARY", "Statistics", "Recent activity", "APPLICATION", "on facebook", "on Google+",
                "Rate app.."), dialogRows());
        dashboard.openOptionsMenu();
        AppDriver.idle();
        assertFalse(LibraryUi.dialogShowing());

        for (String[] screen : SCREENS) {
            menuIcon(dashboard);
            tapDialog(screen[0]);
            // The dashboard only records the intent it started, so AppDriver.open starts that
            // screen to check it.
            Activity opened = AppDriver.open(started(dashboard));
            assertEquals(screen[0], screen[1], opened.getClass().getSimpleName());
            assertFalse(screen[0], opened.isFinishing());
            assertTrue(screen[0] + ": " + AppDriver.texts(opened), AppDriver.texts(opened).contains(screen[2]));
        }

        // These entries leave the app: each starts an ACTION_VIEW intent for its address rather
        // than a screen of the app.
        String[][] links = { { "on facebook", "http://facebook.com/ExamplePage" },
                { "on Google+", "https://plus.google.com/000000000000000000000/about" },
                { "Rate app..", "market://details?id=com.zenrarex.movielibrary" } };
        for (String[] link : links) {
            menuIcon(dashboard);
            tapDialog(link[0]);
            Intent intent = started(dashboard);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[1], intent.getDataString());
        }
    }

    @Test
    public void emptyLibraryMenuOffersOnlyTheApplicationEntries() {
        Activity dashboard = AppDriver.launch();
        menuIcon(dashboard);
        // With no movies, row 1 reads "All" without a count, so the loop below starts at the
        // second entry of SCREENS.
        assertEquals("All", dialogRows().get(1));
        // tapDialog fails on a missing text, so every entry must still be in the menu, yet none of
        // these taps starts a screen.
        for (int i = 1; i < SCREENS.length; i++) {
            tapDialog(SCREENS[i][0]);
        }
        tapDialog("All");
        tapDialog("MOVIES");
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        tapDialog("on facebook");
        // The application entries still work, starting their link intent.
        assertEquals("http://facebook.com/ExamplePage", started(dashboard).getDataString());
    }
}
