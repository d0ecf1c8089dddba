/*
 * Binds video objects to list rows that show the title, view count, relative upload time, a mm:ss
 * duration and a thumbnail, and supports searching by title. getNormalView inflates a row or
 * reuses one through a tag-held ViewHolder, then fills it from the base class list.
 * getStringTimeAgo turns an age in seconds into a short phrase. The filter asks the shared
 * TotalDataManager for videos whose titles start with the typed text, stores them in resultList,
 * and publishResults hands that list back to the base adapter.
 */
package com.elterel.app1.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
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
import com.elterel.app1.constanst.IYoutubePlaylistConstants;
import com.elterel.app1.data.TotalDataManager;
import com.elterel.app1.object.VideoObject;

import java.util.ArrayList;
import java.util.Date;

public class LastestVideoAdapter extends DBBaseAdapter implements
		IYoutubePlaylistConstants, Filterable {
	public static final String TAG = LastestVideoAdapter.class.getSimpleName();
	/**
	 * Holds the latest search result; performFiltering writes it and publishResults reads it,
	 * passing this field rather than results.values to the base adapter.
	 */
	protected ArrayList<VideoObject> resultList;
	private ImageFetcher mImageFetcher;
	/**
	 * Reference time, taken once at construction; every row's age is measured against it, so ages
	 * do not advance while this adapter lives.
	 */
	private Date mCurrentDate;

	public LastestVideoAdapter(Activity mContext,
							   ArrayList<? extends Object> listObjects, ImageFetcher mImageFetcher) {
		super(mContext, listObjects);
		this.mImageFetcher = mImageFetcher;
		mCurrentDate = new Date();
	}

	@Override
	public View getAnimatedView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public View getNormalView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A new row stores its ViewHolder as the view tag, so a recycled row reuses the child
		// views already found instead of searching for them again.
		if (convertView == null) {
			mHolder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_lastest_video, null);
			convertView.setTag(mHolder);
			mHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_title);
			mHolder.mTvNumberViews = (TextView) convertView
					.findViewById(R.id.tv_numberviews);
			mHolder.mTvDate = (TextView) convertView.findViewById(R.id.tv_date);
			mHolder.mTvDuration = (TextView) convertView
					.findViewById(R.id.tv_duration);
			mHolder.mImgThumb = (ImageView) convertView
					.findViewById(R.id.img_thumb);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		VideoObject mVideoObject = (VideoObject) mListObjects.get(position);
		mHolder.mTvName.setText(mVideoObject.getTitle());
		mHolder.mTvNumberViews.setText(String.format(
				mContext.getString(R.string.format_views),
				String.valueOf(mVideoObject.getViewCount())));
		Date mDate = mVideoObject.getTimeUpdate();
		if (mDate != null) {
			mHolder.mTvDate.setVisibility(View.VISIBLE);
			// Age in whole seconds; a date later than mCurrentDate gives a negative value, which
			// getStringTimeAgo reports as "Just now".
			long deltaSecond = (mCurrentDate.getTime() - mDate.getTime()) / 1000;
			String timeAgo = getStringTimeAgo(deltaSecond);
			mHolder.mTvDate.setText(timeAgo);
		} else {
			mHolder.mTvDate.setVisibility(View.GONE);
		}
		long duration = mVideoObject.getDuration();
		String mStrDuration = "00:00";
		// A zero or negative duration keeps "00:00". Minutes are not folded into hours: 125 s
		// gives "02:05" and 3725 s gives "62:05".
		if (duration > 0) {
			String mStrMinute = String.valueOf(duration / 60);
			if (mStrMinute.length() == 1) {
				mStrMinute = "0" + mStrMinute;
			}
			String mStrSeconds = String.valueOf(duration % 60);
			if (mStrSeconds.length() == 1) {
				mStrSeconds = "0" + mStrSeconds;
			}
			mStrDuration = mStrMinute + ":" + mStrSeconds;
		}
		mHolder.mTvDuration.setText(mStrDuration);
		String urlPhoto = mVideoObject.getLinkThumb();
		// With no thumbnail URL the ImageView is emptied, so a recycled row shows no image of
		// another video, nor one still loading for it.
		if (!StringUtils.isStringEmpty(urlPhoto)) {
			mImageFetcher.loadImageNoDisplayDefault(urlPhoto, mHolder.mImgThumb);
		} else {
			mHolder.mImgThumb.setTag(null);
			mHolder.mImgThumb.setImageDrawable(null);
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView mTvName, mTvNumberViews, mTvDate, mTvDuration;
		public ImageView mImgThumb;
	}

	/**
	 * Maps an age in seconds to a phrase by checking bands from smallest to largest, with counts
	 * rounded down. For example, 7200 s is 120.0 minutes, which is past the "A hour ago" band, so
	 * floor(120/60) gives "2 hours ago". 100 days is 144000 minutes, which falls in the month
	 * band, so floor(144000/43200) gives "3 months ago".
	 */
	public static String getStringTimeAgo(long second) {
		double minutes = second / 60.0f;
		double mValue = 0;
		String result = "Unknown";
		if (second < 5) {
			result = "Just now";
		} else if (second < 60) {
			result = String.valueOf(second) + " seconds ago";
		} else {
			// Ages from 60 to 119 s read as a single minute; from 120 s on, the whole minute count
			// is shown.
			if (second < 120) {
				result = "A minute ago";
			} else {
				if (minutes < 60) {
					result = String.valueOf((int) minutes) + " minutes ago";
				} else {
					if (minutes < 120) {
						result = "A hour ago";
					} else {
						if (minutes < (24 * 60)) {
							mValue = Math.floor(minutes / 60);
							result = String.valueOf((int) mValue) + " hours ago";
						} else {
							if (minutes < (24 * 60 * 2)) {
								result = "Yesterday";
							} else {
								if (minutes < (24 * 60 * 7)) {
									mValue = Math.floor(minutes / (24 * 60));
									result = String.valueOf((int) mValue)
											+ " days ago";
								} else {
									if (minutes < (24 * 60 * 7 * 2)) {
										result = "Last week";
									} else {
										if (minutes < (24 * 60 * 31)) {
											mValue = Math.floor(minutes / (7 * 24 * 60));
											result = String.valueOf((int) mValue)
													+ " weeks ago";
										} else {
											if (minutes < (24 * 60 * 61)) {
												result = "Last Month";
											} else {
												if (minutes < 525960) {
													mValue = Math.floor(minutes / (30 * 24 * 60));
													result = String.valueOf((int) mValue)
															+ " months ago";
												} else {
													if (minutes < 1052640) {
														result = "Last year";
													} else {
														if (minutes >= 1052640) {
															mValue = Math.floor(minutes / (365 * 24 * 60));
															result = String.valueOf((int) mValue)
																	+ " years ago";
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public Filter getFilter() {
		// A new Filter is built on each call, and it reads and writes this adapter's resultList
		// field.
		Filter filter = new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				if (constraint != null) {
					String data = constraint.toString();
					if (!StringUtils.isStringEmpty(data)) {
						resultList = TotalDataManager.getInstance()
								.getListVideoObjects(data);
						if (resultList != null) {
							filterResults.values = resultList;
							filterResults.count = resultList.size();
						}
					}
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if (results != null) {
					setListObjects(resultList, false);
				}
			}
		};
		return filter;
	}
}
