/*
 * Holds a user's public profile data (ids, names, avatar, follow and account state) and moves a
 * subset of it between Android components through a Parcel. writeToParcel and the Parcel
 * constructor form a pair: they must write and read the same fields in the same order. CREATOR is
 * how the framework reaches that constructor. clone copies the same subset from another profile,
 * so livingStatus and both expert lists pass neither through clone nor through a Parcel.
 */
package com.netease.cloudmusic.meta.virtual;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.cloudmusic.meta.metainterface.ILiveProfile;

import java.util.List;

public class SimpleProfile implements ILiveProfile, Parcelable {

    /**
     * The framework calls createFromParcel to rebuild one instance and newArray to size arrays of
     * them.
     */
    public static final Creator<SimpleProfile> CREATOR = new Creator<SimpleProfile>() {
        @Override
        public SimpleProfile createFromParcel(Parcel in) {
            return new SimpleProfile(in);
        }

        @Override
        public SimpleProfile[] newArray(int size) {
            return new SimpleProfile[size];
        }
    };
    private static final long serialVersionUID = -8957233971139884622L;
    /**
     * Protected, so subclasses can reach it without the setter. It is left out of clone and the
     * Parcel format, so a copied or unparcelled instance holds null here.
     */
    protected LivingStatus livingStatus;
    private long userId;
    private long artistId;
    private int userType;
    /**
     * nickname and alias start as empty strings, but clone, the setters and the Parcel constructor
     * can still store null in them.
     */
    private String nickname = "", alias = "", avatarUrl, userName;
    private int followeds;
    private int accountStatus;
    private boolean isFollowing;
    private int authStatus;
    /**
     * Kept as a CharSequence, but writeToParcel flattens it with toString and writes an empty
     * string for null. After a Parcel round trip it is therefore a plain String and never null.
     */
    private CharSequence artistName;
    private List<String> expertTags;
    private List<String> expertInfo;

    public SimpleProfile() {
    }

    /**
     * Copies from obj onto this instance, overwriting the twelve fields that the Parcel format
     * also carries; obj must not be null. livingStatus, expertTags and expertInfo keep their
     * current values. Objects such as artistName are shared by reference, not duplicated.
     */
    public void clone(SimpleProfile obj) {
        this.userId = obj.getUserId();
        this.artistId = obj.getArtistId();
        this.userType = obj.getUserType();
        this.nickname = obj.getNickname();
        this.alias = obj.getAlias();
        this.avatarUrl = obj.getAvatarUrl();
        this.userName = obj.getUserName();
        this.accountStatus = obj.getAccountStatus();
        this.isFollowing = obj.isFollowing();
        this.authStatus = obj.getAuthStatus();
        this.artistName = obj.getArtistName();
        this.followeds = obj.getFolloweds();
    }

    @Override
    public int getAccountStatus() {
        return accountStatus;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public long getArtistId() {
        return artistId;
    }

    public CharSequence getArtistName() {
        return artistName;
    }

    @Override
    public int getAuthStatus() {
        return authStatus;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public List<String> getExpertInfo() {
        return expertInfo;
    }

    public List<String> getExpertTags() {
        return expertTags;
    }

    public int getFolloweds() {
        return followeds;
    }

    @Override
    public LivingStatus getLivingStatus() {
        return livingStatus;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public int getUserType() {
        return userType;
    }

    public boolean isExpert() {
        // Decided by expertInfo alone: null or empty gives false, and one or more entries gives
        // true. expertTags is not consulted.
        return !(expertInfo == null || expertInfo.size() <= 0);
    }

    @Override
    public boolean isFollowing() {
        return isFollowing;
    }

    @Override
    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }

    @Override
    public void setAlias(String alias) {
        this.alias = alias;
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

    @Override
    public void setAvatarUrl(String url) {
        avatarUrl = url;
    }

    public void setExpertInfo(List<String> expertInfo) {
        this.expertInfo = expertInfo;
    }

    public void setExpertTags(List<String> expertTags) {
        this.expertTags = expertTags;
    }

    public void setFolloweds(int followeds) {
        this.followeds = followeds;
    }

    @Override
    public void setFollowing(boolean followed) {
        isFollowing = followed;
    }

    @Override
    public void setLivingStatus(LivingStatus livingStatus) {
        this.livingStatus = livingStatus;
    }

    @Override
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public void setUserId(long user_id) {
        this.userId = user_id;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public int describeContents() {
        // Returning 0 reports that the parceled data carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the wire format. The Parcel constructor must read each field back
        // with the same type in the same position, or every later field is misread.
        parcel.writeLong(userId);
        parcel.writeLong(artistId);
        parcel.writeInt(userType);
        parcel.writeString(nickname);
        parcel.writeString(alias);
        parcel.writeString(avatarUrl);
        parcel.writeString(userName);
        parcel.writeInt(accountStatus);
        // The boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        parcel.writeByte((byte) (isFollowing ? 1 : 0));
        parcel.writeInt(authStatus);
        parcel.writeString(artistName != null ? artistName.toString() : "");
        parcel.writeInt(followeds);
    }

    /**
     * Fields outside the format, livingStatus and both expert lists, stay null here.
     */
    protected SimpleProfile(Parcel parcel) {
        userId = parcel.readLong();
        artistId = parcel.readLong();
        userType = parcel.readInt();
        nickname = parcel.readString();
        alias = parcel.readString();
        avatarUrl = parcel.readString();
        userName = parcel.readString();
        accountStatus = parcel.readInt();
        isFollowing = parcel.readByte() != 0;
        authStatus = parcel.readInt();
        // Reads back the String written for artistName, which is empty rather than null when the
        // source had none.
        artistName = parcel.readString();
        followeds = parcel.readInt();
    }
}
