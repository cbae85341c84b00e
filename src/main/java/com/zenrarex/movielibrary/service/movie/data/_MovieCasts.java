/*
 * Holds one cast entry tying a person id to a movie id, with an order number, name and profile
 * path, all set by the constructor.
 */
package com.zenrarex.movielibrary.service.movie.data;

public class _MovieCasts
{
	private String movieId;

	private String personId;

	/**
	 * Kept as given; this class neither sorts nor checks it.
	 */
	private int order;

	private String name;

	private String profilePath;

	public _MovieCasts( String movieId, String personId, int order, String name, String profilePath )
	{
		this.movieId = movieId;
		this.personId = personId;
		this.order = order;
		this.name = name;
		this.profilePath = profilePath;
	}

	public String getMovieId()
	{
		return movieId;
	}

	public String getPersonId()
	{
		return personId;
	}

	public int getOrder()
	{
		return order;
	}

	public String getName()
	{
		return name;
	}

	public String getProfilePath()
	{
		return profilePath;
	}
}
