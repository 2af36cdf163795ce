package com.netease.cloudmusic.meta.virtual;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.annotation.JSONField;
import com.netease.cloudmusic.meta.virtual.freetrial.FreeTrialPrivilege;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.DateTimeUtils;
import com.netease.cloudmusic.utils.quality.QualityLevelParser;

import java.io.Serializable;

/**
 * 歌曲套餐，从接口返回值构建，是歌曲的重要信息之一
 */
public class SongPrivilege extends ResourcePrivilege implements Serializable {

    private static final long serialVersionUID = -5556408697265626899L;

    /**
     * Records where this instance came from, using the Type strings. It starts as INIT until a
     * factory or caller sets another value, and it is printed first in toString.
     */
    private String spTypeForLog = Type.INIT;

    // 无版权
    public static final int OFFLINE_ALL = -200;
    // 地区无版权可播放
    public static final int OFFLINE_AREA = -100;

    public interface Type {
        String MOCK_DEFAULT = "MOCK_DEFAULT"; // 打包后默认/db中也没有的用这个
        String MOCK_DEFAULT_DB = "MOCK_DEFAULT_DB"; // 上次使用的数据库字段也是空的
        String MOCK_DEFAULT_SERI = "MOCK_DEFAULT_SERI"; // 上次使用的反序列化对象也是空的
        String MOCK_DEFAULT_SERVER = "MOCK_DEFAULT_SERVER";
        String MOCK_QQCACHE = "MOCK_QQCACHE";   //之前缓存的qq Music数据库歌曲尝试播放用
        String DB = "DB"; // 数据库
        String SERVER = "SERVER";//服务端的歌曲
        String INIT = "INIT";//初始
    }

    /**
     * Neither the constructor nor either factory fills this. isFreeInLimitTime treats null as not
     * free.
     */
    private FreeTrialPrivilege freeTrialPrivilege;

    // raw server response
    @JSONField(name = "now")
    private long now;
    /**
     * fastjson maps server key st here. Any negative value makes isOffLine true and hasCopyRight
     * false, so OFFLINE_ALL and OFFLINE_AREA both count as offline.
     */
    @JSONField(name = "st")
    private int offlinestatus;
    @JSONField(name = "fl")
    private int freeLevel;
    @JSONField(name = "sp")
    private int sharePriv;
    @JSONField(name = "subp")
    private int subPriv;
    /**
     * Raw maximum bitrate. isHQ and hasSQ compare this field directly, while getMaxbr routes it
     * through QualityLevelParser together with maxBrLevel.
     */
    @JSONField(name = "maxbr")
    private int maxbr;
    @JSONField(name = "cs")
    private boolean cloudSong;
    @JSONField(name = "toast")
    private boolean toast = false; //当前请求歌曲url不能返回高音质播放时toast提示

    // extra field
    private int playMaxbr;
    private int downloadMaxbr;
    private String maxBrLevel;
    private String playMaxBrLevel;
    private String downloadMaxBrLevel;
    /**
     * fastjson fills this from key flLevel; getFreeLevel passes it to the parser together with the
     * numeric freeLevel.
     */
    @JSONField(name = "flLevel")
    private String freeLevelStr;

    /**
     * Returns sp unchanged when isEncrptDldPayMusic is true. Otherwise it takes sp, or a fresh
     * MOCK_QQCACHE default when sp is null, and overwrites flag with 4 and fee with 8 on that same
     * object. A caller's instance is therefore modified, not copied.
     */
    public static SongPrivilege createCacheOnlySp(SongPrivilege sp) {
        if (sp != null && sp.isEncrptDldPayMusic()) {
            return sp;
        }
        //如果已有的隐私字段不是加密歌曲，则用旧隐私去播放缓存，但这部分并不能保证是加密过的
        if (sp == null) {
            sp = getDefualtSongPrivilege(Type.MOCK_QQCACHE);
        }
        sp.setFlag(4);
        sp.setFee(8);
        return sp;
    }

    /**
     * Private, so only the factories use it. Arguments map in order to id, fee, payed,
     * offlinestatus, playMaxLevel, downMaxLevel, freeLevel, sharePriv, commentPriv, subPriv,
     * maxbr, cloudSong and flag, then the four level strings.
     */
    private SongPrivilege(long id, int f, int p, int ols, int pl, int dl, int fl, int sp, int cp, int subp, int mb, boolean cs, int fg, String maxBr, String playBr, String downBr, String freeBr) {
        this.id = id;
        this.fee = f;
        this.payed = p;
        this.offlinestatus = ols;
        this.playMaxLevel = pl;
        this.downMaxLevel = dl;
        this.freeLevel = fl;
        this.sharePriv = sp;
        this.commentPriv = cp;
        this.subPriv = subp;
        this.maxbr = mb;
        this.cloudSong = cs;
        this.flag = fg;

        // Runs after maxbr is assigned, so both extra bitrates equal mb. Likewise maxBr feeds all
        // three max level strings, while playBr, downBr and freeBr go to the inherited play and
        // download strings and to freeLevelStr.
        this.playMaxbr = maxbr;
        this.downloadMaxbr = maxbr;
        this.maxBrLevel = maxBr;
        this.playMaxBrLevel = maxBr;
        this.downloadMaxBrLevel = maxBr;
        this.playMaxLevelStr = playBr;
        this.downMaxLevelStr = downBr;
        this.freeLevelStr = freeBr;
    }

