/*
 * Holds one activity entry as a mutable, serializable bean: id, title, cover, schedule,
 * participant count, notification flags, meeting times and display state. Some display values are
 * derived rather than stored. getShowActivityInfo picks a resource string from showType, and
 * setShowTypeByChannel fills showType from the channel string. getCoverUrl lazily builds and
 * caches a URL from coverId when no URL is set. A sentinel actId marks the special entry built by
 * createTotalActivityEntry, and no setter or constructor validates its input.
 */
package com.netease.cloudmusic.meta;

import android.text.TextUtils;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.utils.ImageUrlUtils;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class TrackActivity implements Serializable {

    /**
     * Sentinel actId set by createTotalActivityEntry; callers can compare getActId() with it to
     * recognise that special entry.
     */
    public static final long TOTAL_ACTIVITI_ENTRY = Long.MIN_VALUE;

    public static final int Activity_Type_Common = 0;//普通活动
    public static final int Activity_Type_Star = 1;//明星活动

    //刷新状态
    public static final int Refresh_Type_No_New = 0;//未更新
    /**
     * Values for refreshType, which starts at Refresh_Type_No_New; setRefreshType stores any int
     * without checking it against these constants.
     */
    public static final int Refresh_Type_New = 1;
    public static final int Refresh_Type_Artist_New = 2;

    public static final int Refresh_Type_Both_New = 3;//都更新了

    /**
     * Values for showType. setShowTypeByChannel maps channel strings onto them, and
     * getShowActivityInfo gives fixed text only for Rcmd and Recent.
     */
    public static final int Show_Type_Rcmd = 2;
    /**最新动态*/
    public static final int Show_Type_Recent = 1;
    /**飙升*/
    public static final int Show_Type_Soaring = 3;

    /**活动动态发布类型-动态*/
    public static final int Activity_Post_Track_Type_All = 0;
    /**活动动态发布类型-视频*/
    public static final int Activity_Post_Track_Type_Video = 1;

    /**
     * Holds TOTAL_ACTIVITI_ENTRY when built by createTotalActivityEntry, otherwise 0 unless a
     * constructor or setActId sets it.
     */
    private long actId;
    private List<String> text;
    private String  title;//标题
    private String channel;  //"soaring":飙升 "rcmd"：相关推荐 "recent":最新动态
    /**
     * Defaults to 0, which matches none of the Show_Type constants, so getShowActivityInfo shows
     * the participant-count text until a type is set.
     */
    private int showType;

    private String coverUrl;//封面图
    /**
     * Fallback source for getCoverUrl when coverUrl is empty; 0 means no cover id.
     */
    private long coverId;//封面id
    private long startTime;//开始时间
    private long endTime;//结束时间
    private int participateCount;//参与人数
    private String sharePicUrl;//分享图片
    private int topicType;//0：普通活动(默认)，1：明星活动

    private boolean enableNotifySetting;
    private boolean needBeginNotify;

    private int refreshType = Refresh_Type_No_New;//刷新状态

    private int postTrackType = Activity_Post_Track_Type_All;

    private String secondLineText;//第二行文本

    private boolean meetingBegin;//是否是云见面   开始
    private boolean meetingEnd;//是否是云见面  结束
    private long meetingBeginTime;//见面时间  开始
    private long meetingEndTime;//见面时间  结束

    private String alg;

    private boolean isDefaultImg; // 图片是否是默认图片

    /**
     * Only the sentinel id is set; every other field keeps its default (null strings, zero
     * numbers, false flags).
     */
    public static TrackActivity createTotalActivityEntry(){
        return new TrackActivity(TOTAL_ACTIVITI_ENTRY);
    }

    public TrackActivity(long actId){
        this.actId = actId;
    }

    public TrackActivity() {

    }

    public TrackActivity(String title, long actId) {
        this.title = title;
        this.actId = actId;
    }

    public TrackActivity(String title) {
        this.title = title;
    }

    public void setText(List<String> text) {
        this.text = text;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setParticipateCount(int participateCount) {
        this.participateCount = participateCount;
    }

    public void setSharePicUrl(String sharePicUrl) {
        this.sharePicUrl = sharePicUrl;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setActId(long actId) {
        this.actId = actId;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public long getActId() {
        return actId;
    }

    public boolean isStarActivity(){
        return this.topicType == Activity_Type_Star;
    }

    public List<String> getText() {
        return text;
    }

    public int getTopicType() {
        return topicType;
    }

    public long getStartTime() {
        return startTime;
    }
    public long getEndTime() {
        return endTime;
    }


    /**
     * Returns the explicit URL when it is non-empty. Otherwise, when coverId is non-zero, builds a
     * URL from it and caches it in coverUrl, so a later setCoverId no longer changes the result.
     * With an empty URL and coverId 0 it returns coverUrl as is, which may be null or empty.
     */
    public String getCoverUrl() {
        if(!TextUtils.isEmpty(coverUrl)){
            return coverUrl;
        }
        if(coverId != 0){
            coverUrl = ImageUrlUtils.createImageUrl(coverId);
            return coverUrl;
        }
        return coverUrl;
    }

    public long getCoverId() {
        return coverId;
    }

    public int getParticipateCount() {
        return participateCount;
    }

    /**
     * Rcmd (2) and Recent (1) return fixed strings. Any other value, e.g. Soaring (3) with
     * participateCount 120, formats the participant-count string with 120.
     */
    public String getShowActivityInfo(){
        switch (this.showType){
            case Show_Type_Rcmd:
                return NeteaseMusicApplication.getInstance().getString(ResourceIds.showTypeRcmdInfo);
            case Show_Type_Recent:
                return NeteaseMusicApplication.getInstance().getString(ResourceIds.showTypeRecentInfo);
            default:
                return NeteaseMusicApplication.getInstance().getString(ResourceIds.participateCountInfo, getParticipateCount());
        }
    }

    public Object getResource() {
        return resource;
    }

    public void setResource(Object resource) {
        this.resource = resource;
    }

    /**
     * Arbitrary attached payload. Because the class is Serializable and this field is not
     * transient, serializing a TrackActivity throws NotSerializableException if it holds a
     * non-serializable object.
     */
    private Object resource;

    public String getTitle() {
        return title;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Renames only the recent channel for logging: "recent" in any case gives "feature_recent".
     * Any other value, including null, is returned unchanged.
     */
    public String getChannelForLog(){
        return "recent".equalsIgnoreCase(getChannel()) ? "feature_recent" : getChannel();
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isEnableNotifySetting() {
        return enableNotifySetting;
    }

    public void setEnableNotifySetting(boolean enableNotifySetting) {
        this.enableNotifySetting = enableNotifySetting;
    }

    public boolean isNeedBeginNotify() {
        return needBeginNotify;
    }

    public void setNeedBeginNotify(boolean needBeginNotify) {
        this.needBeginNotify = needBeginNotify;
    }

    /**
     * Reports the needBeginNotify flag; enableNotifySetting is not consulted.
     */
    public boolean isAlreadySettingNotify(){
        return isNeedBeginNotify();
    }

    public int getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public int getShowType() {
        return showType;
    }

    /**
     * Returns this so calls can be chained.
     */
    public TrackActivity setSecondLineText(String secondLineText) {
        this.secondLineText = secondLineText;
        return this;
    }

    public String getSecondLineText() {
        return secondLineText;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }


    /**
     * Stores the channel first, even when blank, so getChannel reflects the last argument.
     * Matching ignores case: "Soaring" gives 3, "RCMD" gives 2, "recent" gives 1. A blank or
     * unknown channel leaves showType at its previous value.
     */
    public void setShowTypeByChannel(String channel) {
        setChannel(channel);
        if(StringUtils.isBlank(channel)){
            return;
        }
        if("soaring".equalsIgnoreCase(channel)){
            setShowType(Show_Type_Soaring);
        }else if("rcmd".equalsIgnoreCase(channel)){
            setShowType(Show_Type_Rcmd);
        }else if("recent".equalsIgnoreCase(channel)){
            setShowType(Show_Type_Recent);
        }
    }

    /**
     * 活动动态发布类型可选范围，默认可发音乐，视频或者文本，1为只能选视频
     *
     */
    public int getPostTrackType() {
        return postTrackType;
    }

    public void setPostTrackType(int postTrackType) {
        this.postTrackType = postTrackType;
    }

    public boolean isMeetingBegin() {
        return meetingBegin;
    }

    public boolean isMeetingEnd() {
        return meetingEnd;
    }

    public void setMeetingBegin(boolean meetingBegin) {
        this.meetingBegin = meetingBegin;
    }

    public void setMeetingEnd(boolean meetingEnd) {
        this.meetingEnd = meetingEnd;
    }

    public long getMeetingBeginTime() {
        return meetingBeginTime;
    }

    public long getMeetingEndTime() {
        return meetingEndTime;
    }

    public void setMeetingBeginTime(long meetingBeginTime) {
        this.meetingBeginTime = meetingBeginTime;
    }

    public void setMeetingEndTime(long meetingEndTime) {
        this.meetingEndTime = meetingEndTime;
    }

    /**
     * Returns meetingBeginTime as a decimal string, e.g. 1500 becomes "1500"; meetingEndTime is
     * not included.
     */
    public String getMeetingTime() {
        return "" + meetingBeginTime;
    }

    public String getAlg() {
        return alg;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    public void setCoverId(long coverId) {
        this.coverId = coverId;
    }

    public void setIsDefaultImg(boolean isDefaultImg) {
        this.isDefaultImg = isDefaultImg;
    }

    public boolean isDefaultImg() {
        return isDefaultImg;
    }

}
