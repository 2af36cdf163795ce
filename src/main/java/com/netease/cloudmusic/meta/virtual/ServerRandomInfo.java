/*
 * Parses a server JSON reply into song ids, a map from id to algorithm tag, and song objects with
 * their privileges attached. parseJson reads everything under the "data" object, and
 * MusicRepository parses each song and the privilege array. Each section that is absent leaves its
 * field null.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.relay.api.MusicRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerRandomInfo implements Serializable {

    private static final long serialVersionUID = 2748031958230276509L;

    private List<Long> songIds;
    /**
     * Only ids whose entry carried a non-null "alg" have a key, so lookups for other ids return
     * null.
     */
    private HashMap<Long,String> algMap;
    private List<MusicInfo> simpleSongData;

    public HashMap<Long, String> getAlgMap() {
        return algMap;
    }

    public List<MusicInfo> getSimpleSongData() {
        return simpleSongData;
    }

    public List<Long> getSongIds() {
        return songIds;
    }

    public void setAlgMap(HashMap<Long, String> algMap) {
        this.algMap = algMap;
    }

    public void setSimpleSongData(List<MusicInfo> simpleSongData) {
        this.simpleSongData = simpleSongData;
    }

    public void setSongIds(List<Long> songIds) {
        this.songIds = songIds;
    }

    /**
     * Returns null when "data" is missing or null; otherwise returns an object whose fields stay
     * null for each section that is absent.
     */
    public static ServerRandomInfo parseJson(JSONObject jsonObject) throws JSONException {
        ServerRandomInfo info = new ServerRandomInfo();
        if (jsonObject.isNull("data")) {
            return null;
        }
        jsonObject = jsonObject.getJSONObject("data");
        if (!jsonObject.isNull("songIds")) {
            HashMap<Long, String> algMap = new HashMap<>();
            List<Long> songIds = new ArrayList<>();
            // Each element must be an object with an "id"; a missing id makes getLong throw
            // JSONException, which aborts the whole parse.
            JSONArray songIdsJson = jsonObject.getJSONArray("songIds");
            for (int i = 0; i < songIdsJson.length(); i++) {
                JSONObject jo = songIdsJson.getJSONObject(i);
                long id = jo.getLong("id");
                songIds.add(id);
                if (!jo.isNull("alg")) {
                    algMap.put(id, jo.getString("alg"));
                }
            }
            info.setSongIds(songIds);
            info.setAlgMap(algMap);
        }
        List<MusicInfo> songs = new ArrayList<>();
        if (!jsonObject.isNull("songData")) {
            JSONArray songData = jsonObject.getJSONArray("songData");
            for (int i = 0; i < songData.length(); i++) {
                songs.add(MusicRepository.parseMusicInfo(songData.getJSONObject(i)));
            }
        }
        // Song data is kept only when at least one song was parsed and a privileges array is
        // present; otherwise simpleSongData stays null even if songData had entries.
        if(!songs.isEmpty() && !jsonObject.isNull("privileges")){
            Map<Long, SongPrivilege> spMap = new HashMap<>();
            MusicRepository.parsePrivileges(jsonObject.getJSONArray("privileges"), spMap);
            for (MusicInfo song: songs) {
                // A song with no matching privilege entry gets null from the map lookup.
                song.setSp(spMap.get(song.getId()));
            }
            info.setSimpleSongData(songs);
        }
        return info;
    }

}
