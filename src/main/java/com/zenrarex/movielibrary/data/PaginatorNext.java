/*
 * Holds one message string, set at construction and never changed.
 */
package com.zenrarex.movielibrary.data;

public class PaginatorNext {
	private String message;
	public PaginatorNext(String message) {
		super();
		this.message = message;
	}
	public String getMessage() {
		return message;
	}
}
