package com.netease.cloudmusic.ui;

/**
 * The play-all control of album and playlist pages; the kinds of data it plays all of.
 */
public final class PlAlPlayAllButton {
    private PlAlPlayAllButton() {
    }

    /** An album whose songs can be played all at once. */
    public interface IAlumPlayAllData {
        int getTotalCount();

        boolean isSub();

        boolean isValid();
    }

    /** A playlist whose songs can be played all at once. */
    public interface IPlaylistPlayAllData {
        long getBookedCount();

        boolean isPrivacyPlaylist();

        int getMusicCount();

        int getTotalCount();

        boolean isMyCreatePl();

        boolean isMySubPl();
    }
}
