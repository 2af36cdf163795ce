/*
 * A profile section header that holds a title, an optional subtitle, and an optional
 * ProfileAbsMore entry attached after construction. The one-argument constructor leaves the
 * subtitle null.
 */
package com.netease.cloudmusic.meta.virtual.profile;

public class ProfileTitleItem implements IProfileItem {
    private String mTitleStr;
    private String mSubTitleStr;
    /**
     * Stays null until setHasMoreInfo is called.
     */
    private ProfileAbsMore hasMoreInfo;

    public ProfileTitleItem(String titleStr) {
        mTitleStr = titleStr;
    }

    public ProfileTitleItem(String titleStr, String subTitleStr) {
        mTitleStr = titleStr;
        mSubTitleStr = subTitleStr;
    }

    public String getTitleStr() {
        return mTitleStr;
    }

    public String getSubTitleStr() {
        return mSubTitleStr;
    }

    public void setHasMoreInfo(ProfileAbsMore absMore) {
        hasMoreInfo = absMore;
    }

    public ProfileAbsMore getHasMoreInfo() {
        return hasMoreInfo;
    }

}
