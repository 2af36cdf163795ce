/*
 * Holds a serializable request for reporting resource exposures: the outer object carries a
 * resource id, its position and the exposure records as one string, while the nested
 * ExposureRecord describes a single exposure by count, time, position and type. No code in this
 * class turns ExposureRecord objects into the exposureRecords string or parses that string back,
 * so the two are linked only by whoever fills them in.
 */
package com.netease.cloudmusic.meta;

import java.io.Serializable;

public class ResExposureReq implements Serializable {

	private static final long serialVersionUID = -406335148584459260L;

	/**
	 * Stored as a plain string, not a list of ExposureRecord; the setter keeps whatever text it is
	 * given without validation.
	 */
	private String exposureRecords;
	private String resourceId;
	private String resourcePosition;

	public String getExposureRecords() {
		return exposureRecords;
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getResourcePosition() {
		return resourcePosition;
	}

	public void setExposureRecords(String exposureRecords) {
		this.exposureRecords = exposureRecords;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public void setResourcePosition(String resourcePosition) {
		this.resourcePosition = resourcePosition;
	}

	/**
	 * Static nested class, so it can be built and serialized without an outer ResExposureReq
	 * instance.
	 */
	public static class ExposureRecord implements Serializable{
		private static final long serialVersionUID = -6764449750450840183L;
		
		/**
		 * The RES_TYPE_* and RES_POS_* values are plain strings; the setters accept any string, so
		 * nothing here enforces that a record uses one of them.
		 */
		public static final String RES_TYPE_PLAY_MANY_TIMES = "playManyTimes";
		public static final String RES_TYPE_ALBUM_NEARBY = "albumNearbyProduct";
		public static final String RES_TYPE_ALBUM_GAME = "albumGame";
		public static final String RES_TYPE_ALBUM_SALE = "albumSale";
		public static final String RES_POS_PLAYLIST = "playlist";
		public static final String RES_POS_DAILY = "daily";
		public static final String RES_POS_PLAYER_SONG = "songplay";
		public static final String RES_POS_ALBUM = "album";

		/**
		 * exposureNum is an int and exposureTime a long; no unit or range is fixed by this class.
		 */
		private int exposureNum;
		private long exposureTime;
		private String resourcePosition;//RES_POS_*
		private String resourceType;//RES_TYPE_*

		public int getExposureNum() {
			return exposureNum;
		}

		public long getExposureTime() {
			return exposureTime;
		}

		public String getResourcePosition() {
			return resourcePosition;
		}

		public String getResourceType() {
			return resourceType;
		}

		public void setExposureNum(int exposureNum) {
			this.exposureNum = exposureNum;
		}

		public void setExposureTime(long exposureTime) {
			this.exposureTime = exposureTime;
		}

		public void setResourcePosition(String resourcePosition) {
			this.resourcePosition = resourcePosition;
		}

		public void setResourceType(String resourceType) {
			this.resourceType = resourceType;
		}
	}
}
