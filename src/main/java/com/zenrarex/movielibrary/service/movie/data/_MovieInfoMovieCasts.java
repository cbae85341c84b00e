/*
 * Bundles one _MovieInfo, a _MovieCasts array and an Android Bitmap cover so they can be passed as
 * one object; all three are stored and returned by reference.
 */
package com.zenrarex.movielibrary.service.movie.data;

import android.graphics.Bitmap;

public class _MovieInfoMovieCasts
{

	private _MovieInfo movieInfoS;

	private _MovieCasts[] movieCastsS;

	private Bitmap cover;

	public _MovieInfoMovieCasts( _MovieInfo movieInfoS, _MovieCasts[] movieCastsS, Bitmap cover )
	{
		this.movieInfoS = movieInfoS;
		this.movieCastsS = movieCastsS;
		this.cover = cover;
	}

	public _MovieInfo getMovieInfoS()
	{
		return movieInfoS;
	}

	public _MovieCasts[] getMovieCastsS()
	{
		return movieCastsS;
	}

	public Bitmap getCover()
	{
		return cover;
	}
}
