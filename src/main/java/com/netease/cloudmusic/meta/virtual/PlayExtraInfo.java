/*
 * Records where a play request came from: a numeric source type, an id, a name, and an obj payload
 * whose meaning depends on the type. It also holds trace and log fields, several origin flags, and
 * a lazily created map of extra values. The log helpers turn the source type into page and
 * play-type strings. getSongAddToPlLog joins the caller's page, that play type and the source id
 * into a pipe-separated string, and getExtraSourceLog wraps that string in JSON. Instances are
 * Java-serializable, and the derived getters are marked so fastjson does not write them out as
 * properties.
 */
package com.netease.cloudmusic.meta.virtual;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.netease.cloudmusic.base2.ThemedActivity;
import com.netease.cloudmusic.module.playlist.meta.VideoInfo;
import com.netease.cloudmusic.module.playlistflow.meta.PlayListFlowMusicInfo;
import com.netease.cloudmusic.meta.GenericVideo;
import com.netease.cloudmusic.playlist.broadcast.PlaylistOperator;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayExtraInfo implements Serializable {
    /**
     * Keys for extraMap entries. Within this class only KEY_EXTRA_SOURCE and the two FM keys are
     * read or written, plus the literal "asc" used by the radio order accessors.
     */
    public final static String KEY_EXTRA_SOURCE = "extra_source";
    public final static String KEY_EXTRA_HINTS = "extra_hints";
    public final static String KEY_EXTRA_RANDOM_LIST = "extra_random_list";
    public final static String KEY_EXTRA_SOURCE_MODULE_NAME = "extra_simplified_source_name";
    public final static String KEY_SOURCE_RESOURCE_NAME = "extra_source_detail";

    public static final String KEY_EXTRA_TOKEN = "extra_token";
    public static final String KEY_REFER_DIRTY = "referDirty";

    public final static String KEY_DAILY_HISTORY_DATE = "daily_history_date";
    private static final String KEY_EXTRA_FM_LIKE_SOURCE_IDS = "extra_fm_like_source_ids";
    private static final String KEY_EXTRA_FM_LIKE_SOURCE_NAME = "extra_fm_like_source_name";

    /**
     * Selects how obj is read and which strings the log helpers produce. For example, 9 logs as
     * "album" and 141 or 142 mark a detail source.
     */
    private int sourceType;

    private long sourceId;
    private String sourceName;
    /**
     * Payload whose type depends on sourceType. For type 1 it is a Boolean toplist flag, a
     * VideoInfo or a PlayListFlowMusicInfo; for 112 it is a GenericVideo; for 141 and 142 it is a
     * String id. The value "yunbei" marks the yunbei entry scene.
     */
    private Serializable obj;
    /**
     * Null until the first getExtraMap call, or a setter that goes through it, creates an empty
     * HashMap.
     */
    private Map<String, Serializable> extraMap;
    private String logName;
    private String traceId;
    private String sourceAlg;
    private int subPlayMode;
    private String topListId;
    private boolean fromOrpheusAndPlay;
    private boolean fromPlayAll;
    private boolean fromRandomPlayAll;
    private boolean fromAddNextPlay;
    private boolean fromDolbyRegion;
    private long immersiveId;

    public boolean isFromOrpheusAndPlay() {
        return fromOrpheusAndPlay;
    }

    public boolean isFromPlayAll() {
        return fromPlayAll;
    }

    public boolean isFromRandomPlayAll() {
        return fromRandomPlayAll;
    }

    public void setFromOrpheusAndPlay(boolean fromOrpheusAndPlay) {
        this.fromOrpheusAndPlay = fromOrpheusAndPlay;
    }

    public void setFromPlayAll(boolean fromPlayAll) {
        this.fromPlayAll = fromPlayAll;
    }

    public void setFromRandomPlayAll(boolean fromRandomPlayAll) {
        this.fromRandomPlayAll = fromRandomPlayAll;
    }

    public boolean isFromAddNextPlay() {
        return fromAddNextPlay;
    }

    public void setFromAddNextPlay(boolean fromAddNextPlay) {
        this.fromAddNextPlay = fromAddNextPlay;
    }

    public boolean isFromDolbyRegion() {
        return fromDolbyRegion;
    }

    public void setFromDolbyRegion(boolean fromDolbyRegion) {
        this.fromDolbyRegion = fromDolbyRegion;
    }

    public long getImmersiveId() {
        return immersiveId;
    }

    public void setImmersiveId(long immersiveId) {
        this.immersiveId = immersiveId;
    }

    /**
     * Types 11 and 12 are the ones getPlayTypeForLog reports as "download" and "local".
     */
    @JSONField(serialize = false)
    public boolean isLocalOrDownloadSource() {
        return sourceType == 12 ||
                sourceType == 11 ||
                sourceType == 13;
    }

    /**
     * Creating the map here lets every setter put entries without a null check. Note that
     * getExtraSource reads the field directly, so it never creates the map.
     */
    public Map<String, Serializable> getExtraMap() {
        if (extraMap == null) {
            extraMap = new HashMap<>();
        }
        return extraMap;
    }

    @JSONField(serialize = false)
    public Serializable getExtraSource() {
        // Returns null without allocating a map when nothing was stored. It also returns null when
        // the key holds null.
        if (extraMap == null || extraMap.isEmpty()) {
            return null;
        } else {
            return extraMap.get(KEY_EXTRA_SOURCE) != null ? extraMap.get(KEY_EXTRA_SOURCE) : null;
        }
    }

    @JSONField(serialize = false)
    public void setExtraSource(Serializable extraSource) {
        // Stored inside extraMap, not in a field of its own, so it travels with the other extras.
        getExtraMap().put(KEY_EXTRA_SOURCE, extraSource);
    }

    /**
     * Example: a PlayService context with source type 9 and id 42 gives
     * {"source":"player|album|42"}. If building the JSON throws a JSONException, the method
     * returns "".
     */
    public String getExtraSourceLog(Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put("source", getSongAddToPlLog(context));
            return object.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    @Nullable
    public String getFMLikeSourceIds() {
        // Returns "" rather than null when the entry is missing or is not a String.
        Serializable obj = getExtraMap().get(KEY_EXTRA_FM_LIKE_SOURCE_IDS);
        if (obj instanceof String) {
            return (String) obj;
        }
        return "";
    }

    public void setFMLikeSourceIds(@Nullable String sourceId) {
        getExtraMap().put(KEY_EXTRA_FM_LIKE_SOURCE_IDS, sourceId);
    }

    @Nullable
    public String getFMLikeSourceName() {
        Serializable obj = getExtraMap().get(KEY_EXTRA_FM_LIKE_SOURCE_NAME);
        if (obj instanceof String) {
            return (String) obj;
        }
        return "";
    }

    public void setFMLikeSourceName(@Nullable String sourceName) {
        getExtraMap().put(KEY_EXTRA_FM_LIKE_SOURCE_NAME, sourceName);
    }

    /**
     * 电台节目列表播放，判断是否正排
     * true 正排
     * false 反排
     */
    public void setRadioAsc(Boolean asc) {
        getExtraMap().put("asc", asc);
    }

    /**
     * 电台节目列表播放，判断是否正排
     * true 正排
     * false 反排
     */
    public Boolean getRadioAsc() {
        // Expects the Boolean that setRadioAsc stores under "asc". Returns null when no order was
        // set, so callers must handle three states.
        if (getExtraMap().get("asc") != null) {
            return (Boolean) getExtraMap().get("asc");
        }
        return null;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getLogName() {
        return logName;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    public Serializable getObj() {
        return obj;
    }

    public void setObj(Serializable obj) {
        this.obj = obj;
    }


    public String getSourceAlg() {
        return sourceAlg;
    }

    public void setSourceAlg(String sourceAlg) {
        this.sourceAlg = sourceAlg;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * True only when obj is exactly the String "yunbei".
     */
    public boolean isYunbeiEntryScene() {
        return obj instanceof String && ("yunbei".equals(obj));
    }


    public int getSubPlayMode() {
        return subPlayMode;
    }

    public void setSubPlayMode(int subPlayMode) {
        this.subPlayMode = subPlayMode;
    }

    public String getToplistId() {
        return topListId;
    }

    public void setToplistId(String toplistId) {
        this.topListId = toplistId;
    }

    @JSONField(serialize = false)
    public String getMusicListPageNameForLog() {
        // Any source type that matches no case leaves pageName as "", so callers get an empty
        // string rather than null.
        String pageName = "";
        switch (getSourceType()) {
            case 1:
                Serializable obj = getObj();
                // Type 1 is a toplist only when obj is Boolean.TRUE. A false flag or any other
                // payload logs as "playlist".
                if (obj != null && obj instanceof Boolean && ((Boolean) obj)) {
                    pageName = "toplist";
                } else {
                    pageName = "playlist";
                }
                break;
            case 9:
                pageName = "album";
                break;

            case 6:
            case 114:
            case 149:
                pageName = "search";
                break;
            case 150:
                pageName = "hotkeyword";
                break;
            case 151:
                pageName = "search_dome";
                break;

            case 10:
                pageName = "artist";
                break;
            case 10000:
                pageName = "artistall";
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 109:
                pageName = "newmusic";
                break;
            case 1410:
                pageName = "voice";
                break;
            case 180:
                pageName = "personalhomepage";
                break;
            case 21:
                pageName = "Mlogmusic";
                break;
            case 14:
            case 123:
                pageName = "dailyrecommend";
                break;
            default:
                break;
        }
        return pageName;
    }

    /**
     * 添加歌曲到歌单类型
     */
    @JSONField(serialize = false)
    public String getPlayTypeForLog() {
        // Defaults to "" for unmatched types. Cases 7, 8 and 113 return at once, and some cases
        // copy logName, so the result can be null when logName was never set.
        String type = "";
        switch (getSourceType()) {
            case 1410:
                type = "voice";
                break;
            case 130:
                type = "follow_artist_new_song";
                break;
            case 101:
                type = "banner";
                break;
            case 1: {
                Serializable obj = getObj();
                // The obj payload is checked in a fixed order: VideoInfo first, then
                // PlayListFlowMusicInfo, then the toplist Boolean. Anything else falls through to
                // "iot_list".
                if (obj instanceof VideoInfo) {
                    type = "video_list";
                    break;
                } else if (obj instanceof PlayListFlowMusicInfo) {
                    type = "scroll_playlist";
                    break;
                }
                /* iot 端 "type": "iot_list"
                 * iot 端 Toplist"type": "iot_toplist"*/
                if (obj != null && obj instanceof Boolean && ((Boolean) obj)) {
                    type = "iot_toplist";
                    break;
                }
                type = "iot_list";
                break;
            }
            case 9:
                type = "album";
                break;
            case 10:
            case 10000:
                type = "artist";
                break;
            case 20:
                type = "comment";
                break;
            case 122:
                type = "comment_recommend";
                break;
            case 103:
                type = "similarrecom";
                break;
            case 102:
                type = "nearby";
                break;

            case 149:
                // Search type 149 prefers a non-blank logName. For example, a logName of "  " is
                // blank, so the result is "search".
                if (StringUtils.isNotBlank(getLogName())) {
                    type = getLogName();
                } else {
                    type = "search";
                }
                break;
            case 6:
            case 114:
                type = "search";
                break;
            case 150:
                type = "hotkeyword";
                break;
            case 151:
                type = "search_dome";
                break;

            case 16:
                type = "newSongKorea";
                break;
            case 18:
                type = "newSongJapan";
                break;
            case 17:
                type = "newSongWestern";
                break;
            case 15:
                type = "newSongChinese";
                break;

            case 112:
                Serializable serializable = getObj();
                // If obj is not a GenericVideo, type stays "".
                if (serializable instanceof GenericVideo) {
                    type = ((GenericVideo) serializable).isMV() ? "mv" : "video";
                }
                break;
            case 4:
            case 60:
            case 61:
                type = "user";
                break;

            case 180:
                type = "personalhomepage";
                break;
            case 182:
                type = "iot_favorite_music";
                break;
            case 142:
                type = "mv";
                break;
            case 141:
                type = "mlog";
                break;
            case 105:
                type = "iot_userfm";
                break;
            case 19:
                type = "iot_history";
                break;
            case 21:
                type = "Mlogmusic";
                break;
            case 3:
                type = "event";
                break;
            case 24:
            case 25:
                type = "awardToplist";
                break;
            case 124:
                type = "artist_hotsong";
                break;
            case 126:
                type = "artist_noticeboard";
                break;
            case 125:
                type = "artist_influence";
                break;
            case 50:
                type = "cloudSong";
                break;
            case 119:
                type = "classicalfm";
                break;
            case 120:
                type = "zone_classical";
                break;
            case 109:
                type = "newmusicPage-songRec";
                break;
            case 110:
                type = "nocopyright_rcmd";
                break;
            case 14:
            case 123:
                type = "iot_dailySongRecommend";
                break;
            case 7:
                return "recognizeHistory";
            case 8:
                // Types 8 and 113 are among those isFromOrpheus accepts. Each returns a non-blank
                // logName when one is set, otherwise its fixed fallback.
                return StringUtils.isNotBlank(getLogName()) ? getLogName() : "external";
            case 113:
                return StringUtils.isNotBlank(getLogName()) ? getLogName() : "vip_center";
            case 11:
                type = "download";
                break;
            case 12:
                type = "local";
                break;
            case 2:
                type = "dj";
                break;
            case 5:
                type = "msg";
                break;
            case 666:
                type = "list";
                break;
            case 115:
            case 117:
            case 118:
            case 131:
            case 143:
            case 160:
                // These types log whatever logName holds, with no fallback, so null or "" passes
                // through unchanged.
                type = getLogName();
                break;
            default:
                break;
        }
        return type;
    }

    public String getSongAddToPlLog(Context context) {
        String pageName;
        // The page comes from ThemedActivity.getPage(), is "player" inside PlayService, and
        // otherwise is the context's simple class name. A null context reaches getClass() and
        // throws NullPointerException.
        if (context instanceof ThemedActivity) {
            pageName = ((ThemedActivity) context).getPage();
        } else if (context instanceof PlayService) {
            pageName = "player";
        } else {
            pageName = context.getClass().getSimpleName();
        }
        String playTypeForLog = getPlayTypeForLog();
        String sourceId = String.valueOf(getSourceId());
        // Detail sources (141 and 142) replace the numeric id with the String held in obj, or "0"
        // if obj is not a String.
        if (isDetailSource()) {
            sourceId = getDetailSourceId();
        }
        StringBuffer sb = new StringBuffer();
        sb.append(pageName);
        sb.append("|");
        sb.append(playTypeForLog);
        sb.append("|");
        sb.append(sourceId);
        // Example: type 141 with obj "abc" from PlayService gives
        // "player|mlog|abc|MlogVideoDetailPage". Other types have only three fields.
        if (isDetailSource()) {
            sb.append("|");
            sb.append("MlogVideoDetailPage");
        }

        String logReport = sb.toString();
        // Each call writes the finished string to the debug log before returning it.
        IotLogger.recordDebug("PlayExtraInfo", "getSongAddToPlLog: " + logReport);
        return logReport;
    }


    /**
     * 是否来源于orpheus
     */
    public boolean isFromOrpheus() {
        return sourceType == 8 ||
                sourceType == 111 ||
                sourceType == 113;

    }

    public String getDetailSourceId() {
        String uniqueId = "0";
        // Detail sources carry their id as a String in obj. Any other payload, including null,
        // yields "0".
        if (getObj() instanceof String) {
            uniqueId = (String) getObj();
        }
        return uniqueId;
    }

    public boolean isDetailSource() {
        int type = getSourceType();
        return type == 141 ||
                type == 142;
    }

    @JSONField(serialize = false)
    public static boolean isPlaysourceFromMyPlaylist(PlayExtraInfo aPlaySource) {
        // Null-safe. Only type 1 sources are checked, and then only whether PlaylistOperator
        // reports the source id among its playlists.
        return aPlaySource != null && aPlaySource.getSourceType() == 1
                && PlaylistOperator.containsPlaylist(aPlaySource.getSourceId());
    }

    public PlayExtraInfo() {
    }

    public PlayExtraInfo(long sourceId, String sourceName, int sourceType) {
        this(sourceId, sourceName, sourceType, null);
    }

    public PlayExtraInfo(long sourceId, String sourceName, int sourceType, Serializable obj) {
        // The null literal resolves to the String logName overload, because String is a subtype of
        // Serializable. No extra source is set, and logName stays null.
        this(sourceId, sourceName, sourceType, obj, null);
    }

    public PlayExtraInfo(long sourceId, String sourceName, int sourceType, @Nullable Serializable obj, String logName) {
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.sourceType = sourceType;
        this.logName = logName;
        // Goes through setObj rather than the field, so any override of setObj also applies during
        // construction.
        setObj(obj);
    }

    public PlayExtraInfo(long sourceId, String sourceName, int sourceType, Serializable obj, Serializable extraSource) {
        this(sourceId, sourceName, sourceType, obj);
        // The extra source is written only after the chained constructor has run, which creates
        // extraMap on demand through setExtraSource.
        setExtraSource(extraSource);
    }

    /**
     * Sets every field directly instead of chaining, because it is the only constructor that also
     * sets traceId.
     */
    public PlayExtraInfo(long sourceId, String sourceName, int sourceType, Serializable obj, String logName, String traceId) {
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.sourceType = sourceType;
        this.logName = logName;
        this.traceId = traceId;
        setObj(obj);
    }

    public PlayExtraInfo(long sourceId, String logName) {
        // Source type 0 matches no log case, so both log helpers return "" for instances built
        // this way.
        this(sourceId, null, 0, null, logName);
    }


    public PlayExtraInfo(long sourceId, String toplistId, String sourceName, int sourceType, String logName) {
        this(sourceId, sourceName, sourceType, null, logName);
        setToplistId(toplistId);
    }

    @Override
    public String toString() {
        // Omits extraMap, traceId, the flags and the other fields, so two instances can print the
        // same yet differ.
        return "PlayExtraInfo [sourceId=" + sourceId + ", sourceName=" + sourceName + ", sourceType="
                + sourceType + ", obj=" + obj + ", logName=" + logName + "]";
    }

    /**
     * Java serialization compares this value. Changing it makes instances written earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 5515553717926831231L;

}
