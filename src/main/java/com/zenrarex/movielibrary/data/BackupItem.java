/*
 * Carries no state; its only member returns a fixed text from toString.
 */
package com.zenrarex.movielibrary.data;

public class BackupItem {

	@Override
	public String toString() {
		return "BackupItem []";
	}
	
}
