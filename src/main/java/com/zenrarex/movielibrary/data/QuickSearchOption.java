/*
 * Immutable option with an integer type code, a title and an active flag, all fixed at
 * construction and exposed only through getters.
 */
package com.zenrarex.movielibrary.data;

public class QuickSearchOption {
	private int type;
	private String title;
	private boolean active;
	
	public QuickSearchOption(int type, String title, boolean active) {
		super();
		this.type = type;
		this.title = title;
		this.active = active;
	}
	public int getType() {
		return type;
	}
	public String getTitle() {
		return title;
	}
	public boolean isActive() {
		return active;
	}
}
