/*
 * Links a person id to one movie id with that movie's title, year and poster path, all set by the
 * constructor.
 */
package com.zenrarex.movielibrary.service.movie.data;

public class _PersonCredits
{
	private String personId;

	private String movieId;

	private String movieTitle;

	/**
	 * Boxed, so null is allowed; unboxing a null year throws NullPointerException.
	 */
	private Integer year;

	private String posterPath;

	public _PersonCredits( String personId, String movieId, String movieTitle, Integer year, String posterPath )
	{
		this.personId = personId;
		this.movieId = movieId;
		this.movieTitle = movieTitle;
		this.year = year;
		this.posterPath = posterPath;
	}

	public String getPersonId()
	{
		return personId;
	}

	public String getMovieId()
	{
		return movieId;
	}

	public String getMovieTitle()
	{
		return movieTitle;
	}

	public Integer getYear()
	{
		return year;
	}

	public String getPosterPath()
	{
		return posterPath;
	}
}
