/*
 * Holds one feed entry ("track") whose integer type code decides what the single shared resource
 * field contains, such as a song, playlist, video, comment or another track. Typed getters check
 * the type and usually the resource's class before casting, and return null on a mismatch.
 * Resource setters store the object but leave type unchanged, so callers must set a matching type
 * through setType or setTypeByResourceTypeByPostTrack. A forward event wraps another UserTrack as
 * its resource, and the video, MV, picture and music helpers look one level into that wrapped
 * track. Recommendation state comes only from whether rcmdInfo is present, and display labels are
 * read from the application's string resources.
 */
package com.netease.cloudmusic.meta;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.meta.metainterface.IMLog;
import com.netease.cloudmusic.meta.metainterface.IPlayUrlInfo;
import com.netease.cloudmusic.meta.metainterface.IVideo;
import com.netease.cloudmusic.meta.virtual.ConcertInfo;
import com.netease.cloudmusic.meta.virtual.DislikeParam;
import com.netease.cloudmusic.meta.virtual.SimpleNearByProfile;
import com.netease.cloudmusic.meta.virtual.SimpleNewTrackProfile;
import com.netease.cloudmusic.meta.virtual.UserTrackPicInfo;
import com.netease.cloudmusic.meta.virtual.UserTrackRcmdInfo;
import com.netease.cloudmusic.module.comment2.meta.CommonResInfo;
import com.netease.cloudmusic.music.base.bridge.member.audioeffect.AudioEffectBaseData;
import com.netease.cloudmusic.network.exception.BaseException;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Cloneable relies on Object.clone, so a copy is shallow: resource, user, pics, rcmdInfo and the
 * liked-users list are shared with the original.
 */
public class UserTrack implements Serializable, Cloneable, DislikeParam.IDislikeableData {


    /**
     * Fixed serial id; changing it makes Java serialization reject instances written with the
     * current value.
     */
    private static final long serialVersionUID = 7477655921427730494L;
    private long id;
    private int type;
    /**
     * Zero means unset; getEventTime then falls back to showTime.
     */
    private long eventTime;

    private String target;
    private long showTime;
    private String msg;
    private Profile user;
    private List<UserTrackPicInfo> pics;
    private UserTrackRcmdInfo rcmdInfo;

    private int tmplId;
    private String commentThreadId;
    private int likedCount;
    private int forwardCount;
    private int commentCount;
    private boolean doILiked;// 是否我赞过
    private List<Profile> latestLikedUsers;

    private long expireTime;

    private String circleId;
    private int circleSortType;

    /**
     * Polymorphic payload read through the type-specific getters; every resource setter overwrites
     * it, so the last one called wins.
     */
    protected Serializable resource;

    private long actId;
    private String actName;
    private boolean topTrack;
    private String uuid;

    /**
     * Defaults to 0; the value 4 makes canNotReport return true.
     */
    private int customTrackType = 0;
    private String trackName;
    private UserTrackLottery lottery;
    private AudioEffectBaseData audioEffectBaseData;

    /**
     * Builds a named track without setting type, so type stays 0 and none of the typed getters
     * match until setType is called.
     */
    public UserTrack(String trackName, int customTrackType) {
        this.trackName = trackName;
        this.customTrackType = customTrackType;
    }

    /**
     * True only for the two ad codes, 55 (video) and 54 (picture).
     */
    public static boolean isAdType(int trackType) {
        return trackType == UserTrack.TYPE.TYPE_AD_VIDEO
                || trackType == UserTrack.TYPE.TYPE_AD_PIC;
    }

    public UserTrack() {

    }

    /**
     * Supplies no scene parameter for the dislike request.
     */
    @Override
    public String getDilikeApiSceneParam() {
        return null;
    }

    /**
     * Matches exactly eleven codes: the share types for songlist, program, music, album, artist,
     * radio, cloud song, concert, general card and common resource, plus the no-resource type; MV,
     * video and forward codes are not included.
     */
    public static boolean isCommonType(int trackType) {
        return trackType == TYPE.SHARE_SONGLIST
                || trackType == TYPE.SHARE_DJ_PROGRAM
                || trackType == TYPE.SHARE_MUSIC
                || trackType == TYPE.SHARE_ALBUM
                || trackType == TYPE.SHARE_ARTIST
                || trackType == TYPE.SHARE_RADIO
                || trackType == TYPE.SHARE_YUN_MUSIC
                || trackType == TYPE.TYPE_NO_RESOURCE
                || trackType == TYPE.SHARE_CONCERT
                || trackType == TYPE.SHARE_GENERAL
                || trackType == TYPE.SHARE_COMMON_RES;
    }

