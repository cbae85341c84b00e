/*
 * Lists the parameter kinds an activity record can carry; get maps a name back to its constant
 * ignoring case, returns null when none matches and needs a non-null argument.
 */
package com.zenrarex.movielibrary.enums;

public enum ActivityParamType {
    MOVIE_ID,
    MOVIE_TITLE,
    MOVIE_YEAR,

    COLLECTION_ID,
    COLLECTION_NAME,

    PERSON_ID,
    PERSON_NAME,

    SEARCH_QUERY,
    SEARCH_ATTRIBUTE,
    SEARCH_MOVIE_COUNT,
    SEARCH_PERSON_COUNT,
    SEARCH_COLLECTION_COUNT;
    ;

    public static ActivityParamType get(String type) {
        for (ActivityParamType item : ActivityParamType.values()) {
            if (item.name().toUpperCase().equals(type.toUpperCase())) {
                return item;
            }
        }
        return null;
    }
}
