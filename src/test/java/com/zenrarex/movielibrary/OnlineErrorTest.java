/*
 * Robolectric tests of the messages shown when the movie server fails, for an online list, for
 * adding a movie and for the trailers dialog. A failure is made by stopping MovieServerStub, or by
 * putting in its place, on the same port, an HttpServer from answering that sends one fixed
 * status. Every finally block restarts MovieServerStub on that port, so later steps and tests
 * reach it again. ShadowToast.reset comes before each case, so toast() reads only that case's
 * message.
 */
package com.zenrarex.movielibrary;

import static com.zenrarex.movielibrary.AppDriver.texts;
import static com.zenrarex.movielibrary.AppDriver.waitFor;
import static com.zenrarex.movielibrary.LibraryUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.ImageView;

import com.zenrarex.movielibrary.android.activity.DashboardA;
import com.zenrarex.movielibrary.android.activity._OnlineMoviesA;
import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.stub.MovieServerStub;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What the user is told when the movie server answers an error status or is down. Responses are
 * cached per request for the whole test run, so each failing request here is one no other test makes.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineErrorTest {

    private static final long WAIT = 30000;

    @Test
    public void listToastsForEachErrorStatusAndForServerDown() throws Exception {
        // The port is kept so that MovieServerStub can be restarted on it.
        int port = TestLibrary.server();
        DashboardA dash = (DashboardA) AppDriver.launch();
        // Each case holds a company id, a status to answer with, and the expected toast. With "0"
        // no replacing server is started, so the running MovieServerStub answers for company 3999
        // and the toast is the unknown error.
        String[][] cases = { { "3999", "0", "Unknown error. Please try again later" }, { "3901", "500", "Server error. Please try again later" },
                { "3902", "403", "License verification failed." }, { "3903", "401", "Unathorized connection." } };
        for (String[] c : cases) {
            ShadowToast.reset();
            HttpServer failing = c[1].equals("0") ? null : answering(port, Integer.parseInt(c[1]));
            try {
                TestLibrary.logic().controller().openServiceCompanyMovies(dash, c[0], "Nobody");
                Activity list = AppDriver.next(dash, 5000);
                waitFor(() -> toast() != null, WAIT);
                assertEquals(c[2], toast());
                // The list screen still opens with its header even though loading failed.
                assertEquals("Company movies: Nobody", texts(list).get(0));
            } finally {
                // The failing server is stopped and MovieServerStub started again before the next
                // case.
                if (failing != null) {
                    failing.stop(0);
                    MovieServerStub.start(port);
                }
            }
        }

        ShadowToast.reset();
        // With nothing listening on the port the call cannot connect, which gives the generic
        // service call message.
        MovieServerStub.stop();
        try {
            TestLibrary.logic().controller().openServiceCompanyMovies(dash, "3002", "Harbor & Pine Studios");
            AppDriver.next(dash, 5000);
            waitFor(() -> toast() != null, WAIT);
            assertEquals("Error during service call", toast());
        } finally {
            MovieServerStub.start(port);
        }
    }

    /** In the stand-in's place, a server that answers every request with the given status. */
    private static HttpServer answering(int port, int status) throws Exception {
        MovieServerStub.stop();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void addWithServerDownIsRolledBack() throws Exception {
        // Storage is marked mounted so the add gets as far as its network calls.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int port = TestLibrary.server();
        DashboardA dash = (DashboardA) AppDriver.launch();
        dash.onAction(40, new String[] { Intents.SERVICE_POPULAR_MOVIES });
        _OnlineMoviesA online = (_OnlineMoviesA) AppDriver.next(dash, 5000);
        waitFor(() -> texts(online).contains("Paper Harbor"), WAIT);

        // The server is stopped only after the list has loaded, so only the add's own calls fail.
        MovieServerStub.stop();
        ShadowToast.reset();
        try {
            clickable(online.getWindow().getDecorView(), "Paper Harbor").performLongClick();
            clickRow(dialogList(), "Add to library");
            waitFor(() -> TestLibrary.logic().operations().isEmpty(), WAIT);
        } finally {
            MovieServerStub.start(port);
        }
        // Exactly one toast is shown, the movie is not stored, and the row's icon goes back to
        // add.
        assertEquals("Unknown error. Please try again later", toast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(TestLibrary.logic().db().hasMovie("1004"));
        ImageView state = first(clickable(online.getWindow().getDecorView(), "Paper Harbor").findViewById(3002), ImageView.class);
        assertEquals(Icon.getAddDark(), shadowOf(state.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void trailersDialogSaysWhenThereAreNoneOrTheServerIsDown() throws Exception {
        // 1012 gets a reply with no trailers. 1009 is asked only while the server is down, so no
        // cached answer for it can hide the failure.
        TestLibrary.add("1012", "1009");
        int port = TestLibrary.server();
        DashboardA dash = (DashboardA) AppDriver.launch();
        trailers(dash, "1012", "No trailers found");
        MovieServerStub.stop();
        try {
            trailers(dash, "1009", "Error loading trailers");
        } finally {
            MovieServerStub.start(port);
        }
    }

    /**
     * Opens the movie's page, taps Trailers and waits until the dialog shows the expected text.
     */
    private static void trailers(DashboardA dash, String movieId, String expected) {
        TestLibrary.logic().controller().openMovie(dash, movieId);
        Activity movie = AppDriver.next(dash, 5000);
        clickRow(list(movie), "Trailers");
        waitFor(() -> texts(dialog()).contains(expected), WAIT);
    }
}
