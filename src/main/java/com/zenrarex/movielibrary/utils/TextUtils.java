package com.zenrarex.movielibrary.utils;

import java.util.Locale;

public class TextUtils {

    /**
     * Upper-cases with locale-independent rules. Null stays null.
     */
    public static String toUpperCase(String text) {
        if (text == null) {
            return null;
        }
        // Locale.ROOT keeps "i" as "I" when the default locale is Turkish, which would give a
        // dotted capital I.
        return text.toUpperCase(Locale.ROOT);
    }

    /**
     * Joins the parts with the separator between them. A null array gives "".
     */
    public static String join(String[] parts, String separator) {
        if (parts == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // A null part is appended as "null". An empty array gives "".
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}
