/*
 * Loads one image for a MovieServiceImageRequest in the background and hands the result to the
 * EverHandler context. The request's path and size are passed to loadImage, and any thrown
 * exception is stored instead of a bitmap. Completion and cancellation both call finish. finish
 * delivers either the bitmap, which may be null, or the stored error, together with the same
 * request.
 */
package com.zenrarex.movielibrary.app.task.online;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.system.handlers.EverHandler;
import com.zenrarex.movielibrary.service.movie.request.MovieServiceImageRequest;

public class TaskServiceImage extends AsyncTask<Object, Integer, Bitmap>{
	private MovieServiceImageRequest params;
	private EverHandler handler;
	private EverMovieLibraryApp app;
	private Exception error;
	
	public TaskServiceImage(_Activity context, MovieServiceImageRequest params, EverMovieLibraryApp app) {
		// The _Activity is stored as an EverHandler, so the activity itself receives onDataLoaded.
		this.handler = context;
		this.params = params;
		this.app = app;
	}
	
	public void setContext(_Activity context){
		this.handler = context;
	}
	
	@Override
	protected void onPreExecute() {
		onProgressUpdate(-1);
	}
	
	@Override
	protected void onCancelled(){
		finish(null);
	}
	
	@Override
	protected void onCancelled(Bitmap bmp){
		onCancelled();
	}
	
	@Override
	protected void onPostExecute(Bitmap bmp){
		finish(bmp);
	}
	
	private void finish(Bitmap bmp){
		// On cancellation finish receives null, so the handler gets a null bitmap unless an error
		// had already been stored.
		if(error == null){
			handler.onDataLoaded(params, bmp, false);
		}else{
			handler.onDataLoaded(params, error, false);
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... vals) {
	}

	@Override
	protected Bitmap doInBackground(Object... _params) {
		Bitmap bitmap = null;
		try{
			bitmap = this.app.logic().loadImage(this.params.getPath(), this.params.getSize());
		}catch(Exception e){
			error = e;
		}
		return bitmap;
	}
}
