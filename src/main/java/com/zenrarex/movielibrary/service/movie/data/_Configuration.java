/*
 * Holds a base URL and three String arrays of poster, profile and backdrop sizes, all set by the
 * constructor.
 */
package com.zenrarex.movielibrary.service.movie.data;

public class _Configuration
{
	private String base_url;

	private String[] posterSizes;

	private String[] profileSizes;

	private String[] backdropSizes;

	/**
	 * The arrays are kept by reference, so later changes to them by any holder show through the
	 * getters.
	 */
	public _Configuration( String baseUrl, String[] posterSizes, String[] profileSizes, String[] backdropSizes )
	{
		this.base_url = baseUrl;
		this.posterSizes = posterSizes;
		this.profileSizes = profileSizes;
		this.backdropSizes = backdropSizes;
	}

	public String getBaseUrl()
	{
		return base_url;
	}

	public String[] getPosterSizes()
	{
		return posterSizes;
	}

	public String[] getProfileSizes()
	{
		return profileSizes;
	}

	public String[] getBackdropSizes()
	{
		return backdropSizes;
	}
}
