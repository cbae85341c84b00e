/*
 * Counts down a shared LongDelay in one-second steps on a background thread. It publishes the
 * remaining milliseconds before each sleep and writes the reduced value back into the LongDelay,
 * so the caller's object also holds the remaining time. Completion calls postCallback with null,
 * and cancellation calls cancelledCallback with the milliseconds left until the computed end time.
 * Each of the three callbacks is optional.
 */
package com.zenrarex.movielibrary.app.task;

import android.os.AsyncTask;

public class DelayTask extends AsyncTask{
	private Callback cancelledCallback;
	private Callback progressUpdateCallback;
	private Callback postCallback;
	private LongDelay delay;
	private long delayEndsAt;
	
	/**
	 * Mutable holder, so the remaining delay can be read or changed through the same object while
	 * the task runs.
	 */
	public static class LongDelay{
		private long delay;
		
		public LongDelay(long delay){
			this.delay = delay;
		}

		public long getDelay() {
			return delay;
		}

		public void setDelay(long delay) {
			this.delay = delay;
		}
	}
	
	public DelayTask(LongDelay delay, Callback postCallback, Callback cancelledCallback, Callback progressUpdateCallback){
		this.delay = delay;
		this.postCallback = postCallback;
		this.cancelledCallback = cancelledCallback;
		this.progressUpdateCallback = progressUpdateCallback;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		try {
			delayEndsAt = System.currentTimeMillis() + delay.getDelay();
			long d;
			// For example, a delay of 2500 publishes 2500, 1500 and 500, then drops to -500 and
			// stops. A zero or negative delay publishes nothing.
			while(delay.getDelay() > 0){
				d = delay.getDelay();
				publishProgress(d);
				Thread.sleep(1000);
				d -= 1000;
				delay.setDelay(d);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Object... vals){
		if(progressUpdateCallback != null){
			this.progressUpdateCallback.call(vals[0]);
		}
	}
	
	@Override
	protected void onCancelled(Object o){
		// Computed from the wall clock and the end time fixed at start, not from the LongDelay.
		Long remainedDelay = this.delayEndsAt - System.currentTimeMillis();
		// send result
		if(this.cancelledCallback != null){
			this.cancelledCallback.call(remainedDelay);
		}
	}
	
	@Override
	protected void onPostExecute(Object o){
		// send result
		if(this.postCallback != null)
			this.postCallback.call(null);
	}
}
