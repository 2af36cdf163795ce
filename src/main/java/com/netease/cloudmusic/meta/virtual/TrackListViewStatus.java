/*
 * Paging and request state for a track feed list, extending ListViewStatus. It keeps a location,
 * cursors for several recommendation sections, an ad position counter, a cache flag and an effect
 * flag. clearState returns all of these to their starting values for a fresh load, and takes
 * needEffect from preferences rather than from the constructor. isFirstTimeLoad relies on the
 * inherited time cursor being 0 or less.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.PageValue;
import com.netease.cloudmusic.meta.Video;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.PreferenceUtils;

public class TrackListViewStatus extends ListViewStatus {
    /**
     * Double.MIN_VALUE is the smallest positive double, used here to mean no location. A real 0.0
     * coordinate therefore counts as valid in isLocationValid.
     */
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    public boolean needUrl = true;
    /**
     * The default quality is computed again in clearState, so it follows the current default after
     * each reset.
     */
    public int resolution = Video.getProperVideoQualityDefault();
    /**
     * The event id and event user id are not reset by clearState.
     */
    private long mEventId;
    private long mEventUserId;
    private int mAdCurPosition;
    //活动频道的截止标准
    private long rcmdActivityTime;
    //单列频道的截止标准
    private long rcmdUserTime;
    //个性化单列推荐的游标
    private long rcmdSingleHighQualityUserTime;
    //您可能感兴趣的人截止时间
    private long rcmdYouKnowPersonTime;
    private boolean loadFromCache;// 记录当前列表内容是否来自本地缓存

    private boolean hasLoadMoreItem;

    private boolean needEffect = true;

    public TrackListViewStatus(long time, int listCount, PageValue hasMore, boolean needEffect) {
        super(time, listCount, false);
        this.needEffect = needEffect;
        // Passes false to the parent, then replaces the inherited hasMore with the given
        // PageValue.
        this.hasMore = hasMore;
    }

    public TrackListViewStatus(long time, int listCount, boolean hasMore, boolean needEffect) {
        super(time, listCount, hasMore);
        this.needEffect = needEffect;
    }

    @Override
    public void clearState() {
        super.clearState();
        this.rcmdActivityTime = 0;
        this.rcmdUserTime = 0;
        rcmdSingleHighQualityUserTime = 0;
        rcmdYouKnowPersonTime = 0;
        this.loadFromCache = false;
        mAdCurPosition = 0;
        latitude = Double.MIN_VALUE;
        longitude = Double.MIN_VALUE;
        this.needUrl = true;
        this.resolution = Video.getProperVideoQualityDefault();
        // After a reset the flag comes from the stored preference, not from the value passed to
        // the constructor.
        needEffect = PreferenceUtils.needMLogLastEffect();
        hasLoadMoreItem = false;
    }

    /**
     * Pre-increments, so the first call after construction or clearState returns 1, then 2, and so
     * on.
     */
    public int getAdPosAndInc() {
        return ++mAdCurPosition;
    }


    public long getEventId() {
        return mEventId;
    }

    public long getEventUserId() {
        return mEventUserId;
    }

    /**
     * Maps device network code 1 to 2, code 2 to 1, and every other code to 0.
     */
    public int getNetworkStateParam() {
        int networkTypeCode = DeviceInfoUtils.getNetworkTypeCode();
        if (networkTypeCode == 1) {
            return 2;
        } else if (networkTypeCode == 2) {
            return 1;
        }
        return 0;
    }

    public long getRcmdActivityTime() {
        return rcmdActivityTime;
    }

    public long getRcmdSingleHighQualityUserTime() {
        return rcmdSingleHighQualityUserTime;
    }

    public long getRcmdUserTime() {
        return rcmdUserTime;
    }

    public long getRcmdYouKnowPersonTime() {
        return rcmdYouKnowPersonTime;
    }

    public double getlat() {
        return latitude;
    }

    public double getlon() {
        return longitude;
    }

    public boolean hasLoadMoreItem() {
        return hasLoadMoreItem;
    }

    public boolean isFirstTimeLoad() {
        return time <= 0;
    }

    public boolean isLoadFromCache() {
        return loadFromCache;
    }

    public boolean isLocationValid() {
        return latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE;
    }

    public boolean isNeedEffect() {
        return needEffect;
    }

    public void setEventId(long mEventId) {
        this.mEventId = mEventId;
    }

    public void setEventUserId(long mEventUserId) {
        this.mEventUserId = mEventUserId;
    }

    public void setHasLoadMoreItem(boolean hasLoadMoreItem) {
        this.hasLoadMoreItem = hasLoadMoreItem;
    }

    public void setLoadFromCache(boolean b) {
        loadFromCache = b;
    }

    public void setRcmdActivityTime(long time) {
        this.rcmdActivityTime = time;
    }

    public void setRcmdSingleHighQualityUserTime(long cursor) {
        this.rcmdSingleHighQualityUserTime = cursor;
    }

    public void setRcmdUserTime(long time) {
        this.rcmdUserTime = time;
    }

    public void setRcmdYouKnowPersonTime(long time) {
        this.rcmdYouKnowPersonTime = time;
    }

    /**
     * Expects [latitude, longitude]. A null array, or one with fewer than two values, leaves the
     * stored location unchanged.
     */
    public void updateLocation(double[] location) {
        if (location != null && location.length >= 2) {
            latitude = location[0];
            longitude = location[1];
        }
    }
}
