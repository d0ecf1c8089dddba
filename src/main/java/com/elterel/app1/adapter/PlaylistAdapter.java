/*
 * Builds grid cells for PlaylistObject items and starts a thumbnail download through the given
 * ImageFetcher for each bound cell. Its Filter asks TotalDataManager for matching playlists and
 * swaps them in as the adapter's list. An empty query gives no result and leaves the list as it
 * is. The filter passes false, which keeps cells on getNormalView.
 */
package com.elterel.app1.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dobao.bitmap.ImageFetcher;
import com.dobao.utils.StringUtils;
import com.elterel.abtractclass.DBBaseAdapter;
import com.elterel.app1.R;
import com.elterel.app1.data.TotalDataManager;
import com.elterel.app1.object.PlaylistObject;

import java.util.ArrayList;

/**
 * Grid cells of playlists: title, number of videos and thumbnail.
 */
public class PlaylistAdapter extends DBBaseAdapter implements Filterable {
	private ImageFetcher mImageFetcher;

	public PlaylistAdapter(Activity mContext, ArrayList<? extends Object> listObjects,
			ImageFetcher mImageFetcher) {
		super(mContext, listObjects);
		this.mImageFetcher = mImageFetcher;
	}

	@Override
	public View getAnimatedView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public View getNormalView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false because the AdapterView adds the returned cell itself; parent
			// only supplies layout params.
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_playlist, parent,
					false);
		}
		PlaylistObject mPlaylistObject = (PlaylistObject) mListObjects.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(mPlaylistObject.getTitle());
		((TextView) convertView.findViewById(R.id.tv_number_videos)).setText(mContext
				.getString(R.string.format_videos, mPlaylistObject.getNumberVideos()));
		ImageView mImgThumb = (ImageView) convertView.findViewById(R.id.img_thumb);
		// A reused cell may hold an old thumbnail and a pending fetch. Setting the tag to the new
		// URL, or to null, makes any earlier result fail the tag check. With no link the old image
		// is cleared here, since the fetcher never clears it.
		if (!StringUtils.isStringEmpty(mPlaylistObject.getLinkThumb())) {
			mImageFetcher.loadImageNoDisplayDefault(mPlaylistObject.getLinkThumb(), mImgThumb);
		} else {
			mImgThumb.setTag(null);
			mImgThumb.setImageDrawable(null);
		}
		return convertView;
	}

	/**
	 * Filters by case-insensitive title prefix over TotalDataManager's playlists.
	 */
	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults mResults = new FilterResults();
				// performFiltering runs on the Filter's worker thread; a null or empty constraint
				// leaves values null and count 0.
				if (constraint != null && !StringUtils.isStringEmpty(constraint.toString())) {
					ArrayList<PlaylistObject> mListObjects = TotalDataManager.getInstance()
							.getListPlaylistObjects(constraint.toString());
					mResults.values = mListObjects;
					mResults.count = mListObjects.size();
				}
				return mResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// publishResults runs on the UI thread; null values, as from an empty query, keep
				// the current list.
				if (results.values != null) {
					setListObjects((ArrayList<?>) results.values, false);
				}
			}
		};
	}
}
