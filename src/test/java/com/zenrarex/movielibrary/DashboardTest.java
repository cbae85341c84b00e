/*
 * Checks the dashboard cards on a seeded library: which cards appear, which movie rows they hold,
 * where their taps lead, and how the long-press dialog changes favourite, watched and deleted
 * state. A card is found by a title among its texts, and a row by the action code and movie id the
 * card keys it by. An absent card gives null, which the tests use to show that a card vanished.
 * After each change the tests read the same dashboard again without relaunching, so the cards must
 * follow the database at once.
 */
package com.zenrarex.movielibrary;

import static com.zenrarex.movielibrary.LibraryUi.started;
import static com.zenrarex.movielibrary.LibraryUi.tap;
import static com.zenrarex.movielibrary.LibraryUi.tapDialog;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.view.CardView;
import com.zenrarex.movielibrary.db.EverMovieLibraryDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Walks every CardView under the decor view and returns the first whose texts include the
     * title, or null when none does.
     */
    private static CardView card(Activity dashboard, String title) {
        for (CardView card : LibraryUi.all(dashboard.getWindow().getDecorView(), CardView.class)) {
            if (AppDriver.texts(card).contains(title)) {
                return card;
            }
        }
        return null;
    }

    /** The card's row of the movie, as the card keys it: its tap action and the movie id. */
    private static View row(Activity dashboard, String title, int action, String movieId) {
        CardView card = card(dashboard, title);
        // Gives null instead of failing when the card is absent, so one assertNull covers both an
        // absent card and an absent row.
        return card == null ? null : card.getContentView(action, new String[] { movieId });
    }

    /** Long-presses The Lantern Keeper in the card, which opens the movie's quick dialog. */
    private static void press(Activity dashboard, String title, int action) {
        // Always presses the row of 1001, so each caller needs that movie shown in the card. The
        // idle lets the dialog appear before tapDialog looks for it.
        row(dashboard, title, action, "1001").performLongClick();
        AppDriver.idle();
    }

    @Test
    public void filledLibraryShowsCardsThatOpenTheirScreens() {
        // Three movies, with 1004 a favourite and 1002 watched, so 1002 must be left out of the
        // not-watched card.
        TestLibrary.add("1001", "1002", "1004");
        TestLibrary.logic().addMovieToFavorites("1004", "Paper Harbor");
        TestLibrary.logic().setWatched("1002", "The Lantern Keeper: Ember Road", 1);
        Activity dashboard = AppDriver.launch();

        List<String> texts = AppDriver.texts(dashboard);
        assertTrue(texts.toString(), texts.containsAll(List.of("MOVIE LIBRARY", "STATISTICS OVERVIEW", "FAVORITE MOVIES", "NOT WATCHED MOVIES")));
        // genre statistics, top rows by amount: Adventure is in two of the three movies
        assertEquals("2", texts.get(texts.indexOf("Adventure") + 1));
        // One row for each of the three library movies.
        assertEquals(3, card(dashboard, "MOVIE LIBRARY").getContentViews().size());
        assertNotNull(row(dashboard, "FAVORITE MOVIES", 800, "1004"));
        assertEquals(1, card(dashboard, "FAVORITE MOVIES").getContentViews().size());
        assertNotNull(row(dashboard, "NOT WATCHED MOVIES", 900, "1001"));
        assertNull(row(dashboard, "NOT WATCHED MOVIES", 900, "1002"));

        // a library row shows that movie in the card's detail pane; its button opens the movie
        row(dashboard, "MOVIE LIBRARY", 100, "1004").performClick();
        assertTrue(AppDriver.texts(card(dashboard, "MOVIE LIBRARY")).contains("Paper Harbor"));
        // View id 4 in the library card is the detail pane's button. The intent it starts carries
        // the movie id under Intents.MOVIE_ID.
        card(dashboard, "MOVIE LIBRARY").findViewById(4).performClick();
        assertEquals("1004", started(dashboard).getStringExtra(Intents.MOVIE_ID));

        row(dashboard, "FAVORITE MOVIES", 800, "1004").performClick();
        // A favourites row starts a screen of its own; open() builds that screen so the test can
        // check that it shows the movie.
        assertTrue(AppDriver.texts(AppDriver.open(started(dashboard))).contains("Paper Harbor"));

        // Tapping the genre row starts the genre statistics screen.
        tap(dashboard.getWindow().getDecorView(), "Adventure");
        assertTrue(AppDriver.texts(AppDriver.open(started(dashboard))).contains("Genre statistics"));

        // the detail pane's star takes the movie off the favourites, and the favourites card follows
        card(dashboard, "MOVIE LIBRARY").findViewById(3).performClick();
        assertFalse(TestLibrary.logic().db().isFavoriteMovie("1004"));
        // 1004 was the only favourite, so once it is removed the favourites card is not drawn at
        // all and card() returns null.
        assertNull(card(dashboard, "FAVORITE MOVIES"));
    }

    @Test
    public void cardDialogChangesFavouriteWatchedAndDeletesAfterQuestion() {
        // No movie is watched here, so 1001 starts in the not-watched card, and its dialog offers
        // "Mark watched".
        TestLibrary.add("1001", "1002", "1004");
        TestLibrary.logic().addMovieToFavorites("1004", "Paper Harbor");
        EverMovieLibraryDatabase db = TestLibrary.logic().db();
        Activity dashboard = AppDriver.launch();

        press(dashboard, "NOT WATCHED MOVIES", 900);
        // The dialog lists the movie title first, then the actions in this order. "Add to
        // favorites" appears because 1001 is not yet a favourite.
        assertEquals(List.of("The Lantern Keeper", "Open movie", "Add to favorites", "Mark watched", "Delete movie", "Close"),
                AppDriver.texts(LibraryUi.dialog()));
        tapDialog("Add to favorites");
        assertTrue(db.isFavoriteMovie("1001"));
        // the favourites card shows the new favourite at once
        assertNotNull(row(dashboard, "FAVORITE MOVIES", 800, "1001"));

        // Pressed from the favourites card, the same dialog now offers "Remove from favorites" for
        // the same movie.
        press(dashboard, "FAVORITE MOVIES", 800);
        tapDialog("Remove from favorites");
        assertFalse(db.isFavoriteMovie("1001"));
        assertNull(row(dashboard, "FAVORITE MOVIES", 800, "1001"));

        press(dashboard, "NOT WATCHED MOVIES", 900);
        tapDialog("Mark watched");
        assertEquals(1, db.getMovie("1001").getSeen().intValue());
        assertNull(row(dashboard, "NOT WATCHED MOVIES", 900, "1001"));

        // Once watched, 1001 is reachable only through the library card, whose dialog now offers
        // "Mark unwatched".
        press(dashboard, "MOVIE LIBRARY", 100);
        tapDialog("Mark unwatched");
        assertEquals(0, db.getMovie("1001").getSeen().intValue());
        assertNotNull(row(dashboard, "NOT WATCHED MOVIES", 900, "1001"));

        press(dashboard, "MOVIE LIBRARY", 100);
        tapDialog("Open movie");
        assertEquals("1001", started(dashboard).getStringExtra(Intents.MOVIE_ID));

        press(dashboard, "MOVIE LIBRARY", 100);
        tapDialog("Delete movie");
        // Deleting asks first; "No" closes the question and keeps the movie.
        assertEquals(List.of("Delete movie 'The Lantern Keeper' ?", "Yes", "No"), AppDriver.texts(LibraryUi.dialog()));
        tapDialog("No");
        assertFalse(LibraryUi.dialogShowing());
        assertTrue(db.hasMovie("1001"));

        press(dashboard, "MOVIE LIBRARY", 100);
        tapDialog("Delete movie");
        tapDialog("Yes");
        assertFalse(db.hasMovie("1001"));
        // Three library rows less the deleted movie leave two.
        assertEquals(2, card(dashboard, "MOVIE LIBRARY").getContentViews().size());
        assertNull(row(dashboard, "NOT WATCHED MOVIES", 900, "1001"));
        // its own cast member goes, shared ones and the collection with another part stay
        assertNull(db.getPerson("2003"));
        assertNotNull(db.getPerson("2001"));
        assertNotNull(db.getCollection("5001"));
    }
}
