/*
 * Records a recently played playlist. The title, the creator's nickname as description, the cover
 * URL and the date go to MyRecentAbsData, while the playlist id, an alg string and a video-type
 * flag stay here. Two create overloads map either a PlayList or a BasePlayList onto the same
 * constructor.
 */
package com.netease.cloudmusic.meta.recentplay;

import com.netease.cloudmusic.meta.PlayList;
import com.netease.cloudmusic.meta.virtual.BasePlayList;
import com.netease.cloudmusic.playlist.check.SpecialPlayListChecker;

public class MyRecentPlaylistData extends MyRecentAbsData {

    private long playlistId;
    private String alg;
    /**
     * Set from SpecialPlayListChecker for a PlayList and always false for a BasePlayList; it can
     * be changed later through setVideoType.
     */
    private boolean isVideoType;

    public MyRecentPlaylistData(String title, String creatorName, String coverUrl,
                                long playlistId, long date, String alg, boolean isVideoType) {
        super(title, creatorName, coverUrl, date);
        this.playlistId = playlistId;
        this.isVideoType = isVideoType;
        this.alg = alg;
    }

    public static MyRecentPlaylistData create(PlayList playlist, long date) {
        // getCreateUser() must be non-null here, since its nickname is read without a check.
        return new MyRecentPlaylistData(playlist.getName(), playlist.getCreateUser()
                .getNickname(), playlist.getCoverUrl(), playlist.getId(), date, playlist.getAlg(), SpecialPlayListChecker.isSpecialPlayList(playlist));
    }

    public static MyRecentPlaylistData create(BasePlayList baseplayList, long date) {
        // Same mapping as the PlayList overload, but getCreator() must be non-null and the video
        // flag is fixed to false because no checker is applied.
        return new MyRecentPlaylistData(baseplayList.getName(), baseplayList.getCreator()
                .getNickname(), baseplayList.getCoverUrl(), baseplayList.getId(), date, baseplayList.getAlg(), false);
    }

    public String getAlg() {
        return alg;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public boolean isVideoType() {
        return isVideoType;
    }

    public void setVideoType(boolean videoType) {
        isVideoType = videoType;
    }
}
