/*
 * Describes a song file in a user's cloud storage: file, tag and owner data, plus ids for cover,
 * lyric and an original audio track. It is a serializable bean whose accessors mostly read and
 * write fields directly, with two exceptions. The cover id has a built-in default that setCover
 * will not clear with 0. getUserId falls back to the logged-in user when no user id is stored.
 */
package com.netease.cloudmusic.meta;

import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.utils.ImageUrlUtils;

import java.io.Serializable;

public class PrivateCloudSong implements Serializable {
    /**
     * Fixed so serialized instances stay readable across field changes; changing it breaks
     * deserializing previously stored objects.
     */
    private static final long serialVersionUID = -7828563336992790345L;
    /**
     * Built once when the class is loaded, by passing a fixed image id to
     * ImageUrlUtils.createImageUrl.
     */
    public static String BLUR_COVER = ImageUrlUtils.createImageUrl(16559744625946909L);

    private long id;
    /**
     * 用户Id
     */
    private long userId;
    /**
     * 用户昵称
     */
    private String nickName;
    /**
     * 歌曲Id
     */
    private long songId;
    /**
     * 歌曲md5
     */
    private String md5;
    /**
     * 歌曲名
     */
    private String songName;
    /**
     * 歌手名
     */
    private String artist;
    /**
     * 专辑名
     */
    private String album;
    /**
     * 比特率
     */
    private int bitrate;
    /**
     * 文件名
     */
    private String fileName;
    /**
     * dfs文件id
     */
    private long songDfsId;
    /**
     * 图片id
     */
    private long cover = 16601526067802346L;
    /**
     * 歌词
     */
    private long lyric;
    /**
     * 版本
     */
    private long version;
    /**
     * 添加时间
     */
    private long addTime;
    /**
     * 文件大小
     */
    private long fileSize;
    /**
     * 状态
     */
    private int status;
    /**
     * 云盘歌曲原声音频id
     */
    private long originalAudioSongId;

    public long getAddTime() {
        return addTime;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public int getBitrate() {
        return bitrate;
    }

    /**
     * Returns the built-in default id until setCover is given a non-zero id.
     */
    public long getCover() {
        return cover;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getId() {
        return id;
    }

    public long getLyric() {
        return lyric;
    }

    public String getMd5() {
        return md5;
    }

    public String getNickName() {
        return nickName;
    }

    public long getOriginalAudioSongId() {
        return originalAudioSongId;
    }

    public long getSongDfsId() {
        return songDfsId;
    }

    public long getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public int getStatus() {
        return status;
    }

    public long getUserId() {
        // A stored 0 means unset: while a session profile exists, the session's user id is
        // returned instead; without a profile, 0 is returned. The field itself is never changed
        // here.
        if (userId == 0 && SessionManager.getInstance().getProfile() != null) {
            return SessionManager.getInstance().getUserId2();
        }
        return userId;
    }

    public long getVersion() {
        return version;
    }

    public void setAddTime(final long addTime) {
        this.addTime = addTime;
    }

    public void setAlbum(final String album) {
        this.album = album;
    }

    public void setArtist(final String artist) {
        this.artist = artist;
    }

    public void setBitrate(final int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCover(final long cover) {
        // 0 is ignored, so the default or the last non-zero id stays; for example, setCover(5)
        // followed by setCover(0) leaves 5.
        if (cover == 0) {
            return;
        }
        this.cover = cover;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(final long fileSize) {
        this.fileSize = fileSize;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setLyric(final long lyric) {
        this.lyric = lyric;
    }

    public void setMd5(final String md5) {
        this.md5 = md5;
    }

    public void setNickName(final String nickName) {
        this.nickName = nickName;
    }

    public void setOriginalAudioSongId(final long originalAudioSongId) {
        this.originalAudioSongId = originalAudioSongId;
    }

    public void setSongDfsId(final long songDfsId) {
        this.songDfsId = songDfsId;
    }

    public void setSongId(final long songId) {
        this.songId = songId;
    }

    public void setSongName(final String songName) {
        this.songName = songName;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    /**
     * Setting 0 makes getUserId fall back to the session user again.
     */
    public void setUserId(final long userId) {
        this.userId = userId;
    }

    public void setVersion(final long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints the raw userId field, so an unset id shows as 0 even when getUserId would return
        // the session's id; cover shows its default id when none was set.
        return "PrivateCloudSong [id=" + id + ", userId=" + userId + ", nickName=" + nickName + ", songId=" + songId
                + ", md5=" + md5 + ", songName=" + songName + ", artist=" + artist + ", album=" + album + ", bitrate="
                + bitrate + ", fileName=" + fileName + ", songDfsId=" + songDfsId + ", cover=" + cover + ", lyric="
                + lyric + ", version=" + version + ", addTime=" + addTime + ", fileSize=" + fileSize + ", status="
                + status + ", originalAudioSongId=" + originalAudioSongId + "]";
    }

}
