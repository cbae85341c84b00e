/*
 * Background ticker that sleeps 25 ms per loop, increments progress, and publishes it on every
 * fifth tick. The callback therefore sees 5, 10, 15 and so on, roughly every 125 ms. It runs until
 * it is cancelled or interrupted, and cancellation reports the constructor's id through
 * onCancelled.
 */
package com.zenrarex.movielibrary.app.task;

import android.os.AsyncTask;

import com.zenrarex.movielibrary.android.activity._Activity;

public class CounterTask extends AsyncTask<Object, Integer, Object>{
	private static final int INDEX = 5;
	
	private int checkTime = 25;
	private int counter = 0;
	private int progress = 0;
	private int id;
	private _Activity act;
	private boolean cancelled = false;
	private ProgessCallback pCallback;

	public CounterTask(_Activity act, ProgessCallback pCallback, int id){
		this.id = id;
		this.pCallback = pCallback;
		this.act = act;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		while(!isCancelled() && !cancelled){
			try {
				Thread.sleep(checkTime);
				progress++;
				// counter cycles through 1, 2, 3, 4, 0, and only the 0 step publishes, so progress
				// is sent once every INDEX ticks.
				counter = (counter + 1) % INDEX;
				if(counter == 0){
					publishProgress(progress);
				}
			} catch (InterruptedException e) {
				break;
			}
		}
		
		return null;
	}
	
	@Override
	protected void onCancelled(Object x){
		onCancelled();
	}
	
	@Override
	protected void onCancelled(){
		// Once cancelled is set, any later onProgressUpdate sends -1 instead of the count.
		cancelled = true;
		pCallback.onCancelled(id);
	}
	
	@Override
	protected void onProgressUpdate(Integer... x){
		if(!cancelled){
			pCallback.onProgress(id, x[0]);
		}else{
			pCallback.onProgress(id, -1);
		}
	}

	public interface ProgessCallback{
		public void onProgress(int id, int progress);
		public void onCancelled(int id);
	}
}
