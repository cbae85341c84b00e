/*
 * Immutable description of one movie attribute: the owning movie id, a type string, a name, a raw
 * value of any type, display text and a searchable flag.
 */
package com.zenrarex.movielibrary.data;

public class MovieDetailAttr
{
    private String  movieId;
	private String  type;
    private String  name;
    private Object  value;
    private String  dispValue;
    private boolean searchable;

	/**
	 * The value is an untyped Object, and dispValue is stored separately rather than derived from
	 * it. The constructor enforces no link between them, so they can differ.
	 */
	public MovieDetailAttr(String movieId, String type, String name, Object value, String dispValue, boolean searchable)
	{
        this.movieId    = movieId;
		this.type       = type;
		this.name       = name;
		this.value      = value;
		this.dispValue  = dispValue;
		this.searchable = searchable;
	}

    public String getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    public Object getValue()
    {
        return value;
    }

    public String getDispValue()
    {
        return dispValue;
    }

    public boolean isSearchable()
    {
        return searchable;
    }

    /**
     * Debug-style dump of every field except movieId. ListItem.toString shows this text for a
     * wrapped MovieDetailAttr.
     */
    @Override
    public String toString()
    {
        return "MovieDetailAttr [type=" + type + ", name=" + name + ", value=" + value + ", dispValue=" + dispValue 
            + ", searchable=" + searchable + "]";
    }

    public String getMovieId()
    {
        return movieId;
    }
}
