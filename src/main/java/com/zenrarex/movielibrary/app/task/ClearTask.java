package com.zenrarex.movielibrary.app.task;

import android.os.AsyncTask;

import com.zenrarex.movielibrary.android.activity.DatabaseTools;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.data.Clear;
import com.zenrarex.movielibrary.data.Message;

public class ClearTask extends AsyncTask<Object, Integer, Message>{
	private DatabaseTools context;
	private Clear clr;
	private CounterTask counter = null;
	private int id;
	private boolean finished = false;

	public ClearTask(DatabaseTools context, Clear clr, int id){
		this.context = context;
		this.clr = clr;
		this.id = id;
		this.counter = new CounterTask(context, new CounterTask.ProgessCallback() {
			@Override
			public void onProgress(int id, int progress) {
				ClearTask.this.onProgressUpdate(progress);
			}
			
			@Override
			public void onCancelled(int id) {
				ClearTask.this.onProgressUpdate(-1);
			}
		}, -1);
	}
	
	@Override
	protected void onCancelled(){
		finished = true;
		counter.cancel(false);
	}
	
	@Override
	protected void onCancelled(Message msg){
		onCancelled();
	}

	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected Message doInBackground(Object... params) {
		// Starting the counter before clr.start means ticks cover the whole clear loop.
		this.counter.executeOnExecutor(EverMovieLibraryLogic.instance().executor());
		
		clr.start();
		while(clr.hasNext()){
			clr.next();
		}
		clr.end();
		
		return null;
	}
	
	protected void onPostExecute(Message msg){
		finished = true;
		counter.cancel(false);
		context.taskFinished(this.id);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		if(!this.finished){
			// Wraps the growing tick count into 0 to 99, so 120 is shown as 20.
			context.onProgress(id, (values[0]) % 100);
		}else{
			context.onProgress(id, -1);
		}
	}
}