    public static SongPrivilege getDefualtQQCacheSongPrivilege() {
        // Traced through the constructor: id 0 (so isValid is false), fee 8, offlinestatus 200,
        // play level 128000, download level 0 and free level 128000. maxbr is 999000, which is
        // copied to playMaxbr and downloadMaxbr. maxBrLevel, playMaxBrLevel and downloadMaxBrLevel
        // are all lossless, while the other three strings are standard.
        SongPrivilege sp = new SongPrivilege(0, 8, 0, 200, 128000, 00, 128000, 1, 1, 1, 999000, false, 0, "lossless",
                "standard", "standard", "standard");
        sp.setSpTypeForLog(Type.MOCK_QQCACHE);
        return sp;
    }

    public static SongPrivilege getDefualtSongPrivilege(String type) {
        int maxBitRate = 192000;
        SongPrivilege sp = new SongPrivilege(0, 0, 0, 200, maxBitRate, maxBitRate, maxBitRate, 1, 1, 1, maxBitRate, false, 0, "higher", "higher",
                "higher", "higher");
        sp.setSpTypeForLog(type);
        return sp;
    }


    public SongPrivilege() {
    }

    /**
     * Any positive value grants the right; zero or negative denies it. canSub below follows the
     * same rule.
     */
    public boolean canShare() {
        return sharePriv > 0;
    }

    public boolean canSub() {
        return subPriv > 0;
    }

    /** No field of the song privilege carries a reward right, so no song offers one. */
    public boolean songCanReward() {
        return false;
    }

    /** Free for a limited time: the song's free-trial resource can still be consumed. */
    public boolean isFreeInLimitTime() {
        return freeTrialPrivilege != null && freeTrialPrivilege.isResConsumable();
    }

    /**
     * @return 有版权返回true
     */
    public boolean hasCopyRight() {
        return getOfflinestatus() >= 0;
    }

    public String getDownloadMaxBrLevel() {
        return downloadMaxBrLevel;
    }

    public int getDownloadMaxbr() {
        // Passes the level string and the stored number to QualityLevelParser. getFreeLevel,
        // getMaxbr and getPlayMaxbr follow the same pattern.
        return QualityLevelParser.getBitrateForLevel(downloadMaxBrLevel, downloadMaxbr);
    }

    public int getFreeLevel() {
        return QualityLevelParser.getBitrateForLevel(freeLevelStr, freeLevel);
    }

    public String getFreeLevelStr() {
        return freeLevelStr;
    }

    public FreeTrialPrivilege getFreeTrialPrivilege() {
        return freeTrialPrivilege;
    }

    public String getMaxBrLevel() {
        return maxBrLevel;
    }

    public int getMaxbr() {
        return QualityLevelParser.getBitrateForLevel(maxBrLevel, maxbr);
    }

    public long getNow() {
        return now;
    }

    public int getOfflinestatus() {
        return offlinestatus;
    }

    @Override
    public int getPayed() {
        return payed;
    }

    public String getPlayMaxBrLevel() {
        return playMaxBrLevel;
    }

    public int getPlayMaxbr() {
        return QualityLevelParser.getBitrateForLevel(playMaxBrLevel, playMaxbr);
    }

    public int getSharePriv() {
        return sharePriv;
    }

    public String getSpTypeForLog() {
        return spTypeForLog;
    }

    public int getSubPriv() {
        return subPriv;
    }

    /**
     * 是否是杜比音阶歌曲
     *
     * @return true=杜比音阶
     */
    @JSONField(serialize = false)
    public boolean hasDolby() {
        //大于等于21才有杜比音阶
        return (flag & 0x4000) != 0 && AppUtils.isLollipopOrLater();
    }

    /**
     * 是否是Hi-Res歌曲 true=Hi-Res
     *
     * @return true=Hi-Res
     */
    @JSONField(serialize = false)
    public boolean hasHires() {
        // A single-bit test on flag. Unlike the Dolby, immersive and Jy checks, it has no Android
        // version condition.
        return (flag & 0x1000) != 0;
    }

