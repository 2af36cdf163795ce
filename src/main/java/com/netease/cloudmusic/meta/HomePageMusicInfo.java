/*
 * Turns home-page song JSON into a MusicInfo subtype that also carries a short blurb in
 * CommentSimpleData. Each parser first builds a plain MusicInfo with MusicRepository, resolves its
 * local play state, and copies it into a new instance through the private constructor. It then
 * attaches song privilege and comment data when they are present. A non-empty recommendation
 * reason, when supplied, is applied last: it replaces the comment content and marks the source
 * "alg". Every parser returns null when the song key is missing or null, and all later steps are
 * skipped in that case.
 */
package com.netease.cloudmusic.meta;

import android.text.TextUtils;

import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.utils.PlayStateUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageMusicInfo extends MusicInfo {

    private static final long serialVersionUID = -3495268970745770370L;
    /**
     * Created eagerly so the parsers and callers can write into it without a null check. It
     * becomes null only if setCommentSimpleData(null) is called.
     */
    private CommentSimpleData commentSimpleData = new CommentSimpleData();
    private String logInfo;
    private String alg;
    private String title;
    private String titleType;

    private String action;
    private String actionType;
    private String resourceType;

    private boolean valid;

    /**
     * Private, so the static parse methods are the only way to get an instance. All MusicInfo
     * state comes from copyMusicInfo on the parsed song.
     */
    private HomePageMusicInfo(MusicInfo musicInfo) {
        MusicInfo.copyMusicInfo(musicInfo, this, true);
    }

    /**
     * reason must be non-null, since it is read without a check. A non-empty "reason" value
     * overrides any comment content set by parseFromJson. An empty string or a missing key leaves
     * that content untouched.
     */
    public static HomePageMusicInfo parseFromJson(JSONObject jsonResources, JSONObject reason) throws JSONException {
        HomePageMusicInfo homePageMusicInfo = parseFromJson(jsonResources);
        if (!reason.isNull("reason") && homePageMusicInfo != null && !TextUtils.isEmpty(reason.getString("reason"))) {
            homePageMusicInfo.getCommentSimpleData().setContent(reason.getString("reason"));
            homePageMusicInfo.getCommentSimpleData().setSource("alg");
        }
        return homePageMusicInfo;
    }

    /**
     * Same flow as parseFromJson, but the song comes from the first element of a "songs" array
     * through parseSongItem, not from a "songData" object. Any later elements are ignored.
     */
    public static HomePageMusicInfo parseFromResources(JSONObject jsonResources, JSONObject reason) throws JSONException {
        HomePageMusicInfo homePageMusicInfo = null;
        if (!jsonResources.isNull("songs")) {
            JSONArray songs = jsonResources.optJSONArray("songs");
            MusicInfo musicInfo = MusicRepository.parseSongItem(songs.optJSONObject(0));
            // Local state is resolved on the parsed MusicInfo before it is copied into the new
            // instance.
            musicInfo.setLocalState(PlayStateUtils.resolveLocalState(musicInfo, true));
            homePageMusicInfo = new HomePageMusicInfo(musicInfo);
        }
        // The null check skips privilege parsing when no song was found, since there is nothing to
        // attach it to.
        if (!jsonResources.isNull("songPrivilege") && homePageMusicInfo != null) {
            homePageMusicInfo.setSp(MusicRepository.parseSongPrivilege(jsonResources.getJSONObject("songPrivilege")));
        }

        // Each sub-field is copied only when present and non-null, so absent ones keep their
        // defaults (null strings, 0 ids). The source is set to "comment" whenever the block
        // exists, even if none of its fields were present.
        if (!jsonResources.isNull("commentSimpleData") && homePageMusicInfo != null) {
            //commentSimpleData
            JSONObject commentSimpleData = jsonResources.getJSONObject("commentSimpleData");
            //content
            if (!commentSimpleData.isNull("content")) {
                homePageMusicInfo.getCommentSimpleData().setContent(commentSimpleData.getString("content"));
            }
            //commentId
            if (!commentSimpleData.isNull("commentId")) {
                homePageMusicInfo.getCommentSimpleData().setCommentId(commentSimpleData.getLong("commentId"));
            }
            //threadId
            if (!commentSimpleData.isNull("threadId")) {
                homePageMusicInfo.getCommentSimpleData().setThreadId(commentSimpleData.getString("threadId"));
            }
            //user
            if (!commentSimpleData.isNull("userId")) {
                homePageMusicInfo.getCommentSimpleData().setUserId(commentSimpleData.optLong("userId"));
            }
            if (!commentSimpleData.isNull("userName")) {
                homePageMusicInfo.getCommentSimpleData().setUserName(commentSimpleData.getString("userName"));
            }

            homePageMusicInfo.getCommentSimpleData().setSource(CONTENT_SOURCE.COMMENT);
        }
        // Runs after the comment block, so a non-empty reason overwrites content and source. The
        // comment's id, thread and user fields stay as they were.
        if (!reason.isNull("reason") && homePageMusicInfo != null && !TextUtils.isEmpty(reason.getString("reason"))) {
            homePageMusicInfo.getCommentSimpleData().setContent(reason.getString("reason"));
            homePageMusicInfo.getCommentSimpleData().setSource("alg");
        }
        return homePageMusicInfo;
    }

    @Override
    public String getAlg() {
        return alg;
    }

    @Override
    public void setAlg(String alg) {
        this.alg = alg;
    }

    public CommentSimpleData getCommentSimpleData() {
        return commentSimpleData;
    }

    public void setCommentSimpleData(CommentSimpleData commentSimpleData) {
        this.commentSimpleData = commentSimpleData;
    }

    public String getLogInfo() {
        return logInfo;
    }

    public void setLogInfo(String logInfo) {
        this.logInfo = logInfo;
    }

    /**
     * None of the parse methods here set this directly. It stays as it is until setResourceType is
     * called.
     */
    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * Takes the reason as a plain string instead of a JSON object. A null or empty string is
     * ignored, because TextUtils.isEmpty covers both.
     */
    public static HomePageMusicInfo parseFromJson(JSONObject jsonResources, String reason) throws JSONException {
        HomePageMusicInfo homePageMusicInfo = parseFromJson(jsonResources);

        if (homePageMusicInfo != null && !TextUtils.isEmpty(reason)) {
            homePageMusicInfo.getCommentSimpleData().setContent(reason);
            homePageMusicInfo.getCommentSimpleData().setSource("alg");
        }

        return homePageMusicInfo;
    }

    public static HomePageMusicInfo parseFromJson(JSONObject jsonResources) throws JSONException {

        HomePageMusicInfo homePageMusicInfo = null;
        // A missing or JSON-null "songData" leaves the result null, and every later step checks
        // for that.
        if (!jsonResources.isNull("songData")) {
            JSONObject jsonSongItem = jsonResources.getJSONObject("songData");
            MusicInfo musicInfo = MusicRepository.parseSongData(jsonSongItem);
            musicInfo.setLocalState(PlayStateUtils.resolveLocalState(musicInfo, true));
            homePageMusicInfo = new HomePageMusicInfo(musicInfo);
        }
        if (!jsonResources.isNull("songPrivilege") && homePageMusicInfo != null) {
            homePageMusicInfo.setSp(MusicRepository.parseSongPrivilege(jsonResources.getJSONObject("songPrivilege")));
        }

        if (!jsonResources.isNull("commentSimpleData") && homePageMusicInfo != null) {
            //commentSimpleData
            JSONObject commentSimpleData = jsonResources.getJSONObject("commentSimpleData");
            //content
            if (!commentSimpleData.isNull("content")) {
                homePageMusicInfo.getCommentSimpleData().setContent(commentSimpleData.getString("content"));
            }
            //commentId
            if (!commentSimpleData.isNull("commentId")) {
                // getLong throws JSONException when the value cannot be read as a number, and that
                // exception propagates out of the parser.
                homePageMusicInfo.getCommentSimpleData().setCommentId(commentSimpleData.getLong("commentId"));
            }
            //threadId
            if (!commentSimpleData.isNull("threadId")) {
                homePageMusicInfo.getCommentSimpleData().setThreadId(commentSimpleData.getString("threadId"));
            }
            //user
            if (!commentSimpleData.isNull("userId")) {
                // optLong returns 0 instead of throwing when the value is not numeric.
                homePageMusicInfo.getCommentSimpleData().setUserId(commentSimpleData.optLong("userId"));
            }
            if (!commentSimpleData.isNull("userName")) {
                homePageMusicInfo.getCommentSimpleData().setUserName(commentSimpleData.getString("userName"));
            }

            homePageMusicInfo.getCommentSimpleData().setSource(CONTENT_SOURCE.COMMENT);
        }
        return homePageMusicInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleType() {
        return titleType;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * Defaults to false. Only setValid changes it.
     */
    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public interface CONTENT_TYPE {
        String SONG_RCMD_TAG = "songRcmdTag";
        String SONG_RCMD_FROM_COMMENT = "songRcmdFromComment";
    }

    /**
     * Values stored in CommentSimpleData.source. The parsers write COMMENT when a comment block is
     * read and the literal "alg", equal to ALG, when a reason is applied.
     */
    public interface CONTENT_SOURCE {
        String COMMENT = "comment";
        String ALG = "alg";
    }

    /**
     * Serializable like its enclosing class, so the blurb travels with the song when the object is
     * serialized.
     */
    public static class CommentSimpleData implements Serializable {
        private static final long serialVersionUID = -4447313840792636538L;
        private String content;
        private long commentId;
        private String threadId;
        private long userId;
        private String userName;
        private String source;

        public long getCommentId() {
            return commentId;
        }

        public void setCommentId(long commentId) {
            this.commentId = commentId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        //source =   CONTENT_SOURCE
        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getThreadId() {
            return threadId;
        }

        public void setThreadId(String threadId) {
            this.threadId = threadId;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
