/*
 * Turns server JSON into playlist and song model objects. Profile, single-track and song-privilege
 * parsing delegate to MusicRepository. parsePlayList builds a PlayList field by field and parses
 * its tracks through parseMusicInfoList, then attaches MV resource info, decoded with Moshi, to
 * those tracks by id. Missing optional keys fall back to defaults, but keys read with getX after
 * an isNull check throw JSONException when present with the wrong type.
 */
package com.netease.cloudmusic.app;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.MvResourceInfo;
import com.netease.cloudmusic.meta.PlayList;
import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.meta.virtual.SongPrivilege;
import com.netease.cloudmusic.network.retrofit.MoshiProvider;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetaParser {

    @Nullable
    public static Map<Long, MvResourceInfo> parseMvResourceInfos(JSONObject data) throws JSONException {
        // A Moshi adapter for Map<Long, MvResourceInfo> is built on every call. The JSONObject
        // goes through its string form, so its keys arrive as JSON strings that the adapter reads
        // as Long track ids.
        final JsonAdapter<Map<Long, MvResourceInfo>> mvResourceInfosJsonAdapter =
                MoshiProvider.buildMoshi(null, true).adapter(Types.newParameterizedType(Map.class, Long.class, MvResourceInfo.class));

        Map<Long, MvResourceInfo> mvResourceInfos = null;
        // An IOException from decoding is logged and swallowed, so the caller gets null rather
        // than an exception.
        try {
            mvResourceInfos = mvResourceInfosJsonAdapter.fromJson(String.valueOf(data));
        } catch (IOException e) {
            Log.e("MetaParser", "paser MvResourceInfos error");
            e.printStackTrace();
        }
        return mvResourceInfos;
    }

    @Nullable
    public static Profile parseProfile(JSONObject userJson) throws JSONException {
        return MusicRepository.parseProfile(userJson);
    }

    @Nullable
    public static MusicInfo parseMusicInfo(JSONObject trackJson) throws JSONException {
        return MusicRepository.parseMusicInfo(trackJson);
    }

    public static List<MusicInfo> parseMusicInfoList(JSONArray trackArray) throws JSONException {
        final List<MusicInfo> musics = new ArrayList<>();
        // A null or empty array yields an empty list, never null.
        if (trackArray == null || trackArray.length() == 0) {
            return musics;
        }

        MusicInfo music;
        for (int i = 0; i < trackArray.length(); i++) {
            // optJSONObject gives null for non-object items, and any entry for which
            // parseMusicInfo returns null is dropped, so the result can be shorter than the array.
            music = parseMusicInfo(trackArray.optJSONObject(i));
            if (music != null) {
                musics.add(music);
            }
        }
        return musics;
    }

    @Nullable
    public static LongSparseArray<SongPrivilege> parseSongPrivileges(JSONArray privileges, @Nullable LongSparseArray<SongPrivilege> privilegeMap) throws JSONException {
        return MusicRepository.parseSongPrivileges(privileges, privilegeMap);
    }

    public static PlayList parsePlayList(JSONObject data) throws JSONException {
        final PlayList playList = new PlayList();
        // A missing or non-numeric id becomes Long.MIN_VALUE rather than 0.
        playList.setId(data.optLong("id", Long.MIN_VALUE));
        playList.setName(data.optString("name", ""));

        // isNull is true both for an absent key and for JSON null, so in either case the creator
        // stays unset.
        if (!data.isNull("creator")) {
            playList.setCreator(parseProfile(data.getJSONObject("creator")));
        }
        // subscribed is kept only when isMyCreatePl() is false, so a playlist counted as the
        // user's own is never marked subscribed.
        playList.setSubscribed(data.optBoolean("subscribed", false) && !playList.isMyCreatePl());
        playList.setSpecialType(data.optInt("specialType"));
        playList.setCoverImgUrl(data.optString("coverImgUrl", ""));
        // The larger of the two count keys wins, e.g. playCount 120 and playedCount 300 give 300;
        // with neither key present the count is 0.
        playList.setPlayCount(Math.max(data.optLong("playCount", 0), data.optLong("playedCount", 0)));
        playList.setTrackCount(data.optInt("trackCount", 0));
        // Only items with a non-null id are collected; getJSONObject throws JSONException if an
        // item is not an object.
        if (!data.isNull("trackIds")) {
            final JSONArray trackIdsArray = data.getJSONArray("trackIds");
            final List<Long> trackIds = new ArrayList<>();
            for (int i = 0; i < trackIdsArray.length(); i++) {
                JSONObject item = trackIdsArray.getJSONObject(i);
                if (!item.isNull("id")) {
                    trackIds.add(item.optLong("id"));
                }
            }
            playList.setTrackIds(trackIds);
        }
        if (!data.isNull("tracks")) {
            playList.setTracks(parseMusicInfoList(data.getJSONArray("tracks")));
        }
        if (!data.isNull("description")) {
            playList.setDescription(data.getString("description"));
        }
        playList.setStatus(data.optInt("status", 0));

        // Each tag is cast to String, so a non-string entry throws ClassCastException; an absent
        // or empty array leaves tags unset.
        JSONArray tagsArray = data.optJSONArray("tags");
        if (tagsArray != null && tagsArray.length() != 0) {
            final ArrayList<String> tags = new ArrayList<>();
            for (int i = 0; i < tagsArray.length(); i++) {
                tags.add((String) tagsArray.get(i));
            }
            playList.setTags(tags);
        }
        // MV info is matched to the already parsed tracks by id, e.g. a map key 12345 attaches to
        // the track whose getId() is 12345. Tracks without a matching entry keep their current
        // value.
        if (!data.isNull("mvResourceInfos")) {
            final Map<Long, MvResourceInfo> mvResourceInfos = parseMvResourceInfos(data.getJSONObject("mvResourceInfos"));
            if (mvResourceInfos != null) {
                for (final MusicInfo m : playList.getTracks()) {
                    final MvResourceInfo mvInfo = mvResourceInfos.get(m.getId());
                    if (mvInfo != null) {
                        m.setMvResourceInfo(mvInfo);
                    }
                }
            }
        }

        return playList;
    }
}
