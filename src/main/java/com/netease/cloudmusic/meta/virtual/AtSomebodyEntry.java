/*
 * Represents one user in a mention list, extending Share2FriendListEntry with a sort key and a
 * category initial for SortAble grouping. The full constructor prefers the alias over the nickname
 * as sort key and derives the initial from it through PinyinInitial. toEntry and toJson use the
 * same JSON key names, and equality rests on nickname plus user id.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.commoninterface.SortAble;
import com.netease.cloudmusic.utils.PinyinInitial;
import com.netease.cloudmusic.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AtSomebodyEntry extends Share2FriendListEntry implements SortAble {

    private static final long serialVersionUID = 3910923863329971606L;
    /**
     * Set only by the full constructor or by setCatalogStr, so the nickname-only constructor
     * leaves it as the zero char.
     */
    private char mCatalogStr;
    /**
     * Alias when it is not blank, otherwise the nickname; it stays null after the nickname-only
     * constructor.
     */
    private String mCompareName;
    /**
     * False by default and set only through setIsRecentEntry.
     */
    private boolean mIsRecentEntry;

    public AtSomebodyEntry(String nickName) {
        super(nickName);
    }

    public AtSomebodyEntry(long uid, String nickName, String alias, String avatarUrl,
                           int authStatus, int userType, int gender) {
        super(uid, nickName, alias, avatarUrl, authStatus, userType, gender);
        // the alias, when present, is used for sorting instead of the nickname
        if (StringUtils.isNotBlank(alias)) {
            nickName = alias;
        }
        this.mCompareName = nickName;
        // The initial is computed after the alias swap, so it follows the sort key rather than
        // necessarily the nickname.
        mCatalogStr = PinyinInitial.getInitial(mCompareName);
    }

    public static AtSomebodyEntry toEntry(JSONObject jsonObject) {
        AtSomebodyEntry entry = null;
        try {
            // userId, nickName, authStatus, userType and gender are required: a missing one throws
            // JSONException, which is printed, and null is returned. alias and avatar fall back to
            // empty strings through optString.
            entry = new AtSomebodyEntry(jsonObject.getLong("userId"),
                    jsonObject.getString("nickName"), jsonObject.optString("alias"),
                    jsonObject.optString("avatar"),
                    jsonObject.getInt("authStatus"), jsonObject.getInt("userType"),
                    jsonObject.getInt("gender"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entry;
    }

    /**
     * Writes the same seven keys that toEntry reads. The object is created before the first put,
     * so any exception leaves a partly filled object returned rather than null.
     */
    public static JSONObject toJson(AtSomebodyEntry entry) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userId", entry.getUid());
            jsonObject.put("nickName", entry.getNickname());
            jsonObject.put("alias", entry.getAlias());
            jsonObject.put("avatar", entry.getAvatarUrl());
            jsonObject.put("authStatus", entry.getAuthStatus());
            jsonObject.put("gender", entry.getGender());
            jsonObject.put("userType", entry.getUserType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof AtSomebodyEntry) {
            AtSomebodyEntry entry = (AtSomebodyEntry) o;
            // Only nickname and uid are compared; alias, avatar and the recent flag are ignored.
            if (entry.getNickname().equals(this.getNickname()) && entry.getUid() == this.getUid())
                return true;
        }
        return false;
    }

    public char getCatalogStr() {
        return mCatalogStr;
    }

    @Override
    public char getCategory() {
        // Returns the same char as getCatalogStr, so setCatalogStr also changes the SortAble
        // category.
        return mCatalogStr;
    }

    @Override
    public String getCompareName() {
        return mCompareName;
    }

    @Override
    public int hashCode() {
        // Hashes nickname followed by uid, the same two values equals compares; nickname "ann"
        // with uid 12 hashes the string "ann12".
        return (getNickname() + getUid()).hashCode();
    }

    public boolean isRecentEntry() {
        return mIsRecentEntry;
    }

    public void setCatalogStr(char catalogStr) {
        mCatalogStr = catalogStr;
    }

    public void setIsRecentEntry(boolean isRecentEntry) {
        mIsRecentEntry = isRecentEntry;
    }

    @Override
    public String toString() {
        return "nickName = " + this.getNickname() + " userId = " + this.getUid();
    }

}
