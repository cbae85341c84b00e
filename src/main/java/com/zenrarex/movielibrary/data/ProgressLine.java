/*
 * Immutable pair of an active flag and an integer size, set only in the constructor.
 */
package com.zenrarex.movielibrary.data;

public class ProgressLine {
	private boolean active;
	private int size;

	public ProgressLine(boolean active, int size) {
		super();
		this.active = active;
		this.size = size;
	}
	public final boolean isActive() {
		return active;
	}
	public final int getSize() {
		return size;
	}
}
