package com.zenrarex.movielibrary;

import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.service.movie.config.ServiceConfigParams;
import com.zenrarex.movielibrary.stub.MovieServerStub;

import org.robolectric.RuntimeEnvironment;

/**
 * Points the app at the movie server stand-in of stubs/ on this machine and fills the library
 * through the app's own "add to library" path.
 */
public final class TestLibrary {

    private static int port = -1;

    private TestLibrary() {
    }

    /** Starts the stand-in once, on a free port of 127.0.0.1, and sets the app's server setting. */
    public static synchronized int server() {
        if (port < 0) {
            try {
                port = MovieServerStub.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(ServiceConfigParams.SERVER, "http://127.0.0.1:" + port + "/");
        }
        return port;
    }

    public static EverMovieLibraryLogic logic() {
        return ((EverMovieLibraryApp) RuntimeEnvironment.getApplication()).logic();
    }

    /** Adds the stand-in's movies by id, as the online screen's "Add to library" does. */
    public static void add(String... ids) {
        server();
        for (String id : ids) {
            try {
                logic().addMovie(id);
            } catch (Exception e) {
                throw new IllegalStateException("adding " + id, e);
            }
        }
    }
}
