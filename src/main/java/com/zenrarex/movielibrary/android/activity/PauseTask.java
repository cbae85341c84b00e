/*
 * Sleeps two seconds off the UI thread, ignoring interruption, while holding the HomeA passed in;
 * its completion step does nothing.
 */
package com.zenrarex.movielibrary.android.activity;

import android.os.AsyncTask;

class PauseTask extends AsyncTask<Void, Void, Void>{

	final HomeA home;
	
	PauseTask(final HomeA home){
		this.home = home;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(final Void x) {
	}
}
