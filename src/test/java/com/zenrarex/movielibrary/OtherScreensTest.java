/*
 * Robolectric tests for the app's screens other than local search. Each test seeds the test
 * library with movie ids, launches the app and opens a screen through the controller, an activity
 * action or an explicit intent. It then follows the activity started next and checks its texts,
 * the intents it starts and the config values it stores. Screens run by timers (the splash, the
 * quick-search column and the dashboard search) are checked by waiting on a condition or on
 * wall-clock time instead of calling the timer code. The private helpers at the end hold the
 * shared setup, the scroll gesture and the lookups of settings switches.
 */
package com.zenrarex.movielibrary;

import static com.zenrarex.movielibrary.LibraryUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenrarex.movielibrary.android.activity.DashboardA;
import com.zenrarex.movielibrary.android.activity.DashboardSettingsA;
import com.zenrarex.movielibrary.android.activity.HomeA;
import com.zenrarex.movielibrary.android.activity.MovieListA;
import com.zenrarex.movielibrary.android.activity.NavigableMovieListA;
import com.zenrarex.movielibrary.android.activity.RecentlywatchedA;
import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.android.activity._OnlineMoviesA;
import com.zenrarex.movielibrary.android.activity._SplashA;
import com.zenrarex.movielibrary.android.activity._WhatisA;
import com.zenrarex.movielibrary.lib.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void aboutPageShowsTheAppDescriptionAndThePublisherOpensItsPage() {
        // The launched activity is cast to _Activity and used as the dashboard the controller
        // opens screens from.
        _Activity dashboard = library("1001");
        controller().openWhatis(dashboard);
        Activity about = AppDriver.next(dashboard, 5000);
        assertTrue(about instanceof _WhatisA);
        List<String> texts = AppDriver.texts(about);
        // The header and publisher line come first, the description third, and the notice is the
        // last text on the page.
        assertEquals(List.of("About", "Sample Studio. 2014"), texts.subList(0, 2));
        assertTrue(texts.get(2).startsWith("Ever Movie Library is a powerful tool to manage your movie library\n\n"));
        assertTrue(texts.get(texts.size() - 1).startsWith("Important notice!"));

        // Tapping the publisher line is expected to start a view intent for its page; Robolectric
        // records the intent instead of opening it.
        clickable(about.getWindow().getDecorView(), "Sample Studio. 2014").performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://facebook.com/ExamplePage", page.getDataString());
    }

    @Test
    public void splashWithoutDashboardOnlyClosesAndSplashWithDashboardOpensIt() {
        _Activity dashboard = library("1001");
        controller().openSplash(dashboard);
        Activity splash = AppDriver.next(dashboard, 5000);
        assertTrue(splash instanceof _SplashA);
        // Without the dashboard flag the splash finishes by itself; the null next-started intent
        // shows that it opened nothing.
        AppDriver.waitFor(splash::isFinishing, 10000);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // With the second argument true the same splash is expected to start the dashboard and
        // then finish.
        controller().openSplash(dashboard, true);
        Activity splash2 = AppDriver.next(dashboard, 5000);
        assertTrue(splash2 instanceof _SplashA);
        Activity opened = AppDriver.next(splash2, 10000);
        assertTrue(opened instanceof DashboardA);
        assertTrue(AppDriver.texts(opened).contains("MOVIE LIBRARY"));
        assertTrue(splash2.isFinishing());
    }

    @Test
    public void mainListReplacesItsSourceAndListsTheLibrary() {
        _Activity dashboard = library("1001", "1002", "1004");
        // The source is finished while the list is being opened, so its state is checked before
        // following the next activity.
        controller().openEverMovieManagerAndCloseSource(dashboard);
        assertTrue(dashboard.isFinishing());
        Activity list = AppDriver.next(dashboard, 5000);
        assertTrue(list instanceof MovieListA);
        // A count header, then title and year for each movie, in title order.
        assertEquals(List.of("FOUND 3 MOVIES", "Paper Harbor", "2019", "The Lantern Keeper", "2012",
                "The Lantern Keeper: Ember Road", "2014"), AppDriver.texts(list));
    }

    @Test
    public void dashboardSettingsSwitchCardsAndTheDashboardShowsTheChosenCards() {
        TestLibrary.add("1001", "1002", "1004");
        // One watched movie and one favorite give both cards content. The first dashboard must
        // show favorites but not recently watched, which are the default card flags.
        TestLibrary.logic().setWatched("1004", "Paper Harbor", 1);
        TestLibrary.logic().addMovieToFavorites("1002", "The Lantern Keeper: Ember Road");
        _Activity dashboard = (_Activity) AppDriver.launch();
        List<String> texts = AppDriver.texts(dashboard);
        assertTrue(texts.contains("FAVORITE MOVIES"));
        assertFalse(texts.contains("RECENTLY WATCHED MOVIES"));

        controller().openDashboardSettings(dashboard);
        _Activity settings = (_Activity) AppDriver.next(dashboard, 5000);
        assertTrue(settings instanceof DashboardSettingsA);
        assertEquals(List.of("Dashboard settings", "Movie library", "Recently watched movies", "Statistics overview",
                "Favorite movies", "Unwatched movies"), AppDriver.texts(settings));
        // The "Movie library" row has no switch, so check returns null for it.
        assertNull(check(settings, "Movie library"));
        // Each click flips a card flag in the app config, read back below: recently watched on,
        // favorites off.
        check(settings, "Recently watched movies").performClick();
        check(settings, "Favorite movies").performClick();
        assertTrue(TestLibrary.logic().appConfig().loadAppConfigBoolean("DASHBOARD_RECENTLYWATCHED_ACTIVE"));
        assertFalse(TestLibrary.logic().appConfig().loadAppConfigBoolean("DASHBOARD_FAVORITE_ACTIVE"));

        controller().openDashboard(settings);
        _Activity again = (_Activity) AppDriver.next(settings, 5000);
        assertTrue(again instanceof DashboardA);
        texts = AppDriver.texts(again);
        // The full text list is the failure message, so a failed check shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(List.of("RECENTLY WATCHED MOVIES", "NOT WATCHED MOVIES")));
        assertFalse(texts.contains("FAVORITE MOVIES"));
        again.onAction(4, new String[0]); // the recently watched card's "see more"
        assertTrue(AppDriver.next(again, 5000) instanceof RecentlywatchedA);
    }

    @Test
    public void quickSearchColumnShowsWhileScrollingAndFiltersTheListByFirstLetter() {
        // Five movies whose titles start with M, P, S, T and T.
        _Activity list = navigable();
        ListView movies = list(list);
        List<String> all = List.of("Midnight Cartographer", "Paper Harbor", "Salt and Static", "The Lantern Keeper",
                "The Lantern Keeper: Ember Road");
        assertEquals(all, titles(movies));
        View stub = list.findViewById(R.id.stubView);
        assertEquals(View.INVISIBLE, stub.getVisibility());
        // The letter column is found inside the stub by the numeric id 1521.
        ListView letters = (ListView) stub.findViewById(1521);

        // A touch scroll shows the column with only the letter of the top row, M. It must then
        // hide by itself, which waitFor waits for.
        scroll(movies);
        assertEquals(View.VISIBLE, stub.getVisibility());
        assertEquals(List.of("M"), rowTexts(letters));
        AppDriver.waitFor(() -> stub.getVisibility() != View.VISIBLE, 10000);

        scroll(movies);
        // Tapping the single letter expands the column to # and A to Z.
        letters.performItemClick(null, 0, 0);
        assertEquals("#ABCDEFGHIJKLMNOPQRSTUVWXYZ", String.join("", rowTexts(letters)));
        letters.performItemClick(null, 3, 0); // B: no title starts with it
        assertEquals(all, titles(movies));
        letters.performItemClick(null, 17, 0); // P
        assertEquals(List.of("Paper Harbor"), titles(movies));
        // Tapping the first row again closes the column. After idling, the full list is back and
        // the stub is hidden.
        letters.performItemClick(null, 0, 0); // close
        AppDriver.idle();
        assertEquals(all, titles(movies));
        assertEquals(View.INVISIBLE, stub.getVisibility());
    }

    @Test
    public void dashboardSearchKeepsItsResultsAfterADialogActionAndClosesBeforeItsTimer() {
        NavigableMovieListA list = (NavigableMovieListA) navigable();
        ListView movies = list(list);
        // onSearchRequested enters dashboard search. onFilter gets the query and its length (11
        // for "the lantern") and filters later, so the test waits for the two matching rows.
        list.onSearchRequested();
        list.onFilter("the lantern", 11);
        AppDriver.waitFor(() -> titles(movies).size() == 2, 10000);
        List<String> found = List.of("The Lantern Keeper", "The Lantern Keeper: Ember Road");
        assertEquals(found, titles(movies));
        // Adding a favorite through the long-tap dialog must not reset the filtered rows.
        longTapRow(movies, "The Lantern Keeper");
        tapDialog("Add to favorites");
        assertTrue(TestLibrary.logic().db().isFavoriteMovie("1001"));
        assertEquals(found, titles(movies));

        list.onFilter("paper", 5);
        // Back is pressed at most twice and stops as soon as search mode ends, so the loop cannot
        // run past the list.
        for (int i = 0; i < 2 && list.isDashboardSearch(); i++) {
            list.onBackPressed();
        }
        assertFalse(list.isDashboardSearch());
        // Waiting 1.5 s after closing gives any timer started by the "paper" filter time to fire.
        // All five titles must still show, so that timer must not reapply the query.
        long settled = System.currentTimeMillis() + 1500;
        AppDriver.waitFor(() -> System.currentTimeMillis() > settled, 5000);
        assertEquals(5, titles(movies).size());
    }

    @Test
    public void homeActionOpensHomeWhoseTabsReplaceTheCoversWithOnlineMovies() {
        _Activity list = navigable();
        list.onAction(7, new String[0]);
        Activity home = AppDriver.next(list, 5000);
        assertTrue(home instanceof HomeA);
        List<String> texts = AppDriver.texts(home);
        // Before a tab is chosen, home shows library titles next to the tab names.
        assertTrue(texts.toString(), texts.containsAll(List.of("Popular", "Upcoming", "Now playing", "Paper Harbor", "Salt and Static")));

        clickable(home.getWindow().getDecorView(), "Upcoming").performClick();
        // Choosing Upcoming loads online titles, with up to 20 s allowed for the response, and the
        // library covers must be gone afterwards.
        AppDriver.waitFor(() -> AppDriver.texts(home).contains("Echoes of Vellmar"), 20000);
        assertTrue(AppDriver.texts(home).contains("A Garden for Giants"));
        assertFalse(AppDriver.texts(home).contains("Paper Harbor"));
    }

    @Test
    public void onlineListCallsShowTheirListFromTheServer() {
        _Activity dashboard = library("1001");
        // Each open call starts a new online list from the dashboard, which online() follows and
        // checks.
        controller().openServicePopularMovieList(dashboard);
        online(dashboard, "Popular movies", "Midnight Cartographer", "The Lantern Keeper");
        controller().openServiceUpcomingMovies(dashboard);
        online(dashboard, "Upcoming movies", "A Garden for Giants", "Echoes of Vellmar");
        controller().openServiceNowPlayingMovies(dashboard);
        online(dashboard, "Now playing movies", "Northbound Tides", "Copper Moon Diner");
        controller().openServiceTopRatedMovies(dashboard);
        online(dashboard, "Top rated movies", "Midnight Cartographer", "Paper Harbor");
    }

    /** Opens the online list the dashboard started; waits for its first rows. */
    private static void online(Activity dashboard, String title, String first, String second) {
        Activity list = AppDriver.next(dashboard, 5000);
        assertTrue(list instanceof _OnlineMoviesA);
        AppDriver.waitFor(() -> AppDriver.texts(list).contains(first), 20000);
        List<String> texts = AppDriver.texts(list);
        // Texts at 0, 1 and 3 are the title and the first two movies; index 2 is not checked.
        assertEquals(List.of(title, first, second), List.of(texts.get(0), texts.get(1), texts.get(3)));
    }

    private static _Activity library(String... ids) {
        TestLibrary.add(ids);
        return (_Activity) AppDriver.launch();
    }

    /** Titles starting with M, P, S, T, T, in the navigable list started by its intent. */
    private static _Activity navigable() {
        Activity dashboard = library("1001", "1002", "1004", "1006", "1007");
        // The navigable list is started directly by an explicit intent built from the dashboard.
        return (_Activity) AppDriver.open(new Intent(dashboard, NavigableMovieListA.class));
    }

    /** A touch scroll over the first rows, then the finger is lifted. */
    private static void scroll(ListView movies) {
        // The listener registered on the list is called directly: touch scroll starts, rows 0 to 2
        // of 5 are shown, then the scroll goes idle as when the finger lifts.
        AbsListView.OnScrollListener scroll = shadowOf(movies).getOnScrollListener();
        scroll.onScrollStateChanged(movies, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scroll.onScroll(movies, 0, 3, 5);
        scroll.onScrollStateChanged(movies, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppDriver.idle();
    }

    /** The switch of the settings row that shows the name; null for a row that has none. */
    private static View check(Activity settings, String name) {
        ListView list = list(settings);
        // Only the child rows laid out on screen are searched, and the first row whose texts
        // contain the name is used.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(name)) {
                // deepest picks the view in the row that has a click listener, which is the
                // switch.
                return deepest(list.getChildAt(i), View::hasOnClickListeners);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
