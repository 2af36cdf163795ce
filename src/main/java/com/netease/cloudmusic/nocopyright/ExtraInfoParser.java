/*
 * Turns a JSON array of objects into VideoExtraInfo entries keyed by the pair of type and id,
 * recording each item's array position.
 */
package com.netease.cloudmusic.nocopyright;

import android.util.Pair;

import com.netease.cloudmusic.module.playlist.meta.VideoExtraInfo;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtraInfoParser {

    /**
     * A missing type becomes 0 and a missing id becomes an empty string. alg and logInfo stay
     * unset when absent or null. A repeated type and id replaces the earlier value in the earlier
     * key's map position, carrying the later index. A non-object element throws JSONException, and
     * earlier items stay in the map.
     */
    public static void parseExtraInfos(LinkedHashMap<Pair<Integer, String>, VideoExtraInfo> extraInfoMap, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = array.getJSONObject(i);
            VideoExtraInfo extraInfo = new VideoExtraInfo();
            extraInfo.type = jo.optInt("type");
            extraInfo.index = i;
            extraInfo.id = jo.optString("id");
            if(!jo.isNull("alg")){
                extraInfo.alg = jo.optString("alg");
            }
            if(!jo.isNull("logInfo")){
                extraInfo.logInfo = jo.optString("logInfo");
            }
            extraInfoMap.put(new Pair<Integer, String>(extraInfo.type, extraInfo.id), extraInfo);
        }
    }

}
