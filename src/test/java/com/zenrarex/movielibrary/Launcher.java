package com.zenrarex.movielibrary;

import android.app.Activity;

import com.zenrarex.movielibrary.free.app.EverMovieLibraryAppFree;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app in Robolectric as Android would: the launcher activity of the manifest under the
 * edition's Application class, against the movie server stand-in of stubs/. It prints the texts of
 * the screen that the splash opens. Argument: "full" (default) or "free".
 */
public class Launcher {

    public static void main(String[] args) {
        // Set before runClasses, which creates the Robolectric runners that read it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Any first argument other than "free" runs the full edition.
        Class<?> edition = args.length > 0 && args[0].equals("free") ? FreeEdition.class : FullEdition.class;
        Result result = JUnitCore.runClasses(edition);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 0 only when the start passed. The exit also ends any threads the app left
        // running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static void show() {
        TestLibrary.server();
        Activity screen = AppDriver.launch();
        System.out.println(screen.getClass().getSimpleName() + " shows:");
        for (String text : AppDriver.texts(screen)) {
            System.out.println("  " + text);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class FullEdition {
        @Test
        public void start() {
            show();
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(application = EverMovieLibraryAppFree.class)
    public static class FreeEdition {
        @Test
        public void start() {
            show();
        }
    }
}