    /**
     * Matches the three user-recommendation codes 40, 53 and 52; getRcmdUserHelper returns data
     * only for these.
     */
    public static boolean isDynamicUserRcmd(int type) {
        return type == TYPE.TYPE_RCMD_USERS
                || type == TYPE.TYPE_RCMD_SINGLE_HIGH_QUALITY_USER
                || type == TYPE.TYPE_RCMD_YOU_KNOW_PERSON;
    }

    /**
     * Type codes are compared with == throughout, so each value must stay distinct; the negative
     * values live in the same space as the positive ones.
     */
    public interface TYPE {
        @Deprecated
        int CREATE_SONGLIST = 12;                        // 创建歌单
        int SHARE_SONGLIST = 13;                        //分享歌单
        int SHARE_DJ_PROGRAM = 17;                     // 分享dj节目
        int SHARE_MUSIC = 18;                            //分享歌曲
        int SHARE_ALBUM = 19;                       //分享专辑
        @Deprecated
        int SHARE_ACTIVITY = 26;
        int SHARE_ARTIST = 36;                         //分享歌手
        int SPECIAL_FAIL_ENTRY = -101;
        int CIRCLE_EVENT = 66;        //圈子动态

        int CIRCLE_TRACK_EVENT = -102;


        int PUB_VIDEO = 39;

        /**
         * 分享视频
         */
        int SHARE_VIDEO = 41;
        int SHARE_YUN_MUSIC = 30;                      //分享云盘歌曲
        int SHARE_MV = 21;                             //分享mv
        int SHARE_RADIO = 28;

        int PUB_MLOG = 57;//发布mlog
        int SHARE_MLOG = 58;//分享mlog

        /**
         * 转发动态
         */
        int FORWARD_EVENT = 22;
        int SHARE_LIVE = 43;//直播动态
        int PUB_LIVE = 42;

        int SPECIAL_SONG_ORDER = -100;

        int SHARE_DEMO = 65;
        int PUB_DEMO = 64;

        int SHARE_SUBJECT = 24;

        int SHARE_CONCERT = 38;

        int TYPE_SHARE_COMMENT = 31;

        // 通用卡片
        int SHARE_GENERAL = 56;
        /**
         * Selects CommonResInfo as the resource in getCommonResInfo.
         */
        int SHARE_COMMON_RES = -66;

        @Deprecated
        int TYPE_RCMD_COMMENT = 32;

        /**
         * 推荐活动
         **/
        int TYPE_RCMD_ACTIVITY = 33;
        int TYPE_RCMD_ARTISTS = 34;
        int TYPE_NO_RESOURCE = 35;

        /**
         * 无关注列表引导
         */
        int TYPE_NO_FOLLOW_HINT = 60;
        int NEW_TRACK_USERS = 67;




        int TYPE_RCMD_USERS = 40;

        int NEAR_BY_TRACK = 59;//附近组队信息

        int TYPE_MORE_TRACK = 62;


        int TYPE_RCMD_LISTEN_SONG_OF_THEM = 50;

        int TYPE_RCMD_MUSIC_TASTE_MATCH_PERSON = 51;

        int TYPE_RCMD_YOU_KNOW_PERSON = 52;


        int TYPE_AD_VIDEO = 55;

        int TYPE_AD_PIC = 54;

        int TYPE_RCMD_USERS_VERTICAL = 63;

        int TYPE_RCMD_USERS_VERTICAL_USER = -63;

        int TYPE_RCMD_SINGLE_HIGH_QUALITY_USER = 53;

        int TYPE_RCMD_ACTIVITY_BATCH = 37;


        /**
         * Value for a type that is not known.
         */
        int USER_TRACK_UNKNOW = -1;

        @Deprecated
        int CREATE_DJ_PROGRAM = 16;
        @Deprecated
        int CREATE_RADIO = 29;
        @Deprecated
        int SUBSCRIBE_RADIO = 27;
        @Deprecated
        int SUBSCRIBE_SONGLIST = 14;
        @Deprecated
        int SUBSCRIBE_DJ_PROGRAM = 23;
        @Deprecated
        int EVENT_TRACK = 25;
    }

