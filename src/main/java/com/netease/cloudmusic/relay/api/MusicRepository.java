/*
 * Turns the server's JSON into song, playlist, profile, radio, program, video and lyric beans, and
 * wraps each API endpoint in a method that returns those beans. Most requests go through call,
 * which drops null-valued parameters, runs the request and, for any code other than 200, runs
 * handleErrorCode and then throws HttpCodeException. The helpers songs and programs then parse the
 * envelope and turn a JSONException into the unchecked NetworkException2. The only instance state
 * is a per-scene map of radio songs: the like, skip and trash fetches fill it, getCachedMusics
 * takes each entry once, and refresh empties it. The like request and the MV and song
 * download-info requests read the response code themselves instead of throwing on it.
 */
package com.netease.cloudmusic.relay.api;

import android.util.Pair;

import androidx.collection.LongSparseArray;

import com.netease.cloudmusic.meta.AccountErrorHint;
import com.netease.cloudmusic.meta.Album;
import com.netease.cloudmusic.meta.Artist;
import com.netease.cloudmusic.meta.GreySongRcmdResult;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.MusicRewardInfo;
import com.netease.cloudmusic.meta.NoCopyrightRcmd;
import com.netease.cloudmusic.meta.OuterData;
import com.netease.cloudmusic.meta.PageValue;
import com.netease.cloudmusic.meta.PlayList;
import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.Radio;
import com.netease.cloudmusic.meta.Video;
import com.netease.cloudmusic.meta.XiaoIceProgram;
import com.netease.cloudmusic.meta.virtual.MvPrivilege;
import com.netease.cloudmusic.meta.virtual.SongPrivilege;
import com.netease.cloudmusic.meta.virtual.SongUrlInfo;
import com.netease.cloudmusic.module.player.playback2.VehicleRadioManager;
import com.netease.cloudmusic.module.satimode.meta.SatiScene;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.exception.HttpCodeException;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.network.request.ApiRequest;
import com.netease.cloudmusic.task.LikeTask;
import com.netease.cloudmusic.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The music data hub: parses the server's song, playlist, profile, program and privilege objects,
 * and runs the API requests of the players, tasks and screens. Requests run on the caller's thread;
 * a failed request throws NetworkException2 (a non-200 code goes through handleErrorCode first).
 */
public class MusicRepository {

    /**
     * One eagerly built instance. getInstance, instance, getRepository and getService all return
     * this same object, so the cached radio songs are shared by every caller whichever accessor it
     * uses.
     */
    private static final MusicRepository instance = new MusicRepository();

    public static MusicRepository getInstance() {
        return instance;
    }

    public static MusicRepository instance() {
        return instance;
    }

    public static MusicRepository getRepository() {
        return instance;
    }

    public static MusicRepository getService() {
        return instance;
    }

    /** Classical FM songs kept per scene between fetches, handed out by getCachedMusics. */
    private final Map<String, List<MusicInfo>> cachedMusics = new HashMap<>();

    // ------------------------------------------------------------------ parsing

    public static void handleErrorCode(int code) {
        // Passes the code to ApiRequest.checkHttpCode with null as its second argument. call
        // throws its own HttpCodeException right after this, so a request with a non-200 code
        // fails even when checkHttpCode does not throw for that code.
        ApiRequest.checkHttpCode(code, null);
    }

    public static MusicInfo parseMusicInfo(JSONObject json) throws JSONException {
        // A null object gives null instead of an exception. parseMusicInfoList and the nested song
        // fields rely on this, because optJSONObject hands back null for missing or non-object
        // entries.
        if (json == null) {
            return null;
        }
        MusicInfo music = new MusicInfo();
        music.setId(json.optLong("id"));
        // isNull is true both for a missing key and for JSON null, so either case gives an empty
        // name rather than the text "null".
        music.setMusicName(json.isNull("name") ? "" : json.optString("name", ""));
        music.setDuration(json.optInt("dt"));
        music.setMvId(json.optLong("mv"));
        // Each array field is read with getJSONArray only after the isNull check. A missing or
        // null key skips the setter and keeps the bean's default, but a value present with another
        // type throws JSONException.
        if (!json.isNull("ar")) {
            music.setArtistsForIArtistList(Artist.parseSimpleArtists(json.getJSONArray("ar")));
        }
        // optJSONObject yields null when "al" is missing or is not an object; the album that
        // results in that case is decided by Album.parseSimpleAlbum.
        music.setAlbum(Album.parseSimpleAlbum(json.optJSONObject("al")));
        if (!json.isNull("alia")) {
            music.setAlias(JsonUtils.toStringList(json.getJSONArray("alia")));
        }
        if (!json.isNull("tns")) {
            music.setTransNames(JsonUtils.toStringList(json.getJSONArray("tns")));
        }
        music.setTrackNo(json.optInt("no"));
        music.setTrackCd(json.optString("cd", ""));
        music.setVersion(json.optInt("version"));
        if (!json.isNull("alg")) {
            music.setAlg(json.getString("alg"));
        }
        // The privilege embedded in the song object. For list answers, songs() sets the privilege
        // again from the separate "privileges" array, and that one replaces this whenever both
        // name the same id.
        if (!json.isNull("privilege")) {
            music.setSp(parseSongPrivilege(json.getJSONObject("privilege")));
        }
        if (!json.isNull("noCopyrightRcmd")) {
            music.setNoCopyrightRcmd(parseNoCopyrightRcmd(json.getJSONObject("noCopyrightRcmd")));
        }
        return music;
    }

    /**
     * parseSong, parseSongItem and parseSongData are plain pass-throughs to parseMusicInfo and
     * differ only in name.
     */
    public static MusicInfo parseSong(JSONObject json) throws JSONException {
        return parseMusicInfo(json);
    }

    public static MusicInfo parseSongItem(JSONObject json) throws JSONException {
        return parseMusicInfo(json);
    }

    public static MusicInfo parseSongData(JSONObject json) throws JSONException {
        return parseMusicInfo(json);
    }

    /** Null or empty input gives an empty list; entries that parse to null are skipped. */
    public static List<MusicInfo> parseMusicInfoList(JSONArray array) throws JSONException {
        List<MusicInfo> musics = new ArrayList<>();
        if (array == null) {
            return musics;
        }
        // Example: the array [songObject, null, "x"] gives one song, because optJSONObject returns
        // null for the last two entries and null results are skipped.
        for (int i = 0; i < array.length(); i++) {
            MusicInfo music = parseMusicInfo(array.optJSONObject(i));
            if (music != null) {
                musics.add(music);
            }
        }
        return musics;
    }

