package com.netease.cloudmusic.meta.virtual;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The privilege fields a resource shares with its kinds (SongPrivilege): id, fee bits, payed bits,
 * play and download levels and the flag bits. fee is a bit mask read as in UrlInfo.
 */
public class ResourcePrivilege implements Serializable {

    private static final long serialVersionUID = 6329714025196081417L;

    protected long id;
    protected int fee;
    protected int payed;
    @JSONField(name = "pl")
    protected int playMaxLevel;
    @JSONField(name = "dl")
    protected int downMaxLevel;
    @JSONField(name = "cp")
    protected int commentPriv;
    protected int flag;
    protected String playMaxLevelStr;
    protected String downMaxLevelStr;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public int getPayed() {
        return payed;
    }

    public void setPayed(int payed) {
        this.payed = payed;
    }

    @JSONField(name = "pl")
    public int getPlayMaxLevel() {
        return playMaxLevel;
    }

    @JSONField(name = "pl")
    public void setPlayMaxLevel(int playMaxLevel) {
        this.playMaxLevel = playMaxLevel;
    }

    @JSONField(name = "dl")
    public int getDownMaxLevel() {
        return downMaxLevel;
    }

    @JSONField(name = "dl")
    public void setDownMaxLevel(int downMaxLevel) {
        this.downMaxLevel = downMaxLevel;
    }

    @JSONField(name = "cp")
    public int getCommentPriv() {
        return commentPriv;
    }

    @JSONField(name = "cp")
    public void setCommentPriv(int commentPriv) {
        this.commentPriv = commentPriv;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getPlayMaxLevelStr() {
        return playMaxLevelStr;
    }

    public void setPlayMaxLevelStr(String playMaxLevelStr) {
        this.playMaxLevelStr = playMaxLevelStr;
    }

    public String getDownMaxLevelStr() {
        return downMaxLevelStr;
    }

    public void setDownMaxLevelStr(String downMaxLevelStr) {
        this.downMaxLevelStr = downMaxLevelStr;
    }

    /** The song or MV is sold on its own (fee bit 2) and not bought yet. */
    public boolean canBuySingleSong() {
        return isMusicFee() && payed <= 0;
    }

    public boolean canCmt() {
        return commentPriv > 0;
    }

    /** True if any bit of the argument is set in fee. */
    public boolean isFee(int fee) {
        return (this.fee & fee) != 0;
    }

    @JSONField(serialize = false)
    public boolean isVipFee() {
        return isFee(1) || isFee(8);
    }

    @JSONField(serialize = false)
    public boolean isCommonVipFee() {
        return isFee(1);
    }

    /** Fee 8 is the cached-source kind (see SongPrivilege.createCacheOnlySp). */
    @JSONField(serialize = false)
    public boolean isVipFeeButNotQQ() {
        return isFee(1) && !isFee(8);
    }

    @JSONField(serialize = false)
    public boolean isMusicFee() {
        return isFee(2);
    }

    @JSONField(serialize = false)
    public boolean isAlbumFee() {
        return isFee(4);
    }

    /** Fee 16 is the paid kind that stands beside the common VIP fee (PaidSongUtils). */
    @JSONField(serialize = false)
    public boolean isTSVipFee() {
        return isFee(16);
    }

    @JSONField(serialize = false)
    public boolean isExclusiveSong() {
        return isFee(32);
    }

    /** Flag 4 marks an encrypted download of a paid song (SongPrivilege.createCacheOnlySp). */
    @JSONField(serialize = false)
    public boolean isEncrptDldPayMusic() {
        return (flag & 0x4) != 0;
    }

    @JSONField(serialize = false)
    public boolean isEncrptDldFreeMusic() {
        return (flag & 0x8) != 0;
    }

    @JSONField(serialize = false)
    public boolean isEncrptDldDolbyPayMusic() {
        return (flag & 0x8000) != 0;
    }

    public boolean isCloudSong() {
        return false;
    }
}