    /**
     * 是否是沉浸环绕声歌曲
     *
     * @return true=沉浸环绕声
     */
    @JSONField(serialize = false)
    public boolean hasImmersive() {
        //大于等于21才有沉浸环绕声
        return (flag & 0x40000) != 0 && AppUtils.isLollipopOrLater();
    }

    @JSONField(serialize = false)
    public boolean hasJyEffect() {
        // Needs both flag bit 0x20000 and the version check, like the Dolby and immersive tests.
        return (flag & 0x20000) != 0 && AppUtils.isLollipopOrLater();
    }

    @JSONField(serialize = false)
    public boolean hasJyMaster() {
        //大于等于21才有超清母带
        return (flag & 0x10000) != 0 && AppUtils.isLollipopOrLater();
    }

    /**
     * 是否是SQ歌曲(无损) true=SQ
     *
     * @return true=SQ
     */
    @JSONField(serialize = false)
    public boolean hasSQ() {
        // Hi-Res takes precedence: a song with the Hi-Res flag is never reported as SQ, even if
        // its bitrate qualifies.
        if (hasHires()) {
            return false;
        }
        // playMaxLevel decides only when maxbr is 0. For example, maxbr 0 with playMaxLevel 999000
        // gives true, while maxbr 320000 gives false because the test is strictly greater.
        return maxbr > 320000 || (maxbr == 0 && playMaxLevel > 320000);
    }

    /**
     * Sets comment, share and subscribe rights to 1, which makes canShare and canSub return true.
     */
    public void invalidateSocialPrivilege() {
        commentPriv = 1;
        sharePriv = 1;
        subPriv = 1;
    }

    /**
     * 是否是专辑付费的 true=专辑付费的
     *
     * @return true=专辑付费的
     */
    @JSONField(serialize = false)
    public boolean isAlbumPayed() {
        // Album payment is bit 4 of payed and single payment is bit 2; isPermanentPayed accepts
        // either.
        return (payed & 4) != 0;
    }

    @JSONField(serialize = false)
    public boolean isAlmostNoCopryright() {
        return (flag & 0x100) != 0;
    }

    /**
     * serialize = false keeps this computed value out of fastjson output such as toLogString.
     */
    @JSONField(serialize = false)
    public boolean isAuditionSong() {
        return (flag & 0x400) != 0;
    }

    @Override
    public boolean isCloudSong() {
        // True when either the server key cs or the inherited check says so.
        return cloudSong || super.isCloudSong();
    }

    //该歌曲是HQ歌曲，当请求音质为HQ时，显示高音质标记
    @JSONField(serialize = false)
    public boolean isHQ() {
        // Same pattern as hasSQ with a 128000 threshold but without the Hi-Res exclusion. For
        // example, maxbr 192000 from getDefualtSongPrivilege gives true.
        return maxbr > 128000 || (maxbr == 0 && playMaxLevel > 128000);
    }

    @JSONField(serialize = false)
    public boolean isHi_Res() {
        // Prefers the resolved play bitrate when it is positive, otherwise the resolved overall
        // maximum, and matches only the exact value 1999000.
        int maxrb = getPlayMaxbr() > 0 ? getPlayMaxbr() : getMaxbr();
        return maxrb == 1999000;
    }

    /**
     * 是否是无版权的 true=无版权
     *
     * @return true=无版权
     */
    @JSONField(serialize = false)
    public boolean isNoCopryright() {
        return (flag & 0x80) != 0;
    }

    /**
     * 是否是无版权的 true=无版权
     *
     * @return true=无版权
     */
    @JSONField(serialize = false)
    public boolean isOffLine() {
        return offlinestatus < 0;
    }

    /**
     * 是否是永久付费的 true=永久付费的
     *
     * @return true=永久付费的
     */
    @JSONField(serialize = false)
    public boolean isPermanentPayed() {
        return isSinglePayed() || isAlbumPayed();
    }

    /**
     * 是否是播放需要下载的音乐
     *
     * @return true=播放需要下载的音乐
     */
    @JSONField(serialize = false)
    public boolean isPlayNeedDownloadMusic() {
        return (flag & 0x800) != 0;
    }

    /**
     * 是否预售歌曲
     *
     * @return true=是预售歌曲
     */
    @JSONField(serialize = false)
    public boolean isPreSellSong() {
        return (flag & 0x200) != 0;
    }

    /**
     * 是否是单曲付费的 true=单曲付费的
     *
     * @return true=单曲付费的
     */
    @JSONField(serialize = false)
    public boolean isSinglePayed() {
        return (payed & 2) != 0;
    }

    public boolean isToast() {
        return toast;
    }

    /**
     * 是否是未知歌曲规则
     *
     * @return true=未知歌曲
     */
    @JSONField(serialize = false)
    public boolean isUnknownPrivilege() {
        // A flag value of 2097152 (1 << 21) or more, or a fee of 64 or more, is treated as
        // unknown.
        return flag >= 2097152 || fee >= 64;

    }

