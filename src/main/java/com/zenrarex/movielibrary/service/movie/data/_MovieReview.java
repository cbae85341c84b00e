/*
 * Holds one review as three strings set once by the constructor; the id has no getter, so only
 * author and content can be read.
 */
package com.zenrarex.movielibrary.service.movie.data;

/**
 * Immutable movie review: id, author and text.
 */
public class _MovieReview
{
	private String id;

	private String author;

	private String content;

	public _MovieReview( String id, String author, String content )
	{
		this.id = id;
		this.author = author;
		this.content = content;
	}

	public String getAuthor()
	{
		return author;
	}

	public String getContent()
	{
		return content;
	}
}
