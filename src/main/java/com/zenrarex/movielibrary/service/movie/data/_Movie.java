package com.zenrarex.movielibrary.service.movie.data;

/**
 * One movie of an online list. Identity comes from id alone, so it can key the map of pending
 * operations.
 */
public class _Movie
{
	private String id;

	private String title;

	/**
	 * Year, runtime and rating are boxed so that unknown values stay null.
	 */
	private Integer year;

	private Integer runtime;

	private Double rating;

	private String posterPath;

	public _Movie( String id, String title, Integer year, Integer runtime, Double rating, String posterPath )
	{
		this.id = id;
		this.title = title;
		this.year = year;
		this.runtime = runtime;
		this.rating = rating;
		this.posterPath = posterPath;
	}

	/**
	 * For the parsers, which always know runtime and rating.
	 */
	public _Movie( String id, String title, Integer year, int runtime, double rating, String posterPath )
	{
		// Boxing both values means movies built here always have non-null runtime and rating.
		this(id, title, year, Integer.valueOf(runtime), Double.valueOf(rating), posterPath);
	}

	public String getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public Integer getYear()
	{
		return year;
	}

	public Integer getRuntime()
	{
		return runtime;
	}

	public Double getRating()
	{
		return rating;
	}

	public String getPosterPath()
	{
		return posterPath;
	}

	/**
	 * Hashes id only, to stay consistent with equals.
	 */
	@Override
	public int hashCode()
	{
		return (id == null) ? 0 : id.hashCode();
	}

	/**
	 * Two movies are equal when their ids match, and two null ids count as equal.
	 */
	@Override
	public boolean equals( Object obj )
	{
		if (this == obj)
			return true;
		// getClass instead of instanceof keeps equals symmetric: a subclass instance never equals
		// a _Movie.
		if (obj == null || getClass() != obj.getClass())
			return false;
		_Movie other = (_Movie) obj;
		// Title, year and the rest are ignored, so two copies with different titles are the same
		// map key.
		return (id == null) ? other.id == null : id.equals(other.id);
	}
}
