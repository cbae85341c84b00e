/*
 * Typed access to app settings stored in the app's database, looked up by string key. Every value
 * is stored as text, so the save method and the typed loaders must agree on the text form.
 */
package com.zenrarex.movielibrary.app.logic;

import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.utils.SettingUtils;

public class EverAppConfig {

    private EverMovieLibraryApp app;

    public EverAppConfig(EverMovieLibraryApp app) {
        this.app = app;
    }

    /**
     * Returns the same result as loadAppConfigString.
     */
    public String laodAppConfig(String ref) {
        String temp = app.logic().db().getAppConfig(ref);
        return temp.toString();
    }

    public String loadAppConfigString(String ref) {
        String temp = app.logic().db().getAppConfig(ref);
        return temp.toString();
    }

    /**
     * Conversion of the stored text is left to SettingUtils.
     */
    public Integer loadAppConfigInt(String ref) {
        String temp = app.logic().db().getAppConfig(ref);
        return SettingUtils.stringToInt(temp);
    }

    public Boolean loadAppConfigBoolean(String ref) {
        String temp = app.logic().db().getAppConfig(ref);
        return SettingUtils.stringToBoolean(temp);
    }


    /**
     * Saves config.toString(), so an Integer 5 is stored as the text "5" and comes back through
     * loadAppConfigInt.
     */
    public void saveAppConfig(String ref, Object config) {
        app.logic().db().updateAppConfig(ref, config.toString());
    }

}
