package com.netease.cloudmusic.meta;

import android.text.TextUtils;

import com.netease.cloudmusic.StringResources;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.lyric.LyricParser;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LyricInfo implements Serializable {

    /**
     * Must stay fixed for serialized instances to read back, as with LyricData.
     */
    private static final long serialVersionUID = -3205568843897768026L;
    private LyricInfoType lyricInfoType = LyricInfoType.Lyric_No_Lyrics;
    /**
     * -1 means unset; getLyricUserOffset reports it as 0.
     */
    private long lyricUserOffset = -1;
    private long musicId;
    private boolean qualityFlag = false;
    private String briefDesc = "";//简介
    private int lyricVersion = 0;

    private boolean hasTranslation = false;
    private long offsetTime;
    private boolean isUnScrolling;
    private String lyricContributor;
    private String transContributor;

    private boolean hasRome = false;
    private KaraokLyric karaLyric;
    private int mode;

    private List<CommonLyricLine> sortLines;
    private boolean copyRightAdded = false;//拼上版权
    private LyricData rawData;//原始数据

    /**
     * Copies no lyric text, lines, contributors or raw data, and sets both flags to false whatever
     * the source holds; callers must set them. A null argument throws NullPointerException.
     */
    public static LyricInfo getLyricInfo(LyricData lyricData) {
        LyricInfo lyricInfo=new LyricInfo();
        lyricInfo.musicId=lyricData.getMusicId();
        lyricInfo.lyricVersion=lyricData.getLyricVersion();
        lyricInfo.lyricUserOffset=lyricData.getLyricUserOffset();
        lyricInfo.lyricInfoType=lyricData.getLyricInfoType();
        lyricInfo.briefDesc = lyricData.getBriefDesc();
        lyricInfo.qualityFlag = lyricData.isQfy();
        lyricInfo.hasRome = false;
        lyricInfo.hasTranslation = false;
        return lyricInfo;
    }

    public String getBriefDesc() {
        return briefDesc;
    }

    public KaraokLyric getKaraLyric() {
        return karaLyric;
    }

    // 0 -> translate, 1 -> roman, 2 -> original
    public int getLocalMode(){
        // Setting zero prefers the translation and then the romanization, and setting one prefers
        // the romanization and then the translation; for example, setting one with no romanization
        // but a translation returns 0. With neither variant, or neither setting, the result is 2.
        if(LyricParser.isSettingZero()){
            if(isHasTranslation()){
                return 0;
            }else if(isHasRome()){
                return 1;
            }

        }else if(LyricParser.isSettingOne()){
            if(isHasRome()){
                return 1;
            }else if(isHasTranslation()){
                return 0;
            }
        }

        return 2;
    }

    public String getLocalModeName(){
        // Any value other than 0 or 1 maps to "original".
        switch (getLocalMode()) {
            case 0:
                return "translate";
            case 1:
                return "roman";
            default:return "original";
        }
    }

    public String getLyricContributor() {
        return lyricContributor;
    }

    public LyricInfoType getLyricInfoType() {
        return lyricInfoType;
    }

    public long getLyricUserOffset() {
        // Example: a stored -1 returns 0, and a stored 500 returns 500.
        return lyricUserOffset == -1 ? 0 : lyricUserOffset;
    }

    public int getLyricVersion() {
        return lyricVersion;
    }

    public int getMode() {
        return mode;
    }

    public long getMusicId() {
        return musicId;
    }

    public long getOffsetTime() {
        return offsetTime;
    }

    public LyricData getRawData() {
        return rawData;
    }

    public List<CommonLyricLine> getSortLines() {
        return sortLines;
    }

    public String getTransContributor() {
        return transContributor;
    }

    public boolean isHasRome() {
        return hasRome;
    }

    public boolean isHasTranslation() {
        return hasTranslation;
    }

    public boolean isLyricEmpty(){
        // A null list and an empty list both count as empty.
        return sortLines==null||sortLines.size()==0;
    }

    public boolean isLyricNotCollected(){
        // True when the server has a version but no lines were parsed: version 5 with no lines
        // gives true, and version 0 gives false.
        return lyricVersion>0&&isLyricEmpty();
    }

    public boolean isLyricValid() {
        // Local lyrics count as valid without a server version, but every valid case needs at
        // least one line.
        return (lyricVersion > 0 || lyricInfoType == LyricInfoType.Lyric_In_Local) && !isLyricEmpty();
    }

    public boolean isQfy() {
        return qualityFlag;
    }

    public boolean isUnScrolling() {
        return isUnScrolling;
    }

    public boolean needShowBrief() {
        // Shown only when a brief exists and either the type is no-lyrics, not-collected or error,
        // or there are no lines; for example, type Lyric_Loaded_Or_Update with empty lines and
        // brief "x" gives true.
        if(!TextUtils.isEmpty(briefDesc))
        {
            if ((LyricInfoType.Lyric_No_Lyrics == lyricInfoType
                    || LyricInfoType.Lyric_Not_Collected == lyricInfoType
                    || LyricInfoType.Lyric_Error == lyricInfoType) || (sortLines == null||sortLines.size()==0)) {
                return true;
            }
        }
        return false;
    }

    public void setBriefDesc(String briefDesc) {
        this.briefDesc = briefDesc;
    }

    public void setHasRome(boolean hasRome) {
        this.hasRome = hasRome;
    }

    public void setHasTranslation(boolean hasTranslation) {
        this.hasTranslation = hasTranslation;
    }

    public void setKaraLyric(KaraokLyric karaLyric) {
        this.karaLyric = karaLyric;
    }

    public void setLyricContributor(String lyricContributor) {
        // Blank input is stored as "" rather than null, and non-blank input gets a localized
        // prefix, which needs the ApplicationWrapper instance to be ready.
        this.lyricContributor = StringUtils.isNotBlank(lyricContributor) ? ApplicationWrapper.getInstance().getString(StringResources.lyricContributorPrefix) + lyricContributor : "";
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public void setOffsetTime(long offsetTime) {
        this.offsetTime = offsetTime;
    }

    public void setQfy(boolean qualityFlag) {
        this.qualityFlag = qualityFlag;
    }

    public void setRawData(LyricData rawData) {
        this.rawData = rawData;
    }

    public void setSortLines(List<CommonLyricLine> sortLines) {
        this.sortLines = sortLines;
    }

    public void setTransContributor(String transContributor) {
        // Same rule as the lyric contributor, but with the translation prefix.
        this.transContributor = StringUtils.isNotBlank(transContributor) ? ApplicationWrapper.getInstance().getString(StringResources.transContributorPrefix) + transContributor : "";
    }

    public void setUnScrolling(boolean unScrolling) {
        isUnScrolling = unScrolling;
    }

    public List<CommonLyricLine> addCopyRightAndIndex(MusicInfo musicInfo) {
        // A null musicInfo throws NullPointerException here, before the lines are touched.
        String copyRight = musicInfo.getAppendCopyRight();
        // Creates and keeps a list, so the result is never null even when no lines were set.
        if (sortLines == null) {
            sortLines = new ArrayList<>();
        }

        if (!copyRightAdded && !StringUtils.isBlank(copyRight)) {
            // Inserting at 0 moves every existing line down by one.
            sortLines.add(0, new CommonLyricLine(copyRight, 0, -1));
            copyRightAdded = true;
        }

        for (int i = 0; i < sortLines.size(); i++) {
            sortLines.get(i).setIndex(i);
        }

        // Returns the list held in the field itself, so a caller's changes to it change this
        // object.
        return sortLines;
    }

    public LyricInfo(LyricInfoType lyricStatus, long musicId) {
        this.lyricInfoType = lyricStatus;
        this.musicId = musicId;
    }

    public LyricInfo() {

    }

    @Override
    public String toString() {
        return "LyricInfo{" +
                "lyricInfoType=" + lyricInfoType +
                ", lyricUserOffset=" + lyricUserOffset +
                ", musicId=" + musicId +
                ", qfy=" + qualityFlag +
                ", briefDesc='" + briefDesc + '\'' +
                ", lyricVersion=" + lyricVersion +
                ", hasTranslation=" + hasTranslation +
                ", offsetTime=" + offsetTime +
                ", isUnScrolling=" + isUnScrolling +
                ", lyricContributor='" + lyricContributor + '\'' +
                ", transContributor='" + transContributor + '\'' +
                ", karaLyric=" + karaLyric +
                ", sortLines=" + sortLines +
                '}';
    }

    /**
     * Java serialization writes enum constants by name, so reordering them keeps stored objects
     * readable, but renaming one breaks them.
     */
    public enum LyricInfoType {
        Lyric_Not_Collected,//没收录
        Lyric_Local_Miss,//本地歌曲没歌词
        Lyric_No_Lyrics,
        Lyric_Loaded_Or_Update,//已经加载或更新了
        Lyric_Version_Not_Update,
        Lyric_Error,//歌词错误
        Lyric_In_Local,
        Lyric_Loading,
        Lyric_Reset,
        Lyric_Hide_Translate,
        Lyric_Show_Translate,
        Lyric_Showing,
        Lyric_Loading_Error,
        Lyric_UnScroll
    }
}
