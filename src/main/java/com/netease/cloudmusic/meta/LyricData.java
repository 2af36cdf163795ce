/*
 * Holds the raw lyric payload for one track as serializable data: plain, per-word (karaoke),
 * translated and romanized texts, each paired with a version number, plus contributor ids, names
 * and times, a brief description, a quality flag and a user offset. The hasRome and hasTranslation
 * checks treat an optional text as present only when its version is positive and its text is real.
 * LyricInfo.getLyricInfo reads the scalar fields from here to start a display object.
 */
package com.netease.cloudmusic.meta;

import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;

public class LyricData implements Serializable {
    /**
     * Java serialization compares this value on read, so a stream written with a different value
     * fails with InvalidClassException; keep it unchanged while the field layout stays compatible.
     */
    private static final long serialVersionUID = -2269507636152914458L;
    /**
     * Starts as Lyric_No_Lyrics, so an object built by the no-argument constructor reports no
     * lyrics until a type is set.
     */
    private LyricInfo.LyricInfoType lyricInfoType = LyricInfo.LyricInfoType.Lyric_No_Lyrics;
    /**
     * -1 marks an offset that was never set; LyricInfo copies it as is and its getter turns -1
     * into 0.
     */
    private long lyricUserOffset = -1;
    private long musicId;
    /**
     * The text fields start as empty strings, not null, so their getters return non-null until a
     * setter is handed null.
     */
    private String lyric = "";
    private String karaokeLyric = "";  //逐字歌词
    private String translateLyric="";
    private String romeLrc="";
    private String briefDesc = "";//简介
    /**
     * All versions start at 0, and hasRome and hasTranslation need a version above 0, so a text
     * that is set without its version still counts as absent.
     */
    private int lyricVersion = 0;
    private int translateVersion = 0;
    private int karaokeVersion = 0;
    private int romeVersion=0;
    private boolean qualityFlag = false;

    private long lyricUserId;//歌词贡献者id
    private long lyricUserTime;//歌词贡献时间
    private String lyricUserName;//歌词贡献者昵称

    private long transUserId;//翻译贡献者id
    private long transUserTime;//翻译贡献时间
    private String transUserName;//翻译贡献者昵称

    public String getBriefDesc() {
        return briefDesc;
    }

    public String getKaraokeLyric() {
        return karaokeLyric;
    }

    public int getKaraokeVersion() {
        return karaokeVersion;
    }

    public String getLyric() {
        return lyric;
    }

    public LyricInfo.LyricInfoType getLyricInfoType() {
        return lyricInfoType;
    }

    public long getLyricUserId() {
        return lyricUserId;
    }

    public String getLyricUserName() {
        return lyricUserName;
    }

    public long getLyricUserOffset() {
        return lyricUserOffset;
    }

    public long getLyricUserTime() {
        return lyricUserTime;
    }

    public int getLyricVersion() {
        return lyricVersion;
    }

    public long getMusicId() {
        return musicId;
    }

    public String getRomeLrc() {
        return romeLrc;
    }

    public int getRomeVersion() {
        return romeVersion;
    }

    public long getTransUserId() {
        return transUserId;
    }

    public String getTransUserName() {
        return transUserName;
    }

    public long getTransUserTime() {
        return transUserTime;
    }

    public String getTranslateLyric() {
        return translateLyric;
    }

    public int getTranslateVersion() {
        return translateVersion;
    }

    public boolean hasRome(){
        // All three conditions must hold: version 2 with text "  " gives false because it is
        // blank, the literal text "null" gives false, and version 0 with real text gives false.
        return getRomeVersion()>0&&!StringUtils.isBlank(getRomeLrc())&&!"null".equals(getRomeLrc());
    }

    public boolean hasTranslation() {
        // Same rule as hasRome, applied to the translation: for example version 1 with non-blank
        // text other than "null" gives true, and version 1 with "null" gives false.
        return getTranslateVersion() > 0 && !StringUtils.isBlank(getTranslateLyric()) && !"null".equals(getTranslateLyric());
    }

    public boolean isQfy() {
        return qualityFlag;
    }

    public void setBriefDesc(String briefDesc) {
        this.briefDesc = briefDesc;
    }

    public void setKaraokeLyric(String karaokeLyric) {
        this.karaokeLyric = karaokeLyric;
    }

    public void setKaraokeVersion(int karaokeVersion) {
        this.karaokeVersion = karaokeVersion;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public void setLyricInfoType(LyricInfo.LyricInfoType lyricInfoType) {
        // A null argument keeps the current type, so the field stays non-null through this setter.
        this.lyricInfoType = lyricInfoType == null ? this.lyricInfoType : lyricInfoType;
    }

    public void setLyricUserId(long lyricUserId) {
        this.lyricUserId = lyricUserId;
    }

    public void setLyricUserName(String lyricUserName) {
        this.lyricUserName = lyricUserName;
    }

    public void setLyricUserOffset(long lyricUserOffset) {
        this.lyricUserOffset = lyricUserOffset;
    }

    public void setLyricUserTime(long lyricUserTime) {
        this.lyricUserTime = lyricUserTime;
    }

    public void setLyricVersion(int lyricVersion) {
        this.lyricVersion = lyricVersion;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public void setQfy(boolean flag) {
        this.qualityFlag = flag;
    }

    public void setRomeLrc(String romeLrc) {
        this.romeLrc = romeLrc;
    }

    public void setRomeVersion(int romeVersion) {
        this.romeVersion = romeVersion;
    }

    public void setTransUserId(long transUserId) {
        this.transUserId = transUserId;
    }

    public void setTransUserName(String transUserName) {
        this.transUserName = transUserName;
    }

    public void setTransUserTime(long transUserTime) {
        this.transUserTime = transUserTime;
    }

    public void setTranslateLyric(String translateLyric) {
        this.translateLyric = translateLyric;
    }

    public void setTranslateVersion(int translateVersion) {
        this.translateVersion = translateVersion;
    }

    /**
     * Unlike setLyricInfoType, this assigns the type directly, so passing null here does store
     * null.
     */
    public LyricData(LyricInfo.LyricInfoType lyricInfoType, long musicId) {
        this.lyricInfoType = lyricInfoType;
        this.musicId = musicId;
    }

    public LyricData() {

    }

    @Override
    public String toString() {
        // Lists the fields in declaration order but leaves out the romanized text and its version.
        return "LyricData{" +
                "lyricInfoType=" + lyricInfoType +
                ", lyricUserOffset=" + lyricUserOffset +
                ", musicId=" + musicId +
                ", lyric='" + lyric + '\'' +
                ", karaokeLyric='" + karaokeLyric + '\'' +
                ", translateLyric='" + translateLyric + '\'' +
                ", briefDesc='" + briefDesc + '\'' +
                ", lyricVersion=" + lyricVersion +
                ", translateVersion=" + translateVersion +
                ", karaokeVersion=" + karaokeVersion +
                ", qfy=" + qualityFlag +
                ", lyricUserId=" + lyricUserId +
                ", lyricUserTime=" + lyricUserTime +
                ", lyricUserName='" + lyricUserName + '\'' +
                ", transUserId=" + transUserId +
                ", transUserTime=" + transUserTime +
                ", transUserName='" + transUserName + '\'' +
                '}';
    }
}
