/*
 * Records the song, artist and album names a local track had originally, plus a flag that tells
 * whether the current song info matches them. One parse builds an instance from an audio tag and
 * takes the title from the file name when the tag has none; the other parse restores an instance
 * from JSON. genMusicDesc turns a name triple into one comparison string, and update and upgrade
 * set the flag by comparing a MusicInfo's string with the stored one.
 */
package com.netease.cloudmusic.meta.virtual;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.utils.AudioTagIO;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.File;
import java.io.Serializable;

public class MusicExtraProps implements Serializable {
    private static final long serialVersionUID = 7651291159923578248L;

    /**
     * 0 at construction, so hasBeenUpgraded stays false until upgrade runs or setFlag stores 2 or
     * -2.
     */
    private int flag;                      //歌曲信息变更标志

    private String originMusicName;     //原始歌曲名称
    private String originArtistName;    //原始艺人名称
    private String originAlbumName;     //原始专辑名称

    /**
     * A positive value means the compared descriptions differed and a negative value means they
     * matched; magnitude 1 comes from update and 2 from upgrade.
     */
    public interface MODIFY_FLAG {
        int MATCH_NO_CHANGE = -1;
        int MATCH_CHANGE = 1;
        int UPGRADE_NO_CHANGE = -2;
        int UPGRADE_CHANGE = 2;
    }

    public MusicExtraProps() {
    }

    private static final String CONNECT_SYMBOL = "-";       //描述歌曲时连接符

    private static String checkAndGetProperty(String property) {
        if (!StringUtils.isNotBlank(property)) {
            // A blank value is replaced by a string resource, so a missing name still puts a fixed
            // word into the description.
            return NeteaseMusicApplication.getInstance().getResources().getString(ResourceIds.resIdR5);
        }
        return property;
    }

    public static MusicExtraProps parse(String path, AudioTagIO.TagInfo audioTag) {
        if (audioTag == null) {
            return null;
        }
        String albumName = audioTag.getAlbum();
        String musicName = audioTag.getTitle();
        // Tests the tag title itself rather than musicName; a blank title with a null path keeps
        // the blank title.
        if (StringUtils.isBlank(audioTag.getTitle()) && path != null) {
            int start = path.lastIndexOf(File.separator) + 1;
            int dotPos = path.lastIndexOf(".");
            // Example: for '/sdcard/Music/song.mp3', start falls after the last separator and end
            // at the dot, giving 'song'. For '/a/.hidden' the dot sits at start, and for
            // '/a.b/song' it lies before start, so both take the name to the end of the path.
            int end = (dotPos <= start || dotPos == -1 ? path.length() : dotPos);
            musicName = path.substring(start, end);
        }
        String artistName = audioTag.getArtist();
        return new MusicExtraProps(musicName, artistName, albumName);
    }

    public String genMusicDesc() {
        return genMusicDesc(originMusicName, originArtistName, originAlbumName);
    }

    public int getFlag() {
        return flag;
    }

    public String getOriginAlbumName() {
        return originAlbumName;
    }

    public String getOriginArtistName() {
        return originArtistName;
    }

    public String getOriginMusicName() {
        return originMusicName;
    }

    /**
     * 本地歌曲是否被本地音乐纠错修改过描述信息
     * @return true-修改过（修改的状态有可能是-2|2）, false-未被修改
     */
    public boolean hasBeenUpgraded(){
        // True for flag 2 or -2, which are the values upgrade sets.
        return Math.abs(flag) == 2;
    }

    /**
     * 歌曲信息是否是本地音乐纠错修改过产生的结果
     * @return true-flag为2，false-其他状态
     */
    public boolean isModifiedByUpgrade(){
        return flag == 2;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setOriginAlbumName(String originAlbumName) {
        this.originAlbumName = originAlbumName;
    }

    public void setOriginArtistName(String originArtistName) {
        this.originArtistName = originArtistName;
    }

    public void setOriginMusicName(String originMusicName) {
        this.originMusicName = originMusicName;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * 未做纠错时，根据歌曲描述是否变化更新匹配flag状态
     */
    public MusicExtraProps update(MusicInfo musicInfo) {
        // Once a track is upgraded the flag is left alone, so a later update cannot overwrite the
        // upgrade result.
        if (!hasBeenUpgraded()) { //未做纠错之前
            flag = MusicExtraProps.genMusicDesc(musicInfo).equals(genMusicDesc()) ? MODIFY_FLAG.MATCH_NO_CHANGE: MODIFY_FLAG.MATCH_CHANGE;
        }
        return this;
    }

    /**
     * 根据歌曲描述是否变化设置纠错flag状态
     * @param musicInfo 纠错后确认的歌曲
     */
    public MusicExtraProps upgrade(MusicInfo musicInfo) {
        // Runs whatever the current flag is, so it can replace either a match result or an earlier
        // upgrade result.
        flag = MusicExtraProps.genMusicDesc(musicInfo).equals(genMusicDesc()) ? MODIFY_FLAG.UPGRADE_NO_CHANGE : MODIFY_FLAG.UPGRADE_CHANGE;
        return this;
    }

    public MusicExtraProps(String originMusicName, String originArtistName, String originAlbumName) {
        this.originMusicName = originMusicName;
        this.originArtistName = originArtistName;
        this.originAlbumName = originAlbumName;
    }

    public static String genMusicDesc(MusicInfo musicInfo) {
        return genMusicDesc(musicInfo.getMusicName(), musicInfo.getSingerName(), musicInfo.getAlbumName());
    }

    /**
     * The format is name-artist, with -album appended only when the album is not blank. Example:
     * 'Song' with a blank artist and a blank album gives 'Song-' followed by the placeholder
     * resource string.
     */
    private static String genMusicDesc(String musicName, String artistName, String albumName) {
        StringBuilder sb = new StringBuilder();
        sb.append(checkAndGetProperty(musicName));
        sb.append(CONNECT_SYMBOL);
        sb.append(checkAndGetProperty(artistName));
        if (StringUtils.isNotBlank(albumName)) {
            sb.append(CONNECT_SYMBOL);
            sb.append(albumName);
        }
        return sb.toString();
    }

    public static MusicExtraProps parse(String jsonString) {
        try {
            // Relies on the public no-argument constructor and the setters; for malformed JSON the
            // JSONException is printed and null is returned.
            return JSON.parseObject(jsonString, MusicExtraProps.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
