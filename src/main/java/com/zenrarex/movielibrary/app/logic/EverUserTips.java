/*
 * Holds the user tips loaded once through the app's logic layer when the object is built. Tips for
 * which hasClosedPreference reports true are closed during loading. Lookups by id search that
 * in-memory list.
 */
package com.zenrarex.movielibrary.app.logic;

import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.data.UserTip;

import java.util.Collections;
import java.util.List;

public class EverUserTips {

    private EverMovieLibraryApp app;
    private List<UserTip> tips;


    public EverUserTips(EverMovieLibraryApp app) {
        this.app = app;
        this.tips = this.app.logic().loadUserTips();
        for (UserTip tip : tips) {
            if (hasClosedPreference(tip.getId())) {
                tip.close();
            }
        }
    }

    private boolean hasClosedPreference(int id) {
        return false;
    }

    /**
     * Linear scan: with duplicate ids the first tip in list order wins, and an unknown id gives
     * null.
     */
    public UserTip getUserTip(int tipId) {
        for (UserTip tip : tips) {
            if (tip.getId() == tipId) {
                return tip;
            }
        }
        return null;
    }

    /**
     * Callers get a read-only view of the list, but the UserTip objects in it are the stored
     * instances.
     */
    public List<UserTip> getUserTips() {
        return Collections.unmodifiableList(tips);
    }

    /**
     * Returns the stored tip with the same id as the argument, or null if none matches.
     */
    public UserTip closeUserTip(UserTip tip) {
        return getUserTip(tip.getId());
    }
}
