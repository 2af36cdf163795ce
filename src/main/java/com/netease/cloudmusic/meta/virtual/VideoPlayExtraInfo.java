/*
 * Carries the context of where a video play started (source name, tab, category, search keyword,
 * previous item, list position, related track) alongside the video request. Most setters return
 * this so callers can chain them after the constructor. setFlowPathTabName, setKeyword,
 * setSearchAutoPlay and setSourceName return void and end a chain. setTrackInfo fills several
 * fields at once from a UserTrack.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.UserTrack;

import java.io.Serializable;

public class VideoPlayExtraInfo implements Serializable {
    private static final long serialVersionUID = 5209875768041294247L;

    private long categoryId;
    private String flowPathTabName;
    /**
     * Stored by setIdsFromCurPos and read back by getPlayIdsFromCurPos.
     */
    private String ids;
    private boolean isAd;
    private boolean isFromAutoPlay;
    private boolean isFromMainPageVideoTab;
    private boolean isFromTrack;
    private boolean isFromVideoCategoryTab;
    private boolean isSearchAutoPlay;
    private String keyword;
    private String prevId;
    private boolean prevIsMv;
    private long relatedTrackId;
    private String resource;
    private String resourceId;
    private String sourceName;
    /**
     * -1 marks that no list position was given. Any value set through setPosition replaces it.
     */
    private int position = -1;
    private long trackCreatorId;

    public VideoPlayExtraInfo(String sourceName) {
        this.sourceName = sourceName;
    }

    public long getCategoryId() {
        return this.categoryId;
    }

    public String getFlowPathTabName() {
        return this.flowPathTabName;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public String getPlayIdsFromCurPos() {
        return this.ids;
    }

    public int getPosition() {
        return this.position;
    }

    public String getPrevId() {
        return this.prevId;
    }

    public long getRelatedTrackId() {
        return this.relatedTrackId;
    }

    public String getResource() {
        return this.resource;
    }

    public String getResourceId() {
        return this.resourceId;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public long getTrackCreatorId() {
        return this.trackCreatorId;
    }

    public boolean isAd() {
        return this.isAd;
    }

    public boolean isFromAutoPlay() {
        return this.isFromAutoPlay;
    }

    public boolean isFromMainPageVideoTab() {
        return this.isFromMainPageVideoTab;
    }

    public boolean isFromTrack() {
        return this.isFromTrack;
    }

    public boolean isFromVideoCategoryTab() {
        return this.isFromVideoCategoryTab;
    }

    public boolean isPrevIsMv() {
        return this.prevIsMv;
    }

    public boolean isSearchAutoPlay() {
        return this.isSearchAutoPlay;
    }

    public VideoPlayExtraInfo setCategoryId(long categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public void setFlowPathTabName(String flowPathTabName) {
        this.flowPathTabName = flowPathTabName;
    }

    public VideoPlayExtraInfo setFromAutoPlay(boolean isFromAutoPlay) {
        this.isFromAutoPlay = isFromAutoPlay;
        return this;
    }

    public VideoPlayExtraInfo setFromMainPageVideoTab(boolean isFromMainPageVideoTab) {
        this.isFromMainPageVideoTab = isFromMainPageVideoTab;
        return this;
    }

    public VideoPlayExtraInfo setFromVideoCategoryTab(boolean isFromVideoCategoryTab) {
        this.isFromVideoCategoryTab = isFromVideoCategoryTab;
        return this;
    }

    public VideoPlayExtraInfo setIdsFromCurPos(String ids) {
        this.ids = ids;
        return this;
    }

    public VideoPlayExtraInfo setIsAd(boolean isAd) {
        this.isAd = isAd;
        return this;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public VideoPlayExtraInfo setPosition(int position) {
        this.position = position;
        return this;
    }

    public VideoPlayExtraInfo setPrevId(String prevId) {
        this.prevId = prevId;
        return this;
    }

    public VideoPlayExtraInfo setPrevIsMv(boolean prevIsMv) {
        this.prevIsMv = prevIsMv;
        return this;
    }

    public VideoPlayExtraInfo setResource(String resource) {
        this.resource = resource;
        return this;
    }

    public VideoPlayExtraInfo setResourceId(String resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public void setSearchAutoPlay(boolean searchAutoPlay) {
        this.isSearchAutoPlay = searchAutoPlay;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * A null track leaves every field as it was. Otherwise it overwrites resource with "event" and
     * resourceId with the track id as decimal text, so a setResource or setResourceId call made
     * earlier is lost, while one made afterwards wins. For example, track id 42 gives resourceId
     * "42". isFromTrack has no other setter and becomes true only here.
     */
    public VideoPlayExtraInfo setTrackInfo(UserTrack userTrack) {
        if (userTrack == null) {
            return this;
        }
        this.relatedTrackId = userTrack.getId();
        this.trackCreatorId = userTrack.getUserId();
        this.resource = "event";
        this.resourceId = this.relatedTrackId + "";
        this.isFromTrack = true;
        return this;
    }
}
