package com.zenrarex.movielibrary.service.movie.data;

/**
 * Collection details with its parts; the parts array is kept by reference and may hold null slots.
 */
public class _CollectionInfo
{
	private String id;

	private String name;

	private String posterPath;

	private _Movie[] parts;

	public _CollectionInfo( String id, String name, String posterPath, _Movie[] parts )
	{
		this.id = id;
		this.name = name;
		this.posterPath = posterPath;
		this.parts = parts;
	}

	public _Movie[] getParts()
	{
		// Returns the same array, so caller changes show here; check each slot for null.
		return parts;
	}
}
