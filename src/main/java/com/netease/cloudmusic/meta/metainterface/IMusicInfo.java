/*
 * Extends the id, name and simple artist list of ISimpleMusicInfo with full IArtist objects,
 * display texts, a cover and counters. It declares only getters.
 */
package com.netease.cloudmusic.meta.metainterface;

import java.io.Serializable;
import java.util.List;

/**
 * A track with its artists, cover and counters.
 */
public interface IMusicInfo extends ISimpleMusicInfo, Serializable {

    IArtist getArtist();

    List<IArtist> getArtists();

    CharSequence getArtistsName();

    CharSequence getAliasName();

    CharSequence getTransName();

    int getCommentCount();

    String getCoverUrl();

    long getMusicLibraryId();

    boolean isExclusiveSong();
}
