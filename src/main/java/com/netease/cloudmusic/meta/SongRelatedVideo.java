/*
 * Describes a video related to a song, which is either an MV (type 0) or another kind of video.
 * The type field drives several derived values: isMv, the log id and log type, the numeric
 * resource type and the title shown in dialogs. getCreatorName prefers the artist list and falls
 * back to the stored creatorName only when there are no artists.
 */
package com.netease.cloudmusic.meta;

import android.content.Context;
import android.text.TextUtils;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.utils.StringUtils;
import com.netease.cloudmusic.ResourceIds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SongRelatedVideo implements Serializable {

    private static final long serialVersionUID = 3567013994469327737L;

    private long id;
    private String uuid;
    private String title;
    private String creatorName;
    private String coverUrl;
    private int type; // 0-MV，其他为视频
    private int playCount;
    private long publishTime;
    private List<SimpleArtist> artists;
    private boolean isChosen;
    private String alg;

    public String getAlg() {
        return alg;
    }

    public List<SimpleArtist> getArtists() {
        return artists;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * With artists present their names are joined with "/": artists A and B give "A/B", and null
     * entries are skipped. If the joined result is null or empty, a default string from the app
     * resources is returned and creatorName is not used.
     */
    public String getCreatorName() {
        if (null == artists || artists.isEmpty()) {
            return creatorName;
        }

        final List<String> al = new ArrayList<>(artists.size());
        for (SimpleArtist a : artists) {
            if (null != a) {
                al.add(a.getName());
            }
        }
        String ar = StringUtils.joinCollection(al, "/");
        if (TextUtils.isEmpty(ar)) {
            ar = NeteaseMusicApplication.getInstance().getString(ResourceIds.defaultCreatorName);
        }
        return ar;
    }

    public long getId() {
        return id;
    }

    /**
     * An MV logs its numeric id as a string, for example id 42 gives "42"; any other video logs
     * its uuid, which stays null if never set.
     */
    public String getLogId() {
        return isMv() ? (id + "") : uuid;
    }

    /**
     * Uses the same type test as getLogId, so the log type and log id always describe the same
     * kind of item.
     */
    public String getLogType() {
        return isMv() ? "mv" : "video";
    }

    public int getPlayCount() {
        return playCount;
    }

    public long getPublishTime() {
        return publishTime;
    }

    /**
     * Type 0 maps to 5 and every other type value maps to 62.
     */
    public int getResourceType() {
        return type == 0 ? 5 : 62;
    }

    public String getTitle() {
        return title;
    }
    /**
     * For an MV the title gets an "MV" tag through DialogUtils; any other video returns the plain
     * title.
     */
    public CharSequence getTitleForDialog(Context context) {
        return isMv() ? DialogUtils.createTaggedTextDefault(context, "MV", title, 9, null) : getTitle();
    }
    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isChosen() {
        return isChosen;
    }

    /**
     * The int type is widened to long for the comparison with 0L, so this is the same test as type
     * == 0 in getResourceType.
     */
    public boolean isMv() {
        return type == 0L;
    }
    public void setAlg(String alg) {
        this.alg = alg;
    }

    public void setArtists(List<SimpleArtist> artists) {
        this.artists = artists;
    }

    public void setChosen(boolean isChosen) {
        this.isChosen = isChosen;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
