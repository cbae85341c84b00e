package com.zenrarex.movielibrary.service.movie.data;

/**
 * Immutable movie video entry; every field is kept as the text the service sent.
 */
public class _MovieVideo
{
	private String id;

	private String iso_639_1;

	/**
	 * The video's key on its site, for example a YouTube video id.
	 */
	private String key;

	private String name;

	private String site;

	private String size;

	/**
	 * For example "Trailer" or "Teaser".
	 */
	private String type;

	public _MovieVideo( String id, String iso_639_1, String key, String name, String site, String size, String type )
	{
		// Values are kept exactly as sent, with no checks; size stays text, and id and iso_639_1
		// have no getters.
		this.id = id;
		this.iso_639_1 = iso_639_1;
		this.key = key;
		this.name = name;
		this.site = site;
		this.size = size;
		this.type = type;
	}

	public String getKey()
	{
		return key;
	}

	public String getName()
	{
		return name;
	}

	public String getSite()
	{
		return site;
	}

	public String getType()
	{
		return type;
	}
}
