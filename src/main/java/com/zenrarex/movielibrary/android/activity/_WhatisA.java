/*
 * Builds an About screen: an actions bar above a scrolling area that shows each
 * EverMovieLibraryWhatis entry as an icon-and-text row. onCreate only stores the application
 * object. refresh rebuilds the whole layout on every onResume and relies on that object. The
 * actions bar offers back navigation and one publisher action, and onAction matches that action's
 * id to call openFacebookPage on the app logic.
 */
package com.zenrarex.movielibrary.android.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryWhatis;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view.ListActionsView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.utils.TextUtils;

/**
 * Additional information to application
 */
public class _WhatisA extends _Activity {
    /**
     * Set in onCreate and read by refresh and onAction, which run only after onCreate in the
     * activity lifecycle.
     */
    private EverMovieLibraryApp app;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLicensed()) {
        }

        // Rebuilding here replaces the whole content view each time the screen comes back to the
        // foreground.
        refresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // nothing is saved; the view is rebuilt in onResume
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        app = (EverMovieLibraryApp) getApplication();
    }

    @Override
    public void onBackPressed() {
        // The back key and the actions bar's back button both just finish the activity.
        finish();
    }


    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void refresh() {
        LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        _prepareActivityLogoIf(main);
        EverMovieLibraryWhatis whatis = new EverMovieLibraryWhatis(app);
        // Id 33502014 must match the check in onAction; the action's label is the publisher text
        // from whatis.
        ListActionsView actions = new ListActionsView(this, new ListActionsView.ListActionsViewParams()
                .setBack(true)
                .addAction(new SimpleItem(33502014, whatis.getPublisher())));
        actions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        actions.setTitle("About");
        main.addView(actions);
        main.addView(new LineView(this));

        LinearLayout content = new LinearLayout(this);
        content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.setOrientation(LinearLayout.VERTICAL);
        content.removeAllViews();

        ScrollView scroll = new ScrollView(this);
        // Weight 1 lets the scroll view take the height left under the actions bar and line, so
        // long text scrolls inside it.
        scroll = (ScrollView) _View.layoutParams(scroll, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        scroll.addView(content);

        main.addView(scroll);

        EverMovieLibraryWhatis.WhatisItem[] items = whatis.getWhatisData();
        for (EverMovieLibraryWhatis.WhatisItem item : items) {
            LinearLayout v = new LinearLayout(this);
            v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            View icon = _View.createOutputIconView(this, item.getIcon());
            // Each item's text parts become one block with a blank line between them; for example,
            // two strings give the first, an empty line, then the second.
            View text = _View.createOutputView(this, TextUtils.join(item.getText(), "\n\n"));
            v.addView(icon);
            v.addView(text);
            content.addView(v);
        }

        _View.styleMain(this, main);

        setContentView(main);
    }

    @Override
    public void onAction(int id, final String[] extra) {
        // Only the publisher action is handled; other ids are ignored.
        if (id == 33502014) {
            app.logic().openFacebookPage(this);
        }
    }
}
