package com.netease.cloudmusic.meta;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.annotation.JSONField;
import com.netease.cloudmusic.ColorRes;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.dolby.DolbyDetectUtils;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.meta.metainterface.IArtist;
import com.netease.cloudmusic.meta.metainterface.IExplicitResource;
import com.netease.cloudmusic.meta.metainterface.IMusicInfo;
import com.netease.cloudmusic.meta.metainterface.ISongPrivilegeProvider;
import com.netease.cloudmusic.meta.virtual.AIPlayListMusicInfo;
import com.netease.cloudmusic.meta.virtual.BaseMusicInfo;
import com.netease.cloudmusic.meta.virtual.DislikeParam;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.meta.virtual.MusicInfoState;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.meta.virtual.ResourcePrivilege;
import com.netease.cloudmusic.meta.virtual.SimpleMusicInfo;
import com.netease.cloudmusic.meta.virtual.SongPrivilege;
import com.netease.cloudmusic.meta.virtual.SongUrlInfo;
import com.netease.cloudmusic.meta.virtual.freetrial.FreeTrialScene;
import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta;
import com.netease.cloudmusic.module.player.audio.PlayQeManager;
import com.netease.cloudmusic.module.player.singlemusic.LocalPlayChecker;
import com.netease.cloudmusic.module.vipprivilege.MusicEncryptUtils;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.utils.DebugUtils;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.JsonUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.PlayStateUtils;
import com.netease.cloudmusic.utils.StringUtils;
import com.netease.cloudmusic.utils.quality.QualityLevelParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields and getters marked JSONField(serialize = false) are left out of fastjson output. Java
 * serialization restores the rest and then runs readObject below, which repairs fields the stream
 * left null.
 */
public class MusicInfo extends BizMusicMeta<MusicInfo> implements Serializable, IMusicInfo, Cloneable, DislikeParam.IDislikeableData, ISongPrivilegeProvider, IExplicitResource {
    public static final int FILESTATUS_CACHE = 2;
    public static final int FILESTATUS_CLOUD = 3;
    public static final int FILESTATUS_DOWNLOAD = 0;
    public static final int FILESTATUS_LOCAL = 1;
    public static final int FILESTATUS_ONLINE = 4;
    public static final int NO_LASTRANK = -1;
    public static final int Normal = 0;
    private static final int ORIGINAL_SINGER = 1;
    public static final int R_TYPE_CLOUDMUSIC = 0;
    public static final int R_TYPE_TELCOM = 1;
    public static final int Yun_Off = 3;
    public static final int Yun_User = 1;
    public static final int Yun_User_Pair = 2;
    /**
     * Pinned so that instances serialized earlier still deserialize after fields change; fields
     * absent from a stream are handled in readObject.
     */
    private static final long serialVersionUID = -4539544018335181703L;
    private String addRefer;
    /**
     * Constant tag returned by getMusicBizMetaType.
     */
    private final String mMetaType = "MUSIC";
    private String alg;
    private List<String> alias;
    private boolean apiStar;
    private int auditionEndPosition;
    private int auditionStartPosition;
    private String awardName;
    private PrivateCloudSong cloudSong;
    private String copyFrom;
    private int currentQualityBitRate;
    private int fromType;
    private boolean hasMoreVideo;
    private boolean hasMultiTrack;
    private long hearTime;
    private String hsRefer;
    private boolean isBanned;
    @Nullable
    private String language;
    protected long mTimeStamp;
    private long mark;
    public String multiIcon;
    public String multiOs;
    public String multiOsText;
    private PlayExtraInfo musicSource;
    private String mutliRefer;
    private long mvId;
    @Nullable
    private MvResourceInfo mvResourceInfo;
    /**
     * Left out of fastjson output, but copyMusicInfo still hands the same instance to the target.
     */
    @JSONField(serialize = false)
    @Nullable
    private MusicInfo noCopyrightOriginSong;
    @Nullable
    private NoCopyrightRcmd noCopyrightRcmd;
    @JSONField(serialize = false)
    private boolean noCopyrightSimSubstitute;
    private int originCoverType;
    @Nullable
    private OriginSongSimpleData originSongSimpleData;
    private int qeDuration;
    private String relatedVideoId;
    private int relativeVideoType;
    private String scTrp;
    private String scm;
    private int showNumber;
    private int songBPM;
    private String suParamsExt;
    /**
     * setTargetBitrate stores the negated absolute value, so this field is never positive after
     * that setter has run.
     */
    @JSONField(serialize = false)
    private int targetBitrate;
    private int trackNo;
    private List<String> transNames;
    @Nullable
    private String triggerAct;
    private String undefineAddRefer;
    private SongUrlInfo urlInfo;
    private int version;
    public String xHeaderTraceId;
    /**
     * Starts non-null so the five-argument constructor can call setName at once. setAlbum ignores
     * null, so this field keeps its current value whenever a null album is passed in.
     */
    protected Album album = new Album();
    /**
     * setArtistsForIArtistList keeps the caller's list itself, so later changes the caller makes
     * to that list show up here.
     */
    protected List<IArtist> artists = new ArrayList<>(1);
    private int commentCount = -1;
    private int musicType = 0;
    /**
     * Starts at the NORMAL free-trial scene value until setTrialMode or copyMusicInfo overwrites
     * it.
     */
    private int trialMode = FreeTrialScene.NORMAL.getValue();
    /**
     * Many predicates call this.sp without a null check, so this mock default keeps them working
     * from construction onward. setSp refuses null and readObject restores a default, so the field
     * does not become null through those paths.
     */
    private SongPrivilege sp = SongPrivilege.getDefualtSongPrivilege("MOCK_DEFAULT");
    /**
     * su backs the level, gain and peak accessors. setSu accepts null, and only readObject repairs
     * a null su.
     */
    private SongUrlInfo su = new SongUrlInfo();
    private char categoryChar = '*';
    /**
     * Starts as an empty string; setTrackCd ignores blank input, so the field never becomes null
     * through that setter.
     */
    private String trackCd = "";
    /**
     * Both ring fields start as RingState.UNKNOWN (-1) until data sets YES or NO.
     */
    @RingState
    private int hasColorRing = -1;
    @RingState
    private int canUseRingtone = -1;
    /**
     * Field initializers run before constructor bodies, and id is declared further down, so this
     * state is created with id 0 whichever constructor runs. readObject rebuilds it with the
     * restored id only when the stream left it null.
     */
    protected MusicInfoState localState = MusicInfoState.createMusicInfoSate(this.id, -1);
    private boolean isDolbyImmersiveResource = false;
    private int duration;
    protected String musicName;
    /**
     * The only value compared by equals and hashed by hashCode.
     */
    private long id;
    private long currentfilesize;
    private String currentMd5;
    /**
     * Raw stored bitrate. getCurrentBitRate hands it to QualityLevelParser together with su's
     * level instead of returning it directly.
     */
    private int currentBitRate;

    /**
     * Three-state int marker for hasColorRing and canUseRingtone: YES is 1, NO is 0, UNKNOWN is
     * -1.
     */
    public @interface RingState {
        public static final int NO = 0;
        public static final int UNKNOWN = -1;
        public static final int YES = 1;
    }

    /**
     * EXPLICIT_SONG is bit 20 of mark (1 << 20 = 1048576); isExplicitSong tests the same literal
     * value.
     */
    public interface MARK_MASK {
        public static final int EXPLICIT_SONG = 1048576;
    }

    /**
     * Builds a minimal song with a single Artist carrying only a name. That artist goes into the
     * default list, and the album name goes into the default Album.
     */
    public MusicInfo(int duration, String musicName, String artistName, String albumName, long id) {
        this.duration = duration;
        this.musicName = musicName;
        this.album.setName(albumName);
        Artist artist = new Artist();
        artist.setName(artistName);
        this.artists.add(artist);
        this.id = id;
    }