    public interface ACTIVITY_TRACK_TYPE {
        int ACTIVITY_TRACK_TYPE_HOT_TRACK_TITLE = 1;
        int ACTIVITY_TRACK_TYPE_NEW_TRACK_TITLE = 2;
        int ACTIVITY_TRACK_TYPE_COMMON = 3;
        int ACTIVITY_TRACK_TYPE_STAR_COMMON = 4;
        int ACTIVITY_TRACK_TYPE_STAR_NORMAL_ANSWER = 5;
        int ACTIVITY_TRACK_TYPE_STAR_VIDEO_ANSWER = 6;
    }

    public interface AUDIO_TRACK_TYPE {
        int AUDIO_TRACK_TYPE_HOT_TRACK_TITLE = 1;
        int AUDIO_TRACK_TYPE_NEW_TRACK_TITLE = 2;
        int AUDIO_TRACK_TYPE_COMMON = 3;
    }

    public interface CIRCLE_SORT_TYPE {
        int BY_TIME = 1;
        int BY_ALG = 2;
        int BY_HOT = 3;
    }

    /**
     * Only forwards to the two-argument constructor, so type is left at 0.
     */
    public static UserTrack newActivityTrackInstance(String trackName, int customTrackType) {
        return new UserTrack(trackName, customTrackType);
    }

    /**
     * 创建个人新动态
     */
    public static UserTrack createNewUserTrack(ArrayList<SimpleNewTrackProfile> simpleNewTrackProfiles) {
        UserTrack userTrack = new UserTrack();
        userTrack.setType(TYPE.NEW_TRACK_USERS);
        // Long.MAX_VALUE is nonzero, so getEventTime returns it instead of showTime, and it
        // compares above any real timestamp.
        userTrack.setEventTime(Long.MAX_VALUE);
        // Type must already be NEW_TRACK_USERS, or getNewTrackUsers returns null for this list.
        userTrack.setNewTrackUsers(simpleNewTrackProfiles);
        return userTrack;
    }

    /**
     * Only recommended tracks whose author is not followed can be dismissed; getUser creates an
     * empty Profile when none is set, so the follow check does not see a null user.
     */
    public boolean canDisLiskRcmdTrack() {
        if (rcmdInfo == null) {
            return false;
        }
        return !getUser().isFollowing();
    }

    /**
     * Compares the custom type with the literal 4.
     */
    public boolean canNotReport() {
        return getCustomTrackType() == 4;
    }

    /**
     * On CloneNotSupportedException, debuggable builds throw BaseException and other builds return
     * null; because the class implements Cloneable, Object.clone does not raise that exception
     * here.
     */
    @Override
    public UserTrack clone() {
        UserTrack userTrack = null;
        try {
            userTrack = (UserTrack) super.clone();
        } catch (CloneNotSupportedException e) {
            if (AppUtils.isDebuggable()) {
                throw new BaseException(e);
            }
        }
        return userTrack;
    }


    public long getActId() {
        // A TrackActivity resource wins over the stored actId whatever the type; getActivityActId
        // computes the same value.
        return getTrackActivity() != null ? getTrackActivity().getActId() : actId;
    }

    public String getActName() {
        return actName;
    }

    public List<TrackActivity> getActivities() {
        // The resource is cast without an instanceof check, so for this type it must hold an
        // ArrayList (or null); the element type is not checked.
        if (type == TYPE.TYPE_RCMD_ACTIVITY_BATCH) {
            return (ArrayList<TrackActivity>) resource;
        } else {
            return null;
        }
    }

    public long getActivityActId() {
        return getTrackActivity() != null ? getTrackActivity().getActId() : actId;
    }

    public String getActivityActName() {
        return getTrackActivity() != null ? getTrackActivity().getTitle() : actName;
    }

    public Ad getAd() {
        // Both the ad-picture type and an Ad instance are required; an ad-video track returns null
        // here and is read through getVideo.
        if (type == TYPE.TYPE_AD_PIC && resource instanceof Ad) {
            return (Ad) resource;
        }
        return null;
    }

    public Album getAlbum() {
        // Same pattern as the other typed getters: a wrong type or a wrong resource class gives
        // null, never a ClassCastException.
        if (type != TYPE.SHARE_ALBUM || !(resource instanceof Album)) {
            return null;
        }
        return (Album) resource;
    }

    /**
     * 统一获取算法串
     */
    @Override
    public String getAlg() {
        // Delegates to getRcmdAlg, so it is null for a track without rcmdInfo.
        return getRcmdAlg();
    }

    public Artist getArtist() {
        if (type != TYPE.SHARE_ARTIST || !(resource instanceof Artist)) {
            return null;
        }
        return (Artist) resource;
    }


