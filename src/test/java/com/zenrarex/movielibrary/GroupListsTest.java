/*
 * Drives the app's grouped movie screens under Robolectric: the watch list, the rating bands,
 * rated movies, recently watched and labels. Each test seeds its own five-movie library through
 * dashboard(), starts a screen from the dashboard through the controller, and reads rows back from
 * the activity's list or from the overlay list. The expected orders rest on the ratings that
 * dashboard() sets and on 1001 being watched a day before 1004. Overlays are opened with action
 * codes, and click() taps their rows, then idles so the list redraws before the next assertion.
 */
package com.zenrarex.movielibrary;

import static com.zenrarex.movielibrary.LibraryUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrarex.movielibrary.android.activity.ItemListA;
import com.zenrarex.movielibrary.android.activity.LabelA;
import com.zenrarex.movielibrary.android.activity.MovieListA;
import com.zenrarex.movielibrary.android.activity.RatedMoviesA;
import com.zenrarex.movielibrary.android.activity.RatingListA;
import com.zenrarex.movielibrary.android.activity.RecentlywatchedA;
import com.zenrarex.movielibrary.android.activity.WatchListA;
import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.config.AppConfigConstants;
import com.zenrarex.movielibrary.app.view.ActionsView;
import com.zenrarex.movielibrary.data.SortItem;
import com.zenrarex.movielibrary.lib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GroupListsTest {

    /**
     * The empty argument array that every onAction call here passes.
     */
    private static final String[] NONE = new String[0];

    /**
     * dashboard() marks LANTERN (1001) and HARBOR (1004) as watched; the other three titles stay
     * unwatched.
     */
    private static final String LANTERN = "The Lantern Keeper";
    private static final String EMBER = "The Lantern Keeper: Ember Road";
    private static final String HARBOR = "Paper Harbor";
    private static final String MIDNIGHT = "Midnight Cartographer";
    private static final String SALT = "Salt and Static";

    @Test
    public void watchListSwitchesBetweenUnwatchedAndWatchedAndSortsByRating() {
        _Activity list = open(a -> controller().openWatchList(a));
        assertTrue(list instanceof WatchListA);
        assertTrue(AppDriver.texts(list).contains("Unwatched"));
        // Unwatched is the group shown first: the three movies that dashboard() left unwatched, in
        // alphabetical title order.
        assertEquals(List.of(MIDNIGHT, SALT, EMBER), titles(list));

        list.onAction(464, NONE);
        assertEquals(List.of("Title", "Rating"), overlay(list));
        // Position 1 is Rating, which reorders the same three movies.
        click(list, 1);
        assertEquals(List.of(SALT, EMBER, MIDNIGHT), titles(list));

        list.onAction(561, NONE);
        assertEquals(List.of("Unwatched", "Watched"), overlay(list));
        // Choosing Watched shows the two movies that dashboard() marked watched, again
        // alphabetical.
        click(list, 1);
        assertTrue(AppDriver.texts(list).contains("Watched"));
        assertEquals(List.of(HARBOR, LANTERN), titles(list));
        list.onAction(561, NONE);
        list.onAction(464, NONE);
        // In the Watched group the sorter offers Watchtime as a third entry, which the Unwatched
        // group lacked.
        assertEquals(List.of("Title", "Rating", "Watchtime"), overlay(list));
        // Watchtime puts LANTERN, watched a day earlier, before HARBOR, watched today.
        click(list, 2);
        assertEquals(List.of(LANTERN, HARBOR), titles(list));

        // With every movie watched, the Unwatched group at position 0 is empty and the list shows
        // a single placeholder row.
        TestLibrary.logic().db().setWatchedAll();
        list.onAction(561, NONE);
        click(list, 0);
        assertEquals(List.of("No movies found"), rowTexts(LibraryUi.list(list)));
    }

    @Test
    public void ratingListPutsEveryMovieInTheBandOfItsRating() {
        _Activity list = open(a -> controller().openRatingList(a));
        assertTrue(list instanceof RatingListA);
        assertTrue(AppDriver.texts(list).contains("Top rated"));
        // Of the five movies only MIDNIGHT lands in the Top rated band, which is the band shown
        // first.
        assertEquals(List.of(MIDNIGHT), titles(list));

        list.onAction(561, NONE);
        assertEquals(List.of("Top rated", "Good", "Not so good"), overlay(list));
        click(list, 1);
        // The other four movies all fall in Good, so Not so good shows only the placeholder row,
        // which titles() passes through as text.
        assertEquals(List.of(HARBOR, SALT, LANTERN, EMBER), titles(list));
        click(list, 2);
        assertEquals(List.of("No movies found"), titles(list));
    }

    @Test
    public void ratedMoviesOpensItsSettingsAndSorterOverlaysAndFiltersByRating() {
        _Activity list = open(a -> controller().openRatedMovies(a));
        assertTrue(list instanceof RatedMoviesA);
        assertEquals(List.of(EMBER, LANTERN, SALT, HARBOR, MIDNIGHT), titles(list));

        list.onAction(156, NONE);
        List<String> ratings = overlay(list);
        assertEquals(11, ratings.size());
        assertEquals("Rated with 7", ratings.get(7));
        // Tapping it hides the movies rated 7-something, LANTERN (7.4) and HARBOR (7.8), and
        // stores "false" under the filter key for 7.
        click(list, 7);
        assertEquals(List.of(EMBER, SALT, MIDNIGHT), titles(list));
        assertEquals("false", TestLibrary.logic().db().getAppConfig(AppConfigConstants.RATING_LIST_FILTER + 7));

        // A second press of the same action leaves no overlay shown.
        list.onAction(156, NONE);
        assertEquals(List.of(), overlay(list));
        list.onAction(464, NONE);
        assertEquals(List.of("Title", "Rating"), overlay(list));
        // Sorting by rating keeps the rating-7 filter, so only the three remaining movies are
        // reordered, and picking a sort entry hides the overlay.
        click(list, 1);
        assertEquals(List.of(SALT, EMBER, MIDNIGHT), titles(list));
        assertEquals(List.of(), overlay(list));
    }

    @Test
    public void recentlyWatchedListShowsLatestWatchedFirstAndItsMovieDialogWorks() {
        _Activity list = open(a -> controller().openRecentlyWatchedList(a));
        assertTrue(list instanceof RecentlywatchedA);
        assertTrue(AppDriver.texts(list).contains("Recently watched movies"));
        // The latest watch comes first: HARBOR (1004) was watched today and LANTERN (1001) a day
        // earlier.
        assertEquals(List.of(HARBOR, LANTERN), titles(list));

        ListView view = list(list);
        // Long-pressing row 0, HARBOR, with a null row view opens the movie's action dialog.
        view.getOnItemLongClickListener().onItemLongClick(view, null, 0, 0);
        ListView actions = dialogList();
        assertEquals(List.of("Open movie", "Add to favorites", "Delete movie"), rowTexts(actions));
        // Position 1 closes the dialog and marks 1004, the id of HARBOR, as a favorite.
        actions.performItemClick(null, 1, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(TestLibrary.logic().db().isFavoriteMovie("1004"));
    }

    @Test
    public void labelsAreAddedListedAndOpenTheirMovies() {
        _Activity dashboard = dashboard();
        // The label is stored lower-cased and without the "!", so "Film Noir!" is listed as "film
        // noir".
        Activity labels = label(dashboard, "1001", "Film Noir!");
        assertEquals(List.of("film noir"), titles(labels));
        // Giving "film noir" to a second movie reuses the label rather than adding a new one, as
        // the count of two labels below shows.
        label(dashboard, "1004", "film noir");
        assertEquals(List.of("film noir", "rainy day"), titles(label(dashboard, "1004", "Rainy day")));

        controller().openItemList(dashboard, "label", "", SortItem.KEY, 1, 0, 50, true, true, true, true);
        Activity list = AppDriver.next(dashboard, 5000);
        assertTrue(list instanceof ItemListA);
        // The item list puts a header row counting the labels before them, so the label rows start
        // at position 1.
        assertEquals(List.of("FOUND 2 LABELS", "film noir", "rainy day"), titles(list));
        // Position 1 is "film noir", which opens the list of the two movies that carry it, 1001
        // and 1004.
        list(list).performItemClick(null, 1, 0);
        Activity movies = AppDriver.next(list, 5000);
        assertTrue(movies instanceof MovieListA);
        List<String> texts = AppDriver.texts(movies);
        assertTrue(texts.containsAll(List.of("Label film noir", "Paper Harbor", "The Lantern Keeper")));
        assertFalse(texts.contains("The Lantern Keeper: Ember Road"));
    }

    @Test
    public void labelTheMovieHasCannotBeAddedAgainAndRemovingItsLastMovieDropsIt() {
        _Activity dashboard = dashboard();
        label(dashboard, "1002", "Rainy day");
        Activity labels = label(dashboard, "1001", "Film Noir");
        // Typing a label that the movie already has, in any case, leaves the add action without a
        // click listener, so the label is not added a second time.
        first(labels.getWindow().getDecorView(), EditText.class).setText("FILM NOIR");
        AppDriver.idle();
        assertNull(deepest(first(labels.getWindow().getDecorView(), ActionsView.class), View::hasOnClickListeners));
        assertEquals(1, TestLibrary.logic().labeler().getLabeledMoviesCount("film noir"));

        // The delete icon is the last child of the label row.
        ViewGroup row = (ViewGroup) list(labels).getChildAt(0);
        row.getChildAt(row.getChildCount() - 1).performClick(); // its delete icon
        AppDriver.idle();
        // Removing 1001's only label empties its label screen, and because no other movie had
        // "film noir" the label itself is gone.
        assertEquals(List.of("No labels found"), titles(labels));
        assertEquals(0, TestLibrary.logic().labeler().getMovieLabels("1001").size());

        controller().openItemList(dashboard, "label", "", SortItem.KEY, 1, 0, 50, true, true, true, true);
        // Only "rainy day", still on 1002, remains, and the header switches to its singular form.
        assertEquals(List.of("FOUND ONE LABEL", "rainy day"), titles(AppDriver.next(dashboard, 5000)));
    }

    /** Library 1001 (7.4), 1002 (6.9), 1004 (7.8), 1006 (8.1), 1007 (5.9); 1001 watched yesterday, 1004 today. */
    private static _Activity dashboard() {
        TestLibrary.add("1001", "1002", "1004", "1006", "1007");
        TestLibrary.logic().setWatched("1001", LANTERN, 1);
        TestLibrary.logic().setWatched("1004", HARBOR, 1);
        // Moves 1001's watch time back one day so that both watch-time orders are fixed, instead
        // of depending on when the two calls ran.
        TestLibrary.logic().db().execQuery("UPDATE movie SET seen_time = datetime(seen_time, '-1 day') WHERE id = '1001'");
        return (_Activity) AppDriver.launch();
    }

    /**
     * Builds the library, lets start ask the controller for a screen from the dashboard, and
     * returns the activity that the dashboard started next.
     */
    private static _Activity open(Consumer<_Activity> start) {
        _Activity dashboard = dashboard();
        start.accept(dashboard);
        return (_Activity) AppDriver.next(dashboard, 5000);
    }

    /** Opens the movie's labels, types the label and taps the add action, as the user does. */
    private static Activity label(_Activity from, String movieId, String text) {
        controller().openMovieLabels(from, movieId);
        Activity labels = AppDriver.next(from, 5000);
        assertTrue(labels instanceof LabelA);
        first(labels.getWindow().getDecorView(), EditText.class).setText(text);
        AppDriver.idle();
        // The add action is the deepest view under the ActionsView with a click listener; idling
        // after the click lets the label be stored and the list redrawn.
        deepest(first(labels.getWindow().getDecorView(), ActionsView.class), View::hasOnClickListeners).performClick();
        AppDriver.idle();
        return labels;
    }

    /** The items of the open overlay, or none when it is hidden. */
    private static List<String> overlay(Activity activity) {
        // The overlay's rows are in a list with id 1521 inside the stub view.
        View stub = activity.findViewById(R.id.stubView);
        return stub.getVisibility() == View.VISIBLE ? rowTexts((ListView) stub.findViewById(1521)) : new ArrayList<String>();
    }

    /**
     * Taps the overlay row at the given position and idles so that the list shows the new group or
     * order before the caller reads it.
     */
    private static void click(Activity activity, int position) {
        ((ListView) activity.findViewById(R.id.stubView).findViewById(1521)).performItemClick(null, position, 0);
        AppDriver.idle();
    }
}
