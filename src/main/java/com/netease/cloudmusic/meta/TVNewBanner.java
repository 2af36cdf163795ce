/*
 * Describes a TV banner: image URLs, a target URL, a resource type and id, titles and an optional
 * TVVideo with its size. TYPE lists the resource type strings, and getTypeSet collects all ten
 * into a set so callers can test whether a banner's resourceType is one of them. Both classes
 * implement INoProguard.
 */
package com.netease.cloudmusic.meta;

import com.netease.cloudmusic.INoProguard;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TVNewBanner implements Serializable, INoProguard {

    private static final long serialVersionUID = -3770176904978301689L;
    private String bannerId;
    private int position;
    private String picUrl;
    private String targetUrl;
    private String jumpPicUrl;
    /**
     * TYPE also defines ARTIST, ATMOSPHERE, ALBUM and ROUTER beyond the six listed here.
     */
    private String resourceType; //SONG-歌曲 MV-mv PLAYLIST 歌单 MLOG-mlog ACTIVITY-活动 H5-h5页面
    private String resourceId;
    private String title;
    private String subtitle;
    private TVVideo video;

    /**
     * Builds a new set on every call from the ten TYPE constants, so a caller that changes the
     * returned set does not affect later calls. Matching is exact and case-sensitive: "song" would
     * not match SONG.
     */
    public static Set<String> getTypeSet() {
        String[] types = new String[]{
                TYPE.SONG,
                TYPE.MV,
                TYPE.PLAYLIST,
                TYPE.MLOG,
                TYPE.ACTIVITY,
                TYPE.H5,
                TYPE.ARTIST,
                TYPE.ATMOSPHERE,
                TYPE.ALBUM,
                TYPE.ROUTER,
        };
        // Arrays.asList only wraps the array; the HashSet copies its elements, and any duplicate
        // constants would collapse to one entry.
        return new HashSet<>(Arrays.asList(types));
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getJumpPicUrl() {
        return jumpPicUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getPosition() {
        return position;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public TVVideo getVideo() {
        return video;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setJumpPicUrl(String jumpPicUrl) {
        this.jumpPicUrl = jumpPicUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo(TVVideo video) {
        this.video = video;
    }

    /**
     * Width and height are plain ints with no checks, so 0 stays possible when they are never set.
     */
    public static class TVVideo implements Serializable, INoProguard {

        private static final long serialVersionUID = -6592226819244312024L;

        private String videoId;
        private int width;
        private int height;

        public int getHeight() {
            return height;
        }

        public String getVideoId() {
            return videoId;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public void setWidth(int width) {
            this.width = width;
        }

    }

    /**
     * Fields in an interface are implicitly public static final; each value equals its constant's
     * name.
     */
    public interface TYPE {
        String SONG = "SONG";
        String MV = "MV";
        String PLAYLIST = "PLAYLIST";
        String MLOG = "MLOG";
        String ACTIVITY = "ACTIVITY";
        String H5 = "H5";
        String ARTIST = "ARTIST";
        String ATMOSPHERE = "ATMOSPHERE";
        String ALBUM = "ALBUM";
        String ROUTER = "ROUTER";
    }
}
