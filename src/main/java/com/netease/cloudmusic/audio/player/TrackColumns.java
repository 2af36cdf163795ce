/*
 * Holds track data split into columns, with one array each for names, artists, albums, covers,
 * flags, durations and URLs. Arrays are stored and returned as given, with no copying, so every
 * holder shares the same arrays.
 */
package com.netease.cloudmusic.audio.player;

public final class TrackColumns {
    private final String[] names;
    private final String[] artists;
    private final String[] albums;
    private final String[] covers;
    private final Boolean[] flags;
    private final Long[] durations;
    private final String[] urls;

    /**
     * Nothing here checks that the arrays are non-null or of equal length. Readers that match
     * entries by index must ensure this themselves.
     */
    public TrackColumns(String[] names, String[] artists, String[] albums, String[] covers, Boolean[] flags, Long[] durations, String[] urls) {
        this.names = names;
        this.artists = artists;
        this.albums = albums;
        this.covers = covers;
        this.flags = flags;
        this.durations = durations;
        this.urls = urls;
    }

    public final String[] getNames() {
        return this.names;
    }

    public final String[] getAlbums() {
        return this.albums;
    }

    public final String[] getUrls() {
        return this.urls;
    }

    public final Long[] getDurations() {
        return this.durations;
    }

    public final String[] getArtists() {
        return this.artists;
    }
}
