package com.zenrarex.movielibrary.app.task;

import android.os.AsyncTask;

import com.zenrarex.movielibrary.android.activity.DatabaseTools;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.data.Message;
import com.zenrarex.movielibrary.data.Restore;

public class RestoreTask extends AsyncTask<Object, Integer, Message>{
	private DatabaseTools context;
	private Restore rst;
	private CounterTask counter = null;
	private int id;
	private boolean finished = false;

	public RestoreTask(DatabaseTools context, Restore rst, int id){
		this.context = context;
		this.rst = rst;
		this.id = id;
		this.counter = new CounterTask(context, new CounterTask.ProgessCallback() {
			@Override
			public void onProgress(int id, int progress) {
				RestoreTask.this.onProgressUpdate(progress);
			}
			
			@Override
			public void onCancelled(int id) {
				RestoreTask.this.onProgressUpdate(-1);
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
		this.counter.executeOnExecutor(EverMovieLibraryLogic.instance().executor());
		
		rst.start();
		while(rst.hasNext()){
			rst.next();
		}
		rst.end();
		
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
			// Wraps the ever-growing tick count into 0 to 99, so 305 is shown as 5.
			context.onProgress(id, (values[0]) % 100);
		}else{
			context.onProgress(id, -1);
		}
	}
}
