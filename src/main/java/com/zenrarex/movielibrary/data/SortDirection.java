/*
 * Int constants for sort direction: ascending 1, automatic 0, descending -1.
 */
package com.zenrarex.movielibrary.data;

public class SortDirection {
	public static final int ASC = 1;
	public static final int AUTO = 0;
	public static final int DESC = -1;
}
