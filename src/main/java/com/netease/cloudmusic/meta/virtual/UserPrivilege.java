/*
 * Holds one user's membership state: per-product expiry timestamps plus a payment-state bitmask.
 * Each static factory starts from createDefaultRights, fills fields from a server response, and
 * then stamps source with where the data came from. The is* checks treat a membership as active
 * only while its expiry is later than both the device clock and the stored now value. Several
 * checks branch on PlatformUtil (car, TV, sound box, wear) to pick the expiry that matches the
 * current device. toLogString and toString turn the state into text for logs.
 */
package com.netease.cloudmusic.meta.virtual;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.netease.cloudmusic.network.request.ApiRequest;
import com.netease.cloudmusic.utils.DateTimeUtils;
import app.vip.type.PlatformUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPrivilege implements Serializable {
    private static final long serialVersionUID = 7074244666083914624L;

    /**
     * Bit values combined in paymentState. Each constant is a distinct power of two, so flags can
     * be set and cleared independently. The shown code reads or writes only bits 1, 32 and 64,
     * through setOldprotvip and the two ForProfileList setters.
     */
    public interface PAYMENT_MASK {
        int OLD_PROT_VIP = 1;
        int SIGN_BLACK_VIP = 2;
        int SIGN_IAP_BLACK_VIP = 4;
        int SIGN_IAP_MUSIC_PACKAGE = 16;
        int SIGN_MUSIC_PACKAGE = 8;
        int MUSIC_PACKAGE_PROFILE_LIST = 64;
        int BLACK_VIP_PROFILE_LIST = 32;
    }

    /**
     * Values stored in source: LOCAL for defaults, SERVER after fromJson, and SERVER_PROFILE_LIST
     * after fromJsonForProfileList.
     */
    public interface Source {
        String SERVER = "SERVER";
        String LOCAL = "LOCAL";
        String SERVER_PROFILE_LIST = "SERVER_PROFILE_LIST";
    }

    private long albumExpireTime;
    private long blackExpireTime;
    private long carExpireTime;
    private long musicPackageExpireTime;
    private int musicVipType;
    /**
     * Reference time compared against every expiry in addition to System.currentTimeMillis. It
     * stays 0 until setNow is called, and in that case only the device clock decides.
     */
    private long now;
    /**
     * Bitmask of PAYMENT_MASK flags, changed only through setPaymentState and tested through
     * hasPaymentState.
     */
    private int paymentState;
    private long soundBoxExpireTime;
    private String source;
    private long svipExpireTime;
    private long tvExpireTime;
    private long userId;
    private long vipRemainingTime;
    private int vipType;
    private long watchMusicExpireTime;
    private long watchStoryExpireTime;

    /**
     * Zero expiry times can never be later than the current clock, so a default instance reports
     * no active membership until its expiry times are set.
     */
    public UserPrivilege() {
        this.tvExpireTime = 0;
        this.carExpireTime = 0;
        this.watchMusicExpireTime = 0;
        this.watchStoryExpireTime = 0;
        this.albumExpireTime = 0;
        this.svipExpireTime = 0;
        this.blackExpireTime = 0;
        this.soundBoxExpireTime = 0;
        this.source = "LOCAL";
    }

    private UserPrivilege(long userId) {
        this.tvExpireTime = 0;
        this.carExpireTime = 0;
        this.watchMusicExpireTime = 0;
        this.watchStoryExpireTime = 0;
        this.albumExpireTime = 0;
        this.svipExpireTime = 0;
        this.blackExpireTime = 0;
        this.soundBoxExpireTime = 0;
        this.source = "LOCAL";
        this.userId = userId;
    }

    /**
     * Empty privilege for userId with source LOCAL. The parsers use it as their starting point
     * before filling fields.
     */
    public static UserPrivilege createDefaultRights(long userId) {
        return new UserPrivilege(userId);
    }

    /**
     * Returns null unless the response has code 200 and a non-null "data" object. Fields missing
     * inside "data" fall back to 0 or false through the opt* reads. Only userId, vipType,
     * musicVipType, musicPackageExpireTime and the old-protocol flag are read, so every other
     * expiry time stays 0.
     */
    public static UserPrivilege fromJson(JSONObject data) throws JSONException {
        UserPrivilege userPrivilege = null;
        if (data.optInt("code") == 200 && !data.isNull("data")) {
            JSONObject rightJson = data.getJSONObject("data");
            UserPrivilege parsedPrivilege = createDefaultRights(rightJson.optLong("userId"));
            parsedPrivilege.setVipType(rightJson.optInt("vipType"));
            parsedPrivilege.setMusicVipType(rightJson.optInt("musicVipType"));
            parsedPrivilege.setMusicPackageExpireTime(rightJson.optLong("musicPackageExpireTime"));
            // The boolean oldCacheProtocol is stored as bit 1 of paymentState rather than in its
            // own field.
            parsedPrivilege.setOldprotvip(rightJson.optBoolean("oldCacheProtocol"));
            userPrivilege = parsedPrivilege;
        }
        // Runs only when parsing succeeded, so a null result never gets a source.
        if (userPrivilege != null) {
            userPrivilege.setSource("SERVER");
        }
        return userPrivilege;
    }

    /**
     * For a non-200 code it first passes the code to ApiRequest.checkHttpCode, then falls through
     * to fromJson. If that call returns normally, fromJson then returns null for the same code.
     */
    @Deprecated
    public static UserPrivilege fromJson2(JSONObject data) throws JSONException {
        if (data.optInt("code") != 200) {
            ApiRequest.checkHttpCode(data.optInt("code"), null);
        }
        return fromJson(data);
    }

    /**
     * Builds a privilege from a profile-list entry. The "rights" booleans of the optional
     * "associator" and "musicPackage" objects become paymentState bits 32 and 64. Expiry times
     * stay 0, so the time-based is* checks return false for the result.
     */
    public static UserPrivilege fromJsonForProfileList(JSONObject data, long userId) throws JSONException {
        UserPrivilege userPrivilege = createDefaultRights(userId);
        if (!data.isNull("associator")) {
            userPrivilege.setBlackVipRightsForProfileList(data.getJSONObject("associator").optBoolean("rights"));
        }
        if (!data.isNull("musicPackage")) {
            userPrivilege.setMusicPackageRightsForProfileList(data.getJSONObject("musicPackage").optBoolean("rights"));
        }
        if (userPrivilege != null) {
            userPrivilege.setSource("SERVER_PROFILE_LIST");
        }
        return userPrivilege;
    }

    /**
     * True when any bit of state is also set in paymentState; for example, state 1 with
     * paymentState 33 gives 1 & 33 = 1, so true.
     */
    private boolean hasPaymentState(int state) {
        return (state & this.paymentState) != 0;
    }

    /**
     * Sets or clears the bits of state in paymentState and leaves the other bits as they were.
     */
    @JSONField(serialize = false)
    private void setPaymentState(int state, boolean hasState) {
        if (hasState) {
            this.paymentState = state | this.paymentState;
            return;
        }
        // state ^ -1 is the bitwise complement of state, so this clears only those bits; for
        // example, clearing 32 from 33 gives ~32 & 33 = 1.
        this.paymentState = ((state ^ -1) & this.paymentState);
    }

    public long getAlbumExpireTime() {
        return this.albumExpireTime;
    }

    public long getBlackExpireTime() {
        return this.blackExpireTime;
    }

    /**
     * Returns the black expiry only while that membership is active, and -1 otherwise, so callers
     * can test for -1 instead of comparing times.
     */
    public long getBlackVipExpiredAt() {
        return isReallyBlackVip() ? getBlackExpireTime() : -1;
    }

    public long getCarExpireTime() {
        return this.carExpireTime;
    }

    public long getMusicPackageExpireTime() {
        return this.musicPackageExpireTime;
    }

    public int getMusicVipType() {
        return this.musicVipType;
    }

    public long getNow() {
        return this.now;
    }

    public long getSVipExpiredAt() {
        return isSVip() ? getSvipExpireTime() : -1;
    }

    public long getSoundBoxExpireTime() {
        return this.soundBoxExpireTime;
    }

    public String getSource() {
        return this.source;
    }

    public long getSvipExpireTime() {
        return this.svipExpireTime;
    }

    /**
     * Chooses the expiry for the current device kind, checked in the order car, TV, sound box,
     * wear, and returns -1 on any other platform.
     */
    public long getTerminalVipExpiredTime() {
        return PlatformUtil.isCar() ? getCarExpireTime() : PlatformUtil.isTv() ? getTvExpireTime() : PlatformUtil.isSoundBox() ? getSoundBoxExpireTime() : PlatformUtil.isWear() ? getWatchMusicExpireTime() : -1;
    }

    /**
     * Gives the same result as getTerminalVipExpiredTime through the same platform order.
     */
    public long getTerminalVipExpiredTimeAt() {
        return PlatformUtil.isCar() ? getCarExpireTime() : PlatformUtil.isTv() ? getTvExpireTime() : PlatformUtil.isSoundBox() ? getSoundBoxExpireTime() : PlatformUtil.isWear() ? getWatchMusicExpireTime() : -1;
    }

    public long getTvExpireTime() {
        return this.tvExpireTime;
    }

    public long getUserId() {
        return this.userId;
    }

    public long getVipRemainingTime() {
        return this.vipRemainingTime;
    }

    public int getVipType() {
        return this.vipType;
    }

    public long getWatchMusicExpireTime() {
        return this.watchMusicExpireTime;
    }

    public long getWatchStoryExpireTime() {
        return this.watchStoryExpireTime;
    }

    /**
     * Active only while the expiry is later than both clocks; for example, an expiry of 1000 with
     * the device clock at 900 but now set to 1200 gives false.
     */
    @JSONField(serialize = false)
    public boolean isAlbumVip() {
        return this.albumExpireTime > System.currentTimeMillis() && this.albumExpireTime > getNow();
    }

    @JSONField(serialize = false)
    public boolean isBlackVip() {
        return this.blackExpireTime > System.currentTimeMillis() && this.blackExpireTime > getNow();
    }

    @JSONField(serialize = false)
    public boolean isBoxVip() {
        return this.soundBoxExpireTime > System.currentTimeMillis() && this.soundBoxExpireTime > getNow();
    }

    @JSONField(serialize = false)
    public boolean isCarVip() {
        // Same two-clock test as the other is* checks. The StringBuilder text below does not
        // affect the returned value.
        boolean isCarVip = this.carExpireTime > System.currentTimeMillis() && this.carExpireTime > getNow();
        StringBuilder sb = new StringBuilder();
        sb.append("当前车载vip: ");
        sb.append(isCarVip);
        sb.append(" carExpireTime:  ");
        sb.append(this.carExpireTime);
        sb.append("   now  ");
        sb.append(this.now);
        return isCarVip;
    }

    /**
     * On a sound box, a box or svip membership counts. On every other platform, a car, black or
     * svip membership counts.
     */
    @JSONField(serialize = false)
    public boolean isCarWhateverVip() {
        return PlatformUtil.isSoundBox() ? (isBoxVip() || isSVip()) ? true : false : (isCarVip() || isBlackVip() || isSVip()) ? true : false;
    }

    /**
     * Same two-clock rule as the other checks, with the comparisons written in the opposite order.
     */
    @JSONField(serialize = false)
    public boolean isMusicPackage() {
        long currentTimeMillis = System.currentTimeMillis();
        return this.musicPackageExpireTime > this.now && this.musicPackageExpireTime > currentTimeMillis;
    }

    @JSONField(serialize = false)
    public boolean isOldprotvip() {
        return hasPaymentState(1);
    }

    /**
     * Applies exactly the same test to blackExpireTime as isBlackVip. isVipIgnoreType and
     * getBlackVipExpiredAt call this variant.
     */
    @JSONField(serialize = false)
    public boolean isReallyBlackVip() {
        boolean isBlackVip = this.blackExpireTime > System.currentTimeMillis() && this.blackExpireTime > getNow();
        StringBuilder sb = new StringBuilder();
        sb.append("当前黑胶vip: ");
        sb.append(isBlackVip);
        sb.append(" blackExpireTime:  ");
        sb.append(this.blackExpireTime);
        sb.append("   now  ");
        sb.append(this.now);
        return isBlackVip;
    }

    @JSONField(serialize = false)
    public boolean isSVip() {
        boolean isSVip = this.svipExpireTime > System.currentTimeMillis() && this.svipExpireTime > getNow();
        StringBuilder sb = new StringBuilder();
        sb.append("当前svip: ");
        sb.append(isSVip);
        sb.append(" svipExpireTime:  ");
        sb.append(this.svipExpireTime);
        sb.append("   now  ");
        sb.append(this.now);
        return isSVip;
    }

    /**
     * Covers car, TV and sound box only, so on a wear device, or any other platform, it returns
     * false even when a watch expiry is active.
     */
    public boolean isTerminalVip() {
        if (PlatformUtil.isCar()) {
            return isCarVip();
        }
        if (PlatformUtil.isTv()) {
            return isTvVip();
        }
        if (PlatformUtil.isSoundBox()) {
            return isBoxVip();
        }
        return false;
    }

    @JSONField(serialize = false)
    public boolean isTvOrSvip() {
        return isSVip() || isTvVip();
    }

    @JSONField(serialize = false)
    public boolean isTvVip() {
        boolean isTvVip = this.tvExpireTime > System.currentTimeMillis() && this.tvExpireTime > getNow();
        StringBuilder sb = new StringBuilder();
        sb.append("当前TV vip: ");
        sb.append(isTvVip);
        sb.append(" tvExpireTime:  ");
        sb.append(this.tvExpireTime);
        sb.append("   now  ");
        sb.append(this.now);
        return isTvVip;
    }

    /**
     * Does not consult PlatformUtil, so it gives the same answer on every device.
     */
    @JSONField(serialize = false)
    public boolean isTvWhateverVip() {
        return isSVip() || isTvVip() || isBlackVip();
    }

    /**
     * Accepts svip or black membership on car, TV and sound box, together with the matching device
     * membership. It returns false on every other platform.
     */
    @JSONField(serialize = false)
    public boolean isVipIgnoreType() {
        if (PlatformUtil.isCar()) {
            return isSVip() || isCarVip() || isReallyBlackVip();
        }
        if (PlatformUtil.isTv()) {
            return isSVip() || isTvVip() || isReallyBlackVip();
        }
        if (PlatformUtil.isSoundBox()) {
            return isSVip() || isBoxVip() || isReallyBlackVip();
        }
        return false;
    }

    @JSONField(serialize = false)
    public boolean isWatchMusicVip() {
        return this.watchMusicExpireTime > System.currentTimeMillis() && this.watchMusicExpireTime > getNow();
    }

    @JSONField(serialize = false)
    public boolean isWatchStoryVip() {
        return this.watchStoryExpireTime > System.currentTimeMillis() && this.watchStoryExpireTime > getNow();
    }

    @JSONField(serialize = false)
    public boolean isWhateverMusicPackage() {
        return isMusicPackage();
    }

    public void setAlbumExpireTime(long albumExpireTime) {
        this.albumExpireTime = albumExpireTime;
    }

    public void setBlackExpireTime(long blackExpireTime) {
        this.blackExpireTime = blackExpireTime;
    }

    /**
     * Records the profile-list black membership flag as bit 32 (BLACK_VIP_PROFILE_LIST).
     */
    @JSONField(serialize = false)
    public void setBlackVipRightsForProfileList(boolean hasRights) {
        setPaymentState(32, hasRights);
    }

    public void setCarExpireTime(long carExpireTime) {
        this.carExpireTime = carExpireTime;
    }

    public void setMusicPackageExpireTime(long musicPackageExpireTime) {
        this.musicPackageExpireTime = musicPackageExpireTime;
    }

    @JSONField(serialize = false)
    public void setMusicPackageRightsForProfileList(boolean hasRights) {
        // Records the profile-list music package flag as bit 64 (MUSIC_PACKAGE_PROFILE_LIST).
        setPaymentState(64, hasRights);
    }

    public void setMusicVipType(int musicVipType) {
        this.musicVipType = musicVipType;
    }

    /**
     * Raising now can make memberships read as expired even while the device clock is still before
     * their expiry.
     */
    public void setNow(long now) {
        this.now = now;
    }

    @JSONField(serialize = false)
    public void setOldprotvip(boolean isoldProt) {
        // Stored as bit 1 (OLD_PROT_VIP) and read back through isOldprotvip.
        setPaymentState(1, isoldProt);
    }

    public void setSoundBoxExpireTime(long soundBoxExpireTime) {
        this.soundBoxExpireTime = soundBoxExpireTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSvipExpireTime(long svipExpireTime) {
        this.svipExpireTime = svipExpireTime;
    }

    public void setTvExpireTime(long tvExpireTime) {
        this.tvExpireTime = tvExpireTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVipRemainingTime(long vipRemainingTime) {
        this.vipRemainingTime = vipRemainingTime;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public void setWatchMusicExpireTime(long watchMusicExpireTime) {
        this.watchMusicExpireTime = watchMusicExpireTime;
    }

    public void setWatchStoryExpireTime(long watchStoryExpireTime) {
        this.watchStoryExpireTime = watchStoryExpireTime;
    }

    /**
     * Serializes through fastjson. The is* checks are marked serialize = false, so the derived
     * booleans stay out of the output. A fastjson failure is printed, and the fixed text
     * "jsonerror" is returned instead of being thrown.
     */
    public String toLogString() {
        try {
            return JSON.toJSONString(this);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
            return "jsonerror";
        }
    }

    @Override
    public String toString() {
        // The music package expiry appears twice, first as raw milliseconds and then formatted by
        // DateTimeUtils. paymentState is printed as its decimal bitmask.
        return "UserPrivilege{userId=" + this.userId + ", vipType=" + this.vipType + ", musicPackageType=" + this.musicVipType + ", musicPackageExpireTime=" + this.musicPackageExpireTime + ", musicPackageExpireTime=" + DateTimeUtils.formatDateTime(this.musicPackageExpireTime) + ", paymentState=" + this.paymentState + ", source=" + this.source + ", now=" + this.now + '}';
    }
}
