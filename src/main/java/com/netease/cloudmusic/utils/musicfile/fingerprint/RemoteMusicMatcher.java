/*
 * Sends fingerprint data, with the artist, album and song text, to the "music/file/match" endpoint
 * and parses the reply into a MusicInfo. A static session id is sent with every request. It is
 * replaced by refreshSessionId, which FingerprintDetector calls on construction, so all matches
 * after the newest detector is created share its id.
 */
package com.netease.cloudmusic.utils.musicfile.fingerprint;

import com.alibaba.fastjson.JSONArray;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.network.callback.JsonParser;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.relay.api.MusicRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteMusicMatcher {

    /**
     * Empty until the first refresh. Because it is static, creating a new detector replaces the id
     * for every caller.
     */
    private static String sessionId = "";

    public static String getSessionId() {
        return sessionId;
    }

    private static MusicInfo parseMusicInfo(JSONObject jsonObjectMusicInfo){
        if (jsonObjectMusicInfo == null) return null;
        MusicInfo musicInfo = null;
        try{
            // A missing or JSON-null "song" field gives null, as does a JSON error, which is only
            // printed.
            if(!jsonObjectMusicInfo.isNull("song")) {
                musicInfo = MusicRepository.parseSong(jsonObjectMusicInfo.getJSONObject("song"));
            }
        }catch (JSONException jsonException){
            jsonException.printStackTrace();
        }
        return musicInfo;
    }

    public static MusicInfo matchMusic(String arist, String album, String songName, String arithmetic, List<Map<String, String>> rawdatas){
        try {
            Map<String, String> params = new HashMap<>();
            JSONArray jsonArray = new JSONArray();
            // Each raw data map becomes one JSON object inside the "rawdatas" array string.
            jsonArray.addAll(rawdatas);
            params.put("rawdatas", jsonArray.toString());
            params.put("artist", arist);
            params.put("album", album);
            params.put("songName", songName);
            params.put("scene", arithmetic);
            params.put("sessionId", getSessionId());
            params.put("decrypt", "1");
            return  RequestFactory.createUrlRequest("music/file/match")
                    .addParams(params)
                    .execute4(new JsonParser<MusicInfo>() {
                        @Override
                        public MusicInfo parse(JSONObject jsonObject) throws JSONException {
                            // A code other than 200, or a null data field, yields null rather than
                            // an exception.
                            if (jsonObject.getInt("code") != 200 || jsonObject.isNull("data")) return null;
                            return RemoteMusicMatcher.parseMusicInfo(jsonObject.optJSONObject("data"));
                        }
                    });
        } catch (NetworkException2 networkException2) {
            // A network failure is printed and returns null, the same result as no match.
            networkException2.printStackTrace();
        }
        return null;
    }

    public static void refreshSessionId() {
        sessionId = UUID.randomUUID().toString();
    }
}
