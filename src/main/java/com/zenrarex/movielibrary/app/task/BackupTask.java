/*
 * Runs a backup on a background thread by calling start on the Backup, then next until hasNext is
 * false, then end. Meanwhile a CounterTask on the shared executor produces ticks that stand in for
 * progress. The ticks come back through the anonymous callback into onProgressUpdate, which passes
 * them to DatabaseTools modulo 100, or passes -1 once finished is set. Completion and cancellation
 * both set finished and stop the counter, but only completion reports taskFinished.
 */
package com.zenrarex.movielibrary.app.task;

import android.os.AsyncTask;

import com.zenrarex.movielibrary.android.activity.DatabaseTools;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.data.Backup;
import com.zenrarex.movielibrary.data.Message;

public class BackupTask extends AsyncTask<Object, Integer, Message>{
	private DatabaseTools context;
	private Backup bkp;
	private CounterTask counter = null;
	private int id;
	private boolean finished = false;

	public BackupTask(DatabaseTools context, Backup bkp, int id){
		this.context = context;
		this.bkp = bkp;
		this.id = id;
		this.counter = new CounterTask(context, new CounterTask.ProgessCallback() {
			@Override
			public void onProgress(int id, int progress) {
				BackupTask.this.onProgressUpdate(progress);
			}
			
			@Override
			public void onCancelled(int id) {
				BackupTask.this.onProgressUpdate(-1);
			}
		}, this.id);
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
		// The counter starts before the backup loop so that ticks arrive while the work runs. It
		// keeps ticking until onPostExecute or onCancelled cancels it.
		this.counter.executeOnExecutor(EverMovieLibraryLogic.instance().executor());
		
		bkp.start();
		while(bkp.hasNext()){
			bkp.next();
		}
		bkp.end();
		
		return null;
	}
	
	protected void onPostExecute(Message msg){
		finished = true;
		counter.cancel(false);
		context.taskFinished(id);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		if(!this.finished){
			// Counter values keep growing, so % 100 wraps them: a tick of 235 is shown as 35.
			context.onProgress(id, (values[0]) % 100);
		}else{
			context.onProgress(id, -1);
		}
	}
}
