package com.zenrarex.movielibrary;

import static com.zenrarex.movielibrary.AppDriver.idle;
import static com.zenrarex.movielibrary.AppDriver.next;
import static com.zenrarex.movielibrary.AppDriver.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrarex.movielibrary.android.activity.DashboardA;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Taps and reads of the app's screens, dialogs and toasts, shared by the tests. */
final class LibraryUi {

    private LibraryUi() {
    }

    // Views of a tree

    /** The first view of the tree that matches, a parent before its children. */
    static View first(View view, Predicate<View> match) {
        // Depth-first with the parent tested before its children, so an outer match wins.
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of the type in the tree. */
    static <T extends View> T first(View view, Class<T> type) {
        return type.cast(first(view, type::isInstance));
    }

    /** The deepest view of the tree that matches, children before their parent. */
    static View deepest(View view, Predicate<View> match) {
        // Children are tested before their parent, so among nested matches the innermost is
        // returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = deepest(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return match.test(view) ? view : null;
    }

    /** Every view of the type in the tree, in order. */
    static <T> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The shown text view that reads the text; null if none. */
    static View find(View view, String text) {
        // A hidden view hides its whole subtree, even children that are set visible.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Compared after trimming, and only as the whole text.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view that a finger on this one taps: itself or the nearest parent that listens for clicks. */
    static View clickable(View view) {
        // Walks up until a view listens, so some ancestor must listen for clicks.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The view that a finger on the shown text taps. */
    static View clickable(View root, String text) {
        View view = find(root, text);
        // On failure the message lists every text the screen shows.
        assertNotNull(text + " in " + texts(root), view);
        return clickable(view);
    }

    /** Taps the text as a finger would: the nearest view that takes the click gets it. */
    static void tap(View root, String text) {
        clickable(root, text).performClick();
        idle();
    }

    // Lists

    /** The activity's list, the view of id android.R.id.list. */
    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    /** Each row as the adapter draws it, its texts joined by the separator. */
    static List<String> rows(ListView list, String separator) {
        List<String> rows = new ArrayList<String>();
        // getView with no view to reuse draws each row fresh, so rows scrolled out of sight are
        // read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join(separator, texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    /** The texts of all rows, one after another, as the adapter draws them. */
    static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** The texts of all rows without the year lines. */
    static List<String> titles(ListView list) {
        // Drops any line of exactly four digits. A title that is only four digits would be dropped
        // as well.
        return rowTexts(list).stream().filter(t -> !t.matches("\\d{4}")).collect(Collectors.toList());
    }

    /** The texts of the activity's list without the year lines. */
    static List<String> titles(Activity activity) {
        return titles(list(activity));
    }

    /** The position of the first row whose texts are the given ones ("a|b"), or begin with them; -1 if none. */
    static int row(ListView list, String row) {
        List<String> rows = rows(list, "|");
        for (int i = 0; i < rows.size(); i++) {
            // The "|" on both sides stops "a" from matching a row "ab|c", while it still matches
            // "a|c".
            if ((rows.get(i) + "|").startsWith(row + "|")) {
                return i;
            }
        }
        return -1;
    }

    private static int rowShown(ListView list, String row) {
        int i = row(list, row);
        assertTrue(row + " not in " + rows(list, "|"), i >= 0);
        return i;
    }

    /** Clicks the row whose texts are the given ones, or begin with them; what the click posts stays queued. */
    static void clickRow(ListView list, String row) {
        int i = rowShown(list, row);
        // Passes the drawn row and the adapter's id, as a real click would.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
    }

    /** Taps the row whose texts are the given ones, or begin with them, as a finger would, and lets the app run. */
    static void tapRow(ListView list, String row) {
        clickRow(list, row);
        idle();
    }

    /** Long-taps the row whose texts are the given ones, or begin with them. */
    static void longTapRow(ListView list, String row) {
        int i = rowShown(list, row);
        // Calls the listener directly, so the list must have one set.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        idle();
    }

    // Dialogs, toasts and started screens

    /** The view of the latest dialog. */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog.getWindow().getDecorView();
    }

    static boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** The list of the latest dialog. */
    static ListView dialogList() {
        // Null if the dialog holds no list, which tapDialog checks for.
        return first(dialog(), ListView.class);
    }

    /** The rows of the dialog's list, their texts joined by " | ". */
    static List<String> dialogRows() {
        return rows(dialogList(), " | ");
    }

    /** Taps a row of the shown dialog's list, or else one of its buttons. */
    static void tapDialog(String text) {
        ListView list = dialogList();
        // A list row wins over a button of the same text.
        if (list != null && row(list, text) >= 0) {
            tapRow(list, text);
        } else {
            tap(dialog(), text);
        }
    }

    /** Opens the app menu with the ☰ icon, taps an entry of it and returns the screen that opens. */
    static Activity menu(DashboardA dash, String entry) {
        dash.onAction(30, null);
        idle();
        tapRow(dialogList(), entry);
        return next(dash, 5000);
    }

    /** The next screen that the activity started. */
    static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            // fail throws, so only a non-null intent is ever returned.
            fail("nothing started by " + activity.getClass().getSimpleName());
        }
        return intent;
    }

    /** The text of the latest toast, which the app shows as its own view; null if none. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.join(" ", texts(toast.getView()));
    }

    static EverMovieLibraryController controller() {
        return TestLibrary.logic().controller();
    }
}
