/*
 * Wraps one page of results: an array of T plus the page number, total page count and total result
 * count, all stored as passed without checks.
 */
package com.zenrarex.movielibrary.service.movie.data;

public class _SearchResult<T>
{
	private T[] data;

	private int page;

	private int total_pages;

	private int total_results;

	public _SearchResult( T[] data, int page, int total_pages, int total_results )
	{
		this.data = data;
		this.page = page;
		this.total_pages = total_pages;
		this.total_results = total_results;
	}

	public T[] getData()
	{
		return data;
	}

	public int getPage()
	{
		return page;
	}

	public int getTotal_pages()
	{
		return total_pages;
	}

	public int getTotal_results()
	{
		return total_results;
	}
}
