package com.netease.cloudmusic.meta.recentplay;

/**
 * An entry of the recently played lists: a name, a line under it, a cover and when it was played.
 */
public abstract class MyRecentAbsData {

    private final String recentName;
    private final String description;
    private final String imageUrl;
    private final long date;

    public MyRecentAbsData(String recentName, String description, String imageUrl, long date) {
        this.recentName = recentName;
        this.description = description;
        this.imageUrl = imageUrl;
        this.date = date;
    }

    public String getRecentName() {
        return recentName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
