/*
 * Wraps a Profile together with the user's bind map and an optional "more" entry, and derives
 * display facts from them. hasAuthInfo, hasSignature and getTotalDataCountExceptAuth return false
 * or 0 when no profile is set. The count adds one for each filled-in profile fact and reuses
 * hasSignature for its last check.
 */
package com.netease.cloudmusic.meta.virtual.profile;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.meta.virtual.ProfileAuthType;
import com.netease.cloudmusic.utils.DateTimeUtils;
import com.netease.cloudmusic.utils.ProvinceLookup;
import com.netease.cloudmusic.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileWrapper implements IProfileItem {

    private static final long serialVersionUID = 2639406465354642775L;
    private Profile mProfile;

    /**
     * Starts as an empty map, so bind lookups work before setUserBinds is called. Replacing it
     * with null makes getTotalDataCountExceptAuth throw NullPointerException.
     */
    private Map<Integer, String> mUserBinds = new HashMap<Integer, String>();

    private ProfileAbsMore hasMoreInfo;

    public Profile getProfile() {
        return mProfile;
    }

    public void setProfile(Profile profile) {
        mProfile = profile;
    }

    public ProfileAbsMore getHasMoreInfo() {
        return hasMoreInfo;
    }

    public void setHasMoreInfo(ProfileAbsMore absMore) {
        hasMoreInfo = absMore;
    }

    public Map<Integer, String> getUserBinds() {
        return mUserBinds;
    }

    public void setUserBinds(Map<Integer, String> userBinds) {
        mUserBinds = userBinds;
    }

    /**
     * True as soon as any auth type is not isCommonOrUnknow. A null or empty list gives false.
     */
    public boolean hasAuthInfo() {
        if (null == mProfile) {
            return false;
        }
        List<ProfileAuthType> list = mProfile.getAllAuthTypes();
        if (null != list && list.size() > 0) {
            for (ProfileAuthType p : list) {
                if (!p.isCommonOrUnknow()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasSignature() {
        if (mProfile == null) {
            return false;
        }

        // trim is called on the signature directly, so a null signature throws
        // NullPointerException here.
        return !StringUtils.isBlank(mProfile.getSignature().trim());
    }

    public int getTotalDataCountExceptAuth() {
        if (null == mProfile) {
            return 0;
        }
        int count = 0;

        int createDays = mProfile.getCreateDays();
        long createTime = mProfile.getCreateTime();
        // Counted only when createDays is positive and not Integer.MAX_VALUE, and createTime is
        // also positive. For example, 0 days or Integer.MAX_VALUE days add nothing.
        if (createDays > 0 && createDays != Integer.MAX_VALUE && createTime > 0) {
            count++;
        }
        if (StringUtils.isNotBlank(DateTimeUtils.getAgeRange(mProfile.getBirthday()))) {
            count++;
        }
        // Counted only when the province lookup yields a non-blank name for the stored province.
        if (!StringUtils.isBlank(ProvinceLookup.create(NeteaseMusicApplication.getInstance())
                .getProvinceName(mProfile.getProvince()))) {
            count++;
        }
        if (StringUtils.isNotBlank(mProfile.getSchoolName())) {
            count++;
        }
        // bind type 2
        if (mUserBinds.get(2) != null) {
            count++;
        }
        if (hasSignature()) {
            count++;
        }
        // The result ranges from 0 to 6. For example, a profile with only a birthday and a
        // signature gives 2.
        return count;
    }

}
