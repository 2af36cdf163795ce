/*
 * Holds one reward entry on top of the song data inherited from MusicInfo: the rewarded item with
 * its type and count, whether more rewards are allowed, the artist and target ids, and display
 * fields for a radio and an album. It is a plain bean of getters and setters, and only the
 * three-argument constructor sets several fields at once.
 */
package com.netease.cloudmusic.meta;

import java.io.Serializable;

public class MusicRewardInfo extends MusicInfo implements Serializable {


    private static final long serialVersionUID = -8533681826104955073L;

    /**
     *物品id
     */
    private long itemId;
    //回报类型
    private int rewardType;
    //回报歌曲名称
    private String rewardSongName;
    //回报数量
    private int rewardCount;
    //是否可继续赞赏
    private boolean canReward;
    //歌手id
    private long rewardArtistId;
    private long targetId;
    private String djCoverUrl;
    private String djRadioName;
    private String djCategory;
    private String artistName;
    private String albumPicUrl;
    private String albumName;

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public String getRewardSongName() {
        return rewardSongName;
    }

    public void setRewardSongName(String rewardSongName) {
        this.rewardSongName = rewardSongName;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public boolean isCanReward() {
        return canReward;
    }

    public void setCanReward(boolean canReward) {
        this.canReward = canReward;
    }

    public long getRewardArtistId() {
        return rewardArtistId;
    }

    public void setRewardArtistId(long rewardArtistId) {
        this.rewardArtistId = rewardArtistId;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public String getDjCoverUrl() {
        return djCoverUrl;
    }

    public void setDjCoverUrl(String djCoverUrl) {
        this.djCoverUrl = djCoverUrl;
    }

    public String getDjRadioName() {
        return djRadioName;
    }

    public void setDjRadioName(String djRadioName) {
        this.djRadioName = djRadioName;
    }

    public String getDjCategory() {
        return djCategory;
    }

    public void setDjCategory(String djCategory) {
        this.djCategory = djCategory;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getAlbumPicUrl() {
        return albumPicUrl;
    }

    public void setAlbumPicUrl(String albumPicUrl) {
        this.albumPicUrl = albumPicUrl;
    }

    /**
     * Returns this class's own albumName field, so the value given to setAlbumName is what callers
     * see, and null until it is set.
     */
    @Override
    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public MusicRewardInfo() {
    }

    /**
     * Sets only the item id, artist id and reward type; every other field keeps its default of 0,
     * false or null until its setter runs.
     */
    public MusicRewardInfo(long itemId, long rewardArtistId, int rewardType) {
        this.itemId = itemId;
        this.rewardArtistId = rewardArtistId;
        this.rewardType = rewardType;
    }
}
