/*
 * One video's title, thumbnail link (null when the answer has none), publish time, duration and
 * view count, all fixed at construction.
 */
package com.elterel.app1.object;

import java.util.Date;

public class VideoObject {
	private String title;
	private String linkThumb;
	private Date timeUpdate;
	// In seconds.
	private long duration;
	/**
	 * 0 when the answer carries no viewCount.
	 */
	private long viewCount;

	public VideoObject(String title, String linkThumb, Date timeUpdate, long duration,
			long viewCount) {
		this.title = title;
		this.linkThumb = linkThumb;
		this.timeUpdate = timeUpdate;
		this.duration = duration;
		this.viewCount = viewCount;
	}

	public String getTitle() {
		return title;
	}

	public String getLinkThumb() {
		return linkThumb;
	}

	public Date getTimeUpdate() {
		return timeUpdate;
	}

	public long getDuration() {
		return duration;
	}

	public long getViewCount() {
		return viewCount;
	}
}
