/*
 * Adds one online movie to the library in the background and tells the owning _OnlineMoviesA
 * screen the result. When external storage is mounted, it takes the database lock, starts a
 * CounterTask for progress ticks and calls addMovie, keeping the returned status or the thrown
 * exception. Otherwise it records storage error 4. Completion and cancellation both stop the
 * counter and go through finish, which maps the status to onMovieAdded, forwards any exception and
 * closes the ADD operation.
 */
package com.zenrarex.movielibrary.app.task.online;

import android.os.AsyncTask;
import android.os.Environment;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.android.activity._OnlineMoviesA;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.app.task.CounterTask;
import com.zenrarex.movielibrary.data.ServiceOperation;
import com.zenrarex.movielibrary.db.EverMovieLibraryDatabase;
import com.zenrarex.movielibrary.enums.OperationType;
import com.zenrarex.movielibrary.exception.EverStorageException;
import com.zenrarex.movielibrary.service.movie.data._Movie;

public class TaskMovieAdd extends AsyncTask<Void, Integer, Void>{
	/**
	 * -1 means no status yet; addMovie's return value replaces it. finish treats 0 and 2
	 * specially.
	 */
	private int movieStatus = -1;
	private EverMovieLibraryApp app;
	private CounterTask counter = null;
	private _Movie movie;
	private _Activity context;
	private Exception ex = null;
	private int id;
	private boolean finished = false;

	public TaskMovieAdd(_Activity context, EverMovieLibraryApp app, int id, _Movie movie){
		this.app = app;
		this.id = id;
		this.movie = movie;
		this.setContext(context);
		this.counter = new CounterTask(context, new CounterTask.ProgessCallback() {
			@Override
			public void onProgress(int id, int progress) {
				// Counter ticks go straight to the context with the counter's id, bypassing this
				// task's onProgressUpdate.
				TaskMovieAdd.this.context.onProgress(id, progress);
			}
			
			@Override
			public void onCancelled(int id) {
				TaskMovieAdd.this.context.onProgress(id, -1);
			}
		}, this.id);
	}
	
	public void setContext(_Activity context){
		// Only _OnlineMoviesA contexts are accepted, because finish casts context to that type.
		if(!(context instanceof _OnlineMoviesA) ){
			throw new RuntimeException("Invalid context for asyncMovieAddCall: " + context.getClass());
		}
		
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected void onCancelled(){
		counter.cancel(false);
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
			context.onProgress(values[0], movie.getTitle() + ", remaining: " + app.logic().operationsCount());
		}else if(this.finished && values[0] == -1){
			context.onProgress(-1);
		}
	}

	@Override
	protected Void doInBackground(Void... args) {
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// storage error code 4: sdcard not available
			ex = new EverStorageException(4, "Your sdcard is not available. Movie cannot be added");
			this.movieStatus = 4;
		}else{
			Object lock = EverMovieLibraryDatabase.getDatabaseLock();

			synchronized (lock){
				// The counter starts only after the lock is held, so no ticks appear while the
				// task waits for another database operation.
				this.counter.executeOnExecutor(EverMovieLibraryLogic.instance().executor());

				EverMovieLibraryLogic._d("Trying to add movie: " + movie.getId() + "," + movie.getTitle(), ex);
				try{
					// If addMovie throws, movieStatus stays -1, so finish reports failure and
					// forwards ex.
					this.movieStatus = app.logic().addMovie(movie.getId());
				}catch(Exception e){
					EverMovieLibraryLogic._e("Error during add movie", e);
					this.ex = e;
				}
			}
		}
		
		return null;
	}
	
	protected void finish(Void voi){
		this.finished = true;

		_OnlineMoviesA ms = (_OnlineMoviesA)context;
		if(ms != null){
			// Status 0 reports the movie as added. Status 2 reports failure without forwarding ex.
			// Any other value, such as 4 or -1, reports failure and forwards ex when it is set.
			if(this.movieStatus == 0){
				ms.onMovieAdded(movie, true);
			}else if(this.movieStatus == 2){
				ms.onMovieAdded(movie, false);
			} else{
				ms.onMovieAdded(movie, false);
				if(ex != null){
					ms.processException(ex);
				}
			}

			// Runs for every outcome whenever a context is present, so the ADD operation is closed
			// after success, failure or cancellation.
			ms.finishOperation(new ServiceOperation(OperationType.ADD, movie));
		}
	}
}
