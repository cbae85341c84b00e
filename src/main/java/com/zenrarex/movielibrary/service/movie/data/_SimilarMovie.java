/*
 * Links a first movie id to a second movie's id, title, year, rating and poster path, all set by
 * the constructor; year and rating are boxed and may be null.
 */
package com.zenrarex.movielibrary.service.movie.data;

public class _SimilarMovie
{
	private String movie1Id;

	private String movie2Id;

	private String movie2Title;

	/**
	 * Unboxing a null year or rating throws NullPointerException.
	 */
	private Integer year;

	private Double rating;

	private String posterPath;

	public _SimilarMovie( String movie1Id, String movie2Id, String movie2Title, Integer year, Double rating, String posterPath )
	{
		this.movie1Id = movie1Id;
		this.movie2Id = movie2Id;
		this.movie2Title = movie2Title;
		this.year = year;
		this.rating = rating;
		this.posterPath = posterPath;
	}

	public String getMovie1Id()
	{
		return movie1Id;
	}

	public String getMovie2Id()
	{
		return movie2Id;
	}

	public String getMovie2Title()
	{
		return movie2Title;
	}

	public Integer getYear()
	{
		return year;
	}

	public Double getRating()
	{
		return rating;
	}

	public String getPosterPath()
	{
		return posterPath;
	}
}