    public static List<MusicInfo> parseSongs(JSONArray array) throws JSONException {
        return parseMusicInfoList(array);
    }

    /** The privilege object in the server's short keys (st, fl, pl, dl, maxbr ...), read by its annotations. */
    public static SongPrivilege parseSongPrivilege(JSONObject json) {
        // Marks every parsed privilege as coming from the server, which is what the log type
        // records. A null from fromJsonObject passes through as null.
        SongPrivilege sp = JsonUtils.fromJsonObject(SongPrivilege.class, json);
        if (sp != null) {
            sp.setSpTypeForLog(SongPrivilege.Type.SERVER);
        }
        return sp;
    }

    public static LongSparseArray<SongPrivilege> parseSongPrivileges(JSONArray array, LongSparseArray<SongPrivilege> privilegeMap) throws JSONException {
        // When the caller passes a map, it is filled in place, so privileges from several answers
        // can be merged; a later entry with the same id overwrites an earlier one. getJSONObject
        // throws for a non-object entry, unlike the song list parser, which skips such entries.
        LongSparseArray<SongPrivilege> map = privilegeMap != null ? privilegeMap : new LongSparseArray<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            SongPrivilege sp = parseSongPrivilege(array.getJSONObject(i));
            if (sp != null) {
                map.put(sp.getId(), sp);
            }
        }
        return map;
    }

    public static void parsePrivileges(JSONArray array, Map<Long, SongPrivilege> privilegeMap) throws JSONException {
        // Same loop as above, but into a java.util.Map. The map is only touched when an entry
        // parses, so privilegeMap may be null only when the array is null or empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            SongPrivilege sp = parseSongPrivilege(array.getJSONObject(i));
            if (sp != null) {
                privilegeMap.put(sp.getId(), sp);
            }
        }
    }

    public static Profile parseProfile(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        Profile profile = new Profile();
        // Missing numeric fields read as 0 and missing strings as the empty string, following the
        // opt defaults; "followed" maps to the following flag.
        profile.setUserId(json.optLong("userId"));
        profile.setNickname(json.optString("nickname", ""));
        profile.setAvatarUrl(json.optString("avatarUrl", ""));
        profile.setSignature(json.optString("signature", ""));
        profile.setGender(json.optInt("gender"));
        profile.setUserType(json.optInt("userType"));
        profile.setAuthStatus(json.optInt("authStatus"));
        profile.setFollowing(json.optBoolean("followed"));
        profile.setCreateTime(json.optLong("createTime"));
        profile.setCreateDays(json.optInt("createDays"));
        profile.setLevel(json.optInt("level"));
        // The user privilege is read from the same object, keyed by the user id set a few lines
        // up, so that setter must stay before this call.
        profile.setUserPrivilege(com.netease.cloudmusic.meta.virtual.UserPrivilege.fromJsonForProfileList(json, profile.getUserId()));
        return profile;
    }

    public static Artist parseArtist(JSONObject json) throws JSONException {
        // Unlike parseMusicInfo and parseProfile, this has no null guard: a null json throws
        // NullPointerException, so callers must pass a real object.
        Artist artist = new Artist(json.optLong("id"), json.isNull("name") ? "" : json.optString("name", ""));
        if (!json.isNull("alia")) {
            artist.setAlias(JsonUtils.toStringList(json.getJSONArray("alia")));
        }
        if (!json.isNull("tns")) {
            artist.setTransNames(JsonUtils.toStringList(json.getJSONArray("tns")));
        }
        artist.setCover(json.optString("picUrl", ""));
        artist.setAlbumSize(json.optInt("albumSize"));
        artist.setMusicSize(json.optInt("musicSize"));
        artist.setMvSize(json.optInt("mvSize"));
        return artist;
    }

    public static Album parseAlbum(JSONObject json) throws JSONException {
        return Album.parseSimpleAlbum(json);
    }

    public static PlayList parsePlayList(JSONObject json) throws JSONException {
        // The default form: reads tracks, attaches no separate privileges, keeps every track, and
        // builds a plain PlayList.
        return parsePlayList(json, true, null, 0, PlayList.class);
    }

    /**
     * Reads a playlist into a new instance of clazz. withTracks reads "tracks"; privileges, when
     * given, are attached to the tracks they name; maxTracks above 0 keeps only that many tracks.
     */
    public static <T extends PlayList> T parsePlayList(JSONObject json, boolean withTracks, LongSparseArray<SongPrivilege> privileges, int maxTracks, Class<T> clazz) throws JSONException {
        T playList;
        try {
            // clazz needs an accessible no-argument constructor. A reflective failure is rethrown
            // as JSONException, so callers handle only the one checked exception they already
            // catch.
            playList = clazz.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JSONException(e.toString());
        }
        playList.setId(json.optLong("id"));
        playList.setName(json.optString("name", ""));
        if (!json.isNull("creator")) {
            playList.setCreator(parseProfile(json.getJSONObject("creator")));
        }
        playList.setSubscribed(json.optBoolean("subscribed"));
        playList.setSpecialType(json.optInt("specialType"));
        playList.setCoverImgUrl(json.optString("coverImgUrl", ""));
        playList.setPlayCount(json.optLong("playCount"));
        playList.setBookedCount(json.optLong("subscribedCount"));
        playList.setTrackCount(json.optInt("trackCount"));
        // A missing or JSON-null description stays null, while the name falls back to the empty
        // string.
        playList.setDescription(json.isNull("description") ? null : json.optString("description"));
        if (!json.isNull("tags")) {
            playList.setTags(JsonUtils.toStringList(json.getJSONArray("tags")));
        }
        if (!json.isNull("trackIds")) {
            JSONArray ids = json.getJSONArray("trackIds");
            List<Long> trackIds = new ArrayList<>();
            // trackIds entries may be bare numbers or objects carrying an "id". Example: [5,
            // {"id":7}] gives [5, 7]. A non-numeric bare entry makes getLong throw JSONException.
            for (int i = 0; i < ids.length(); i++) {
                Object item = ids.get(i);
                trackIds.add(item instanceof JSONObject ? ((JSONObject) item).optLong("id") : ids.getLong(i));
            }
            playList.setTrackIds(trackIds);
        }
        if (withTracks && !json.isNull("tracks")) {
            List<MusicInfo> tracks = parseMusicInfoList(json.getJSONArray("tracks"));
            // Example: 30 parsed tracks with maxTracks 10 keep the first 10, copied into a new
            // list so the result does not hold the longer list behind a view. A maxTracks of 0 or
            // below keeps all tracks.
            if (maxTracks > 0 && tracks.size() > maxTracks) {
                tracks = new ArrayList<>(tracks.subList(0, maxTracks));
            }
            if (privileges != null) {
                for (MusicInfo track : tracks) {
                    // A track with no entry in the given map keeps whatever privilege
                    // parseMusicInfo took from its own "privilege" field.
                    SongPrivilege sp = privileges.get(track.getId());
                    if (sp != null) {
                        track.setSp(sp);
                    }
                }
            }
            playList.setMusics(tracks);
        }
        return playList;
    }

    public static Radio parseRadio(JSONObject json) throws JSONException {
        // There is no null guard here either. A missing "dj" leaves the radio without a profile,
        // since the nested object is parsed only when present and not null.
        Radio radio = new Radio(json.optLong("id"));
        radio.setName(json.optString("name", ""));
        radio.setPicUrl(json.optString("picUrl", ""));
        radio.setDesc(json.optString("desc", ""));
        radio.setCategory(json.optString("category", ""));
        radio.setCategoryId(json.optLong("categoryId"));
        radio.setProgramCount(json.optInt("programCount"));
        radio.setSubCount(json.optInt("subCount"));
        radio.setSubed(json.optBoolean("subed"));
        radio.setPlayCount(json.optInt("playCount"));
        radio.setCreateTime(json.optLong("createTime"));
        if (!json.isNull("dj")) {
            radio.setDj(parseProfile(json.getJSONObject("dj")));
        }
        return radio;
    }

    public static Program parseProgram(JSONObject json) throws JSONException {
        // The constructor takes the id, name, description and cover; each missing string becomes
        // "".
        Program program = new Program(json.optLong("id"), json.optString("name", ""),
                json.optString("description", ""), json.optString("coverUrl", ""));
        program.setDuration(json.optLong("duration"));
        program.setSerial(json.optInt("serialNum"));
        program.setCreateTime(json.optLong("createTime"));
        program.setListenerCount(json.optInt("listenerCount"));
        program.setLikedCount(json.optInt("likedCount"));
        program.setCommentCount(json.optInt("commentCount"));
        program.setLiked(json.optBoolean("liked"));
        program.setThreadId(json.optString("commentThreadId", ""));
        // The main song, radio and dj are each parsed only when their key is present and not JSON
        // null, so programs from list answers may lack any of them.
        if (!json.isNull("mainSong")) {
            program.setMainSong(parseMusicInfo(json.getJSONObject("mainSong")));
        }
        if (!json.isNull("radio")) {
            program.setRadio(parseRadio(json.getJSONObject("radio")));
        }
        if (!json.isNull("dj")) {
            program.setDj(parseProfile(json.getJSONObject("dj")));
        }
        return program;
    }

    public static Video parseVideo(JSONObject json) throws JSONException {
        Video video = new Video();
        // The server's "vid" becomes the uuid, and the duration comes from "durationms", which,
        // going by its name, is in milliseconds.
        video.setUuid(json.optString("vid", ""));
        video.setTitle(json.optString("title", ""));
        video.setDescription(json.optString("description", ""));
        video.setCoverUrl(json.optString("coverUrl", ""));
        video.setDuration(json.optInt("durationms"));
        video.setVideoWidth(json.optInt("width"));
        video.setVideoHeight(json.optInt("height"));
        video.setPublishTime(json.optLong("publishTime"));
        return video;
    }

    public static SongUrlInfo parseSongUrlInfo(JSONObject json) throws JSONException {
        return SongUrlInfo.parseJson(json);
    }

    public static NoCopyrightRcmd parseNoCopyrightRcmd(JSONObject json) {
        NoCopyrightRcmd rcmd = new NoCopyrightRcmd();
        rcmd.setType(json.optInt("type"));
        rcmd.setTypeDesc(json.optString("typeDesc", ""));
        // songId is null when missing or JSON null. Otherwise optString gives its text form, even
        // when the server sends a number.
        rcmd.setSongId(json.isNull("songId") ? null : json.optString("songId"));
        return rcmd;
    }

    /** The device description the ad and report requests carry, as a JSON string; outerData has nothing to add. */
    public static String buildDevInfo(boolean logUsage, OuterData outerData) throws JSONException {
        // "usage" is 1 when logUsage is set and 0 otherwise. The OS version, model and brand come
        // from android.os.Build of the device the app runs on.
        JSONObject info = new JSONObject();
        info.put("os", "android");
        info.put("osver", android.os.Build.VERSION.RELEASE);
        info.put("model", android.os.Build.MODEL);
        info.put("brand", android.os.Build.BRAND);
        info.put("usage", logUsage ? 1 : 0);
        return info.toString();
    }

    // ------------------------------------------------------------------ requests

    private static JSONObject call(String path, Object... keyValues) {
        // Keys keep the order they were passed in. A pair whose value is null is left out, so
        // optional arguments such as source or token may be null, and a trailing key without a
        // value is ignored. Values go through String.valueOf, so booleans are sent as "true" or
        // "false". Example: call("x", "id", 5, "s", null) sends only id=5.
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
            }
        }
        JSONObject json = RequestFactory.createParamsUrlRequest(path, params).executeForJson();
        int code = json.optInt("code");
        // A missing "code" reads as 0, so an answer without a code also fails. handleErrorCode
        // sees the code first, then HttpCodeException is thrown whatever handleErrorCode did;
        // callers past this line can rely on the code being 200.
        if (code != 200) {
            handleErrorCode(code);
            throw new HttpCodeException(code);
        }
        return json;
    }

    private static String ids(Collection<Long> ids) {
        // Ids are sent as JSON array text. Example: [1, 2] becomes "[1,2]".
        return new JSONArray(ids).toString();
    }

    /**
     * The song array is looked up under key inside a "data" object when there is one, otherwise at
     * the top level. When neither exists, "data" itself is tried as an array. Example:
     * {"data":[...]} has no data object and no top-level key, so the songs come from the "data"
     * array. When "data" is an object but lacks key, the result is empty. NetworkException2 is
     * unchecked, so callers need no throws clause.
     */
    private static List<MusicInfo> songs(JSONObject json, String key) {
        try {
            JSONObject data = json.optJSONObject("data");
            JSONArray array = data != null ? data.optJSONArray(key) : json.optJSONArray(key);
            if (array == null) {
                array = json.optJSONArray("data");
            }
            List<MusicInfo> musics = parseMusicInfoList(array);
            JSONArray privileges = data != null ? data.optJSONArray("privileges") : json.optJSONArray("privileges");
            if (privileges != null) {
                // Privileges are read from the same level as the songs and replace any privilege
                // embedded in a song with the same id.
                LongSparseArray<SongPrivilege> map = parseSongPrivileges(privileges, null);
                for (MusicInfo music : musics) {
                    SongPrivilege sp = map.get(music.getId());
                    if (sp != null) {
                        music.setSp(sp);
                    }
                }
            }
            return musics;
        } catch (JSONException e) {
            throw new NetworkException2(e);
        }
    }

    private static List<Program> programs(JSONObject json) {
        try {
            List<Program> programs = new ArrayList<>();
            JSONArray array = json.optJSONArray("programs");
            // Every entry must be an object: a non-object entry makes getJSONObject throw, and the
            // JSONException surfaces as NetworkException2. A missing "programs" gives an empty
            // list.
            for (int i = 0; array != null && i < array.length(); i++) {
                programs.add(parseProgram(array.getJSONObject(i)));
            }
            return programs;
        } catch (JSONException e) {
            throw new NetworkException2(e);
        }
    }

    public MusicInfo getMusicInfo(long id) {
        // Asks for one id and returns the first song of the answer, or null when the server
        // returned none.
        List<MusicInfo> musics = getMusicDetail(java.util.Collections.singletonList(id));
        return musics.isEmpty() ? null : musics.get(0);
    }

    public List<MusicInfo> getMusicDetail(List<Long> ids) {
        // getMusicsByIds, getMusicInfos and queryMusicInfos all resolve to this single request.
        return songs(call("song/detail", "ids", ids(ids)), "songs");
    }

    public List<MusicInfo> getMusicsByIds(List<Long> ids) {
        return getMusicDetail(ids);
    }

    public List<MusicInfo> getMusicInfos(List<Long> ids) {
        return getMusicDetail(ids);
    }

    public List<MusicInfo> queryMusicInfos(List<Long> ids) {
        return getMusicDetail(ids);
    }

    /** At most limit songs of ids, in the order asked. */
    public List<MusicInfo> fetchMusicList(List<Long> ids, int limit) throws java.io.IOException, JSONException {
        // Example: 50 ids with limit 20 request only the first 20. subList is a view of ids, read
        // once while the request is built.
        return getMusicDetail(ids.size() > limit ? ids.subList(0, limit) : ids);
    }

    public SongPrivilege getSongPrivilege(long songId) {
        // Returns null when the answer holds no privilege for this id.
        LongSparseArray<SongPrivilege> map = fetchPrivilegesByIds(java.util.Collections.singletonList(songId));
        return map.get(songId);
    }

    private LongSparseArray<SongPrivilege> fetchPrivilegesByIds(List<Long> ids) {
        try {
            return parseSongPrivileges(call("song/privilege", "ids", ids(ids)).optJSONArray("data"), null);
        } catch (JSONException e) {
            throw new NetworkException2(e);
        }
    }

    public LongSparseArray<SongPrivilege> fetchPrivileges(List<MusicInfo> musics) {
        List<Long> ids = new ArrayList<>();
        for (MusicInfo music : musics) {
            // Sends each song's filter id rather than getId, so the returned map is keyed by the
            // ids the privileges carry, which callers must use for lookups.
            ids.add(music.getFilterMusicId());
        }
        return fetchPrivilegesByIds(ids);
    }

    public LongSparseArray<SongPrivilege> getSongPrivilegeMap(List<MusicInfo> musics) {
        return fetchPrivileges(musics);
    }

    /** The audition window of each song, start and end in milliseconds. */
    public LongSparseArray<Pair<Integer, Integer>> fetchAuditionPositions(Collection<Long> ids) {
        // Non-object entries are skipped, a missing start or end reads as 0, and a later entry
        // with the same id replaces an earlier one.
        JSONArray array = call("song/audition", "ids", ids(ids)).optJSONArray("data");
        LongSparseArray<Pair<Integer, Integer>> result = new LongSparseArray<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                result.put(item.optLong("id"), new Pair<>(item.optInt("start"), item.optInt("end")));
            }
        }
        return result;
    }

    public LongSparseArray<Pair<Integer, Integer>> getAuditionRanges(Collection<Long> ids) {
        return fetchAuditionPositions(ids);
    }

    public String getToast(long songId) {
        JSONObject data = call("song/privilege/toast", "id", songId).optJSONObject("data");
        // Null when the answer has no data object or no toast text.
        return data == null ? null : data.optString("toast", null);
    }

    /**
     * Counters of a resource: [comments, likes, liked, listeners, subscribers, reward, reward
     * enabled]; flags are 1 or 0, and slots 3 to 5 are -1 when the server leaves them out.
     */
    public int[] getSongRanks(long resourceId, int type) {
        JSONObject data = call("resource/info", "id", resourceId, "type", type).optJSONObject("data");
        // Each counter keeps its default unless the server sends a Boolean or Number; a string or
        // other type is ignored, and large numbers are cut to int. Example:
        // {"liked":true,"listenerCount":12} gives [0, 0, 1, 12, -1, -1, 0].
        int[] counters = {0, 0, 0, -1, -1, -1, 0};
        if (data != null) {
            String[] keys = {"commentCount", "likedCount", "liked", "listenerCount", "subCount", "reward", "rewardEnabled"};
            for (int i = 0; i < keys.length; i++) {
                Object value = data.opt(keys[i]);
                if (value instanceof Boolean) {
                    counters[i] = (Boolean) value ? 1 : 0;
                } else if (value instanceof Number) {
                    counters[i] = ((Number) value).intValue();
                }
            }
        }
        return counters;
    }

    public MusicRewardInfo getRewardInfo(long id) {
        JSONObject data = call("reward/info", "id", id).optJSONObject("data");
        if (data == null) {
            return null;
        }
        // Missing fields read as 0 or false; the song id passed in is kept as the reward info's
        // id.
        MusicRewardInfo info = new MusicRewardInfo(id, data.optLong("artistId"), data.optInt("rewardType"));
        info.setCanReward(data.optBoolean("canReward"));
        info.setRewardCount(data.optInt("rewardCount"));
        return info;
    }

    public LikeTask.LikeResult resolveRequest(LikeTask.LikeRequest request) {
        LikeTask.LikeResult result = new LikeTask.LikeResult();
        // Built directly rather than through call, so non-200 codes become result codes instead of
        // exceptions. A null thread id is left out of the parameters.
        JSONObject json = RequestFactory.createParamsUrlRequest("resource/like", paramsOf("id", request.getId(),
                "type", request.getType(), "threadId", request.getThreadId())).executeForJson();
        int code = json.optInt("code");
        result.setThreadId(request.getThreadId());
        JSONObject hint = json.optJSONObject("hint");
        // A hint wins over the code and gives 5. Otherwise 200 gives 1, 404 gives 4, 403 gives 3,
        // and any other code, including a missing one read as 0, gives 2.
        if (hint != null) {
            result.setCode(5);
            result.setHint(AccountErrorHint.fromJson(hint));
        } else {
            result.setCode(code == 200 ? 1 : code == 404 ? 4 : code == 403 ? 3 : 2);
        }
        return result;
    }

    private static Map<String, String> paramsOf(Object... keyValues) {
        // The same pairing and null-dropping rule as the loop in call, for requests that read
        // their code themselves.
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
            }
        }
        return params;
    }

    /** Stars or unstars a song; the page value takes the playlist id (long) and the code (int). */
    public int countSongs(String xLog, long musicId, long cloudUserId, boolean like, PageValue pageValue) {
        // like is sent as "true" or "false". Because call throws on any other code, the code
        // written to the page value is 200. pageValue must not be null, and the playlist id falls
        // back to 0 without a data object.
        JSONObject json = call("song/like", "trackId", musicId, "userId", cloudUserId, "like", like, "log", xLog);
        JSONObject data = json.optJSONObject("data");
        pageValue.setLongValue(data != null ? data.optLong("playlistId") : 0L);
        pageValue.setIntValue(json.optInt("code"));
        return 1;
    }

    public void finishVipTask(long taskId) {
        // The answer is not read; the only outcome visible to the caller is an exception when the
        // request fails.
        call("vip/task/finish", "taskId", taskId);
    }

    public void uploadProgramProgress(long programId, long progress, boolean completed) {
        // completed is sent as "true" or "false"; as with finishVipTask, only a failure is
        // reported, by exception.
        call("dj/program/progress/upload", "id", programId, "progress", progress, "completed", completed);
    }

    public boolean fetchStarMusicIdChanges(long checkPoint, List<Long> starIds, List<Long> unStarIds, boolean refresh) {
        JSONObject data = call("song/like/changes", "checkPoint", checkPoint).optJSONObject("data");
        // True tells the caller to reload in full: when there is no data object, when the server
        // says "full", or when "full" is absent and checkPoint is negative. Example: checkPoint -1
        // with no "full" gives true; checkPoint 100 with "full" false appends the deltas and gives
        // false. The id lists are appended to, never cleared.
        if (data == null || data.optBoolean("full", checkPoint < 0)) {
            return true;
        }
        JSONArray stars = data.optJSONArray("star");
        JSONArray unStars = data.optJSONArray("unstar");
        for (int i = 0; stars != null && i < stars.length(); i++) {
            starIds.add(stars.optLong(i));
        }
        for (int i = 0; unStars != null && i < unStars.length(); i++) {
            unStarIds.add(unStars.optLong(i));
        }
        return false;
    }

    public List<Long> fetchStarMusicIds(boolean refresh) {
        // Ids are read from a top-level "ids" array; missing entries are skipped silently by the
        // null-safe loop.
        JSONArray array = call("song/like/ids", "refresh", refresh).optJSONArray("ids");
        List<Long> ids = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optLong(i));
        }
        return ids;
    }

    /** The user's playlists keyed by kind: 1 the starred-songs playlist, 2 created, 3 subscribed. */
    public Map<Integer, PlayList> fetchPlayList(String param, int loadType, String loadMode) {
        JSONArray array = call("user/playlist", "uid", param, "type", loadType, "mode", loadMode).optJSONArray("playlist");
        Map<Integer, PlayList> map = new HashMap<>();
        try {
            for (int i = 0; array != null && i < array.length(); i++) {
                PlayList playList = parsePlayList(array.getJSONObject(i));
                // The kind is 1 for specialType 5, 2 for a playlist isMyCreatePl reports as the
                // user's own, and 3 otherwise. The map keeps one playlist per kind, so with three
                // created playlists only the last one read stays under key 2.
                map.put(playList.getSpecialType() == 5 ? 1 : (playList.isMyCreatePl() ? 2 : 3), playList);
            }
        } catch (JSONException e) {
            throw new NetworkException2(e);
        }
        return map;
    }

    public PlayList getPlaylist(long playlistId) {
        // No track limit, source, page value, privileges or token; the null ones are dropped from
        // the request.
        return getPlayListDetail(playlistId, 0, null, null, null, null);
    }

    public PlayList getPlayListDetail(long id, int maxTracks, String source, PageValue pageValue, LongSparseArray<SongPrivilege> privileges, String token) {
        JSONObject json = call("playlist/detail", "id", id, "s", source, "token", token);
        try {
            // The answer's privileges are merged into the caller's map when one is given, so the
            // caller sees them after return, and they are then attached to the parsed tracks.
            LongSparseArray<SongPrivilege> map = privileges != null ? privileges : new LongSparseArray<>();
            parseSongPrivileges(json.optJSONArray("privileges"), map);
            JSONObject data = json.optJSONObject("playlist");
            // Null when the answer has no "playlist" object.
            return data == null ? null : parsePlayList(data, true, map, maxTracks, PlayList.class);
        } catch (JSONException e) {
            throw new NetworkException2(e);
        }
    }

    public List<MusicInfo> fetchRecommend(long musicId, long time, String alg, boolean like, PageValue pageValue, String scene) {
        JSONObject json = call("radio/like", "trackId", musicId, "time", time, "alg", alg, "like", like, "scene", scene);
        // The code is always 200 here, since call has thrown for any other. The returned songs are
        // also kept for the scene, for a later getCachedMusics.
        pageValue.setIntValue(json.optInt("code"));
        return cache(scene, songs(json, "songs"));
    }

    public List<MusicInfo> fetchMusicsByType(long musicId, long time, String alg, String scene) {
        // Same kept-songs path as fetchRecommend, through the skip request; fetchMusicsByTag below
        // does the same through the trash request.
        return cache(scene, songs(call("radio/skip", "trackId", musicId, "time", time, "alg", alg, "scene", scene), "songs"));
    }

    public List<MusicInfo> fetchMusicsByTag(long musicId, long time, String alg, String scene) {
        return cache(scene, songs(call("radio/trash", "trackId", musicId, "time", time, "alg", alg, "scene", scene), "songs"));
    }

    private List<MusicInfo> cache(String scene, List<MusicInfo> musics) {
        // Locked because the fetches and getCachedMusics may run on different threads and HashMap
        // is not thread-safe. A new fetch for a scene replaces what was kept for it.
        synchronized (cachedMusics) {
            cachedMusics.put(scene, musics);
        }
        return musics;
    }

    /** The songs of the last fetch of the scene, or a new fetch when none is kept. */
    public List<MusicInfo> getCachedMusics(String scene) {
        synchronized (cachedMusics) {
            // remove makes each kept list one-shot, so a second read of the same scene fetches
            // again. An empty kept list counts as none. The request runs after the lock is
            // released, so a slow network never blocks the other scenes.
            List<MusicInfo> musics = cachedMusics.remove(scene);
            if (musics != null && !musics.isEmpty()) {
                return musics;
            }
        }
        return songs(call("radio/get", "scene", scene), "songs");
    }

    public List<MusicInfo> fetchBabyFmMusics() {
        return songs(call("radio/baby/songs"), "songs");
    }

    /** Baby FM radio groups from the cursor on, with the next cursor. */
    public Pair<List<VehicleRadioManager.RadioGroup2>, Long> fetchBabyFm(long cursor) {
        // Each radio becomes a group of its "programs", its "more" flag and its id. The next
        // cursor is 0 when the answer leaves it out.
        JSONObject json = call("radio/baby/get", "cursor", cursor);
        List<VehicleRadioManager.RadioGroup2> groups = new ArrayList<>();
        JSONArray array = json.optJSONArray("radios");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                PageValue pageValue = new PageValue();
                pageValue.setHasMore(item.optBoolean("more"));
                groups.add(new VehicleRadioManager.RadioGroup2(programs(item), pageValue, item.optLong("id")));
            }
        }
        return new Pair<>(groups, json.optLong("cursor"));
    }

    public List<MusicInfo> getMusicByBpm(int bpm) {
        return songs(call("song/bpm", "bpm", bpm), "songs");
    }

    public Map<Long, Pair<MusicInfo, String>> fetchAiModeList(long playlistId, long songId, boolean redHeartMode, long maxId, int count) {
        // maxId is sent as "sid" and redHeartMode as "red", as "true" or "false".
        JSONObject json = call("playmode/intelligence/list", "pid", playlistId, "id", songId, "red", redHeartMode, "sid", maxId, "count", count);
        // A LinkedHashMap keeps the server's order. A repeated song id keeps its first position
        // but takes the later pair; entries without a songInfo object are skipped.
        Map<Long, Pair<MusicInfo, String>> result = new LinkedHashMap<>();
        JSONArray array = json.optJSONArray("data");
        try {
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                MusicInfo music = parseMusicInfo(item.optJSONObject("songInfo"));
                if (music != null) {
                    result.put(music.getId(), new Pair<>(music, item.optString("alg", "")));
                }
            }
        } catch (JSONException e) {
            throw new NetworkException2(e);
        }
        return result;
    }

    public PageValue starSportFmSong(long musicId, int action, String alg, boolean like, int cursor, int speed) {
        JSONObject json = call("sportfm/like", "id", musicId, "action", action, "alg", alg, "like", like, "cursor", cursor, "speed", speed);
        // A fresh page value: its code is 200, since call would have thrown otherwise, and the
        // playlist id is 0 when there is no data object.
        PageValue pageValue = new PageValue();
        pageValue.setIntValue(json.optInt("code"));
        JSONObject data = json.optJSONObject("data");
        pageValue.setLongValue(data != null ? data.optLong("playlistId") : 0L);
        return pageValue;
    }

    public void reportSportFmSkip(long musicId, int action, String alg, int cursor, int speed) {
        call("sportfm/skip", "id", musicId, "action", action, "alg", alg, "cursor", cursor, "speed", speed);
    }

    public void reportSportFmPlayEnd(long musicId, int action, String alg, int cursor, int speed) {
        call("sportfm/playend", "id", musicId, "action", action, "alg", alg, "cursor", cursor, "speed", speed);
    }

    public XiaoIceProgram fetchXiaoIceProgram(long programId, boolean refresh, String source) {
        JSONObject data = call("xiaoice/program", "id", programId, "refresh", refresh, "source", source).optJSONObject("data");
        // The bean is read from the data object, and the song is parsed separately and attached
        // only when a program was built and "song" is present and not null.
        XiaoIceProgram program = JsonUtils.fromJsonObject(XiaoIceProgram.class, data);
        if (program != null && !data.isNull("song")) {
            try {
                program.setMusicInfo(parseMusicInfo(data.optJSONObject("song")));
            } catch (JSONException e) {
                throw new NetworkException2(e);
            }
        }
        return program;
    }

    public void setXiaoIceProgramLiked(boolean liked, String programId, String source) {
        call("xiaoice/program/like", "id", programId, "like", liked, "source", source);
    }

    /** [programs, more] of a radio from offset on. */
    public Object[] getRadioPrograms(long radioId, int limit, int offset, boolean asc, boolean refresh, PageValue pageValue) {
        // The page value gets the next offset. Example: offset 20 with 10 programs returned sets
        // 30. "more" goes both into the page value and into the second slot of the array.
        JSONObject json = call("dj/program", "radioId", radioId, "limit", limit, "offset", offset, "asc", asc);
        ArrayList<Program> programs = new ArrayList<>(programs(json));
        pageValue.setHasMore(json.optBoolean("more"));
        pageValue.setIntValue(offset + programs.size());
        return new Object[]{programs, json.optBoolean("more")};
    }

    /** The two car-mode radios: radio1 / radio2 program lists and radio1More / radio2More. */
    public Map<String, Object> getCarModeRadios() {
        JSONObject json = call("dj/carmode/radios");
        HashMap<String, Object> result = new HashMap<>();
        // A radio missing from the answer adds neither its list nor its More key, so callers must
        // handle both keys being absent. Each program list is copied into an ArrayList.
        for (String key : new String[]{"radio1", "radio2"}) {
            JSONObject radio = json.optJSONObject(key);
            if (radio != null) {
                result.put(key, new ArrayList<>(programs(radio)));
                result.put(key + "More", radio.optBoolean("more"));
            }
        }
        return result;
    }

    public List<Program> getPrograms(List<Long> ids, String source, long radioId) {
        // radioId is always sent, even as 0, because a long is never null; a null source is left
        // out.
        return programs(call("dj/program/detail", "ids", ids(ids), "source", source, "radioId", radioId));
    }

    /** The program of the id, or null when the server has none. */
    public Program getProgram(long id) {
        List<Program> programs = getPrograms(java.util.Collections.singletonList(id), null, 0);
        return programs.isEmpty() ? null : programs.get(0);
    }

    public List<Program> fetchProgramDetails(List<Long> ids, String source, long radioId) {
        return getPrograms(ids, source, radioId);
    }

    public Pair<Integer, Long> subscribeRadio(long radioId, boolean subscribe) {
        // subscribe goes as 1 or 0. The returned code is 200 whenever this returns, and subCount
        // is 0 when missing.
        JSONObject json = call("dj/sub", "id", radioId, "t", subscribe ? 1 : 0);
        return new Pair<>(json.optInt("code"), json.optLong("subCount"));
    }

    public ArrayList<SatiScene> getSatiScenes(int sceneId) {
        JSONArray array = call("sati/scenes", "id", sceneId).optJSONArray("data");
        // A missing array or a null parse result gives an empty list, so callers never get null.
        List<SatiScene> scenes = array == null ? null : JsonUtils.parseArray(array.toString(), SatiScene.class);
        return scenes == null ? new ArrayList<>() : new ArrayList<>(scenes);
    }

    public void addHistory(long id) {
        call("play/history/add", "id", id);
    }

    public void removeHistory(long id) {
        call("play/history/remove", "id", id);
    }

    public void deleteHistory(long id) {
        call("play/history/delete", "id", id);
    }

    public Map<Integer, MusicInfo> searchMusicByJson(String songsJson, boolean refresh, boolean withPrivilege) {
        // Each song is keyed by its "index" or, without one, by its position in the answer; a
        // later entry with the same index replaces an earlier one. Entries without a song object
        // are skipped.
        JSONObject json = call("search/match", "songs", songsJson, "privilege", withPrivilege);
        Map<Integer, MusicInfo> result = new HashMap<>();
        JSONArray array = json.optJSONArray("result");
        try {
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                MusicInfo music = parseMusicInfo(item.optJSONObject("song"));
                if (music != null) {
                    result.put(item.optInt("index", i), music);
                }
            }
        } catch (JSONException e) {
            throw new NetworkException2(e);
        }
        return result;
    }

    public MusicInfo matchFingerprint(String artist, String album, String songName, Integer duration, List<?> fingerprint) {
        JSONObject json = call("song/match/fingerprint", "artist", artist, "album", album, "name", songName,
                "duration", duration, "fp", new JSONArray(fingerprint).toString());
        try {
            return parseMusicInfo(json.optJSONObject("song"));
        } catch (JSONException e) {
            throw new NetworkException2(e);
        }
    }

    public void onMvDownloaded(long mvId, int bitrate) {
        call("mv/download/done", "id", mvId, "br", bitrate);
    }

    /** [code, url, bitrate, size, privilege flag, privilege] of an MV download. */
    public Object[] getMvDownloadInfo(long mvId, int bitrate) {
        // Built directly rather than through call, so a failure code comes back in the first slot
        // instead of as an exception. Without data, an empty object stands in: url null, bitrate
        // as asked, size 0, flag 0, and the default MV privilege.
        JSONObject json = RequestFactory.createParamsUrlRequest("mv/download/url", paramsOf("id", mvId, "br", bitrate)).executeForJson();
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        MvPrivilege privilege = JsonUtils.fromJsonObject(MvPrivilege.class, data.optJSONObject("privilege"));
        return new Object[]{json.optInt("code"), data.optString("url", null), data.optInt("br", bitrate),
                data.optLong("size"), data.optInt("privilegeFlag"),
                privilege != null ? privilege : MvPrivilege.getDefualtMvPrivilege()};
    }

    /**
     * [code, url, bitrate, size, md5, file suffix, privilege flag, payed, flag, gain, audio level,
     * peak] of a song download; gain and peak are null when the server sends none.
     */
    public Object[] getSongDownloadInfo(long songId, int bitrate, long cloudUserId, String source)
            throws java.io.IOException, JSONException {
        // the song's download request (SongUrlApi's download form: id "<song>_<cloud user>"); the song's own
        // code stands in its data, the envelope's code only when the request itself failed
        JSONObject json = RequestFactory.createParamsUrlRequest("song/enhance/download/url/v1", paramsOf("id", songId + "_" + cloudUserId,
                "br", bitrate, "source", source)).executeForJson();
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        // Missing fields fall back: the file suffix to "mp3", md5 and url to null, the bitrate to
        // the one asked. The level is null when missing or JSON null.
        return new Object[]{data.optInt("code", json.optInt("code")), data.optString("url", null), data.optInt("br", bitrate),
                data.optLong("size"), data.optString("md5", null), data.optString("type", "mp3"),
                data.optInt("privilegeFlag"), data.optInt("payed"), data.optInt("flag"),
                data.has("gain") ? data.optDouble("gain") : null, data.isNull("level") ? null : data.optString("level"),
                data.has("peak") ? data.optDouble("peak") : null};
    }

    /** Adds the songs to the playlist; addedTracks takes the ids added per playlist. */
    public int addMusicsToPlayList(List<Long> songIds, List<Long> cloudUserIds, long playlistId, String source, Map<Long, List<Long>> addedTracks) {
        // addedTracks records the ids that were asked for, not ids read from the answer. The count
        // falls back to the number asked: 3 ids with no "count" return 3.
        JSONObject json = call("playlist/tracks/add", "pid", playlistId, "ids", ids(songIds), "userIds", ids(cloudUserIds), "source", source);
        if (addedTracks != null) {
            addedTracks.put(playlistId, new ArrayList<>(songIds));
        }
        return json.optInt("count", songIds.size());
    }

    public void syncBindings(long userId, List<Long> uids) {
        // Both id lists are read by the server as JSON array text; the answer is not read.
        call("user/bindings/sync", "uid", userId, "uids", ids(uids));
    }

    public void syncBinding(long userId) {
        call("user/binding/sync", "uid", userId);
    }

    public GreySongRcmdResult getGreySongRcmd(long songId) {
        JSONObject data = call("song/nocopyright/rcmd", "songId", songId).optJSONObject("data");
        if (data == null) {
            return null;
        }
        // Type 0 when missing. Either song is null when its object is absent, because
        // parseMusicInfo returns null for null input.
        try {
            GreySongRcmdResult result = new GreySongRcmdResult();
            result.setType(data.optInt("type"));
            result.setMatchSong(parseMusicInfo(data.optJSONObject("matchSong")));
            result.setSimSong(parseMusicInfo(data.optJSONObject("simSong")));
            return result;
        } catch (JSONException e) {
            throw new NetworkException2(e);
        }
    }

    /**
     * Asks the server for the named switches of the fingerprint matchers. Its caller runs it bare on a pool
     * thread, so a failed request is only printed.
     */
    public void fetchConfigs(String... names) {
        try {
            // The names go as JSON array text and the answer is not read. HttpCodeException and
            // NetworkException2 are unchecked, so a failed request is caught here as a
            // RuntimeException.
            call("config/get", "keys", new JSONArray(java.util.Arrays.asList(names)).toString());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Drops the kept radio songs, so the next reads fetch again. */
    public void refresh() {
        synchronized (cachedMusics) {
            // Cleared under the same lock as the cache writes and getCachedMusics, so a reader
            // never sees a half-cleared map.
            cachedMusics.clear();
        }
    }

    /** Reports the ids of the songs this device keeps (play cache and local files); true once the server took them. */
    public boolean uploadCachedMusicIds(Collection<Long> ids) {
        // call has already thrown for any other code, so a normal return yields true, and a failed
        // request surfaces as an exception rather than false.
        return call("song/cache/ids/upload", "ids", ids(ids)).optInt("code") == 200;
    }

    /** Asks the server to renew the anti-spam config of this device kind. */
    public void updateAntiSpamConfig(boolean xiaomi, String manufacturer) {
        // xiaomi is sent as "true" or "false"; a null manufacturer is left out.
        call("antispam/config/update", "xiaomi", xiaomi, "manufacturer", manufacturer);
    }

    /**
     * A page of the songs similar to the seed, after the seed is liked (or unliked when not like;
     * the caller sends like as the heart's state before the press, negated);
     * the page value takes the server's "more", the code (int) and the liked playlist's id (long).
     * The source, source id, position and play type go with the request for the play log.
     */
    public List<MusicInfo> getSimilarSongsPaged(long id, int index, String alg, boolean like, PageValue pageValue, String pageName, String refer,
                                                String source, String sourceId, int position, String playType) {
        JSONObject json = call("radio/similar/paged", "id", id, "index", index, "alg", alg, "like", like, "pageName", pageName,
                "refer", refer, "source", source, "sourceId", sourceId, "position", position, "playType", playType);
        // pageValue may be null. "more" comes from the data object when there is one, else from
        // the top level; the code is 200 here, and the playlist id is 0 without data.
        if (pageValue != null) {
            JSONObject data = json.optJSONObject("data");
            pageValue.setHasMore(data != null ? data.optBoolean("more") : json.optBoolean("more"));
            pageValue.setIntValue(json.optInt("code"));
            pageValue.setLongValue(data != null ? data.optLong("playlistId") : 0L);
        }
        return songs(json, "songs");
    }

    /** The similar-song FM of the seed song: up to limit songs. */
    public List<MusicInfo> getSongsSimilarFm(long seedId, int limit, String alg, String source, String sourceId, int position, String playType) {
        // The seed is sent as "songId"; null alg, source or play type values are left out of the
        // request.
        return songs(call("radio/similar/fm", "songId", seedId, "limit", limit, "alg", alg, "source", source, "sourceId", sourceId,
                "position", position, "playType", playType), "songs");
    }

    /** Up to limit songs like the seed song. */
    public List<MusicInfo> getSimilarSongs(long seedId, int limit, String alg, String source, String sourceId, int position, String playType) {
        return songs(call("song/similar", "songId", seedId, "limit", limit, "alg", alg, "source", source, "sourceId", sourceId,
                "position", position, "playType", playType), "songs");
    }

    /** The lyric of the song, with the versions the client holds, so the server can answer with what changed. */
    public com.netease.cloudmusic.meta.LyricData fetchLyric(com.netease.cloudmusic.meta.LyricData current) {
        // The answer is read by lyric, which keeps the user's offset from current.
        return lyric(current, call("song/lyric", "id", current.getMusicId(), "lyricVersion", current.getLyricVersion(),
                "translateVersion", current.getTranslateVersion(), "romeVersion", current.getRomeVersion(),
                "karaokeVersion", current.getKaraokeVersion()));
    }

    /** The lyric of a song of the user's own cloud. */
    public com.netease.cloudmusic.meta.LyricData fetchLyricForUser(com.netease.cloudmusic.meta.LyricData current, long userId) {
        return lyric(current, call("song/lyric", "id", current.getMusicId(), "userId", userId, "lyricVersion", current.getLyricVersion(),
                "translateVersion", current.getTranslateVersion(), "romeVersion", current.getRomeVersion(),
                "karaokeVersion", current.getKaraokeVersion()));
    }

    /** Stores the user's lyric offset of the song version on the server; false when that failed. */
    public boolean uploadLyricOffset(long musicId, int lyricVersion, long offset) {
        try {
            // Any runtime failure, including an HttpCodeException from call, is printed and turned
            // into false.
            call("song/lyric/offset/upload", "id", musicId, "lyricVersion", lyricVersion, "offset", offset);
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The answer's data object read into lyric data, its fields named as the bean's. */
    private static com.netease.cloudmusic.meta.LyricData lyric(com.netease.cloudmusic.meta.LyricData current, JSONObject json) {
        // Fields are read from the data object when there is one, otherwise from the envelope
        // itself. Missing texts are null and missing versions 0. The user offset is copied from
        // current, not read from the answer. "noLyric" true marks the song as having no lyrics;
        // anything else marks it loaded or updated.
        JSONObject data = json.optJSONObject("data") != null ? json.optJSONObject("data") : json;
        com.netease.cloudmusic.meta.LyricData lyric = new com.netease.cloudmusic.meta.LyricData();
        lyric.setMusicId(current.getMusicId());
        lyric.setLyric(data.optString("lyric", null));
        lyric.setLyricVersion(data.optInt("lyricVersion"));
        lyric.setTranslateLyric(data.optString("translateLyric", null));
        lyric.setTranslateVersion(data.optInt("translateVersion"));
        lyric.setRomeLrc(data.optString("romeLrc", null));
        lyric.setRomeVersion(data.optInt("romeVersion"));
        lyric.setKaraokeLyric(data.optString("karaokeLyric", null));
        lyric.setKaraokeVersion(data.optInt("karaokeVersion"));
        lyric.setLyricUserId(data.optLong("lyricUserId"));
        lyric.setLyricUserName(data.optString("lyricUserName", null));
        lyric.setLyricUserTime(data.optLong("lyricUserTime"));
        lyric.setTransUserId(data.optLong("transUserId"));
        lyric.setTransUserName(data.optString("transUserName", null));
        lyric.setTransUserTime(data.optLong("transUserTime"));
        lyric.setLyricUserOffset(current.getLyricUserOffset());
        lyric.setQfy(data.optBoolean("qfy"));
        lyric.setBriefDesc(data.optString("briefDesc", ""));
        lyric.setLyricInfoType(data.optBoolean("noLyric") ? com.netease.cloudmusic.meta.LyricInfo.LyricInfoType.Lyric_No_Lyrics
                : com.netease.cloudmusic.meta.LyricInfo.LyricInfoType.Lyric_Loaded_Or_Update);
        return lyric;
    }
}
