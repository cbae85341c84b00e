/*
 * Robolectric tests of the movie detail screen. Each test seeds movies by id with TestLibrary.add,
 * launches the dashboard and has the controller open one movie from it. The first test checks the
 * detail rows, the history entry, the cast tab, and that each row opens a screen that lists
 * matching movies. The second test drives the watched, favourite and delete buttons and checks
 * each result in the database that TestLibrary.logic().db() returns.
 */
package com.zenrarex.movielibrary;

import static com.zenrarex.movielibrary.LibraryUi.started;
import static com.zenrarex.movielibrary.LibraryUi.tap;
import static com.zenrarex.movielibrary.LibraryUi.tapDialog;
import static com.zenrarex.movielibrary.LibraryUi.toast;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.db.EverMovieLibraryDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest {

    /**
     * Returns the activity that the dashboard starts after the controller call, so callers get the
     * detail screen and not the dashboard.
     */
    private static Activity openMovie(String id) {
        Activity dashboard = AppDriver.launch();
        TestLibrary.logic().controller().openMovie((_Activity) dashboard, id);
        return AppDriver.next(dashboard, 5000);
    }

    /** Taps the row and returns the texts of the screen that it opens. */
    private static List<String> openRow(Activity movie, String row) {
        LibraryUi.tapRow(LibraryUi.list(movie), row);
        Activity opened = AppDriver.open(started(movie));
        // The row text is the failure message, so a screen that finishes while it is being created
        // names the row that opened it.
        assertFalse(row, opened.isFinishing());
        return AppDriver.texts(opened);
    }

    @Test
    public void detailAndCastTabsShowTheMovieAndTheirRowsOpenTheirScreens() {
        TestLibrary.add("1001", "1002");
        Activity movie = openMovie("1001");
        // Rows are joined with " | ", but no detail row here has a second text, so each string is
        // one whole row.
        assertEquals(List.of("Release: 2012", "A lighthouse keeper's daughter finds a lantern that shows the way to lost things.", "Trailers",
                "PART OF", "The Lantern Keeper Collection", "GENRES", "Adventure", "Family", "COUNTRIES", "United States of America",
                "PRODUCTION COMPANIES", "Lanternlight Pictures"), LibraryUi.rows(LibraryUi.list(movie), " | "));
        assertTrue(AppDriver.texts(movie).containsAll(List.of("The Lantern Keeper", "Detail", "Casts")));
        // Opening the screen is enough to record a history entry of kind "movie" for this id.
        assertTrue(TestLibrary.logic().db().hasHistory("movie", "1001"));

        assertTrue(openRow(movie, "Release: 2012").containsAll(List.of("Year 2012", "FOUND ONE MOVIE", "The Lantern Keeper")));
        // Both seeded movies, 1001 and 1002, are Adventure, so the genre screen counts two.
        assertTrue(openRow(movie, "Adventure").containsAll(List.of("Adventure", "FOUND 2 MOVIES")));
        assertTrue(openRow(movie, "United States of America").contains("FOUND 2 MOVIES"));
        assertTrue(openRow(movie, "Lanternlight Pictures").contains("FOUND 2 MOVIES"));
        List<String> collection = openRow(movie, "The Lantern Keeper Collection");
        assertTrue(collection.toString(), collection.containsAll(List.of("The Lantern Keeper Collection", "The Lantern Keeper: Ember Road")));

        tap(movie.getWindow().getDecorView(), "Casts");
        // Each cast row gives how many library movies list that person and their year span. A
        // single movie shows one year, as in "1 movie (2012)".
        assertEquals(List.of("Mara Holloway | 2 movies (2012 - 2014)", "Tobias Renn | 2 movies (2012 - 2014)", "Ines Caldera | 1 movie (2012)"),
                LibraryUi.rows(LibraryUi.list(movie), " | "));
        assertTrue(openRow(movie, "Ines Caldera").contains("Ines Caldera"));
    }

    @Test
    public void actionsToggleWatchedAndFavouriteAndDeleteAfterQuestion() {
        // 1005 and 1012 are seeded with 1003 so the delete below can show what stays: person 2005
        // remains, while person 2001 and collection 5001 go.
        TestLibrary.add("1003", "1005", "1012");
        EverMovieLibraryDatabase db = TestLibrary.logic().db();
        Activity movie = openMovie("1003");
        View screen = movie.getWindow().getDecorView();

        // The button label follows the state. Marking watched sets seen to 1 with a date, and
        // unmarking sets 0 and clears the date.
        tap(screen, "Unwatched");
        assertEquals("Movie watched", toast());
        assertEquals(1, db.getMovie("1003").getSeen().intValue());
        assertNotNull(db.getMovie("1003").getSeenDate());
        tap(screen, "Watched");
        assertEquals("Movie not watched", toast());
        assertEquals(0, db.getMovie("1003").getSeen().intValue());
        assertNull(db.getMovie("1003").getSeenDate());
        assertNotNull(LibraryUi.find(screen, "Unwatched"));

        tap(screen, "Favorite");
        assertEquals("Added to favorite list", toast());
        assertTrue(db.isFavoriteMovie("1003"));
        tap(screen, "Favorite");
        assertEquals("Removed from favorite list", toast());
        assertFalse(db.isFavoriteMovie("1003"));

        // The question quotes the title. Answering "No" keeps both the row in the database and the
        // screen.
        tap(screen, "Delete");
        assertEquals(List.of("Delete movie 'The Lantern Keeper: Last Light' ?", "Yes", "No"), AppDriver.texts(LibraryUi.dialog()));
        tapDialog("No");
        assertTrue(db.hasMovie("1003"));
        assertFalse(movie.isFinishing());

        // After "Yes" the screen finishes, and the movie's genre rows and cast links are gone with
        // it.
        tap(screen, "Delete");
        tapDialog("Yes");
        assertEquals("Movie 'The Lantern Keeper: Last Light' deleted", toast());
        assertTrue(movie.isFinishing());
        assertFalse(db.hasMovie("1003"));
        assertTrue(db.getItems("genre", "1003").isEmpty());
        assertTrue(db.getMovieCasts("1003").isEmpty());
        // the last part takes its collection along, and cast members no other movie has
        assertNull(db.getCollection("5001"));
        assertNull(db.getPerson("2001"));
        assertNotNull(db.getPerson("2005"));
    }
}