    /**
     * Parses a flat JSON record into a song, or returns null when any required key is missing or
     * has the wrong type, or when albumPicDocId is not numeric. Keys read with get* are required;
     * flag, alias, transNames and albumPic are optional.
     */
    public static MusicInfo buildMusicInfoByJsonMeta(JSONObject jsonObject) {
        MusicInfo musicInfo = new MusicInfo();
        try {
            // Debug-only trace for records that have neither programId nor title. Its own
            // getString and getLong calls can throw too, and the catch below turns that into a
            // null return.
            if (DebugUtils.isDebuggable() && jsonObject.isNull("programId") && jsonObject.isNull("title")) {
                IotLogger.debug("Id3Porter", "musicName:" + jsonObject.getString("musicName") + "\nflag:" + jsonObject.optInt("flag", 0) + "\nmusicId: " + jsonObject.getLong("musicId") + "\njson:" + jsonObject);
            }
            // The id must be set first, because setFlagFromId3 stamps the privilege with
            // getFilterMusicId(), which is derived from this id.
            musicInfo.setId(jsonObject.getLong("musicId"));
            musicInfo.setMvId(jsonObject.getLong("mvId"));
            // A missing flag reads as 0, and setFlagFromId3 ignores 0, so the default privilege
            // keeps its flag.
            musicInfo.setFlagFromId3(jsonObject.optInt("flag", 0));
            musicInfo.setMusicName(jsonObject.getString("musicName"));
            musicInfo.setCurrentBitRate(jsonObject.getInt("bitrate"));
            Album album = new Album();
            album.setId(jsonObject.getLong("albumId"));
            album.setName(jsonObject.getString("album"));
            // albumPicDocId arrives as a string and is parsed here. A non-numeric value throws
            // NumberFormatException, which the handler below also logs and turns into null.
            album.setImageDocId(Long.parseLong(jsonObject.getString("albumPicDocId")));
            // isNull is true both for an absent key and for JSON null, so the album image is
            // simply left unset in either case.
            if (!jsonObject.isNull("albumPic")) {
                album.setImage(jsonObject.getString("albumPic"));
            }
            musicInfo.setAlbum(album);
            musicInfo.setDuration(jsonObject.getInt("duration"));
            // alias and transNames are read with optJSONArray. The setters store null for a null
            // or empty list, so hasAlias and getTransName see a single empty state.
            musicInfo.setAlias(JsonUtils.toStringList(jsonObject.optJSONArray("alias")));
            musicInfo.setTransNames(JsonUtils.toStringList(jsonObject.optJSONArray("transNames")));
            JSONArray artistArray = jsonObject.getJSONArray("artist");
            ArrayList<IArtist> artistList = new ArrayList<>();
            // each entry is [name, id]
            for (int i = 0; i < artistArray.length(); i++) {
                Artist artist = new Artist();
                // If an entry is not an array, or is shorter than two elements, getJSONArray or
                // getString or getLong throws JSONException, and the whole build returns null
                // rather than a partial artist list.
                artist.setName(artistArray.getJSONArray(i).getString(0));
                artist.setId(artistArray.getJSONArray(i).getLong(1));
                artistList.add(artist);
            }
            musicInfo.setArtistsForIArtistList(artistList);
            return musicInfo;
        } catch (JSONException | NumberFormatException e) {
            IotLogger.warn("MusicInfo", "buildMusicInfoByJsonMeta error is " + e.getMessage());
            return null;
        }
    }

    /**
     * Local playback counts if either the external checker accepts this song or this song's own
     * cached state allows it. With no checker, only the own state is used.
     */
    private boolean canPlayLocalCheck(LocalPlayChecker localPlayChecker) {
        if (localPlayChecker != null) {
            return localPlayChecker.canPlayLocal(this) || canPlayMusicLocal();
        }
        return canPlayMusicLocal();
    }

    /**
     * Field-by-field copy done through getters and setters, so derived values land in the target.
     * For example, the source's getDuration may return qeDuration, and getMusicName may return the
     * localized default name; either result is then stored as a plain field. Objects such as
     * album, artists, sp and su are passed by reference, not duplicated. Setters that ignore null
     * leave the target's old value in place. Fields this method does not touch, such as currentMd5
     * and currentfilesize, keep the target's values.
     */
    public static void copyMusicInfo(MusicInfo source, MusicInfo target, boolean copyLocalState) {
        // Runs first so that the later setSp call sees matching ids. setSp accepts a privilege
        // only if its id equals the target's filter id, or if the target's current privilege id is
        // 0.
        target.setId(source.getId());
        target.setAlbum(source.getAlbum());
        target.setArtistsForIArtistList(source.getArtists());
        target.setMusicName(source.getMusicName());
        // getCurrentBitRate is resolved through su's level, so the target stores the resolved
        // value, not the source's raw field.
        target.setCurrentBitRate(source.getCurrentBitRate());
        // setMusicSource drops null, so a source without a play source does not clear the
        // target's.
        target.setMusicSource(source.getMusicSource());
        target.setDuration(source.getDuration());
        target.setMvId(source.getMvId());
        target.setAlias(source.getAlias());
        target.setTransNames(source.getTransNames());
        target.setFromType(source.getFromType());
        target.setCommentCount(source.getCommentCount());
        target.setCopyFrom(source.getCopyFrom());
        target.setCloudSong(source.getCloudSong());
        target.setMusicType(source.getMusicType());
        target.setVersion(source.getVersion());
        target.setSp(source.getSp());
        target.setSu(source.getSu());
        target.setSongBPM(source.getSongBPM());
        target.setTrialMode(source.getTrialMode());
        target.setAlg(source.getAlg());
        target.setHasColorRing(source.getHasColorRing());
        target.setCanUseRingtone(source.getCanUseRingtone());
        target.setRelatedVideoId(source.getRelatedVideoId());
        target.setHasMoreVideo(source.isHasMoreVideo());
        target.setAuditionStartPosition(source.getAuditionStartPosition());
        target.setAuditionEndPosition(source.getAuditionEndPosition());
        target.setMark(source.getMark());
        target.setTimeStamp(source.getTimeStamp());
        target.setOriginCoverType(source.getOriginCoverType());
        // When copyLocalState is false, the target keeps its own cached file state. setLocalState
        // also ignores a null state.
        if (copyLocalState) {
            target.setLocalState(source.getLocalState());
        }
        target.setNoCopyrightRcmd(source.getNoCopyrightRcmd());
        target.setNoCopyrightOriginSong(source.getNoCopyrightOriginSong());
        target.setNoCopyrightSimSubstitute(source.isNoCopyrightSimSubstitute());
        target.setOriginSongSimpleData(source.getOriginSongSimpleData());
        target.setLanguage(source.getLanguage());
        target.setMultiIcon(source.getMultiIcon());
        target.setMultiOs(source.getMultiOs());
        target.setMultiOsText(source.getMultiOsText());
        // Copies the raw flag through getHasMultiTrack, not isHasMultiTrack, which would report
        // false while the source needs audition.
        target.setHasMultiTrack(source.getHasMultiTrack());
        target.setApiStar(source.isApiStar());
        target.setRelativeVideoType(source.getRelativeVideoType());
        target.setScTrp(source.getScTrp());
    }

    /**
     * A null input yields an empty MusicInfo, not null. Only name, artists, id and, for privilege
     * providers, sp are carried over. setId runs before setSp so that the privilege's id check can
     * pass.
     */
    public static MusicInfo fromIMusicInfo(IMusicInfo info) {
        MusicInfo musicInfo = new MusicInfo();
        if (info == null) {
            return musicInfo;
        }
        musicInfo.setMusicName(info.getName().toString());
        musicInfo.setArtistsForIArtistList(info.getArtists());
        musicInfo.setId(info.getId());
        if (info instanceof ISongPrivilegeProvider) {
            musicInfo.setSp(((ISongPrivilegeProvider) info).getSp());
        }
        return musicInfo;
    }

    @JSONField(serialize = false)
    private String getCloudSongArtistName() {
        return getCloudSongArtistName(true);
    }

    /**
     * Returns 0 for null; otherwise the matched id, which in this class is simply getId().
     */
    public static long getRealMusicId(MusicInfo musicInfo) {
        if (musicInfo == null) {
            return 0L;
        }
        return musicInfo.getMatchedMusicId();
    }

    /**
     * Compares language with a localized resource string, so the result follows the app's current
     * string resources. A null language is unequal to any non-null string.
     */
    private boolean isPureMusic() {
        return TextUtils.equals(NeteaseMusicApplication.getInstance().getString(ResourceIds.pureMusicLanguage), this.language);
    }

    /**
     * True only when the song is non-null, is not a recommended entry of an AI playlist, has a
     * play source, and that source's id equals sourceId. For example, a song whose source id is 42
     * checked against sourceId 42 gives true, and against 7 gives false.
     */
    public static boolean isRealInPlayList(MusicInfo musicInfo, long sourceId) {
        return (musicInfo == null || ((musicInfo instanceof AIPlayListMusicInfo) && ((AIPlayListMusicInfo) musicInfo).isRecommend()) || musicInfo.getMusicSource() == null || musicInfo.getMusicSource().getSourceId() != sourceId) ? false : true;
    }

    public static boolean isStarred(long musicId) {
        return isStarredInner(musicId);
    }

    /**
     * Both isStarred overloads go through Profile.isMyStarMusic, so the answer comes from the
     * profile's starred set, not from the apiStar field.
     */
    private static boolean isStarredInner(long musicId) {
        return Profile.isMyStarMusic(musicId);
    }

    /**
     * Java deserialization does not run field initializers of a Serializable class, so fields
     * missing from the stream come back null. This method restores defaults for sp, su and
     * localState. It does so after defaultReadObject, so localState can use the restored id.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        // The privilege default is tagged differently from the constructor's default, so a
        // privilege produced by deserialization can be told apart from a fresh one.
        if (this.sp == null) {
            IotLogger.recordDebug("LocalMusicInfo", "sp:" + this.localState);
            this.sp = SongPrivilege.getDefualtSongPrivilege("MOCK_DEFAULT_SERI");
        }
        if (this.su == null) {
            IotLogger.recordDebug("LocalMusicInfo", "su:" + this.localState);
            this.su = new SongUrlInfo();
        }
        if (this.localState == null) {
            IotLogger.recordDebug("LocalMusicInfo", "music localState:" + this.localState);
            this.localState = MusicInfoState.createMusicInfoSate(this.id, -1);
        }
    }

    /**
     * Delegates to the sharing rule: allowed for non-cloud songs and for cloud type 2.
     */
    public boolean canAnonimousSubscribe() {
        return canOtherUserShare();
    }

