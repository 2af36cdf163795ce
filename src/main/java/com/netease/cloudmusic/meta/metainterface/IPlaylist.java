/*
 * A playlist as other code reads it, with its creator as an IProfile. The cover URL, comment count
 * and play count are the only values it lets callers set.
 */
package com.netease.cloudmusic.meta.metainterface;

import java.io.Serializable;

public interface IPlaylist extends Serializable {

    long getId();

    String getName();

    IProfile getCreator();

    String getCoverUrl();

    void setCoverUrl(String coverUrl);

    int getCommentCount();

    void setCommentCount(int commentCount);

    long getPlayCount();

    void setPlayCount(long playCount);

    boolean isHighQuality();

    boolean hasMusicinfos();
}
