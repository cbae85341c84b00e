/*
 * Carries one boolean, fixed at construction and read through getValue.
 */
package com.zenrarex.movielibrary.data;

public class SelectDeselectAll {
	private boolean value;

	public SelectDeselectAll(boolean value) {
		this.value = value;
	}

	public final boolean getValue() {
		return value;
	}

}
