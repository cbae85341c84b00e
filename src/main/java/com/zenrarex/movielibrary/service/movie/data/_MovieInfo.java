/*
 * Holds one movie's id, title, year, runtime, rating, place, seen value, poster path, format,
 * three Item sets, overview and collection, all set by the constructor; toString and getValue both
 * return the title.
 */
package com.zenrarex.movielibrary.service.movie.data;

import com.zenrarex.movielibrary.data.Item;

import java.util.Set;

public class _MovieInfo
{
	private String id;

	private String title;

	/**
	 * Year, runtime, rating and seen are boxed so they may be null; unboxing a null one into a
	 * primitive throws NullPointerException.
	 */
	private Integer year;

	private Integer runtime;

	private Double rating;

	private String place;

	private Integer seen;

	private String posterPath;

	private Item format;

	/**
	 * The wildcard lets callers pass sets of any Item subtype, but nothing except null can be
	 * added through this type.
	 */
	private Set<? extends Item> genre;

	private Set<? extends Item> country;

	private Set<? extends Item> company;

	private String overview;

	private _Collection collection;

	/**
	 * Parameter order differs from field order: format comes after the three sets, so positional
	 * calls must pass genre, country, company, then format.
	 */
	public _MovieInfo( String id, String title, Integer year, Integer runtime, Double rating, String place, Integer seen, String posterPath, Set<? extends Item> genre, Set<? extends Item> country, Set<? extends Item> company, Item format, String overview, _Collection collection )
	{
		this.id = id;
		this.title = title;
		this.year = year;
		this.runtime = runtime;
		this.rating = rating;
		this.place = place;
		this.seen = seen;
		this.posterPath = posterPath;
		this.format = format;
		this.genre = genre;
		this.country = country;
		this.company = company;
		this.overview = overview;
		this.collection = collection;
	}

	public int getCount()
	{
		return 1;
	}

	public String toString()
	{
		return this.title;
	}

	public Object getValue()
	{
		return title;
	}

	public String getPlace()
	{
		return place;
	}

	public Integer getSeen()
	{
		return seen;
	}

	public String getTitle()
	{
		return title;
	}

	public Integer getYear()
	{
		return year;
	}

	public Double getRating()
	{
		return rating;
	}

	public String getId()
	{
		return id;
	}

	public Integer getRuntime()
	{
		return runtime;
	}

	public String getPosterPath()
	{
		return posterPath;
	}

	public Item getFormat()
	{
		return format;
	}

	public Set<? extends Item> getGenre()
	{
		return genre;
	}

	public Set<? extends Item> getCountry()
	{
		return country;
	}

	public Set<? extends Item> getCompany()
	{
		return company;
	}

	public String getOverview()
	{
		return overview;
	}

	public _Collection getCollection()
	{
		return collection;
	}

}
