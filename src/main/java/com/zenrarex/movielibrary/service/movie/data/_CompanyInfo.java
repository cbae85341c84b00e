/*
 * Holds one company's id, name, description, headquarters text, logo path and parent company, all
 * set by the constructor without checks and exposed through plain getters.
 */
package com.zenrarex.movielibrary.service.movie.data;

public class _CompanyInfo
{
	private String id;

	private String name;

	private String description;

	private String headquerters;

	private String logoPath;

	/**
	 * Typed as _Company rather than _CompanyInfo, so the parent carries only what that type holds;
	 * null is accepted.
	 */
	private _Company parentCompany;

	public _CompanyInfo( String id, String name, String description, String headquerters, String logoPath, _Company parentCompany )
	{
		this.id = id;
		this.name = name;
		this.description = description;
		this.headquerters = headquerters;
		this.logoPath = logoPath;
		this.parentCompany = parentCompany;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public String getHeadquerters()
	{
		return headquerters;
	}

	public String getLogoPath()
	{
		return logoPath;
	}

	public _Company getParentCompany()
	{
		return parentCompany;
	}
}
