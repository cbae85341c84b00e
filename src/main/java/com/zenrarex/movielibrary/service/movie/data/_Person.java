/*
 * Holds one person's id, name, birth date, birth place and profile path, set by the constructor;
 * getValue returns the name.
 */
package com.zenrarex.movielibrary.service.movie.data;

import java.util.Date;

public class _Person
{
	private String id;

	private String name;

	private Date birthDate;

	private String birthPlace;

	private String profilePath;

	public _Person( String id, String name, Date birthDate, String birthPlace, String profilePath )
	{
		this.id = id;
		this.name = name;
		this.birthDate = birthDate;
		this.birthPlace = birthPlace;
		this.profilePath = profilePath;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Returns the stored mutable Date itself, so changing it changes this person's birth date.
	 */
	public Date getBirthDate()
	{
		return birthDate;
	}

	public String getBirthPlace()
	{
		return birthPlace;
	}

	public String getProfilePath()
	{
		return profilePath;
	}

	public Object getValue()
	{
		return getName();
	}
}
