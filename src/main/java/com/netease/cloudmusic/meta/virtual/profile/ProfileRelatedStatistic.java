/*
 * Collects counters and a topic list for a user profile. Most setters ignore zero or negative
 * values, so such a call leaves the field at its previous value, which starts at 0. Only
 * setCommentCount and setSubjectList assign their argument unconditionally.
 */
package com.netease.cloudmusic.meta.virtual.profile;

import java.util.List;

public class ProfileRelatedStatistic {
    private int createPlaylistCount;
    private int subjectCommentedCount;
    private int commentCount;
    private int playlistSubCount;
    private int allCounts;
    private long listenedSongCount;
    private int bookPlaylistCount;
    private List<ProfileTopicWrapper> mTopicWrappers;

    public int getCreatePlaylistCount() {
        return createPlaylistCount;
    }

    public int getSubjectCommentedCount() {
        return subjectCommentedCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getPlaylistSubCount() {
        return playlistSubCount;
    }

    public int getAllCounts() {
        return allCounts;
    }

    public long getListenedSongCount() {
        return listenedSongCount;
    }

    public int getBookPlaylistCount() {
        return bookPlaylistCount;
    }

    /**
     * Returns the stored list reference itself, which is null until setSubjectList is called.
     */
    public List<ProfileTopicWrapper> getSubjectList() {
        return mTopicWrappers;
    }

    public void setAllCounts(int allCounts) {
        // Example: setAllCounts(5) followed by setAllCounts(-1) leaves 5. Once this field is
        // positive, this setter can never bring it back to 0.
        if (allCounts > 0) {
            this.allCounts = allCounts;
        }
    }

    public void setBookPlaylistCount(int bookPlaylistCount) {
        if (bookPlaylistCount > 0) {
            this.bookPlaylistCount = bookPlaylistCount;
        }
    }

    public void setCommentCount(int commentCount) {
        // This is the one counter setter that also accepts 0 and negative values.
        this.commentCount = commentCount;
    }

    public void setCreatePlaylistCount(int createPlaylistCount) {
        if (createPlaylistCount > 0) {
            this.createPlaylistCount = createPlaylistCount;
        }
    }

    public void setListenedSongCount(long listenedSongCount) {
        // This counter is a long, unlike the other int counters.
        if (listenedSongCount > 0) {
            this.listenedSongCount = listenedSongCount;
        }
    }

    public void setPlaylistSubCount(int playlistSubCount) {
        if (playlistSubCount > 0) {
            this.playlistSubCount = playlistSubCount;
        }
    }

    public void setSubjectCommentedCount(int subjectCommentedCount) {
        if (subjectCommentedCount > 0) {
            this.subjectCommentedCount = subjectCommentedCount;
        }
    }

    public void setSubjectList( List<ProfileTopicWrapper> topicWrappers){
        this.mTopicWrappers = topicWrappers;
    }
}
