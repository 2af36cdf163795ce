/*
 * Lets a podcast item report whether it is currently checked.
 */
package com.netease.cloudmusic.tv.podcast.detail;

public interface PodcastSelectable {

    public boolean isChecked();
}
