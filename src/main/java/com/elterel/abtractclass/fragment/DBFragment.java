/*
 * Fragment base that splits view creation in two. onCreateView stores the result of
 * onInflateLayout in mRootView and then calls findView, so findView can look up children through
 * mRootView. The view returned is that same root.
 */
package com.elterel.abtractclass.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that inflates its layout, then looks up its views in mRootView.
 */
public abstract class DBFragment extends Fragment implements IDBFragmentConstants {
	protected View mRootView;

	public abstract View onInflateLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	public abstract void findView();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = onInflateLayout(inflater, container, savedInstanceState);
		findView();
		return mRootView;
	}
}
