/*
 * Extends the shared app logic for the free edition with ads and a limit on licensed actions,
 * driven by activity lifecycle callbacks. On each resume, a banner is placed in the ad container
 * and registered with AdManager, which later pauses, resumes and destroys that activity's banners.
 * The Interstitial countdown starts on resume and is cancelled on pause. Interstitials are also
 * requested when the stored movie count reaches a multiple of five and when a licensed action is
 * refused. Each closed interstitial raises licensedActionCount, the value licensedActionEnabled
 * checks.
 */
package com.zenrarex.movielibrary.free.app.logic;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.logic.EverEventBus;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryMenu;
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.app.task.Callback;
import com.zenrarex.movielibrary.app.task.DelayTask;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.UserTip;
import com.zenrarex.movielibrary.service.movie.data._Movie;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EverMovieLibraryLogicFree extends EverMovieLibraryLogic {
    private static final int MODULE_ONLINE = 10095;
    /**
     * Set in the constructor to the most recently created instance.
     */
    private static EverMovieLibraryLogicFree logicInstance;
    private int totalCountOpened = 0;
    private int remainderAfter = 4;

    private EverMovieLibraryApp app;
    private EverMovieLibraryMenu menu;

    private AdManager adManager = new AdManager();
    private String bannerAdUnitId() {return "YOUR_BANNER_AD_UNIT_ID";}
    private String interstitialAdUnitId() {return "YOUR_INTERSTITIAL_AD_UNIT_ID";}

    // view id of the banner ad container
    private int getAdPosition() {return 31542;}
    // view id of the overlay shown while an interstitial fades in and out
    private int getOverlayoutId() {return 12461;}
    /**
     * One shared timer for all activities, so at most one countdown and one interstitial object
     * exist at a time.
     */
    private Interstitial interstitialTimer = new Interstitial();

    /**
     * Counts licensed actions let through plus interstitials closed; licensedActionEnabled refuses
     * at each non-zero multiple of 5.
     */
    private int licensedActionCount = 0;

    public EverMovieLibraryLogicFree(EverMovieLibraryApp app) {
        super(app);
        this.app = app;
        logicInstance = this;
    }

    @Override
    public EverMovieLibraryMenu menu() {
        // Built on the first call and reused afterwards.
        if (menu == null) {
            menu = new EverMovieLibraryMenuFree(app);
        }
        return menu;
    }

    @Override
    public void onActivityCreated(_Activity activity) {
        super.onActivityCreated(activity);

        if (totalCountOpened % remainderAfter == 0) {
        }

        // Counts activity creations; it only grows.
        totalCountOpened++;

        // Registered again on each activity creation under the same module id, replacing the
        // earlier handler, so the handler captures the newest activity.
        eventBus().unregisterHandler(MODULE_ONLINE);
        eventBus().registerHandler(MODULE_ONLINE, new EverEventBus.EventHandler() {

            @Override
            public EverEventBus.EventType[] listenToEvents() {
                return new EverEventBus.EventType[]{EverEventBus.EventType.MOVIE_ADDED};
            }

            @Override
            public void handle(EverEventBus.Event event) {
                // The stored count decides: at 5, 10, 15 and so on an interstitial is requested,
                // and other counts do nothing.
                int moviesCount = app.logic().db().getMoviesCount();
                if (moviesCount % 5 == 0) {
                    interstitialTimer.showInterstitialAd(activity);
                }
            }
        });
    }

    @Override
    public void onActivityResumed(_Activity activity) {
        super.onActivityResumed(activity);

        // Both steps run on every resume, not only the first, so the banner is rebuilt and the
        // countdown restarted each time.
        setUpPositionIfNeeded(activity);
        interstitialTimer.resumed(activity);
    }

    @Override
    public void onActivityPaused(_Activity activity) {
        super.onActivityPaused(activity);

        // Banners are paused and the countdown cancelled while the activity is not in front.
        adManager.pause(activity);
        interstitialTimer.paused(activity);
    }

    @Override
    public void onActivityDestroyed(_Activity activity) {
        super.onActivityDestroyed(activity);

        // Views are destroyed before the set is cleared; in the other order, destroy would find no
        // views to reach.
        adManager.destroy(activity);
        adManager.unregister(activity);
    }

    private void setUpPositionIfNeeded(_Activity activity) {
        // Activities without a view of this id get no banner; if that view exists, it must be a
        // LinearLayout for the cast to succeed.
        final LinearLayout adPosition = (LinearLayout)activity.findViewById(getAdPosition());
        if (adPosition != null) {
            // Clearing first keeps repeated resumes from stacking banners; the result is a
            // separator line followed by a centred, black-backed wrapper holding the banner.
            adPosition.removeAllViews();
            adPosition.addView(new LineView(activity));
            adPosition.setOrientation(LinearLayout.VERTICAL);

            LinearLayout ad = new LinearLayout(activity);
            ad.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ad.setGravity(Gravity.CENTER);
            ad.setPadding(0, 10, 0, 10);
            ad.setBackgroundResource(Color.getBlack());
            final AdView mAdView = new AdView(activity);

            mAdView.setAdUnitId(bannerAdUnitId());
            mAdView.setAdSize(bannerSize());
            mAdView.setAdListener(new AdListener() {});

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            ad.addView(mAdView);
            adPosition.addView(ad);
            mAdView.resume();
            // The new banner joins the activity's set, and earlier banners for that activity stay
            // in it, so the resume below reaches all of them.
            adManager.create(activity, mAdView);
            adManager.resume(activity);
        }
    }

    private AdSize bannerSize() {
        // Landscape uses BANNER; any other orientation uses LARGE_BANNER.
        return _View.isOrientationLandscape() ? AdSize.BANNER : AdSize.LARGE_BANNER;
    }

    @Override
    public void rateApplication(_Activity act) {
        // Opens the release's free-app URI with ACTION_VIEW, leaving the system to choose which
        // app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(app.logic().release().getFreeAppUri()));
        act.startActivity(intent);
    }

    @Override
    public void purchaseFullVersion(_Activity act) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(app.logic().release().getFullAppUri()));
        act.startActivity(intent);
    }

    private boolean isApplicationIstalledByPackageName(_Activity act, String packageName) {
        // Linear search over installed packages: true on the first exact name match, false for a
        // null name or a null list.
        List<PackageInfo> packages = act.getPackageManager().getInstalledPackages(0);
        if (packages != null && packageName != null) {
            for (PackageInfo pi : packages) {
                if (packageName.equals(pi.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public List<ListItem> onlineMovieDialog(_Movie movie) {
        return super.onlineMovieDialog(movie);
    }

    @Override
    public List<UserTip> loadUserTips() {
        return super.loadUserTips();
    }

    @Override
    public boolean isFull() {
        return false;
    }

    @Override
    public boolean licensedAction(int menuId, String[] titles, _Activity act) {
        // When enabled, the action is counted and passed to the base logic, whose result is
        // returned. When refused, an interstitial is requested and false is returned. For example,
        // after five actions the count is 5, so the sixth attempt shows an ad, and the count
        // becomes 6 only when an ad closes.
        boolean res = false;
        if (licensedActionEnabled()) {
            licensedActionCount++;
            res = super.licensedAction(menuId, titles, act);
        }
        else {
            interstitialTimer.showInterstitialAd(act);
        }
        return res;
    }

    @Override
    public boolean licensedActionEnabled() {
        // True at 0 and for counts not divisible by 5: 0–4 and 6–9 pass, 5 and 10 do not. A closed
        // timer-driven ad also raises the count, so it can reach a multiple of 5 between actions.
        return licensedActionCount == 0 || licensedActionCount % 5 != 0;
    }

    /**
     * Holds the banners created for each activity so lifecycle calls reach all of them. The
     * insertion-ordered map and set visit views in creation order and store a given view once.
     */
    public static class AdManager {
        private Map<_Activity, Set<AdView>> map = new LinkedHashMap<_Activity, Set<AdView>>();

        public interface AdViewAction {
            public void doIt(AdView adView);
        }

        public void forEach(Set<AdView> set, AdViewAction csa) {
            for (AdView item : set) {
                csa.doIt(item);
            }
        }

        public void create(_Activity act, AdView adView) {
            Set<AdView> set;
            if (map.containsKey(act)) {
                set = map.get(act);
            }
            else {
                set = new LinkedHashSet<AdView>();
                map.put(act, set);
            }
            set.add(adView);
        }

        public void unregister(_Activity act) {
            // Empties the set but keeps the key, so later calls for this activity find an empty
            // set and do nothing.
            if (map.containsKey(act)) {
                Set<AdView> set = map.get(act);
                set.clear();
            }
        }

        public void resume(_Activity act) {
            // resume, pause and destroy do nothing for an activity that never registered a banner.
            if (map.containsKey(act)) {
                forEach(map.get(act), new AdViewAction() {
                    @Override
                    public void doIt(AdView adView) {
                        adView.resume();
                    }
                });
            }
        }

        public void pause(_Activity act) {
            if (map.containsKey(act)) {
                forEach(map.get(act), new AdViewAction() {
                    @Override
                    public void doIt(AdView adView) {
                        adView.pause();
                    }
                });
            }
        }

        public void destroy(_Activity act) {
            if (map.containsKey(act)) {
                forEach(map.get(act), new AdViewAction() {
                    @Override
                    public void doIt(AdView adView) {
                        adView.destroy();
                    }
                });
            }
        }

    }

    private class Interstitial {
        private long _latestInterstitialAd = 0l;
        /**
         * The full countdown between timer-driven interstitials, 60 s; delay starts from it and is
         * reset to it on expiry.
         */
        private long _timeBetweenInterstitialAds = 60 * 1000;
        private InterstitialAd mInterstitial = null;

        private DelayTask.LongDelay delay = new DelayTask.LongDelay(_timeBetweenInterstitialAds);
        /**
         * The running countdown; null while paused or before the first resume.
         */
        private DelayTask dTask = null;

        public void resumed(final _Activity activity) {
            Log.i("interstitial", "resumed");
            // Any running countdown is cancelled first, so at most one exists.
            if (dTask != null) {
                Log.i("interstitial", "cancelling task");
                dTask.cancel(true);
                dTask = null;
            }
            Log.i("interstitial", "delaying of " + delay.getDelay() / 1000);
            // On expiry, timeExpired runs. The cancel callback stores the value it receives as the
            // next delay, so a later resume starts from that value. The third callback only logs.
            dTask = new DelayTask(delay, new Callback() {
                @Override
                public void call(Object param) {
                    Interstitial.this.timeExpired(activity);
                }
            }, new Callback() {

                @Override
                public void call(Object param) {
                    Log.i("cancelled task", "setting delay to " + param);
                    delay.setDelay((long) param);
                }
            }, new Callback() {

                @Override
                public void call(Object param) {
                    Log.i("delay", "end in " + param);
                }
            });
            // Runs on the logic's shared executor.
            dTask.executeOnExecutor(app.logic().executor());
        }

        public void paused(final _Activity activity) {
            Log.i("interstitial", "paused");
            if (dTask != null) {
                // Only cancels; what delay holds afterwards depends on the cancel callback set in
                // resumed.
                dTask.cancel(true);
                dTask = null;
            }
        }

        public void timeExpired(_Activity activity) {
            Log.i("interstitial", "time expired");
            // No new countdown starts here; one begins through resumed, either from adClosed or
            // from the next activity resume.
            delay.setDelay(_timeBetweenInterstitialAds);
            showInterstitialAd(activity);
        }

        public void adOpened(_Activity activity) {
            Log.i("interstitial", "time adOpened");
        }

        public void adClosed(_Activity activity) {
            Log.i("interstitial", "adClosed");
            // A countdown still running is cancelled and the full interval restored. Dropping the
            // ad lets the next request load a new one. The increment can re-enable licensed
            // actions (5 becomes 6), and resumed starts a fresh countdown.
            if (dTask != null) {
                dTask.cancel(true);
                dTask = null;
                delay.setDelay(_timeBetweenInterstitialAds);
            }
            mInterstitial = null;
            licensedActionCount++;
            resumed(activity);
        }

        private void showInterstitialAd(final _Activity activity) {
            // A non-null mInterstitial means an ad is loading or showing, so further requests are
            // ignored until a listener callback clears it.
            if (mInterstitial == null) {
                Log.i("interstitial", "loading....");
                mInterstitial = new InterstitialAd(activity);
                mInterstitial.setAdUnitId(interstitialAdUnitId());
                mInterstitial.setAdListener(new AdListener() {

                    private static final int TRANSPARENT_BLACK = 1;
                    private static final int BLACK_TRANSPARENT = 2;

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // With an overlay present, the screen fades toward black over about 1.6 s
                        // before the ad is shown.
                        if (mInterstitial.isLoaded()) {
                            View overlay = activity.findViewById(getOverlayoutId());
                            // Activities that set their content by layout id have no overlay: the
                            // ad shows there without the fade.
                            if (overlay == null) {
                                mInterstitial.show();
                                interstitialTimer.adOpened(activity);
                                return;
                            }
                            overlay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                            animateInterstitial(
                                    TRANSPARENT_BLACK,
                                    new Callback() {
                                        @Override
                                        public void call(Object param) {
                                            activity.findViewById(getOverlayoutId()).setVisibility(View.VISIBLE);
                                        }
                                    },
                                    new Callback() {
                                        @Override
                                        public void call(Object param) {
                                            View overlay = activity.findViewById(getOverlayoutId());
                                            overlay.setVisibility(View.VISIBLE);
                                            overlay.setBackgroundColor((int) param);
                                        }
                                    }, new Callback() {
                                        @Override
                                        public void call(Object param) {
                                            mInterstitial.show();
                                            interstitialTimer.adOpened(activity);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        View overlay = activity.findViewById(getOverlayoutId());
                        if (overlay == null) {
                            interstitialTimer.adClosed(activity);
                            return;
                        }
                        overlay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        // The fade runs in reverse: adClosed runs as it starts, and the overlay is
                        // hidden when it ends.
                        animateInterstitial(
                                BLACK_TRANSPARENT,
                                new Callback() {
                                    @Override
                                    public void call(Object param) {
                                        interstitialTimer.adClosed(activity);
                                    }
                                },
                                new Callback() {
                                    @Override
                                    public void call(Object param) {
                                        View overlay = activity.findViewById(getOverlayoutId());
                                        overlay.setVisibility(View.VISIBLE);
                                        overlay.setBackgroundColor((int) param);
                                    }
                                }, new Callback() {
                                    @Override
                                    public void call(Object param) {
                                        activity.findViewById(getOverlayoutId()).setVisibility(View.INVISIBLE);
                                    }

                                });
                        // Cleared here as well as in adClosed.
                        mInterstitial = null;
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        // Clearing the ad here and on a failed load lets the next
                        // showInterstitialAd call start a fresh load; nothing retries before that
                        // call.
                        mInterstitial = null;
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        mInterstitial = null;
                    }

                    // Fades the overlay's black background. pre runs on the UI thread before the
                    // loop, progress receives each published colour, and post runs once the loop
                    // ends.
                    private void animateInterstitial(final int animateDirection, final Callback preCallback, final Callback progressCallback, final Callback postCallback) {
                        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
                            @Override
                            protected Object doInBackground(Object... params) {
                                // Alpha changes by 16 every 100 ms. A fade-in publishes 0, 16 …
                                // 240 and stops at 256; a fade-out publishes 255, 239 … 15 and
                                // stops at -1. So each fade has 16 frames and reaches neither 255
                                // nor 0.
                                int alpha = animateDirection == TRANSPARENT_BLACK ? 0 : 255;
                                while (true) {
                                    try {
                                        Thread.sleep(100);
                                        int bg = android.graphics.Color.argb(alpha, 0, 0, 0);
                                        publishProgress(bg);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        continue;
                                    }
                                    if (animateDirection == TRANSPARENT_BLACK) {
                                        alpha += 16;
                                        if (alpha >= 256) {
                                            break;
                                        }
                                    }
                                    else {
                                        alpha -= 16;
                                        if (alpha < 0) {
                                            break;
                                        }
                                    }
                                }
                                return null;
                            }

                            @Override
                            protected void onProgressUpdate(Object... values) {
                                if (progressCallback != null) {
                                    progressCallback.call(values[0]);
                                }
                            }

                            @Override
                            protected void onPreExecute() {
                                if (preCallback != null) preCallback.call(null);
                            }

                            @Override
                            protected void onPostExecute(Object result) {
                                if (postCallback != null) postCallback.call(null);
                            }

                        };
                        // Uses the same shared executor as the countdown.
                        task.executeOnExecutor(app.logic().executor());
                    }
                });

                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitial.loadAd(adRequest);
            }
        }

    }
}
