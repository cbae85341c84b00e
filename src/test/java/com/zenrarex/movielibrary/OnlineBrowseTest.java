/*
 * Robolectric tests of the online movie screen against the server that TestLibrary.server starts.
 * They cover lists chosen at launch or from a switcher, loading more on scroll, rows that expand
 * to show an overview and trailers, and search. They also cover lists started from a person, a
 * collection, a similar-movies call or a company. Each test takes the _OnlineMoviesA started from
 * the dashboard or another screen and polls its texts with waitFor, because loading is
 * asynchronous. Checks on subList(0, n) cover the title text followed by each movie's name and its
 * year, which comes as a separate text such as "(2021)".
 */
package com.zenrarex.movielibrary;

import static com.zenrarex.movielibrary.AppDriver.texts;
import static com.zenrarex.movielibrary.AppDriver.waitFor;
import static com.zenrarex.movielibrary.LibraryUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.zenrarex.movielibrary.android.activity.DashboardA;
import com.zenrarex.movielibrary.android.activity.MovieCollectionA;
import com.zenrarex.movielibrary.android.activity.PersonA;
import com.zenrarex.movielibrary.android.activity._OnlineMoviesA;
import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.system.resources.Icon;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Online lists, online search, "search for more online", similar and company movies. */
@RunWith(RobolectricTestRunner.class)
public class OnlineBrowseTest {

    /**
     * Limit passed to each waitFor in this class.
     */
    private static final long WAIT = 20000;

    @Test
    public void plusOpensNowPlayingThatPagesOnScrollAndTapShowsOverviewAndTrailer() {
        TestLibrary.server();
        DashboardA dash = (DashboardA) AppDriver.launch();
        // With no service argument, action 40 opens the now playing list, as the header checked
        // below shows.
        dash.onAction(40, new String[0]);
        _OnlineMoviesA online = (_OnlineMoviesA) AppDriver.next(dash, 5000);
        waitFor(() -> texts(online).contains("Midnight Cartographer"), WAIT);
        List<String> texts = texts(online);
        // Passing the full text list as the message shows every text on failure. After the header,
        // names and years alternate.
        assertEquals(texts.toString(), Arrays.asList("Now playing movies", "Northbound Tides", "(2024)", "Copper Moon Diner", "(2023)", "The Quiet Engine",
                "(2023)", "Salt and Static", "(2022)", "Midnight Cartographer", "(2021)"), texts.subList(0, 11));

        // View 2012 inside the row holds the poster. The wait passes once its drawable is no
        // longer the not-found icon, meaning an image was set.
        ImageView poster = (ImageView) clickable(online.getWindow().getDecorView(), "Midnight Cartographer").findViewById(2012);
        waitFor(() -> shadowOf(poster.getDrawable()).getCreatedFromResId() != Icon.getMovieNotFound(), WAIT);

        ScrollView scroll = first(online.getWindow().getDecorView(), ScrollView.class);
        // Each poll scrolls to the bottom again, because loaded rows make the view longer, until
        // the next page brings in Paper Harbor.
        waitFor(() -> {
            scroll.scrollTo(0, 100000);
            return texts(online).contains("Paper Harbor");
        }, WAIT);

        // A tap expands the row with the overview and the official trailer. The teaser is not
        // listed.
        clickable(online.getWindow().getDecorView(), "Midnight Cartographer").performClick();
        waitFor(() -> texts(online).containsAll(Arrays.asList("A mapmaker draws streets that appear in the city the next morning.",
                "Midnight Cartographer - Official Trailer")), WAIT);
        assertFalse(texts(online).contains("Midnight Cartographer - Teaser"));

        clickable(online.getWindow().getDecorView(), "Midnight Cartographer - Official Trailer").performClick();
        // The intent comes from the shadow, so no YouTube screen is opened.
        Intent video = shadowOf(online).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://youtube.com/watch?v=stub1006tr", video.getDataString());
    }

    @Test
    public void startupRowAndSwitcherOpenUpcomingPopularAndTopRated() {
        TestLibrary.server();
        DashboardA dash = (DashboardA) AppDriver.launch();
        // Upcoming is chosen at launch through the service argument.
        dash.onAction(40, new String[] { Intents.SERVICE_UPCOMING_MOVIES });
        _OnlineMoviesA online = (_OnlineMoviesA) AppDriver.next(dash, 5000);
        waitFor(() -> texts(online).contains("Echoes of Vellmar"), WAIT);
        assertEquals("Upcoming movies", texts(online).get(0));
        assertTrue(texts(online).contains("A Garden for Giants"));

        // Action 561 followed by a switcher entry changes the list: entry 0 gives popular and
        // entry 1 gives top rated, as the headers checked below show.
        online.onAction(561, new String[0]);
        switcher(online, 0);
        waitFor(() -> texts(online).contains("Popular movies"), WAIT);
        assertEquals(Arrays.asList("Popular movies", "Midnight Cartographer", "(2021)", "The Lantern Keeper", "(2012)"), texts(online).subList(0, 5));
        // The new list replaces the rows of the old one.
        assertFalse(texts(online).contains("Echoes of Vellmar"));

        online.onAction(561, new String[0]);
        switcher(online, 1);
        waitFor(() -> texts(online).contains("Top rated movies"), WAIT);
        assertEquals(Arrays.asList("Top rated movies", "Midnight Cartographer", "(2021)", "Paper Harbor", "(2019)"), texts(online).subList(0, 5));
    }

