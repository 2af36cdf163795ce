/*
 * Appends the elements of a JSON array string to existing text, each one preceded by a comma. For
 * example, origin "a" with ["b","c"] gives "a,b,c", and a null origin with ["x"] gives ",x".
 */
package com.netease.cloudmusic.reportcore;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonCommaJoiner {
    public static String appendJsonArray(String origin, String elementArray) {
        try {
            final JSONArray newArray = new JSONArray(elementArray);
            String originContent = origin != null ? origin : "";
            final StringBuilder builder = new StringBuilder(originContent);

            for (int i = 0; i < newArray.length(); i++) {
                builder.append(",");
                builder.append(newArray.getString(i));
            }
            // Reached only when origin is null or empty and the array is empty. Like a parse
            // error, that case yields a lone comma.
            if (builder.length() == 0) {
                return ",";
            }
            return builder.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return ",";
        }
    }
}
