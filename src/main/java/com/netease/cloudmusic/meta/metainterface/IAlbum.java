/*
 * An album as other code reads it: id, names, artists, cover and counters. The cover URL and the
 * comment and subscriber counts are the only values it lets callers set.
 */
package com.netease.cloudmusic.meta.metainterface;

import java.io.Serializable;
import java.util.List;

public interface IAlbum extends Serializable {

    long getId();

    String getName();

    String getTransName();

    IArtist getArtist();

    List<IArtist> getArtists();

    String getArtistsName();

    String getCoverUrl();

    void setCoverUrl(String coverUrl);

    int getCommentCount();

    void setCommentCount(int count);

    int getSubCount();

    void setSubCount(int count);

    boolean hasMusicinfos();
}
