/*
 * Holds one ad as the client uses it: display text and images, start and end times in epoch
 * milliseconds, tracking URL lists and sponsor data, with the logging ids inherited from AdLogId.
 * Most accessors return stored fields, but several derive values: playlist picture URLs are read
 * out of extraContent only when it holds a PlaylistAd, image and redirect lists fall back from the
 * deprecated commentAdInfo to the single imageUrl and redirectUrl, and expiry compares endTime
 * with the current clock. createEmptyAd builds a placeholder that isEmptyAd recognises by its id.
 * The IExposureData methods expose text, titlePicUrl and redirectUrl to ExposureGuideView.
 */
package com.netease.cloudmusic.meta;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.meta.virtual.SimpleProfile;
import com.netease.cloudmusic.module.ad.meta.AdExtMonitor;
import com.netease.cloudmusic.ui.ExposureGuideView;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Ad extends AdLogId implements ExposureGuideView.IExposureData {
    /**
     * Id given only by createEmptyAd; isEmptyAd tests id against this value, so a real ad must
     * never carry -1.
     */
    private static final int EMPTY_AD_ID = -1;
    public static final int AD_CATEGORY_LIVE = 3;
    public Map<String, Serializable> extMonitorInfo;
    public String reqId;
    public String adLocation;
    private int adCategory;

    /**
     * 赞助广告信息
     */
    public AdSponsor adSponsor;

    public static class SSP_TYPE {
        public static final String FEED_VIDEO_AD = "1";
        public static final String FEED_RECOMMEND_AD = "1001";
        public static final String FEED_TRACK_AD = "2001";
        public static final String LOADING_PAGE_AD = "2003";
        public static final String FEED_COMMEN_AD = "2002";
        public static final String BANNER_4_AD = "3002";
        public static final String SEARCH_BANNER_AD = "3001";
        public static final String MV_VIDEO_BANNER_AD = "3003";
        public static final String BANNER_2_AD = "4002";
        public static final String DAILY_RECOMMEND_AD = "4001";
        public static final String VIDEO_RELATED_VIDEO_AD = "4003";
    }

    /**
     * The placeholder is valid for 30 * 60 * 1000 = 1,800,000 ms, so isExpire turns true half an
     * hour after creation. Its other fields keep their defaults, for example type 0 and a null
     * redirectUrl.
     */
    public static Ad createEmptyAd() {
        Ad ad = new Ad();
        ad.setId(EMPTY_AD_ID);
        ad.setStartTime(System.currentTimeMillis());
        ad.setEndTime(ad.getStartTime() + 30 * 60 * 1000);
        return ad;
    }

    /**
     * Copies the five sponsor fields into a new Profile and converts it. When adSponsor is null,
     * the conversion still runs on a Profile with default fields, so callers get a profile object
     * rather than null.
     */
    public SimpleProfile createSimpleProfile() {
        Profile profile = new Profile();
        if (adSponsor != null) {
            profile.setUserId(adSponsor.getUserId());
            profile.setNickname(adSponsor.getNickName());
            profile.setAvatarUrl(adSponsor.getAvatarUrl());
            profile.setAuthStatus(adSponsor.getAuthStatus());
            profile.setUserType(adSponsor.getUserType());
        }
        return profile.toSimpleProfile();
    }

    /**
     * Picture set stored in extraContent for playlist ads; Ad's getCoverPicUrl, getLogoPicUrl and
     * getBillboardListViewBgPicUrl read it through an instanceof check.
     */
    public static class PlaylistAd implements Serializable {
        /**
         * 渐变背景底图
         */
        private String coverPicUrl;

        /**
         * Logo
         */
        private String logoPicUrl;

        /**
         * logo下图
         */
        private String belowLogoPicUrl;

        /**
         * 飙升榜列表遮罩背景图
         */
        private String billboardListViewBgPicUrl;

        public String getBelowLogoPicUrl() {
            return belowLogoPicUrl;
        }

        public String getBillboardListViewBgPicUrl() {
            return billboardListViewBgPicUrl;
        }

        public String getCoverPicUrl() {
            return coverPicUrl;
        }

        public String getLogoPicUrl() {
            return logoPicUrl;
        }

        public void setBelowLogoPicUrl(String belowLogoPicUrl) {
            this.belowLogoPicUrl = belowLogoPicUrl;
        }

        public void setBillboardListViewBgPicUrl(String billboardListViewBgPicUrl) {
            this.billboardListViewBgPicUrl = billboardListViewBgPicUrl;
        }

        public void setCoverPicUrl(String coverPicUrl) {
            this.coverPicUrl = coverPicUrl;
        }

        public void setLogoPicUrl(String logoPicUrl) {
            this.logoPicUrl = logoPicUrl;
        }
    }

    /**
     * Sign-in ad payload: a point count and an image shown on success.
     */
    public static class SignInAd implements Serializable {
        private static final long serialVersionUID = 396208845205278539L;

        private int point;
        private String successImageUrl;

        public int getPoint() {
            return point;
        }

        public String getSuccessImageUrl() {
            return successImageUrl;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setSuccessImageUrl(String successImageUrl) {
            this.successImageUrl = successImageUrl;
        }

    }

    /**
     * Numeric placement codes compared with Ad.type. TOPLIST and TOPLIST_SOARING share the value
     * 70, so an ad of type 70 matches both names.
     */
    public static class TYPE {
        public static final int LOADING_PAGE = 1;
        @Deprecated
        // 已废弃
        public static final int PLAYLIST = 10;
        public static final int HIGH_QUALITY_PLAYLIST = 11;
        public static final int HIGH_QUALITY_PLAYLIST_TITLE = 12;
        public static final int NEW_PLAYLIST_AD = 13;
        public static final int OFFICIAL_PLAYLIST_AD = 14;
        @Deprecated
        // 已废弃
        public static final int SEARCH_HOT_WORD = 20;
        public static final int DAY_RECOMMEND_MUSIC = 30;
        public static final int MV = 50;
        public static final int MV_BANNER = 51;
        public static final int MV_RELATED_VIDEO_AD = 500002;
        public static final int TIMELINE_VIDEO_AD = 140001;
        public static final int VIDEO_RELATED_VIDEO_AD = 500001;
        public static final int SINGIN = 40;
        public static final int TOPLIST = 70;
        public static final int TOPLIST_NEW = 71;
        public static final int TOPLIST_HOT = 72;
        public static final int TOPLIST_ORIGINAL = 73;
        public static final int MAIN_PAGE_RECOMMEND_AD = 150001;
        public static final int FRIENT_TRACK_AD = 160001;
        public static final int COMMENT_ITEM_AD_SONG = 130004;
        public static final int COMMENT_REPLY_AD_SONG = 130204;
        public static final int COMMENT_ITEM_AD_PLAYLIST = 130000;
        public static final int COMMENT_REPLY_AD_PLAYLIST = 130200;
        public static final int COMMENT_ITEM_AD_DYNAMIC = 130113;
        public static final int COMMENT_REPLY_AD_DYNAMIC = 130213;
        public static final int COMMENT_SECOND_AD = 130300;
        public static final int COMMENT_BANNER_AD_PROGRAM = 131001;
        public static final int COMMENT_ITEM_AD_PROGRAM = 130001;
        public static final int COMMENT_REPLY_AD_PROGRAM = 130201;
        public static final int COMMENT_BANNER_AD_PLAYLIST = 131000;
        public static final int COMMENT_BANNER_AD_SONG = 131004;
        public static final int COMMENT_BANNER_AD_ALBUM = 131003;
        /**
         * 评论相关广告位
         */
        //弹幕对象为MV
        public static final int COMMENT_ITEM_AD_MV = 130112;
        //弹幕对象为视频
        public static final int COMMENT_ITEM_AD_VIDEO = 130111;
        //弹幕对象为专辑
        public static final int COMMENT_ITEM_AD_ALBUM = 130003;
        //弹幕对象为专题
        public static final int COMMENT_ITEM_AD_TOPIC = 130006;
        //回复对象为MV
        public static final int COMMENT_REPLY_AD_MV = 130212;
        //回复对象为视频
        public static final int COMMENT_REPLY_AD_VIDEO = 130211;
        //回复对象为专辑
        public static final int COMMENT_REPLY_AD_ALBUM = 130203;
        public static final int COMMENT_BANNER_AD_TOPIC = 131006;
        /**
         * 视频额外下载广告位
         */
        //MV额外下载入口
        public static final int ADDITIONAL_AD_MV = 500011;
        //视频额外下载入口
        public static final int ADDITIONAL_AD_VIDEO = 500012;

        //MV额外下载入口在详情页
        public static final int ADDITIONAL_AD_MV_DETAIL = 500013;
        //视频额外下载入口在详情页
        public static final int ADDITIONAL_AD_VIDEO_DETAIL = 500014;

        // mv资源在歌曲详情页上的下载广告位
        public static final int ADDITIONAL_AD_SONG_MV = 500015;
        //  mv资源在 视频/音乐 详情页上的下载广告位
        public static final int ADDITIONAL_AD_SONG_VIDEO = 500016;

        public static final int SEARCH_EGG_AD = 180006;
        //首页二楼广告
        public static final int MAIN_PAGE_SECOND_FLOOR_AD = 190001;
        //首页banner
        public static final int MAIN_PAGE_BANNER = 120;
        public static final int SEARCH_BANNER_AD = 200001;

        public static final int TOPLIST_SOARING = 70;

        public static final int MY_MUSIC_HEADER_AD = 180001;
        public static final int MY_MUSIC_LIST_AD = 180002;
        public static final int SEARCH_RESULT_AD = 180005;
        public static final int STORE = 60;
        public static final int STORE_PRODUCT = 61;

        public static final int ALARM = 90;
        public static final int ALARM_BANNER = 91;
        public static final int ALARM_THUMB = 92;

        public static final int SPORT_FM_FLOAT_AD = 81;
        public static final int SPORT_FM = 82;

        //歌曲更多弹框位广告位
        public static final int SONG_MORE_ACTION_DIALOG_AD = 100001;
        public static final int SONG_TWO_FINGER_FLING_AD = 100002;

        public static final int SHARE_AD = 100030;

        /**
         * Holds 70, 71, 72 and 73; isOfficialBillBoard tests type against this set. The
         * initializer block runs add on an anonymous HashSet subclass.
         */
        public static final Set<Integer> OFFICIAL_BILLBOARD_PLAYLIST = new HashSet<Integer>() {
            {
                add(TOPLIST_SOARING);
                add(TOPLIST_NEW);
                add(TOPLIST_HOT);
                add(TOPLIST_ORIGINAL);
            }
        };
    }

    private static final long serialVersionUID = -4468767608539348696L;
    /**
     * Epoch milliseconds, as written by createEmptyAd from System.currentTimeMillis.
     */
    private long startTime;
    /**
     * Compared with the current time in isExpire; left at 0 it makes the ad count as expired.
     */
    private long endTime;
    private String titlePicUrl;
    private String imageUrl;
    private int type;
    /**
     * Type depends on the ad: the playlist picture getters act only when this is a PlaylistAd.
     */
    private Serializable extraContent;
    private String text;
    private String subText;
    private String redirectUrl;
    /**
     * Tracking URL lists are public and returned directly by their getters, so changes made
     * through a getter's result alter this ad's list.
     */
    public ArrayList<String> monitorVisibleList;
    public ArrayList<String> monitorImpressList;
    public ArrayList<String> monitorConversionList;
    public ArrayList<String> monitorClickList;
    public ArrayList<String> monitorVideoPlayList;
    private int textColorRgb;
    private int textColorAlpha;
    private int backgroundColorRgb;
    private int backgroundColorAlpha;
    @Deprecated
    public CommentAd commentAdInfo;//评论广告
    /**
     * Set through setDefault and read through isDefault; nothing else in this class reads it.
     */
    private boolean isDefault = false;
    private String position;
    private int relativePos;
    private int absolutePos;
    public String menuCopywriter;
    public String menuRedirectUrl;
    private String target;
    private String showContent;
    private String logName;

    public ArrayList<AdExtMonitor> extMonitor;

    /**
     * Returns the stored list itself, not a copy; may be null.
     */
    public ArrayList<String> getMonitorImpress() {
        return monitorImpressList;
    }

    public void setMonitorImpress(ArrayList<String> monitorImpressList) {
        this.monitorImpressList = monitorImpressList;
    }

    @Nullable
    public List<String> getMonitorConversionList() {
        return monitorConversionList;
    }

    public HashMap<String, String> getAdExtMap() {
        return adExtMap;
    }

    public void setAdExtMap(HashMap<String, String> adExtMap) {
        this.adExtMap = adExtMap;
    }

    private HashMap<String, String> adExtMap;

    /**
     * Any nonzero value turns needVideoActionCollect on.
     */
    public int videoActionCollectType;

    /**
     * Keyed lists of video tracking URLs looked up by getMonitorVideoActionList.
     */
    public Map<String, List<String>> monitorVideoActionMap;

    /**
     * Checked by getMultiImageStyle: a video-type material overrides any image list.
     */
    public AdMaterial material;

    private boolean isExternalVideo;
    private String externalVideoCoverUrl;

    private String pattern;
    private String impressMspm;
    private String clickMspm;

    /**
     * Source of getPkgName; null means no package name.
     */
    public AdSubAction subAction;

    /**
     * A separate AdLogId held by this ad. getAdClickId, getAdPid and getAdRequestId read the
     * fields Ad inherits from AdLogId, not this object.
     */
    private AdLogId adLogId = new AdLogId();

    public AdLogId getAdLogId() {
        return adLogId;
    }

    @Nullable
    public String getAdClickId() {
        return getClickId();
    }

    @Nullable
    public String getAdPid() {
        return getPid();
    }

    @Nullable
    public String getAdRequestId() {
        return getRequestId();
    }

    @Nullable
    public String getAdSource() {
        return adSource;
    }

    /**
     * Returns null when subAction is absent, else whatever subAction reports.
     */
    @Nullable
    public String getPkgName() {
        if (subAction != null) {
            return subAction.getPkgName();
        }
        return null;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public boolean isExternalVideo() {
        return isExternalVideo;
    }

    public void setExternalVideo(boolean externalVideo) {
        isExternalVideo = externalVideo;
    }

    public String getExternalVideoCoverUrl() {
        return externalVideoCoverUrl;
    }

    public void setExternalVideoCoverUrl(String externalVideoCoverUrl) {
        this.externalVideoCoverUrl = externalVideoCoverUrl;
    }

    public Serializable getExtraContent() {
        return extraContent;
    }

    public void setExtraContent(Serializable extraContent) {
        this.extraContent = extraContent;
    }

    /**
     * instanceof is false for null, so a missing extraContent and one of another type both yield
     * null; getLogoPicUrl and getCoverPicUrl below follow the same rule.
     */
    public String getBillboardListViewBgPicUrl() {
        if (extraContent instanceof PlaylistAd) {
            return ((PlaylistAd) extraContent).getBillboardListViewBgPicUrl();
        }
        return null;
    }

    public String getLogoPicUrl() {
        if (extraContent instanceof PlaylistAd) {
            return ((PlaylistAd) extraContent).getLogoPicUrl();
        }
        return null;
    }

    public String getCoverPicUrl() {
        if (extraContent instanceof PlaylistAd) {
            return ((PlaylistAd) extraContent).getCoverPicUrl();
        }
        return null;
    }

    @Deprecated
    public String getCommentCopywriter() {
        if (commentAdInfo == null) {
            return null;
        }
        return commentAdInfo.copyWriter;
    }

    /**
     * Prefers a non-empty commentAdInfo.multiImageUrls, returned as the stored list itself.
     * Otherwise wraps a non-blank imageUrl in a new one-element list, for example imageUrl "a.jpg"
     * gives ["a.jpg"]. If neither is present the result is null, not an empty list.
     */
    @Deprecated
    @Nullable
    public List<String> getMultiImageUrls() {
        if (commentAdInfo != null && commentAdInfo.multiImageUrls != null &&
                commentAdInfo.multiImageUrls.size() != 0) {
            return commentAdInfo.multiImageUrls;
        }
        if (StringUtils.isNotBlank(imageUrl)) {
            List<String> select = new ArrayList<>(1);
            select.add(imageUrl);
            return select;
        }
        return null;
    }

    /**
     * A video material wins before images are checked. Otherwise the style name ends with the
     * image count: three comment images give "picture_column3", a single imageUrl gives
     * "picture_column1", and no images give null.
     */
    public String getMultiImageStyle() {
        if (material != null && material.isVideoType()) {
            return "video";
        }
        List<String> imageUrls = getMultiImageUrls();
        if (imageUrls == null) {
            return null;
        }
        return "picture_column" + imageUrls.size();
    }

    /**
     * Uses the same test as getMultiImageUrls, checking the image list rather than the redirect
     * list, so both methods take their data from commentAdInfo together. In that branch the
     * redirect list may still be null or of another length. The fallback always builds a
     * one-element list, even when redirectUrl is null or getMultiImageUrls returned null.
     */
    @Deprecated
    public List<String> getMultiImageRedirectUrls() {
        if (commentAdInfo != null && commentAdInfo.multiImageUrls != null &&
                commentAdInfo.multiImageUrls.size() != 0) {
            return commentAdInfo.multiImageRedirectUrls;
        }
        List<String> select = new ArrayList<>(1);
        select.add(redirectUrl);
        return select;
    }

    /**
     * Same value as getId; id is the public field inherited from AdLogId.
     */
    public long getAdLongId() {
        return id;
    }

    public String getTitlePicUrl() {
        return titlePicUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public ArrayList<String> getMonitorClick() {
        return monitorClickList;
    }

    public void setTitlePicUrl(String titlePicUrl) {
        this.titlePicUrl = titlePicUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setMonitorClick(ArrayList<String> monitorClickList) {
        this.monitorClickList = monitorClickList;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }


    public String getSubText() {
        return subText;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getTextColorRgb() {
        return textColorRgb;
    }

    public int getTextColorAlpha() {
        return textColorAlpha;
    }

    public int getBackgroundColorRgb() {
        return backgroundColorRgb;
    }

    public int getBackgroundColorAlpha() {
        return backgroundColorAlpha;
    }

    public void setTextColorRgb(int textColorRgb) {
        this.textColorRgb = textColorRgb;
    }

    public void setTextColorAlpha(int textColorAlpha) {
        this.textColorAlpha = textColorAlpha;
    }

    public void setBackgroundColorRgb(int backgroundColorRgb) {
        this.backgroundColorRgb = backgroundColorRgb;
    }

    public void setBackgroundColorAlpha(int backgroundColorAlpha) {
        this.backgroundColorAlpha = backgroundColorAlpha;
    }

    /**
     * Lists only the id, position, redirect, image, text, type, extra content and time fields;
     * tracking lists and logging ids are left out.
     */
    @Override
    public String toString() {
        return "Ad [id=" + id + ", position=" + position + ", redirectUrl=" + redirectUrl
                + ", imageUrl=" + imageUrl + ", text=" + text + ", type=" + type + ", extraContent="
                + extraContent + ", startTime=" + startTime + ", endTime=" + endTime + "]";
    }

    /**
     * The int type is boxed for the set lookup; types 70 to 73 return true, any other type returns
     * false.
     */
    public boolean isOfficialBillBoard() {
        return TYPE.OFFICIAL_BILLBOARD_PLAYLIST.contains(type);
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRelativePos(int relativePos) {
        this.relativePos = relativePos;
    }

    public int getRelativePos() {
        return relativePos;
    }

    public void setAbsolutePos(int absolutePos) {
        this.absolutePos = absolutePos;
    }

    public int getAbsolutePos() {
        return absolutePos;
    }

    public boolean isEmptyAd() {
        return this.id == EMPTY_AD_ID;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getImpressMspm() {
        return impressMspm;
    }

    public void setImpressMspm(String impressMspm) {
        this.impressMspm = impressMspm;
    }

    public String getClickMspm() {
        return clickMspm;
    }

    public void setClickMspm(String clickMspm) {
        this.clickMspm = clickMspm;
    }

    /**
     * Zero, the field default, means no video action collection.
     */
    public boolean needVideoActionCollect() {
        return videoActionCollectType != 0;
    }

    /**
     * Uses <=, so an ad whose endTime equals the current millisecond already counts as expired.
     */
    public boolean isExpire() {
        return endTime <= System.currentTimeMillis();
    }

    public int getAdCategory() {
        return adCategory;
    }

    public void setAdCategory(int adCategory) {
        this.adCategory = adCategory;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    public String getLogName() {
        return logName;
    }

    /**
     * Null when the map is absent or has no entry for key, so callers must handle null either way.
     */
    public List<String> getMonitorVideoActionList(String key) {
        if (monitorVideoActionMap != null) {
            return monitorVideoActionMap.get(key);
        }

        return null;
    }

    /**
     * The IExposureData methods below return fixed values except for the label, icon URL, title
     * and redirect URL, which come from this ad's fields.
     */
    @Override
    public boolean isAd() {
        return true;
    }

    @Override
    public String getExpoSubTitle() {
        return null;
    }

    /**
     * showAdTag defaults to true in AdLogId, so the label shows unless the tag was switched off;
     * otherwise the label is an empty string, not null.
     */
    @Override
    public String getExpoActionTitle() {
        return isShowAdTag() ? "广告" : "";
    }

    @Override
    public Object getExpoExtra() {
        return null;
    }

    @Override
    public boolean hasExtra() {
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public int getExpoIconType() {
        return 1;
    }

    /**
     * The icon is titlePicUrl, not imageUrl.
     */
    @Override
    public String getExpoIconUrl() {
        return titlePicUrl;
    }

    @Override
    public String getExpoTitle() {
        return text;
    }

    @Override
    public String getExpoResType() {
        return null;
    }

    @Override
    public String getExpoRedirectUrl() {
        return redirectUrl;
    }

    @Override
    public Map<Object, Object> getExpoLogInfo() {
        return null;
    }
}