    /**
     * Requires the privilege to allow a single-song purchase, and excludes songs sold as part of
     * an album fee.
     */
    public boolean canBuySingleSong() {
        return this.sp.canBuySingleSong() && !isAlbumFeeMusic();
    }

    public boolean canCmt() {
        return this.sp.canCmt();
    }

    public boolean canDownloadCanNotPlayMusic() {
        return this.sp.isFee(16) || this.sp.isPlayNeedDownloadMusic();
    }

    /**
     * True if downloading is allowed outright by a positive download level, or by paying: a
     * positive fee and not offline.
     */
    public boolean canDownloadMusic() {
        return canRealDownloadMusic() || canPayDownalodMusic();
    }

    public boolean canHighLightMusic(LocalPlayChecker localPlayChecker, boolean checkCopyright) {
        if (checkCopyright) {
            return hasCopyRight() || isPreSellSong() || canPlayLocalCheck(localPlayChecker);
        }
        return canPlayLocalCheck(localPlayChecker);
    }

    /**
     * getCloudSongType is 0 for any song that is not a private-cloud song, so every such song
     * passes. A cloud song passes only when its musicType is 2, and type 1 fails.
     */
    public boolean canOtherUserShare() {
        return getCloudSongType() == 0 || getCloudSongType() == 2;
    }

    /**
     * A positive fee makes a paid download available unless the privilege marks the song offline.
     */
    public boolean canPayDownalodMusic() {
        return this.sp.getFee() > 0 && !isOffLineMusic();
    }

    /**
     * True when the song can be streamed (play level above 0) but not downloaded (download level
     * at or below 0), and it is either paid for or free.
     */
    public boolean canPlayCanNotDownloadMusic() {
        return this.sp.getPlayMaxLevel() > 0 && this.sp.getDownMaxLevel() <= 0 && (isPayedMusic() || !isFeeSong());
    }

    public boolean canPlayMusic() {
        return canPlayMusicOnline() || canPlayMusicLocal();
    }

    /**
     * Lazily fills a missing cached state from PlayStateUtils, then requires an available file
     * state that is not an expired encrypted download. If PlayStateUtils returns null, the answer
     * is false and the next call queries again.
     */
    public boolean canPlayMusicLocal() {
        if (this.localState == null) {
            this.localState = PlayStateUtils.getMusicInfoState(this);
        }
        MusicInfoState musicInfoState = this.localState;
        return musicInfoState != null && PlayStateUtils.isAvailableState(musicInfoState.getFileState()) && !isOutOfDateEncrptyDldMusic(this.localState);
    }

    /**
     * Either a positive play level, or an audition, is enough for online play.
     */
    public boolean canPlayMusicOnline() {
        return this.sp.getPlayMaxLevel() > 0 || isAuditionSong();
    }

    public boolean canRealDownloadMusic() {
        return this.sp.getDownMaxLevel() > 0;
    }

    /**
     * Example: with a download level of 3, asking for level 3 gives true and asking for level 4
     * gives false.
     */
    public boolean canRealUpgradeMusic(int level) {
        return this.sp.getDownMaxLevel() >= level;
    }

    public boolean canReplaceNoCopyright() {
        NoCopyrightRcmd noCopyrightRcmd;
        return (canPlayMusicLocal() || !canShowNoCopyrightRcmd() || (noCopyrightRcmd = this.noCopyrightRcmd) == null || noCopyrightRcmd.getType() != 1 || TextUtils.isEmpty(this.noCopyrightRcmd.getSongId())) ? false : true;
    }

    public boolean canReward() {
        return this.sp.songCanReward();
    }

    public boolean canShare() {
        return this.sp.canShare();
    }

    @JSONField(serialize = false)
    public boolean canShowNoCopyrightRcmd() {
        SongPrivilege songPrivilege = this.sp;
        return songPrivilege != null && songPrivilege.getOfflinestatus() < 0 && this.noCopyrightRcmd != null;
    }

    public boolean canSub() {
        return this.sp.canSub();
    }

    /**
     * A positive id returns this instance unchanged. Otherwise, a negative filter id also returns
     * this. Only a filter id of zero or more produces a clone carrying that id, so the receiver
     * itself is never modified.
     */
    public MusicInfo createOnlineMusicInfo() {
        if (getId() > 0) {
            return this;
        }
        long filterMusicId = getFilterMusicId();
        if (filterMusicId < 0) {
            return this;
        }
        MusicInfo clone = clone();
        clone.setId(filterMusicId);
        return clone;
    }

