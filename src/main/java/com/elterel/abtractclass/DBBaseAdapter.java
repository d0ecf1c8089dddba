/*
 * Base list adapter over an ArrayList whose subclasses supply the row views. getView picks
 * getAnimatedView or getNormalView by the flag last passed to setListObjects, and the flag starts
 * false. Replacing the list notifies observers so the attached view redraws.
 */
package com.elterel.abtractclass;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class DBBaseAdapter extends BaseAdapter {
	protected Activity mContext;
	protected ArrayList<? extends Object> mListObjects;
	private boolean isAnimation;

	public DBBaseAdapter(Activity mContext, ArrayList<? extends Object> listObjects) {
		this.mContext = mContext;
		this.mListObjects = listObjects;
	}

	public abstract View getNormalView(int position, View convertView, ViewGroup parent);

	public abstract View getAnimatedView(int position, View convertView, ViewGroup parent);

	/**
	 * Shows another list, through getAnimatedView when isAnimation is set.
	 */
	public void setListObjects(ArrayList<? extends Object> listObjects, boolean isAnimation) {
		this.mListObjects = listObjects;
		this.isAnimation = isAnimation;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as zero items.
		return mListObjects != null ? mListObjects.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mListObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is replaced or filtered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isAnimation) {
			return getAnimatedView(position, convertView, parent);
		}
		return getNormalView(position, convertView, parent);
	}
}
