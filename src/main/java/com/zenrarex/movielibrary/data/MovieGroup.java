/*
 * Named group of movies that also serves as an Item. getId returns id, but equals, hashCode,
 * getValue and toString all use name, so two groups with different ids and the same name are
 * equal.
 */
package com.zenrarex.movielibrary.data;

import java.util.List;

public class MovieGroup implements Item
{
	private String id;
    /**
     * The list is stored by reference, so later changes made through the caller's reference show
     * through getMovies.
     */
    private List<Movie> movies;
    private String name;
    private String display;

    public MovieGroup(String id, List<Movie> movies, String name, String display)
    {
        this.id = id;
        this.movies = movies;
        this.name = name;
        this.display = display;
    }
    
    public List<Movie> getMovies()
    {
        return movies;
    }

    public String getName()
    {
        return name;
    }

    public String getDisplay()
    {
        return display;
    }

    @Override
	public String toString()
	{
		return getValue();
	}
    
    /**
     * Uses name only, matching equals: the result is 31 * 1 + name.hashCode(), or 31 when name is
     * null.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MovieGroup other = (MovieGroup) obj;
        if (name == null)
        {
            if (other.name != null)
                return false;
        }
        else if (!name.equals(other.name))
            return false;
        return true;
    }

    @Override
    public String getValue()
    {
        return name;
    }
    
    @Override
    public String getId()
    {
        return this.id;
    }

    /**
     * Returns the constant 1 regardless of how many movies the list holds.
     */
    public int getCount()
    {
        return 1;
    }
}
