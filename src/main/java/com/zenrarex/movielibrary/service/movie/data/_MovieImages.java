/*
 * Pairs a backdrop array and a poster array of _MovieImage, both stored and returned by reference
 * without copying.
 */
package com.zenrarex.movielibrary.service.movie.data;

public class _MovieImages
{
	private _MovieImage[] backdrops;

	private _MovieImage[] posters;

	public _MovieImages( _MovieImage[] backdrops, _MovieImage[] posters )
	{
		this.backdrops = backdrops;
		this.posters = posters;
	}

	public final _MovieImage[] getBackdrops()
	{
		return backdrops;
	}

	public final _MovieImage[] getPosters()
	{
		return posters;
	}

}
