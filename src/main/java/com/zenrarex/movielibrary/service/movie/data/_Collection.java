package com.zenrarex.movielibrary.service.movie.data;

/**
 * Immutable collection head: id, name and poster path (which may be null or "" as passed).
 */
public class _Collection
{
	private String id;

	private String name;

	private String posterPath;

	public _Collection( String id, String name, String posterPath )
	{
		// Nothing is checked; a null id or name is stored as given.
		this.id = id;
		this.name = name;
		this.posterPath = posterPath;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getPosterPath()
	{
		return posterPath;
	}
}
