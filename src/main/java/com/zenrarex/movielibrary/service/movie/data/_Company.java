package com.zenrarex.movielibrary.service.movie.data;

/**
 * Immutable company head (id, name, logo path), used as the parent of a _CompanyInfo.
 */
public class _Company
{
	private String id;

	private String name;

	private String logoPath;

	public _Company( String id, String name, String logoPath )
	{
		// No getters are declared, so these fields stay private to this class.
		this.id = id;
		this.name = name;
		this.logoPath = logoPath;
	}
}
