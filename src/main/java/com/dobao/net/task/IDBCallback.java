/*
 * A single action handed to a method that runs it, such as MainActivity.showAdMob.
 */
package com.dobao.net.task;

public interface IDBCallback {
	public void onAction();
}
