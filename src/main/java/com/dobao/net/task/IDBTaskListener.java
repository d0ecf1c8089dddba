/*
 * The three steps DBTask calls in order: before, in the background, after.
 */
package com.dobao.net.task;

public interface IDBTaskListener {
	public void onPreExcute();

	public void onDoInBackground();

	public void onPostExcute();
}
