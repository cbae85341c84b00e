/*
 * Shows a timed splash screen and then hands over to DashboardA. onCreate reads the stored SPLASH
 * config value, which intent extras can override, and finishes at once when the splash is off.
 * Otherwise refresh builds the logo layout. A background task on the app's executor then ticks
 * every 100 ms and feeds a 0..100 progress value to onProgress on the UI thread. onProgress fades
 * the view with id 12461 from clear to opaque black over the last 40 points. When the task ends,
 * closeSplashOpenDashboard starts the dashboard unless an extra turned it off, and in every case
 * finishes this activity.
 */
package com.zenrarex.movielibrary.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view._View;

public class _SplashA extends _Activity {
    /**
     * Upper bound in milliseconds of the tick loop: with 100 ms steps it runs 16 ticks (sleep
     * values 0 through 1500), so the splash lasts about 1.6 s.
     */
    protected static final int SPLASH_TIME = 1500;
    /**
     * View id of the progress container added in refresh; onProgress finds it through content, so
     * refresh must run before the first onProgress call.
     */
    private final static int PROGRESS = 101;
    /**
     * Both start as true; onCreate then overwrites splash from config and lets intent extras
     * override either flag.
     */
    private boolean dashboard = true, splash = true;
    private EverMovieLibraryApp app;
    private LinearLayout content;

    private void closeSplashOpenDashboard() {
        if (dashboard) {
            Intent intent = new Intent(this, DashboardA.class);
            startActivity(intent);
        }
        // Runs whether or not the dashboard was started, so this activity ends in both cases.
        finish();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        app = (EverMovieLibraryApp) getApplication();

        // parseBoolean gives false for null or for any text other than "true" in any case, so a
        // missing config entry turns the splash off unless the SPLASH extra turns it on.
        splash = Boolean.parseBoolean(app.logic().db().getAppConfig("SPLASH"));

        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey(Intents.DASHBOARD)) {
                // The extra is read through toString, so both a boolean true and the string "true"
                // set the flag.
                dashboard = Boolean.parseBoolean(b.get(Intents.DASHBOARD).toString());
            }
            if (b.containsKey(Intents.SPLASH)) {
                splash = Boolean.parseBoolean(b.get(Intents.SPLASH).toString());
            }
        }

        if (!splash) {
            closeSplashOpenDashboard();
        } else {
            // refresh must come first because it creates content, which onProgress dereferences.
            refresh();
            onProgress(0);

            new AsyncTask<Void, Integer, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        int speed = 100;
                        int sleep = 0;
                        int time = SPLASH_TIME;
                        // scales the elapsed time down to a 0..100 progress value
                        int offset = 15;

                        while (sleep <= time) {
                            Thread.sleep(speed);
                            // Published after each sleep: for example sleep 900 gives 60, where
                            // the fade starts, and sleep 1500 gives exactly 100.
                            publishProgress(sleep / offset);
                            sleep += speed;
                        }
                    } catch (InterruptedException e) {
                        // stop early; the splash is closed in onPostExecute
                    }
                    return null;
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    onProgress(values[0]);
                }

                @Override
                protected void onPreExecute() {
                    // Depends on refresh having already installed the layout that holds id 12461;
                    // the background is reset to the transparent resource before the fade begins.
                    View view = findViewById(12461);
                    view.setVisibility(View.VISIBLE);
                    view.setBackgroundResource(Color.getTrans());
                }

                @Override
                protected void onPostExecute(Void result) {
                    closeSplashOpenDashboard();
                }
            }.executeOnExecutor(app.logic().executor());
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onProgress(int progress) {
        ViewGroup g = (ViewGroup) content.findViewById(PROGRESS);
        g.removeAllViews();

        if (progress >= 60) {// fade in the background once the logo animation is complete
            View view = findViewById(12461);
            view.setVisibility(View.VISIBLE);

            // Maps progress 60..100 linearly onto alpha 0..255; for example 80 gives 255 * 20/40 =
            // 127.5, which the cast below truncates to 127.
            float alpha = progress - 60;
            alpha = 255 * (alpha / 40);

            int color = android.graphics.Color.argb((int) alpha, 0, 0, 0);
            view.setBackgroundColor(color);
        }

    }

    @Override
    public void refresh() {
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        // Content is three quarters of the screen width in portrait (1080 px gives 810) and two
        // thirds of the screen height in landscape.
        if (_View.isOrientationPortrait()) {
            content.getLayoutParams().width = _View.getWidth() * 3 / 4;
        } else {
            content.getLayoutParams().width = _View.getHeight() * 2 / 3;
        }
        content.setGravity(Gravity.CENTER);
        if (_View.isOrientationPortrait()) {
            content.addView(_View.createOutputIconView(this, Icon.getSplashLogoPortrait(), 0));
        } else {
            content.addView(_View.createOutputIconView(this, Icon.getSplashLogoLandscape(), 0));
        }

        content.addView(_View.container(this, PROGRESS, 1));

        LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        main.setGravity(Gravity.CENTER);
        main.addView(content);

        _View.styleMain(this, main);

        setContentView(main, false, true);
        // The lookup runs after setContentView, so it searches the layout just installed; a toast
        // reports when the view is absent.
        View view = findViewById(12461);
        if (view != null) {
            view.setBackgroundResource(Color.getTrans());
        } else {
            showToastMessage("not found");
        }
    }
}
