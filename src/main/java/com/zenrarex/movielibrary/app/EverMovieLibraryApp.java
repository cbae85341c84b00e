/*
 * Android application object that creates one shared logic instance and one view instance, passing
 * itself to the logic and starting the logic when the app is created.
 */
package com.zenrarex.movielibrary.app;

import android.app.Application;

import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.app.view._View;

public class EverMovieLibraryApp extends Application {

    private EverMovieLibraryLogic logic = new EverMovieLibraryLogic(this);
    private _View view = new _View();

    public EverMovieLibraryLogic logic() {
        return logic;
    }

    @Override
    public void onCreate() {
        logic.onCreate();
    }

    public _View view() {
        return view;
    }
}
