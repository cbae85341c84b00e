/*
 * Loads one page of movies on a background thread for the service named in a MovieServiceRequest
 * and hands the result to the activity that acts as handler. doInBackground picks a MovieService
 * call by service name and turns person credits, similar movies and collection parts into plain
 * _Movie arrays. It sets callStatus to 0 only when that call returns without throwing.
 * onPostExecute and both onCancelled variants end in finish, which sets the finished flag and
 * passes the data, an empty search result or null to the handler. setContext swaps activity and
 * handler together, so callbacks reach the activity set last.
 */
package com.zenrarex.movielibrary.app.task.online;

import android.os.AsyncTask;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.app.system.handlers.EverHandler;
import com.zenrarex.movielibrary.service.movie.MovieService;
import com.zenrarex.movielibrary.service.movie.data._Movie;
import com.zenrarex.movielibrary.service.movie.data._PersonCredits;
import com.zenrarex.movielibrary.service.movie.data._SearchResult;
import com.zenrarex.movielibrary.service.movie.data._SimilarMovie;
import com.zenrarex.movielibrary.service.movie.request.MovieServiceRequest;

import java.util.ArrayList;
import java.util.List;

public class TaskServiceMovieList extends AsyncTask<Object, Integer, _SearchResult<_Movie>> {

	/**
	 * Stays -1 unless doInBackground reaches the end of its try block; finish reads it to choose
	 * between delivering data and the failure paths.
	 */
	private int callStatus = -1;

	/**
	 * Set only by finish; onProgressUpdate uses it to decide which progress values still reach the
	 * activity.
	 */
	private boolean finished = false;
	private _Activity context;
	private MovieService service;
	private MovieServiceRequest params;
	private EverHandler handler;
	private boolean append;
	private boolean updateProgress;
	/**
	 * Failure caught in doInBackground; finish passes it to processException for every service
	 * except search.
	 */
	private Exception e;

	// +----------------------------------------------------------------------+
	// | Constructor |
	// +----------------------------------------------------------------------+

	public TaskServiceMovieList(_Activity context, int id, MovieServiceRequest params, boolean append,
			boolean updateProgress) {
		super();
		this.context = context;
		service = EverMovieLibraryLogic.getMovieService();
		this.params = params;
		// The activity doubles as the result handler; setContext() later replaces both the
		// context and this handler.
		this.handler = context;
		this.append = append;
		this.updateProgress = updateProgress;
	}

	public void setContext(_Activity context) {
		this.context = context;
		this.handler = context;
	}

	// +----------------------------------------------------------------------+
	// | OVERRIDE ASYNC TASK METHODS |
	// +----------------------------------------------------------------------+

	@Override
	protected void onPreExecute() {
		// finished is still false here, so -1 triggers neither progress branch; the call only
		// re-checks updateProgress against running add/remove tasks.
		onProgressUpdate(-1);
	}

	@Override
	protected void onCancelled() {
		finish(null);
	}

	/**
	 * Delegates so both cancel callbacks end in finish(null), discarding any partial result.
	 */
	@Override
	protected void onCancelled(_SearchResult<_Movie> data) {
		onCancelled();
	}

	@Override
	protected void onPostExecute(_SearchResult<_Movie> data) {
		finish(data);
	}

