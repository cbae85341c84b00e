package com.zenrarex.movielibrary.utils;

/**
 * Converts stored setting text (written with Integer.toString and Boolean.toString) back to
 * values.
 */
public class SettingUtils {

    /**
     * Throws NumberFormatException when the text is null or not a number.
     */
    public static Integer stringToInt(String value) {
        // No trimming and no default here: " 5" throws, unlike NumberUtils.getValue.
        return Integer.valueOf(value);
    }

    /**
     * Only "true" (case ignored) is true; any other text, null included, is false.
     */
    public static Boolean stringToBoolean(String value) {
        // Never returns null.
        return Boolean.valueOf(value);
    }
}
