/*
 * Immutable pair, fixed at construction, of a count and a flag telling whether another step
 * follows.
 */
package com.zenrarex.movielibrary.data;

public class BackupResult {

	private int count;
	private boolean next;

	public BackupResult(int count, boolean next) {
		this.count = count;
		this.next = next;
	}

	public final int getCount() {
		return count;
	}
	
	public final boolean isNext() {
		return next;
	}
	
}
