/*
 * Defines integer status codes: UNDEFINED is -1, OK is 0, and each error kind has its own positive
 * value.
 */
package com.zenrarex.movielibrary.data;

public class StatusMessage
{
	public static final int UNDEFINED = -1;
	public static final int OK = 0;
	public static final int ERROR = 1;
	public static final int TIMEOUT = 2;
	public static final int NO_CONN = 3;
	public static final int SERVER_ERROR = 4;
	public static final int LICENSE_ERROR = 5;
	public static final int UNKNOWN_ERROR = 6;
	public static final int CRYPT_ERROR = 7;
}
