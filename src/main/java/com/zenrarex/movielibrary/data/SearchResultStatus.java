/*
 * Immutable status for a result list: the search title, the current page number and the total page
 * count, all fixed at construction.
 */
package com.zenrarex.movielibrary.data;

public class SearchResultStatus {
	private String searchTitle;
	private int page;
	private int pageCount;
	
	public SearchResultStatus(String searchTitle, int page, int pageCount) {
		super();
		this.searchTitle = searchTitle;
		this.page = page;
		this.pageCount = pageCount;
	}
	
	public String getSearchTitle() {
		return searchTitle;
	}
	public int getPage() {
		return page;
	}
	public int getPageCount() {
		return pageCount;
	}
}
