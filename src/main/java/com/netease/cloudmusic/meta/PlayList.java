/*
 * Holds one playlist's metadata as a serializable bean: counts, cover, creator, tracks, per-track
 * extra info and video info, filled through setters or the two field constructors. The ownership
 * checks compare the creator's user id with the session's current user id. Several predicates
 * build on that check together with specialType, status and highQuality: the displayed name,
 * auto-download, modify rights and deleted state. The cover URL is derived from coverDocId the
 * first time it is read if no URL is stored. trackInfoMaps is the keyed store that the rank,
 * unmatch and id-list helpers read.
 */
package com.netease.cloudmusic.meta;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.annotation.JSONField;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.meta.metainterface.IPlaylist;
import com.netease.cloudmusic.meta.metainterface.IProfile;
import com.netease.cloudmusic.meta.playlist.RemixVideo;
import com.netease.cloudmusic.meta.virtual.BasePlayList;
import com.netease.cloudmusic.meta.virtual.MusicExtraInfo;
import com.netease.cloudmusic.module.playlist.meta.VideoExtraInfo;
import com.netease.cloudmusic.playlist.special.SpecialPlayListUtils;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.ui.PlAlPlayAllButton;
import com.netease.cloudmusic.utils.ImageUrlUtils;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayList implements Serializable, Cloneable, IPlaylist, PlAlPlayAllButton.IPlaylistPlayAllData {
    private static final long serialVersionUID = 3955562195435920980L;
    public static final String DEFAULT_MUSIC_PLAYLIST_COVER = "http://p1.music.126.net/0Yop5QJ0n1oyCKuH1mbTRg==/109951165289554695.jpg";
    public static final String DEFAULT_VIDEO_PLAYLIST_COVER = "http://p1.music.126.net/-3-9yyC6zbjKk1c1PP-u9A==/109951165289555151.jpg";
    public static final String Billboard_Type_Soaring = "S";//飙升榜
    public static final int SORT_TYPE_DEFAULT = -1;
    /**
     * Status value that the ownership predicates compare against getStatus; a playlist in this
     * state can't get auto-download set and doesn't count as modifiable.
     */
    public static final int DELETED = 10;
    public static final int NORMAL = 0;

    private int adType;//广告类型

    /**
     * Builds a name from an album using getNameWithTransName with no separator and false; a null
     * album gives an empty string rather than null.
     */
    public static String getDefaultName(Album content) {
        if (content == null) {
            return "";
        }

        return content.getNameWithTransName(null, false).toString();
    }

    /**
     * Takes the track's album name; a null track gives an empty string, but a track without album
     * name may still return null.
     */
    public static String getDefaultName(MusicInfo content) {
        if (content == null) {
            return "";
        }

        return content.getAlbumName();
    }

    public PlayList() {
    }


    /**
     * Copies the basic fields of another playlist into a new instance through the 20-argument
     * constructor. Tracks, trackInfoMaps, video info, alg, billboardType and the other extra
     * fields stay at their defaults. The source must not be null. The source's getters are used,
     * so the name may be the localized star-playlist name and the cover may already be derived
     * from coverDocId. If the source's creator was null, getCreateUser also stores a new empty
     * Profile on the source.
     */
    public static PlayList buildBasicInfoPlayList(PlayList simplePlayList) {
        PlayList playList = new PlayList(simplePlayList.getId(),
                simplePlayList.getName(),
                simplePlayList.getCreateUser(),
                simplePlayList.getMusicCount(),
                simplePlayList.getBookedCount(),
                simplePlayList.getShareCount(),
                simplePlayList.getCommentCount(),
                simplePlayList.getPlayCount(),
                simplePlayList.getCoverUrl(),
                simplePlayList.getCoverDocId(),
                simplePlayList.getUpdateTime(),
                simplePlayList.getTrackUpdateTime(),
                simplePlayList.getDescription(),
                simplePlayList.getTrackNumberUpdateTime(),
                simplePlayList.isSubscribed() == true,
                simplePlayList.getSpecialType(),
                simplePlayList.getTags(),
                simplePlayList.isHighQuality(),
                simplePlayList.getPrivacy(),
                simplePlayList.isOpRecommend());
        return playList;
    }

    @Override
    public boolean hasMusicinfos() {
        return true;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    /**
     * Shallow copy through Object.clone: tracks, maps, creator and other references are shared
     * with the original, so mutating the copy's track list changes the original's. The null return
     * is reached only if cloning throws, which the Cloneable declaration rules out.
     */
    @Override
    public PlayList clone() {
        try {
            return (PlayList) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    private long id;//歌单id
    private String name;//歌单名称
    private long updateTime;//最后更新时间
    private long bookedCount;//订阅数
    private int shareCount;//分享数
    private int commentCount;//评论数
    private int trackCount;//歌曲数
    private String coverImgUrl;//封面图片url
    private long coverDocId;//封面图片ID
    private List<String> tags;//标签
    private long playCount;//播放次数
    private long trackUpdateTime;//歌曲列表最后更新时间
    private long trackNumberUpdateTime;//歌曲数目最后更新时间
    private List<MusicInfo> tracks = new ArrayList<MusicInfo>();//MusicInfo 结构
    private List<Profile> subscribers;//订阅歌单的用户列表,非必需
    private boolean subscribed;//是否被当前用户收藏,帮助方便判断是否属于我的收藏
    private Profile creator;//创建者信息
    private int specialType = -1;//歌单类型，见PLAYLIST_TYPE
    private String description;//介绍
    private String threadId;
    private String xHeaderTraceId;//跟踪id
    private int status;//歌单状态
    private LinkedHashMap<Long, MusicExtraInfo> trackInfoMaps = new LinkedHashMap<>();//拓展信息，例如是否是本地歌曲
    private boolean highQuality;//是否是精品歌单
    private long anchorId;
    private int privacy = 0;//歌单隐私类型， 10是隐私， 0是非隐私
    private String backgroundCoverUrl;//背景图
    private RemixVideo remixVideo;
    private String source;

    /**
     * Being transient, this map is not written by Java serialization. After deserialization it is
     * null, since field initializers do not run for a Serializable class.
     */
    private transient LinkedHashMap<Pair<Integer, String>, VideoExtraInfo> videoInfoMaps = new LinkedHashMap<>();//视频的额外信息
    private List<com.netease.cloudmusic.module.playlist.meta.VideoInfo> videoInfos = new ArrayList<>();//歌单里有哪些视频
    private String billboardType = "";
    private boolean autoDownloadInWifi = false;//是否自动下载歌单的歌曲，默认为false
    private String updateFrequency = "";//更新频率
    private boolean isAnonimous = false;
    private int sortType = SORT_TYPE_DEFAULT;
    private String alg;
    private String scm;
    private List<Long> trackIds = new ArrayList<Long>();
    private String recommendText;
    private boolean showRecommend;
    private String titleImageUrl;
    private String englishTitle; //英文名
    private String score;
    private boolean opRecommend;
    private List<String> officialTags; //官方标签
    private String legalTitleImageUrl;

    public List<Long> getTrackIds() {
        return trackIds;
    }

    public void setTrackIds(List<Long> trackIds) {
        this.trackIds = trackIds;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    public String getAlg() {
        return alg;
    }

    public String getScm() {
        return scm;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTitleImageUrl() {
        return titleImageUrl;
    }

    public void setTitleImageUrl(String titleImageUrl) {
        this.titleImageUrl = titleImageUrl;
    }

    public String getRecommendText() {
        return recommendText;
    }

    public void setRecommendText(String recommendText) {
        this.recommendText = recommendText;
    }

    public boolean isShowRecommend() {
        return showRecommend;
    }

    public void setShowRecommend(boolean showRecommend) {
        this.showRecommend = showRecommend;
    }

    public int getSortType() {
        if (isMyCreatePl()) {
            return sortType;
        }
        return sortType;
    }

    public boolean isDefaultSort() {
        return true;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * Alias for getCoverImgUrl, so reading the cover through the interface also triggers the lazy
     * derivation from coverDocId.
     */
    @Override
    public String getCoverUrl() {
        return getCoverImgUrl();
    }

    @Override
    public void setCoverUrl(String coverUrl) {
        setCoverImgUrl(coverUrl);
    }
    @Override
    public long getBookedCount() {
        return bookedCount;
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    @Override
    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    @Override
    public IProfile getCreator() {
        return getCreateUser();
    }

    /**
     * True only when privacy is exactly PRIVACY (10); 0 and any other value count as not private.
     */
    @Override
    public boolean isPrivacyPlaylist() {
        return privacy == PLAYLIST_PRIVACY_TYPE.PRIVACY;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    @Override
    public long getPlayCount() {
        return playCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * For the current user's own star playlist (specialType star and created by the session user),
     * the stored name is replaced by the app's localized string resource. Any other playlist
     * returns the stored name, which may be null.
     */
    @Override
    public String getName() {
        if (isMyStarPL()) {
            return NeteaseMusicApplication.getInstance().getString(ResourceIds.myStarPlaylistName);
        }
        return name;
    }

    /**
     * Line feeds become spaces so the name stays on one line, e.g. "Road\nTrip" is stored as "Road
     * Trip". Only \n is replaced; a \r is kept as is.
     */
    public void setName(String name) {
        if (name != null) {
            name = name.replaceAll("\n", " ");
        }
        this.name = name;
    }

    public void setBookedCount(long bookedCount) {
        this.bookedCount = bookedCount;
    }

    /**
     * getMusicCount, getTrackCount and getTotalCount all read the same trackCount field, and both
     * setMusicCount and setTrackCount write it.
     */
    @Override
    public int getMusicCount() {
        return this.trackCount;
    }

    public void setMusicCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public int getTrackCount() {
        return this.trackCount;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    /**
     * When the stored URL is null or empty and coverDocId is non-zero, a URL is built with
     * ImageUrlUtils and cached in the field. Once cached, a later setCoverDocId no longer changes
     * the result unless the URL is cleared again. With no URL and coverDocId 0, the stored null or
     * empty value is returned.
     */
    public String getCoverImgUrl() {
        if (TextUtils.isEmpty(coverImgUrl)) {
            if (coverDocId != 0) {
                coverImgUrl = ImageUrlUtils.createImageUrl(coverDocId);
            }
        }
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {

        this.coverImgUrl = coverImgUrl;
    }

    public long getCoverDocId() {
        return coverDocId;
    }

    public void setCoverDocId(long coverDocId) {
        this.coverDocId = coverDocId;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public long getTrackUpdateTime() {
        return trackUpdateTime;
    }

    public void setTrackUpdateTime(long trackUpdateTime) {
        this.trackUpdateTime = trackUpdateTime;
    }

    public long getTrackNumberUpdateTime() {
        return trackNumberUpdateTime;
    }

    public void setTrackNumberUpdateTime(long trackNumberUpdateTime) {
        this.trackNumberUpdateTime = trackNumberUpdateTime;
    }

    /**
     * getTracks and getMusics return the same list object directly, so callers that add or remove
     * items change this playlist's own list.
     */
    public List<MusicInfo> getTracks() {
        return tracks;
    }

    public void setTracks(List<MusicInfo> tracks) {
        this.tracks = tracks;
    }

    public List<MusicInfo> getMusics() {
        return tracks;
    }

    public void setMusics(List<MusicInfo> tracks) {
        this.tracks = tracks;
    }

    /**
     * Created on first access as a CopyOnWriteArrayList, so this getter never returns null and the
     * list can be iterated while other code adds to it.
     */
    public List<Profile> getSubscribers() {
        if (subscribers == null) {
            subscribers = new CopyOnWriteArrayList<>();
        }
        return subscribers;
    }

    /**
     * Replaces the contents in place rather than swapping the reference, so a list obtained
     * earlier from getSubscribers sees the new entries. A null argument makes addAll throw
     * NullPointerException.
     */
    public void setSubscribers(List<Profile> subscribers) {
        if (this.subscribers == null) {
            this.subscribers = new CopyOnWriteArrayList<>();
        }
        this.subscribers.clear();
        this.subscribers.addAll(subscribers);
    }

    /*
     *是否被当前用户收藏，判断是否属于我的收藏
     */
    public Boolean isSubscribed() {
        return subscribed;
    }

    /**
     * The argument is unboxed into a primitive field, so it must not be null or a
     * NullPointerException is thrown.
     */
    public void setSubscribed(Boolean subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * Never returns null: a missing creator is replaced by a new empty Profile that is stored. On
     * a playlist without a creator, the ownership checks therefore compare that profile's default
     * user id with the session's.
     */
    public Profile getCreateUser() {
        if (creator == null) {
            creator = new Profile();
        }
        return creator;
    }

    public void setCreateUser(Profile creator) {
        this.creator = creator;
    }

    /**
     * Writes the same field as setCreateUser.
     */
    public void setCreator(Profile creator) {
        this.creator = creator;
    }

    public int getSpecialType() {
        return specialType;
    }

    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getXHeaderTraceId() {
        return xHeaderTraceId;
    }

    public void setXHeaderTraceId(String xHeaderTraceId) {
        this.xHeaderTraceId = xHeaderTraceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public LinkedHashMap<Long, MusicExtraInfo> getTrackInfoMaps() {
        return trackInfoMaps;
    }

    public void setTrackInfoMaps(LinkedHashMap<Long, MusicExtraInfo> trackInfoMaps) {
        this.trackInfoMaps = trackInfoMaps;
    }

    public LinkedHashMap<Pair<Integer, String>, VideoExtraInfo> getVideoInfoMaps() {
        return videoInfoMaps;
    }

    public void setVideoInfoMaps(LinkedHashMap<Pair<Integer, String>, VideoExtraInfo> videoInfoMaps) {
        this.videoInfoMaps = videoInfoMaps;
    }

    public String getBillboardType() {
        return billboardType;
    }

    public void setBillboardType(String billboardType) {
        this.billboardType = billboardType;
    }

    @Override
    public int getTotalCount() {
        return getTrackCount();
    }

    //是否是排行榜
    public boolean isBillboard() {
        return getSpecialType() == PLAYLIST_TYPE.billboard;
    }

    public boolean isStarPL() {
        return getSpecialType() == PLAYLIST_TYPE.star;
    }

    //是否是官方歌单
    public boolean isOfficialPl() {
        return getSpecialType() == PLAYLIST_TYPE.official;
    }

    /**
     * A star playlist counts as the user's own star playlist only when the session user created
     * it; getName relies on this to choose the localized name.
     */
    public boolean isMyStarPL() {
        return isMyCreatePl() && isStarPL();
    }

    @Override
    public boolean isHighQuality() {
        return highQuality;
    }

    public void setHighQuality(boolean highQuality) {
        this.highQuality = highQuality;
    }

    public boolean isOpRecommend() {
        return opRecommend;
    }

    public void setOpRecommend(boolean opRecommend) {
        this.opRecommend = opRecommend;
    }

    public List<String> getOfficialTags() {
        return officialTags;
    }

    public void setOfficialTags(List<String> officialTags) {
        this.officialTags = officialTags;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    //是否是官方排行榜
    public boolean isOfficialBillboard() {
        // Both conditions are needed: specialType billboard (10) and a billboardType that isn't
        // blank. billboardType defaults to "", so a billboard whose type was never set is not
        // treated as official.
        return isBillboard() && StringUtils.isNotBlank(getBillboardType());
    }

    public boolean needAutoDownloadInWifi() {
        // The stored flag counts only for the current user's own, non-deleted, non-special
        // playlists. For example, a subscribed playlist whose flag is true still returns false
        // here.
        return isMyCreatePl() && getStatus() != DELETED && !SpecialPlayListUtils.isSpecialPlayList(this)
                && autoDownloadInWifi;
    }

    public void setNeedAutoDownloadInWifi(boolean autoDownloadInWifi) {
        // Ignores the value unless the session user created the playlist and its status isn't
        // DELETED, so creator and status must be set before this call; otherwise the flag stays
        // false.
        if (isMyCreatePl() && getStatus() != DELETED) {
            this.autoDownloadInWifi = autoDownloadInWifi;
        }
    }

    //是否是我创建的可修改的歌单
    public boolean isMyCreateCanModifyPlaylist() {
        // High-quality playlists are excluded even when the current user created them.
        return isMyCreatePl() && (getStatus() != DELETED) && !isHighQuality();
    }

    public boolean isMyHighQualityPlaylist() {
        return isMyCreatePl() && isHighQuality();
    }

    //我创建的并且是被删除的歌单
    public boolean isMyCreateAndDeletePl() {
        return isMyCreatePl() && getStatus() == DELETED;
    }

    //是否是我创建的歌单
    @Override
    public boolean isMyCreatePl() {
        // Compares the creator's user id, with an empty Profile created if none is set, against
        // the session's current user id. Every "my" predicate therefore depends on who is logged
        // in at call time.
        return getCreateUser().getUserId() == SessionManager.getInstance().getUserId2();
    }

    //我订阅的歌单
    @Override
    public boolean isMySubPl() {
        // subscribed is a primitive field, so the boxed value returned by isSubscribed is never
        // null here.
        return isSubscribed();
    }

    //是否是我的歌单
    public boolean isMyPL() {
        return isMySubPl() || isMyCreatePl();
    }

    //是否不是我的歌单
    public boolean isNotMyPL() {
        return !isMyPL();
    }

    public boolean isAnonimous() {
        return isAnonimous;
    }

    public void setAnonimous(boolean anonimous) {
        isAnonimous = anonimous;
    }

    public RemixVideo getRemixVideo() {
        return remixVideo;
    }

    public void setRemixVideo(RemixVideo remixVideo) {
        this.remixVideo = remixVideo;
    }

    public boolean isSoaringBillboard() {
        // A soaring billboard is identified only by billboardType "S"; specialType is not checked.
        return Billboard_Type_Soaring.equals(billboardType);
    }

    public List<com.netease.cloudmusic.module.playlist.meta.VideoInfo> getVideoInfos() {
        return videoInfos;
    }

    public void setVideoInfos(List<com.netease.cloudmusic.module.playlist.meta.VideoInfo> videoInfos) {
        this.videoInfos = videoInfos;
    }

    public String getUpdateFrequency() {
        return updateFrequency;
    }

    public void setUpdateFrequency(String updateFrequency) {
        this.updateFrequency = updateFrequency;
    }

    public String getEnglishTitle() {
        return englishTitle;
    }

    public void setEnglishTitle(String englishTitle) {
        this.englishTitle = englishTitle;
    }

    public String getBackgroundCoverUrl() {
        return backgroundCoverUrl;
    }

    public void setBackgroundCoverUrl(String backgroundCoverUrl) {
        this.backgroundCoverUrl = backgroundCoverUrl;
    }

    /**
     * Copies only the values that change often from another copy of the same playlist: creator
     * alias, following state, the comment, play, share and booked counts, and subscribed. The
     * argument must be non-null.
     */
    public void setPlaylistDynamicInfo(PlayList playList) {
        //更新创建者备注名称，关注状态
        if (playList.getCreateUser() != null && StringUtils.isNotBlank(playList.getCreateUser().getAlias())) {
            this.getCreateUser().setAlias(playList.getCreateUser().getAlias());
        }
        this.getCreateUser().setFollowing(playList.getCreateUser().isFollowing());

        this.setCommentCount(playList.getCommentCount());
        this.setPlayCount(playList.getPlayCount());
        this.setShareCount(playList.getShareCount());
        this.setBookedCount(playList.getBookedCount());
        this.setSubscribed(playList.isSubscribed());
    }

    /**
     * Sets a subset of fields: shareCount, commentCount, updateTime and trackUpdateTime stay 0.
     * The name is stored as given, without the line-feed replacement that setName does.
     */
    public PlayList(long id, String name, long bookedCount, int trackCount, String coverImgUrl, List<String> tags, long playCount, boolean isSubscribed, Profile creator, int specialType, String description, long trackNumberUpdateTime, long coverDocId, boolean isHighQuality, int privacy, boolean isOpRecommend) {
        super();
        this.id = id;
        this.name = name;
        this.bookedCount = bookedCount;
        this.trackCount = trackCount;
        this.coverImgUrl = coverImgUrl;
        this.tags = tags;
        this.playCount = playCount;
        this.subscribed = isSubscribed;
        this.creator = creator;
        this.specialType = specialType;
        this.description = description;
        this.trackNumberUpdateTime = trackNumberUpdateTime;
        this.coverDocId = coverDocId;
        this.highQuality = isHighQuality;
        this.privacy = privacy;
        this.opRecommend = isOpRecommend;
    }

    /**
     * Constructor used by buildBasicInfoPlayList. Its argument order differs from the other
     * constructor (creator third, trackCount before bookedCount), so check positions when calling.
     * The name also bypasses setName's line-feed replacement.
     */
    public PlayList(long id, String name, Profile creator, int trackCount, long bookedCount, int shareCount, int commentCount, long playCount, String coverImgUrl, long coverDocId, long updateTime, long trackUpdateTime, String description, long trackNumberUpdateTime, boolean isSubscribed, int specialType, List<String> tags, boolean isHighQuality, int privacy, boolean isOpRecommend) {
        super();
        this.id = id;
        this.name = name;
        this.creator = creator;
        this.trackCount = trackCount;
        this.bookedCount = bookedCount;
        this.shareCount = shareCount;
        this.commentCount = commentCount;
        this.playCount = playCount;
        this.coverImgUrl = coverImgUrl;
        this.coverDocId = coverDocId;
        this.updateTime = updateTime;
        this.trackUpdateTime = trackUpdateTime;
        this.description = description;
        this.trackNumberUpdateTime = trackNumberUpdateTime;
        this.subscribed = isSubscribed;
        this.specialType = specialType;
        this.tags = tags;
        this.highQuality = isHighQuality;
        this.privacy = privacy;
        this.opRecommend = isOpRecommend;
    }


    /**
     * Marked so fastjson doesn't emit this as a property. The result carries eight fields, taken
     * through getters: getName may give the localized star name, and getCoverUrl may derive the
     * cover from coverDocId.
     */
    @JSONField(serialize = false)
    public BasePlayList toBasePlaylist() {
        BasePlayList result = new BasePlayList();
        result.setName(getName());
        result.setCommentCount(getCommentCount());
        result.setCoverUrl(getCoverUrl());
        result.setCreator(getCreator());
        result.setId(getId());
        result.setPlayCount(getPlayCount());
        result.setHighQuality(isHighQuality());
        result.setAlg(getAlg());
        return result;
    }

    @Override
    public String toString() {
        return "PlayList [id=" + id + ", name=" + name + ", updateTime=" + updateTime + ", bookedCount=" + bookedCount
                + ", trackCount=" + trackCount + ", coverImgUrl=" + coverImgUrl + ", coverDocId=" + coverDocId +
                ", tags=" + tags + ", playCount=" + playCount + ", trackUpdateTime=" + trackUpdateTime
                + ", trackNumberUpdateTime=" + trackNumberUpdateTime
                + ", tracks=" + tracks + ", subscribers=" + subscribers + ", subscribed=" + subscribed + ", creator="
                + creator
                + ", specialType=" + specialType + ", description=" + description + ", threadId=" + threadId
                + ", commentCount=" + commentCount + ", shareCount=" + shareCount
                + ", status=" + status
                + ", trackInfoMaps=" + trackInfoMaps + ", billboardType=" + billboardType + ", adType=" + adType
                + ", updateFrequency=" + updateFrequency + ", isAnonimous=" + isAnonimous +
                ", alg=" + alg + ", recommendText=" + recommendText + ", showRecommend=" + showRecommend +
                ", titleImageUrl=" + titleImageUrl + ", englishTitle=" + englishTitle + ", legalTitleImageUrl=" + legalTitleImageUrl + "]";
    }

    /**
     * 判断该列表中的歌是不是unmatch过的本地歌
     *
     * @param id
     * @return
     */
    public boolean isUnmatchMusic(long id) {
        //获取该列表中的信息
        return (trackInfoMaps.size() > 0 && trackInfoMaps.get(id) != null) && trackInfoMaps.get(id).isLocal;
    }

    /**
     * 获取歌曲在排行榜中的排序
     */
    public int getMusicPositionById(long id) {
        // Returns the stored index for the track id, or -1 when trackInfoMaps has no entry for
        // that id.
        return (trackInfoMaps.get(id) != null) ? trackInfoMaps.get(id).index : -1;
    }

    /**
     * 获取之前歌曲在排行榜中的排序
     */
    public int getLastRankById(long id) {
        // Same lookup as getMusicPositionById, but returns lastRank; an unknown id gives -1.
        return (getTrackInfoMaps().get(id) != null) ? getTrackInfoMaps().get(id).lastRank : -1;
    }

    public List<Long> getAllIds() {
        // Copies the keys in the map's insertion order into a new list, so later changes to
        // trackInfoMaps don't affect the returned list.
        return new ArrayList<>(trackInfoMaps.keySet());
    }

    /**
     * 获取所有的musicInfo
     *
     * @return LinkedHashMap<Long, Boolean>
     * Long 是trackId
     * Boolean 是是否是unmatch过的
     */
    public LinkedHashMap<Long, Boolean> getAllIdsInfo() {
        // Keeps the insertion order of trackInfoMaps. A null value in the map throws
        // NullPointerException when isLocal is read.
        LinkedHashMap<Long, Boolean> allTrackIdsMap = new LinkedHashMap<>();
        for (Map.Entry<Long, MusicExtraInfo> next : trackInfoMaps.entrySet()) {
            allTrackIdsMap.put(next.getKey(), next.getValue().isLocal);
        }
        return allTrackIdsMap;
    }

    public List<Pair<Integer, String>> getAllVideoIds() {
        // Copies the video keys in insertion order into a new list; this throws if videoInfoMaps
        // is null, as it is after Java deserialization.
        return new ArrayList<>(videoInfoMaps.keySet());
    }

    public String getLegalTitleImageUrl() {
        return legalTitleImageUrl;
    }

    public void setLegalTitleImageUrl(String legalTitleImageUrl) {
        this.legalTitleImageUrl = legalTitleImageUrl;
    }

    /**
     * 获取是unmatch过的本地的MusicInfo.
     */
    public LinkedHashMap<Long, MusicExtraInfo> getUnMatchMusicInfo() {
        // Keeps only the entries whose isLocal is true, in their original order. The returned map
        // shares the same MusicExtraInfo objects with this playlist.
        LinkedHashMap<Long, MusicExtraInfo> unmatchMusicInfo = new LinkedHashMap<>();
        Set<Entry<Long, MusicExtraInfo>> musicInfoList = trackInfoMaps.entrySet();
        for (Entry<Long, MusicExtraInfo> next : musicInfoList) {
            if (next != null && next.getValue().isLocal) {
                unmatchMusicInfo.put(next.getKey(), next.getValue());
            }
        }
        return unmatchMusicInfo;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    /**
     * specialType codes: negative values for create, collect, local and listenRank; 0 for normal;
     * 5 for star, 10 for billboard, 100 for official, 200 for video. specialType defaults to -1,
     * which matches none of them.
     */
    public interface PLAYLIST_TYPE {
        int create = -25;
        int collect = -30;
        int local = -15;
        int listenRank = -20;
        int normal = 0;
        int star = 5;
        int billboard = 10;
        int official = 100;
        int video = 200;
    }

    /**
     * Values for privacy; isPrivacyPlaylist tests only for PRIVACY.
     */
    public interface PLAYLIST_PRIVACY_TYPE {
        int PRIVACY = 10;
        int NOT_PRIVACY = 0;
    }
}
