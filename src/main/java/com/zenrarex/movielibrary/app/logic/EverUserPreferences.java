/*
 * Stores and reads user settings in one private SharedPreferences file, fetched from the app
 * object on each call. Each typed setter writes one key and commits at once. Reads return only
 * string values, with null when a key is absent.
 */
package com.zenrarex.movielibrary.app.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrarex.movielibrary.app.EverMovieLibraryApp;

public class EverUserPreferences {

    /**
     * Every method uses this one file, so keys of all types share a single namespace. Writing a
     * boolean under a name that held a string replaces it. getPreference on such a non-string key
     * makes getString throw ClassCastException.
     */
    private static String SHARED_PREFERENCES_NAME = "UserPreferences";
    private EverMovieLibraryApp app;

    public EverUserPreferences(EverMovieLibraryApp app) {
        this.app = app;
    }

    public void setPreference(String name, String value) {
        SharedPreferences sharedPref = app.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(name, value);
        // commit() writes synchronously before returning, so a later getPreference in the same
        // process sees the value.
        editor.putString(name, value).commit();
    }

    /**
     * The boxed parameter is unboxed by putBoolean, so a null value throws NullPointerException;
     * the Float, Integer and Long setters below behave the same way.
     */
    public void setPreference(String name, Boolean value) {
        SharedPreferences sharedPref = app.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean(name, value).commit();
    }

    public void setPreference(String name, Float value) {
        SharedPreferences sharedPref = app.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        sharedPref.edit().putFloat(name, value).commit();
    }

    public void setPreference(String name, Integer value) {
        SharedPreferences sharedPref = app.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        sharedPref.edit().putInt(name, value).commit();
    }

    public void setPreference(String name, Long value) {
        SharedPreferences sharedPref = app.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        sharedPref.edit().putLong(name, value).commit();
    }

    /**
     * Returns null when the key was never set.
     */
    public String getPreference(String name) {
        SharedPreferences sharedPref = app.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sharedPref.getString(name, null);
    }

    /**
     * True for a key stored by any setter, whatever its type, so a true result does not mean
     * getPreference can read it.
     */
    public boolean hasPreference(String name) {
        SharedPreferences sharedPref = app.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sharedPref.contains(name);
    }

}
