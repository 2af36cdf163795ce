/*
 * Turns a JSON array into a mixed list of entries. An entry is either a user profile carrying a
 * red point, an event message, an algorithm tag and live status, or a single FollowFeedBall
 * summary; the boolean constructor makes an entry that only carries the findEnter flag. Profile
 * data comes from MusicRepository.parseProfile, and live status is read through the livingStatus
 * field inherited from SimpleTrackProfile. FollowFeedBall keeps its effect avatar URLs out of Java
 * serialization and hands them out once through consumeEffectsAvatarImgUrls.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleNewTrackProfile extends SimpleTrackProfile {

    private static final long serialVersionUID = -2393873319171849684L;

    private boolean redPoint;
    private String eventMsg;
    private boolean findEnter = false;
    private FollowFeedBall followFeedBall;

    public SimpleNewTrackProfile(Profile profile) {
        super(profile);
        setAvatarDetail(profile.getAvatarDetail());

    }

    public SimpleNewTrackProfile(FollowFeedBall followFeedBall) {
        super();
        this.followFeedBall = followFeedBall;
    }

    /**
     * Entry with no profile and no feed ball; only findEnter is set.
     */
    public SimpleNewTrackProfile(boolean isFindEnter) {
        super();
        this.findEnter = isFindEnter;
    }

    /**
     * Returns an empty list for null input. Each element becomes at most one entry: a "user"
     * object takes priority over "feedBall". An element with neither, or whose feed ball parses to
     * null, is skipped.
     */
    public static ArrayList<SimpleNewTrackProfile> innerGetSimpleNewTrackProfile(JSONArray arrayJson) throws JSONException {
        ArrayList<SimpleNewTrackProfile> profiles = new ArrayList(arrayJson == null ? 0 : arrayJson.length());
        if (arrayJson == null) {
            return profiles;
        }

        for (int i = 0; i < arrayJson.length(); ++i) {
            JSONObject obj = arrayJson.getJSONObject(i);
            SimpleNewTrackProfile profile;
            if (!obj.isNull("user")) {
                profile = new SimpleNewTrackProfile(
                        MusicRepository.parseProfile(obj.getJSONObject("user")));
                // Missing or null keys give false, null and null instead of throwing.
                profile.setRedPoint(!obj.isNull("redPoint") && obj.getBoolean("redPoint"));
                profile.setEventMsg(obj.isNull("eventMsg") ? null : obj.getString("eventMsg"));
                profile.setAlg(obj.isNull("alg") ? null : obj.getString("alg"));

                // A LivingStatus is attached only when at least one of the three keys is present,
                // and keys that are absent leave its fields at their defaults. When none of the
                // keys is present, this method does not set livingStatus.
                if(!obj.isNull("extraStatus") || !obj.isNull("roomNo") || !obj.isNull("liveType")){
                    LivingStatus livingStatus = new LivingStatus();
                    if(!obj.isNull("extraStatus")){
                        livingStatus.setLivingStatus(obj.optInt("extraStatus"));
                    }
                    if(!obj.isNull("roomNo")){
                        livingStatus.setRoomNo(obj.optLong("roomNo"));
                    }
                    if(!obj.isNull("liveType")){
                        livingStatus.setLiveType(obj.optInt("liveType"));
                    }
                    profile.setLivingStatus(livingStatus);
                }
                profiles.add(profile);
            } else if (!obj.isNull("feedBall")) {
                FollowFeedBall followFeedBall = JsonUtils.fromJsonObject(FollowFeedBall.class, obj.getJSONObject("feedBall"));
                if (null != followFeedBall) {
                    profiles.add(new SimpleNewTrackProfile(followFeedBall));
                }
            }
        }

        return profiles;
    }

    public String getEventMsg() {
        return eventMsg;
    }

    public void setFollowFeedBall(FollowFeedBall followFeedBall) {
        this.followFeedBall = followFeedBall;
    }

    /**
     * Falls back to 0 when no live status is attached.
     */
    public int getLiveType() {
        return livingStatus != null ? livingStatus.getLiveType() : 0;
    }

    public FollowFeedBall getFollowFeedBall() {
        return followFeedBall;
    }

    public boolean isRedPoint() {
        return redPoint;
    }

    public void setEventMsg(String eventMsg) {
        this.eventMsg = eventMsg;
    }

    public void setRedPoint(boolean redPoint) {
        this.redPoint = redPoint;
    }

    public boolean isLiving() {
        return livingStatus != null && livingStatus.isLiving();
    }

    public boolean isFindEnter() {
        return findEnter;
    }

    public static class FollowFeedBall implements Serializable {

        private static final long serialVersionUID = 2597265152916752873L;

        private int redPointNum;

        private String nickName;

        private String defaultAvatarImgUrl;

        /**
         * Being transient, it is skipped by Java serialization and comes back null, which
         * consumeEffectsAvatarImgUrls treats as empty.
         */
        private transient List<String> effectsAvatarImgUrls;

        public String getDefaultAvatarImgUrl() {
            return defaultAvatarImgUrl;
        }

        public List<String> getEffectsAvatarImgUrls() {
            return effectsAvatarImgUrls;
        }

        public String getNickName() {
            return nickName;
        }

        public int getRedPointNum() {
            return redPointNum;
        }

        public void setDefaultAvatarImgUrl(String url) {
            defaultAvatarImgUrl = url;
        }

        public void setEffectsAvatarImgUrls(List<String> urls) {
            effectsAvatarImgUrls = urls;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRedPointNum(int redPointNum) {
            this.redPointNum = redPointNum;
        }

        /**
         * Returns exactly count URLs by cycling through the stored list; for example, stored [a,
         * b] with count 5 gives [a, b, a, b, a]. The stored list is then cleared, so a second call
         * returns an empty list. With count 0 it returns an empty list without looping but still
         * clears the stored URLs.
         */
        public List<String> consumeEffectsAvatarImgUrls(int count) {
            if (effectsAvatarImgUrls == null || effectsAvatarImgUrls.isEmpty()) {
                return Collections.emptyList();
            }
            List<String> urls = new ArrayList<>(count);
            while (urls.size() != count) {
                for (String s : effectsAvatarImgUrls) {
                    urls.add(s);
                    if (urls.size() == count) {
                        break;
                    }
                }
            }

            // Clearing needs a mutable list; an unmodifiable list passed to
            // setEffectsAvatarImgUrls would make this call throw.
            effectsAvatarImgUrls.clear();
            return urls;
        }
    }

}
