package com.netease.cloudmusic.meta;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.netease.cloudmusic.audio.player.podcast.immersive.ImmersiveRes;
import com.netease.cloudmusic.meta.metainterface.IProgram;
import com.netease.cloudmusic.meta.virtual.ProgramPlayRecord;
import com.netease.cloudmusic.meta.virtual.programdetail.DjProgramH5;
import com.netease.cloudmusic.meta.virtual.programdetail.meta.DJDisplayUnit;
import com.netease.cloudmusic.module.vipprivilege.ProgramEncryptUtils;
import com.netease.cloudmusic.module.vipprivilege.VipRadioUtils;
import com.netease.cloudmusic.utils.ImageUrlUtils;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class Program implements Serializable, Cloneable, IProgram, IPlayingItem {
    /**
     * Both 0 and 2 are auditing states, so a check for "auditing" must accept either value.
     */
    public static final int AUDIT_STATUS_AUDITING_0=0;
    public static final int AUDIT_STATUS_ONLINE=1;
    public static final int AUDIT_STATUS_AUDITING_1=2;
    public static final int AUDIT_STATUS_SELF_VISIBLE=3;
    public static final int AUDIT_STATUS_WAIT_FOR_RELEASE=4;
    public static final int AUDIT_STATUS_UPLOAD_FAILED=5;
    /**
     * 节目是否设置了收费
     */
    public static final int FEE_TYPE_FREE = 0;
    /**
     * Fee type codes are compared by value, not by order: free-try (5) sits between free (0) and
     * radio purchase (10).
     */
    public static final int FEE_TYPE_NEED_RADIO_BUY = 10;
    public static final int FEE_TYPE_FREE_TRY = 5;
    public static final int FEE_TYPE_NEED_PROGRAM_BUY =15;

    /**
     * Keep this value fixed; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -5094071834322153867L;
    private long id;
    /**
     * 节目名
     */
    private String name;
    /**
     * 节目简介
     */
    private String introduction;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 时长
     */
    private long duration;
    /**
     * 主播
     */
    private Profile dj;
    /**
     * 主歌曲
     */
    private MusicInfo mainSong;
    /**
     * 专辑听众
     */
    private int listenerCount;
    /**
     * 所属歌曲
     */
    private List<MusicInfo>  musics;
    /**
     * 封面URL
     */
    private String coverUrl;

    private long coverDocId;
    /**
     * 次序
     */
    private int serial;
    /**
     * 被赞总数
     */
    private int likedCount;

    /**
     * 评论总数
     */
    private int commentCount;

    /**
     *分享总数
     * */
    private int shareCount;

    /**
     * 节目被打赏的次数
     */
    private int rewardCount;

    private String threadId;

    /**
     * 节目的分类(品牌)
     */
    private String brand = "";

    /**
     *  节目所属的电台
     */
    private Radio radio;

    /**
     * 电台的频道
     */
    private List<String> channels;

    private int lastRank;

    /**
     * 排名名次
     */
    private int rank;

    private int score;

    private boolean liked;

    private boolean reward;

    private boolean privacy;

    private String disPlayStatus;

    private String categoryName;

    private int auditDisPlayStatus;

    private int trackCount;

    private String mutliRefer;

    private String hsRefer;

    public Program(long id, String name, String introduction, String coverUrl) {
        this.id = id;
        this.name = name;
        this.introduction = introduction;
        this.coverUrl = coverUrl;
    }

    public Program() {
    }

    @Nullable
    public String getMutliRefer() {
        return mutliRefer;
    }

    public void setMutliRefer(String mutliRefer) {
        this.mutliRefer = mutliRefer;
    }

    @Nullable
    public String getHsRefer() {
        return hsRefer;
    }

    public void setHsRefer(String hsRefer) {
        this.hsRefer = hsRefer;
    }

    public long getSecondCategoryId() {
        return secondCategoryId;
    }

    public void setSecondCategoryId(long secondCategoryId) {
        this.secondCategoryId = secondCategoryId;
    }

    public String getSecondCategoryName() {
        return secondCategoryName;
    }

    public void setSecondCategoryName(String secondCategoryName) {
        this.secondCategoryName = secondCategoryName;
    }

    private long categoryId;
    private long secondCategoryId;
    private String secondCategoryName;



    public int getAuditDisPlayStatus() {
        return auditDisPlayStatus;
    }

    public void setAuditDisPlayStatus(int auditDisPlayStatus) {
        this.auditDisPlayStatus = auditDisPlayStatus;
    }

    public boolean isPrivacy() {
        return privacy;
    }

    public void setPrivacy(boolean privacy) {
        this.privacy = privacy;
    }

    public String getDisPlayStatus() {
        return disPlayStatus;
    }

    public void setDisPlayStatus(String disPlayStatus) {
        this.disPlayStatus = disPlayStatus;
    }

    public boolean isReward() {
        return reward;
    }

    public void setReward(boolean reward) {
        this.reward = reward;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    private boolean isDownload;

    private String addRefer;

    @Nullable
    public String getAddRefer() {
        return addRefer;
    }

    public void setAddRefer(String addRefer) {
        this.addRefer = addRefer;
    }

    @Nullable
    public String getUndefineAddRefer() {
        return undefineAddRefer;
    }

    public void setUndefineAddRefer(String undefineAddRefer) {
        this.undefineAddRefer = undefineAddRefer;
    }

    private String undefineAddRefer;
    private int page;
    private String alg;//推荐算法传输参数
    private boolean hasMoreVideo;

    public String getXHeaderTraceId() {
        return xHeaderTraceId;
    }

    public void setXHeaderTraceId(String xHeaderTraceId) {
        this.xHeaderTraceId = xHeaderTraceId;
    }

    private String xHeaderTraceId;

    public String getRelatedVideoAuthor() {
        return relatedVideoAuthor;
    }

    public void setRelatedVideoAuthor(String relatedVideoAuthor) {
        this.relatedVideoAuthor = relatedVideoAuthor;
    }

    public String getRelatedVideoId() {
        return relatedVideoId;
    }

    public void setRelatedVideoId(String relatedVideoId) {
        this.relatedVideoId = relatedVideoId;
    }

    private String relatedVideoId;
    private String relatedVideoAuthor;

    private List<DJDisplayUnit> programDesc;

    public List<DJDisplayUnit> getProgramDesc() {
        return programDesc;
    }

    public void setProgramDesc(List<DJDisplayUnit> programDesc) {
        this.programDesc = programDesc;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<MusicInfo> getMusics() {
        return musics;
    }

    public void setMusics(List<MusicInfo> musics) {
        this.musics = musics;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDj(Profile dj) {
        this.dj = dj;
    }

    public void setMainSong(MusicInfo mainSong) {
        this.mainSong = mainSong;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    /**
     * 从封面URL的文件名中解析出图片id
     */
    public long getCoverDocId() {
        // Parses the id only while it is still 0, then caches it, so a later setCoverUrl does not
        // refresh a nonzero id. The file name between the last '/' and the last '.' must be a
        // decimal number; for example ".../12345.jpg" gives 12345.
        if (coverDocId==0&&!TextUtils.isEmpty(coverUrl)) {
            int start=coverUrl.lastIndexOf("/");
            int end=coverUrl.lastIndexOf('.');
            coverDocId= Long.parseLong(coverUrl.substring(start+1, end));
        }
        return coverDocId;
    }

    public void setCoverDocId(long coverDocId) {
        this.coverDocId = coverDocId;
    }


    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    private long targetId =0;

    public int getLikedCount() {
        return likedCount;
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getAlg() {
        // Never returns null; an unset alg reads as "".
        return alg==null?"":alg;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    public boolean isHasMoreVideo() {
        return hasMoreVideo;
    }

    public void setHasMoreVideo(boolean hasMoreVideo) {
        this.hasMoreVideo = hasMoreVideo;
    }

    public boolean hasVideo(){
        // A non-null related video id counts even when it is an empty string.
        return this.hasMoreVideo||this.relatedVideoId !=null;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * 是否是收费节目
     */
    public boolean isFeeType() {
        // Only free (0) and free-try (5) count as not charged. 10, 15 and any unknown code all
        // count as charged.
        return programFeeType !=FEE_TYPE_FREE&& programFeeType !=FEE_TYPE_FREE_TRY;
    }

    public int getProgramFeeType() {
        return programFeeType;
    }

    public void setProgramFeeType(int programFeeType) {
        this.programFeeType = programFeeType;
    }

    /**
     * 节目收费类型
     */
    private int programFeeType;
    @Nullable
    private ImmersiveRes immersiveRes;

    public void setImmersiveRes(com.netease.cloudmusic.audio.player.podcast.immersive.ImmersiveRes immersiveRes) {
        this.immersiveRes = immersiveRes;
    }

    /**
     * 是否是沉浸式
     */
    public boolean isImmersive() {
        // The presence of immersive resources alone decides immersive mode.
        return getImmersiveRes() != null;
    }

    @Nullable
    public com.netease.cloudmusic.audio.player.podcast.immersive.ImmersiveRes getImmersiveRes() {
        return immersiveRes;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    /**
     * 当前登录用户是否已经购买了这期电台
     */
    private boolean purchased;

    public int getLastRank() {
        return lastRank;
    }

    public void setLastRank(int lastRank) {
        this.lastRank = lastRank;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public String toString() {
        // The radio is printed by name only, so its own fields are not dumped.
        return "Program [id=" + id + ", name=" + name + ", introduction=" + introduction
                + ", createTime=" + createTime + ", duration=" + duration + ", dj=" + dj
                + ", mainSong=" + mainSong + ", listenerCount=" + listenerCount + ", musics="
                + musics + ", coverUrl=" + coverUrl + ", blurCoverUrl=" + ", coverDocId="
                + coverDocId + ", serial=" + serial + ", likedCount=" + likedCount + ", trackCount="
                + trackCount + ", radio=" + (radio == null ? "null" : radio.getName())
                + ", commentCount=" + commentCount + ", shareCount=" + shareCount + ", threadId="
                + threadId + ", brand=" + brand + ", channels=" + (channels == null ? "null" : channels)
                + ", lastRank=" + lastRank + ", rank=" + rank + ", score=" + score + ", liked="
                + liked + ", privacy=" + privacy + ", categoryId=" + categoryId + ", categoryName="
                + categoryName + ", secondCategoryId=" + secondCategoryId + ", secondCategoryName="
                + secondCategoryName + ", auditDisPlayStatus=" + auditDisPlayStatus + "]";
    }

    /**
     * The class implements Cloneable, so super.clone() does not throw here and null is not
     * returned in practice. The copy is shallow: dj, radio, mainSong and all lists stay shared
     * with the original.
     */
    @Override
    public Program clone() {
        try {
            return (Program) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 专辑听众
     */
    @Override
    public int getListenerCount() {
        return listenerCount;
    }

    /**
     * 设置专辑听众
     */
    public void setListenerCount(int listenerCount) {
        this.listenerCount = listenerCount;
    }

    /**
     * 节目时长
     */
    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public Profile getDj() {
        return dj;
    }

    public long getDjId() {
        // A dj with user id 0 is treated as unknown, and the radio's DJ id is used instead.
        // Returns 0 when neither is available.
        if (dj != null&&dj.getUserId()!=0) {
            return dj.getUserId();
        } else if (radio != null) {
            return radio.getDJId();
        } else {
            return 0;
        }
    }

    /**
     * 主歌曲
     */
    public MusicInfo getMainSong() {
        return mainSong;
    }

    /**
     * 封面图
     */
    @Nullable
    @Override
    public String getCover() {
        return coverUrl;
    }

    /**
     * A blank brand falls back to the radio name. With no radio the stored value is returned as
     * is, which is "" by default or null after setBrand(null).
     */
    @Override
    public String getBrand() {
        if (StringUtils.isBlank(brand)&& radio !=null) {
            return radio.getName();
        } else {
            return brand;
        }
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public String getCoverUrl() {
        // This is the inverse of getCoverDocId: it builds the URL from the id and caches it in
        // coverUrl. getCover() returns the raw field without this fallback.
        if (TextUtils.isEmpty(coverUrl) && coverDocId != 0) {
            coverUrl = ImageUrlUtils.createImageUrl(coverDocId);
        }
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public Radio getRadio() {
        return radio;
    }

    public void setRadio(Radio radio) {
        this.radio = radio;
    }

    @Override
    public long getRadioId() {
        // 0 stands for "no radio"; getRadioSubCount follows the same rule.
        return radio != null ? radio.getRadioId() : 0;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }


    public List<String> getChannels() {
        return channels;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }

    public int getRadioSubCount() {
        return radio != null ? radio.getSubCount() : 0;
    }

    public void setRadioSubCount(int subCount) {
        // This writes through to the Radio object, so every program holding the same radio sees
        // the new count. Without a radio the value is dropped.
        if (radio != null) {
            radio.setSubCount(subCount);
        }
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    private String reason;

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public String getRadioName() {
        return radio != null ? radio.getName() : "";
    }

    @Override
    @Nullable
    public CharSequence getSingerName() {
        // The radio name fills the singer slot; it is "" when there is no radio.
        return getRadioName();
    }

    public String getTagName() {
        return getRadio() != null ? getRadio().getCategory() : "";
    }

    public String getDJAliasNone() {
        // A non-blank alias is preferred over the nickname; "" when there is no dj.
        return getDj() != null ? (StringUtils.isNotBlank(getDj().getAlias()) ? getDj().getAlias() : getDj().getNickname()) : "";
    }

    public String getDJNickName() {
        return getDj() != null ? getDj().getNickname() : "";
    }

    @Nullable
    public VoiceIconInfo getIcon() {
        return icon;
    }

    public void setIcon(@Nullable VoiceIconInfo icon) {
        this.icon = icon;
    }

    private VoiceIconInfo icon;


    public boolean needShowFeeTag() {
        return radio != null&&radio.isFeeRadio();
    }

    /**
     * 是否是已过期且仅剩本地缓存的节目
     */
    @JSONField(serialize = false)
    public boolean isOutOfDateAndCacheOnlyProgram(String filePath) {
        return ProgramEncryptUtils.shouldUseEncryptedFile(this, filePath);
    }

    /**
     * 是否需要加密下载
     */
    public boolean needEncryptDownload() {
        return VipRadioUtils.needsVipTag(this);
    }

    /**
     * 该字段仅标记是否已经自动填充了addRefer，并不代表addRefer的值是否为0
     */
    @JSONField(serialize = false)
    private boolean applyAutoFillRefer=true;

    /**
     * Excluded from fastjson output. The flag defaults to true.
     */
    @JSONField(serialize = false)
    public void setApplyAutoFillRefer(boolean hasAutoFillRefer) {
        this.applyAutoFillRefer = hasAutoFillRefer;
    }

    @JSONField(serialize = false)
    public boolean isApplyAutoFillRefer() {
        return applyAutoFillRefer;
    }

    public List<DjProgramH5> getH5Links() {
        return h5Links;
    }

    public void setH5Links(List<DjProgramH5> h5Links) {
        this.h5Links = h5Links;
    }

    private List<DjProgramH5> h5Links;

    public com.netease.cloudmusic.meta.virtual.ProgramPlayRecord getProgramPlayRecord() {
        return programPlayRecord;
    }

    /**
     * Call setRadio before this. The category id is stamped onto the record only when a radio is
     * already set, and then programPlayRecord must not be null.
     */
    public void setProgramPlayRecord(com.netease.cloudmusic.meta.virtual.ProgramPlayRecord programPlayRecord) {
        this.programPlayRecord = programPlayRecord;
        if (radio != null) {
            programPlayRecord.setExtInfo(
                    com.netease.cloudmusic.meta.virtual.ProgramPlayRecord.convertExtInfo(
                            new com.netease.cloudmusic.meta.virtual.ProgramPlayRecord.RecordExtInfo(radio.getCategoryId())
                    )
            );
        }
    }

    /**
     * Java serialization skips this field, so the play record reads back as null after
     * deserialization.
     */
    private transient com.netease.cloudmusic.meta.virtual.ProgramPlayRecord programPlayRecord;
}
