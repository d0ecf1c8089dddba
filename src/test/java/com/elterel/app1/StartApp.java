/*
 * Starts the app through AppTestBase's startLoaded, finds its playlists grid and prints each
 * cell's title and video count, one line per adapter position.
 */
package com.elterel.app1;

import android.view.View;
import android.widget.GridView;

import org.junit.Test;

/**
 * Starts the app as Android would, against the API stand-in, and prints the playlists screen.
 * Not in the default test run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		GridView grid = grid(startLoaded());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell is built new with no view to reuse.
			View cell = grid.getAdapter().getView(i, null, grid);
			System.out.println(text(cell, R.id.tv_title) + " | " + text(cell, R.id.tv_number_videos));
		}
	}
}
