/*
 * Immutable movie record, built field by field or from a database Cursor row. Identity rests on id
 * alone: equals and hashCode compare only id, while getValue and toString return the title. The
 * no-argument constructor yields a record whose fields are all null.
 */
package com.zenrarex.movielibrary.data;

import android.database.Cursor;

import com.zenrarex.movielibrary.utils.DateUtils;

import java.text.ParseException;
import java.util.Date;

public final class Movie implements Item
{
	private String id;
	private String title;
	private Integer year;
	private Integer runtime;
	private Double rating;
	private String place;
	private Integer seen;
	private String collectionId;
	private Date added;
    private String overview;
    private Boolean isFavorite;
    private Date seenDate;
    
    /**
     * Reads columns by position 0 to 11, so the query behind the cursor must return them in
     * exactly this order: id, title, year, runtime, rating, place, seen, collection id, added,
     * overview, favourite flag, seen date.
     */
    public Movie(Cursor c) throws ParseException
    {
        // The added date goes through stringToDateTime and the seen date through
        // stringToDateTimeNullable. A parse failure surfaces as the declared ParseException. For
        // column 10 only the exact value 1 counts as a favourite, so 0, 2 or any other number
        // gives false.
        this(c.getString (0),
            c.getString (1),
            c.getInt (2),
            c.getInt (3),
            c.getDouble (4),
            c.getString (5),
            c.getInt (6),
            c.getString (7),
            DateUtils.stringToDateTime(c.getString (8)),
            c.getString (9),
            c.getInt (10) == 1,
            DateUtils.stringToDateTimeNullable(c.getString (11)));
    }

    /**
     * Stores every argument exactly as given, nulls included. The boxed types let year, runtime,
     * rating, seen and isFavorite hold null.
     */
    public Movie(String id, String title, Integer year, Integer runtime, Double rating, String place, Integer seen, 
        String collectionId, Date added, String overview, Boolean isFavorite, Date seenDate)
    {
        this.id             = id;
        this.title          = title;
        this.year           = year;
        this.runtime        = runtime;
        this.rating         = rating;
        this.place          = place;
        this.seen           = seen;
        this.collectionId   = collectionId;
        this.added          = added;
        this.overview       = overview;
        this.isFavorite     = isFavorite;
        this.seenDate       = seenDate;
    }

    /**
     * Leaves every field null. Such a Movie equals any other Movie whose id is null and has hash
     * code 31.
     */
    public Movie()
    {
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
    
    public Integer getRuntime()
    {
        return runtime;
    }
    
    public Boolean getIsFavorite()
    {
        return isFavorite;
    }
    
    public String getCollectionId()
    {
        return collectionId;
    }
    
    public Date getAdded()
    {
        return added;
    }

    public String getOverview()
    {
        return overview;
    }

    public Date getSeenDate()
    {
        return seenDate;
    }

    @Override
	public String toString()
	{
        return getValue();
	}

    /**
     * The title serves as the Item value, and toString delegates here.
     */
    @Override
    public String getValue()
    {
        return title;
    }

    @Override
    public String getId()
    {
        return id;
    }
    
    /**
     * Uses id only, to stay consistent with equals: the result is 31 * 1 + id.hashCode(), or 31
     * when id is null.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * Two movies are equal when their ids match, whatever their titles or other fields. The
     * getClass test rejects objects of any other class.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Movie other = (Movie) obj;
        if (id == null)
        {
            if (other.id != null)
                return false;
        }
        else if (!id.equals(other.id))
            return false;
        return true;
    }
}
