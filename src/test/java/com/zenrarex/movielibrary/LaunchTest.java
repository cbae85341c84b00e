/*
 * Checks that launching with an empty library passes through the splash to the dashboard, which
 * shows its prompt to start the library.
 */
package com.zenrarex.movielibrary;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenrarex.movielibrary.android.activity.DashboardA;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsSplashThenDashboardForEmptyLibrary() {
        Activity screen = AppDriver.launch();
        assertTrue(screen instanceof DashboardA);
        List<String> texts = AppDriver.texts(screen);
        // The message carries every text on the screen, so a failure shows what appeared instead.
        assertTrue(texts.toString(), texts.contains("Start building your Movie Library"));
    }
}
