/*
 * Two static int fields, KEY set to 0 and VALUE set to 1.
 */
package com.zenrarex.movielibrary.data;

public class SortItem {
	public static int KEY = 0;
	public static int VALUE = 1;
}
