/*
 * Background countdown that subtracts 100 ms from timeout after each sleep until the value is no
 * longer positive. It then calls onTimeout with timerId on the context. setTimeout can lengthen or
 * shorten the wait while the task runs.
 */
package com.zenrarex.movielibrary.app.task;

import android.os.AsyncTask;

import com.zenrarex.movielibrary.android.activity._Activity;

public class TaskTimeout extends AsyncTask<Void, Void, Void>{
	private static final long TIMEOUT_D = 100;
	private int timerId;
	private long timeout;
	private _Activity context;
	
	public TaskTimeout(_Activity context, int timerId, long timeout){
		this.timerId = timerId;
		this.timeout = timeout;
		setContext(context);
	}
	
	public void setContext(_Activity context){
		this.context = context;
	}

	public void setTimeout(long timeout) {
		synchronized(this){
			this.timeout = timeout;
		}
	}

	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			// For example, a timeout of 250 sleeps three times, going 150, 50, then -50. A value
			// of zero or less skips the loop and times out at once.
			while(timeout > 0){
				Thread.sleep(TIMEOUT_D);
				this.setTimeout(this.timeout - TIMEOUT_D);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void v){
		this.context.onTimeout(timerId);
	}
}
