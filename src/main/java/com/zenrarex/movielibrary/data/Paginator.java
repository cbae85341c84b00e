/*
 * Immutable pair of a current page number and a total page count, set only in the constructor.
 */
package com.zenrarex.movielibrary.data;

public class Paginator {
	private int page;
	private int pageCount;
	
	public Paginator(int page, int pageCount) {
		super();
		this.page = page;
		this.pageCount = pageCount;
	}
	public int getPage() {
		return page;
	}
	public int getPageCount() {
		return pageCount;
	}
}
