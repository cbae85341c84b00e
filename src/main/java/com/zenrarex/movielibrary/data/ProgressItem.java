/*
 * Mutable progress record made of an integer progress value plus two optional text lines. The
 * shorter constructors delegate to the three-argument one and leave the omitted texts null. All
 * three fields can be changed later through setters.
 */
package com.zenrarex.movielibrary.data;

public class ProgressItem {
	private int progress;
	private String text1;
	private String text2;

	public ProgressItem(int progress) {
		this(progress, null, null);
	}
	
	public ProgressItem(int progress, String text1) {
		this(progress, text1, null);
	}

	public ProgressItem(int progress, String text1, String text2) {
		super();
		this.progress = progress;
		this.text1 = text1;
		this.text2 = text2;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getText1() {
		return text1;
	}

	public void setText1(String text1) {
		this.text1 = text1;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}
	
}
