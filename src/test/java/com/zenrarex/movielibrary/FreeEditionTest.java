/*
 * Runs the app as its free edition, chosen by the application class in @Config, and checks the ads
 * and limits that come with it. Each screen with an ad slot gets one banner. Three things bring an
 * interstitial: a shared countdown of resumed time, a library size that reaches five, and a sixth
 * trailer. Each interstitial shows and hides an overlay and raises the logic's
 * licensedActionCount. The free logic's private state, its interstitial timer and that count, is
 * read by reflection through field(), and pause and resume are driven through Instrumentation as
 * the system would call them.
 */
package com.zenrarex.movielibrary;

import static com.zenrarex.movielibrary.LibraryUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.AdView;
import com.zenrarex.movielibrary.android.activity.DashboardA;
import com.zenrarex.movielibrary.android.activity.HomeA;
import com.zenrarex.movielibrary.android.activity.NavigableMovieListA;
import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.android.activity._OnlineMoviesA;
import com.zenrarex.movielibrary.android.activity._SplashA;
import com.zenrarex.movielibrary.app.task.DelayTask;
import com.zenrarex.movielibrary.free.app.EverMovieLibraryAppFree;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The free edition: banner, interstitials, the licensed-action limit and the free menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EverMovieLibraryAppFree.class)
public class FreeEditionTest {

    /**
     * View ids looked up on each screen: the banner's container and the interstitial overlay.
     */
    private static final int AD_SLOT = 31542;
    private static final int OVERLAY = 12461;

