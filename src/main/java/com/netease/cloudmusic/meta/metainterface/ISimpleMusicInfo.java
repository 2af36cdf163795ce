package com.netease.cloudmusic.meta.metainterface;

import com.netease.cloudmusic.meta.SimpleArtist;

import java.util.List;

/**
 * The least a track carries: its id, its name and its artists.
 */
public interface ISimpleMusicInfo {

    long getId();

    CharSequence getName();

    List<SimpleArtist> getSimpleArtists();
}
