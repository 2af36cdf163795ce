/*
 * Holds a playlist's basic data as a mutable serializable bean, including the track count but not
 * the tracks themselves. Most accessors read and write fields directly. The cover URL and creator
 * getters fill their fields lazily on first read. isMyCreatePl compares the creator with the
 * logged-in profile from SessionManager. Because some getters write state, calling them changes
 * what toString and later reads report.
 */
package com.netease.cloudmusic.meta;

import android.text.TextUtils;

import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.utils.ImageUrlUtils;

import java.io.Serializable;

/**
 * 歌单基本数据（含有歌曲数据量但不含歌曲列表）
 */
public class PlayListSimple implements Serializable , Cloneable {
    /**
     * Fixed so that serialized instances stay readable across field changes; changing it makes
     * previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = -9159210152362779664L;
    /**
     * Named values for specialType; any other int, such as the 100 that isOfficialPl checks, is
     * stored unchanged.
     */
    public static final int NORMAL = 0;
    public static final int DELETED = 10;
    /**
     * 歌单id
     */
    private long id;
    /**
     * 歌单名
     */
    private String name;

    private int specialType = NORMAL;

    /**
     * 歌曲数量
     */
    private int trackCount;

    /**
     * 封面URL
     */
    private String coverImgUrl;

    /**
     * 创建者
     */
    private Profile creator;

    /**
     * 描述
     */
    private String description;

    /**
     * 封面id
     */
    private long coverDocId;

    private String highQualityImageUrl;
    /**
     * 收藏数
     */
    private int bookedCount;

    /**
     * 播放次数
     */
    private long playCount;

    private String copyWriter;

    private String tag;

    private String alg;

    private boolean isHighQuality;

    private boolean isHasMainPlaylistEntrance = false;

    /**
     * 是否正在播放
     */
    private boolean playing;

    /**
     * Fields not passed to a constructor keep Java defaults: zero counts and ids, null strings,
     * false flags, and specialType NORMAL.
     */
    public PlayListSimple(final long id, final String name, final String description, final String coverImgUrl) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.coverImgUrl = coverImgUrl;
    }

    public PlayListSimple() {
    }

    public PlayListSimple(final long id) {
        this.id = id;
    }

    public PlayListSimple(final String name, final long id, final String coverImgUrl) {
        this.id = id;
        this.name = name;
        this.coverImgUrl = coverImgUrl;
    }

    /**
     * musicCount and coverUrl land in trackCount and coverImgUrl, the fields read by getMusicCount
     * and getCoverUrl.
     */
    public PlayListSimple(final long id, final String name, final int musicCount, final String coverUrl,
            final Profile createUser, final String description, final long coverDocId) {
        this.id = id;
        this.name = name;
        this.trackCount = musicCount;
        this.coverImgUrl = coverUrl;
        this.creator = createUser;
        this.description = description;
        this.coverDocId = coverDocId;
    }

    public String getAlg() {
        return alg;
    }

    public int getBookedCount() {
        return bookedCount;
    }

    public String getCopyWriter() {
        return copyWriter;
    }

    public String getCoverUrl() {
        // Builds the URL from coverDocId only when no URL is set, with an empty string counting as
        // unset, and stores it. Later calls then return the stored URL without rebuilding, and
        // only setCoverUrl can replace it. With no URL and coverDocId 0, the stored value, null or
        // empty, is returned.
        if (TextUtils.isEmpty(coverImgUrl) && coverDocId != 0) {
            coverImgUrl = ImageUrlUtils.createImageUrl(coverDocId);
        }
        return coverImgUrl;
    }

    public Profile getCreateUser() {
        // Creates and keeps an empty Profile when none is set, so callers never get null;
        // afterwards creator is no longer null, and toString shows that Profile.
        if (creator == null) {
            creator = new Profile();
        }
        return creator;
    }

    public String getDescription() {
        return description;
    }

    public String getHighQualityImageUrl() {
        return highQualityImageUrl;
    }

    public long getId() {
        return id;
    }

    public int getMusicCount() {
        return trackCount;
    }

    public String getName() {
        return name;
    }

    public long getPlayCount() {
        return playCount;
    }

    public int getSpecialType() {
        return specialType;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns the primitive field boxed, so the result is never null.
     */
    public Boolean isHasMainPlaylistEntrance() {
        return isHasMainPlaylistEntrance;
    }

    public Boolean isHighQuality() {
        return isHighQuality;
    }

    public boolean isMyCreatePl() {
        // False when no session profile exists; otherwise compares user ids, and a missing creator
        // is first replaced by an empty Profile through getCreateUser.
        return SessionManager.getInstance().getProfile() != null
                && getCreateUser().getUserId() == SessionManager.getInstance().getProfile().getUserId();
    }

    public boolean isOfficialPl() {
        // Only 100 counts as official, a value outside the named NORMAL and DELETED constants.
        return specialType == 100;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setAlg(final String alg) {
        this.alg = alg;
    }

    public void setBookedCount(final int bookedCount) {
        this.bookedCount = bookedCount;
    }

    public void setCopyWriter(final String copyWriter) {
        this.copyWriter = copyWriter;
    }

    public void setCoverUrl(final String coverUrl) {
        this.coverImgUrl = coverUrl;
    }

    public void setCreateUser(final Profile createUser) {
        this.creator = createUser;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * The Boolean is unboxed into a primitive field, so passing null throws NullPointerException.
     */
    public void setHasMainPlaylistEntrance(final Boolean isHasMainPlaylistEntrance) {
        this.isHasMainPlaylistEntrance = isHasMainPlaylistEntrance;
    }

    /**
     * Same unboxing as setHasMainPlaylistEntrance: a null argument throws NullPointerException.
     */
    public void setHighQuality(final Boolean isHighQuality) {
        this.isHighQuality = isHighQuality;
    }

    public void setHighQualityImageUrl(final String highQualityImageUrl) {
        this.highQualityImageUrl = highQualityImageUrl;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setMusicCount(final int musicCount) {
        this.trackCount = musicCount;
    }

    public void setName(final String name) {
        // Replaces each newline with a space, so "a\nb" is stored as "a b"; name must not be null
        // because replaceAll is called on it.
        this.name = name.replaceAll("\n", " ");
    }

    public void setPlayCount(final long playCount) {
        this.playCount = playCount;
    }

    public void setPlaying(final boolean playing) {
        this.playing = playing;
    }

    public void setSpecialType(final int specialType) {
        this.specialType = specialType;
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Lists only id, name, trackCount, coverImgUrl and creator; the other fields are left out.
        return "PlayListSimple [id=" + id + ", name=" + name + ", updateTime=" + ", trackCount=" + trackCount
                + ", coverImgUrl=" + coverImgUrl + ", creator=" + creator + "]";
    }

}