	/**
	 * On success the handler gets the original request, the data and the append flag. Otherwise a
	 * search gets a fresh request (empty id and query, page 1, current time) with an empty result
	 * and append false, so the list resets instead of erroring. Any other service gets null data
	 * and a null append flag, followed by processException if an exception was caught.
	 */
	private void finish(_SearchResult<_Movie> data) {
		finished = true;
		if (callStatus == 0) {
			handler.onDataLoaded(params, data, append);
		} else {
			if (params.getServiceName().equals(Intents.SERVICE_SEARCH)) {
				handler.onDataLoaded(new MovieServiceRequest(Intents.SERVICE_SEARCH, "", "", 1,
						System.currentTimeMillis()), new _SearchResult<_Movie>(new _Movie[0], -1, -1, -1), false);
			} else {
				handler.onDataLoaded(params, null, null);
				if (e != null) {
					context.processException(e);
				}
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Progress is shown only while no movie add/remove task is running
		if (updateProgress) {
			// Once false it stays false, because this re-check runs only while the flag is still
			// true.
			updateProgress = (context.getApp().logic().getMovieAddTask() == null && context.getApp().logic()
					.getMovieRemoveTask() == null);
		}
		if (updateProgress) {
			// With progress enabled, 40 before finish is forwarded as 40 and -1 after finish is
			// forwarded to clear progress; -1 before finish and any other value after finish are
			// dropped.
			if (!finished && values[0] != -1) {
				context.onProgress(values[0]);
			} else if (finished && values[0] == -1) {
				context.onProgress(-1);
			}
		}
	}

	@Override
	protected _SearchResult<_Movie> doInBackground(Object... params) {
		_SearchResult<_Movie> retVal = null;
		try {
			// A fixed two-second delay before every service call; an interrupt here lands in the
			// catch and fails the load.
			Thread.sleep(2000);

			String srvcName = this.params.getServiceName();
			String id = this.params.getId();
			String query = this.params.getQuery();
			int page = this.params.getPage();

			if (srvcName.equals(Intents.SERVICE_SEARCH)) {
				// A blank or whitespace-only query skips the service and yields an empty result
				// with -1 paging fields, and still counts as success.
				if (query.trim().length() == 0) {
					retVal = new _SearchResult<_Movie>(new _Movie[0], -1, -1, -1);
				} else {
					retVal = service.searchMovie(query, page);
				}
			} else if (srvcName.equals(Intents.SERVICE_NOW_PLAYING_MOVIES)) {
				retVal = service.nowPlayingMovies(page);
			} else if (srvcName.equals(Intents.SERVICE_POPULAR_MOVIES)) {
				retVal = service.popularMovieList(page);
			} else if (srvcName.equals(Intents.SERVICE_TOP_RATED_MOVIES)) {
				retVal = service.topRatedMovies(page);
			} else if (srvcName.equals(Intents.SERVICE_UPCOMING_MOVIES)) {
				retVal = service.upcomingMovies(page);
			} else if (srvcName.equals(Intents.SERVICE_PERSON_CREDITS)) {
				// Credits are not paged, so page is ignored and null entries are skipped; 5
				// credits with one null give 4 movies reported as page 1 of 1 with 4 results.
				_PersonCredits[] pcs = service.personCredits(id).getData();
				List<_Movie> movieList = new ArrayList<_Movie>(pcs.length);
				for (int i = 0; i < pcs.length; i++) {
					_PersonCredits pc = pcs[i];
					if (pc != null) {
						movieList.add(new _Movie(pc.getMovieId(), pc.getMovieTitle(), pc.getYear(), null, null, pc
								.getPosterPath()));
					}
				}
				_Movie[] movies = new _Movie[movieList.size()];
				movieList.toArray(movies);
				retVal = new _SearchResult<_Movie>(movies, 1, 1, movies.length);
			} else if (srvcName.equals(Intents.SERVICE_SIMILAR_MOVIES)) {
				// Unlike credits, the service's own page, total pages and total results are kept,
				// and each entry's rating is carried into the _Movie.
				_SearchResult<_SimilarMovie> smssr = service.movieSimilarMovies(id, page);
				_SimilarMovie[] sms = smssr.getData();
				List<_Movie> movieList = new ArrayList<_Movie>(sms.length);
				for (int i = 0; i < sms.length; i++) {
					_SimilarMovie sm = sms[i];
					if (sm != null) {
						movieList.add(new _Movie(sm.getMovie2Id(), sm.getMovie2Title(), sm.getYear(), null, sm
								.getRating(), sm.getPosterPath()));
					}
				}
				_Movie[] movies = new _Movie[movieList.size()];
				movieList.toArray(movies);
				retVal = new _SearchResult<_Movie>(movies, smssr.getPage(), smssr.getTotal_pages(),
						smssr.getTotal_results());
			} else if (srvcName.equals(Intents.SERVICE_COLLECTION_MOVIES)) {
				// Collection parts are flattened the same way as credits: nulls dropped, reported
				// as a single page.
				_Movie[] parts = service.collection(id).getParts();
				List<_Movie> movieList = new ArrayList<_Movie>(parts.length);
				for (int i = 0; i < parts.length; i++) {
					_Movie movie = parts[i];
					if (movie != null) {
						movieList.add(movie);
					}
				}
				_Movie[] movies = new _Movie[movieList.size()];
				movieList.toArray(movies);
				retVal = new _SearchResult<_Movie>(movies, 1, 1, movies.length);
			} else if (srvcName.equals(Intents.SERVICE_COMPANY_MOVIES)) {
				retVal = service.companyMovies(id, page);
			} else {
				// Caught below like any service failure, so callStatus stays -1 and the handler
				// gets the failure path.
				throw new RuntimeException("Invalid service name: " + srvcName);
			}
			callStatus = 0;
		} catch (Exception e) {
			this.e = e;
			EverMovieLibraryLogic._e("Error during search movie", e);
		}
		return retVal;
	}
}
