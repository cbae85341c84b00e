/*
 * Robolectric tests of the library's list screens: all movies with paging, sorting and filtering,
 * plus favourites, unwatched and recently added. Each test seeds movies with TestLibrary.add,
 * launches the dashboard, gets a list screen started from it, and reads the rows as strings joined
 * by " | ". Long taps open a context dialog whose entries are picked with tapDialog. Each outcome
 * is checked twice, in the database and in the rows the screen reloads.
 */
package com.zenrarex.movielibrary;

import static com.zenrarex.movielibrary.LibraryUi.controller;
import static com.zenrarex.movielibrary.LibraryUi.started;
import static com.zenrarex.movielibrary.LibraryUi.tapDialog;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.zenrarex.movielibrary.android.activity.MovieListA;
import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.db.EverMovieLibraryDatabase;

import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MovieListsTest {

    /** Opens the list screen that the controller call starts from the dashboard. */
    private static Activity open(Consumer<_Activity> start) {
        // The dashboard is cast to _Activity for the controller call, and AppDriver.next returns
        // the screen that the call started.
        Activity dashboard = AppDriver.launch();
        start.accept((_Activity) dashboard);
        return AppDriver.next(dashboard, 5000);
    }

    /**
     * A row becomes one string such as "Paper Harbor | 2019". On the all-movies list the first row
     * is a header such as "FOUND 5 MOVIES".
     */
    private static List<String> rows(Activity list) {
        return LibraryUi.rows(LibraryUi.list(list), " | ");
    }

    private static void longTap(Activity list, String row) {
        LibraryUi.longTapRow(LibraryUi.list(list), row);
    }

    @Test
    public void allMoviesSortFilterAndPage() {
        TestLibrary.add("1001", "1004", "1006", "1007", "1011");
        // Action 2 on the dashboard leaves a started intent. The test adds PAGE_SIZE to that
        // intent and builds the screen from it.
        Activity dashboard = AppDriver.launch();
        ((_Activity) dashboard).onAction(2, new String[0]);
        // the list as the app starts it, with pages of two rows instead of twenty
        MovieListA all = (MovieListA) AppDriver.open(started(dashboard).putExtra(Intents.PAGE_SIZE, 2));
        // With pages of two, only the header and two rows show. The header still counts all five
        // matches, not just the page.
        assertEquals(List.of("FOUND 5 MOVIES", "A Garden for Giants | 2025", "Midnight Cartographer | 2021"), rows(all));
        // After three calls all five rows are loaded two at a time, still ordered by title.
        all.onPageScrollNext();
        all.onPageScrollNext();
        all.onPageScrollNext();
        assertEquals(List.of("FOUND 5 MOVIES", "A Garden for Giants | 2025", "Midnight Cartographer | 2021", "Paper Harbor | 2019",
                "Salt and Static | 2022", "The Lantern Keeper | 2012"), rows(all));

        // After these actions the list is back to a single page of two rows, now newest year
        // first: 2025, then 2022.
        all.onAction(464, new String[0]);
        all.onAction(614, new String[] { "year" });
        assertEquals(List.of("FOUND 5 MOVIES", "A Garden for Giants | 2025", "Salt and Static | 2022"), rows(all));
        // Sending the same key again reverses the order, so the oldest year comes first.
        all.onAction(614, new String[] { "year" });
        assertEquals(List.of("FOUND 5 MOVIES", "The Lantern Keeper | 2012", "Paper Harbor | 2019"), rows(all));
        // Switching the key to rating reorders the list, and again only the first page of two
        // shows.
        all.onAction(614, new String[] { "rating" });
        assertEquals(List.of("FOUND 5 MOVIES", "Midnight Cartographer | 2021", "Paper Harbor | 2019"), rows(all));

        // typing in the filter narrows the list once the typing pauses
        EditText filter = LibraryUi.all(all.getWindow().getDecorView(), EditText.class).get(0);
        // The filter matches "paper" against "Paper Harbor" regardless of case. The narrowing is
        // delayed, so the test polls the header instead of asserting at once.
        filter.setText("paper");
        AppDriver.waitFor(() -> rows(all).get(0).equals("FOUND ONE MOVIE"), 10000);
        assertEquals(List.of("FOUND ONE MOVIE", "Paper Harbor | 2019"), rows(all));
        // With no match only one row is left, and it repeats the query in capitals.
        filter.setText("zz");
        AppDriver.waitFor(() -> rows(all).size() == 1, 10000);
        assertEquals(List.of("NO MATCHES: ZZ"), rows(all));
        // Clearing the filter brings back the header plus one page of two rows, hence a size of 3.
        filter.setText("");
        AppDriver.waitFor(() -> rows(all).size() == 3, 10000);
        assertEquals("FOUND 5 MOVIES", rows(all).get(0));

        // The tap starts a screen with the movie id as an extra. The test reads that intent
        // without opening it.
        LibraryUi.tapRow(LibraryUi.list(all), "Paper Harbor");
        assertEquals("1004", started(all).getStringExtra(Intents.MOVIE_ID));
        longTap(all, "Paper Harbor");
        // For a library movie the dialog gives the title first, then open, add to favorites,
        // delete and close.
        assertEquals(List.of("Paper Harbor", "Open movie", "Add to favorites", "Delete movie", "Close"), AppDriver.texts(LibraryUi.dialog()));
        tapDialog("Add to favorites");
        assertTrue(TestLibrary.logic().db().isFavoriteMovie("1004"));
        longTap(all, "Paper Harbor");
        // Deleting asks for confirmation. After "Yes" the movie and its favourite mark are both
        // gone.
        tapDialog("Delete movie");
        tapDialog("Yes");
        assertFalse(TestLibrary.logic().db().hasMovie("1004"));
        assertFalse(TestLibrary.logic().db().isFavoriteMovie("1004"));
        // The list reloads with a count of 4 and the first page in rating order, now without Paper
        // Harbor.
        assertEquals(List.of("FOUND 4 MOVIES", "Midnight Cartographer | 2021", "The Lantern Keeper | 2012"), rows(all));
    }

    @Test
    public void favouritesListShowsFavouritesAndUnmarksThem() {
        TestLibrary.add("1001", "1004", "1005");
        // Favourites are set through the logic layer, which takes the id and the title.
        TestLibrary.logic().addMovieToFavorites("1004", "Paper Harbor");
        TestLibrary.logic().addMovieToFavorites("1001", "The Lantern Keeper");
        Activity favourites = open(c -> controller().openFavorite(c));
        // Two rows for two favourites: 1005 is not shown, and this list has no header row.
        assertEquals(2, rows(favourites).size());

        longTap(favourites, "Paper Harbor");
        // In the favourites list the dialog offers removal in place of add and delete.
        assertEquals(List.of("Paper Harbor", "Open movie", "Remove from favorites", "Close"), AppDriver.texts(LibraryUi.dialog()));
        tapDialog("Remove from favorites");
        assertFalse(TestLibrary.logic().db().isFavoriteMovie("1004"));
        assertEquals(List.of("The Lantern Keeper | 2012"), rows(favourites));
        longTap(favourites, "The Lantern Keeper");
        tapDialog("Remove from favorites");
        // Once the last favourite is removed, one message row is left.
        assertEquals(List.of("No favorite movies found"), rows(favourites));
    }

    @Test
    public void unwatchedListMarksMoviesWatched() {
        TestLibrary.add("1001", "1004", "1005");
        // A value of 1 marks 1005 watched, which leaves two unwatched movies.
        TestLibrary.logic().setWatched("1005", "Glass Orchard", 1);
        Activity unwatched = open(c -> controller().openNotWatchedList(c));
        // Only membership and size are checked, not the order of the rows.
        assertTrue(rows(unwatched).containsAll(List.of("Paper Harbor | 2019", "The Lantern Keeper | 2012")) && rows(unwatched).size() == 2);

        longTap(unwatched, "Paper Harbor");
        assertEquals(List.of("Paper Harbor", "Open movie", "Mark watched", "Close"), AppDriver.texts(LibraryUi.dialog()));
        tapDialog("Mark watched");
        // The dialog closes by itself after marking.
        assertFalse(LibraryUi.dialogShowing());
        assertEquals(1, TestLibrary.logic().db().getMovie("1004").getSeen().intValue());
        assertEquals(List.of("The Lantern Keeper | 2012"), rows(unwatched));
        longTap(unwatched, "The Lantern Keeper");
        tapDialog("Mark watched");
        assertEquals(List.of("No movies found"), rows(unwatched));
    }

    @Test
    public void recentlyAddedListShowsNewestFirstAndDeletes() throws InterruptedException {
        TestLibrary.add("1004");
        // the added time is kept to the second
        Thread.sleep(1100);
        // Added after the pause, 1001 has the later added time and heads the list.
        TestLibrary.add("1001");
        EverMovieLibraryDatabase db = TestLibrary.logic().db();
        Activity last = open(c -> controller().openLast(c));
        assertEquals(List.of("The Lantern Keeper | 2012", "Paper Harbor | 2019"), rows(last));

        longTap(last, "The Lantern Keeper");
        // The recently added list offers the same actions as the all-movies list.
        assertEquals(List.of("The Lantern Keeper", "Open movie", "Add to favorites", "Delete movie", "Close"), AppDriver.texts(LibraryUi.dialog()));
        tapDialog("Add to favorites");
        assertTrue(db.isFavoriteMovie("1001"));
        longTap(last, "The Lantern Keeper");
        tapDialog("Delete movie");
        tapDialog("Yes");
        assertFalse(db.hasMovie("1001"));
        assertEquals(List.of("Paper Harbor | 2019"), rows(last));
    }
}