    /**
     * 是否是有效的歌曲
     *
     * @return true=有效的歌曲
     */
    @JSONField(serialize = false)
    public boolean isValid() {
        // Both factories pass id 0, so their results fail this check until an id is set.
        return id > 0;
    }

    public boolean needAuditionSong() {
        // Requires the audition flag bit and a play level of zero or less; a positive play level
        // means no audition is needed.
        return isAuditionSong() && (getPlayMaxLevel() <= 0);
    }

    public void setCloudSong(boolean cloudSong) {
        this.cloudSong = cloudSong;
    }

    public void setDownloadMaxBrLevel(String downloadMaxBrLevel) {
        this.downloadMaxBrLevel = downloadMaxBrLevel;
    }

    public void setDownloadMaxbr(int downloadMaxbr) {
        this.downloadMaxbr = downloadMaxbr;
    }

    public void setFreeLevel(int freeLevel) {
        this.freeLevel = freeLevel;
    }

    public void setFreeLevelStr(String freeLevelStr) {
        this.freeLevelStr = freeLevelStr;
    }

    public void setFreeTrialPrivilege(FreeTrialPrivilege freeTrialPrivilege) {
        this.freeTrialPrivilege = freeTrialPrivilege;
    }

    public void setMaxBrLevel(String maxBrLevel) {
        this.maxBrLevel = maxBrLevel;
    }

    public void setMaxbr(int maxbr) {
        this.maxbr = maxbr;
    }

    public void setNow(long now) {
        this.now = now;
    }

    public void setOfflinestatus(int offlinestatus) {
        this.offlinestatus = offlinestatus;
    }

    @Override
    public void setPayed(int payed) {
        this.payed = payed;
    }

    public void setPlayMaxBrLevel(String playMaxBrLevel) {
        this.playMaxBrLevel = playMaxBrLevel;
    }

    public void setPlayMaxbr(int playMaxbr) {
        this.playMaxbr = playMaxbr;
    }

    public void setSharePriv(int sharePriv) {
        this.sharePriv = sharePriv;
    }

    public void setSpTypeForLog(String spTypeForLog) {
        this.spTypeForLog = spTypeForLog;
    }

    public void setSubPriv(int subPriv) {
        this.subPriv = subPriv;
    }

    public void setToast(boolean toast) {
        this.toast = toast;
    }

    public String toDebugString() {
        // A compact dump using short keys; the second sp= entry carries subPriv, not sharePriv.
        return "[id=" + id + ", f=" + fee + ", p=" + payed + ", ols=" + offlinestatus + ", pl=" + playMaxLevel + ", dl=" + downMaxLevel + ", fl=" + freeLevel +
                ", sp=" + sharePriv + ", cp=" + commentPriv + ", sp=" + subPriv + ", mb=" + maxbr + ", cs=" + cloudSong + ", t=" + toast + "]";
    }

    public String toLogString() {
        try {
            // fastjson serializes through getters, so bitrates appear as resolved by
            // QualityLevelParser and the serialize = false ones are skipped. A JSONException
            // yields the literal jsonerror instead of propagating.
            return JSON.toJSONString(this);
        } catch (JSONException e) {
            e.printStackTrace();
            return "jsonerror";
        }
    }

    @Override
    public String toString() {
        // now is shown through DateTimeUtils.formatDateTime, while every other field is printed
        // raw, including maxbr before any level resolution.
        return "SongPrivilege"
                + "{"
                + "spTypeForLog=" + spTypeForLog
                + ", now=" + DateTimeUtils.formatDateTime(now)
                + ", offlinestatus=" + offlinestatus
                + ", freeLevel=" + freeLevel
                + ", sharePriv=" + sharePriv
                + ", subPriv=" + subPriv
                + ", maxbr=" + maxbr
                + ", cloudSong=" + cloudSong
                + ", toast=" + toast
                + ", id=" + id
                + ", fee=" + fee
                + ", payed=" + payed
                + ", playMaxLevel=" + playMaxLevel // 播放支持的最大码率
                + ", downMaxLevel=" + downMaxLevel//下载支持的最大码率
                + ", commentPriv=" + commentPriv
                + ", flag=" + flag
                + ", playMaxbr=" + playMaxbr
                + ", downloadMaxbr=" + downloadMaxbr
                + "}";
    }

    public void updateSpWithSongUrlInfo(SongUrlInfo songUrlInfo) {
        if (songUrlInfo == null) {
            return;
        }
        setFee(songUrlInfo.getFee());
        setPayed(songUrlInfo.getPayed());
        setFlag(songUrlInfo.getFlag());
    }
}
