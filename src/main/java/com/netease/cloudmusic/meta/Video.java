/*
 * Describes one video for playback and listing: metadata, creator, playback progress, play URL and
 * available resolutions, plus the video-and-MV interface methods used for playback and logging.
 * Identity rests on uuid. getLogId returns it, and getThreadId falls back to a key built from the
 * resource type and uuid when the inherited thread id is empty. Both sameResource overloads
 * compare against that thread id. copy refreshes this instance in place from another Video, and
 * setResolutions keeps the resolution list ordered from highest to lowest.
 */
package com.netease.cloudmusic.meta;

import android.text.TextUtils;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.meta.metainterface.IPlayUrlInfo;
import com.netease.cloudmusic.meta.metainterface.IVideo;
import com.netease.cloudmusic.meta.virtual.BaseVideoAndMVPlayerResource;
import com.netease.cloudmusic.meta.virtual.LivingStatus;
import com.netease.cloudmusic.meta.virtual.SimpleProfile;
import com.netease.cloudmusic.meta.virtual.VideoUrlInfo;
import com.netease.cloudmusic.utils.MiscMusicHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Video extends BaseVideoAndMVPlayerResource implements IVideo<Video>, Serializable {

    private static final long serialVersionUID = -8837538402380922133L;

    /**
     * Public and non-final, so any code can reassign them. getProperVideoQualityDefault computes
     * its value through MiscMusicHelper from the application context instead of reading
     * VIDEO_QUALITY_DEFAULT.
     */
    public static int VIDEO_QUALITY_DEFAULT = 480;
    public static int VIDEO_CHOSEN = 110;


    private String title; //视频标题
    private String description;   //视频描述

    private int videoHeight;  //视频高度
    private int videoWidth;  //视频宽度
    private String coverUrl;// 封面图地址
    private int size;  //视频大小
    private int duration;  //视频时长
    private int state;  //视频状态
    /**
     * Stays null unless set; isLiveStatus treats null as not live.
     */
    private LivingStatus livingStatus = null;//音乐直播数据
    protected String scm;
    protected String alg;
    private boolean isExternalVideo = false;//是否是第三方视频

    private int progress;  //视频播放进度
    private VideoUrlInfo playUrlInfo;

    private boolean chosen;
    /**
     * Sorted by descending resolution by setResolutions; null until a non-null list is set.
     */
    private List<ResolutionInfo> resolutions;//分辨率列表

    private SimpleProfile videoCreator;
    private long publishTime;

    /**
     * Key for logging through getLogId and input to the fallback thread id in getThreadId.
     */
    private String uuid;

    private boolean hasRelatedGameAd;
    private boolean hasMore;

    /**
     * 当前视频对应的相关视频分类
     */
    private String typeName;

    /**
     * 视频对应的电台超链接信息
     */
    private String djImageUrl;
    private String djDescription;
    private String djSubDescription;
    private String targetUrl;
    private boolean isAdVideoType;

    private boolean hasCooperativeDj;   //是否有合作电台
    private String cooperativeDjPageUrl;   //合作电台页面链接地址

    /**
     * 基于相关推荐返回的字段
     */
    private long relatedDataId;
    private int relatedDataType;

    public static int getProperVideoQualityDefault() {
        return MiscMusicHelper.getThumbSize(NeteaseMusicApplication.getInstance());
    }

    @Override
    public String getUuId() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public SimpleProfile getCreator() {
        return videoCreator;
    }

    /**
     * Returns 0 when no creator is set, just as getCreatorName returns null in that case.
     */
    public long getCreatorId() {
        return getCreator() == null ? 0 : getCreator().getUserId();
    }

    @Override
    public String getCreatorName() {
        return videoCreator == null ? null : videoCreator.getNickname();
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public boolean isAdVideoType() {
        return isAdVideoType;
    }

    public void setAdVideoType(boolean adVideoType) {
        isAdVideoType = adVideoType;
    }

    public boolean isChosen() {
        return chosen;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public LivingStatus getLivingStatus() {
        return livingStatus;
    }

    public boolean isLiveStatus(){
        return livingStatus != null && livingStatus.isLiving();
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public String getAlg() {
        return alg;
    }

    @Override
    public void setAlg(String alg) {
        this.alg = alg;
    }

    @Override
    public String getScm() {
        return scm;
    }

    @Override
    public void setScm(String scm) {
        this.scm = scm;
    }

    @Override
    public String getLogType() {
        return "video";
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public String getLogId() {
        return getUuId();
    }

    /**
     * Ignores replyType. Returns true only when uuId is non-empty and equals this video's thread
     * id, which includes the uuid-based fallback from getThreadId. The argument is compared with
     * the thread id, not with uuid.
     */
    @Override
    public boolean sameResource(String uuId, int replyType) {
        return !TextUtils.isEmpty(uuId) && !TextUtils.isEmpty(getThreadId()) && uuId.equals(getThreadId());
    }

    @Override
    public int getResType() {
        // Fixed resource type for videos; it also feeds the fallback key built in getThreadId.
        return 62;
    }

    @Override
    public int getVideoAndMvType(){
        return 0;
    }

    @Override
    public VideoUrlInfo getPlayUrlInfo() {
        return playUrlInfo;
    }

    @Override
    public void setPlayUrlInfo(VideoUrlInfo playUrlInfo) {
        this.playUrlInfo = playUrlInfo;
    }

    @Override
    public IPlayUrlInfo getUrlInfo() {
        return playUrlInfo;
    }

    @Override
    public List<ResolutionInfo> getResolutions() {
        return resolutions;
    }

    /**
     * True only for another Video whose thread id is non-null and equal to this one's. Resources
     * of other classes never match, even with the same id.
     */
    @Override
    public boolean sameResource(IVideoAndMvResource resource) {
        return resource != null && resource instanceof Video && resource.getThreadId() != null && resource.getThreadId().equals(getThreadId());
    }

    @Override
    public boolean isDownloaded() {
        return false;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLivingStatus(LivingStatus livingStatus) {
        this.livingStatus = livingStatus;
    }

    public void setExternalVideo(boolean externalVideo) {
        isExternalVideo = externalVideo;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    @Override
    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    /**
     * Sorts the given list in place, highest resolution first, then stores that same list rather
     * than a copy, so the caller's list is reordered too. Example: 480, 1080, 720 becomes 1080,
     * 720, 480, and equal values compare as 0. A null argument is ignored and the previous list is
     * kept.
     */
    public void setResolutions(List<ResolutionInfo> resolutions) {
        if(resolutions == null){
            return;
        }
        Collections.sort(resolutions, new Comparator<ResolutionInfo>() {
            public int compare(ResolutionInfo first, ResolutionInfo second) {
                return first.getResolution() > second.getResolution() ? -1
                        : (first.getResolution() < second.getResolution() ? 1 : 0);
            }
        });
        this.resolutions = resolutions;
    }

    public void setVideoCreator(SimpleProfile videoCreator) {
        this.videoCreator = videoCreator;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setHasRelatedGameAd(boolean hasRelatedGameAd) {
        this.hasRelatedGameAd = hasRelatedGameAd;
    }

    public boolean isHasRelatedGameAd() {
        return hasRelatedGameAd;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public ArrayList<String> getAvatars() {
        return null;
    }

    /**
     * Returns the stored publishTime formatted by MiscMusicHelper.formatDate, while the setter
     * takes the raw long.
     */
    @Override
    public String getPublishTime() {
        return MiscMusicHelper.formatDate(publishTime);
    }

    /**
     * Overwrites the inherited counters, flags and thread id, and this class's own fields, with
     * those of video. setThreadId takes the raw field, so an empty source thread id stays empty
     * here and getThreadId then falls back to the newly copied uuid. Resolutions, play URL info
     * and creator are shared by reference, and a null source resolution list leaves this object's
     * list in place.
     */
    @Override
    public void copy(Video video) {
        setId(video.id);
        setPlayCount(video.playCount);
        setSubCount(video.subCount);
        setShareCount(video.shareCount);
        setCommentCount(video.commentCount);
        setLikeCount(video.likeCount);
        setLiked(video.isLiked);
        setSubscribed(video.isSubscribed);
        setThreadId(video.threadId);
        setTitle(video.title);
        setDescription(video.description);

        setCoverUrl(video.coverUrl);
        setSize(video.size);
        setDuration(video.duration);
        setState(video.state);
        setAlg(video.getAlg());
        setScm(video.getScm());
        setProgress(video.progress);
        setVideoWidth(video.videoWidth);
        setVideoHeight(video.videoHeight);
        setPlayUrlInfo(video.playUrlInfo);
        setResolutions(video.resolutions);
        setVideoCreator(video.videoCreator);
        setPublishTime(video.publishTime);
        setUuid(video.getUuId());

        setHasRelatedGameAd(video.hasRelatedGameAd);
        setHasRelatedGameAd(video.hasRelatedGameAd);
        setHasMore(video.hasMore);
        setTypeName(video.typeName);
        setTargetUrl(video.targetUrl);

        setRelatedDataId(video.relatedDataId);
        setRelatedDataType(video.relatedDataType);
        // group and relatedSong are copied into fresh lists only when the source has items;
        // otherwise this object keeps whatever lists it already had.
        if (video.group != null && video.group.size() > 0) {
            group = new ArrayList<>();
            group.addAll(video.group);
        }
        if (video.relatedSong != null && video.relatedSong.size() > 0) {
            relatedSong = new ArrayList<>();
            relatedSong.addAll(video.relatedSong);
        }
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDjImageUrl() {
        return djImageUrl;
    }

    public void setDjImageUrl(String djImageUrl) {
        this.djImageUrl = djImageUrl;
    }

    public String getDjDescription() {
        return djDescription;
    }

    public void setDjDescription(String djDescription) {
        this.djDescription = djDescription;
    }

    public String getDjSubDescription() {
        return djSubDescription;
    }

    public void setDjSubDescription(String djSubDescription) {
        this.djSubDescription = djSubDescription;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public boolean isExternalVideo() {
        return isExternalVideo;
    }

    public long getRelatedDataId() {
        return relatedDataId;
    }

    public void setRelatedDataId(long relatedDataId) {
        this.relatedDataId = relatedDataId;
    }

    public int getRelatedDataType() {
        return relatedDataType;
    }

    public void setRelatedDataType(int relatedDataType) {
        this.relatedDataType = relatedDataType;
    }

    /**
     * Uses the inherited thread id when it is non-empty. Otherwise it builds one from getResType()
     * and the uuid with a zero third argument. The built key is not stored, so it is rebuilt on
     * each call and follows later uuid changes.
     */
    @Override
    public String getThreadId() {
        String id = super.getThreadId();
        if (TextUtils.isEmpty(id)) {
            id = MiscMusicHelper.buildResourceKey(getResType(), getUuId(), 0L);
        }
        return id;
    }

    public boolean isHasCooperativeDj() {
        return hasCooperativeDj;
    }

    public void setHasCooperativeDj(boolean hasCooperativeDj) {
        this.hasCooperativeDj = hasCooperativeDj;
    }

    public String getCooperativeDjPageUrl() {
        return cooperativeDjPageUrl;
    }

    public void setCooperativeDjPageUrl(String cooperativeDjPageUrl) {
        this.cooperativeDjPageUrl = cooperativeDjPageUrl;
    }
}