    @Test
    public void searchShowsHitsOrNoMoviesFoundAndIgnoresBlankQuery() {
        TestLibrary.server();
        DashboardA dash = (DashboardA) AppDriver.launch();
        dash.onAction(40, new String[] { Intents.SERVICE_SEARCH });
        _OnlineMoviesA online = (_OnlineMoviesA) AppDriver.next(dash, 5000);
        // The search is sent only once view 21341 is on screen.
        waitFor(() -> online.findViewById(21341).isShown(), WAIT);

        // Hits load under a header that repeats the query, "Search results: lantern keeper".
        online.onSearch("lantern keeper");
        waitFor(() -> texts(online).contains("Search results: lantern keeper"), WAIT);
        assertTrue(texts(online).toString(), texts(online).containsAll(Arrays.asList("The Lantern Keeper", "The Lantern Keeper: Ember Road", "The Lantern Keeper: Last Light")));

        // a rotation reloads the results of the search
        online.onConfigurationChanged(online.getResources().getConfiguration());
        // The reload is asynchronous, so the test waits for the last hit to come back.
        waitFor(() -> texts(online).contains("The Lantern Keeper: Last Light"), WAIT);

        List<String> shown = texts(online);
        // A query of only spaces leaves the screen exactly as it was.
        online.onSearch("   ");
        assertEquals(shown, texts(online));
        // A query with no hits shows "No movies found" under its header, and the earlier hits are
        // gone.
        online.onSearch("no such film");
        waitFor(() -> texts(online).contains("No movies found"), WAIT);
        assertTrue(texts(online).contains("Search results: no such film"));
        assertFalse(texts(online).contains("The Lantern Keeper"));
    }

    @Test
    public void personAndCollectionPagesSearchForMoreOnline() {
        TestLibrary.add("1001");
        DashboardA dash = (DashboardA) AppDriver.launch();
        TestLibrary.logic().controller().openPerson(dash, "2002");
        Activity person = AppDriver.next(dash, 5000);
        assertTrue(person instanceof PersonA);
        // On the person page this row opens that person's full credits online, headed with their
        // name.
        clickRow(list(person), "Search for more online");
        _OnlineMoviesA credits = (_OnlineMoviesA) AppDriver.next(person, 5000);
        waitFor(() -> texts(credits).contains("Midnight Cartographer"), WAIT);
        assertEquals(Arrays.asList("Full person credits: Tobias Renn", "The Lantern Keeper", "(2012)", "The Lantern Keeper: Ember Road", "(2014)",
                "Midnight Cartographer", "(2021)"), texts(credits).subList(0, 7));

        TestLibrary.logic().controller().openMovieCollection(dash, "5001");
        Activity collection = AppDriver.next(dash, 5000);
        assertTrue(collection instanceof MovieCollectionA);
        // On the collection page the same row lists all the collection's parts online, including
        // Last Light, which is not seeded here.
        clickRow(list(collection), "Search for more online");
        _OnlineMoviesA parts = (_OnlineMoviesA) AppDriver.next(collection, 5000);
        waitFor(() -> texts(parts).contains("The Lantern Keeper: Last Light"), WAIT);
        assertEquals(Arrays.asList("Collection movies: The Lantern Keeper Collection", "The Lantern Keeper", "(2012)", "The Lantern Keeper: Ember Road", "(2014)",
                "The Lantern Keeper: Last Light", "(2017)"), texts(parts).subList(0, 7));
    }

    @Test
    public void similarAndCompanyMoviesOpenThroughController() {
        TestLibrary.server();
        DashboardA dash = (DashboardA) AppDriver.launch();
        // The controller takes a movie id and its title, and the title appears in the list header.
        TestLibrary.logic().controller().openServiceSimilarMovies(dash, "1004", "Paper Harbor");
        _OnlineMoviesA similar = (_OnlineMoviesA) AppDriver.next(dash, 5000);
        waitFor(() -> texts(similar).contains("Northbound Tides"), WAIT);
        assertEquals(Arrays.asList("Similar movies: Paper Harbor", "Le Verger de Verre", "(2020)", "Copper Moon Diner", "(2023)", "Northbound Tides", "(2024)"),
                texts(similar).subList(0, 7));

        // Company lists take a company id and name in the same way.
        TestLibrary.logic().controller().openServiceCompanyMovies(dash, "3001", "Lanternlight Pictures");
        _OnlineMoviesA company = (_OnlineMoviesA) AppDriver.next(dash, 5000);
        waitFor(() -> texts(company).contains("A Garden for Giants"), WAIT);
        assertEquals(Arrays.asList("Company movies: Lanternlight Pictures", "The Lantern Keeper", "(2012)", "The Lantern Keeper: Ember Road", "(2014)",
                "The Lantern Keeper: Last Light", "(2017)", "A Garden for Giants", "(2025)"), texts(company).subList(0, 9));
    }

    /** Taps an entry of the open switcher (popular, top rated, upcoming, now playing). */
    private static void switcher(Activity activity, int position) {
        ((ListView) activity.findViewById(1521)).performItemClick(null, position, position);
    }
}
