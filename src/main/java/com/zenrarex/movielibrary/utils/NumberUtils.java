package com.zenrarex.movielibrary.utils;

public class NumberUtils {

    /**
     * Parses the text as an int, ignoring surrounding spaces. Returns defaultValue when the text
     * is null or not a number.
     */
    public static int getValue(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        // Trimmed first, since Integer.parseInt rejects surrounding spaces: " 42 " gives 42, not
        // defaultValue.
        try {
            // Values beyond the int range also throw NumberFormatException, so "3000000000" gives
            // defaultValue.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
