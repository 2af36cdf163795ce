/*
 * Models one named group of an album's songs, parsed from a JSON array with fastjson, along with a
 * composer and other artists for display. findShowreel walks a list of these in order, skips
 * entries with an empty name, and asks each one's id-to-song map whether it holds the song id.
 * fetchIdNames builds that map from songList on its first call and then keeps it, so a later
 * setSongList does not change what the map returns. assembleInfos gives the credit lines shown for
 * the group.
 */
package com.netease.cloudmusic.meta;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AlbumShowreel implements Serializable {


    /**
     * Pairs a song id with its name; fetchIdNames uses songId as the map key.
     */
    public static class ShowreelIdName implements Serializable {

        private static final long serialVersionUID = 5312011041694192114L;

        private long songId;

        private String songName;

        public long getSongId() {
            return songId;
        }

        public String getSongName() {
            return songName;
        }

        public void setSongId(long songId) {
            this.songId = songId;
        }

        public void setSongName(String songName) {
            this.songName = songName;
        }
    }

    private static final long serialVersionUID = -6353810460286564311L;


    private String showreelName;

    private String composerName;

    private List<String> otherArtists;

    private List<ShowreelIdName> songList;

    private LinkedHashMap<Long, ShowreelIdName> idNames;

    /**
     * find the first named showreel that contains the song
     */
    public static AlbumShowreel findShowreel(long songId, List<AlbumShowreel> showreels) {
        // List order decides the result: the first named showreel holding the id wins. A null list
        // throws NullPointerException from the for-each loop.
        for (AlbumShowreel showreel : showreels) {
            if (TextUtils.isEmpty(showreel.getShowreelName())) {
                continue;
            }

            if (showreel.fetchIdNames().containsKey(songId)) {
                return showreel;
            }
        }

        // Reached for an empty list, or when every named showreel lacks the id.
        return null;
    }

    public static List<AlbumShowreel> parseArray(JSONArray json) throws JSONException {
        try {
            // The org.json array is turned back into text because fastjson parses from a string,
            // not from org.json objects.
            List<AlbumShowreel> showreels = JSON.parseArray(json.toString(), AlbumShowreel.class);
            return showreels;
        } catch (com.alibaba.fastjson.JSONException e) {
            // fastjson's unchecked exception is rethrown as the checked org.json JSONException
            // declared by this method.
            throw new JSONException("AlbumShowreel Parse Error");
        }
    }

    /**
     * Composer comes first, then the other artists in their given order. For example, composer "A"
     * with others ["B", "C"] gives ["A", "B", "C"]. If both are absent the list is empty, never
     * null.
     */
    public List<String> assembleInfos() {
        List<String> infos = new ArrayList<>();
        if (!TextUtils.isEmpty(composerName)) {
            infos.add(composerName);
        }

        if (otherArtists != null) {
            infos.addAll(otherArtists);
        }

        return infos;

    }

    /**
     * synchronized so that two threads making the first call build only one map. When songList
     * repeats an id, the later entry replaces the value but the key keeps its first position,
     * because LinkedHashMap keeps insertion order on re-put.
     */
    public synchronized LinkedHashMap<Long, ShowreelIdName> fetchIdNames() {
        if (idNames == null) {
            idNames = new LinkedHashMap<>();
            if (songList != null) {
                for (ShowreelIdName idName : songList) {
                    idNames.put(idName.getSongId(), idName);
                }
            }
        }
        return idNames;
    }

    public String getComposerName() {
        return composerName;
    }

    public List<String> getOtherArtists() {
        return otherArtists;
    }

    public String getShowreelName() {
        return showreelName;
    }

    public List<ShowreelIdName> getSongList() {
        return songList;
    }

    public void setComposerName(String composerName) {
        this.composerName = composerName;
    }

    public void setOtherArtists(List<String> otherArtists) {
        this.otherArtists = otherArtists;
    }

    public void setShowreelName(String showreelName) {
        this.showreelName = showreelName;
    }

    public void setSongList(List<ShowreelIdName> songList) {
        this.songList = songList;
    }

    @Override
    public String toString() {
        return ",  showreel: [" + showreelName + "]";

    }
}
