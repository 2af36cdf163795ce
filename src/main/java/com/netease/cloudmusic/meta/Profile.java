/*
 * Holds one user's account and social data as a Serializable bean; Java serialization and fastjson
 * both read it. Static helpers keep a preference store, "starMusicIds", as a set of starred track
 * ids and broadcast each change. Several getters work out their value instead of returning the
 * field: auth status, avatar URL and display name. Conversion methods copy a fixed subset of
 * fields into lighter objects. setUserPrivilege keeps its argument only when the user ids match,
 * so callers must set userId before it.
 */
package com.netease.cloudmusic.meta;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.meta.metainterface.IProfile;
import com.netease.cloudmusic.meta.virtual.LivingStatus;
import com.netease.cloudmusic.meta.virtual.ProfileAuthType;
import com.netease.cloudmusic.meta.virtual.SimpleProfile;
import com.netease.cloudmusic.meta.virtual.UserBackgroundInfo;
import com.netease.cloudmusic.meta.virtual.UserPrivilege;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.tv.podcast.detail.bean.AvatarDetail;
import com.netease.cloudmusic.utils.ImageUrlUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class Profile implements Serializable, Cloneable, IProfile {
    public static final int ANONYM = 1;
    /**
     * Action for the add and remove broadcasts; the "type" extra is 1 for add and -1 for remove,
     * and the "ids" extra is an ArrayList of the affected ids.
     */
    public static final String STAR_MUSIC_ACTION = "com.netease.music.action.STAR_MUSIC";

    /**
     * A fixed UID lets Java serialization read stored instances after this class changes, as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = -3820559765553301635L;
    /**
     * Bit set built from PERMISSION_MASK values; setPermission and setUrlAnalyze write it and
     * hasPermission reads it.
     */
    private int permission = 0;
    public static final int NO_LASTRANK = -1;
    private int accountStatus;
    private int anonym;
    @Nullable
    private LivingStatus livingStatus;
    private AvatarDetail avatarDetail;

    private long userId;
    private long artistId;
    private int userType;

    private int nosType;
    private String alg;
    private String avatarUrl;

    private String userName;

    private String nickname = "";

    private String alias = "";

    private String signature = "";

    private long createTime;

    private long birthday;

    public static long BIRTHDAY_NOTSET_VALUE = -2209017600000l;

    private int gender;

    private String location;

    private long lastLoginTime;

    private boolean isFollowing;

    private boolean isInBlacklist;

    private boolean mutual;

    private int province;

    private int city;

    private int authStatus;

    private int djStatus;

    private String desc;

    private String tags;

    private boolean followMe;

    private int follows;

    /**
     * Backs both getFollows and setFollows; getFollows narrows it to int.
     */
    private long newFollows;

    private boolean canReward;

    private long rewardCount;

    private int followeds;

    private int playlist;

    private int trackCount;

    private int score;

    /**
     * Starts at NO_LASTRANK (-1) until a rank is set.
     */
    private int lastRank = NO_LASTRANK;

    private String pinyin = "";

    private String categoryChar;

    private boolean isNewFans;

    private String followTime;

    private Identify identify;

    private int fansSize;

    private CharSequence artistName;

    private String relationTag;

    private String rcmdReason;

    private String profileBgUrl;

    private int level;

    private UserPoint userPoint;

    private long listenSongs;

    private long eventCount;

    private boolean peopleCanSeeMyPlayRecord = true;

    private boolean mobileSign = false;

    private boolean urlAnalyze = false;

    private String detailDesc;

    /**
     * Starts at Integer.MAX_VALUE until a real day count is set.
     */
    private int createDays = Integer.MAX_VALUE;

    private long createPlaylistCount;

    private long time;

    /**
     * Starts as an empty list; setListernedSongs replaces the reference, so it can become null.
     */
    private List<MusicInfo> listernedSongs = new ArrayList<MusicInfo>();

    private boolean isCelebrities = false;

    private UserPrivilege userPrivilege; // 会员信息

    private List<ProfileAuthType> allAuthTypes;
    private ProfileAuthType mainAuthType;

    /**
     * Three slots. isExpert is true once any slot holds non-blank text, and getAuthStatus depends
     * on that. The array is created with the object, but clone shares it with the copy.
     */
    private String[] expertsInfo = new String[3];

    private UserBackgroundInfo userBackgroundInfo;

    private long schoolId;

    private String schoolName;

    private long avatarImgId;
    private boolean defaultAvatar;
    private boolean isHug;
    private SingerCircleInfo singerCircleInfo;
    private PendantData pendantData;

    /**
     * Single-bit flags (8, 0x10, 0x20) that can be OR-ed together in the permission field.
     */
    public interface PERMISSION_MASK {
        public static final int PUB_EVENT_NEED_PARSE_URL = 8;
        public static final int TOP_EVENT = 0x10;
        public static final int LOTTERY = 0x20;
    }

    public interface FOLLOW_TYPE {
        public static final String USERS = "users";
        public static final String ACTORS = "actors";
        public static final String SINGERS = "singers";
        public static final String TALENTS = "talents"; // 乐人
        public static final String FRIENDS = "snsFriends";
    }

    /**
     * Delegates with reset true, so this overload always sends the reset broadcast rather than a
     * per-id add broadcast.
     */
    public static void addStarMusicIds(Collection<Long> ids) {
        addStarMusicIds(ids, true);
    }

    // reset == true announces a full reset instead of the added ids
    public static void addStarMusicIds(Collection<Long> ids, boolean reset) {
        // Each id is stored as a key with an empty value, so the store works as a set of decimal
        // id strings; an id added twice stays a single key. The ids are copied into an ArrayList
        // before the loop, and that copy is the list the broadcast carries.
        SharedPreferences.Editor editor = getStarMusicIdsSharedPreferences().edit();
        ArrayList<Long> tempList = new ArrayList<Long>(ids);
        for (Long id : ids) {
            editor.putString(String.valueOf(id), "");
        }
        // commit() writes the store before the broadcast goes out, so a receiver that calls
        // isMyStarMusic already sees the new keys. Example: adding [5, 7] with reset false stores
        // keys "5" and "7", then sends type 1 with ids [5, 7].
        editor.commit();
        if (!reset) {
            sendStarBroadcast(1, tempList);
        } else {
            NeteaseMusicApplication.getInstance().sendBroadcast(new Intent("com.netease.cloudmusic.action.RESET_STAR_MUSIC"));
        }
    }

    /**
     * Empties the store without sending any broadcast.
     */
    public static void clearStarMusicIds() {
        SharedPreferences.Editor editor = getStarMusicIdsSharedPreferences().edit().clear();
        // apply() exists from API level 9. It queues the write and returns at once; commit()
        // blocks until the write is done.
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Returns the stored keys, which are the starred ids as decimal strings, not Longs; the set is
     * empty when nothing is stored.
     */
    @NonNull
    public static Set<String> getMyStarMusicIds() {
        return getStarMusicIdsSharedPreferences().getAll().keySet();
    }

    private static SharedPreferences getStarMusicIdsSharedPreferences() {
        return CommonPreferenceUtils.getPreferences("starMusicIds");
    }

    public static boolean isMyStarMusic(long musicId) {
        // A match needs the same decimal form as the stored key, for example 42 becomes "42".
        return getStarMusicIdsSharedPreferences().contains(String.valueOf(musicId));
    }

    public static void refreshStarMusicIds(List<Long> ids) {
        // The clear is committed synchronously and on its own, before the add, so afterwards the
        // store holds exactly the given ids. The add then sends the reset broadcast.
        getStarMusicIdsSharedPreferences().edit().clear().commit();
        addStarMusicIds(ids);
    }

    /**
     * Removing an id that is not stored changes nothing. The broadcast still lists every id passed
     * in.
     */
    public static void removeStarMusicIds(Collection<Long> ids) {
        SharedPreferences.Editor editor = getStarMusicIdsSharedPreferences().edit();
        ArrayList<Long> tempList = new ArrayList<Long>(ids);
        for (Long id : ids) {
            editor.remove(String.valueOf(id));
        }
        editor.commit();
        // Uses the same action as an add; only the type extra, -1 here, tells the two apart.
        sendStarBroadcast(-1, tempList);
    }

    private static void sendStarBroadcast(int operation, ArrayList<Long> ids) {
        Intent intent = new Intent(STAR_MUSIC_ACTION);
        intent.putExtra("type", operation);
        intent.putExtra("ids", ids);
        // Limiting the intent to this app's package keeps the add and remove broadcasts inside the
        // app.
        intent.setPackage(ApplicationWrapper.getInstance().getPackageName());
        NeteaseMusicApplication.getInstance().sendBroadcast(intent);
    }


    public Profile() {
    }

    public Profile(String alias) {
        this.alias = alias;
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares expertsInfo, listernedSongs and every
     * nested object with the original; setExpertsInfo on either one changes both. Since the class
     * implements Cloneable, the catch is not reached in practice and the method does not return
     * null.
     */
    @Override
    public Profile clone() {
        Profile p = null;

        try {
            p = (Profile) super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return p;
    }

    @Override
    public int getAccountStatus() {
        return accountStatus;
    }

    public String getAlg() {
        return alg;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    /**
     * Falls back to nickname when alias is null, empty or whitespace only.
     */
    public String getAliasNone() {
        if (StringUtils.isNotBlank(alias)) {
            return alias;
        }
        return nickname;
    }

    public List<ProfileAuthType> getAllAuthTypes() {
        return allAuthTypes;
    }

    public int getAnonym() {
        return anonym;
    }

    /**
     * Keeps fastjson from writing this derived boolean as a property next to the int anonym field.
     */
    @JSONField(serialize = false)
    public boolean isAnonym() {
        return anonym == ANONYM;
    }

    @Override
    public long getArtistId() {
        return artistId;
    }

    public CharSequence getArtistName() {
        return artistName;
    }

    /**
     * Status 1 is returned unchanged. Any other stored status becomes 2 when isExpert() is true.
     * Example: authStatus 0 with expertsInfo[1] = "x" returns 2; authStatus 1 with the same data
     * returns 1. The conversion methods copy this derived value, not the raw field.
     */
    @Override
    public int getAuthStatus() {
        if (authStatus == 1) {
            return authStatus;
        }
        if (isExpert()) {
            return 2;
        }
        return authStatus;
    }

    public AvatarDetail getAvatarDetail() {
        return avatarDetail;
    }

    public long getAvatarImgId() {
        return avatarImgId;
    }

    /**
     * When avatarUrl is blank but an image id is set, a URL is built from avatarImgId. If both are
     * missing, the raw avatarUrl comes back as null or blank.
     */
    @Override
    public String getAvatarUrl() {
        if (StringUtils.isBlank(avatarUrl) && avatarImgId != 0) {
            return ImageUrlUtils.createImageUrl(avatarImgId);
        }
        return avatarUrl;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getCategoryChar() {
        return categoryChar;
    }

    public int getCity() {
        return city;
    }

    public int getCreateDays() {
        return createDays;
    }

    public long getCreatePlaylistCount() {
        return createPlaylistCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDesc() {
        return desc;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public int getDjStatus() {
        return djStatus;
    }

    public long getEventCount() {
        return eventCount;
    }

    public String[] getExpertsInfo() {
        return expertsInfo;
    }

    public void setExpertTags(List<String> tags) {
        // Needs a non-null list. An empty list leaves slot 0 unchanged.
        if (tags.size() > 0) {
            // Keeps at most the first three tags. Example: ["a","b","c","d"] is joined as "a、b、c"
            // and placed into the expertTagsFormat string resource, then stored in slot 0.
            List<String> tagsList = tags.size() > 3 ? tags.subList(0, 3) : tags;
            expertsInfo[0] = NeteaseMusicApplication.getInstance()
                    .getString(ResourceIds.expertTagsFormat, StringUtils.joinCollection(tagsList, "、"));
        }
    }

    public void setExpertsInfo(int index, String expertsInfo) {
        // An index outside 0..2 is ignored with no error.
        if (index >= 0 && index < this.expertsInfo.length) {
            this.expertsInfo[index] = expertsInfo;
        }
    }

    public int getFansSize() {
        return fansSize;
    }

    public String getFollowTime() {
        return followTime;
    }

    public int getFolloweds() {
        return followeds;
    }

    public int getFollows() {
        // Reads newFollows, not follows, and narrows it to int; values above Integer.MAX_VALUE
        // wrap around.
        return (int) newFollows;
    }

    public int getGender() {
        return gender;
    }

    public Identify getIdentify() {
        return identify;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public int getLastRank() {
        return lastRank;
    }

    public int getLevel() {
        return level;
    }

    public long getListenSongs() {
        return listenSongs;
    }

    public List<MusicInfo> getListernedSongs() {
        return listernedSongs;
    }

    @Nullable
    public LivingStatus getLivingStatus() {
        return livingStatus;
    }

    public String getLocation() {
        return location;
    }

    public ProfileAuthType getMainAuthType() {
        return mainAuthType;
    }

    public String getMsgName() {
        // Order of preference: non-blank alias, then artistName (even if empty), then nickname.
        // Unlike getAliasNone, it can return the artist name.
        if (StringUtils.isNotBlank(alias)) {
            return alias;
        } else if (artistName != null) {
            return artistName.toString();
        } else {
            return nickname;
        }
    }

    public long getNewFollows() {
        return newFollows;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    public int getNosType() {
        return nosType;
    }

    public PendantData getPendantData() {
        return pendantData;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getPlaylist() {
        return playlist;
    }

    public String getProfileBgUrl() {
        return profileBgUrl;
    }

    public int getProvince() {
        return province;
    }

    public String getRcmdReason() {
        return rcmdReason;
    }

    public String getRelationTag() {
        return relationTag;
    }

    public long getRewardCount() {
        return rewardCount;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getScore() {
        return score;
    }

    public String getSignature() {
        return signature;
    }

    public String getSignatureForShow() {
        return NeteaseMusicUtils.formatForShow(signature);
    }

    public SingerCircleInfo getSingerCircleInfo() {
        return singerCircleInfo;
    }

    public String getTags() {
        return tags;
    }

    public long getTime() {
        return time;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public UserBackgroundInfo getUserBackgroundInfo() {
        return userBackgroundInfo;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    public UserPoint getUserPoint() {
        return userPoint;
    }

    public UserPrivilege getUserPrivilege() {
        return userPrivilege;
    }

    @Override
    public int getUserType() {
        return userType;
    }

    public boolean hasPermission(int mask) {
        // True if any bit of the mask is set. Example: with permission 0x18, mask 0x20 gives false
        // and mask 0x30 gives true, because 0x10 is shared.
        return (permission & mask) != 0;
    }

    public boolean hasUrlParsePermission() {
        return hasPermission(PERMISSION_MASK.PUB_EVENT_NEED_PARSE_URL);
    }


    public boolean isCanReward() {
        return canReward;
    }

    public boolean isCelebrities() {
        return isCelebrities;
    }

    public boolean isDefaultAvatar() {
        return defaultAvatar;
    }

    public boolean isExpert() {
        // The array can only be null if a caller replaced it through deserialization or by another
        // route; the constructor always creates it.
        if (expertsInfo == null) {
            return false;
        }
        for (String s : expertsInfo) {
            if (StringUtils.isNotBlank(s)) {
                return true;
            }
        }
        return false;
    }

    public boolean isFollowMe() {
        return followMe;
    }

    @Override
    public boolean isFollowing() {
        return isFollowing;
    }

    public boolean isHug() {
        return isHug;
    }

    public boolean isInBlacklist() {
        return isInBlacklist;
    }

    public boolean isMe() {
        // Always false while the session holds no profile; otherwise it compares userId with the
        // session's user id.
        return SessionManager.getInstance().getProfile() != null && userId == SessionManager.getInstance().getUserId2();
    }

    public boolean isMobileSign() {
        return mobileSign;
    }

    public boolean isMusician() {
        return userType == 4;
    }

    public boolean isMutual() {
        return mutual;
    }

    public boolean isNewFans() {
        return isNewFans;
    }

    public boolean isPeopleCanSeeMyPlayRecord() {
        return peopleCanSeeMyPlayRecord;
    }

    public boolean isSameProfile(Profile profile) {
        // Throws NullPointerException when profile is null.
        return isSameProfile(profile.getUserId(), profile.getArtistId());
    }

    public boolean isSameProfile(long userId, long artistId) {
        // An id of zero or less never counts as a match, so two profiles with both ids unset (0,
        // 0) are not the same. A match on either userId or artistId is enough.
        boolean isUserIdSame = userId > 0 && userId == this.userId;
        boolean isArtistIdSame = artistId > 0 && artistId == this.artistId;
        return isUserIdSame || isArtistIdSame;
    }

    public boolean isServerDefaultAvatarImage() {
        // Compares the doc id parsed from the resolved avatar URL with one fixed id, and also
        // accepts the defaultAvatar flag.
        return ImageUrlUtils.parseDocId(getAvatarUrl()) == 18686200114669622L || isDefaultAvatar();
    }

    public boolean isUrlAnalyze() {
        return urlAnalyze;
    }

    @Override
    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    @Override
    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAllAuthTypes(List<ProfileAuthType> allAuthTypes) {
        this.allAuthTypes = allAuthTypes;
    }

    public void setAnonym(int anonym) {
        this.anonym = anonym;
    }

    @Override
    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public void setArtistName(CharSequence artistName) {
        this.artistName = artistName;
    }

    @Override
    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public void setAvatarDetail(AvatarDetail avatarDetail) {
        this.avatarDetail = avatarDetail;
    }

    public void setAvatarImgId(long avatarImgId) {
        this.avatarImgId = avatarImgId;
    }

    @Override
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setCanReward(boolean canReward) {
        this.canReward = canReward;
    }

    public void setCategoryChar(String categoryChar) {
        this.categoryChar = categoryChar;
    }

    public void setCelebrities(boolean isCelebrities) {
        this.isCelebrities = isCelebrities;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setCreateDays(int createDays) {
        this.createDays = createDays;
    }

    public void setCreatePlaylistCount(long createPlaylistCount) {
        this.createPlaylistCount = createPlaylistCount;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDefaultAvatar(boolean defaultAvatar) {
        this.defaultAvatar = defaultAvatar;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDetailDesc(String detailDesc) {
        this.detailDesc = detailDesc;
    }

    public void setDjStatus(int djStatus) {
        this.djStatus = djStatus;
    }

    public void setEventCount(long eventCount) {
        this.eventCount = eventCount;
    }

    public void setFansSize(int fansSize) {
        this.fansSize = fansSize;
    }

    public void setFollowMe(boolean followMe) {
        this.followMe = followMe;
    }

    public void setFollowTime(String followTime) {
        this.followTime = followTime;
    }

    public void setFolloweds(int followeds) {
        this.followeds = followeds;
    }

    @Override
    public void setFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public void setFollows(int follows) {
        this.newFollows = follows;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHug(boolean hug) {
        isHug = hug;
    }

    public void setIdentify(Identify identify) {
        this.identify = identify;
    }

    public void setInBlacklist(boolean isInBlacklist) {
        this.isInBlacklist = isInBlacklist;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLastRank(int lastRank) {
        this.lastRank = lastRank;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setListenSongs(long listenSongs) {
        this.listenSongs = listenSongs;
    }

    public void setListernedSongs(List<MusicInfo> listernedSongs) {
        this.listernedSongs = listernedSongs;
    }

    public void setLivingStatus(LivingStatus livingStatus) {
        this.livingStatus = livingStatus;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMainAuthType(ProfileAuthType mainAuthType) {
        this.mainAuthType = mainAuthType;
    }

    public void setMobileSign(boolean mobileSign) {
        this.mobileSign = mobileSign;
    }

    public void setMutual(boolean mutual) {
        this.mutual = mutual;
    }

    public void setNewFans(boolean newFans) {
        isNewFans = newFans;
    }

    public void setNewFollows(long newFollows) {
        this.newFollows = newFollows;
    }

    @Override
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNosType(int nosType) {
        this.nosType = nosType;
    }

    public void setPendantData(PendantData pendantData) {
        this.pendantData = pendantData;
    }

    public void setPeopleCanSeeMyPlayRecord(boolean peopleCanSeeMyPlayRecord) {
        this.peopleCanSeeMyPlayRecord = peopleCanSeeMyPlayRecord;
    }

    public void setPermission(int permissionMask, boolean hasPermission) {
        // OR sets the mask bits and AND-NOT clears them; other bits are untouched. Example:
        // permission 0x18 with mask 0x10 cleared becomes 0x08.
        if (hasPermission) {
            permission = permission | permissionMask;
        } else {
            permission = permission & ~permissionMask;
        }
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPlaylist(int playlist) {
        this.playlist = playlist;
    }

    public void setProfileBgUrl(String profileBgUrl) {
        this.profileBgUrl = profileBgUrl;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public void setRcmdReason(String rcmdReason) {
        this.rcmdReason = rcmdReason;
    }

    public void setRelationTag(String relationTag) {
        this.relationTag = relationTag;
    }

    public void setRewardCount(long rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setSchoolIdAndSchoolName(long schoolId, String schoolName) {
        this.schoolId = schoolId;
        this.schoolName = schoolName;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }


    public void setSingerCircleInfo(SingerCircleInfo singerCircleInfo) {
        this.singerCircleInfo = singerCircleInfo;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public void setUrlAnalyze(boolean urlAnalyze) {
        this.urlAnalyze = urlAnalyze;
        // Passing true also sets the URL-parse permission bit. Passing false only sets the flag
        // and leaves any bit already set.
        if (urlAnalyze) {
            setPermission(PERMISSION_MASK.PUB_EVENT_NEED_PARSE_URL, true);
        }
    }

    public void setUserBackgroundInfo(UserBackgroundInfo userBackgroundInfo) {
        this.userBackgroundInfo = userBackgroundInfo;
    }

    @Override
    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPoint(UserPoint userPoint) {
        this.userPoint = userPoint;
    }

    public void setUserPrivilege(UserPrivilege userPrivilege) {
        // A null privilege or one with user id 0 leaves the current value unchanged.
        if (userPrivilege == null || userPrivilege.getUserId() == 0) {
            return;
        }
        // The privilege is stored only when it belongs to this profile, so userId must already be
        // set; otherwise the argument is dropped without an error.
        if (userPrivilege.getUserId() == getUserId()) {
            this.userPrivilege = userPrivilege;
        }
    }

    @Override
    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Copies the same thirteen fields as toSimpleProfile. The avatar URL and auth status come
     * through their derived getters, so the copy gets the resolved URL and a possible expert
     * status of 2.
     */
    public SimpleLiveProfile toSimpleLiveProfile() {
        SimpleLiveProfile profile = new SimpleLiveProfile();
        profile.setUserId(getUserId());
        profile.setArtistId(getArtistId());
        profile.setUserType(getUserType());
        profile.setNickname(getNickname());
        profile.setAlias(getAlias());
        profile.setAvatarUrl(getAvatarUrl());
        profile.setUserName(getUserName());
        profile.setAccountStatus(getAccountStatus());
        profile.setFollowing(isFollowing());
        profile.setAuthStatus(getAuthStatus());
        profile.setArtistName(getArtistName());
        profile.setFolloweds(getFolloweds());
        profile.setLivingStatus(getLivingStatus());
        return profile;
    }

    /**
     * Builds a lighter SimpleProfile from the same fields and derived getters as
     * toSimpleLiveProfile. Later changes to either object do not affect the other's primitive and
     * String fields.
     */
    public SimpleProfile toSimpleProfile() {
        SimpleProfile profile = new SimpleProfile();
        profile.setUserId(getUserId());
        profile.setArtistId(getArtistId());
        profile.setUserType(getUserType());
        profile.setNickname(getNickname());
        profile.setAlias(getAlias());
        profile.setAvatarUrl(getAvatarUrl());
        profile.setUserName(getUserName());
        profile.setAccountStatus(getAccountStatus());
        profile.setFollowing(isFollowing());
        profile.setAuthStatus(getAuthStatus());
        profile.setArtistName(getArtistName());
        profile.setFolloweds(getFolloweds());
        profile.setLivingStatus(getLivingStatus());
        return profile;
    }

    @Override
    public String toString() {
        // Lists most fields. Derived getters are not used, so avatarUrl and authStatus appear as
        // stored.
        return "Profile [permission=" + permission + ", userId=" + userId + ", artistId=" + artistId + ", userType="
                + userType + ", nickname=" + nickname + ", avatarImgId=" + avatarImgId + ", signature=" + signature
                + ", createTime=" + createTime + ", userName=" + userName + ", lastLoginTime=" + lastLoginTime
                + ", birthday=" + birthday + ", gender=" + gender + ", accountStatus=" + accountStatus
                + ", avatarUrl=" + avatarUrl + ", isFollowing=" + isFollowing + ", mutual=" + mutual + ", province="
                + province + ", city=" + city + ", authStatus=" + authStatus + ", djStatus=" + djStatus
                + ", desc=" + desc + ", tags=" + tags + ", profileBgUrl=" + profileBgUrl + ", alg=" + alg
                + ", follows=" + follows + ", followeds=" + followeds + ", playlist=" + playlist + ", trackCount="
                + trackCount + ", score=" + score + ", lastRank=" + lastRank + ", pinyin=" + pinyin
                + ", categoryChar=" + categoryChar + ", artistName=" + artistName + ", isInBlacklist="
                + isInBlacklist + ", location=" + location + ", level=" + level + ", userPoint=" + userPoint
                + ", listenSongs=" + listenSongs + ", peopleCanSeeMyPlayRecord=" + peopleCanSeeMyPlayRecord
                + ", mobileSign=" + mobileSign + ", urlAnalyze=" + urlAnalyze + ", time=" + time
                + ", listernedSongs=" + listernedSongs + ", eventCount=" + eventCount + ", detailDesc="
                + detailDesc + ", isCelebrities=" + isCelebrities + ", avatarDetail=" + avatarDetail + "]";
    }

    /**
     * Returns null for a null input; otherwise returns a new Profile holding only identity, name,
     * avatar, gender, account status and privilege.
     */
    public static Profile buildSimpleProfile(Profile profile) {
        if (profile == null) {
            return null;
        }
        Profile result = new Profile();
        result.setArtistId(profile.getArtistId());
        // userId is set before setUserPrivilege further down, because that setter stores the
        // privilege only when its user id matches this one.
        result.setUserId(profile.getUserId());
        result.setUserType(profile.getUserType());
        result.setNickname(profile.getNickname());
        result.setAvatarImgId(profile.getAvatarImgId());
        result.setUserName(profile.getUserName());
        result.setGender(profile.getGender());
        result.setAccountStatus(profile.getAccountStatus());
        // The copy gets both the image id and the already resolved URL, so it shows the same
        // avatar even if the source's avatarUrl was blank.
        result.setAvatarUrl(profile.getAvatarUrl());
        result.setUserPrivilege(profile.getUserPrivilege());

        return result;
    }


}