    /**
     * Uses getClass rather than instanceof, so a subclass instance never equals a plain MusicInfo
     * even when the ids match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return this.id == ((MusicInfo) obj).id;
    }

    @Nullable
    public String getAddRefer() {
        return this.addRefer;
    }

    public Album getAlbum() {
        return this.album;
    }

    @JSONField(serialize = false)
    public String getAlbumCoverUrl() {
        Album album = this.album;
        if (album != null) {
            return album.getImage();
        }
        return null;
    }

    @JSONField(serialize = false)
    public String getAlbumName() {
        return getAlbumName(true);
    }

    /**
     * With a blank keyword, or an album without translations and aliases, this returns
     * getAlbumName(). Otherwise it scans the album's translated names and then its aliases for a
     * case-insensitive match. For example, keyword "live" against ["Live at Home"] returns "Live
     * at Home". With no match, it falls back to the album name.
     */
    public String getAlbumNameWithTransNames(String keyword) {
        String albumName = getAlbumName();
        if (StringUtils.isNotBlank(keyword)) {
            Album album = getAlbum();
            if (album == null) {
                return albumName;
            }
            ArrayList names = new ArrayList<>();
            if (album.getTransNames() != null) {
                names.addAll(album.getTransNames());
            }
            if (album.getAlias() != null) {
                names.addAll(album.getAlias());
            }
            if (names.size() == 0) {
                return albumName;
            }
            Iterator it = names.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String name = (String) it.next();
                if (name.toLowerCase().contains(keyword.toLowerCase())) {
                    return name;
                }
            }
        }
        return albumName;
    }

    @Override
    public String getAlg() {
        return this.alg;
    }

    public List<String> getAlias() {
        return this.alias;
    }

    /**
     * Only the first alias is shown; setAlias guarantees that a non-null list is non-empty.
     */
    @Override
    @JSONField(serialize = false)
    public CharSequence getAliasName() {
        List<String> list = this.alias;
        return (list == null || list.size() <= 0) ? "" : this.alias.get(0);
    }

    @JSONField(serialize = false)
    public String getAppendCopyRight() {
        if (isPrivateCloudSong() && getCloudSongUserId() == SessionManager.getInstance().getUserId2()) {
            return NeteaseMusicApplication.getInstance().getString(ResourceIds.cloudSongSourceFormat, NeteaseMusicApplication.getInstance().getString(ResourceIds.cloudSongOwnSource));
        }
        if (showOtherPlatformMusicIcon()) {
            return NeteaseMusicApplication.getInstance().getString(ResourceIds.otherPlatformSource);
        }
        return isPrivateCloudSong() ? StringUtils.isBlank(getCloudSong().getNickName()) ? NeteaseMusicApplication.getInstance().getString(ResourceIds.cloudSongSourceDefault) : NeteaseMusicApplication.getInstance().getString(ResourceIds.cloudSongSourceFormat, getCloudSong().getNickName()) : "";
    }

    /**
     * With no artists, this returns a fresh Artist that is not stored, so edits made to it are
     * lost.
     */
    @Override
    @JSONField(serialize = false)
    public IArtist getArtist() {
        List<IArtist> list = this.artists;
        return (list == null || list.size() <= 0) ? new Artist() : this.artists.get(0);
    }

    /**
     * Returns the live list when present, so callers share it. A missing list yields a new empty
     * list that is not stored.
     */
    @Override
    public List<IArtist> getArtists() {
        List<IArtist> list = this.artists;
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    @JSONField(serialize = false)
    public CharSequence getArtistsName() {
        return BaseMusicInfo.getArtistsName(this.artists);
    }

    @Override
    @JSONField(serialize = false)
    public int getAuditionEndPosition() {
        return this.auditionEndPosition;
    }

    @Override
    @JSONField(serialize = false)
    public int getAuditionStartPosition() {
        return this.auditionStartPosition;
    }

    public String getAwardName() {
        return this.awardName;
    }

    @RingState
    public int getCanUseRingtone() {
        return this.canUseRingtone;
    }

    public char getCategoryChar() {
        return this.categoryChar;
    }

    public PrivateCloudSong getCloudSong() {
        return this.cloudSong;
    }

    /**
     * musicType is only meaningful for private-cloud songs; every other song reports type 0.
     */
    @JSONField(serialize = false)
    public int getCloudSongType() {
        if (isPrivateCloudSong()) {
            return this.musicType;
        }
        return 0;
    }

    @Override
    @JSONField(serialize = false)
    public long getCloudSongUserId() {
        if (isPrivateCloudSong()) {
            PrivateCloudSong privateCloudSong = this.cloudSong;
            // without cloud song data the song belongs to the current user
            return privateCloudSong != null ? privateCloudSong.getUserId() : SessionManager.getInstance().getUserId2();
        }
        return 0L;
    }

    @Override
    public int getCommentCount() {
        return this.commentCount;
    }

    public String getCopyFrom() {
        return this.copyFrom;
    }

    /**
     * Album image first. If it is blank, getLocalAlbumCoverUrl is used, which returns an empty
     * string in this class.
     */
    @Override
    @JSONField(serialize = false)
    public String getCoverUrl() {
        return StringUtils.isBlank(getAlbumCoverUrl()) ? getLocalAlbumCoverUrl() : getAlbumCoverUrl();
    }

    @Override
    @Nullable
    public String getCurrentAudioLevel() {
        return this.su.getLevel();
    }

    /**
     * The bitrate is resolved from su's audio level by QualityLevelParser, which is also given the
     * stored raw bitrate. The isReal* checks below compare against this resolved value.
     */
    @Override
    public int getCurrentBitRate() {
        return QualityLevelParser.getBitrateForLevel(getCurrentAudioLevel(), this.currentBitRate);
    }

    @Override
    public String getCurrentMd5() {
        return this.currentMd5;
    }

    public int getCurrentQualityBitrate() {
        return this.currentQualityBitRate;
    }

    @Override
    public long getCurrentfilesize() {
        return this.currentfilesize;
    }

    /**
     * When the Dolby effect is enabled for this song's flag and qeDuration is non-zero, that
     * duration replaces the plain one. For example, with the effect on, qeDuration 185000 and
     * duration 184000, the result is 185000. With qeDuration 0, the result is 184000.
     */
    @Override
    public int getDuration() {
        int qeDuration;
        if (PlayQeManager.isDolbyEffectEnabled(getFlag()) && (qeDuration = this.qeDuration) != 0) {
            return qeDuration;
        }
        return this.duration;
    }

    @JSONField(serialize = false)
    public String getFilePath() {
        MusicInfoState musicInfoState = getLocalState();
        if (musicInfoState != null) {
            return musicInfoState.getFilePath();
        }
        return null;
    }

    /**
     * A positive matched id wins; otherwise the song's own id is used. In this class the matched
     * id is the id itself, so both branches give getId().
     */
    @Override
    @JSONField(serialize = false)
    public long getFilterMusicId() {
        long matchedMusicId = getMatchedMusicId();
        return matchedMusicId <= 0 ? getId() : matchedMusicId;
    }

    /**
     * Reads the flag through the ResourcePrivilege view of sp, and falls back to 0 when sp is
     * null.
     */
    @Override
    @JSONField(serialize = false)
    public int getFlag() {
        ResourcePrivilege resourcePrivilege = this.sp;
        if (resourcePrivilege != null) {
            return resourcePrivilege.getFlag();
        }
        return 0;
    }

    public int getFromType() {
        return this.fromType;
    }

    @Override
    @JSONField(serialize = false)
    public float getGain() {
        return this.su.getGain();
    }

    @RingState
    public int getHasColorRing() {
        return this.hasColorRing;
    }

    public boolean getHasMultiTrack() {
        return this.hasMultiTrack;
    }

    public long getHearTime() {
        return this.hearTime;
    }

    @Nullable
    public String getHsRefer() {
        return this.hsRefer;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Nullable
    public String getLanguage() {
        return this.language;
    }

    @JSONField(serialize = false)
    public MusicInfoState getLocalState() {
        return this.localState;
    }

    public long getMark() {
        return this.mark;
    }

    /**
     * setMatchedMusicId stores nothing, so this stays equal to the id.
     */
    @JSONField(serialize = false)
    public long getMatchedMusicId() {
        return getId();
    }

    /**
     * The multi* fields are public and can be assigned directly, bypassing the null-to-empty
     * setters, so each getter repeats the guard.
     */
    public String getMultiIcon() {
        String icon = this.multiIcon;
        return icon == null ? "" : icon;
    }

    public String getMultiOs() {
        String os = this.multiOs;
        return os == null ? "" : os;
    }

    public String getMultiOsText() {
        String osText = this.multiOsText;
        return osText == null ? "" : osText;
    }

    /**
     * The title uses the first translated name or alias without highlighting (Boolean.FALSE), then
     * the localized separator, then the joined singer names.
     */
    @JSONField(serialize = false)
    public String getMusicAndSingerName() {
        return getMusicNameAndTransNames(null, Boolean.FALSE) + NeteaseMusicApplication.getInstance().getString(ResourceIds.musicSingerSeparator) + getSingerName();
    }

    @Override
    @NonNull
    public String getMusicBizMetaType() {
        return this.mMetaType;
    }

    @Override
    @JSONField(serialize = false)
    public long getMusicLibraryId() {
        return getFilterMusicId();
    }

    @Override
    public String getMusicName() {
        return getMusicName(true);
    }

    @JSONField(serialize = false)
    public CharSequence getMusicNameAndTransNames(String keyword) {
        return getMusicNameAndTransNames(keyword, null);
    }

    public PlayExtraInfo getMusicSource() {
        return this.musicSource;
    }

    public int getMusicType() {
        return this.musicType;
    }

    @Nullable
    public String getMutliRefer() {
        return this.mutliRefer;
    }

    public long getMvId() {
        return this.mvId;
    }

    public MvResourceInfo getMvResourceInfo() {
        return this.mvResourceInfo;
    }

    @Override
    public CharSequence getName() {
        return getMusicName();
    }

    public MusicInfo getNoCopyrightOriginSong() {
        return this.noCopyrightOriginSong;
    }

    public NoCopyrightRcmd getNoCopyrightRcmd() {
        return this.noCopyrightRcmd;
    }

    /**
     * An empty string when no origin-song data is present. Otherwise the text depends on whether
     * language matches the pure-music label.
     */
    @NonNull
    public String getOriginArtistInfoText() {
        OriginSongSimpleData originSongSimpleData = this.originSongSimpleData;
        return originSongSimpleData != null ? originSongSimpleData.getOriginArtistInfoText(isPureMusic()) : "";
    }

    public int getOriginCoverType() {
        return this.originCoverType;
    }

    @Nullable
    public OriginSongSimpleData getOriginSongSimpleData() {
        return this.originSongSimpleData;
    }

    @Override
    @JSONField(serialize = false)
    public float getPeak() {
        return this.su.getPeak();
    }

    /**
     * 0 unless the song is a private-cloud song and actually carries cloud data.
     */
    public long getPrivateCloudSongId() {
        PrivateCloudSong privateCloudSong;
        if (isPrivateCloudSong() && (privateCloudSong = this.cloudSong) != null) {
            return privateCloudSong.getSongId();
        }
        return 0L;
    }

    @Override
    public int getQeDuration() {
        return this.qeDuration;
    }

    /**
     * Returns null when there is no alias or the first alias is blank. A blank keyword gives the
     * first alias. Otherwise this returns the first alias that contains the keyword
     * case-insensitively, or the first alias if none does. For example, aliases ["A", "Bee"] with
     * keyword "be" give "Bee".
     */
    public String getRealAlias(String keyword) {
        List<String> list = this.alias;
        if (list != null && list.size() != 0 && !StringUtils.isBlank(this.alias.get(0))) {
            String firstAlias = this.alias.get(0);
            if (StringUtils.isBlank(keyword)) {
                return firstAlias;
            }
            Iterator<String> it = this.alias.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String next = it.next();
                if (next.toLowerCase().contains(keyword.toLowerCase())) {
                    return next;
                }
            }
            return firstAlias;
        }
        return null;
    }

    public String getRelatedVideoId() {
        return this.relatedVideoId;
    }

    public int getRelativeVideoType() {
        return this.relativeVideoType;
    }

    public String getScTrp() {
        return this.scTrp;
    }

    public String getScm() {
        return this.scm;
    }

    public int getShowNumber() {
        return this.showNumber;
    }

    /**
     * Builds a fresh list of id and name copies on every call, so changing it does not affect this
     * song's artists.
     */
    @Override
    @JSONField(serialize = false)
    public List<SimpleArtist> getSimpleArtists() {
        List<SimpleArtist> simpleArtists = new ArrayList<>();
        List<IArtist> list = this.artists;
        if (list == null) {
            return simpleArtists;
        }
        for (IArtist artist : list) {
            SimpleArtist simpleArtist = new SimpleArtist();
            simpleArtist.setId(artist.getId());
            simpleArtist.setName(artist.getName());
            simpleArtists.add(simpleArtist);
        }
        return simpleArtists;
    }

    @JSONField(serialize = false)
    public String getSingerName() {
        return getSingerName(true);
    }

    /**
     * Only for type 1, and only when the first artist has a non-blank first alias; every other
     * case uses the normal singer name.
     */
    @JSONField(serialize = false)
    public String getSingerNameAliasIfExist(int type) {
        if (type == 1) {
            List<IArtist> list = this.artists;
            if (list != null && list.size() > 0 && this.artists.get(0).getAlias() != null && this.artists.get(0).getAlias().size() > 0 && StringUtils.isNotBlank(this.artists.get(0).getAlias().get(0))) {
                return this.artists.get(0).getAlias().get(0);
            }
        }
        return getSingerName();
    }

    /**
     * With no artists, the fallback name comes from the private-cloud artist, or the default name.
     * Otherwise it is the joined artist names. Artist then decides whether a keyword-matching
     * translated name replaces it.
     */
    public String getSingerNameWithTransNames(String keyword) {
        List<IArtist> artists = getArtists();
        List<IArtist> list = this.artists;
        return Artist.getSingerNameWithTransNames(keyword, artists, (list == null || list.size() == 0) ? getCloudSongArtistName() : getSingerName());
    }

    public int getSongBPM() {
        return this.songBPM;
    }

    /**
     * An empty string when there is no play source or no extra map. A map without the sourceLink
     * key yields null, and a non-String value under that key fails the cast.
     */
    @JSONField(serialize = false)
    public String getSourceLink() {
        PlayExtraInfo playExtraInfo = this.musicSource;
        return (playExtraInfo == null || playExtraInfo.getExtraMap() == null) ? "" : (String) this.musicSource.getExtraMap().get("sourceLink");
    }

    @Override
    public SongPrivilege getSp() {
        return this.sp;
    }

    public SongUrlInfo getSu() {
        return this.su;
    }

    @Nullable
    public String getSuParamsExt() {
        return this.suParamsExt;
    }

    /**
     * Returns the stored negative value, or 0. For example, after setTargetBitrate(320000) the
     * result is -320000, and after setTargetBitrate(0) it is 0.
     */
    @JSONField(serialize = false)
    public int getTargetBitrate() {
        int bitrate = this.targetBitrate;
        return bitrate >= 0 ? 0 : bitrate;
    }

    /**
     * Only music from another platform gets a third title, and only when hidden is false; every
     * other case returns null.
     */
    @JSONField(serialize = false)
    public CharSequence getThirdTitle(boolean hidden) {
        if (showOtherPlatformMusicIcon() && !hidden) {
            return NeteaseMusicApplication.getInstance().getString(ResourceIds.thirdTitleFormat, NeteaseMusicApplication.getInstance().getString(ResourceIds.otherPlatformSource));
        }
        return null;
    }

    public long getTimeStamp() {
        return this.mTimeStamp;
    }

    public String getTrackCd() {
        return this.trackCd;
    }

    public int getTrackNo() {
        return this.trackNo;
    }

    /**
     * Only the first translated name is shown; setTransNames guarantees that a non-null list is
     * non-empty.
     */
    @Override
    @JSONField(serialize = false)
    public CharSequence getTransName() {
        List<String> list = this.transNames;
        return (list == null || list.size() <= 0) ? "" : this.transNames.get(0);
    }

    public List<String> getTransNames() {
        return this.transNames;
    }

    public int getTrialMode() {
        return this.trialMode;
    }

    @Nullable
    public String getTriggerAct() {
        return this.triggerAct;
    }

    @Nullable
    public String getUndefineAddRefer() {
        return this.undefineAddRefer;
    }

    public SongUrlInfo getUrlInfo() {
        return this.urlInfo;
    }

    public int getVersion() {
        return this.version;
    }

    /**
     * The field is public, so the getter also maps null to an empty string to keep its NonNull
     * promise.
     */
    @NonNull
    public String getxHeaderTraceId() {
        String traceId = this.xHeaderTraceId;
        return traceId == null ? "" : traceId;
    }

    public boolean hasAlias() {
        List<String> list = this.alias;
        return list != null && list.size() > 0;
    }

    public boolean hasCopyRight() {
        return this.sp.getOfflinestatus() >= 0;
    }

    /**
     * Needs both the song's privilege flag and device support reported by DolbyDetectUtils.
     */
    @JSONField(serialize = false)
    public boolean hasDolby() {
        SongPrivilege songPrivilege = this.sp;
        return songPrivilege != null && songPrivilege.hasDolby() && DolbyDetectUtils.isDolbySupported();
    }

    @JSONField(serialize = false)
    public boolean hasHires() {
        SongPrivilege songPrivilege = this.sp;
        return songPrivilege != null && songPrivilege.hasHires();
    }

    @JSONField(serialize = false)
    public boolean hasImmersive() {
        SongPrivilege songPrivilege = this.sp;
        return songPrivilege != null && songPrivilege.hasImmersive();
    }

    @JSONField(serialize = false)
    public boolean hasJyEffect() {
        SongPrivilege songPrivilege = this.sp;
        return songPrivilege != null && songPrivilege.hasJyEffect();
    }

    @JSONField(serialize = false)
    public boolean hasJyMaster() {
        SongPrivilege songPrivilege = this.sp;
        return songPrivilege != null && songPrivilege.hasJyMaster();
    }

    /**
     * Queries PlayStateUtils on every call instead of reading the cached localState, and requires
     * a cached file state rather than the broader available state.
     */
    public boolean hasLocalCanPlaySongFile() {
        MusicInfoState musicInfoState = PlayStateUtils.getMusicInfoState(this);
        return musicInfoState != null && PlayStateUtils.isCachedState(musicInfoState.getFileState()) && !isOutOfDateEncrptyDldMusic(musicInfoState);
    }

    /**
     * The same test as hasLocalCanPlaySongFile, but it reads only the cached localState and never
     * calls PlayStateUtils. The answer is therefore false until that state has been filled by
     * canPlayMusicLocal, prepareLocalPlaySongFileState or setLocalState.
     */
    public boolean hasLocalCanPlaySongFileOnUiThread() {
        MusicInfoState musicInfoState = this.localState;
        return musicInfoState != null && PlayStateUtils.isCachedState(musicInfoState.getFileState()) && !isOutOfDateEncrptyDldMusic(this.localState);
    }

    public boolean hasMV() {
        return this.mvId > 0;
    }

    /**
     * The same answer as hasDolby.
     */
    @JSONField(serialize = false)
    public boolean hasQe() {
        return hasDolby();
    }

    @JSONField(serialize = false)
    public boolean hasSQ() {
        SongPrivilege songPrivilege = this.sp;
        return songPrivilege != null && songPrivilege.hasSQ();
    }

    public boolean hasTargetQuality(int bitrate) {
        return this.sp.getMaxbr() >= bitrate;
    }

    /**
     * Matches Long.hashCode of id plus 31, which is consistent with equals. For example, id 5
     * gives 36.
     */
    @Override
    public int hashCode() {
        long musicId = this.id;
        return 31 + ((int) (musicId ^ (musicId >>> 32)));
    }

    /**
     * Counts a non-empty related video id or a positive mvId; unlike isHasVideo, it ignores
     * hasMoreVideo and treats an empty id as absent.
     */
    public boolean isActualHasVideo() {
        boolean hasVideo = !TextUtils.isEmpty(this.relatedVideoId) || hasMV();
        IotLogger.recordDebug("MusicInfo", "isActualHasVideo: " + hasVideo);
        return hasVideo;
    }

    @JSONField(serialize = false)
    public boolean isAlbumFeeMusic() {
        ResourcePrivilege resourcePrivilege = this.sp;
        return resourcePrivilege != null && resourcePrivilege.isAlbumFee();
    }

    @JSONField(serialize = false)
    public boolean isAlmostNoCopryright() {
        return getSp().isAlmostNoCopryright();
    }

    public boolean isApiStar() {
        return this.apiStar;
    }

    @JSONField(serialize = false)
    public boolean isAuditionSong() {
        return getSp().isAuditionSong();
    }

    /**
     * Compares the level-resolved bitrate, not the raw field, with a fixed value.
     * isCurrentMusicPlayingAudition also requires that the privilege needs audition.
     */
    public boolean isAuditionSongBitrate() {
        return getCurrentBitRate() == 1000;
    }

    public boolean isBanned() {
        return this.isBanned;
    }

    @JSONField(serialize = false)
    public boolean isCommonVipFee() {
        ResourcePrivilege resourcePrivilege = this.sp;
        return resourcePrivilege != null && resourcePrivilege.isCommonVipFee();
    }

    public boolean isCurrentMusicPlayingAudition() {
        return needAuditionSong() && isAuditionSongBitrate();
    }

    /**
     * True when the song has a positive filter id but no album, or an album whose id is not
     * positive.
     */
    @JSONField(serialize = false)
    public boolean isDissociativeSong() {
        Album album;
        return getFilterMusicId() > 0 && ((album = this.album) == null || album.getId() <= 0);
    }

    public boolean isDolbyImmersiveResource() {
        return this.isDolbyImmersiveResource;
    }

    @JSONField(serialize = false)
    public boolean isEncrptDldDolbyPayMusic() {
        ResourcePrivilege resourcePrivilege = this.sp;
        return resourcePrivilege != null && resourcePrivilege.isEncrptDldDolbyPayMusic();
    }

    @JSONField(serialize = false)
    public boolean isEncrptDldFreeMusic() {
        ResourcePrivilege resourcePrivilege = this.sp;
        return resourcePrivilege != null && resourcePrivilege.isEncrptDldFreeMusic() && !isPrivateCloudSong();
    }

    /**
     * True if the privilege marks an encrypted paid download. A resolved bitrate matching the
     * Dolby value also counts, but only together with the Dolby pay flag. A resolved bitrate
     * matching the Jy effect, Jy master or immersive value counts on its own.
     */
    @JSONField(serialize = false)
    public boolean isEncrptDldPayMusic() {
        ResourcePrivilege resourcePrivilege = this.sp;
        return (resourcePrivilege != null && resourcePrivilege.isEncrptDldPayMusic()) || (isRealDolby() && isEncrptDldDolbyPayMusic()) || isRealJyEffect() || isRealJyMaster() || isRealImmersive();
    }

    @Override
    @JSONField(serialize = false)
    public boolean isExclusiveSong() {
        ResourcePrivilege resourcePrivilege = this.sp;
        return resourcePrivilege != null && resourcePrivilege.isExclusiveSong();
    }

    @Override
    @JSONField(serialize = false)
    public boolean isExplicitResource() {
        return isExplicitSong();
    }

    /**
     * Example: mark 1048577 has bit 20 set, so the result is true; mark 1 gives false.
     */
    @JSONField(serialize = false)
    public boolean isExplicitSong() {
        return (this.mark & 1048576) != 0;
    }

    @JSONField(serialize = false)
    public boolean isFeeSong() {
        return this.sp.getFee() > 0;
    }

    @JSONField(serialize = false)
    public boolean isFreeInLimitTime() {
        return this.sp.isFreeInLimitTime();
    }

    @JSONField(serialize = false)
    public boolean isFreePlayMusic() {
        return this.sp.getFreeLevel() > 0;
    }

    public boolean isHasMoreVideo() {
        return this.hasMoreVideo;
    }

    /**
     * Hidden while an audition is needed, so callers see false even when the stored flag is true.
     */
    public boolean isHasMultiTrack() {
        return this.hasMultiTrack && !needAuditionSong();
    }

    /**
     * Counts any non-null relatedVideoId, even an empty one, as well as hasMoreVideo.
     */
    @Deprecated
    public boolean isHasVideo() {
        return this.relatedVideoId != null || this.hasMoreVideo || hasMV();
    }

    @JSONField(serialize = false)
    public boolean isMusicFee() {
        ResourcePrivilege resourcePrivilege = this.sp;
        return resourcePrivilege != null && resourcePrivilege.isMusicFee();
    }

    @JSONField(serialize = false)
    public boolean isNoCopryright() {
        return getSp().isNoCopryright();
    }

    public boolean isNoCopyrightSimSubstitute() {
        return this.noCopyrightSimSubstitute;
    }

    @JSONField(serialize = false)
    public boolean isOffLineMusic() {
        return this.sp.isOffLine();
    }

    /**
     * 1 is the value of ORIGINAL_SINGER, compared here as a literal.
     */
    @JSONField(serialize = false)
    public boolean isOriginalSinger() {
        return this.originCoverType == 1;
    }

    /**
     * Either a non-blank copyFrom or a positive fromType marks the song as coming from another
     * platform. showOtherPlatformMusicIcon then excludes private-cloud songs.
     */
    @JSONField(serialize = false)
    public boolean isOtherPlatformMusic() {
        return StringUtils.isNotBlank(this.copyFrom) || this.fromType > 0;
    }

    /**
     * A null state falls back to the cached localState, which may itself be null when passed to
     * MusicEncryptUtils.
     */
    @JSONField(serialize = false)
    public boolean isOutOfDateEncrptyDldMusic(MusicInfoState state) {
        if (state == null) {
            state = getLocalState();
        }
        return MusicEncryptUtils.isEncryptedCompleteState(this, state);
    }

    @JSONField(serialize = false)
    public boolean isPayAndNotVip() {
        return isPayedMusic() && !SessionManager.getInstance().isWhateverMusicPackage2();
    }

    @JSONField(serialize = false)
    public boolean isPayedMusic() {
        return this.sp.getPayed() > 0;
    }

    @JSONField(serialize = false)
    public boolean isPermanentPayed() {
        return this.sp.isPermanentPayed();
    }

    @JSONField(serialize = false)
    public boolean isPreSellSong() {
        return getSp().isPreSellSong();
    }

    @JSONField(serialize = false)
    public boolean isPrivateCloudNotMatchMusic() {
        return getCloudSongType() == 1;
    }

    /**
     * Either the privilege flags a cloud song or cloud data is attached. Attaching cloud data
     * alone is enough, and that switches getCloudSongType to return musicType.
     */
    @JSONField(serialize = false)
    public boolean isPrivateCloudSong() {
        return this.sp.isCloudSong() || this.cloudSong != null;
    }

    @JSONField(serialize = false)
    public boolean isQQCanDownloadMusic() {
        return isQQMusic() && !this.sp.isEncrptDldPayMusic();
    }

    @JSONField(serialize = false)
    public boolean isQQMusic() {
        ResourcePrivilege resourcePrivilege = this.sp;
        return resourcePrivilege != null && resourcePrivilege.isFee(8);
    }

    /**
     * The isReal* checks compare the level-resolved bitrate from getCurrentBitRate with fixed
     * values. isRealSQ reads the raw currentBitRate field instead, so a raw 320000 gives false
     * there whatever the level is.
     */
    public boolean isRealDolby() {
        return getCurrentBitRate() == 2999000;
    }

    public boolean isRealHires() {
        return getCurrentBitRate() == 1999000;
    }

    public boolean isRealImmersive() {
        return getCurrentBitRate() == 4099000;
    }

    public boolean isRealJyEffect() {
        return getCurrentBitRate() == 3999000;
    }

    public boolean isRealJyMaster() {
        return getCurrentBitRate() == 4999000;
    }

    public boolean isRealSQ() {
        return this.currentBitRate > 400000 && !isRealHires();
    }

    public boolean isTSAuditionSong() {
        return isTSMusic() && needAuditionSong();
    }

    @JSONField(serialize = false)
    public boolean isTSMusic() {
        ResourcePrivilege resourcePrivilege = this.sp;
        return resourcePrivilege != null && resourcePrivilege.isTSVipFee();
    }

    @JSONField(serialize = false)
    public boolean isTsOrAlbumMusic() {
        ResourcePrivilege resourcePrivilege = this.sp;
        return resourcePrivilege != null && (resourcePrivilege.isTSVipFee() || this.sp.isAlbumFee());
    }

    @JSONField(serialize = false)
    public boolean isUnPayedVipMusic() {
        return !isPayedMusic() && isVipMusic();
    }

    @JSONField(serialize = false)
    public boolean isUnknownPrivilege() {
        return this.sp.isUnknownPrivilege();
    }

    @JSONField(serialize = false)
    public boolean isVipMusic() {
        ResourcePrivilege resourcePrivilege = this.sp;
        return resourcePrivilege != null && resourcePrivilege.isVipFee();
    }

    @JSONField(serialize = false)
    public boolean isVipMusicButNotQQ() {
        ResourcePrivilege resourcePrivilege = this.sp;
        return resourcePrivilege != null && resourcePrivilege.isVipFeeButNotQQ();
    }

    public boolean needAuditionSong() {
        return getSp().needAuditionSong();
    }

    public boolean needShowCloudIcon() {
        return this.sp.isCloudSong();
    }

    /**
     * Unconditionally replaces the cache with whatever PlayStateUtils returns, null included,
     * unlike setLocalState, which ignores null.
     */
    public void prepareLocalPlaySongFileState() {
        this.localState = PlayStateUtils.getMusicInfoState(this);
    }

    public void setAddRefer(String addRefer) {
        this.addRefer = addRefer;
    }

    public void setAlbum(Album album) {
        if (album == null) {
            return;
        }
        this.album = album;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    /**
     * Normalizes an empty list to null, so hasAlias, getAliasName and getRealAlias only ever see
     * null or a non-empty list. The list is stored by reference.
     */
    public void setAlias(List<String> alias) {
        if (alias == null || alias.size() == 0) {
            this.alias = null;
        } else {
            this.alias = alias;
        }
    }

    public void setApiStar(boolean apiStar) {
        this.apiStar = apiStar;
    }

    /**
     * Copies the Artist elements into a new IArtist list, so later changes to the caller's list do
     * not reach this song. A null list is ignored.
     */
    @Deprecated
    public void setArtists(List<Artist> list) {
        if (list == null) {
            return;
        }
        List<IArtist> artistList = new ArrayList<>();
        for (Artist artist : list) {
            artistList.add(artist);
        }
        this.artists = artistList;
    }

    /**
     * Synchronized together with getSingerName(boolean), so swapping the list does not interleave
     * with building the joined name. Other readers of artists are not synchronized.
     */
    public synchronized void setArtistsForIArtistList(List<IArtist> artists) {
        if (artists == null) {
            return;
        }
        this.artists = artists;
    }

    @Override
    public void setAuditionEndPosition(int auditionEndPosition) {
        this.auditionEndPosition = auditionEndPosition;
    }

    @Override
    public void setAuditionStartPosition(int auditionStartPosition) {
        this.auditionStartPosition = auditionStartPosition;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public void setBanned(boolean isBanned) {
        this.isBanned = isBanned;
    }

    public void setCanUseRingtone(@RingState int canUseRingtone) {
        this.canUseRingtone = canUseRingtone;
    }

    public void setCategoryChar(char categoryChar) {
        this.categoryChar = categoryChar;
    }

    public void setCloudSong(PrivateCloudSong cloudSong) {
        this.cloudSong = cloudSong;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCopyFrom(String copyFrom) {
        this.copyFrom = copyFrom;
    }

    /**
     * The level lives in su, so setSu or copyMusicInfo replacing su also replaces the level, and
     * with it the result of getCurrentBitRate.
     */
    @Override
    public void setCurrentAudioLevel(@Nullable String level) {
        this.su.setLevel(level);
    }

    @Override
    public void setCurrentBitRate(int currentBitRate) {
        this.currentBitRate = currentBitRate;
    }

    @Override
    public void setCurrentMd5(String currentMd5) {
        this.currentMd5 = currentMd5;
    }

    public void setCurrentQualityBitrate(int currentQualityBitRate) {
        this.currentQualityBitRate = currentQualityBitRate;
    }

    @Override
    public void setCurrentfilesize(long currentfilesize) {
        this.currentfilesize = currentfilesize;
    }

    public void setDolbyImmersiveResource(boolean isDolbyImmersiveResource) {
        this.isDolbyImmersiveResource = isDolbyImmersiveResource;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * A flag of 0 is ignored. Otherwise the current privilege object is modified in place: it is
     * given this song's filter id and the flag. The id therefore has to be set before this call.
     */
    public void setFlagFromId3(int flag) {
        ResourcePrivilege resourcePrivilege = this.sp;
        if (resourcePrivilege == null || flag == 0) {
            return;
        }
        resourcePrivilege.setId(getFilterMusicId());
        this.sp.setFlag(flag);
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    @Override
    @JSONField(serialize = false)
    public void setGain(float gain) {
        this.su.setGain(gain);
    }

    public void setHasColorRing(@RingState int hasColorRing) {
        this.hasColorRing = hasColorRing;
    }

    public void setHasMoreVideo(boolean hasMoreVideo) {
        this.hasMoreVideo = hasMoreVideo;
    }

    public void setHasMultiTrack(boolean hasMultiTrack) {
        this.hasMultiTrack = hasMultiTrack;
    }

    public void setHearTime(long hearTime) {
        this.hearTime = hearTime;
    }

    public void setHsRefer(String hsRefer) {
        this.hsRefer = hsRefer;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLanguage(@Nullable String language) {
        this.language = language;
    }

    /**
     * Null is ignored despite the NonNull marking, so an existing cached state cannot be cleared
     * through this setter.
     */
    @JSONField(serialize = false)
    public void setLocalState(@NonNull MusicInfoState localState) {
        if (localState != null) {
            this.localState = localState;
        }
    }

    public void setMark(long mark) {
        this.mark = mark;
    }

    /**
     * Stores nothing and reports false, so the matched id always stays equal to the id.
     */
    public boolean setMatchedMusicId(long matchedMusicId) {
        return false;
    }

    public void setMultiIcon(String icon) {
        if (icon == null) {
            icon = "";
        }
        this.multiIcon = icon;
    }

    public void setMultiOs(String os) {
        if (os == null) {
            os = "";
        }
        this.multiOs = os;
    }

    public void setMultiOsText(String osText) {
        if (osText == null) {
            osText = "";
        }
        this.multiOsText = osText;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMusicSource(PlayExtraInfo musicSource) {
        if (musicSource == null) {
            return;
        }
        this.musicSource = musicSource;
    }

    public void setMusicType(int musicType) {
        this.musicType = musicType;
    }

    public void setMutliRefer(String mutliRefer) {
        this.mutliRefer = mutliRefer;
    }

    public void setMvId(long mvId) {
        this.mvId = mvId;
    }

    public void setMvResourceInfo(MvResourceInfo mvResourceInfo) {
        this.mvResourceInfo = mvResourceInfo;
    }

    public void setNoCopyrightOriginSong(MusicInfo noCopyrightOriginSong) {
        this.noCopyrightOriginSong = noCopyrightOriginSong;
    }

    public void setNoCopyrightRcmd(NoCopyrightRcmd noCopyrightRcmd) {
        this.noCopyrightRcmd = noCopyrightRcmd;
    }

    public void setNoCopyrightSimSubstitute(boolean noCopyrightSimSubstitute) {
        this.noCopyrightSimSubstitute = noCopyrightSimSubstitute;
    }

    public void setOriginCoverType(int originCoverType) {
        this.originCoverType = originCoverType;
    }

    public void setOriginSongSimpleData(@Nullable OriginSongSimpleData originSongSimpleData) {
        this.originSongSimpleData = originSongSimpleData;
    }

    @Override
    @JSONField(serialize = false)
    public void setPeak(float peak) {
        this.su.setPeak(peak);
    }

    @Override
    public void setQeDuration(int qeDuration) {
        this.qeDuration = qeDuration;
    }

    public void setRelatedVideoId(String relatedVideoId) {
        this.relatedVideoId = relatedVideoId;
    }

    public void setRelativeVideoType(int relativeVideoType) {
        this.relativeVideoType = relativeVideoType;
    }

    public void setScTrp(String scTrp) {
        this.scTrp = scTrp;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public void setShowNumber(int showNumber) {
        this.showNumber = showNumber;
    }

    public void setSongBPM(int songBPM) {
        this.songBPM = songBPM;
    }

    /**
     * Example: for a song with id 100 whose current privilege id is 7, a privilege with id 100 is
     * accepted, while one with id 200 is dropped. If the current privilege id is 0, any privilege
     * with a positive id is accepted. A null privilege, or one with an id of 0 or less, is always
     * dropped.
     */
    public void setSp(SongPrivilege songPrivilege) {
        // only accept a privilege that belongs to this song, or replace an unset one
        if (songPrivilege == null || songPrivilege.getId() <= 0 || (songPrivilege.getId() != getFilterMusicId() && this.sp.getId() != 0)) {
        } else {
            this.sp = songPrivilege;
        }
    }

    public void setSu(SongUrlInfo su) {
        this.su = su;
    }

    public void setSuParamsExt(@Nullable String suParamsExt) {
        this.suParamsExt = suParamsExt;
    }

    /**
     * Example: both 320000 and -320000 are stored as -320000.
     */
    @JSONField(serialize = false)
    public void setTargetBitrate(int bitrate) {
        this.targetBitrate = -Math.abs(bitrate);
    }

    public void setTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    /**
     * A blank value keeps the previous code instead of clearing it.
     */
    public void setTrackCd(String trackCd) {
        if (StringUtils.isBlank(trackCd)) {
            return;
        }
        this.trackCd = trackCd;
    }

    public void setTrackNo(int trackNo) {
        this.trackNo = trackNo;
    }

    public void setTransNames(List<String> transNames) {
        if (transNames == null || transNames.size() == 0) {
            this.transNames = null;
        } else {
            this.transNames = transNames;
        }
    }

    public void setTrialMode(int trialMode) {
        this.trialMode = trialMode;
    }

    @Override
    public void setTriggerAct(@Nullable String triggerAct) {
        this.triggerAct = triggerAct;
    }

    public void setUndefineAddRefer(String undefineAddRefer) {
        this.undefineAddRefer = undefineAddRefer;
    }

    public void setUrlInfo(SongUrlInfo urlInfo) {
        this.urlInfo = urlInfo;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setxHeaderTraceId(@Nullable String traceId) {
        if (traceId == null) {
            traceId = "";
        }
        this.xHeaderTraceId = traceId;
    }

    public boolean shouldGetToast() {
        return this.sp.isToast();
    }

    public boolean showOtherPlatformMusicIcon() {
        return isOtherPlatformMusic() && !isPrivateCloudSong();
    }

    /**
     * The resource id is the filter id rendered as a decimal string, sent with resource type 4.
     */
    @Override
    public DislikeParam toDislikeParam() {
        return DislikeParam.newBuilder().resourceId(getFilterMusicId() + "").resourceType(4).build();
    }

    public SimpleMusicInfo toSimpleMusicInfo() {
        return new SimpleMusicInfo(this);
    }

    @Override
    public String toString() {
        return "MusicInfo{mvId=" + this.mvId + ", musicName='" + this.musicName + "', id=" + this.id + ", duration=" + this.duration + ", album=" + this.album + ", artists=" + this.artists + ", alias=" + this.alias + ", transNames=" + this.transNames + ", musicSource=" + this.musicSource + ", version=" + this.version + ", commentCount=" + this.commentCount + ", musicType=" + this.musicType + ", fromType=" + this.fromType + ", sp=" + this.sp + ", su=" + this.su + ", cloudSong=" + this.cloudSong + ", currentfilesize=" + this.currentfilesize + ", currentMd5='" + this.currentMd5 + "', currentBitRate=" + this.currentBitRate + ", alg='" + this.alg + "', scm='" + this.scm + "', songBPM=" + this.songBPM + ", hearTime=" + this.hearTime + ", awardName=" + this.awardName + ", copyFrom='" + this.copyFrom + "', categoryChar=" + this.categoryChar + ", trackNo=" + this.trackNo + ", trackCd='" + this.trackCd + "', hasColorRing=" + this.hasColorRing + ", canUseRingtone=" + this.canUseRingtone + ", relatedVideoId='" + this.relatedVideoId + "', hasMoreVideo=" + this.hasMoreVideo + ", auditionStartPosition=" + this.auditionStartPosition + ", auditionEndPosition=" + this.auditionEndPosition + ", mark=" + this.mark + ", localState=" + this.localState + ", targetBitrate=" + this.targetBitrate + ", mTimeStamp=" + this.mTimeStamp + ", noCopyrightRcmd=" + this.noCopyrightRcmd + ", originSongSimpleData=" + this.originSongSimpleData + ", language=" + this.language + ", multiIcon=" + this.multiIcon + ", multiOs=" + this.multiOs + ", multiOsText=" + this.multiOsText + ", relativeVideoType=" + this.relativeVideoType + '}';
    }

    /**
     * Refreshes only the display metadata from another song, and keeps this song's id, privilege
     * and local state. Values come through the source's getters, so a resolved duration, bitrate
     * or default name is stored here as a plain value. Null album or artists leave the current
     * ones in place.
     */
    public void updateCurMusicInfo(MusicInfo musicInfo) {
        setAlbum(musicInfo.getAlbum());
        setArtistsForIArtistList(musicInfo.getArtists());
        setCopyFrom(musicInfo.getCopyFrom());
        setDuration(musicInfo.getDuration());
        setMusicName(musicInfo.getMusicName());
        setMvId(musicInfo.getMvId());
        setCurrentBitRate(musicInfo.getCurrentBitRate());
        setOriginSongSimpleData(musicInfo.getOriginSongSimpleData());
        setLanguage(musicInfo.getLanguage());
    }

    /**
     * Returns the cloud artist name, or the localized default name when it is blank and useDefault
     * is true. Without cloud data and without a default, the result is null.
     */
    @JSONField(serialize = false)
    private String getCloudSongArtistName(boolean useDefault) {
        PrivateCloudSong privateCloudSong = this.cloudSong;
        String artist = privateCloudSong != null ? privateCloudSong.getArtist() : null;
        return (StringUtils.isBlank(artist) && useDefault) ? NeteaseMusicApplication.getInstance().getResources().getString(ResourceIds.defaultItemName) : artist;
    }

    /**
     * Falls back from the album name to the private-cloud album name, and then, if useDefault is
     * true, to the localized default album name. Unlike getMusicName, nothing is written back to a
     * field.
     */
    public String getAlbumName(boolean useDefault) {
        String name;
        Album album = this.album;
        String albumName = "";
        if (album != null && album.getName() != null) {
            albumName = this.album.getName();
        }
        if (StringUtils.isBlank(albumName)) {
            PrivateCloudSong privateCloudSong = this.cloudSong;
            if (privateCloudSong != null) {
                albumName = privateCloudSong.getAlbum();
            }
            if (!StringUtils.isBlank(albumName) || !useDefault) {
                name = albumName;
            } else {
                name = NeteaseMusicApplication.getInstance().getResources().getString(ResourceIds.defaultAlbumName);
            }
            return name;
        }
        return albumName;
    }

    /**
     * An empty string in this class, so getCoverUrl yields an empty string when the album has no
     * image.
     */
    public String getLocalAlbumCoverUrl() {
        return "";
    }

    /**
     * When musicName is blank, the name derived from cloud data is written back into musicName, so
     * later calls and copies see it. The song name is preferred; otherwise the file name is used.
     * For example, the file "demo.mp3" gives "demo".
     */
    public String getMusicName(boolean useDefault) {
        if (!StringUtils.isBlank(this.musicName)) {
            return this.musicName;
        }
        PrivateCloudSong privateCloudSong = this.cloudSong;
        if (privateCloudSong != null) {
            if (!StringUtils.isBlank(privateCloudSong.getSongName())) {
                this.musicName = this.cloudSong.getSongName();
            } else if (!StringUtils.isBlank(this.cloudSong.getFileName())) {
                // fall back to the file name without its extension
                int lastIndexOf = this.cloudSong.getFileName().lastIndexOf(".");
                if (lastIndexOf != -1) {
                    this.musicName = this.cloudSong.getFileName().substring(0, lastIndexOf);
                } else {
                    this.musicName = this.cloudSong.getFileName();
                }
            }
        }
        // The default name is returned but not stored. For example, the file ".mp3" strips to an
        // empty string, which is blank, so the default appears when useDefault is true.
        return (StringUtils.isBlank(this.musicName) && useDefault) ? NeteaseMusicApplication.getInstance().getResources().getString(ResourceIds.defaultItemName) : this.musicName;
    }

    @Override
    public MusicInfo getOuterData() {
        return this;
    }

    @JSONField(serialize = false)
    public CharSequence getMusicNameAndTransNames(String keyword, Boolean highlight) {
        return getMusicNameAndTransNames(keyword, highlight, true);
    }

    /**
     * Joins all artist names through Artist. If the joined result is blank, this falls back to the
     * private-cloud artist, or the default name.
     */
    @JSONField(serialize = false)
    public synchronized String getSingerName(boolean useDefault) {
        String multiArtistNames = Artist.getMultiArtistNames(this.artists);
        if (StringUtils.isBlank(multiArtistNames)) {
            return getCloudSongArtistName(useDefault);
        }
        return multiArtistNames;
    }

    public boolean isStarred() {
        return isStarredInner(this.id);
    }

    /**
     * Delegates to the superclass clone and narrows the type; createOnlineMusicInfo changes only
     * the clone's id.
     */
    @Override
    public MusicInfo clone() {
        return (MusicInfo) super.clone();
    }

    @JSONField(serialize = false)
    public CharSequence getMusicNameAndTransNames(String keyword, Boolean highlight, boolean includeAlias) {
        return getMusicNameAndTransNames(getMusicName(), keyword, highlight, includeAlias);
    }

    @JSONField(serialize = false)
    public CharSequence getMusicNameAndTransNames(String name, String keyword, Boolean highlight, boolean includeAlias) {
        return getMusicNameAndTransNames(name, keyword, highlight, includeAlias, ContextCompat.getColor(ApplicationWrapper.getInstance(), ColorRes.transNameHighlight));
    }

    /**
     * Candidates are the translated names first, then the aliases if includeAlias is set. The
     * first candidate must be non-blank, or the bare name is returned. A keyword picks the first
     * candidate containing it case-insensitively. A null highlight is resolved through
     * NeteaseMusicUtils. Offline songs, or a false highlight, give plain text.
     */
    @JSONField(serialize = false)
    public CharSequence getMusicNameAndTransNames(String name, String keyword, Boolean highlight, boolean includeAlias, int color) {
        ArrayList candidates = new ArrayList<>(3);
        List<String> list = this.transNames;
        if (list != null) {
            candidates.addAll(list);
        }
        if (includeAlias) {
            List<String> aliasList = this.alias;
            if (aliasList != null) {
                candidates.addAll(aliasList);
            }
        }
        if (candidates.size() != 0 && !StringUtils.isBlank((String) candidates.get(0))) {
            if (highlight == null) {
                highlight = Boolean.valueOf(NeteaseMusicUtils.shouldHighlightTransNames());
            }
            String suffix = (String) candidates.get(0);
            // prefer the candidate that matches the keyword
            if (StringUtils.isNotBlank(keyword)) {
                Iterator it = candidates.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    String candidate = (String) it.next();
                    if (candidate.toLowerCase().contains(keyword.toLowerCase())) {
                        suffix = candidate;
                        break;
                    }
                }
            }
            // Example: name "Song" with suffix "Hi" gives "Song (Hi)", which is 9 characters long.
            String fullName = name + " (" + suffix + ")";
            if (!highlight.booleanValue() || isOffLineMusic()) {
                return fullName;
            }
            SpannableString spannableString = new SpannableString(fullName);
            // The span starts at length minus suffix length minus 2, which is where "(" sits, so
            // the parenthesized part is colored. In the example the span runs from 9 - 2 - 2 = 5
            // to 9, covering "(Hi)". Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
            spannableString.setSpan(new ForegroundColorSpan(color), (fullName.length() - suffix.length()) - 2, fullName.length(), 33);
            return spannableString;
        }
        return name;
    }

    /**
     * Sets only the id and the current file details. Every other field keeps its initializer
     * value, including the mock privilege.
     */
    public MusicInfo(long id, long currentfilesize, String currentMd5, int currentBitRate) {
        this.id = id;
        this.currentfilesize = currentfilesize;
        this.currentMd5 = currentMd5;
        this.currentBitRate = currentBitRate;
    }

    public MusicInfo() {
    }

    /**
     * Copies every field that copyMusicInfo handles, local state included, into this fresh
     * instance.
     */
    public MusicInfo(LocalMusicInfo localMusicInfo) {
        copyMusicInfo(localMusicInfo, this, true);
    }

    public MusicInfo(long id) {
        this.id = id;
    }

    /**
     * Always null here, so no scene parameter is supplied for dislike requests from this type.
     */
    @Override
    public String getDilikeApiSceneParam() {
        return null;
    }
}
