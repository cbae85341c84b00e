/*
 * Tests for the local search and the activity log. open() seeds the library, sends dashboard
 * action 6 with an empty argument to start SearchA, and keeps that activity and its first ListView
 * in fields. type, rows, submit and tap all use those fields, so each search test calls open()
 * first. Rows are compared as strings that join each row's texts with "|". The log tests build a
 * fixed history with startLog and compare it through entries, which drops the times of day and
 * sorts the rows.
 */
package com.zenrarex.movielibrary;

import static com.zenrarex.movielibrary.AppDriver.*;
import static com.zenrarex.movielibrary.LibraryUi.*;
import static com.zenrarex.movielibrary.TestLibrary.add;
import static com.zenrarex.movielibrary.TestLibrary.logic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrarex.movielibrary.android.activity.*;
import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.data.SearchHistory;
import com.zenrarex.movielibrary.data.UserActivity;
import com.zenrarex.movielibrary.enums.ActivityType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The local search: suggestions while typing, results per the *_SEARCH flags, history and result taps; the
 * activity log ("Recent activity"): entries, paging, the filter overlay, row taps and clear.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Set by open(); null until a test calls it.
     */
    private SearchA search;
    private ListView list;

    private void open(String... ids) {
        add(ids);
        DashboardA dash = (DashboardA) launch();
        dash.onAction(6, new String[] {""});
        search = (SearchA) next(dash, 5000);
        // The results list is taken as the first ListView in the search window.
        list = first(search.getWindow().getDecorView(), ListView.class);
    }

    private void type(String text) {
        first(search.getWindow().getDecorView(), EditText.class).setText(text);
    }

    private List<String> rows() {
        return LibraryUi.rows(list, "|");
    }

    /** Types the query and submits it, as the search field and its search icon do. */
    private List<String> submit(String query) {
        type(query);
        // onSearch is called directly, so the search runs without going through the keyboard or
        // the icon.
        search.onSearch(query);
        return rows();
    }

    private Intent tap(String row) {
        tapRow(list, row);
        // The intent the tap started, or null when the tap started nothing.
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void typingSuggestsThenSubmitShowsResultsAndRecordsTheSearch() {
        open("1001", "1002", "1004", "1005", "1006");
        // Suggestions show before anything is typed, with Midnight Cartographer first.
        assertEquals(Arrays.asList("SUGGESTED MOVIES", "Midnight Cartographer (2021)"), rows().subList(0, 2));
        type("la");
        // Suggestions for typed text arrive later. Five rows are the header, three matches and
        // "Search more ..".
        waitFor(() -> rows().size() == 5, 10000);
        assertEquals(Arrays.asList("SUGGESTED MOVIES", "Glass Orchard (2020)", "The Lantern Keeper: Ember Road (2014)",
                "The Lantern Keeper (2012)", "Search more .."), rows());

        search.onSearch("la");
        assertEquals(Arrays.asList("MOVIES", "Glass Orchard (2020)", "The Lantern Keeper: Ember Road (2014)",
                "The Lantern Keeper (2012)", "COLLECTIONS", "The Lantern Keeper Collection", "PERSONS", "Claude Verrier"), rows());
        // History is kept per field and query. This first search of "la" counts one search and
        // three movies found.
        SearchHistory history = logic().db().getSearchHistory("title", "la");
        assertEquals(Arrays.asList(1, 3), Arrays.asList(history.getCountSearch(), history.getCountFound()));
        UserActivity activity = logic().db()
                .findRecentUserActivities(0, 1, new ActivityType[] {ActivityType.SEARCH_FOR}).iterator().next();
        // Activity values are stored as strings; the query matched one person.
        assertEquals(Arrays.asList("la", "1"), Arrays.asList(activity.getValue("SEARCH_QUERY"), activity.getValue("SEARCH_PERSON_COUNT")));

        search.onClear();
        // After clearing, the recent history row for "la" comes before the suggestions.
        assertEquals(Arrays.asList("RECENT SEARCH HISTORY", "la", "SUGGESTED MOVIES"), rows().subList(0, 3));
        type("la");
        // Tapping the history row reruns the search, raising its count to 2.
        tap("la");
        assertEquals("MOVIES", rows().get(0));
        // the suggestion timer set by the typing does not record the search again
        long settled = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > settled, 5000);
        assertEquals(2, logic().db().getSearchHistory("title", "la").getCountSearch());
        // An empty result gives one row that echoes the query in upper case.
        assertEquals(Arrays.asList("NO MATCHES: XYZ"), submit("xyz"));
    }

    @Test
    public void resultSectionsFollowTheSearchFlags() {
        open("1001", "1002", "1004", "1005", "1006");
        logic().addMovieToFavorites("1004", "Paper Harbor");
        // Each case gives a config flag, a query and a row that shows only while the flag is on.
        // Flags stay off for the cases after theirs.
        String[][] cases = {
            {"FAVORITE_SEARCH", "paper", "FAVORITES"},
            {"COLLECTION_SEARCH", "lantern", "COLLECTIONS"},
            {"PERSON_SEARCH", "mara", "PERSONS"},
            {"GENRE_SEARCH", "dr", "Drama"},
            {"COUNTRY_SEARCH", "fr", "France"},
            {"YEAR_SEARCH", "201", "Year 2014"},
        };
        for (String[] c : cases) {
            assertTrue(c[1], submit(c[1]).contains(c[2]));
            logic().db().updateAppConfig(c[0], "false");
            assertFalse(c[1], submit(c[1]).contains(c[2]));
        }
    }

    @Test
    public void resultTapsOpenTheirScreens() {
        open("1001", "1002", "1004", "1005", "1006", "1007", "1008");
        // Each case gives a query, the row to tap, the expected screen, an extra key and its
        // expected value.
        Object[][] cases = {
            {"paper", "Paper Harbor (2019)", MovieA.class, Intents.MOVIE_ID, "1004"},
            {"mara", "Mara Holloway", PersonA.class, Intents.PERSON_ID, "2001"},
            {"lantern", "The Lantern Keeper Collection", MovieCollectionA.class, Intents.COLLECTION_ID, "5001"},
            {"dr", "Drama", MovieListA.class, Intents.ITEM_NAME, "genre"},
            {"a", "Search for more movies 'a' ..", MovieListA.class, Intents.QUERY, "a"},
            {"202", "More years..", ItemListA.class, Intents.ITEM_NAME, "year"},
            {"a", "Search for more persons 'a' ..", ItemListA.class, Intents.ITEM_VALUE, "a"},
        };
        for (Object[] c : cases) {
            submit((String) c[0]);
            Intent started = tap((String) c[1]);
            assertEquals(((Class<?>) c[2]).getName(), started.getComponent().getClassName());
            // String.valueOf lets one comparison work for every extra type.
            assertEquals(c[4], String.valueOf(started.getExtras().get((String) c[3])));
            // Each started intent is opened to check that its screen starts and stays open.
            assertFalse(AppDriver.open(started).isFinishing());
        }
        search.onClear();
        type("gl");
        waitFor(() -> rows().contains("Search more .."), 10000);
        // "Search more .." runs the full search for the typed "gl", leaving only the movie
        // section.
        tap("Search more ..");
        assertEquals(Arrays.asList("MOVIES", "Glass Orchard (2020)"), rows());
    }

    /** Adds two movies, searches "paper", visits a person, a collection and the genre Adventure, then opens the log. */
    private static UserActivityA startLog() {
        // Six log entries: two added movies, two searches, a person and a collection.
        add("1001", "1004");
        DashboardA dash = (DashboardA) launch();
        dash.onAction(6, new String[] {""});
        SearchA search = (SearchA) next(dash, 5000);
        search.onFilter("paper", 5);
        search.onSearch("paper");
        logic().controller().openPerson(dash, "2001");
        next(dash, 5000);
        logic().controller().openMovieCollection(dash, "5001");
        next(dash, 5000);
        logic().controller().openGenreMovies(dash, "4");
        next(dash, 5000);
        return (UserActivityA) menu(dash, "Recent activity");
    }

    /** The rows without their time of day, sorted, since entries of the same second have no fixed order. */
    private static List<String> entries(UserActivityA log) {
        List<String> entries = new ArrayList<String>();
        for (String row : LibraryUi.rows(list(log), "|")) {
            // Strips a trailing "|hh:mm" time from each row.
            entries.add(row.replaceAll("\\|\\d\\d:\\d\\d$", ""));
        }
        // A null comparator sorts the strings in natural order.
        entries.sort(null);
        return entries;
    }

    private static void toggle(UserActivityA log, String filter) {
        if (!log.overlayVisible()) {
            // Action 561 opens the filter overlay, and only when it is hidden.
            log.onAction(561, null);
        }
        // The filter rows are in the list with id 1521.
        tapRow((ListView) log.findViewById(1521), filter);
    }

    @Test
    public void activityLogListsEntriesAndRowTapsReopenThem() {
        UserActivityA log = startLog();
        assertEquals(Arrays.asList("Mara Holloway", "Paper Harbor|Added movie", "Searched for|Adventure|found 1 movies",
                "Searched for|paper|found 1 movies", "The Lantern Keeper Collection", "The Lantern Keeper|Added movie"), entries(log));
        // Each case gives a row, the screen it should start, an extra key and its value.
        Object[][] cases = {
            {"Searched for|paper|found 1 movies", SearchA.class, Intents.QUERY, "paper"},
            {"Searched for|Adventure|found 1 movies", MovieListA.class, Intents.ITEM_VALUE, "4"},
            {"Mara Holloway", PersonA.class, Intents.PERSON_ID, "2001"},
            {"The Lantern Keeper Collection", MovieCollectionA.class, Intents.COLLECTION_ID, "5001"},
            {"Paper Harbor|Added movie", MovieA.class, Intents.MOVIE_ID, "1004"},
        };
        for (Object[] c : cases) {
            tapRow(list(log), (String) c[0]);
            Intent started = shadowOf(log).getNextStartedActivity();
            assertEquals(((Class<?>) c[1]).getName(), started.getComponent().getClassName());
            assertEquals(c[3], started.getStringExtra((String) c[2]));
        }
        // After the movie is removed, tapping its "Added movie" entry starts nothing.
        logic().removeMovie("1004");
        tapRow(list(log), "Paper Harbor|Added movie");
        assertNull(shadowOf(log).getNextStartedActivity());
    }

    @Test
    public void activityLogFilterOverlayTogglesTheShownActivityTypes() {
        UserActivityA log = startLog();
        toggle(log, "Search history");
        // Turning off a filter stores the string "false" under its config key.
        assertEquals("false", logic().db().getAppConfig("FILTER_ACTIVITY_SEARCH"));
        toggle(log, "Movies history");
        log.closeOverlay();
        // With searches and movies hidden, only the person and collection entries remain.
        assertEquals(Arrays.asList("Mara Holloway", "The Lantern Keeper Collection"), entries(log));
        toggle(log, "Collections history");
        toggle(log, "Persons history");
        // With all four types hidden, the list shows a single placeholder row.
        assertEquals(Arrays.asList("NO ACTIVITIES FOUND"), LibraryUi.rows(list(log), "|"));
        toggle(log, "Search history");
        assertEquals("true", logic().db().getAppConfig("FILTER_ACTIVITY_SEARCH"));
        // Turning searches back on stores "true" and shows only the two search entries.
        assertEquals(Arrays.asList("Searched for|Adventure|found 1 movies", "Searched for|paper|found 1 movies"), entries(log));
    }

    @Test
    public void activityLogScrollingLoadsTheNextPageOfTwenty() {
        add("1001");
        DashboardA dash = (DashboardA) launch();
        // 24 watched entries plus the added movie make 25 entries. The first page shows 20, the
        // next page adds the other 5, and a third request finds nothing more.
        for (int i = 0; i < 24; i++) {
            logic().setWatched("1001", "The Lantern Keeper", 1);
        }
        UserActivityA log = (UserActivityA) menu(dash, "Recent activity");
        assertEquals(20, list(log).getAdapter().getCount());
        log.onPageScrollNext();
        assertEquals(25, list(log).getAdapter().getCount());
        log.onPageScrollNext();
        assertEquals(25, list(log).getAdapter().getCount());
    }

    @Test
    public void activityLogClearAsksFirstThenEmptiesIt() {
        UserActivityA log = startLog();
        // Action 4265 asks before clearing the log.
        log.onAction(4265, null);
        assertEquals(Arrays.asList("Clear user activity ?", "Yes", "No"), texts(dialog()));
        LibraryUi.tap(dialog(), "No");
        // Answering No keeps all six entries.
        assertEquals(6, list(log).getAdapter().getCount());
        log.onAction(4265, null);
        LibraryUi.tap(dialog(), "Yes");
        assertEquals(Arrays.asList("User activity cleared"), texts(ShadowToast.getLatestToast().getView()));
        assertEquals(Arrays.asList("NO ACTIVITIES FOUND"), LibraryUi.rows(list(log), "|"));
        // The database must hold no activities of any type after the clear.
        assertTrue(logic().db().findRecentUserActivities(0, 10, ActivityType.values()).isEmpty());
    }
}
