/*
 * Builds the app's Android views in code and keeps the screen metrics and bitmap loading they rely
 * on. setWidthHeight stores the screen size and orientation in static fields that later sizing
 * code reads, so it must run first or those fields read as zero and landscape. Covers load through
 * the synchronized loadBitmap, which fills a shared insertion-ordered BitmapCache and evicts its
 * oldest entries. Builders compose LinearLayouts and tag some with fixed ids that later code looks
 * up, as createMovieDetailHeadMarkerController does with the marker slot and hideable overview
 * from createMovieView. Font, padding and statistics settings travel as small fluent holders.
 */
package com.zenrarex.movielibrary.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.app.system.handlers.EverHandler;
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.system.resources.Layout;
import com.zenrarex.movielibrary.data.CountedItem;
import com.zenrarex.movielibrary.data.Menu;
import com.zenrarex.movielibrary.data.MenuItem;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.MovieCollection;
import com.zenrarex.movielibrary.data.Person;
import com.zenrarex.movielibrary.data.ProgressItem;
import com.zenrarex.movielibrary.data.ProgressLine;
import com.zenrarex.movielibrary.data.RangedItem;
import com.zenrarex.movielibrary.data.SearchHistory;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.data.StatisticsRecord;
import com.zenrarex.movielibrary.data.Time;
import com.zenrarex.movielibrary.enums.ProgressType;
import com.zenrarex.movielibrary.enums.RatingType;
import com.zenrarex.movielibrary.service.movie.data._Movie;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class _View {

    /**
     * Default used by the one-argument loadBitmap, so callers that do not choose get cached
     * decoding.
     */
    private static final boolean CACHING_IMAGES = true;
    /**
     * Eviction threshold: once an insert brings the cache to this many entries, the oldest entries
     * are dropped until it is below, so after any cached load it holds at most 49.
     */
    private static final int CACHING_IMAGES_SIZE = 50;
    /**
     * Shared by every caller of the static loaders; access goes through the synchronized
     * loadBitmap methods, which all lock on the class.
     */
    private static BitmapCache bitmapCache = new BitmapCache();

    /**
     * Delegates with caching on, so repeated requests for the same path return the same Bitmap
     * object instead of decoding again.
     */
    public synchronized static Bitmap loadBitmap(String file) {
        return loadBitmap(file, CACHING_IMAGES);
    }

    /**
     * Returns the decoded bitmap for a file path, reading from or filling the shared cache when
     * caching is true. The method is synchronized on the class, so lookups, inserts and eviction
     * never interleave between threads. Any failure, including errors such as running out of
     * memory, comes back wrapped in a RuntimeException that names the file.
     */
    public synchronized static Bitmap loadBitmap(String file, boolean caching) {
        try {
            Bitmap bitmap;
            if (caching) {
                // The key is the exact path string, so two different spellings of one file are
                // cached as separate entries.
                if (bitmapCache.containsBitmap(file)) {
                    bitmap = bitmapCache.getBitmap(file);
                } else {
                    // BitmapFactory.decodeFile returns null when the file cannot be decoded, and
                    // that null is stored under the path like any other result, so later calls get
                    // null from the cache without decoding again.
                    bitmap = BitmapFactory.decodeFile(file);
                    bitmapCache.setBitmap(file, bitmap);
                    // Eviction runs only after an insert; a cache hit never moves an entry because
                    // the map keeps insertion order. Example: with 49 entries, inserting a 50th
                    // gives size 50, garbage removes the first inserted, the size drops to 49, and
                    // the next garbage call returns null, which ends the empty loop. The loop also
                    // ends when the removed entry held a null bitmap, since garbage then returns
                    // null as well.
                    if (bitmapCache.size() >= CACHING_IMAGES_SIZE) {
                        // execute garbage
                        while (bitmapCache.garbage(CACHING_IMAGES_SIZE) != null) {
                        }
                    }
                }
            } else {
                // Uncached path: every call decodes the file again and the result is not stored.
                bitmap = BitmapFactory.decodeFile(file);
            }
            return bitmap;
        } catch (Throwable t) {
            // Catching Throwable also wraps Errors, not only Exceptions.
            throw new RuntimeException("Error by loading bitmap: " + file, t);
        }
    }

    /**
     * Loads through the cached loader, then returns a scaled copy of the requested size; the
     * cached original stays unscaled, so every size requested for one file shares a single cache
     * entry. A file that does not decode hands null to createScaledBitmap, and that failure is
     * wrapped as a RuntimeException.
     */
    public synchronized static Bitmap loadBitmap(String file,
                                                 int width,
                                                 int height) {
        try {
            // Logged on every call, cache hits included.
            EverMovieLibraryLogic._i("Decoding bitmap: " + file);
            Bitmap bmp = null;
            bmp = _View.loadBitmap(file);
            // The true flag asks for filtering while scaling, which smooths the resized image.
            bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
            return bmp;
        } catch (Throwable t) {
            throw new RuntimeException("Error by loading bitmap: " + file, t);
        }
    }

    /**
     * Decodes an in-memory image without touching the cache; BitmapFactory returns null for data
     * it cannot decode, and a null array fails on image.length.
     */
    public synchronized static Bitmap decode(byte image[]) {
        Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
        return bmp;
    }

    /**
     * Re-encodes image bytes as JPEG at quality 90 into out. The parent directory is not created
     * here, so a missing directory surfaces as FileNotFoundException from the stream constructor.
     * The stream is opened before decoding, so bytes that do not decode leave an empty file at
     * out.
     */
    public synchronized static void saveBitmap(File out, byte image[]) throws FileNotFoundException {
        FileOutputStream fos = new FileOutputStream(out);
        try {
            Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
            if (bmp != null) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }
        } finally {
            // The finally block closes the stream even when compress throws; close errors are only
            // logged.
            closeStream(fos);
        }
    }

    /**
     * Same JPEG encoding at quality 90 for an existing Bitmap, but missing parent directories are
     * created first, so it can write into a fresh images directory. out must have a parent path,
     * because getParentFile is dereferenced directly.
     */
    public synchronized static void saveBitmap(File out, Bitmap bmp) throws FileNotFoundException {
        File dir = out.getParentFile();
        if (!dir.exists()) {
            // The mkdirs result is not checked; if it fails, the FileOutputStream constructor
            // below throws FileNotFoundException.
            dir.mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } finally {
            closeStream(fos);
        }
    }

    /**
     * Close failures are logged and swallowed, so they never replace an exception already leaving
     * the try block or turn a completed write into an error.
     */
    private static void closeStream(FileOutputStream fos) {
        try {
            fos.close();
        } catch (IOException e) {
            EverMovieLibraryLogic._i("Error by closing bitmap file: " + e.getMessage());
        }
    }

    /**
     * Deletes only when the file exists; the boolean result of delete is dropped, so a failed
     * delete gives no signal.
     */
    public static void deleteBitmap(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Int codes stored in the orientation field; since that field starts at 0, it reads as
     * LANDSCAPE until setWidthHeight runs.
     */
    public static class Orientation {
        public final static int PORTRAIT = 1;
        public final static int LANDSCAPE = 0;
    }
    /**
     * Shorter screen side after setWidthHeight, whichever way the values were passed.
     */
    private static int __width;
    /**
     * Longer screen side, also the key for choosing the tab size.
     */
    private static int __height;
    private static int orientation;

    private static boolean widthHeightInited = false;

    public static boolean isWidthHeightInited() {
        return widthHeightInited;
    }

    /**
     * Records the screen size with width normalized to the shorter side and height to the longer,
     * and stores the orientation from the order the values came in. A square size counts as
     * landscape because portrait needs height strictly greater. Example: setWidthHeight(800, 480)
     * stores width 480, height 800, LANDSCAPE, and tab size 48.
     */
    public static void setWidthHeight(int width,
                                      int height) {
        if (height > width) {
            __width = width;
            __height = height;
            orientation = Orientation.PORTRAIT;
        } else {
            __width = height;
            __height = width;
            orientation = Orientation.LANDSCAPE;
        }
        // Tab size is matched on exact longer-side values only; any other height, such as 1280,
        // leaves TAB_SIZE at its current value, which is 52 until first changed.
        if (__height == 320) {
            setTabSize(24);
        } else if (__height == 400) {
            setTabSize(24);
        } else if (__height == 432) {
            setTabSize(28);
        } else if (__height == 480) {
            setTabSize(32);
        } else if (__height == 800) {
            setTabSize(48);
        } else if (__height == 854) {
            setTabSize(52);
        }
    }

    /**
     * Shorter side; zero before setWidthHeight.
     */
    public static int getWidth() {
        return __width;
    }

    /**
     * Longer side; zero before setWidthHeight.
     */
    public static int getHeight() {
        return __height;
    }

    /**
     * Returns the PORTRAIT or LANDSCAPE code recorded by setWidthHeight.
     */
    public static int getOrientation() {
        return orientation;
    }

    public static boolean isOrientationPortrait() {
        return getOrientation() == Orientation.PORTRAIT;
    }

    public static boolean isOrientationLandscape() {
        return getOrientation() == Orientation.LANDSCAPE;
    }

    /**
     * Initial value, kept when setWidthHeight never matches one of its listed heights.
     */
    private static int TAB_SIZE = 52;

    public static int getTabSize() {
        return TAB_SIZE;
    }

    public static void setTabSize(int tabSize) {
        TAB_SIZE = tabSize;
    }
    /**
     * Fixed ids stamped on container views so other methods and callers can find them with
     * findViewById; each must stay distinct from the others placed in the same tree.
     */
    public final static int HIDEABLE_VIEW_ID = 1562;
    public final static int MARKER_VIEW_ID = 2136;
    public final static int IMAGES_VIEW_ID = 4005;
    public final static int VIDEOS_VIEW_ID = 4004;
    public final static int REVIEWS_VIEW_ID = 4006;
    public final static int PROGRESS_VIEW_ID = 3001;
    public final static int STATUS_VIEW_ID = 3002;
    public final static int OVERVIEW_VIEW_ID = 4002;
    /**
     * Derived as 4002 + 1 = 4003.
     */
    public final static int OVERVIEW_VIEW_TEXT_ID = OVERVIEW_VIEW_ID + 1;

    /**
     * Sets the height to a twelfth of the longer screen side, e.g. 800 / 12 = 66 pixels with
     * integer division. The view must already have LayoutParams, since the height is written into
     * that object, and setWidthHeight must have run or the height becomes 0.
     */
    public static void setViewSize(View btn) {
        btn.getLayoutParams().height = getHeight() / 12;
    }

    /**
     * Builds a horizontal row of a fixed-width label, the value text taking the remaining width,
     * and an optional trailing icon. value must be non-null because toString is called on it;
     * resourceId -1 means no icon.
     */
    public static LinearLayout createItemView(_Activity c,
            String name, Object value, int resourceId) {
        LinearLayout retVal = new LinearLayout(c);
        retVal.setOrientation(LinearLayout.HORIZONTAL);
        retVal.setPadding(5, 5, 5, 5);

        TextView nameText = new TextView(c);
        nameText.setTextColor(android.graphics.Color.parseColor("#ff000000"));
        nameText.setText(name);
        // Fixed 200-pixel width so labels in stacked rows line up.
        nameText.setWidth(200);
        retVal.addView(nameText);

        TextView valueText = new TextView(c);
        valueText.setTextColor(android.graphics.Color.parseColor("#ff000000"));
        valueText.setText(value.toString());
        // Weight 1 lets the value absorb the space between label and icon, which pushes the icon
        // to the right edge.
        valueText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        retVal.addView(valueText);
        // This later call replaces the 5-pixel padding set above, so the row ends with 5 pixels
        // left and right and 20 top and bottom.
        retVal.setPadding(5, 20, 5, 20);

        if (resourceId != -1) {
            ImageView link = new ImageView(c);
            link.setImageResource(resourceId);
            link.setPadding(0, 0, 0, 0);
            retVal.addView(link);
        }
        return retVal;
    }

    /**
     * Same row without the label, on the detail selector background so it reacts to presses; value
     * must be non-null and resourceId -1 omits the icon.
     */
    public static LinearLayout createItemView(_Activity c,
            Object value, int resourceId) {
        LinearLayout retVal = new LinearLayout(c);
        retVal.setBackgroundResource(Drawable.getSelectorDetail());
        retVal.setOrientation(LinearLayout.HORIZONTAL);
        retVal.setPadding(5, 5, 5, 5);

        TextView valueText = new TextView(c);
        valueText.setText(value.toString());
        valueText.setTextColor(android.graphics.Color.parseColor("#ff000000"));
        valueText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        retVal.addView(valueText);
        retVal.setPadding(5, 20, 5, 20);

        if (resourceId != -1) {
            ImageView link = new ImageView(c);
            link.setImageResource(resourceId);
            link.setPadding(0, 0, 0, 0);
            retVal.addView(link);
        }
        return retVal;
    }

    /**
     * Treats the rating as on the ten-point scale.
     */
    public static View createRatingView(_Activity c,
            Double rating) {
        return createRatingView(c, RatingType.RT10, rating);
    }

    /**
     * Draws five star images for the rating. RT5 gives one full star per whole point; RT10 gives a
     * full star per two points and a half star for an odd remainder. Example for RT10 with 7.0:
     * stars 1 to 3 are full since 2, 4 and 6 are at most 7, star 4 is half since 8 exceeds 7 but 7
     * does not, star 5 is empty. rating must be non-null because it is unboxed in the comparisons;
     * any other type throws.
     */
    public static View createRatingView(_Activity c, RatingType rt,
            Double rating) {
        LinearLayout ratingView = new LinearLayout(c);
        ratingView.setOrientation(LinearLayout.HORIZONTAL);
        ratingView.setPadding(0, 5, 0, 5);

        ImageView st;

        if (rt.equals(RatingType.RT5)) {
            for (int i = 1; i <= 5; i++) {
                st = new ImageView(c);
                // On the five-point scale fractions round down: 3.9 shows three full stars.
                if (i <= rating) {
                    st.setImageResource(Icon.getNStarFull());
                } else {
                    st.setImageResource(Icon.getNStarEmpty());
                }
                ratingView.addView(st);
            }
        } else if (rt.equals(RatingType.RT10)) {
            for (int i = 1; i <= 5; i++) {
                st = new ImageView(c);
                if (i * 2 <= rating) {
                    st.setImageResource(Icon.getNStarFull());
                } else if (i * 2 - 1 <= rating) {
                    st.setImageResource(Icon.getNStarHalf());
                } else {
                    st.setImageResource(Icon.getNStarEmpty());
                }
                ratingView.addView(st);
            }
        } else {
            throw new RuntimeException("Invalid rating type: " + rt);
        }

        return ratingView;
    }

    /**
     * Instance method that fetches the cover through the app's view helper, halves it, and lays it
     * left of a small bold title above a small year. A missing cover leaves an empty ImageView in
     * the row. Example: a 200 by 300 cover becomes 100 by 150; integer division truncates odd
     * sizes.
     */
    public View createMovieSmallView(EverMovieLibraryApp app, _Activity act, Movie movie) {

        // Bitmap
        Bitmap bmp = app.view().createMovieBitmap(act, movie);
        ImageView img = new ImageView(act);
        if (bmp != null) {
            // The false flag scales without filtering.
            bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2, false);
            img.setImageBitmap(bmp);
            img.setPadding(4, 4, 4, 4);
        }
        // Title
        View title = createTextOnly(act, new Font().set(FONT_SIZE_SMALL).set(FONT_TYPE_BOLD), movie.getTitle());
        title.setPadding(2, 2, 2, 2);
        // Year
        View year = createTextOnly(act, new Font().set(FONT_SIZE_SMALL), movie.getYear() + "");
        year.setPadding(2, 2, 2, 2);

        // All together
        LinearLayout ll = new LinearLayout(act);
        if (img != null) {
            ll.addView(img);
        }
        ll.addView(verticalView(act, title, year));

        return ll;
    }

    /**
     * Detail view to movie
     */
    public static View createMovieDetailViewSimple(_Activity c, Movie
            movie, Bitmap bmp) {
        ImageView img = new ImageView(c);
        img.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (bmp == null) {
            img.setImageResource(Icon.getMovieNotFound());
        } else {
            img.setImageBitmap(bmp);
        }
        img.setPadding(8, 8, 8, 8);
        LinearLayout data = new LinearLayout(c);
        data.setOrientation(LinearLayout.VERTICAL);
        data.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        data.addView(createMovieDetailViewSimple(c, movie));
        return horizontalView(c, img, data);
    }

    /**
     * Detail view to movie
     */
    public static View createMovieDetailViewSimple(_Activity c, Movie
            movie) {
        LinearLayout mPanel = new LinearLayout(c);
        mPanel.setOrientation(LinearLayout.VERTICAL);

        TextView vTitle = new TextView(c);
        vTitle.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        vTitle.setText(movie.getTitle() + " ");
        vTitle.setId(0);
        vTitle.setEllipsize(TextUtils.TruncateAt.END);
        vTitle.setSingleLine();
        vTitle.setGravity(Gravity.CENTER_VERTICAL);

        TextView vYear = new TextView(c);
        vYear.setTextAppearance(c, android.R.style.TextAppearance_Small);
        vYear.setText(movie.getYear() + " ");
        vYear.setId(1);
        vYear.setEllipsize(TextUtils.TruncateAt.END);
        vYear.setSingleLine();
        vYear.setGravity(Gravity.CENTER_VERTICAL);

        // The overview view exists only when the movie has an overview, which decides whether
        // getChildAt(1) exists below.
        TextView vStory = null;
        if (movie.getOverview() != null) {
            vStory = new TextView(c);
            vStory.setTextAppearance(c, android.R.style.TextAppearance_Small);
            vStory.setEllipsize(TextUtils.TruncateAt.END);
            // setLines and setMaxLines together fix the height at five lines, and longer text is
            // cut with an ellipsis.
            vStory.setLines(5);
            vStory.setMaxLines(5);
            vStory.setText(movie.getOverview() + " ");
            vStory.setId(2);
        }
        ImageView favoriteView = new ImageView(c);
        favoriteView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        favoriteView.setId(3);
        favoriteView.setPadding(16, 16, 16, 16);
        favoriteView.setImageResource(Icon.getFavoritesGray());
        favoriteView.setBackgroundResource(Drawable.getSelector());
        // Clickable with the selector background, but no listener is set in this method.
        favoriteView.setClickable(true);

        ImageView detailView = new ImageView(c);
        detailView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        detailView.setId(4);
        detailView.setPadding(16, 16, 16, 16);
        detailView.setImageResource(Icon.getRightGray());
        detailView.setBackgroundResource(Drawable.getSelector());
        detailView.setClickable(true);

        View v = verticalView(c, vTitle, vYear, new LineView(c));
        v.setId(5);
        // Weight 1 makes the text block take the width between the two buttons.
        v.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));

        mPanel.addView(horizontalView(c, favoriteView, v, detailView));

        if (vStory != null) {
            mPanel.addView(vStory);
        }

        ((LinearLayout) mPanel.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL);
        // Child 0 is the row from horizontalView, which builds a LinearLayout, so the cast on the
        // line above holds.
        mPanel.getChildAt(0).setPadding(8, 8, 8, 0);
        if (vStory != null) {
            mPanel.getChildAt(1).setPadding(8, 8, 8, 8);
            // Child 1 exists only when vStory was added; its height is fixed at 151 pixels instead
            // of wrapping the five lines.
            mPanel.getChildAt(1).getLayoutParams().height = 151;
        }

        return mPanel;
    }

    /**
     * Grid-style tile: cover or not-found icon above an optional single-line title, centered, on
     * the selector background.
     */
    public static View createMovieViewSimple(_Activity c,
            Movie movie, Bitmap bmp, boolean title) {
        LinearLayout mPanel = new LinearLayout(c);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setBackgroundResource(Drawable.getSelector());
        mPanel.setGravity(Gravity.CENTER);
        mPanel.setPadding(8, 8, 8, 8);

        ImageView img = new ImageView(c);
        img.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (bmp == null) {
            img.setImageResource(Icon.getMovieNotFound());
        } else {
            img.setImageBitmap(bmp);
        }

        TextView vTitle = new TextView(c);
        vTitle.setTextAppearance(c, android.R.style.TextAppearance_Small);
        vTitle.setText(movie.getTitle() + " ");
        vTitle.setId(0);
        vTitle.setEllipsize(TextUtils.TruncateAt.END);
        vTitle.setSingleLine();
        vTitle.setGravity(Gravity.CENTER);

        mPanel.addView(img);
        if (title) {
            mPanel.addView(vTitle);
        }

        // Ids are applied after building; the title gets TITLE_ID even when it was not added, so
        // findViewById(TITLE_ID) on such a tile returns null.
        img.setId(IMAGE_ID);
        vTitle.setId(TITLE_ID);

        return mPanel;
    }

    /**
     * Id used for the image inside tiles from createMovieViewSimple.
     */
    private static final int IMAGE_ID = 4015;

    private static final int TITLE_ID = 1542;

    /**
     * Builds the extended movie layout: the passed cover view on the left and, on the right, a
     * header with title, year, optional rating and an empty status slot, above empty containers
     * for overview, videos, reviews, images and progress. The containers carry the public view
     * ids, so content can be added later by finding them under the returned panel. iv is given id
     * 2012 before it is placed.
     */
    public View createMovieViewExt(_Activity c, _Movie movie, ImageView iv) {
        LinearLayout panel = new LinearLayout(c);
        panel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        panel.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout coverPanel = new LinearLayout(c);
        coverPanel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        coverPanel.setOrientation(LinearLayout.VERTICAL);

        LinearLayout mainPanel = new LinearLayout(c);
        // Weight 1 gives the right column all width left over after the cover.
        mainPanel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        mainPanel.setOrientation(LinearLayout.VERTICAL);

        LinearLayout headerPanel = new LinearLayout(c);
        headerPanel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerPanel.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout detailPanel = new LinearLayout(c);
        detailPanel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        detailPanel.setOrientation(LinearLayout.VERTICAL);

        panel.addView(coverPanel);
        panel.addView(mainPanel);
        mainPanel.addView(headerPanel);
        mainPanel.addView(detailPanel);

        LinearLayout data = new LinearLayout(c);
        data.setOrientation(LinearLayout.VERTICAL);
        data.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        data.setPadding(8, 8, 8, 8);

        TextView vTitle = new TextView(c);
        vTitle.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        vTitle.setText(movie.getTitle() + " ");

        TextView vYear = new TextView(c);
        vYear.setTextAppearance(c, android.R.style.TextAppearance_Small);
        // The year is shown in parentheses, e.g. "(1999) ", and the text stays empty when the year
        // is null.
        if (movie.getYear() != null) {
            vYear.setText("(" + movie.getYear().toString() + ") ");
        }

        data.addView(vTitle);
        data.addView(vYear);
        // The rating row is skipped for null and for any value whose integer part is 0, so 0.7 is
        // hidden while 1.2 is drawn on the ten-point scale.
        if (movie.getRating() != null && movie.getRating().intValue() != 0) {
            data.addView(createRatingView(c, movie.getRating()));
        }

        LinearLayout overview = new LinearLayout(c);
        overview.setId(OVERVIEW_VIEW_ID);
        overview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        overview.setOrientation(LinearLayout.VERTICAL);

        LinearLayout images = new LinearLayout(c);
        images.setId(IMAGES_VIEW_ID);
        images.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        images.setOrientation(LinearLayout.VERTICAL);

        LinearLayout reviews = new LinearLayout(c);
        reviews.setId(REVIEWS_VIEW_ID);
        reviews.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        reviews.setOrientation(LinearLayout.VERTICAL);

        LinearLayout videos = new LinearLayout(c);
        videos.setId(VIDEOS_VIEW_ID);
        videos.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        videos.setOrientation(LinearLayout.VERTICAL);

        LinearLayout progress = new LinearLayout(c);
        progress.setPadding(4, 4, 4, 4);
        progress.setId(_View.PROGRESS_VIEW_ID);

        LinearLayout status = new LinearLayout(c);
        status.setPadding(4, 4, 4, 4);
        status.setId(_View.STATUS_VIEW_ID);

        // Order here fixes the on-screen order: overview, videos, reviews, images, progress; the
        // status container goes into the header instead.
        detailPanel.addView(overview);
        detailPanel.addView(videos);
        detailPanel.addView(reviews);
        detailPanel.addView(images);
        detailPanel.addView(progress);

        iv.setId(2012);
        if (iv != null) {
            coverPanel.addView(iv);
        }

        headerPanel.addView(data);
        headerPanel.addView(status);

        return panel;
    }

    /**
     * Shows the rating and leaves out the overview.
     */
    public View createMovieView(_Activity c, Movie movie, Bitmap bmp) {
        return createMovieView(c, movie, true, false, bmp);
    }

    /**
     * Shows the rating; overview decides whether the collapsible overview area is built.
     */
    public View createMovieView(_Activity c, Movie movie, boolean overview, Bitmap bmp) {
        return createMovieView(c, movie, true, overview, bmp);
    }

    /**
     * Builds the selectable movie row: cover or not-found icon, then a header with title, year (or
     * "(unknown release date)") and optional rating beside an empty marker slot, above an optional
     * hideable overview. The marker slot with MARKER_VIEW_ID and the HideableView with
     * HIDEABLE_VIEW_ID are what createMovieDetailHeadMarkerController looks up, so their ids must
     * change together with that method.
     */
    public View createMovieView(_Activity c, Movie movie, boolean rating,
            boolean overview, Bitmap bmp) {
        LinearLayout mPanel = new LinearLayout(c);
        mPanel.setOrientation(LinearLayout.HORIZONTAL);
        mPanel.setBackgroundResource(Drawable.getSelector());

        ImageView img = new ImageView(c);
        img.setPadding(8, 8, 8, 8);
        if (bmp == null) {
            img.setImageResource(Icon.getMovieNotFound());
        } else {
            img.setImageBitmap(bmp);
        }

        LinearLayout dataUpper = new LinearLayout(c);
        dataUpper.setOrientation(LinearLayout.VERTICAL);
        dataUpper.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));

        LinearLayout dataLower = new LinearLayout(c);
        dataLower.setOrientation(LinearLayout.VERTICAL);
        dataLower.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView vTitle = new TextView(c);
        vTitle.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        vTitle.setText(movie.getTitle() + " ");
        vTitle.setId(0); // MARKER

        TextView vYear = new TextView(c);
        if (movie.getYear() != null) {
            vYear.setText(movie.getYear().toString());
        } else {
            vYear.setText("(unknown release date)");
        }
        vYear.setTextAppearance(c, android.R.style.TextAppearance_Small);
        vYear.setId(1); // MARKER

        LinearLayout yearRuntime = new LinearLayout(c);
        yearRuntime.setOrientation(LinearLayout.HORIZONTAL);
        yearRuntime.addView(vYear);

        dataUpper.addView(vTitle);
        dataUpper.addView(yearRuntime);

        // Uses the ten-point scale through the two-argument createRatingView.
        if (rating && movie.getRating() != null) {
            dataUpper.addView(createRatingView(c, movie.getRating()));
        }

        if (overview) {
            // A null overview becomes an empty string, and createOutputView then adds no text
            // view, leaving only the line below it.
            String s = (movie.getOverview() != null ? movie.getOverview() : "");
            // The HideableView starts with visible false and, by its constructor, no child
            // attached; the overview appears only after show, toggle or set(true). Padding index 1
            // gives 4 pixels around the text.
            HideableView overviewView = new HideableView(c,
                    verticalView(c, createOutputView(c, 1, -1, s, -1, false), new LineView(c)),
                    HIDEABLE_VIEW_ID, false);
            overviewView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            dataLower.addView(overviewView);
        }

        if (img != null) {
            mPanel.addView(img);
        }
        LinearLayout data = new LinearLayout(c);
        data.setOrientation(LinearLayout.VERTICAL);
        data.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        data.setPadding(8, 8, 8, 8);
        
        LinearLayout header = new LinearLayout(c);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.setGravity(Gravity.TOP);
        header.addView(dataUpper);
        
        // Empty placeholder filled later; the marker controller adds its toggle button here.
        LinearLayout marker = new LinearLayout(c);
        marker.setId(MARKER_VIEW_ID);
        header.addView(marker);
        data.addView(header);
        data.addView(dataLower);
        mPanel.addView(data);

        return mPanel;
    }

    /**
     * Person row: photo or not-found icon beside the name, plus a movie count line and a year
     * range line when rea is given.
     */
    public static View createPersonView(_Activity c, Person person,
            RangedItem rea, Bitmap bmp) {
        LinearLayout mPanel = new LinearLayout(c);
        mPanel.setOrientation(LinearLayout.HORIZONTAL);
        mPanel.setBackgroundResource(Drawable.getSelector());

        ImageView img = new ImageView(c);
        img.setPadding(8, 8, 8, 8);
        if (bmp == null) {
            img.setImageResource(Icon.getPersonNotFound());
        } else {
            img.setImageBitmap(bmp);
        }

        LinearLayout data = new LinearLayout(c);
        data.setOrientation(LinearLayout.VERTICAL);
        data.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        data.setPadding(8, 8, 8, 8);

        TextView vName = new TextView(c);
        vName.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        vName.setText(person.getName() + " ");

        data.addView(vName);
        if (rea != null) {
            data.addView(createCountView(c, rea));
            data.addView(createRangeView(c, rea));
        }

        if (img != null) {
            mPanel.addView(img);
        }
        mPanel.addView(data);

        return mPanel;
    }

    /**
     * Fills a "{$COUNT} ({$RANGE})" template with a pluralized count and a single year or a span.
     * Examples: count 1 with min and max 2001 gives "1 movie (2001)"; count 3 with 1999 and 2004
     * gives "3 movies (1999 - 2004)". A count of 0 takes the plural form.
     */
    private static View createCountRangeView(_Activity c, RangedItem rea) {
        String text = "{$COUNT} ({$RANGE})";
        if (rea.getCount() == 1) {
            text = text.replace("{$COUNT}", rea.getCount() + " movie");
        } else {
            text = text.replace("{$COUNT}", rea.getCount() + " movies");
        }
        if (rea.getMin() == rea.getMax()) {
            text = text.replace("{$RANGE}",
                    Integer.toString(rea.getMin()));
        } else {
            text = text.replace("{$RANGE}", rea.getMin() + " - "
                    + rea.getMax());
        }

        TextView vCountRange = new TextView(c);
        vCountRange.setText(text);
        vCountRange.setTextAppearance(c, android.R.style.TextAppearance_Small);

        return vCountRange;
    }

    /**
     * One year gives "Year: 2001"; differing bounds give "Years: 1999 - 2004".
     */
    private static View createRangeView(_Activity c, RangedItem rea) {
        String text = null;
        if (rea.getMin() == rea.getMax()) {
            text = "Year: " + rea.getMin();
        } else {
            text = "Years: " + rea.getMin() + " - " + rea.getMax();
        }

        TextView vRange = new TextView(c);
        vRange.setText(text);
        vRange.setTextAppearance(c, android.R.style.TextAppearance_Small);

        return vRange;
    }

    /**
     * Only exactly 1 is singular; 0 gives "0 movies".
     */
    private static View createCountView(_Activity c, RangedItem rea) {
        String text = null;
        if (rea.getCount() == 1) {
            text = rea.getCount() + " movie";
        } else {
            text = rea.getCount() + " movies";
        }

        TextView vCount = new TextView(c);
        vCount.setText(text);
        vCount.setTextAppearance(c, android.R.style.TextAppearance_Small);

        return vCount;
    }

    /**
     * Same layout as createPersonView, with the collection name and the collection not-found icon.
     */
    public static View createCollectionView(_Activity c, MovieCollection movieCollection, RangedItem rea, Bitmap bmp) {
        LinearLayout mPanel = new LinearLayout(c);
        mPanel.setOrientation(LinearLayout.HORIZONTAL);
        mPanel.setBackgroundResource(Drawable.getSelector());

        ImageView img = new ImageView(c);
        img.setPadding(8, 8, 8, 8);
        if (bmp == null) {
            img.setImageResource(Icon.getCollectionNotFound());
        } else {
            img.setImageBitmap(bmp);
        }

        LinearLayout data = new LinearLayout(c);
        data.setOrientation(LinearLayout.VERTICAL);
        data.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        data.setPadding(8, 8, 8, 8);

        TextView vName = new TextView(c);
        vName.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        vName.setText(movieCollection.getName() + " ");

        data.addView(vName);
        if (rea != null) {
            data.addView(createCountView(c, rea));
            data.addView(createRangeView(c, rea));
        }

        if (img != null) {
            mPanel.addView(img);
        }
        mPanel.addView(data);

        return mPanel;
    }

    /**
     * Header strip on the dark color resource with a label of weight 1 filling the row.
     */
    public static View createGroupViewDark(_Activity c,
            String name) {
        LinearLayout retVal = new LinearLayout(c);
        retVal.setBackgroundResource(Color.getDark());
        retVal.setOrientation(LinearLayout.HORIZONTAL);
        retVal.setPadding(5, 5, 5, 5);

        TextView nameText = new TextView(c);
        nameText.setText(name);
        nameText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        retVal.addView(nameText);

        return retVal;
    }

    /**
     * Same construction as createGroupViewDark, including the dark background resource.
     */
    public static View createGroupViewLight(_Activity c,
            String message) {
        LinearLayout retVal = new LinearLayout(c);
        retVal.setBackgroundResource(Color.getDark());
        retVal.setOrientation(LinearLayout.HORIZONTAL);
        retVal.setPadding(5, 5, 5, 5);

        TextView nameText = new TextView(c);
        nameText.setText(message);
        nameText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        retVal.addView(nameText);

        return retVal;
    }

    /**
     * Default padding index 4 gives 16 pixels around the icon.
     */
    public static View createOutputIconView(_Activity act, int icon) {
        return createOutputIconView(act, icon, 4);
    }

    /**
     * Wraps the icon in a centered container padded by padding times 4 pixels on each side, e.g. 2
     * gives 8. Unlike createOutputView there is no range check, so any value is multiplied.
     */
    public static View createOutputIconView(_Activity act, int icon, int padding) {
        int i = padding * 4;
        ImageView iconView = new ImageView(act);
        iconView.setImageResource(icon);
        LinearLayout iconPadding = new LinearLayout(act);
        iconPadding.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        iconPadding.setPadding(i, i, i, i);
        iconPadding.addView(iconView);
        iconPadding.setGravity(Gravity.CENTER);
        return iconPadding;
    }

    /**
     * Small-font message with the given icon.
     */
    public static View createTextView(_Activity c, String message, int icon) {
        return createTextView(c, new Font().set(FONT_SIZE_SMALL), message, icon);
    }

    public static View createTextView(_Activity c, Font font, String message) {
        return createTextView(c, font, message, -1);
    }

    /**
     * Row of optional icon, text, and, when an icon was given, an empty icon with the same
     * 16-pixel padding on the right, so the text sits between slots of equal width. Small, medium
     * and large sizes map to the platform text appearances; any other size throws, and a null size
     * passes -1 to setTextAppearance. Bold type sets the bold default typeface, any other type the
     * normal one; a null type leaves the typeface alone.
     */
    public static View createTextView(_Activity c, Font font, String message, int icon) {
        LinearLayout messagePanel = new LinearLayout(c);
        messagePanel.setOrientation(LinearLayout.HORIZONTAL);

        if (icon != -1) {
            ImageView iconView = new ImageView(c);
            iconView.setImageResource(icon);
            LinearLayout iconPadding = new LinearLayout(c);
            iconPadding.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            iconPadding.setPadding(16, 16, 16, 16);
            iconPadding.addView(iconView);
            iconPadding.setGravity(Gravity.CENTER);
            messagePanel.addView(iconPadding);
        }

        TextView messageText = new TextView(c);
        messageText.setText(message);

        int appear = -1;
        if (font.getFontSize() != null) {
            // Sizes compare by their int values, so any FontSize built with 1, 2 or 3 matches, not
            // only the shared constants.
            if (font.getFontSize().getFontSize() == _View.FONT_SIZE_LARGE.getFontSize()) {
                appear = android.R.style.TextAppearance_Large;
            } else if (font.getFontSize().getFontSize() == _View.FONT_SIZE_MEDIUM.getFontSize()) {
                appear = android.R.style.TextAppearance_Medium;
            } else if (font.getFontSize().getFontSize() == _View.FONT_SIZE_SMALL.getFontSize()) {
                appear = android.R.style.TextAppearance_Small;
            } else {
                throw new RuntimeException("Invalid font size: " + font.getFontSize());
            }
        }
        messageText.setTextAppearance(c, appear);

        if (font.getFontType() != null) {
            if (font.getFontType().getFontType() == _View.FONT_TYPE_BOLD.getFontType()) {
                messageText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                messageText.setTypeface(Typeface.DEFAULT);
            }
        }

        if (font.getFontColor() != null) {
            // The stored value goes straight to setTextColor, so it must be a color int, not a
            // resource id.
            messageText.setTextColor(font.getFontColor().fontColor);
        }

        messagePanel.addView(messageText);

        if (icon != -1) {
            ImageView iconView = new ImageView(c);
            iconView.setImageResource(Icon.getEmpty());

            LinearLayout iconPadding = new LinearLayout(c);
            iconPadding.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            iconPadding.setPadding(16, 16, 16, 16);
            iconPadding.addView(iconView);
            iconPadding.setGravity(Gravity.CENTER);
            messagePanel.addView(iconPadding);
        }

        return messagePanel;
    }

    /**
     * Places each message's text side by side in a horizontal row, each styled by its own font.
     */
    public static View createTextOnly(_Activity c, FontMessage... messages) {
        LinearLayout textContainer = new LinearLayout(c);
        textContainer.setOrientation(LinearLayout.HORIZONTAL);
        for (FontMessage msg : messages) {
            textContainer.addView(createTextOnly(c, msg.font, msg.message));
        }
        return textContainer;
    }

    /**
     * Pairs a font with its text for the varargs createTextOnly; the fields are package-private
     * and read there directly.
     */
    public static class FontMessage {

        Font font;
        String message;

        public FontMessage(Font font, String message) {
            this.font = font;
            this.message = message;
        }

    }

    /**
     * Returns a bare TextView styled like the text in createTextView, with the same size mapping
     * and exception for unknown sizes. Font color is not applied here. Gravity is applied only
     * when it equals the right gravity value; left, center or null keep the default.
     */
    public static View createTextOnly(_Activity c, Font font, String message) {
        TextView messageText = new TextView(c);
        messageText.setText(message);

        int appear = -1;
        if (font.getFontSize() != null) {
            if (font.getFontSize().getFontSize() == _View.FONT_SIZE_LARGE.getFontSize()) {
                appear = android.R.style.TextAppearance_Large;
            } else if (font.getFontSize().getFontSize() == _View.FONT_SIZE_MEDIUM.getFontSize()) {
                appear = android.R.style.TextAppearance_Medium;
            } else if (font.getFontSize().getFontSize() == _View.FONT_SIZE_SMALL.getFontSize()) {
                appear = android.R.style.TextAppearance_Small;
            } else {
                throw new RuntimeException("Invalid font size: " + font.getFontSize());
            }
        }
        messageText.setTextAppearance(c, appear);

        if (font.getFontType() != null) {
            if (font.getFontType().getFontType() == _View.FONT_TYPE_BOLD.getFontType()) {
                messageText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                messageText.setTypeface(Typeface.DEFAULT);
            }
        }

        if (font.getGravity() != null && font.getGravity().getGravity() == FONT_GRAVITY_RIGHT.getGravity()) {
            messageText.setGravity(font.getGravity().getGravity());
        }

        return messageText;
    }

    /**
     * The overloads below fill defaults and all end in the eight-argument createOutputView; the
     * usual defaults are small font, padding index 4, no background (-1), no icon (-1) and no
     * link.
     */
    public static View createOutputView(_Activity c, String message) {
        return createOutputView(c, message, -1, false);
    }

    public static View createOutputView(_Activity c, String message, boolean link) {
        return createOutputView(c, message, -1, link);
    }

    public static View createOutputView(_Activity c, String message, int icon) {
        return createOutputView(c, message, icon, false, true);
    }

    /**
     * The int after the context is a padding index here, while the overload taking a trailing
     * boolean uses that position for a background resource.
     */
    public static View createOutputView(_Activity c, int padding, String message, int icon) {
        return createOutputView(c, padding, -1, message, icon, false);
    }

    public static View createOutputView(_Activity c, String message, int icon,
            boolean link) {
        return createOutputView(c, message, icon, link, true);
    }

    /**
     * The int after the context is a background resource here, not padding; padding is fixed at
     * index 4.
     */
    public static View createOutputView(_Activity c, int bgResource, String message, int icon,
            boolean link) {
        return createOutputView(c, new Font().set(FONT_SIZE_SMALL), 4, bgResource, message, icon, link, true);
    }

    /**
     * Plain text with a chosen padding index and no icon or link.
     */
    public static View createOutputView(_Activity c, int padding, String message) {
        return createOutputView(c, new Font().set(FONT_SIZE_SMALL), padding, -1, message, -1, false, true);
    }

    public static View createOutputView(_Activity c, int padding, int bgResource, String message, int icon,
            boolean link) {
        return createOutputView(c, new Font().set(FONT_SIZE_SMALL), padding, bgResource, message, icon, link, true);
    }

    public static View createOutputView(_Activity c, Font font, String message) {
        return createOutputView(c, font, 4, -1, message, -1, false, true);
    }

    public static View createOutputView(_Activity c, Font font, String message, int icon) {
        return createOutputView(c, font, 4, -1, message, icon, false, true);
    }

    /**
     * iconLinkArrow false drops the right-hand arrow on link rows while keeping the selector
     * background.
     */
    public static View createOutputView(_Activity c, String message, int icon, boolean link, boolean iconLinkArrow) {
        return createOutputView(c, new Font().set(FONT_SIZE_SMALL), 4, -1, message, icon, link, iconLinkArrow);
    }

    public static View createOutputView(_Activity c, Font font, int padding, String message) {
        return createOutputView(c, font, padding, -1, message, -1, false, true);
    }

    public static View createOutputView(_Activity c, Font font, int padding, String message, int icon,
            boolean link) {
        return createOutputView(c, font, padding, -1, message, icon, link, true);
    }

    /**
     * Builds a vertically centered row of optional icon, optional text with weight 1, and, for
     * links, a gray right arrow. Padding is an index from 0 to 4 scaled by 4 pixels, so 3 gives
     * 12; values outside that range, -1 included, fall back to 16. Link rows use bgResource, or
     * the selector when it is -1; other rows use bgResource or the transparent color. Font
     * handling matches createTextView, including the exception for an unknown size.
     */
    public static View createOutputView(_Activity c, Font font, int padding, int bgResource, String message,
            int icon, boolean link, boolean iconLinkArrow) {
        LinearLayout messagePanel = new LinearLayout(c);
        messagePanel.setOrientation(LinearLayout.HORIZONTAL);
        messagePanel.setGravity(Gravity.CENTER_VERTICAL);

        int i = 16;
        if (padding >= 0 && padding <= 4) {
            i = padding * 4;
        }

        if (icon != -1) {
            ImageView iconView = new ImageView(c);
            iconView.setImageResource(icon);

            LinearLayout iconPadding = new LinearLayout(c);
            iconPadding.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            iconPadding.setPadding(i, i, i, i);
            iconPadding.addView(iconView);
            iconPadding.setGravity(Gravity.CENTER);
            messagePanel.addView(iconPadding);
        }

        // A null or empty message adds no text view, so icon-only or arrow-only rows are possible.
        if (message != null && !message.isEmpty()) {
            TextView messageText = new TextView(c);
            // Id 1000 lets the text be found inside the returned row; it repeats in every row, so
            // a lookup must start from that row.
            messageText.setId(1000);

            messageText.setPadding(i, i, i, i);
            messageText.setText(message);
            // Weight 1 on the text pushes the link arrow to the right edge.
            messageText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));

            int appear = -1;
            if (font.getFontSize() != null) {
                if (font.getFontSize().getFontSize() == _View.FONT_SIZE_LARGE.getFontSize()) {
                    appear = android.R.style.TextAppearance_Large;
                } else if (font.getFontSize().getFontSize() == _View.FONT_SIZE_MEDIUM.getFontSize()) {
                    appear = android.R.style.TextAppearance_Medium;
                } else if (font.getFontSize().getFontSize() == _View.FONT_SIZE_SMALL.getFontSize()) {
                    appear = android.R.style.TextAppearance_Small;
                } else {
                    throw new RuntimeException("Invalid font size: " + font.getFontSize());
                }
            }
            messageText.setTextAppearance(c, appear);

            if (font.getFontType() != null) {
                if (font.getFontType().getFontType() == _View.FONT_TYPE_BOLD.getFontType()) {
                    messageText.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    messageText.setTypeface(Typeface.DEFAULT);
                }
            }

            if (font.getFontColor() != null) {
                messageText.setTextColor(font.getFontColor().getFontColor());
            }

            messagePanel.addView(messageText);
        }

        if (link) {
            if (bgResource == -1) {
                messagePanel.setBackgroundResource(Drawable.getSelector());
            } else {
                messagePanel.setBackgroundResource(bgResource);
            }
            if (iconLinkArrow) {
                ImageView linkArrow = new ImageView(c);
                linkArrow.setImageResource(Icon.getRightGray());
                linkArrow.setPadding(i, i, i, i);
                messagePanel.addView(linkArrow);
            }
        } else if (bgResource == -1) {
            messagePanel.setBackgroundResource(Color.getTrans());
        } else {
            messagePanel.setBackgroundResource(bgResource);
        }

        return messagePanel;
    }

    /**
     * Makes the list's selector, cache color hint and background transparent so the screen
     * background shows through the rows. The hint and background need a resolved color int, hence
     * getColor, while setSelector takes the resource id.
     */
    public static void styleList(_Activity c, ListView list) {
        list.setSelector(Color.getTrans());
        list.setCacheColorHint(c.getResources().getColor(Color.getTrans()));
        list.setBackgroundColor(c.getResources().getColor(Color.getTrans()));
    }

    /**
     * Same transparency setup for a grid.
     */
    public static void styleGrid(_Activity c, GridView grid) {
        grid.setSelector(Color.getTrans());
        grid.setCacheColorHint(c.getResources().getColor(Color.getTrans()));
        grid.setBackgroundColor(c.getResources().getColor(Color.getTrans()));
    }

    /**
     * Chooses the portrait or landscape background drawable from the orientation recorded by
     * setWidthHeight; the transparent color set first is replaced by that resource.
     */
    public static void styleMain(_Activity c, LinearLayout main) {
        main.setBackgroundColor(c.getResources().getColor(Color.getTrans()));
        if (orientation == Orientation.PORTRAIT) {
            main.setBackgroundResource(Drawable.getBackgroundPortrait());
        } else {
            main.setBackgroundResource(Drawable.getBackgroundLandscape());
        }
    }

    /**
     * Joins directory and file name and returns the absolute path, which is the string used as the
     * bitmap cache key.
     */
    public static String getCoverFile(File coverDir, String coverFile) {
        return new File(coverDir, coverFile).getAbsolutePath();
    }

    public static View createTimedMovieHistory(_Activity c) {
        return null;

    }

    /**
     * Search history row: the search name, "Found N movies" and, when searchTime is given, the
     * time as two-digit hour and minute on the right, e.g. 9 and 5 become "09:05". The count text
     * always says movies, also for 1.
     */
    public static View createLocalSearchHistoryView(_Activity c, SearchHistory si, String searchName, Time searchTime) {

        int countFound = si.getCountFound();

        TextView vName = new TextView(c);
        vName.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        vName.setText(searchName);

        TextView vCount = new TextView(c);
        vCount.setText("Found " + Integer.toString(countFound) + " movies");
        vCount.setTextAppearance(c, android.R.style.TextAppearance_Small);
        vCount.setGravity(Gravity.LEFT);

        LinearLayout secondRow = new LinearLayout(c);
        secondRow.setOrientation(LinearLayout.HORIZONTAL);
        secondRow.addView(vCount);

        LinearLayout dataP = new LinearLayout(c);
        dataP.setOrientation(LinearLayout.VERTICAL);
        dataP.addView(vName);
        dataP.addView(secondRow);
        // Weight 1 on the text column pushes the time to the right edge.
        dataP.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));

        LinearLayout retVal = new LinearLayout(c);
        retVal.setOrientation(LinearLayout.HORIZONTAL);
        retVal.addView(dataP);
        retVal.setBackgroundResource(Drawable.getSelector());

        if (searchTime != null) {
            TextView dateText = new TextView(c);
            dateText.setText(String.format("%02d:%02d", searchTime.getHour(), searchTime.getMinute()));
            dateText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            retVal.addView(dateText);
        }

        retVal.setPadding(16, 20, 16, 20);

        return retVal;
    }

    /**
     * Simpler history row with no time and no weight.
     */
    public static View createSearchHistoryView(_Activity c, SearchHistory si, String searchName) {

        int countFound = si.getCountFound();

        LinearLayout retVal = new LinearLayout(c);
        retVal.setPadding(16, 16, 16, 16);

        TextView vName = new TextView(c);
        vName.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        vName.setText(searchName);

        TextView vCount = new TextView(c);
        vCount.setText("Found " + Integer.toString(countFound) + " movies");
        vCount.setTextAppearance(c, android.R.style.TextAppearance_Small);
        vCount.setGravity(Gravity.LEFT);

        LinearLayout secondRow = new LinearLayout(c);
        secondRow.setOrientation(LinearLayout.HORIZONTAL);
        secondRow.addView(vCount);

        LinearLayout dataP = new LinearLayout(c);
        dataP.setOrientation(LinearLayout.VERTICAL);
        dataP.addView(vName);
        dataP.addView(secondRow);

        retVal.addView(dataP);

        retVal.setBackgroundResource(Drawable.getSelector());

        return retVal;
    }

    /**
     * Row with the item's value text at weight 1 and, when showCount is true, "1 movie" or "N
     * movies" on the right. cea.getItem().getValue() must be non-null because toString is called
     * on it.
     */
    public static View createCountedItemView(_Activity c,
            CountedItem cea, boolean showCount) {
        TextView v = new TextView(c);
        v.setText(cea.getItem().getValue().toString());
        v.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));

        LinearLayout retVal = new LinearLayout(c);
        retVal.setOrientation(LinearLayout.HORIZONTAL);
        retVal.addView(v);
        retVal.setBackgroundResource(Drawable.getSelector());

        TextView countText = new TextView(c);
        if (showCount) {
            int count = cea.getCount();
            countText.setText(count + " " + (count == 1 ? "movie" : "movies"));
            countText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            retVal.addView(countText);
        }

        retVal.setPadding(16, 20, 16, 20);

        return retVal;
    }

    /**
     * Loads the movie cover from disk and builds the default movie row; a missing file gives a
     * null bitmap and so the not-found icon.
     */
    public View createMovieDetailHead(_Activity c, Movie movie) {
        return createMovieView(c, movie, createMovieBitmap(c, movie));
    }

    /**
     * Same, with overview deciding whether the hideable overview area is built.
     */
    public View createMovieDetailHead(_Activity c, Movie movie, boolean overview) {
        return createMovieView(c, movie, overview, createMovieBitmap(c, movie));
    }

    /**
     * Loads the person image and builds the person row.
     */
    public View createPersonDetailHead(_Activity c, Person actualPersonDetail,
            RangedItem range) {
        return createPersonView(c, actualPersonDetail, range, createPersonBitmap(c, actualPersonDetail));
    }

    /**
     * Loads the collection image and builds the collection row.
     */
    public View createMovieCollectionDetailHead(_Activity c, MovieCollection actualDetail, RangedItem range) {
        return createCollectionView(c, actualDetail, range, createMovieCollectionBitmap(c, actualDetail));
    }

    /**
     * Image-less person header: the name plus one combined "count (range)" line when rea is given,
     * vertically centered.
     */
    public View createPersonDetailHeadSimple(_Activity c,
            Person person, RangedItem rea) {
        LinearLayout mPanel = new LinearLayout(c);
        mPanel.setOrientation(LinearLayout.HORIZONTAL);
        mPanel.setBackgroundResource(Drawable.getSelector());
        mPanel.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout data = new LinearLayout(c);
        data.setOrientation(LinearLayout.VERTICAL);
        data.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        data.setPadding(8, 8, 8, 8);

        TextView vName = new TextView(c);
        vName.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        vName.setText(person.getName() + " ");
        data.addView(vName);

        if (rea != null) {
            LinearLayout countRange = new LinearLayout(c);
            countRange.setOrientation(LinearLayout.HORIZONTAL);
            countRange.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            countRange.addView(createCountRangeView(c, rea));
            data.addView(countRange);
        }

        mPanel.addView(data);

        return mPanel;
    }

    /**
     * Collection counterpart of createPersonDetailHeadSimple.
     */
    public View createMovieCollectionDetailHeadSimple(_Activity c, MovieCollection movieCollection, RangedItem rea) {
        LinearLayout mPanel = new LinearLayout(c);
        mPanel.setOrientation(LinearLayout.HORIZONTAL);
        mPanel.setBackgroundResource(Drawable.getSelector());
        mPanel.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout data = new LinearLayout(c);
        data.setOrientation(LinearLayout.VERTICAL);
        data.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        data.setPadding(8, 8, 8, 8);

        TextView vName = new TextView(c);
        vName.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        vName.setText(movieCollection.getName() + " ");
        data.addView(vName);

        if (rea != null) {
            LinearLayout countRange = new LinearLayout(c);
            countRange.setOrientation(LinearLayout.HORIZONTAL);
            countRange.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            countRange.addView(createCountRangeView(c, rea));
            data.addView(countRange);
        }

        mPanel.addView(data);

        return mPanel;
    }
    static final int DETAIL_COVER_WIDTH = 100;
    static final int DETAIL_COVER_HEIGHT = 100;

    /**
     * Looks for <movie images dir>/<movie id>.jpg and loads it through the cache only if the file
     * exists, otherwise returns null. The existence check keeps missing covers out of the cache,
     * while a file that exists but does not decode is still cached as null.
     */
    public Bitmap createMovieBitmap(_Activity c, Movie movie) {
        Bitmap bmp = null;
        String file = getCoverFile(EverMovieLibraryLogic.movieImagesDir(movie.getId()), movie.getId() + ".jpg");
        File f = new File(file);
        if (f.exists()) {
            bmp = loadBitmap(file);
        }
        return bmp;
    }

    /**
     * Same lookup in the person images directory, keyed by the person id.
     */
    public Bitmap createPersonBitmap(_Activity c, Person actualPersonDetail) {
        Bitmap bmp = null;
        String file = getCoverFile(EverMovieLibraryLogic.personImagesDir(actualPersonDetail.getId()), actualPersonDetail.getId() + ".jpg");
        File f = new File(file);
        if (f.exists()) {
            bmp = loadBitmap(file);
        }
        return bmp;
    }

    /**
     * Same lookup in the collection images directory, keyed by the collection id.
     */
    public Bitmap createMovieCollectionBitmap(_Activity c, MovieCollection actualDetail) {
        Bitmap bmp = null;
        String file = getCoverFile(EverMovieLibraryLogic.collectionImagesDir(actualDetail.getId()), actualDetail.getId() + ".jpg");
        File f = new File(file);
        if (f.exists()) {
            bmp = loadBitmap(file);
        }
        return bmp;
    }

    /**
     * Touch listener that fires a click at once on press, again after initialInterval
     * milliseconds, then every normalInterval milliseconds until the finger lifts, the gesture is
     * cancelled, or the finger leaves the view's bounds. Example with 400 and 100: clicks at 0,
     * 400, 500, 600 ms and so on. onTouch returns false, so the view still receives the events for
     * its own handling.
     */
    public static class RepeatListener implements View.OnTouchListener {

        /**
         * The no-argument Handler binds to the Looper of the thread that builds the listener, so
         * it must be created on a thread with a Looper, and the repeats run on that thread.
         */
        private Handler handler = new Handler();

        private int initialInterval;
        private final int normalInterval;
        private final OnClickListener clickListener;
        private Runnable handlerRunnable = new Runnable() {
            @Override
            public void run() {
                // Posting the next run before calling the listener keeps the interval steady
                // whatever time the click takes.
                handler.postDelayed(this, normalInterval);
                clickListener.onClick(downView);
            }
        };
        private Rect rect;
        /**
         * View pressed at ACTION_DOWN; passed to the repeated clicks and cleared when repeating
         * stops.
         */
        private View downView;

        /**
         * A null listener or a negative interval is rejected at construction.
         */
        public RepeatListener(int initialInterval, int normalInterval, OnClickListener clickListener) {
            if (clickListener == null) {
                throw new IllegalArgumentException("null runnable");
            }
            if (initialInterval < 0 || normalInterval < 0) {
                throw new IllegalArgumentException("negative interval");
            }

            this.initialInterval = initialInterval;
            this.normalInterval = normalInterval;
            this.clickListener = clickListener;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Bounds in parent coordinates, taken from the view's left, top, right and
                    // bottom.
                    rect = new Rect(view.getLeft(), view.getTop(),
                            view.getRight(),
                            view.getBottom());
                    // Removing any pending run first keeps a second press from stacking two repeat
                    // chains.
                    handler.removeCallbacks(handlerRunnable);
                    handler.postDelayed(handlerRunnable, initialInterval);
                    downView = view;
                    clickListener.onClick(view);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(handlerRunnable);
                    downView = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Event coordinates are relative to the view, so adding its left and top puts
                    // them in the same parent coordinates as rect before the contains test. This
                    // relies on ACTION_DOWN having set rect first.
                    if (!rect.contains(view.getLeft() + (int) motionEvent.getX(),
                            view.getTop() + (int) motionEvent.getY())) {
                        handler.removeCallbacks(handlerRunnable);
                        downView = null;
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Builds a horizontal bar from the segments the progress type returns for the item's progress,
     * each weighted by its size and colored active or inactive. colorActive and colorInactive are
     * resource ids, since they reach setBackgroundResource.
     */
    public static View createProgressView(_Activity c, ProgressItem progress, ProgressType progressType,
            int height, int colorActive, int colorInactive) {
        LinearLayout progressView = new LinearLayout(c);
        progressView.setOrientation(LinearLayout.HORIZONTAL);
        progressView.setPadding(8, 8, 8, 8);

        ProgressLine[] lines = progressType.getProgressBarItems(progress.getProgress());

        for (ProgressLine line : lines) {
            progressView.addView(createProgressActiveView(c, line.getSize(), height, line.isActive() ? colorActive : colorInactive));
        }

        return progressView;
    }

    /**
     * Uses the ADVANCED progress type.
     */
    public static View createProgressView(_Activity c, ProgressItem progress,
            int height, int colorActive, int colorInactive) {
        return createProgressView(c, progress, ProgressType.ADVANCED, height, colorActive, colorInactive);
    }

    /**
     * Stacks the item's first text line above its advanced progress bar.
     */
    public static View createProgressViewText(_Activity c, ProgressItem progress,
            int height, int colorActive, int colorInactive) {

        LinearLayout panelView = new LinearLayout(c);
        panelView.setOrientation(LinearLayout.VERTICAL);

        View textView = createOutputView(c, progress.getText1(), -1, false);
        View progressView = createProgressView(c, progress, height, colorActive, colorInactive);

        panelView.addView(textView);
        panelView.addView(progressView);

        return panelView;
    }

    /**
     * Wraps a colored block of the given pixel height in a container weighted progress / 100, so
     * segments of size 25 and 75 get weights 0.25 and 0.75 and share the row one to three.
     */
    private static View createProgressActiveView(_Activity c, float progress, int height, int color) {
        LinearLayout activeColored = new LinearLayout(c);
        activeColored.setBackgroundResource(color);
        activeColored.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activeColored.getLayoutParams().height = height;

        LinearLayout active = new LinearLayout(c);
        active.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (float) progress / 100));
        active.addView(activeColored);

        return active;
    }

    /**
     * Not expanded; fontSize picks the text size.
     */
    public static View createActionView(_Activity c, SimpleItem item, FontSize fontSize) {
        return createActionView(c, item, fontSize, false);
    }

    public static View createActionView(_Activity c, SimpleItem item) {
        return createActionView(c, item, FONT_SIZE_MEDIUM, false);
    }

    /**
     * Centered action with optional left icon (id ICON), text and right icon, each shown only when
     * set (not -1 or null) and its show flag is true. Active items get the selector and become
     * clickable and focusable. Unknown font sizes keep the medium appearance instead of throwing.
     * expand true gives weight 1, so several actions share a row evenly.
     */
    public static View createActionView(_Activity c, SimpleItem item, FontSize fontSize, boolean expand) {
        LinearLayout actionView = new LinearLayout(c);
        actionView.setOrientation(LinearLayout.HORIZONTAL);
        actionView.setGravity(Gravity.CENTER);
        actionView.setPadding(16, 16, 16, 16);

        if (item.getIconLeft() != -1 && item.getShowIconLeft()) {
            ImageView itemIcon = new ImageView(c);
            itemIcon.setId(ICON);
            itemIcon.setImageResource(item.getIconLeft());
            actionView.addView(itemIcon);
        }

        if (item.getText() != null && item.getShowText()) {
            TextView title = new TextView(c);
            title.setText(item.getText());
            int appear = android.R.style.TextAppearance_Medium;
            if (fontSize.getFontSize() == _View.FONT_SIZE_LARGE.getFontSize()) {
                appear = android.R.style.TextAppearance_Large;
            } else if (fontSize.getFontSize() == _View.FONT_SIZE_MEDIUM.getFontSize()) {
                appear = android.R.style.TextAppearance_Medium;
            } else if (fontSize.getFontSize() == _View.FONT_SIZE_SMALL.getFontSize()) {
                appear = android.R.style.TextAppearance_Small;
            }
            title.setTextAppearance(c, appear);
            actionView.addView(title);
        }

        if (item.getIconRight() != -1 && item.getShowIconRight()) {
            ImageView itemIcon = new ImageView(c);
            itemIcon.setImageResource(item.getIconRight());
            actionView.addView(itemIcon);
        }

        if (item.getActive()) {
            actionView.setClickable(true);
            actionView.setFocusable(true);
            actionView.setBackgroundResource(Drawable.getSelector());
        }

        if (expand) {
            actionView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        } else {
            actionView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        return actionView;
    }

    /**
     * Id of the left icon in an action view, for finding it after building.
     */
    public static final int ICON = 13216;

    /**
     * Output row with icon and text, then restyled with the bordered background drawable.
     */
    public static View createToastView(_Activity c, String text, int icon) {
        View v = createOutputView(c, text, icon, false);
        v.setBackgroundResource(Drawable.getBorderGraySolidBlack());
        return v;
    }

    /**
     * Returns a row holding a single line view stretched by weight 1.
     */
    public static View createMenuSeparatorView(_Activity c, String text) {
        LinearLayout menuPanel = new LinearLayout(c);
        menuPanel.setOrientation(LinearLayout.HORIZONTAL);
        menuPanel.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout l1 = new LinearLayout(c);
        l1.setGravity(Gravity.CENTER);
        l1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        menuPanel.addView(l1);
        LineView line1 = new LineView(c);
        l1.addView(line1);

        return menuPanel;
    }

    /**
     * Line-text-line separator using the menu's text and active flag.
     */
    public static View createMenuLineView(_Activity c, Menu menu) {
        return createMenuLineView(c, menu.getText(), menu.getActive(), true, true);
    }

    /**
     * Builds line, text, line in a row; both lines have weight 1 so the text stays centered, and
     * dropping one side lets the other line take the free width. Inactive text gets the dark
     * color; a null text leaves only the lines.
     */
    public static View createMenuLineView(_Activity c, String text, boolean active, boolean leftLine, boolean rightLine) {
        LinearLayout menuPanel = new LinearLayout(c);
        menuPanel.setOrientation(LinearLayout.HORIZONTAL);
        menuPanel.setGravity(Gravity.CENTER_VERTICAL);

        if (leftLine) {
            LinearLayout l1 = new LinearLayout(c);
            l1.setGravity(Gravity.CENTER);
            l1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
            menuPanel.addView(l1);
            LineView line1 = new LineView(c);
            l1.addView(line1);
        }

        if (text != null) {
            LinearLayout l2 = new LinearLayout(c);
            l2.setGravity(Gravity.CENTER);
            l2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            menuPanel.addView(l2);

            TextView textView = new TextView(c);
            textView.setText(text);
            l2.addView(textView);

            l2.setPadding(8, 8, 8, 8);
            l2.setGravity(Gravity.CENTER);

            if (!active) {
                // getColor resolves the resource id to the color int that setTextColor needs.
                textView.setTextColor(c.getResources().getColor(Color.getDark()));
            }
        }

        if (rightLine) {
            LinearLayout l3 = new LinearLayout(c);
            l3.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
            l3.setGravity(Gravity.CENTER);
            menuPanel.addView(l3);
            LineView line2 = new LineView(c);
            l3.addView(line2);
        }

        return menuPanel;
    }

    /**
     * Menu header: a padded row with upper-cased text at weight 1 and optional right text,
     * followed by a line. Only active entries get the selector background; inactive text is dark.
     */
    public static View createMenuView(_Activity c, String text,
            String textRight, boolean active) {
        LinearLayout menuPanel = new LinearLayout(c);
        menuPanel.setOrientation(LinearLayout.VERTICAL);

        LinearLayout contentPanel = new LinearLayout(c);
        if (active) {
            contentPanel.setBackgroundResource(Drawable.getSelector());
        }
        contentPanel.setOrientation(LinearLayout.HORIZONTAL);
        contentPanel.setPadding(15, 15, 15, 15);
        menuPanel.addView(contentPanel);
        menuPanel.addView(new LineView(c));

        TextView menuText = new TextView(c);
        menuText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        // Fully qualified because android.text.TextUtils is imported under the same simple name.
        menuText.setText(com.zenrarex.movielibrary.utils.TextUtils.toUpperCase(text));
        menuText.setTextAppearance(c, android.R.style.TextAppearance_Small);
        if (!active) {
            menuText.setTextColor(c.getResources().getColor(Color.getDark()));
        }
        contentPanel.addView(menuText);

        if (textRight != null) {
            TextView menuTextRight = new TextView(c);
            menuTextRight.setText(textRight);
            contentPanel.addView(menuTextRight);
        }

        return menuPanel;
    }

    public static View createMenuView(_Activity c, Menu menu) {
        return createMenuView(c, menu.getText(), menu.getTextRight(), menu.getActive());
    }

    /**
     * Uses the item's level for both the text size and the indentation.
     */
    public static View createMenuItemView(_Activity c, MenuItem menuItem) {
        String text = menuItem.getText();
        int level = menuItem.getLevel();
        int icon = menuItem.getIcon();
        boolean active = menuItem.getActive();
        return createMenuItemView(c, text, level, level, icon, active);
    }

    /**
     * Passes ignoreLeftIcon true, which skips the indentation spacers; the right-hand icon is
     * still added.
     */
    public static View createMenuItemViewNoIcon(_Activity c,
            String text, int levelFont, int levelPadding, int icon, boolean active) {
        return createMenuItemView(c, text, levelFont, levelPadding, icon, active, true);
    }

    public static View createMenuItemView(_Activity c,
            String text, int levelFont, int levelPadding, int icon, boolean active) {
        return createMenuItemView(c, text, levelFont, levelPadding, icon, active, false);
    }

    /**
     * Menu row: levelPadding empty icons as indentation, text at weight 1, then the icon or an
     * empty placeholder so rows without icons keep the same right edge. Example: levelPadding 2
     * prepends two empty icons. levelFont 1 is medium, 2 small, any other value keeps the default
     * appearance. Inactive rows get no selector and dark text.
     */
    public static View createMenuItemView(_Activity c,
            String text, int levelFont, int levelPadding, int icon, boolean active, boolean ignoreLeftIcon) {
        LinearLayout menuPanel = new LinearLayout(c);
        menuPanel.setOrientation(LinearLayout.VERTICAL);

        if (active) {
            menuPanel.setBackgroundResource(Drawable.getSelector());
        }
        LinearLayout contentPanel = new LinearLayout(c);
        contentPanel.setOrientation(LinearLayout.HORIZONTAL);
        contentPanel.setPadding(8, 8, 8, 8);
        contentPanel.setGravity(Gravity.CENTER_VERTICAL);
        menuPanel.addView(contentPanel);
        if (!ignoreLeftIcon) {
            for (int i = 0; i < levelPadding; i++) {
                ImageView emptyIcon = new ImageView(c);
                emptyIcon.setImageResource(Icon.getEmpty());
                contentPanel.addView(emptyIcon);
            }
        }
        TextView menuText = new TextView(c);
        menuText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        menuText.setText(text);
        if (levelFont == 1) {
            menuText.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        } else if (levelFont == 2) {
            menuText.setTextAppearance(c, android.R.style.TextAppearance_Small);
        }
        if (!active) {
            menuText.setTextColor(c.getResources().getColor(Color.getDark()));
        }
        contentPanel.addView(menuText);
        ImageView iconView = new ImageView(c);
        if (icon != -1) {
            iconView.setImageResource(icon);
        } else {
            iconView.setImageResource(Icon.getEmpty());
        }
        iconView.setPadding(5, 5, 5, 5);
        contentPanel.addView(iconView);

        return menuPanel;
    }

    /**
     * Stacks optional lines above and below the view in a vertical container.
     */
    public static View underlineView(_Activity c, View view, boolean top, boolean bottom) {
        LinearLayout container = new LinearLayout(c);
        container.setOrientation(LinearLayout.VERTICAL);

        if (top) {
            container.addView(new LineView(c));
        }

        container.addView(view);

        if (bottom) {
            container.addView(new LineView(c));
        }

        return container;
    }

    /**
     * Takes a resource id; backgroundColor below takes a color int.
     */
    public static View backgroundColorR(View view, int color) {
        view.setBackgroundResource(color);
        return view;
    }

    public static View backgroundColor(View view, int color) {
        view.setBackgroundColor(color);
        return view;
    }

    /**
     * Immutable padding holder; the two-argument form applies the first value to left and right
     * and the second to top and bottom.
     */
    public static class Padding {

        public Padding(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public Padding(int leftRight, int topBottom) {
            this.left = leftRight;
            this.top = topBottom;
            this.right = leftRight;
            this.bottom = topBottom;
        }

        public Padding(int padding) {
            this.left = padding;
            this.top = padding;
            this.right = padding;
            this.bottom = padding;
        }
        private int left;
        private int top;
        private int right;
        private int bottom;

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }
    }

    /**
     * Same padding on all four sides.
     */
    public static View createPaddedView(_Activity c,
            View view, int padding) {
        return createPaddedView(c, view, padding, padding, padding, padding);
    }

    /**
     * Wrapper filling its parent with weight 1 and the given padding around the view.
     */
    public static View createPaddedView(_Activity c, View view, int left, int top, int right, int bottom) {
        LinearLayout paddedView = new LinearLayout(c);
        paddedView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
        paddedView.setPadding(left, top, right, bottom);
        paddedView.addView(view);
        return paddedView;
    }

    /**
     * Single text row with no icons.
     */
    public static View createOutputTwoRowsView(_Activity c, String text1) {
        return createOutputTwoRowsView(c, text1, null, -1, -1, 0, true);
    }

    public static View createOutputTwoRowsView(_Activity c, String text1, int iconRight) {
        return createOutputTwoRowsView(c, text1, null, -1, iconRight, 0, true);
    }

    public static View createOutputTwoRowsView(_Activity c, String text1, String text2, int iconRight) {
        return createOutputTwoRowsView(c, text1, text2, -1, iconRight, 0, true);
    }

    public static View createOutputTwoRowsView(_Activity c, String text1, String text2, int iconLeft, int iconRight) {
        return createOutputTwoRowsView(c, text1, text2, iconLeft, iconRight, 0, true);
    }

    /**
     * Selector-backed row: optional left icon, a weight-1 column of text1 (padded 16) over text2
     * (unpadded), and an optional right icon; -1 omits an icon and null omits a text line.
     */
    public static View createOutputTwoRowsView(_Activity c, String text1, String text2, int iconLeft, int iconRight, int smallAlign, boolean link) {
        LinearLayout menuPanel = new LinearLayout(c);
        menuPanel.setOrientation(LinearLayout.HORIZONTAL);
        menuPanel.setGravity(Gravity.CENTER_VERTICAL);
        menuPanel.setBackgroundResource(Drawable.getSelector());

        if (iconLeft != -1) {
            ImageView iconLeftView = new ImageView(c);
            iconLeftView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            iconLeftView.setImageResource(iconLeft);
            iconLeftView.setPadding(16, 16, 16, 16);
            menuPanel.addView(iconLeftView);
        }

        LinearLayout titlePanel = new LinearLayout(c);
        titlePanel.setOrientation(LinearLayout.VERTICAL);
        titlePanel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        menuPanel.addView(titlePanel);

        if (text1 != null) {
            TextView text1Panel = new TextView(c);
            text1Panel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            text1Panel.setTextAppearance(c, android.R.style.TextAppearance_Small);
            text1Panel.setGravity(Gravity.CENTER_VERTICAL);
            text1Panel.setPadding(16, 16, 16, 16);
            text1Panel.setText(text1);
            // This second setLayoutParams replaces the one set above and adds weight 1.
            text1Panel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
            titlePanel.addView(text1Panel);
        }

        if (text2 != null) {
            TextView text2Panel = new TextView(c);
            text2Panel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            text2Panel.setTextAppearance(c, android.R.style.TextAppearance_Small);
            text2Panel.setGravity(Gravity.CENTER_VERTICAL);
            text2Panel.setText(text2);
            text2Panel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
            titlePanel.addView(text2Panel);
        }

        if (iconRight != -1) {
            ImageView iconRightView = new ImageView(c);
            iconRightView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            iconRightView.setPadding(16, 16, 16, 16);
            iconRightView.setImageResource(iconRight);
            menuPanel.addView(iconRightView);
        }

        return menuPanel;
    }

    /**
     * Inflates the horizontal scroll layout with rootView supplying layout params but attachToRoot
     * false, so the caller still has to add the returned view. A scroll view takes one direct
     * child, so view should be the only one added.
     */
    public static View horizontalScroll(_Activity c, ViewGroup rootView, View view) {
        HorizontalScrollView hsv = (HorizontalScrollView) c.getLayoutInflater().
                inflate(Layout.getHorizontalScroll(), rootView, false);
        // Scroll bars overlay the content inside the padding instead of taking width.
        hsv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        hsv.addView(view);
        return hsv;
    }

    /**
     * Vertical counterpart; padding is reset to zero after the child is added.
     */
    public static View verticalScroll(_Activity c, ViewGroup rootView, View view) {
        ScrollView sv = (ScrollView) c.getLayoutInflater().
                inflate(Layout.getVerticalScroll(), rootView, false);
        sv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        sv.addView(view);
        sv.setPadding(0, 0, 0, 0);
        return sv;
    }

    /**
     * Shared builder: a LinearLayout of the given orientation, full width and wrapped height, with
     * the views added in argument order. A view that already has a parent makes addView throw.
     */
    private static View _buildView(_Activity c, int orientation, View... views) {
        LinearLayout hView = new LinearLayout(c);
        hView.setOrientation(orientation);
        hView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < views.length; i++) {
            hView.addView(views[i]);
        }
        return hView;
    }

    public static View verticalView(_Activity c, View... views) {
        return _buildView(c, LinearLayout.VERTICAL, views);
    }

    public static View horizontalView(_Activity c, View... views) {
        return _buildView(c, LinearLayout.HORIZONTAL, views);
    }

    /**
     * Centers the single view both ways within a new container.
     */
    public static View centerHorizontal(_Activity c, View view) {
        LinearLayout cView = new LinearLayout(c);
        cView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        cView.addView(view);
        return cView;
    }

    /**
     * The gravity helpers below change only LinearLayouts and return any other view untouched, so
     * they can be chained inside builders.
     */
    public static View _center(View view) {
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setGravity(Gravity.CENTER_VERTICAL);
        }
        return view;
    }

    public static View _top(View view) {
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setGravity(Gravity.TOP);
        }
        return view;
    }

    public static View _bottom(View view) {
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setGravity(Gravity.BOTTOM);
        }
        return view;
    }

    /**
     * Same padding on all sides, LinearLayouts only.
     */
    public static View _pad(View view, int pad) {
        if (view instanceof LinearLayout) {
            LinearLayout cView = (LinearLayout) view;
            cView.setPadding(pad, pad, pad, pad);
        }
        return view;
    }

    public static View _pad(View view, int left, int top, int right, int bottom) {
        if (view instanceof LinearLayout) {
            LinearLayout cView = (LinearLayout) view;
            cView.setPadding(left, top, right, bottom);
        }
        return view;
    }

    /**
     * Inflated with attachToRoot false; divider height 0 removes the gaps between rows.
     */
    public static ListView createListView(_Activity c, ViewGroup rootView) {
        ListView listView = (ListView) c.getLayoutInflater().inflate(Layout.getList(), rootView, false);
        listView.setDividerHeight(0);
        return listView;
    }

    public static GridView createGridView(_Activity c, ViewGroup rootView) {
        GridView gridView = (GridView) c.getLayoutInflater().inflate(Layout.getGrid(), rootView, false);
        return gridView;
    }

    /**
     * LineView type 1 here, type 0 in horizontalLine.
     */
    public static View verticalLine(_Activity act) {
        return new LineView(act, new LineView.LineViewParams().
                setType(1));
    }

    public static View horizontalLine(_Activity act) {
        return new LineView(act, new LineView.LineViewParams().
                setType(0));
    }

    /**
     * Three one-pixel lines in the light color stacked vertically, with the middle one set
     * inactive.
     */
    public static View horizontalLineDouble(_Activity act) {
        return _View.verticalView(act,
                new LineView(act,
                new LineView.LineViewParams()
                        .setType(0)
                        .setSize(1)
                        .setColor(Color.getLight())
                        .setActive(true)
                ),
                new LineView(act,
                        new LineView.LineViewParams()
                                .setType(0)
                                .setSize(1)
                                .setColor(Color.getLight())
                                .setActive(false)
                ),
                new LineView(act,
                        new LineView.LineViewParams()
                                .setType(0)
                                .setSize(1)
                                .setColor(Color.getLight())
                                .setActive(true)
                ));
    }

    /**
     * Like horizontalLineDouble, but the third line uses the dark color.
     */
    public static View horizontalLineShadow(_Activity act) {
        return _View.verticalView(act,
                new LineView(act,
                        new LineView.LineViewParams()
                                .setType(0)
                                .setSize(1)
                                .setColor(Color.getLight())
                                .setActive(true)
                ),
                new LineView(act,
                        new LineView.LineViewParams()
                                .setType(0)
                                .setSize(1)
                                .setColor(Color.getLight())
                                .setActive(false)
                ),
                new LineView(act,
                        new LineView.LineViewParams()
                                .setType(0)
                                .setSize(1)
                                .setColor(Color.getDark())
                                .setActive(true)
                ));
    }

    public static View gap(_Activity act) {
        return new GapView(act);
    }

    /**
     * Empty view with weight 1 that absorbs spare space in a row, pushing later siblings to the
     * far end.
     */
    public static View glue(_Activity act) {
        LinearLayout v = new LinearLayout(act);
        v.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        return v;
    }

    /**
     * Clickable, focusable icon with 16-pixel padding and the selector background; the caller sets
     * the listener.
     */
    public static ImageView iconAction(_Activity act, int icon) {
        ImageView iconImage = new ImageView(act);
        iconImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        iconImage.setImageResource(icon);
        iconImage.setPadding(16, 16, 16, 16);
        iconImage.setBackgroundResource(Drawable.getSelector());
        iconImage.setClickable(true);
        iconImage.setFocusable(true);
        return iconImage;
    }

    /**
     * Returning true from onLongClick marks the event handled, so no click follows the long press.
     */
    public static View onLongClick(View view, final int actionId, final String[] params, final EverHandler handler) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handler.onAction(actionId, params);
                return true;
            }
        });
        return view;
    }

    private static final boolean garbageOld = false;

    /**
     * Click binding for card handlers; every action call receives the same params array.
     */
    public static View onClick(View view, final int actionId, final String[] params, final CardView.CardViewHandler handler) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.onAction(actionId, params);
            }
        });
        return view;
    }

    public static View onClick(View view, final int actionId, final String[] params, final EverHandler handler) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.onAction(actionId, params);
            }
        });
        return view;
    }

    /**
     * Clears the click listener and returns the view for chaining.
     */
    public static View disableClick(View view) {
        view.setOnClickListener(null);
        return view;
    }

    /**
     * Passes an empty parameter array, so handlers always get a non-null params.
     */
    public static View onClick(View view, final int actionId, final EverHandler handler) {
        return onClick(view, actionId, new String[0], handler);
    }

    public static View onClick(View view, final int actionId, final CardView.CardViewHandler handler) {
        return onClick(view, actionId, new String[0], handler);
    }

    /**
     * Replaces any earlier params with new LinearLayout params of the given width, height and
     * weight; the weight counts only inside a LinearLayout parent.
     */
    public static View layoutParams(View view, int width, int height, float weight) {
        view.setLayoutParams(new LayoutParams(width, height, weight));
        return view;
    }

    public static View layoutParams(View view, int width, int height) {
        view.setLayoutParams(new LayoutParams(width, height));
        return view;
    }

    public static View padding(View view, int padding) {
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public static View padding(View view, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return view;
    }

    /**
     * In these names the letters give width then height, w for wrap and m for match: here wrap
     * width, match height.
     */
    public static View _wm(View view) {
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Match width, wrap height.
     */
    public static View _mw(View view) {
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Wrap both.
     */
    public static View _ww(View view) {
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Wrap both with weight 1.
     */
    public static View _w1w(View view) {
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        return view;
    }

    /**
     * Statistics bar row: optional parameter label, an orange bar weighted amount/max, a
     * transparent remainder weighted 1 - amount/max, and optional amount text. Example: amount 30
     * of max 120 gives weights 0.25 and 0.75. Label width is screen width / propWidth * 2 with
     * integer division first, e.g. 480 / 5 * 2 = 192; amount width is screen width /
     * propWidthAmount, so both must be non-zero and setWidthHeight must have run.
     */
    public static View createStatisticsRecordView(_Activity act, StatisticsRecord rc, StatisticsViewParams params) {

        LinearLayout stL = new LinearLayout(act);
        stL.setOrientation(LinearLayout.HORIZONTAL);
        stL.setPadding(5, 5, 5, 5);
        stL.setGravity(Gravity.CENTER_VERTICAL);
        TextView paramLayout = new TextView(act);
        Object par = rc.getParameter();
        paramLayout.setText(par.toString());
        paramLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        paramLayout.setWidth(getWidth() / params.getPropWidth() * 2);
        TextView amountLayout = new TextView(act);
        Integer am = rc.getAmount();
        amountLayout.setText(am.toString());
        amountLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        amountLayout.setWidth(getWidth() / params.getPropWidthAmount());
        amountLayout.setGravity(Gravity.RIGHT);

        TextView lineX = new TextView(act);
        lineX.setBackgroundResource(Color.getOrange());
        lineX.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Bar height is propHeight pixels.
        lineX.getLayoutParams().height = params.getPropHeight();

        TextView lineXD = new TextView(act);
        lineXD.setBackgroundResource(Color.getTrans());
        lineXD.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Remainder height is the longer screen side / 56, e.g. 800 / 56 = 14.
        lineXD.getLayoutParams().height = getHeight() / 56;

        LinearLayout lineXWrap = new LinearLayout(act);
        // The float casts avoid integer division, which would turn every ratio below 1 into zero.
        lineXWrap.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (float) rc.getAmount() / (float) rc.getMax()));
        lineXWrap.addView(lineX);
        lineXWrap.setPadding(8, 8, 0, 8);

        LinearLayout lineXDWrap = new LinearLayout(act);
        lineXDWrap.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f - (float) rc.getAmount() / (float) rc.getMax()));
        lineXDWrap.addView(lineXD);
        lineXDWrap.setPadding(0, 8, 8, 8);
        // Both text views are built either way; the flags only decide whether they are added.
        if (params.isParam()) {
            stL.addView(paramLayout);
        }
        stL.addView(lineXWrap);
        stL.addView(lineXDWrap);
        if (params.isAmount()) {
            stL.addView(amountLayout);
        }
        return stL;
    }

    /**
     * Fluent settings for createStatisticsRecordView; fields start false or zero, so propWidth and
     * propWidthAmount must be set before use.
     */
    public static class StatisticsViewParams {

        private boolean param;
        private boolean amount;
        private int propWidth;
        private int propWidthAmount;
        private int propHeight;

        public final StatisticsViewParams setParam(boolean param) {
            this.param = param;
            return this;
        }

        public final StatisticsViewParams setAmount(boolean amount) {
            this.amount = amount;
            return this;
        }

        public final StatisticsViewParams setPropWidth(int propWidth) {
            this.propWidth = propWidth;
            return this;
        }

        public final StatisticsViewParams setPropWidthAmount(int propWidthAmount) {
            this.propWidthAmount = propWidthAmount;
            return this;
        }

        public final StatisticsViewParams setPropHeight(int propHeight) {
            this.propHeight = propHeight;
            return this;
        }

        public final boolean isParam() {
            return param;
        }

        public final boolean isAmount() {
            return amount;
        }

        public final int getPropWidth() {
            return propWidth;
        }

        public final int getPropWidthAmount() {
            return propWidthAmount;
        }

        public final int getPropHeight() {
            return propHeight;
        }
    }

    /**
     * Empty medium-appearance text with 16-pixel vertical padding, a spacer whose height follows
     * the medium text size.
     */
    public static View _adjustTextSizeMedium(_Activity act) {
        TextView view = new TextView(act);
        view.setPadding(0, 16, 0, 16);
        view.setText("");
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        view.setTextAppearance(act, android.R.style.TextAppearance_Medium);
        return view;
    }

    /**
     * Card: 20-pixel outer margin, bordered inner area, optional title header on a darker
     * translucent background (padding index 3, 12 pixels), then the content. With actionId other
     * than -1 the content area gets the selector and calls handler.onAction with actionId and
     * params on click, so handler must be non-null in that case.
     */
    public static LinearLayout prepareOneCard(_Activity act,
            String title, View view, final EverHandler handler, final int actionId, final String params[]) {
        LinearLayout oneCardView = new LinearLayout(act);
        oneCardView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        oneCardView.setOrientation(LinearLayout.VERTICAL);
        oneCardView.setPadding(20, 20, 20, 20);

        LinearLayout border = new LinearLayout(act);
        border.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        border.setOrientation(LinearLayout.VERTICAL);
        border.setBackgroundResource(Drawable.getBorderGraySolidBlack());
        border.setPadding(4, 4, 4, 4);
        oneCardView.addView(border);

        if (title != null) {
            LinearLayout header = new LinearLayout(act);
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            header.setBackgroundColor(act.getResources().getColor(Color.getDarkerTrans()));
            header.setGravity(Gravity.CENTER_VERTICAL);
            View titleView = _View.createOutputView(act, new _View.Font().set(_View.FONT_SIZE_SMALL), 3, title, -1, false);
            header.addView(titleView);
            border.addView(header);
        }

        LinearLayout center = new LinearLayout(act);
        center.addView(view);
        center.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        border.addView(center);

        if (actionId != -1) {
            center.setBackgroundResource(Drawable.getSelector());
            center.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.onAction(actionId, params);
                }
            });
        }

        return oneCardView;
    }

    /**
     * Wraps the view in a container with the bordered background drawable.
     */
    public static View border(_Activity act, View view) {
        LinearLayout border = new LinearLayout(act);
        border.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        border.setBackgroundResource(Drawable.getBorderGraySolidBlack());
        border.addView(view);
        return border;
    }

    public static View container(_Activity act, int id) {
        return container(act, id, LinearLayout.HORIZONTAL);
    }

    /**
     * Full-width container with the given id and orientation, to be found and filled later.
     */
    public static View container(_Activity act, int id, int orientation) {
        LinearLayout container = new LinearLayout(act);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container.setId(id);
        container.setOrientation(orientation);
        return container;
    }

    /**
     * A w by h block of the given color with pad pixels around it; colorCode is a color resource
     * id resolved through getResources.
     */
    public static View blurArea(_Activity act, int w, int h, int pad, int colorCode) {
        LinearLayout bluarArea = new LinearLayout(act);
        bluarArea.setLayoutParams(new LayoutParams(w, h));
        bluarArea.setBackgroundColor(act.getResources().getColor(colorCode));
        LinearLayout paddingArea = new LinearLayout(act);
        paddingArea.setPadding(pad, pad, pad, pad);
        paddingArea.addView(bluarArea);
        return paddingArea;
    }

    /**
     * Builds the movie row through createMovieDetailHead and adds a toggle button into its marker
     * slot; tapping it shows or hides the overview, updates the arrow icon, and reports the movie
     * id and new state to cb when one is given. overview must be true, because only then does the
     * row contain the HideableView looked up below. overviewVisible sets the starting state and
     * icon.
     */
    public static View createMovieDetailHeadMarkerController(final EverMovieLibraryApp app, _Activity act, final Movie movie, final MarkerCallback cb, boolean overview, boolean overviewVisible) {
        final LinearLayout moviePanel = new LinearLayout(act);
        moviePanel.setOrientation(LinearLayout.HORIZONTAL);
        moviePanel.setBackgroundResource(Drawable.getSelector());
        moviePanel.setGravity(Gravity.TOP);

        LinearLayout markLay = new LinearLayout(act);
        markLay.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        markLay.setGravity(Gravity.TOP);

        final ImageView marker = new ImageView(act);
        marker.setPadding(16, 16, 16, 16);
        marker.setImageResource(overviewVisible ? Icon.getUpGray() : Icon.getDownGray());
        marker.setBackgroundResource(Drawable.getSelector());
        marker.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        marker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time from the outer panel, which finds the hideable overview
                // inside the movie row.
                HideableView v2 = (HideableView) moviePanel.findViewById(HIDEABLE_VIEW_ID);
                v2.toggle();
                if (cb != null) {
                    cb.onMark(movie.getId(), v2.isVisible());
                }
                // The icon follows the state after the toggle: up while visible, down while
                // hidden.
                marker.setImageResource(v2.isVisible() ? Icon.getUpGray() : Icon.getDownGray());
            }
        });
        markLay.addView(marker);

        View movieHead = app.view().createMovieDetailHead(act, movie, overview);
        // Weight 1 lets the movie row fill the width left of nothing else in the panel.
        movieHead.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        moviePanel.addView(movieHead);
        ((ViewGroup) moviePanel.findViewById(MARKER_VIEW_ID)).addView(markLay);

        // Applying the state here attaches the overview when overviewVisible is true, since the
        // constructor left the container empty.
        HideableView v = (HideableView) moviePanel.findViewById(_View.HIDEABLE_VIEW_ID);
        v.set(overviewVisible);

        return moviePanel;
    }

    /**
     * Receives the movie id and whether its overview is shown after each toggle.
     */
    public static interface MarkerCallback {

        public void onMark(String movieId, boolean visible);
    }

    /**
     * Container that attaches its one child only while visible and detaches it otherwise, so
     * hidden content takes no space. The constructor only records the flag; the child is attached
     * by show, toggle or set, so a view built with visible true stays empty until one of those
     * runs.
     */
    public static class HideableView extends LinearLayout {

        private View view;
        private boolean visible = false;

        public HideableView(Context context, View view, int id, boolean visible) {
            super(context);
            this.setId(id);
            this.view = view;
            this.visible = visible;
        }

        public void hide() {
            visible = false;
            removeAllViews();
        }

        public void show() {
            visible = true;
            // Removing first keeps repeated show calls from adding the same child twice, which
            // would throw.
            removeAllViews();
            addView(view);
        }

        /**
         * Flips based on the recorded flag, not on whether a child is attached.
         */
        public void toggle() {
            if (visible) {
                hide();
            } else {
                show();
            }
        }

        /**
         * Applies a state directly, re-attaching the child even when already visible.
         */
        public void set(boolean visible) {
            if (visible) {
                show();
            } else {
                hide();
            }
        }

        public final boolean isVisible() {
            return visible;
        }
    }

    /**
     * Wraps a color int passed to setTextColor.
     */
    public static class FontColor {

        private int fontColor;

        public FontColor(int fontColor) {
            this.fontColor = fontColor;
        }

        public final int getFontColor() {
            return fontColor;
        }
    }

    /**
     * Wraps a type code; 1 means bold in the text builders, anything else normal.
     */
    public static class FontType {

        private int fontType;

        public FontType(int fontType) {
            this.fontType = fontType;
        }

        public int getFontType() {
            return fontType;
        }
    }

    /**
     * Wraps a size code compared by value; 1, 2 and 3 map to the small, medium and large
     * appearances.
     */
    public static class FontSize {

        private int fontSize;

        public FontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public int getFontSize() {
            return fontSize;
        }
    }

    /**
     * Wraps a Gravity value.
     */
    public static class FontGravity {

        private int fontGravity;

        public FontGravity(int fontGravity) {
            this.fontGravity = fontGravity;
        }

        public final int getGravity() {
            return fontGravity;
        }
    }

    /**
     * Fluent font description; each set overload fills one part, later calls overwrite earlier
     * ones, and parts left null are skipped by the text builders.
     */
    public static class Font {

        private FontSize fontSize;
        private FontType fontType;
        private FontColor fontColor;
        private FontGravity fontGravity;

        public Font() {
        }

        public Font set(FontType fontType) {
            this.fontType = fontType;
            return this;
        }

        public Font set(FontSize fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Font set(FontColor fontColor) {
            this.fontColor = fontColor;
            return this;
        }

        public Font set(FontGravity fontGravity) {
            this.fontGravity = fontGravity;
            return this;
        }

        public final FontSize getFontSize() {
            return fontSize;
        }

        public final FontColor getFontColor() {
            return fontColor;
        }

        public final FontType getFontType() {
            return fontType;
        }

        public FontGravity getGravity() {
            return fontGravity;
        }
    }
    /**
     * Shared size, type and gravity values; the builders compare their ints, not the references.
     */
    public static final FontSize FONT_SIZE_SMALL = new FontSize(1);
    public static final FontSize FONT_SIZE_MEDIUM = new FontSize(2);
    public static final FontSize FONT_SIZE_LARGE = new FontSize(3);
    public static final FontType FONT_TYPE_NORMAL = new FontType(0);
    public static final FontType FONT_TYPE_BOLD = new FontType(1);
    public static final FontGravity FONT_GRAVITY_LEFT = new FontGravity(Gravity.LEFT);
    public static final FontGravity FONT_GRAVITY_CENTER = new FontGravity(Gravity.CENTER);
    public static final FontGravity FONT_GRAVITY_RIGHT = new FontGravity(Gravity.RIGHT);

    /**
     * On every touch asks the touched view's immediate parent not to intercept, so an inner
     * scroller keeps the gesture; on lift it lets the given _parent intercept again. Returns false
     * so the view still handles the touch itself.
     */
    public static void disableTouchTheft(View view, final ViewGroup _parent) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                int action = motionEvent.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        _parent.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    /**
     * Int wrapper for a direction code.
     */
    public static class Direction {

        private int direction;

        public Direction(int direction) {
            this.direction = direction;
        }

        public int getDirection() {
            return direction;
        }
    }
    /**
     * Shared direction values 1 and 2.
     */
    public static final Direction TOP_DOWN = new Direction(1);
    public static final Direction LEFT_RIGHT = new Direction(2);

    /**
     * Path-keyed bitmap store; its LinkedHashMap keeps insertion order, so the first key is always
     * the earliest inserted and reads do not reorder entries.
     */
    public static class BitmapCache {

        /**
         * 30 is only the initial capacity; the map grows freely and its size is bounded by the
         * eviction loop in loadBitmap.
         */
        private Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(30);

        public BitmapCache() {
        }

        public boolean containsBitmap(String file) {
            return cache.containsKey(file);
        }

        public Bitmap getBitmap(String file) {
            return cache.get(file);
        }

        public void setBitmap(String file, Bitmap bitmap) {
            cache.put(file, bitmap);
        }

        public int size() {
            return cache.size();
        }

        /**
         * Evicts one entry when the size is at least maxSize and returns its bitmap, otherwise
         * returns null.
         */
        public Bitmap garbage(int maxSize) {
            if (cache.size() >= maxSize) {
                return deleteTheOldest();
            }
            return null;
        }

        /**
         * Removes the first key in iteration order; an empty map gives null.
         */
        private Bitmap deleteTheOldest() {
            Bitmap bitmap;
            if (cache.size() > 0) {
                Set<String> keys = cache.keySet();
                String first = keys.iterator().next();
                bitmap = cache.get(first);
                cache.remove(first);
            } else {
                bitmap = null;
            }
            return bitmap;
        }
    }
}
