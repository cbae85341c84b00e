/*
 * Removes one movie from the library in the background under the shared database lock and reports
 * the outcome to the owning _OnlineMoviesA screen. A CounterTask started inside the lock sends its
 * ticks straight to the context as progress. success is set only when removeMovie returns without
 * throwing; otherwise the exception is kept. Completion and cancellation both stop the counter and
 * call finish, which reports onMovieRemoved, forwards any exception and closes the REMOVE
 * operation.
 */
package com.zenrarex.movielibrary.app.task.online;

import android.os.AsyncTask;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.android.activity._OnlineMoviesA;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.app.task.CounterTask;
import com.zenrarex.movielibrary.data.ServiceOperation;
import com.zenrarex.movielibrary.db.EverMovieLibraryDatabase;
import com.zenrarex.movielibrary.enums.OperationType;
import com.zenrarex.movielibrary.service.movie.data._Movie;

public class TaskMovieRemove extends AsyncTask<Void, Integer, Void>{
	private EverMovieLibraryApp app;
	private Exception ex = null;
	private CounterTask counter = null;
	private _Movie movie;
	private _Activity context;
	private int id;
	private boolean success = false;
	private boolean finished = false;
	

	public TaskMovieRemove(_Activity context, EverMovieLibraryApp app, int id, _Movie movie){
		this.app = app;
		this.id = id;
		this.movie = movie;
		setContext(context);
		this.counter = new CounterTask(context, new CounterTask.ProgessCallback() {
			@Override
			public void onProgress(int id, int progress) {
				// Ticks use the counter's id, which is this task's id, and skip this task's
				// onProgressUpdate.
				TaskMovieRemove.this.context.onProgress(id, progress);
			}
			
			@Override
			public void onCancelled(int id) {
				TaskMovieRemove.this.context.onProgress(id, -1);
			}
		}, this.id);
	}
	
	/**
	 * Accepts any _Activity, but finish casts it to _OnlineMoviesA, so callers must pass that
	 * type.
	 */
	public void setContext(_Activity context){
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected void onCancelled(){
		counter.cancel(false);
		// Cancellation also goes through finish, so the removal is reported as failed unless
		// success was already set.
		finish(null);
	}
	
	@Override
	protected void onCancelled(Void voi){
		onCancelled();
	}
	
	@Override
	protected void onPostExecute(Void voi){
		counter.cancel(false);
		finish(voi);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		if(!this.finished && values[0] != -1){
			context.onProgress(values[0], "Deleting " + movie.getTitle());
		}else if(this.finished && values[0] == -1){
			context.onProgress(-1);
		}
	}

	@Override
	protected Void doInBackground(Void... args) {
		Object lock = EverMovieLibraryDatabase.getDatabaseLock();
		
		synchronized (lock){			
			try {
				this.counter.executeOnExecutor(EverMovieLibraryLogic.instance().executor());
				EverMovieLibraryLogic._d("Trying to remove movie: " + movie.getId() + "," + movie.getTitle(), ex);
				app.logic().removeMovie(movie.getId());
				// Reached only when removeMovie returns normally. A thrown exception leaves
				// success false and is stored for finish.
				this.success = true;
			} catch (Exception e) {
				this.ex = e;
			}
			
			return null;
		}
	}
	
	protected void finish(Void voi){
		this.finished = true;
		
		_OnlineMoviesA ms = (_OnlineMoviesA)context;
		if(ms != null){
			if(this.success){
				ms.onMovieRemoved(movie, true);
			}else{
				ms.onMovieRemoved(movie, false);
				if(ex != null){
					context.processException(ex);
				}
			}

			// Runs for every outcome when a context is present, closing the REMOVE operation.
			ms.finishOperation(new ServiceOperation(OperationType.REMOVE, movie));
		}
	}
}
