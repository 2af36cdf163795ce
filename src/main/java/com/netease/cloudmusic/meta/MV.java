/*
 * Models a music video for display, playback and download, holding catalogue fields, a privilege
 * object that answers the play, download, comment and fee checks, and a list of per-bitrate video
 * entries kept sorted from highest to lowest bitrate. currentBitrate picks one entry from that
 * list for the points and free-download checks. Several getters derive values on demand: the
 * artist id and names fall back between the artists list and the plain fields, the cover URL and
 * cover id are computed from each other, and the thread id falls back to a key built from the
 * resource type and id. copy overwrites this instance from another MV, and the play URL accessors
 * let the shared player treat it like a video.
 */
package com.netease.cloudmusic.meta;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.meta.metainterface.IArtist;
import com.netease.cloudmusic.meta.virtual.BaseVideoAndMVPlayerResource;
import com.netease.cloudmusic.meta.virtual.MVUrlInfo;
import com.netease.cloudmusic.meta.virtual.MvPrivilege;
import com.netease.cloudmusic.meta.virtual.VideoTag;
import com.netease.cloudmusic.utils.ImageUrlUtils;
import com.netease.cloudmusic.utils.MiscMusicHelper;
import com.netease.cloudmusic.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MV extends BaseVideoAndMVPlayerResource implements IVideoAndMvResource<MV,MVUrlInfo> {

    private static final long serialVersionUID = -6914635919972808533L;
    private String areaTitle;

    private long coverId;
    /**
     * Starts empty; setArtistsForIArtistList may store null, and getArtistId and getArtistsName
     * check for that before reading it.
     */
    private List<IArtist> artists = new ArrayList();

    /**
     * Matched against MVUrlInfo.getBr of the download entries; 0 counts as no bitrate chosen in
     * isFreePointCurBitMvDownload.
     */
    private int currentBitrate;
    private long currentFileSize;
    /**
     * setDownloadVideos keeps this sorted by descending bitrate, and updateVideoInfo patches URL
     * and md5 of its entries in place.
     */
    private List<MVUrlInfo> downloadVideos = new ArrayList();
    private int lastRank;
    protected String alg;
    protected String scm;

    /**
     * Starts as the default privilege so the can and fee checks, which call it with no null check,
     * work before server data is set.
     */
    private MvPrivilege mvPrivilege = MvPrivilege.getDefualtMvPrivilege();
    private long artistId;
    private String artistName;
    private String cover;
    private String desc;
    private String name;
    private String briefDesc;
    private String publishTime;
    private int duration;
    private int mvPrice;
    private int mWidth;
    private int mHeight;
    private String repeatPayIcon;
    private String repeatBtnContent;
    private String repeatPayTitle;
    private String repeatPayUrl;
    private String reason;
    private int type;
    private boolean priorShowLive;
    private List<String> alias;
    private List<String> transNames;

    private long reasonType;


    public interface NETEASE_ONLY_TYPE {
        int FACE_TO_FACE = 1;
        int STAR_LIVE = 2;
        int MONTH_RAKING = 3;
        int BACK_LIVE = 4;
    }

    public MV(final String areaTitle) {
        this.areaTitle = areaTitle;
    }

    public MV() {
    }

    public boolean canPlayCanNotDownload() {
        return mvPrivilege.canPlayCanNotDownload();
    }

    public boolean canBuySingleMv() {
        return mvPrivilege.canBuySingleSong();
    }

    public boolean canDownloadMv() {
        return mvPrivilege.canDownloadMv();
    }

    public boolean canPlayMv() {
        return mvPrivilege.canPlayMv();
    }

    /**
     * 检查是否可以评论这个资源
     */
    public boolean canCmt() {
        return mvPrivilege.canCmt();
    }

    @Override
    public String getAlg() {
        return alg;
    }

    public List<String> getAlias() {
        return alias;
    }

    public String getAreaTitle() {
        return areaTitle;
    }

    /**
     * A nonzero stored id wins; otherwise the first artist's id is used, and 0 is returned when
     * the list is null, empty or starts with a null entry. For example, artistId 0 with artists
     * [id 7, id 9] gives 7.
     */
    public long getArtistId() {
        // 如果返回值有 artistId 则直接取
        if (artistId != 0) {
            return artistId;
        }
        // 返回值里没有 artistId 则从 artists 里面取
        if (artists == null || artists.size() == 0) {
            return artistId;
        }
        IArtist IArtist = artists.get(0);
        return IArtist != null ? IArtist.getId() : artistId;
    }

    public String getArtistName() {
        return getArtistsName();
    }

    public List<IArtist> getArtists() {
        return artists;
    }

    /**
     * Joins the non-null artists' names with "/", so [A, null, B] gives "A/B"; a blank result is
     * replaced by a string resource. Only a null or empty list falls back to artistName, with ""
     * in place of null.
     */
    public String getArtistsName() {
        if (artists != null && artists.size() > 0) {
            final List<String> artistNames = new ArrayList<>();
            if (artists.size() > 0) {
                for (int i = 0; i < artists.size(); i++) {
                    IArtist IArtist = artists.get(i);
                    if (IArtist != null) {
                        artistNames.add(IArtist.getName());
                    }
                }
            }
            String names = StringUtils.joinCollection(artistNames, "/");
            if (!StringUtils.isBlank(names)) {
                return names;
            } else {
                return NeteaseMusicApplication.getInstance().getString(ResourceIds.resIdR5);
            }
        }
        if (artistName == null) {
            return "";
        } else {
            return artistName;
        }
    }

    public String getBriefDesc() {
        return briefDesc;
    }

    @Override
    public ArrayList<String> getAvatars() {
        return null;
    }

    /**
     * Builds the URL from coverId only when cover is empty and coverId is nonzero, and stores it
     * in cover so later calls reuse it; with neither set, cover is returned as it is.
     */
    public String getCover() {
        if (TextUtils.isEmpty(cover)) {
            if (coverId != 0) {
                cover = ImageUrlUtils.createImageUrl(coverId);
            }
        }
        return cover;
    }

    /**
     * The reverse of getCover: a nonzero coverId is returned, otherwise the id is parsed out of
     * the cover URL, and 0 when both are missing.
     */
    public long getCoverId() {
        // 如果返回值有 CoverId 则直接取
        if (coverId != 0) {
            return coverId;
        }
        if (!TextUtils.isEmpty(cover)) {
            // 从 cover 里面解析出来
            return ImageUrlUtils.parseDocId(cover);
        }
        return 0;
    }

    @Override
    public String getCoverUrl() {
        return getCover();
    }

    @Override
    public String getCreatorName() {
        return getArtistName();
    }

    /**
     * Returns the first non-null entry whose bitrate equals currentBitrate, or null when the list
     * is null or nothing matches.
     */
    public MVUrlInfo getCurBitrateVideoInfo() {
        if (downloadVideos != null) {
            for (MVUrlInfo mvUrlInfo : downloadVideos) {
                if (mvUrlInfo != null && mvUrlInfo.getBr() == currentBitrate) {
                    return mvUrlInfo;
                }
            }
        }
        return null;
    }

    public int getCurrentBitrate() {
        return currentBitrate;
    }

    public long getCurrentFileSize() {
        return currentFileSize;
    }

    @Override
    public String getDesc() {
        // Returns "" in place of a desc that StringUtils.isEmpty reports as empty.
        if (StringUtils.isEmpty(desc)) {
            return "";
        } else {
            return desc;
        }
    }

    public List<MVUrlInfo> getDownloadVideos() {
        return downloadVideos;
    }

    /**
     * 返回videos的json字符串
     */
    public String getDownloadVideosJsonStr() {
        // Serialises with fastjson; parseDownloadVideosFromJson reads such a string back into
        // MVUrlInfo objects.
        return JSON.toJSONString(downloadVideos);
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public long getId() {
        return id;
    }

    public int getLastRank() {
        return lastRank;
    }

    @Override
    public String getLogId() {
        return getUuId();
    }

    @Override
    public String getLogType() {
        return "mv";
    }

    public int getMvPrice() {
        return mvPrice;
    }

    public MvPrivilege getMvPrivilege() {
        return mvPrivilege;
    }

    public String getName() {
        return name;
    }

    /**
     * Translated names come first, then aliases; the first is the default suffix, but a non-blank
     * keyWord selects the first name containing it, ignoring case. For example, transNames
     * ["Hello"], alias ["World Tour"] and keyWord "tour" give "World Tour", while "xyz" keeps
     * "Hello". With no names the suffix is null.
     */
    public CharSequence getNameWithTransName(final String keyWord, boolean hasColor) {

        List<String> names = new ArrayList<>();
        if (transNames != null) {
            names.addAll(transNames);
        }
        if (alias != null) {
            names.addAll(alias);
        }

        String suffix = null;

        if (names.size() > 0) {
            suffix = names.get(0);
        }

        if (StringUtils.isNotBlank(keyWord)) {
            for (String name : names) {
                if (name.toLowerCase().contains(keyWord.toLowerCase())) {
                    suffix = name;
                    break;
                }
            }
        }

        // Joining name and suffix, and colouring when hasColor is set, is left to
        // Artist.geneNameAndSuffixWithColor.
        return Artist.geneNameAndSuffixWithColor(getName(), suffix, hasColor);
    }

    @Override
    public String getPublishTime() {
        return publishTime;
    }

    public String getReason() {
        return reason;
    }

    public long getReasonType() {
        return reasonType;
    }

    public String getRepeatBtnContent() {
        return repeatBtnContent;
    }

    public String getRepeatPayIcon() {
        return repeatPayIcon;
    }

    public String getRepeatPayTitle() {
        return repeatPayTitle;
    }

    public String getRepeatPayUrl() {
        return repeatPayUrl;
    }

    @Override
    public List<ResolutionInfo> getResolutions() {
        // Returns null rather than an empty list when there are no entries; otherwise one
        // ResolutionInfo per entry in list order, with the bitrate as resolution and the size
        // narrowed to int.
        if (downloadVideos != null && downloadVideos.size() != 0) {
            List<ResolutionInfo> resolutionInfos = new ArrayList<>();
            for (MVUrlInfo urlInfo : downloadVideos) {
                ResolutionInfo resolutionInfo = new ResolutionInfo();
                resolutionInfo.setResolution(urlInfo.getBr());
                resolutionInfo.setSize((int) urlInfo.getSize());
                resolutionInfos.add(resolutionInfo);
            }
            return resolutionInfos;
        }
        return null;
    }

    @Override
    public int getResType() {
        return 5;
    }

    @Override
    public String getScm() {
        return scm;
    }

    public String getSingerNameWithTransNames(String keyWord) {
        return Artist.getSingerNameWithTransNames(keyWord, getArtists(), Artist.getMultiArtistNames(getArtists()));
    }

    @Override
    public String getThreadId() {
        // A stored thread id is used as is; when it is empty, a key is built from getResType, the
        // id string and 0L.
        String threadId = super.getThreadId();
        return TextUtils.isEmpty(threadId) ? MiscMusicHelper.buildResourceKey(getResType(), getUuId(), 0L) : threadId;
    }

    @Override
    public String getTitle() {
        return getName();
    }

    public List<String> getTransNames() {
        return transNames;
    }

    public int getType() {
        return type;
    }

    @Override
    public String getUuId() {
        // String form of the numeric id; it also serves as the log id and feeds the fallback
        // thread id.
        return "" + id;
    }

    @Override
    public int getVideoAndMvType() {
        return 5;
    }

    public int getWidth() {
        return mWidth;
    }

    @Override
    public boolean isDownloaded() {
        return false;
    }

    /**
     * Checks only the first entry whose bitrate equals currentBitrate and reports whether it costs
     * points; with no match the result is false.
     */
    public boolean isDownloadNeedPoint() {
        for (MVUrlInfo info : getDownloadVideos()) {
            if (info.getBr() == currentBitrate) {
                return info.getPoint() > 0;
            }
        }
        return false;
    }

    /**
     * A fee above 0 marks paid content; isPayedFeeMv and unPayedFeeMv then split it by payed above
     * 0 versus 0 or below, and isMemberFeeMv also needs the VIP fee flag.
     */
    public boolean isFeeMv() {
        return mvPrivilege.getFee() > 0;
    }

    public boolean isFreePointCurBitMvDownload() {
        // True only when a bitrate is chosen and its entry has 0 points or fewer;
        // getCurBitrateVideoInfo runs twice, once for the null check and once to read the points.
        return currentBitrate != 0 && downloadVideos != null && getCurBitrateVideoInfo() != null && getCurBitrateVideoInfo().getPoint() <= 0;
    }

    public boolean isMemberFeeMv() {
        return mvPrivilege.getFee() > 0 && mvPrivilege.isVipFee();
    }

    public boolean isPayedFeeMv() {
        return isFeeMv() && mvPrivilege.getPayed() > 0;
    }

    public boolean isPriorShowLive() {
        return priorShowLive;
    }

    public boolean isSVipType() {
        return mvPrivilege.isSVipType();
    }

    public boolean isVipType() {
        return mvPrivilege.isVipType();
    }

    @Override
    public boolean sameResource(IVideoAndMvResource resource) {
        boolean ret = false;
        if (resource != null && resource instanceof MV) {
            if ((resource.getId() == getId()) && (getId() != 0)) {
                ret = true;
            } else if ((resource.getThreadId() != null) && resource.getThreadId().equals(getThreadId())) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public void setAlg(final String alg) {
        this.alg = alg;
    }

    /**
     * Null and empty lists are both stored as null, so getNameWithTransName only sees aliases that
     * have entries.
     */
    public void setAlias(final List<String> alias) {
        if (alias == null || alias.size() == 0) {
            this.alias = null;
            return;
        }
        this.alias = alias;
    }

    public void setAreaTitle(final String areaTitle) {
        this.areaTitle = areaTitle;
    }

    public void setArtistId(final long artistId) {
        this.artistId = artistId;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    /**
     * A null argument leaves the current list as it was; otherwise the Artists are copied into a
     * new IArtist list, so later changes to the caller's list do not reach this MV.
     */
    @Deprecated
    public void setArtists(List<Artist> artists) {
        if (artists == null)
            return;
        List<IArtist> objectArtists = new ArrayList<>();
        for (Artist artist : artists) {
            objectArtists.add(artist);
        }
        this.artists = objectArtists;
    }

    /**
     * Stores the caller's list itself, with no copy; null is accepted.
     */
    public void setArtistsForIArtistList(List<IArtist> artists) {
        this.artists = artists;
    }

    public void setBriefDesc(String briefDesc) {
        this.briefDesc = briefDesc;
    }

    public void setCover(final String cover) {
        this.cover = cover;
    }

    public void setCoverId(final long coverId) {
        this.coverId = coverId;
    }

    public void setCurrentBitrate(int currentBitrate) {
        this.currentBitrate = currentBitrate;
    }

    public void setCurrentFileSize(long currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public void setDesc(final String desc) {
        this.desc = desc;
    }

    /**
     * Sorts the given list in place by bitrate, highest first, and keeps that same list, so it
     * must not be null. For example, bitrates [480, 1080, 720] become [1080, 720, 480], putting
     * the highest quality at index 0.
     */
    public void setDownloadVideos(List<MVUrlInfo> downloadVideos) {
        Collections.sort(downloadVideos, new Comparator<MVUrlInfo>() {
            @Override
            public int compare(MVUrlInfo o1, MVUrlInfo o2) {
                return o1.getBr() > o2.getBr() ? -1 : (o1.getBr() < o2.getBr() ? 1 : 0);
            }
        });
        this.downloadVideos = downloadVideos;
    }

    public void setDuration(final int duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    @Override
    public void setId(final long id) {
        this.id = id;
    }

    public void setLastRank(int lastRank) {
        this.lastRank = lastRank;
    }

    public void setMvPrice(int mvPrice) {
        this.mvPrice = mvPrice;
    }

    /**
     * Pushes the current mvPrice into the new privilege, so setMvPrice must run first for the
     * price to reach it; the privilege object is kept by reference.
     */
    public void setMvPrivilege(MvPrivilege mvPrivilege) {
        this.mvPrivilege = mvPrivilege;
        mvPrivilege.setMvPrice(mvPrice);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriorShowLive(final boolean priorShowLive) {
        this.priorShowLive = priorShowLive;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReasonType(long reasonType) {
        this.reasonType = reasonType;
    }

    public void setRepeatBtnContent(String repeatBtnContent) {
        this.repeatBtnContent = repeatBtnContent;
    }

    public void setRepeatPayIcon(String repeatPayIcon) {
        this.repeatPayIcon = repeatPayIcon;
    }

    public void setRepeatPayTitle(String repeatPayTitle) {
        this.repeatPayTitle = repeatPayTitle;
    }

    public void setRepeatPayUrl(String repeatPayUrl) {
        this.repeatPayUrl = repeatPayUrl;
    }

    @Override
    public void setScm(final String scm) {
        this.scm = scm;
    }

    /**
     * Same rule as setAlias: an empty list is stored as null.
     */
    public void setTransNames(final List<String> transNames) {
        if (transNames == null || transNames.size() == 0) {
            this.transNames = null;
            return;
        }
        this.transNames = transNames;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public boolean unPayedFeeMv() {
        return isFeeMv() && mvPrivilege.getPayed() <= 0;
    }

    /**
     * 更新完资源后，更新downloadVideos
     */
    public void updateVideoInfo(MVUrlInfo mvUrlInfo) {
        // Matches on both entry id and bitrate and updates only the first match, copying just the
        // URL and md5; an info with no match changes nothing.
        if (mvUrlInfo == null) {
            return;
        }
        for (MVUrlInfo info : downloadVideos) {
            if (info != null && info.getId() == mvUrlInfo.getId() && info.getBr() == mvUrlInfo.getBr()) {
                info.setUrl(mvUrlInfo.getUrl());
                info.setMd5(mvUrlInfo.getMd5());
                break;
            }
        }
    }

    @Override
    public void copy(MV mv) {
        if (mv == null) {
            return;
        }
        // Copies field by field through the getters, so derived values arrive resolved: the artist
        // name is the joined names, the cover is the built URL and the thread id may be the
        // fallback key.
        setId(mv.getId());
        setArtistName(mv.getArtistName());
        setAreaTitle(mv.getAreaTitle());
        setArtistId(mv.getArtistId());
        setDesc(mv.getDesc());
        setBriefDesc(mv.getBriefDesc());
        setThreadId(mv.getThreadId());
        setDuration(mv.getDuration());
        setName(mv.getName());
        setCommentCount(mv.getCommentCount());
        setCover(mv.getCover());
        setCoverId(mv.getCoverId());
        setPublishTime(mv.getPublishTime());
        setLastRank(mv.getLastRank());
        setSubscribed(mv.isSubscribed());
        setShareCount(mv.getShareCount());
        setSubCount(mv.getSubCount());
        setPlayCount(mv.getPlayCount());
        // Shares the source's download list and sorts it in place rather than copying it.
        setDownloadVideos(mv.getDownloadVideos());
        // Shares the source's privilege object, which setMvPrivilege stamps with this MV's current
        // mvPrice; the block below re-applies the source's price when it is nonzero.
        setMvPrivilege(mv.getMvPrivilege());
        setType(mv.getType());
        setAlg(mv.getAlg());
        setScm(mv.getScm());
        setLikeCount(mv.getLikeCount());
        setLiked(mv.isLiked());
        setId(mv.getId());
        setPlayUrlInfo(mv.getPlayUrlInfo());
        setWidth(mv.getWidth());
        setHeight(mv.getHeight());
        setRepeatPayIcon(mv.getRepeatPayIcon());
        setRepeatBtnContent(mv.getRepeatBtnContent());
        setRepeatPayTitle(mv.getRepeatPayTitle());
        setRepeatPayUrl(mv.getRepeatPayUrl());
        setReason(mv.getReason());
        setPriorShowLive(mv.isPriorShowLive());
        setReasonType(mv.getReasonType());

        // A zero source price is not copied, so this MV keeps its own price in that case.
        if (mv.getMvPrice() != 0) {
            this.setMvPrice(mv.getMvPrice());
            this.getMvPrivilege().setMvPrice(mv.getMvPrice());
        }

        // The list object is kept and refilled with the source's artists, the same IArtist
        // instances.
        this.artists.clear();

        if (mv.artists != null && mv.artists.size() > 0) {
            for (IArtist IArtist : mv.artists) {
                this.artists.add(IArtist);
            }
        }

        // group and relatedSong are replaced with fresh lists only when the source's lists are
        // non-empty; otherwise this MV keeps its own.
        if (mv.group != null && mv.group.size() > 0) {
            this.group = new ArrayList<>();
            for (VideoTag tag : mv.group) {
                this.group.add(tag);
            }
        }

        if (mv.relatedSong != null && mv.relatedSong.size() > 0) {
            this.relatedSong = new ArrayList<>();
            this.relatedSong.addAll(mv.relatedSong);
        }
    }

    /**
     * An exact bitrate match wins; otherwise the first entry is returned, which after
     * setDownloadVideos is the highest bitrate. For example, bitrates [1080, 720] with bitRate 480
     * give the 1080 entry; null or empty input gives null.
     */
    public static MVUrlInfo getPlayViedoInfoFromMvs(List<MVUrlInfo> mvs, int bitRate) {
        if (mvs == null || mvs.size() == 0) {
            return null;
        }
        for (MVUrlInfo mVUrlInfo : mvs) {
            if (mVUrlInfo.getBr() == bitRate) {
                return mVUrlInfo;
            }
        }
        return mvs.get(0);
    }

    public static List<MVUrlInfo> parseDownloadVideosFromJson(String json) {
        return JSON.parseArray(json, MVUrlInfo.class);
    }

    //-----实现以下方法，使得视频跟mv可以共用播放器
    @Override
    public MVUrlInfo getPlayUrlInfo() {
        return playUrlInfo;
    }

    @Override
    public void setPlayUrlInfo(MVUrlInfo info) {
        playUrlInfo = info;
    }

    @Override
    public boolean sameResource(String threadId, int resType) {
        // Compares thread ids only: true when both are non-empty and equal.
        return !TextUtils.isEmpty(threadId) && !TextUtils.isEmpty(getThreadId()) && threadId.equals(getThreadId());
    }

    /**
     * Play URL entry read and written by the shared player through getPlayUrlInfo and
     * setPlayUrlInfo; copy carries it over from the source.
     */
    private MVUrlInfo playUrlInfo;
}