    @Test
    public void bannerOnEveryResumedScreenWithSlotButNotOnSplash() {
        AppDriver.grantPermissions();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), _SplashA.class.getName());
        // The splash is built by hand rather than through launch(), so it can be checked before
        // next() moves on to the dashboard.
        Activity splash = Robolectric.buildActivity(_SplashA.class, launcher).setup().get();
        assertNull(splash.findViewById(AD_SLOT));
        assertTrue(all(splash.getWindow().getDecorView(), AdView.class).isEmpty());

        Activity dashboard = AppDriver.next(splash, 10000);
        // Exactly one AdView sits in the slot.
        assertEquals(1, all(dashboard.findViewById(AD_SLOT), AdView.class).size());
        // a resume rebuilds the banner instead of stacking another one
        instrumentation().callActivityOnPause(dashboard);
        instrumentation().callActivityOnResume(dashboard);
        assertEquals(1, all(dashboard.findViewById(AD_SLOT), AdView.class).size());

        ((_Activity) dashboard).getApp().logic().controller().openMovieList((_Activity) dashboard);
        Activity list = AppDriver.next(dashboard, 10000);
        // The movie list also carries exactly one banner.
        assertEquals(1, all(list.findViewById(AD_SLOT), AdView.class).size());
    }

    @Test
    public void timedInterstitialAfterSixtySecondsOfResumedTime() {
        Activity dashboard = AppDriver.launch();
        View overlay = dashboard.findViewById(OVERLAY);
        // Launch has already spent part of the 60 s countdown, so the pause stores between 50 and
        // 60 s as time left.
        long left = pause(dashboard);
        assertTrue("" + left, left > 50000 && left < 60000);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        // No interstitial has been counted yet.
        assertEquals(0, licensedActionCount());

        // DelayTask counts with real sleeps: let 59 of the 60 s count as resumed time already spent
        delay().setDelay(1000);
        instrumentation().callActivityOnResume(dashboard);
        // The overlay shows, the count rises to one, then the overlay hides; each step is polled
        // while the countdown runs.
        AppDriver.waitFor(() -> overlay.getVisibility() == View.VISIBLE, 10000);
        AppDriver.waitFor(() -> licensedActionCount() == 1, 10000);
        AppDriver.waitFor(() -> overlay.getVisibility() == View.INVISIBLE, 10000);
        // After the interstitial the countdown starts over, near 60 s again.
        assertTrue("" + delay().getDelay(), delay().getDelay() > 50000);
    }

    @Test
    public void interstitialWhenLibraryReachesMultipleOfFive() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity dashboard = AppDriver.launch();
        // Four movies, so adding one more from the online screen brings the library to five.
        TestLibrary.add("1001", "1002", "1003", "1004");
        _OnlineMoviesA online = openOnline(dashboard);
        // The long click opens the row's dialog, and onDialogAction then runs its action with the
        // given codes, after which the library count is expected to reach five.
        View row = clickable(await(online, "Midnight Cartographer"));
        row.performLongClick();
        online.onDialogAction(2, 9, new String[0]);
        View overlay = online.findViewById(OVERLAY);
        // The count is polled for up to 20 s before the interstitial is awaited.
        AppDriver.waitFor(() -> TestLibrary.logic().db().getMoviesCount() == 5, 20000);
        AppDriver.waitFor(() -> overlay.getVisibility() == View.VISIBLE, 10000);
        AppDriver.waitFor(() -> licensedActionCount() == 1, 10000);
        AppDriver.waitFor(() -> overlay.getVisibility() == View.INVISIBLE, 10000);
    }

    @Test
    public void sixthTrailerIsRefusedUntilAnInterstitialCloses() {
        Activity dashboard = AppDriver.launch();
        _OnlineMoviesA online = openOnline(dashboard);
        clickable(await(online, "Northbound Tides")).performClick();
        View trailer = clickable(await(online, "Northbound Tides - Official Trailer"));
        // Each of the first five trailer clicks starts a view intent to the trailer's address.
        for (int i = 0; i < 5; i++) {
            trailer.performClick();
            Intent intent = shadowOf(online).getNextStartedActivity();
            assertEquals("http://youtube.com/watch?v=stub1010tr", intent.getDataString());
        }
        // a new start of the screen and its banner do not lift the block
        _OnlineMoviesA again = openOnline(dashboard);
        clickable(await(again, "Northbound Tides")).performClick();
        View trailer2 = clickable(await(again, "Northbound Tides - Official Trailer"));
        trailer2.performClick();
        // The sixth click starts nothing. The overlay then shows and hides, and after that the
        // same click starts the trailer again.
        assertNull(shadowOf(again).getNextStartedActivity());
        View overlay = again.findViewById(OVERLAY);
        AppDriver.waitFor(() -> overlay.getVisibility() == View.VISIBLE, 10000);
        AppDriver.waitFor(() -> overlay.getVisibility() == View.INVISIBLE, 10000);
        trailer2.performClick();
        assertEquals("http://youtube.com/watch?v=stub1010tr", shadowOf(again).getNextStartedActivity().getDataString());
    }

    @Test
    public void freeMenuOffersPurchaseAndSocialButNoRating() {
        _Activity dashboard = (_Activity) AppDriver.launch();
        dashboard.getApp().logic().openMenu(dashboard);
        AppDriver.idle();
        ListView list = dialogList();
        List<String> entries = rows(list, " ");
        // The free menu puts the purchase entry first, then the social header and its entries; the
        // rating entry and the application section are absent.
        assertEquals(entries.toString(), "Purchase full version..", entries.get(0));
        assertEquals("SOCIAL", entries.get(1));
        assertEquals("on facebook", entries.get(2));
        assertEquals("on Google+", entries.get(3));
        assertFalse(entries.contains("Rate app.."));
        assertFalse(entries.contains("APPLICATION"));

        // Position 0, the purchase entry, opens the app's store page as a view intent; position 2
        // opens the social page.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.zenrarex.movielibrary", intent.getDataString());
        list.performItemClick(null, 2, 2);
        assertEquals("http://facebook.com/ExamplePage", shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    @Test
    public void layoutScreensHaveNoSlotNorOverlayAndSurviveAnInterstitial() {
        _Activity dashboard = (_Activity) AppDriver.launch();
        List<Activity> screens = new ArrayList<Activity>();
        // These screens are opened by intent or through the controller, then checked in turn
        // below.
        screens.add(AppDriver.open(new Intent(dashboard, HomeA.class)));
        screens.add(AppDriver.open(new Intent(dashboard, NavigableMovieListA.class)));
        dashboard.getApp().logic().controller().openRatingList(dashboard);
        screens.add(AppDriver.next(dashboard, 10000));
        dashboard.getApp().logic().controller().openWatchList(dashboard);
        screens.add(AppDriver.next(dashboard, 10000));
        dashboard.getApp().logic().controller().openBackupRestore(dashboard);
        screens.add(AppDriver.next(dashboard, 10000));
        int count = 0;
        for (Activity screen : screens) {
            // The class name is the message, so a failure names the screen.
            assertNull(screen.getClass().getSimpleName(), screen.findViewById(AD_SLOT));
            assertNull(screen.getClass().getSimpleName(), screen.findViewById(OVERLAY));
            // Each screen is paused, then resumed with a 1 s countdown. It has neither slot nor
            // overlay but must still count an interstitial, so the count rises by one per screen,
            // from 1 to 5.
            pause(screen);
            delay().setDelay(1000);
            instrumentation().callActivityOnResume(screen);
            // A new final copy, because the lambda can capture only an effectively final value.
            final int expected = ++count;
            AppDriver.waitFor(() -> licensedActionCount() == expected, 10000);
        }
    }

    private static _OnlineMoviesA openOnline(Activity dashboard) {
        TestLibrary.server();
        ((DashboardA) dashboard).onAction(40, new String[0]);
        // The dashboard action starts the online screen, and next() waits up to 10 s for it.
        return (_OnlineMoviesA) AppDriver.next(dashboard, 10000);
    }

    private static Instrumentation instrumentation() {
        return InstrumentationRegistry.getInstrumentation();
    }

    /** Waits until the screen shows a text view with this text. */
    private static TextView await(Activity activity, String text) {
        final TextView[] found = new TextView[1];
        // Polls for up to 20 s and keeps the view that the last check found.
        AppDriver.waitFor(() -> (found[0] = (TextView) find(activity.getWindow().getDecorView(), text)) != null, 20000);
        return found[0];
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField sees only fields that the runtime class declares itself, not
            // inherited ones. Any reflection failure becomes an IllegalStateException.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The free logic's shared countdown of the timed interstitial. */
    private static DelayTask.LongDelay delay() {
        // Two steps of reflection: the logic's interstitialTimer, then that timer's delay.
        return (DelayTask.LongDelay) field(field(TestLibrary.logic(), "interstitialTimer"), "delay");
    }

    /** Pauses the screen and returns the time that its cancelled countdown stored as left. */
    private static long pause(Activity screen) {
        // The countdown task is taken before the pause, so the wait watches the task that was
        // running at the pause. Waiting for FINISHED lets that task store the time left before
        // delay is read.
        AsyncTask<?, ?, ?> countdown = (AsyncTask<?, ?, ?>) field(field(TestLibrary.logic(), "interstitialTimer"), "dTask");
        instrumentation().callActivityOnPause(screen);
        AppDriver.waitFor(() -> countdown.getStatus() == AsyncTask.Status.FINISHED, 10000);
        return delay().getDelay();
    }

    private static int licensedActionCount() {
        // Read anew on each call, so waitFor sees every change to the count.
        return (Integer) field(TestLibrary.logic(), "licensedActionCount");
    }
}