    public AudioEffectBaseData getAudioEffectBaseData() {
        return audioEffectBaseData;
    }

    public String getCircleId() {
        return circleId;
    }

    public String getCircleRcmdReason() {
        // Returns a reason only when the recommendation info has type 2; otherwise it returns an
        // empty string, never null.
        return rcmdInfo != null && rcmdInfo.getType() == 2 ? rcmdInfo.getRcmdReason() : "";
    }

    public int getCircleSortType() {
        return circleSortType;
    }

    public Comment getComment() {
        // The ternary picks resource or null before the cast, so the cast never fails.
        return (Comment) (type == TYPE.TYPE_SHARE_COMMENT && resource instanceof Comment ? resource : null);
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getCommentThreadId() {
        return commentThreadId;
    }

    public CommonResInfo getCommonResInfo() {
        return (CommonResInfo) (type == TYPE.SHARE_COMMON_RES && resource instanceof CommonResInfo ? resource : null);
    }

    public ConcertInfo getConcert() {
        if (type != TYPE.SHARE_CONCERT || !(resource instanceof ConcertInfo)) {
            return null;
        }
        return (ConcertInfo) resource;
    }

    public int getCustomTrackType() {
        return customTrackType;
    }

    public long getEventTime() {
        // Example: eventTime 0 and showTime 1500 give 1500; eventTime 900 gives 900 whatever
        // showTime is.
        return eventTime == 0 ? getShowTime() : eventTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getForwardCount() {
        return forwardCount;
    }

    public UserTrack getForwardTrack() {
        // Only unwraps one level; a null here means either a non-forward type or a forward whose
        // resource is not a UserTrack.
        return (UserTrack) (type == TYPE.FORWARD_EVENT && resource instanceof UserTrack ? resource : null);
    }

    public GeneralResource getGeneral() {
        if (type != TYPE.SHARE_GENERAL || !(resource instanceof GeneralResource)) {
            return null;
        }
        return (GeneralResource) resource;
    }

    public long getId() {
        return id;
    }

    public List<Profile> getLatestLikedUsers() {
        // A new empty list is made on each call and is not stored, so items added to it are lost;
        // use setLatestLikedUsers to keep them.
        if (latestLikedUsers == null) {
            return new ArrayList<>();
        } else {
            return latestLikedUsers;
        }
    }

    public int getLikedCount() {
        return likedCount;
    }

    @Nullable
    public UserTrackLottery getLottery() {
        return lottery;
    }

    public String getMsg() {
        // Null is mapped to an empty string so callers can format or measure the message directly.
        return msg == null ? "" : msg;
    }

    public String getMsgForSecondLevelComment(Comment topComment) {
        // Returns an empty string unless the comment exists, has a replied-to user and a nonzero
        // parent id, meaning it is a reply.
        if (topComment == null || topComment.getBeRepliedUser() == null || topComment.getParentCommentId() == 0) {
            return "";
        }
        // Fills the reply template with the replied user's nickname and this track's message,
        // using the application singleton as the Context.
        return NeteaseMusicApplication.getInstance().getString(ResourceIds.str_reply_s, topComment.getBeRepliedUser().getNickname(), getMsg());
    }

    public MusicInfo getMusicInfo() {
        // Operator precedence applies the instanceof test only to the cloud-song type; for
        // SHARE_MUSIC the resource is cast directly, so it must hold a MusicInfo or null.
        return (MusicInfo) (type == TYPE.SHARE_MUSIC || (type == TYPE.SHARE_YUN_MUSIC && resource instanceof MusicInfo) ? resource : null);
    }

    public MV getMv() {
        if (type != TYPE.SHARE_MV || !(resource instanceof MV)) {
            return null;
        }
        return (MV) resource;
    }

    public List<SimpleNearByProfile> getNearByUsers() {
        // Unchecked cast; for this type the resource must be an ArrayList (or null).
        if (type == TYPE.NEAR_BY_TRACK) {
            return (ArrayList<SimpleNearByProfile>) resource;
        } else {
            return null;
        }
    }

    public List<SimpleNewTrackProfile> getNewTrackUsers() {
        // Unchecked cast matching the list stored by setNewTrackUsers.
        if (type == TYPE.NEW_TRACK_USERS) {
            return (ArrayList<SimpleNewTrackProfile>) resource;
        } else {
            return null;
        }
    }

    public List<UserTrackPicInfo> getPics() {
        return pics;
    }

    public PlayList getPlayList() {
        if (type != TYPE.SHARE_SONGLIST || !(resource instanceof PlayList)) {
            return null;
        }
        return (PlayList) resource;
    }

    public Program getProgram() {
        if (type != TYPE.SHARE_DJ_PROGRAM || !(resource instanceof Program)) {
            return null;
        }
        return (Program) resource;
    }

    public Radio getRadio() {
        if (type != TYPE.SHARE_RADIO || !(resource instanceof Radio)) {
            return null;
        }
        return (Radio) resource;
    }

    public String getRcmdAlg() {
        // Null when not recommended, while getRcmdReason and getUserReason return empty strings in
        // the same case.
        return rcmdInfo != null ? rcmdInfo.getRcmdAlg() : null;
    }

    public List<Artist> getRcmdArtists() {
        // Unchecked cast; for this type the resource must be an ArrayList of artists or null.
        return type == TYPE.TYPE_RCMD_ARTISTS ? (ArrayList<Artist>) resource : null;
    }

    public UserTrackRcmdInfo getRcmdInfo() {
        return rcmdInfo;
    }

    public String getRcmdReason() {
        return rcmdInfo != null ? rcmdInfo.getRcmdReason() : "";
    }

    public TrackRcmdUserData getRcmdUserHelper() {
        // The type gate comes first, so a TrackRcmdUserData stored under any other type is
        // ignored.
        if (!isDynamicUserRcmd(type)) {
            return null;
        }
        if (resource instanceof TrackRcmdUserData) {
            return (TrackRcmdUserData) resource;
        }
        return null;
    }


    @Nullable
    public IVideoAndMvResource getRealMVAndVideoResource() {
        // Prefers a video over an MV; both lookups see through a forward event to the wrapped
        // track.
        IVideoAndMvResource realVideo = getRealVideo();
        if (realVideo == null) {
            realVideo = getRealMv();
        }
        return realVideo;
    }

    public MV getRealMv() {
        // For a forward event the wrapped track is used; if it is missing the result is null
        // instead of falling back to this track.
        UserTrack userTrack = getType() == TYPE.FORWARD_EVENT ? getForwardTrack() : this;
        return userTrack == null ? null : userTrack.getMv();
    }

    public IVideo getRealVideo() {
        UserTrack userTrack = getType() == TYPE.FORWARD_EVENT ? getForwardTrack() : this;
        return userTrack == null ? null : userTrack.getVideo();
    }

    public Serializable getResource() {
        return resource;
    }

    public MusicInfo getShareMusicInfo() {
        // For a forward event the music is read from the wrapped track one level down;
        // isShareMusicInofTrack has already confirmed that the wrapped track exists.
        if (isShareMusicInofTrack()) {
            return type == TYPE.SHARE_MUSIC ? getMusicInfo() : getForwardTrack().getMusicInfo();
        }
        return null;
    }

    public long getShowTime() {
        return showTime;
    }

    public Subject getSubject() {
        if (type != TYPE.SHARE_SUBJECT || !(resource instanceof Subject)) {
            return null;
        }
        return (Subject) resource;
    }

    public String getTarget() {
        return target;
    }

    public int getTmplId() {
        return tmplId;
    }

    public TrackActivity getTrackActivity() {
        // Unlike the other getters, no type check is made; any track whose resource is a
        // TrackActivity qualifies.
        return (TrackActivity) (resource instanceof TrackActivity ? resource : null);
    }

    public String getTrackName() {
        // A blank custom name, null or whitespace only, falls back to the label derived from the
        // type.
        if (StringUtils.isBlank(trackName)) {
            return getTrackNameByTrackType(getType());
        } else {
            return trackName;
        }
    }

    /**
     * Unlisted types give an empty string. Several types share a label: MV, video and mlog shares
     * all use share_video, and published video and mlog both use publish_video. The application
     * instance must already exist, because its Context resolves the strings.
     */
    public static String getTrackNameByTrackType(int type) {
        Context context = NeteaseMusicApplication.getInstance();
        String trackName = "";
        if (type == TYPE.SHARE_MUSIC || type == TYPE.SHARE_YUN_MUSIC) {
            trackName = context.getString(ResourceIds.share_music);
        } else if (type == TYPE.SHARE_SONGLIST) {
            trackName = context.getString(ResourceIds.share_songlist);
        } else if (type == TYPE.CREATE_SONGLIST) {
            trackName = context.getString(ResourceIds.create_songlist);
        } else if (type == TYPE.SHARE_RADIO) {
            trackName = context.getString(ResourceIds.share_radio);
        } else if (type == TYPE.SUBSCRIBE_RADIO) {
            trackName = context.getString(ResourceIds.subscribe_radio);
        } else if (type == TYPE.CREATE_RADIO) {
            trackName = context.getString(ResourceIds.create_radio);
        } else if (type == TYPE.SUBSCRIBE_SONGLIST) {
            trackName = context.getString(ResourceIds.subscribe_songlist);
        } else if (type == TYPE.SHARE_DJ_PROGRAM) {
            trackName = context.getString(ResourceIds.share_dj_program);
        } else if (type == TYPE.CREATE_DJ_PROGRAM) {
            trackName = context.getString(ResourceIds.create_dj_program);
        } else if (type == TYPE.SHARE_ALBUM) {
            trackName = context.getString(ResourceIds.share_album);
        } else if (type == TYPE.SHARE_CONCERT) {
            trackName = context.getString(ResourceIds.share_concert);
        } else if (type == TYPE.SHARE_ARTIST) {
            trackName = context.getString(ResourceIds.share_artist);
        } else if (type == TYPE.SHARE_MV) {
            trackName = context.getString(ResourceIds.share_video);
        } else if (type == TYPE.PUB_VIDEO) {
            trackName = context.getString(ResourceIds.publish_video);
        } else if (type == TYPE.SHARE_VIDEO) {
            trackName = context.getString(ResourceIds.share_video);
        } else if (type == TYPE.PUB_MLOG) {
            trackName = context.getString(ResourceIds.publish_video);
        } else if (type == TYPE.SHARE_MLOG) {
            trackName = context.getString(ResourceIds.share_video);
        } else if (type == TYPE.FORWARD_EVENT) {
            trackName = context.getString(ResourceIds.forward);
        } else if (type == TYPE.SHARE_SUBJECT) {
            trackName = context.getString(ResourceIds.share_subject);
        } else if (type == TYPE.PUB_LIVE) {
            trackName = context.getString(ResourceIds.publish_live);
        } else if (type == TYPE.SHARE_LIVE) {
            trackName = context.getString(ResourceIds.share_live);
        } else if (type == TYPE.NEAR_BY_TRACK) {
            trackName = context.getString(ResourceIds.near_by);
        } else if (type == TYPE.PUB_DEMO) {
            trackName = context.getString(ResourceIds.publish_demo);
        } else if (type == TYPE.SHARE_DEMO) {
            trackName = context.getString(ResourceIds.share_demo);
        }
        return trackName;
    }

    public String getTrimMsg() {
        // Null or blank messages become an empty string; otherwise surrounding whitespace is
        // trimmed.
        return StringUtils.isNotBlank(msg) ? msg.trim() : "";
    }

    public int getType() {
        return type;
    }

    public Profile getUser() {
        // The empty Profile is stored, so after this call user is non-null and getUserId,
        // getUserNickName and isMyTrackAndNotRcmdTrack read that empty profile.
        if (user == null) {
            user = new Profile();
        }
        return user;
    }

    public long getUserId() {
        // Reads the field directly so that no empty Profile is created; returns 0 when there is no
        // user.
        return user != null ? user.getUserId() : 0;
    }

    public String getUserNickName() {
        return user != null ? user.getNickname() : "";
    }

    public String getUserReason() {
        return rcmdInfo != null ? rcmdInfo.getUserRcmdReason() : "";
    }

    public String getUuid() {
        return uuid;
    }

    public IVideo getVideo() {
        // && binds tighter than ||, so the result is null if the type is none of the three video
        // codes, or if the resource is not an IVideo. Example: SHARE_VIDEO with an IVideo resource
        // returns it; PUB_MLOG returns null even after setMLog.
        if (type != TYPE.PUB_VIDEO &&
                type != TYPE.SHARE_VIDEO &&
                type != TYPE.TYPE_AD_VIDEO || !(resource instanceof IVideo)) {
            return null;
        }
        return (IVideo) resource;
    }

    public IPlayUrlInfo getVideoUrlInfo() {
        // A forward event reads only the wrapped track's video and does not fall back to its own
        // resource.
        IVideo video = getForwardTrack() != null ? getForwardTrack().getVideo() : getVideo();
        return video != null ? video.getUrlInfo() : null;
    }

    public boolean hasPic() {
        // True if this track or the track it wraps has at least one picture.
        return (pics != null && pics.size() > 0) || (getForwardTrack() != null && getForwardTrack().getPics() != null && getForwardTrack().getPics().size() > 0);
    }

    public boolean isActivityOutOfDate() {
        // False when there is no TrackActivity resource; otherwise compares the current wall-clock
        // milliseconds with the activity's end time.
        return (getTrackActivity() != null && System.currentTimeMillis() > getTrackActivity().getEndTime());
    }

    public boolean isDoILiked() {
        return doILiked;
    }

    public boolean isMyTrackAndNotRcmdTrack() {
        if (user == null) {
            return false;
        } else {
            // Compares with the signed-in user's id from SessionManager; recommended tracks are
            // excluded even when they are the user's own.
            return user.getUserId() == SessionManager.getInstance().getUserId2() && !isRcmdTrack();
        }
    }

    public boolean isNeedUrlAnalyzeInMsg() {
        // Reads the field directly, so a missing user gives false without creating a Profile.
        return user != null && (user.isUrlAnalyze() || user.hasUrlParsePermission());
    }

    public boolean isNeedUrlAnalyzeInRepostMsg() {
        // getUser on the wrapped track never returns null, so the null check there is always
        // passed.
        return getForwardTrack() != null && getForwardTrack().getUser() != null && (getForwardTrack().getUser().isUrlAnalyze() || getForwardTrack().getUser().hasUrlParsePermission());
    }

    public boolean isNoResource() {
        return type == TYPE.TYPE_NO_RESOURCE;
    }

    public boolean isNotRcmdTrack() {
        return rcmdInfo == null;
    }

    public boolean isOnlyMsg() {
        // Text may come from the message or the activity name; the no-resource type, no pictures
        // and no wrapped track are all required.
        return getForwardTrack() == null
                && (StringUtils.isNotBlank(msg) || StringUtils.isNotBlank(actName))
                && (isNoResource())
                && !hasPic();
    }

    public boolean isOnlyPic() {
        // The mirror of isOnlyMsg: both the message and the activity name must be blank and at
        // least one picture must be present.
        return getForwardTrack() == null
                && StringUtils.isBlank(msg)
                && StringUtils.isBlank(actName)
                && (isNoResource())
                && hasPic();
    }

    public boolean isOnlyRepostMsg() {
        if (getForwardTrack() == null) {
            return false;
        }
        // The message comes from the wrapped track but actName comes from this track, and hasPic
        // counts pictures on both tracks.
        return (StringUtils.isNotBlank(getForwardTrack().getMsg()) || StringUtils.isNotBlank(actName))
                && getForwardTrack().getType() == TYPE.TYPE_NO_RESOURCE
                && !hasPic();
    }

    public boolean isRcmdTrack() {
        return rcmdInfo != null;
    }

    public boolean isRepostTrack() {
        return getType() == TYPE.FORWARD_EVENT;
    }

    public boolean isSameTrack(UserTrack other) {
        if (other == null) {
            return false;
        }
        long otherId = other.getId();
        // An id of 0 counts as unset, so two tracks that both have id 0 are compared by uuid
        // instead.
        if (otherId != 0 && getId() == otherId) {
            return true;
        }
        String otherUuid = other.getUuid();
        // An empty or null uuid on the other track never matches.
        return !TextUtils.isEmpty(otherUuid) && otherUuid.equals(getUuid());
    }

    public boolean isShareMusicInofTrack() {
        // Recurses through nested forwards: a forward of a forward of a shared song still counts
        // as a music-share track.
        return type == TYPE.SHARE_MUSIC
                || (type == TYPE.FORWARD_EVENT && getForwardTrack() != null && getForwardTrack().isShareMusicInofTrack());
    }

    public boolean isTopTrack() {
        return topTrack;
    }

    public void setActId(long actId) {
        this.actId = actId;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    /**
     * Like every typed resource setter, this replaces resource whatever it held and leaves type
     * unchanged, so getAlbum stays null until type is SHARE_ALBUM.
     */
    public void setAlbum(Album album) {
        this.resource = album;
    }

    public void setArtist(Artist artist) {
        this.resource = artist;
    }


    public void setAudioEffectBaseData(AudioEffectBaseData audioEffectBaseData) {
        this.audioEffectBaseData = audioEffectBaseData;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setCircleSortType(int circleSortType) {
        this.circleSortType = circleSortType;
    }

    public void setComment(Comment comment) {
        resource = comment;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentThreadId(String commentThreadId) {
        this.commentThreadId = commentThreadId;
    }

    public void setConcert(ConcertInfo concert) {
        this.resource = concert;
    }

    public void setCustomTrackType(int customTrackType) {
        this.customTrackType = customTrackType;
    }

    public void setDoILiked(boolean doILiked) {
        this.doILiked = doILiked;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
    }

    public void setForwardTrack(UserTrack forwardTrack) {
        this.resource = forwardTrack;
    }

    public void setGeneral(GeneralResource general) {
        this.resource = general;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatestLikedUsers(List<Profile> list) {
        this.latestLikedUsers = list;
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    public void setLottery(UserTrackLottery lottery) {
        this.lottery = lottery;
    }

    public void setMLog(IMLog mlog) {
        // No getter here returns an IMLog; getVideo does not accept the mlog types.
        this.resource = mlog;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMusicInfo(MusicInfo MusicInfo) {
        resource = MusicInfo;
    }

    public void setMv(MV mv) {
        this.resource = mv;
    }

    public void setNewTrackUsers(ArrayList<SimpleNewTrackProfile> simpleNewTrackProfiles) {
        resource = simpleNewTrackProfiles;
    }

    public void setPics(List<UserTrackPicInfo> pics) {
        // Keeps at most nine pictures. Example: a list of 12 becomes a new list with the first 9,
        // not a subList view. A list of 9 or fewer is stored as passed and stays shared with the
        // caller.
        if (pics != null && pics.size() > 9) {
            this.pics = new ArrayList<>(pics.subList(0, 9));
        } else {
            this.pics = pics;
        }
    }

    public void setPlayList(PlayList playList) {
        this.resource = playList;
    }

    public void setProgram(Program program) {
        this.resource = program;
    }

    public void setRadio(Radio radio) {
        this.resource = radio;
    }

    public void setRcmdInfo(UserTrackRcmdInfo rcmdInfo) {
        this.rcmdInfo = rcmdInfo;
    }

    public void setRcmdReasonAndAlg(String reason, String alg) {
        // Creating rcmdInfo here turns the track into a recommended one, so isRcmdTrack becomes
        // true and isNotRcmdTrack false.
        if (rcmdInfo == null) {
            rcmdInfo = new UserTrackRcmdInfo(reason, alg);
        } else {
            rcmdInfo.setRcmdReason(reason);
            rcmdInfo.setRcmdAlg(alg);
        }
    }

    public void setResource(Serializable resource) {
        // Generic setter: the caller must also keep type consistent with the object stored.
        this.resource = resource;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setSubject(Subject subject) {
        this.resource = subject;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTmplId(int tmplId) {
        this.tmplId = tmplId;
    }

    public void setTopTrack(boolean topTrack) {
        this.topTrack = topTrack;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeByResourceTypeByPostTrack(int resourceType) {
        // Maps a posting resource-type code to a track type. Example: 4 gives SHARE_MUSIC (18), 62
        // gives PUB_VIDEO (39), and an unlisted code such as 2 gives TYPE_NO_RESOURCE. The
        // resource field is not touched.
        switch (resourceType) {
        case 0:
            this.type = TYPE.SHARE_SONGLIST;
            break;
        case 1:
            this.type = TYPE.SHARE_DJ_PROGRAM;
            break;
        case 3:
            this.type = TYPE.SHARE_ALBUM;
            break;
        case 4:
            this.type = TYPE.SHARE_MUSIC;
            break;
        case 14:
            this.type = TYPE.SHARE_RADIO;
            break;
        case 22:
            this.type = TYPE.SHARE_CONCERT;
            break;
        case 60:
            this.type = TYPE.SHARE_ARTIST;
            break;
        case 62:
            this.type = TYPE.PUB_VIDEO;
            break;
        default:
            this.type = TYPE.TYPE_NO_RESOURCE;
            break;
        }
    }


    public void setUser(Profile user) {
        this.user = user;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVideo(Video video) {
        // getVideo accepts this only when type is one of the three video codes and the object is
        // an IVideo.
        this.resource = video;
    }

    @Override
    public DislikeParam toDislikeParam() {
        // Uses the fixed resource type 24 and the id written as a decimal string; a track with no
        // id sends "0".
        return DislikeParam.newBuilder().resourceType(24).resourceId(getId() + "").build();
    }


    @Override
    public String toString() {
        // getTrackName may read application string resources, so this string depends on the
        // application instance being available; the label text is kept as it stands.
        return "track id:" + getId() + " \n"
                + "rackName:" + getTrackName() + " \n"
                + "trackType:" + getType() + " \n"
                + "resource:" + (resource == null ? "" : resource.toString());
    }
}
