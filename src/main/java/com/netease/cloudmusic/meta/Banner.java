/*
 * Holds one serializable banner entry: what it jumps to (a TYPE code plus a target id), its
 * display text and image, and the ad-tracking data used for monitoring. Ad banners are told apart
 * from ordinary ones by isAdBanner, and equals and hashCode key on the ad id for ad banners and on
 * bannerId for the rest. parseAdDispatchJson fills the package name, conversion monitors and ad
 * material from a JSON string, and that material is what getVideoUrl and isVideoBanner read. The
 * object slot holds a MusicInfo, Program or TrackVideoInfo, and type-checked getters read it back.
 */
package com.netease.cloudmusic.meta;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.meta.virtual.TrackVideoInfo;
import com.netease.cloudmusic.module.ad.meta.AdExtMonitor;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Banner implements Serializable {
    /**
     * Works out to -1048576; a banner counts as a placeholder only when both id and targetId hold
     * this value.
     */
    private static final long PLACE_HOLDER_BANNER_ID = -1024L * 1024L;

    /**
     * Builds a one-element list holding a banner whose id and targetId are the sentinel; every
     * other field keeps its default, so titleColor is RED and typeTitle is empty.
     */
    public static List<Banner> createPlaceHolderBanner() {
        List<Banner> banners = new ArrayList<>(1);
        Banner banner = new Banner();
        banner.setId(PLACE_HOLDER_BANNER_ID);
        banner.setTargetId(PLACE_HOLDER_BANNER_ID);
        banners.add(banner);
        return banners;
    }


    /**
     * banner跳转参数
     */
    public interface TYPE {
        //跳转专辑
        int ALBUM = 10;
        //跳转歌手
        int ARTIST = 100;
        //跳转歌单
        int PLAYLIST = 1000;
        int PROFILE = 1002;
        int PROGRAME = 1001;
        //跳转单曲
        int MUSIC = 1;
        //跳转活动页
        int ACTIVITY = 3000;
        //跳转MV
        int MV = 1004;
        //跳转到专题页
        int SPECIAL = 1005;
        //跳转Orpheus
        int ORPHEUS = 1006;
        //跳电台
        int RADIO = 1009;
        int TRACK_ACTIVITY = 4001;
        //跳电台节目
        int TRACK = 5001;

        /**
         * With an attached TrackVideoInfo, this type makes getTargetIdForLog report the video UUID
         * instead of targetId.
         */
        int VIDEO = 6001;

        //广告
        @Deprecated
        int AD = 1003;
        //直播入口
        @Deprecated
        int LIVE = 3001;
        /**
         * These three codes, like every other TYPE code, are accepted by isNotValidBannerType.
         */
        int LOTTERY = 2007;
        int FRIEND_TICKET = 2008;
        int RESOURCE_DEBUT = 2009;
        int LOOK_LIVE = 7001;


        /**
         * The five 600xx codes are exactly the ones isRadioBanner checks; plain RADIO (1009) is
         * not among them.
         */
        int RADIO_RADIO = 60000;
        //  RADIO_PROGRAM,电台节目
        int RADIO_PROGRAM = 60001;
        // SUBJECT 专题页
        int RADIO_SUBJECT = 60003;
        // TRACK_ACTIVITY,节目专题页
        int RADIO_TRACK_ACTIVITY = 60002;
        // RADIO_ACTIVITY,电台专题页
        int RADIO_ACTIVITY = 60004;


    }

    /**
     * RED is the default value of titleColor.
     */
    public static final String RED = "red";
    public static final String BLUE = "blue";


    private static final long serialVersionUID = -2875931242195423391L;

    private long id;

    //目标ID
    private long targetId;
    //跳转的类型 参见 TYPE
    private int targetType;

    private String name;

    private String desc;

    private String imageUrl;

    //跳转方案
    private String activityUrl;
    public String adLocation;
    // 拓展监测
    public ArrayList<AdExtMonitor> extMonitor;
    // 点击上报列表
    public ArrayList<String> monitorClickList;
    // 曝光上报列表
    public ArrayList<String> monitorImpressList;
    // 监测黑名单
    public HashSet<String> monitorBlackList;
    // 拓展监测信息
    public Map<String, Serializable> extMonitorInfo;
    //广告拓展SDK参数
    private HashMap<String, String> adExtMap;

    /**
     * Starts as an empty string rather than null.
     */
    private String typeTitle = "";

    private String titleColor = RED;

    //附带数据，如 MusicInfo、Program、TrackVideoInfo
    private Object object;
    /**
     * Null for non-ad banners. getAdId returns "" when it is null, but getAdClickId, getAdPid,
     * getAdRequestId, getAdSource and getAdLongId read it without a check, so they need it set.
     */
    private AdLogId adLogId;
    // 包名
    private String pkgName;
    /**
     * Set by parseAdDispatchJson; getVideoUrl reads the play URL of its first video.
     */
    private AdMaterial adMaterial;
    // 转化上报列表
    public ArrayList<String> monitorConversionList;
    // 算法
    private String alg;
    private String scm;
    // 曝光mspm
    private String impressMspm;
    // 点击mspm
    private String clickMspm;
    /**
     * Identity key that equals and hashCode use when neither banner is an ad.
     */
    private String bannerId;
    private String showContent;


    /**
     * Returns true only for the five 600xx radio codes.
     */
    public boolean isRadioBanner() {
        return targetType == Banner.TYPE.RADIO_RADIO
                || targetType == Banner.TYPE.RADIO_PROGRAM
                || targetType == Banner.TYPE.RADIO_SUBJECT
                || targetType == Banner.TYPE.RADIO_TRACK_ACTIVITY
                || targetType == Banner.TYPE.RADIO_ACTIVITY;
    }

    /**
     * Returns false for all 25 codes declared in TYPE, including the deprecated AD and LIVE. Any
     * other value counts as not valid: 0 or 2 returns true, while 1003 returns false.
     */
    public static boolean isNotValidBannerType(int type) {
        return type != Banner.TYPE.ALBUM &&
                type != Banner.TYPE.ARTIST &&
                type != Banner.TYPE.MUSIC &&
                type != Banner.TYPE.PLAYLIST &&
                type != Banner.TYPE.PROFILE &&
                type != Banner.TYPE.ACTIVITY &&
                type != Banner.TYPE.PROGRAME &&
                type != Banner.TYPE.MV &&
                type != Banner.TYPE.SPECIAL &&
                type != Banner.TYPE.RADIO &&
                type != Banner.TYPE.AD &&
                type != Banner.TYPE.LIVE &&
                type != Banner.TYPE.LOTTERY &&
                type != Banner.TYPE.FRIEND_TICKET &&
                type != Banner.TYPE.RESOURCE_DEBUT &&
                type != Banner.TYPE.RADIO_RADIO &&
                type != Banner.TYPE.RADIO_PROGRAM &&
                type != Banner.TYPE.RADIO_SUBJECT &&
                type != Banner.TYPE.RADIO_TRACK_ACTIVITY &&
                type != Banner.TYPE.ORPHEUS &&
                type != Banner.TYPE.TRACK &&
                type != Banner.TYPE.TRACK_ACTIVITY &&
                type != Banner.TYPE.VIDEO &&
                type != Banner.TYPE.LOOK_LIVE &&
                type != Banner.TYPE.RADIO_ACTIVITY;
    }


    /**
     * Does nothing when ext is empty or banner is null.
     */
    public static void parseAdDispatchJson(Banner banner, String ext) {
        if (!StringUtils.isEmpty(ext) && banner != null) {
            try {
                JSONObject json = new JSONObject(ext);
                // isNull is true both for a missing key and for a JSON null, so pkgName is left
                // untouched in either case.
                if (!json.isNull("pkgName")) {
                    banner.setPkgName(json.getString("pkgName"));
                }
                if (!json.isNull("monitorConversionList")) {
                    JSONArray array = json.optJSONArray("monitorConversionList");
                    // The old monitorConversionList is replaced only when the array has at least
                    // one entry; an empty array leaves it as it was.
                    if (array != null && array.length() > 0) {
                        ArrayList<String> monitorlist = new ArrayList<>();
                        for (int i = 0, len = array.length(); i < len; i++) {
                            monitorlist.add(array.getString(i));
                        }
                        banner.monitorConversionList = monitorlist;
                    }
                }
                if (!json.isNull("adMaterial")) {
                    // The whole JSON object is passed to AdMaterial.parse, not the value stored
                    // under the adMaterial key.
                    banner.setAdMaterial(AdMaterial.parse(json));
                }
            } catch (JSONException e) {
                // A parse failure stops processing at that point, but fields already set on the
                // banner are kept.
                e.printStackTrace();
            }
        }

    }

    /**
     * Two ad banners are equal when their ad ids match. An ad banner never equals a non-ad one.
     * Two non-ad banners compare bannerId, and two null bannerIds count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Banner)) {
            return false;
        }

        Banner other = (Banner) o;

        //过滤广告
        if (isAdBanner() && other.isAdBanner()) {
            // isAdBanner has already ensured that adLogId is non-null here.
            return TextUtils.equals(adLogId.getAdId(), other.getAdId());
        } else {
            if (isAdBanner() || other.isAdBanner()) {
                return false;
            }
            return TextUtils.equals(bannerId, other.bannerId);
        }
    }

    public String getActivityUrl() {
        return activityUrl;
    }


    @Nullable
    public String getAdClickId() {
        return adLogId.getClickId();
    }

    public HashMap<String, String> getAdExtMap() {
        return adExtMap;
    }

    public String getAdId() {
        return adLogId != null ? adLogId.getAdId() : "";
    }

    public AdLogId getAdLogId() {
        return adLogId;
    }

    /**
     * Falls back to targetId when the ad id does not parse as a long. For example, "123" gives
     * 123, while "abc" or a null id (which makes Long.parseLong throw) gives targetId.
     */
    public long getAdLongId() {
        long id = targetId;
        try {
            id = Long.parseLong(adLogId.getAdId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Nullable
    public String getAdPid() {
        return adLogId.getPid();
    }

    @Nullable
    public String getAdRequestId() {
        return adLogId.getRequestId();
    }

    @Nullable
    public String getAdSource() {
        return adLogId.adSource;
    }

    public String getAlg() {
        return alg;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getClickMspm() {
        return clickMspm;
    }

    public String getDesc() {
        return desc;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImpressMspm() {
        return impressMspm;
    }

    @Nullable
    public List<String> getMonitorConversionList() {
        return monitorConversionList;
    }

    /**
     * Returns null when the shared object slot holds some other type.
     */
    public MusicInfo getMusicInfo() {
        return (object instanceof MusicInfo) ? (MusicInfo) object : null;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }

    @Nullable
    public String getPkgName() {
        return pkgName;
    }

    public Program getProgram() {
        return (object instanceof Program) ? (Program) object : null;
    }

    public String getScm() {
        return scm;
    }

    public String getShowContent() {
        return showContent;
    }

    public long getTargetId() {
        return targetId;
    }

    /*
     * 视频类型时以视频UUId作为日志中的id
     * */
    public String getTargetIdForLog() {
        // For VIDEO banners with an attached TrackVideoInfo, logs the video UUID. Otherwise it
        // logs targetId as decimal text, so 42 becomes "42".
        if (getTargetType() == Banner.TYPE.VIDEO && getTrackVideoInfo() != null) {
            return getTrackVideoInfo().getVideoUUId();
        }
        return "" + targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public TrackVideoInfo getTrackVideoInfo() {
        return (object instanceof TrackVideoInfo) ? (TrackVideoInfo) object : null;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    /**
     * Returns an empty string when the material, its first video or that video's play-URL info is
     * missing.
     */
    public String getVideoUrl() {
        if (adMaterial == null
                || adMaterial.getFirstVideo() == null
                || adMaterial.getFirstVideo().getPlayUrlInfo() == null) {
            return "";
        }
        return adMaterial.getFirstVideo().getPlayUrlInfo().getPlayUrl();
    }

    @Override
    public int hashCode() {
        // Built from the ad id for ad banners and from bannerId otherwise, as in equals. A null
        // bannerId contributes the text "null".
        return ((isAdBanner() ? getAdId() : "" + bannerId) + Banner.class.getName()).hashCode();
    }

    /**
     * An ad id that is empty, or that is the literal text "null", means the banner is not an ad.
     */
    public boolean isAdBanner() {
        return adLogId != null && !TextUtils.isEmpty(adLogId.getAdId())
                && !TextUtils.equals(adLogId.getAdId(), "null");
    }

    /**
     * Both ids must hold the sentinel; matching only one is not enough.
     */
    public boolean isPlaceHolderBanner() {
        return getId() == PLACE_HOLDER_BANNER_ID && getTargetId() == PLACE_HOLDER_BANNER_ID;
    }

    /**
     * A blank or missing video URL means the banner is not a video banner.
     */
    public boolean isVideoBanner() {
        return !StringUtils.isBlank(getVideoUrl());
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public void setAdExtMap(HashMap<String, String> adExtMap) {
        this.adExtMap = adExtMap;
    }

    public void setAdLogId(AdLogId adLogId) {
        this.adLogId = adLogId;
    }

    public void setAdMaterial(AdMaterial adMaterial) {
        this.adMaterial = adMaterial;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setClickMspm(String clickMspm) {
        this.clickMspm = clickMspm;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImpressMspm(String impressMspm) {
        this.impressMspm = impressMspm;
    }

    /**
     * setMusicInfo, setProgram and setObject all write the same slot, so each one replaces
     * whatever the others stored.
     */
    public void setMusicInfo(MusicInfo musicInfo) {
        this.object = musicInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObject(Object obj) {
        this.object = obj;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setProgram(Program program) {
        this.object = program;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    @Override
    public String toString() {
        // Lists only the target, text, image, activityUrl and typeTitle fields; ids and ad data
        // are left out.
        return "Banner [targetId=" + targetId + ", targetType=" + targetType + ", name=" + name + ", desc=" + desc
                + ", imageUrl=" + imageUrl + ", activityUrl=" + activityUrl + ", typeTitle=" + typeTitle + "]";
    }
}
