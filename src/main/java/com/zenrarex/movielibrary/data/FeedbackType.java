/*
 * String tags for the two feedback kinds, info and error.
 */
package com.zenrarex.movielibrary.data;

public class FeedbackType {

	public static final String INFO = "info";
	public static final String ERROR = "error";
	
}
