/*
 * Robolectric tests that add movies to the library from an online list served by
 * TestLibrary.server, remove them again, and open trailers from a movie's page. Each test opens
 * the popular list through popular, long-taps a row and picks a dialog entry. It then waits until
 * TestLibrary.logic().operations() is empty before checking the toast, the database, the poster
 * file and the row's state icon. stateIcon reads that icon as a resource id: add, check, or
 * history while an add is still queued.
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
import android.os.Environment;
import android.widget.ImageView;

import com.zenrarex.movielibrary.android.activity.DashboardA;
import com.zenrarex.movielibrary.android.activity._OnlineMoviesA;
import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.db.EverMovieLibraryDatabase;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Add from an online list, remove from it, trailers from the movie's page. */
@RunWith(RobolectricTestRunner.class)
public class OnlineAddTest {

    /**
     * Limit passed to each waitFor in this class.
     */
    private static final long WAIT = 30000;

    @Before
    public void sdCardMounted() {
        // Runs before each test. The add test checks that a poster file was written under
        // movieImagesDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void addFromPopularStoresMovieCollectionCastAndPoster() {
        TestLibrary.server();
        DashboardA dash = (DashboardA) AppDriver.launch();
        _OnlineMoviesA online = popular(dash);
        // Before the add, the row shows the add icon.
        assertEquals(Icon.getAddDark(), stateIcon(online, "The Lantern Keeper"));

        clickable(online.getWindow().getDecorView(), "The Lantern Keeper").performLongClick();
        clickRow(dialogList(), "Add to library");
        // The add runs as a queued operation, so an empty queue means it has finished.
        waitFor(() -> TestLibrary.logic().operations().isEmpty(), WAIT);
        assertEquals("Movie The Lantern Keeper successfully added", toast());
        assertEquals(Icon.getCheckGray(), stateIcon(online, "The Lantern Keeper"));

        EverMovieLibraryDatabase db = TestLibrary.logic().db();
        // Besides the movie, the add stores its collection, three cast links and a poster file
        // named after the id.
        assertEquals("5001", db.getMovie("1001").getCollectionId());
        assertEquals("The Lantern Keeper Collection", db.getCollection("5001").getName());
        assertEquals(3, db.getMovieCasts("1001").size());
        assertTrue(new File(EverMovieLibraryLogic.movieImagesDir("1001"), "1001.jpg").isFile());
        // The added movie then opens from the library with its detail rows.
        TestLibrary.logic().controller().openMovie(dash, "1001");
        Activity movie = AppDriver.next(dash, 5000);
        assertTrue(texts(movie).toString(), texts(movie).containsAll(Arrays.asList("The Lantern Keeper", "Release: 2012")));
    }

    @Test
    public void secondAddWaitsForTheFirstAndJoinsItsCollection() {
        TestLibrary.server();
        DashboardA dash = (DashboardA) AppDriver.launch();
        _OnlineMoviesA online = popular(dash);
        clickable(online.getWindow().getDecorView(), "The Lantern Keeper").performLongClick();
        clickRow(dialogList(), "Add to library");
        // The second add is asked for while the first is still queued. Its row shows the history
        // icon, and the screen shows "Processing".
        clickable(online.getWindow().getDecorView(), "The Lantern Keeper: Last Light").performLongClick();
        clickRow(dialogList(), "Add to library");
        assertEquals(Icon.getHistoryGray(), stateIcon(online, "The Lantern Keeper: Last Light"));
        assertTrue(texts(online).contains("Processing"));

        waitFor(() -> TestLibrary.logic().operations().isEmpty(), WAIT);
        assertEquals(Icon.getCheckGray(), stateIcon(online, "The Lantern Keeper: Last Light"));
        // Both parts end up in collection 5001, so the second add joined the collection the first
        // one stored.
        assertEquals(2, TestLibrary.logic().db().getCollectionParts("5001").size());
        assertEquals("5001", TestLibrary.logic().db().getMovie("1003").getCollectionId());
    }

    @Test
    public void removeFromPopularAfterConfirmation() {
        // Seeding 1006 makes the popular list mark it with the check icon.
        TestLibrary.add("1006");
        DashboardA dash = (DashboardA) AppDriver.launch();
        _OnlineMoviesA online = popular(dash);
        assertEquals(Icon.getCheckGray(), stateIcon(online, "Midnight Cartographer"));

        clickable(online.getWindow().getDecorView(), "Midnight Cartographer").performLongClick();
        // Lets the long click's dialog appear before its texts are read.
        AppDriver.idle();
        assertTrue(texts(dialog()).containsAll(Arrays.asList("Open", "Remove from library")));
        clickRow(dialogList(), "Remove from library");
        // Removing asks again in a second dialog that names the movie.
        assertTrue(texts(dialog()).contains("Remove movie Midnight Cartographer from library ?"));
        clickable(dialog(), "Yes").performClick();
        waitFor(() -> TestLibrary.logic().operations().isEmpty(), WAIT);
        assertEquals("Movie Midnight Cartographer successfully removed", toast());
        assertFalse(TestLibrary.logic().db().hasMovie("1006"));
        // After removal the row's icon is back to add.
        assertEquals(Icon.getAddDark(), stateIcon(online, "Midnight Cartographer"));
    }

    @Test
    public void trailersLinkOnMoviePageOpensYouTube() {
        TestLibrary.add("1007");
        DashboardA dash = (DashboardA) AppDriver.launch();
        TestLibrary.logic().controller().openMovie(dash, "1007");
        Activity movie = AppDriver.next(dash, 5000);
        // The Trailers row opens a dialog that fills once the trailers arrive, titled "<title>
        // trailers".
        clickRow(list(movie), "Trailers");
        waitFor(() -> texts(dialog()).contains("Salt and Static - Official Trailer"), WAIT);
        assertTrue(texts(dialog()).contains("Salt and Static trailers"));

        clickRow(dialogList(), "Salt and Static - Official Trailer");
        // Picking a trailer starts a VIEW intent with a YouTube watch URL. The test reads it from
        // the shadow, and nothing is opened.
        Intent video = shadowOf(movie).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://youtube.com/watch?v=stub1007tr", video.getDataString());
    }

    private static _OnlineMoviesA popular(DashboardA dash) {
        // Action 40 with a service name opens the online list for that service.
        dash.onAction(40, new String[] { Intents.SERVICE_POPULAR_MOVIES });
        _OnlineMoviesA online = (_OnlineMoviesA) AppDriver.next(dash, 5000);
        // The list loads asynchronously, so this waits until Last Light, the last title the tests
        // use, is shown.
        waitFor(() -> texts(online).contains("The Lantern Keeper: Last Light"), WAIT);
        return online;
    }

    /** The drawable of the row's library state icon (＋, ✓ or waiting). */
    private static int stateIcon(Activity activity, String title) {
        // Finds the row by its title, looks up view 3002 inside it and takes the first ImageView
        // there. getCreatedFromResId gives the drawable resource to compare with Icon values.
        ImageView icon = first(clickable(activity.getWindow().getDecorView(), title).findViewById(3002), ImageView.class);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
