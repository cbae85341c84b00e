package com.zenrarex.movielibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Taps and reads of the library screens, shared by the dashboard, menu, movie and list tests. */
final class LibraryUi {

    private LibraryUi() {
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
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

    /** Taps the text as a finger would: the nearest view that takes the click gets it. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text + " in " + AppDriver.texts(root), view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppDriver.idle();
    }

    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog.getWindow().getDecorView();
    }

    static boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (find(list.getAdapter().getView(i, null, list), text) != null) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the list row that shows the text, as a finger would; false if no row shows it. */
    static boolean tapRow(ListView list, String text) {
        int i = row(list, text);
        if (i >= 0) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
            AppDriver.idle();
        }
        return i >= 0;
    }

    static void longTapRow(ListView list, String text) {
        int i = row(list, text);
        assertTrue(text + " in " + rows(list), i >= 0);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        AppDriver.idle();
    }

    /** Taps a row of the shown dialog's list, or else one of its buttons. */
    static void tapDialog(String text) {
        List<ListView> lists = all(dialog(), ListView.class);
        if (lists.isEmpty() || !tapRow(lists.get(0), text)) {
            tap(dialog(), text);
        }
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join(" | ", AppDriver.texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    static List<String> dialogRows() {
        return rows(all(dialog(), ListView.class).get(0));
    }

    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            fail("nothing started by " + activity.getClass().getSimpleName());
        }
        return intent;
    }

    static String toast() {
        return String.join(" ", AppDriver.texts(ShadowToast.getLatestToast().getView()));
    }
}
