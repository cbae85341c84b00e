/*
 * Lists the kinds of user activity that can be recorded; get finds a constant by name ignoring
 * case, returns null when none matches and needs a non-null string.
 */
package com.zenrarex.movielibrary.enums;

public enum ActivityType {
    SEARCH_FOR,
    MOVIE_ADDED,
    MOVIE_REMOVED,
    MOVIE_ADD_FAVORITE,
    MOVIE_REMOVE_FAVORITE,
    MOVIE_WATCHED,
    MOVIE_UNWATCHED,
    VIEW_MOVIE_DETAIL,
    VIEW_PERSON_DETAIL,
    VIEW_COLLECTION_DETAIL,
    ;

    public static ActivityType get(String type) {
        for (ActivityType item : ActivityType.values()) {
            if (item.name().toUpperCase().equals(type.toUpperCase())) {
                return item;
            }
        }
        return null;
    }
}
