/*
 * Static int codes that name kinds of list, and nothing else. The values are distinct but not
 * contiguous: 12, 13, 14, 17 and 19 are skipped and the highest is 20. Code that uses them as
 * dense array indices would need room for the gaps.
 */
package com.zenrarex.movielibrary.data;

public class ListType
{
	public static final int MOVIE_LIST					= 0;
	public static final int MOVIE_LIST_SEARCHED			= 1;
	public static final int MOVIE_LIST_FAVORITE			= 2;
	public static final int MOVIE_LIST_NOT_WATCHED		= 3;
	public static final int MOVIE_LIST_RECENTLY_WATCHED	= 4;
	public static final int PERSON_LIST					= 5;
	public static final int COLLECTION_LIST				= 6;
	public static final int GENRE_LIST					= 7;
    public static final int COUNTRY_LIST                = 8;
    public static final int COMPANY_LIST                = 9;
    public static final int YEAR_LIST                   = 10;
    public static final int MOVIE_LIST_LAST_ADDED       = 11;
    public static final int MOVIE_LIST_RATING           = 15;
    public static final int MOVIE_LIST_WATCH            = 16;
    public static final int DASHBOARD                   = 18;
    public static final int SEARCH                      = 20;
}
