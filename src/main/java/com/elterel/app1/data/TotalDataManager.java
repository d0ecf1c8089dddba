/*
 * Process-wide holder for the channel id, the playlist list and the latest video list, created
 * lazily by getInstance. Callers set the lists, read them back, and search them by title prefix.
 * onDestroy empties everything and drops the instance, so the next getInstance starts fresh.
 */
package com.elterel.app1.data;

import com.dobao.utils.DBLog;
import com.dobao.utils.StringUtils;
import com.elterel.app1.object.PlaylistObject;
import com.elterel.app1.object.VideoObject;

import java.util.ArrayList;
import java.util.Locale;

public class TotalDataManager {
	public static final String TAG = TotalDataManager.class.getSimpleName();
	private String channelId;
	private ArrayList<PlaylistObject> listPlaylistObjects;
	private ArrayList<VideoObject> listLastestVideoObjects;
	private static TotalDataManager totalDataManager;
	/**
	 * Creates the single instance on the first call, and again after onDestroy has cleared it.
	 */
	public static TotalDataManager getInstance() {
		if (totalDataManager == null) {
			totalDataManager = new TotalDataManager();
		}
		return totalDataManager;
	}

	private TotalDataManager() {
	}

	/**
	 * clear() empties the same list objects that were passed to the setters, since they are stored
	 * by reference, so any caller still holding them sees them empty.
	 */
	public void onDestroy() {
		if (listPlaylistObjects != null) {
			listPlaylistObjects.clear();
			listPlaylistObjects = null;
		}
		if (listLastestVideoObjects != null) {
			listLastestVideoObjects.clear();
			listLastestVideoObjects = null;
		}
		channelId = null;
		totalDataManager = null;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public ArrayList<PlaylistObject> getListPlaylistObjects() {
		return listPlaylistObjects;
	}
	public void setListPlaylistObjects(ArrayList<PlaylistObject> listPlaylistObjects) {
		this.listPlaylistObjects = listPlaylistObjects;
	}
	public ArrayList<VideoObject> getListLastestVideoObjects() {
		return listLastestVideoObjects;
	}
	public void setListLastestVideoObjects(
			ArrayList<VideoObject> listLastestVideoObjects) {
		this.listLastestVideoObjects = listLastestVideoObjects;
	}
	/**
	 * Returns a new list, never null, of videos whose title starts with keyword, ignoring case
	 * under Locale.US; for example, "Cat" matches "cats playing" but not "funny cat". No stored
	 * videos, or an empty keyword, give an empty list.
	 */
	public ArrayList<VideoObject> getListVideoObjects(String keyword){
		DBLog.d(TAG, "=============>start search video keyword="+keyword);
		ArrayList<VideoObject> listVideoObjects = new ArrayList<VideoObject>();
		if(listLastestVideoObjects != null && listLastestVideoObjects.size() > 0 && !StringUtils.isStringEmpty(keyword)){
			for(VideoObject mItemObject : listLastestVideoObjects){
				if(mItemObject.getTitle().toLowerCase(Locale.US).startsWith(keyword.toLowerCase(Locale.US))){
					listVideoObjects.add(mItemObject);
				}
			}
		}
		return listVideoObjects;
	}
	/**
	 * Runs the same prefix search over playlists and returns an empty list when the data or the
	 * keyword is missing.
	 */
	public ArrayList<PlaylistObject> getListPlaylistObjects(String keyword){
		DBLog.d(TAG, "=============>start search playlist keyword="+keyword);
		ArrayList<PlaylistObject> listObjects = new ArrayList<PlaylistObject>();
		if(listPlaylistObjects != null && listPlaylistObjects.size() > 0 && !StringUtils.isStringEmpty(keyword)){
			for(PlaylistObject mItemObject : listPlaylistObjects){
				if(mItemObject.getTitle().toLowerCase(Locale.US).startsWith(keyword.toLowerCase(Locale.US))){
					listObjects.add(mItemObject);
				}
			}
		}
		return listObjects;
	}
}
