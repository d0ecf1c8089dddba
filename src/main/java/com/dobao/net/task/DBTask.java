/*
 * Adapts an IDBTaskListener to AsyncTask. onPreExcute and onPostExcute run on the UI thread,
 * around onDoInBackground on a worker, so fields the listener sets in the background step reach
 * the post step. A cancelled task skips the post step.
 */
package com.dobao.net.task;

import android.os.AsyncTask;

/**
 * Runs a listener's work on a background thread, with its pre and post steps on the UI thread.
 */
public class DBTask extends AsyncTask<Void, Void, Void> {
	private IDBTaskListener mListener;

	public DBTask(IDBTaskListener mListener) {
		this.mListener = mListener;
	}

	@Override
	protected void onPreExecute() {
		mListener.onPreExcute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		mListener.onDoInBackground();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		mListener.onPostExcute();
	}
}
