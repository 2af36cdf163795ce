/*
 * Builds a selected MV item from a JSON object, replacing missing or null text with "" and missing
 * numbers with 0. The artist name comes either from an "artists" array, joined with "/", or from a
 * flat "artistName" string. The other methods only store and return the parsed values.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimelineSelectedMV implements Serializable, Cloneable {

    private static final long serialVersionUID = 1728829507359387172L;

    private long id;
    private int type;
    private String name;
    private String copywriter;
    private String artistName;
    private String picUrl;
    private String alg;
    private int playCount;

    public TimelineSelectedMV() {
    }

    public static TimelineSelectedMV parse(JSONObject json) throws JSONException {
        TimelineSelectedMV model = new TimelineSelectedMV();
        // isNull is true both for an absent key and for JSON null, so each of these cases yields
        // the fallback value.
        model.setId(json.isNull("id") ? 0 : json.getLong("id"));
        // optInt gives 0 when the key is missing or the value is not numeric.
        model.setType(json.optInt("type"));
        model.setName(json.isNull("name") ? "" : json.getString("name"));
        model.setCopywriter(json.isNull("copywriter") ? "" : json.getString("copywriter"));

        // The "artists" array takes precedence: when present, "artistName" is ignored even if the
        // array is empty. For example, [{"name":"A"},{"name":"B"}] becomes "A/B". Each element
        // needs a "name" key, or JSONException is thrown.
        if (!json.isNull("artists")) {
            JSONArray artists = json.getJSONArray("artists");
            List<String> artistList = new ArrayList<>();
            if (artists != null && artists.length() > 0) {
                for (int i = 0; i < artists.length(); i++) {
                    artistList.add(artists.getJSONObject(i).getString("name"));
                }
            }
            model.setArtistName(StringUtils.joinCollection(artistList, "/"));
        } else {
            model.setArtistName(json.isNull("artistName") ? "" : json.getString("artistName"));
        }

        model.setPicUrl(json.isNull("picUrl") ? "" : json.getString("picUrl"));
        model.setAlg(json.isNull("alg") ? "" : json.getString("alg"));
        // Like type, this falls back to 0 through optInt.
        model.setPlayCount(json.optInt("playCount"));
        return model;
    }

    public String getAlg() {
        return alg;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getCopywriter() {
        return copywriter;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getType() {
        return type;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setCopywriter(String copywriter) {
        this.copywriter = copywriter;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setType(int type) {
        this.type = type;
    }
}
