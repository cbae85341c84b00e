/*
 * Pairs a Rating with a selected flag; both are set in the constructor and have no setters.
 */
package com.zenrarex.movielibrary.data;

import com.zenrarex.movielibrary.data.items.Rating;

public class SelectedRating {
	private boolean selected;
	private Rating rating;
	public SelectedRating(boolean selected, Rating rating) {
		super();
		this.selected = selected;
		this.rating = rating;
	}
	public boolean getSelected() {
		return selected;
	}
	public Rating getRating() {
		return rating;
	}
}
