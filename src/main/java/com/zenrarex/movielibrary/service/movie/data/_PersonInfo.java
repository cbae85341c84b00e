package com.zenrarex.movielibrary.service.movie.data;

/**
 * Immutable person details; the birthday is kept as the text the service sent.
 */
public class _PersonInfo
{
	private String id;

	private String name;

	private String birthday;

	private String placeOfBirth;

	private String profilePath;

	private String biography;

	public _PersonInfo( String id, String name, String birthday, String placeOfBirth, String profilePath, String biography )
	{
		this.id = id;
		this.name = name;
		// The birthday is not parsed, so an empty or malformed date from the service is kept
		// unchanged.
		this.birthday = birthday;
		this.placeOfBirth = placeOfBirth;
		this.profilePath = profilePath;
		this.biography = biography;
	}
}
