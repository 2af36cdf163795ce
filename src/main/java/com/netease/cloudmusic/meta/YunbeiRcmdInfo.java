/*
 * Holds one song recommendation record, with its recommending user's details, like count, copy
 * text and up to three liking-user profiles. updateFromJson fills an existing instance in place
 * from a JSON object. isAvailable then decides whether enough fields were filled. clone gives a
 * shallow copy.
 */
package com.netease.cloudmusic.meta;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.app.MetaParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YunbeiRcmdInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = -5145647566504948983L;

    public String songId;

    public String scene;

    public long userId;

    public String nickname;

    public String avatarUrl;

    public String reason;

    public long likeCount;

    public boolean liked;

    public String copywriting;

    public long rcmdUserId;

    public long cost;

    public List<Profile> likedProfile;

    /**
     * Missing keys fall back to the opt defaults (empty string, 0, false). scene and rcmdUserId
     * are never touched here. When "rcmdUser" is absent, userId, nickname and avatarUrl keep
     * whatever values they held before.
     */
    public static void updateFromJson(@NonNull YunbeiRcmdInfo info, JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }

        info.reason = json.optString("reason");
        info.likeCount = json.optInt("likeCount");
        info.copywriting = json.optString("copywriting");
        info.liked = json.optBoolean("liked");
        info.songId = json.optString("songId");
        info.cost = json.optLong("cost");

        JSONObject rcmdUserJson = json.optJSONObject("rcmdUser");
        if (rcmdUserJson != null) {
            info.userId = rcmdUserJson.optLong("userId");
            info.nickname = rcmdUserJson.optString("nickname");
            info.avatarUrl = rcmdUserJson.optString("avatarUrl");
        }
        JSONArray likeUsers = json.optJSONArray("likeUsers");
        // likedProfile is always replaced with this fresh list once json is non-null, so it ends
        // up empty rather than null when "likeUsers" is missing.
        List<Profile> item = new ArrayList<>();
        if (likeUsers != null) {
            for (int i = 0; i < likeUsers.length(); i++) {
                // getJSONObject throws JSONException for a non-object element, which aborts the
                // update after the scalar fields above were already written.
                item.add(MetaParser.parseProfile(likeUsers.getJSONObject(i)));
            }
            // keep at most the first three liking users
            if (item.size() > 3) {
                // Copying into a new ArrayList detaches the result from the full list, since a
                // subList view is not itself Serializable. For example, five users leave users 0,
                // 1 and 2.
                item = new ArrayList<>(item.subList(0, 3));
            }
        }

        info.likedProfile = item;
    }

    /**
     * userId stays 0 when no "rcmdUser" object was parsed, so such a record fails this check.
     * Empty strings from optString fail it too.
     */
    public boolean isAvailable() {
        return !TextUtils.isEmpty(songId)
                && userId > 0
                && !TextUtils.isEmpty(nickname)
                && !TextUtils.isEmpty(reason)
                && !TextUtils.isEmpty(copywriting);
    }

    @Override
    public String toString() {
        // rcmdUserId, cost and likedProfile are left out of this text.
        return "YunbeiRcmdInfo{" +
                "songId=" + songId +
                ", scene='" + scene + '\'' +
                ", userId='" + userId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", reason='" + reason + '\'' +
                ", likeCount=" + likeCount +
                ", liked=" + liked +
                ", copywriting='" + copywriting + '\'' +
                '}';
    }

    @NonNull
    @Override
    public YunbeiRcmdInfo clone() throws CloneNotSupportedException {
        // Object.clone copies field references, so the clone and the original share the same
        // likedProfile list and its Profile objects.
        return (YunbeiRcmdInfo) super.clone();
    }
}
