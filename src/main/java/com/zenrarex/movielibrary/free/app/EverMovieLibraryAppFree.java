/*
 * Application subclass that creates the free-edition logic and a view helper along with the
 * instance. It returns those same two objects on every call and hands onCreate to the logic.
 */
package com.zenrarex.movielibrary.free.app;

import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.free.app.logic.EverMovieLibraryLogicFree;

public class EverMovieLibraryAppFree extends EverMovieLibraryApp {
    private EverMovieLibraryLogic logic = new EverMovieLibraryLogicFree(this);
    private _View view = new _View();

    @Override
    public EverMovieLibraryLogic logic() {
        return logic;
    }

    @Override
    public _View view() {
        return view;
    }

    @Override
    public void onCreate() {
        logic.onCreate();
    }
}
