package com.zenrarex.movielibrary;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrarex.movielibrary.android.activity._SplashA;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app as Android would under Robolectric: the launcher intent, the activities that the
 * app starts, and the main looper while background tasks run.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Grants what the user would grant at install or on first use. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's shadow application holds no permissions until they are granted, so this
        // must run before the splash starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the launcher activity, lets the splash finish and returns the screen that it opens. */
    public static Activity launch() {
        grantPermissions();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), _SplashA.class.getName());
        // setup() takes the activity through create, start and resume and makes it visible, as a
        // real launch would.
        Activity splash = Robolectric.buildActivity(_SplashA.class, intent).setup().get();
        // The splash gets a longer wait than the 5000 ms used for later screens because it leaves
        // only after its startup work.
        return next(splash, 10000);
    }

    /** Runs the main looper until the activity starts another one, then creates and shows that one. */
    public static Activity next(Activity from, long timeoutMillis) {
        // A one-element array because the lambda may only capture effectively final locals.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the first non-null result is kept here.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMillis);
        return open(started[0]);
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            // The intent must name an explicit component; only the class name is used to build the
            // activity.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Lets work that the new activity posted during setup run before the caller looks at
            // it.
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main looper, with its clock moved on by the time of one frame. */
    public static void idle() {
        // Each call moves the paused looper clock 20 ms, so delayed posts fall due step by step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper, while background tasks work, until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        // Uses the wall clock, not the looper clock, because the background threads run in real
        // time.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle();
            // Checked before the timeout, so a condition met on the last pass still returns.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms");
            }
            try {
                // Gives background threads real time to progress between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing the test.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the view tree, in order, as a person reads the screen. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        // INVISIBLE and GONE views hide their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped, and the rest are trimmed: "  Drama " gives "Drama".
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child index order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
