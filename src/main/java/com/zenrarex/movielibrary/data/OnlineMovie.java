/*
 * Pairs a _Movie with an EverMovieLibraryLogic.OnlineMovieState. The movie is fixed at
 * construction, while setState can replace the state, so the same holder is updated in place.
 */
package com.zenrarex.movielibrary.data;

import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.service.movie.data._Movie;

public class OnlineMovie {
	private _Movie movieS;
	private EverMovieLibraryLogic.OnlineMovieState state;
	
	public OnlineMovie(_Movie movieS, EverMovieLibraryLogic.OnlineMovieState state) {
		super();
		this.movieS = movieS;
		this.state = state;
	}
	public final _Movie getMovieS() {
		return movieS;
	}
	public final EverMovieLibraryLogic.OnlineMovieState getState() {
		return state;
	}
	public final void setState(EverMovieLibraryLogic.OnlineMovieState state) {
		this.state = state;
	}
}
