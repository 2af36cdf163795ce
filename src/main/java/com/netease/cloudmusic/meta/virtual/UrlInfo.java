/*
 * Abstract base for the result of requesting a resource address. It holds the id, response code,
 * bitrate, fee bits, quality levels, size, url and md5. Fee checks test bits of fee, and the pay
 * checks compare code with the CODE constants. Both bitrate getters resolve through
 * QualityLevelParser using a level name, while audition positions and the priority domain are
 * defaults that subclasses override.
 */
package com.netease.cloudmusic.meta.virtual;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.utils.PriorityDomainManager;
import com.netease.cloudmusic.utils.quality.QualityLevelParser;

import java.io.Serializable;

public abstract class UrlInfo implements Serializable {
    private static final long serialVersionUID = -1981322415452156848L;

    protected long id;
    protected int code;
    protected int br;
    protected int fee;
    /**
     * Kept apart from level; only getRealBr and its getter and setter use it.
     */
    private String realLevel;
    protected String level; //接口返回的对应等级
    protected int flag;
    protected int time;
    protected long size;
    protected String url;
    protected String md5;
    @Nullable
    private String triggerAct;



    public UrlInfo(int br, long size) {
        this.br = br;
        this.size = size;
    }

    public UrlInfo() {

    }

    public int getAuditionEndPosition() {
        return 0;
    }

    public int getAuditionStartPosition() {
        return 0;
    }

    /**
     * Does not return the stored br directly: it passes level together with br to
     * QualityLevelParser. The result can therefore differ from the value given to setBr.
     */
    public int getBr() {
        return QualityLevelParser.INSTANCE.getBitrateForLevel(level,br);
    }

    public int getCode() {
        return code;
    }

    public int getFee() {
        return fee;
    }

    public int getFlag() {
        return flag;
    }

    public long getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * Builds a new PriorityDomain on every call; subclasses may override this.
     */
    public PriorityDomainManager.PriorityDomain getPriorityDomain() {
        return new PriorityDomainManager.PriorityDomain();
    }

    /**
     * Same lookup as getBr, but driven by realLevel instead of level.
     */
    public int getRealBr() {
        return QualityLevelParser.INSTANCE.getBitrateForLevel(realLevel,br);
    }

    public String getRealLevel() {
        return realLevel;
    }

    public long getSize() {
        return size;
    }

    public int getTime() {
        return time;
    }

    @Nullable
    public String getTriggerAct() {
        return triggerAct;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAlbumFee() {
        return isFee(4);
    }

    /**
     * True when any bit is shared. For example, fee 6 gives true for isFee(2) and isFee(4), and
     * false for isFee(1).
     */
    public boolean isFee(int fee) {
        return (this.fee & fee) != 0;
    }

    /**
     * Uses a numeric test, not bits: 0 and any negative value count as free.
     */
    public boolean isFree() {
        return fee <= 0;
    }

    public boolean isMusicFee() {
        return isFee(2);
    }

    public boolean isPayDownloadResource() {
        return code == CODE.VIP_DOWNLOAD_NOT_ALLOW;
    }

    public boolean isPayPlayResource() {
        return code == CODE.VIP_PLAY_NOT_ALLOW;
    }

    /**
     * Either bit counts. For example, fee 8 or fee 9 returns true, and fee 6 returns false.
     */
    public boolean isVipFee() {
        return isFee(1) || isFee(8);
    }

    public void setBr(int br) {
        this.br = br;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setRealLevel(String realLevel) {
        this.realLevel = realLevel;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTriggerAct(@Nullable String trigerAct) {
        this.triggerAct = trigerAct;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * 200 marks success, and the negative values are the restriction codes. Of the download codes,
     * only VIP_DOWNLOAD_NOT_ALLOW is checked by isPayDownloadResource.
     */
    public static final class CODE {
        public static final int SUCCESS = 200;
        // 不能下载的情况
        public static final int VIP_DOWNLOAD_FULL = -103;
        public static final int VIP_DOWNLOAD_NOT_ALLOW = -105;
        public static final int PAY_RADIO_DOWNLOAD = -140;
        public static final int VIP_CACHE_ONLY_DOWNLOAD_NOT_ALLOW = -120;
        public static final int VIP_CACHE_ONLY_DOWNLOAD_NOT_ALLOW_PROGRAM =-130;
        //不能播放
        public static final int VIP_PLAY_NOT_ALLOW = -110;
        //资源不存在
        public static final int NOTFOUND = 404;

    }

}
