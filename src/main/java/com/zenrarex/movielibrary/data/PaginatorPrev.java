/*
 * Holds one message string, set at construction with no setter.
 */
package com.zenrarex.movielibrary.data;

public class PaginatorPrev {
	private String message;
	public PaginatorPrev(String message) {
		super();
		this.message = message;
	}
	public String getMessage() {
		return message;
	}
}
