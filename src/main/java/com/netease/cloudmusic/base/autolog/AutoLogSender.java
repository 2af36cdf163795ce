/*
 * Builds page identifiers and sends view events as JSON to AutoLogCenter under the key "am_view".
 */
package com.netease.cloudmusic.base.autolog;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.cloudmusic.impress.cell.ImpressKeys;

public class AutoLogSender implements ImpressKeys {

    /**
     * Writes the page name and then one "0" segment for each reserved key after the first, joined
     * by dots; with three reserved keys and page "home" the result is "home.0.0". The trailing dot
     * is then dropped, and since a dot was always appended the length check always passes.
     */
    public static String buildMspm(String pageName) {
        StringBuilder sb = new StringBuilder();
        sb.append(pageName).append(".");
        for (int i = 0; i < reservedKeys.size() - 1; i++) {
            sb.append("0").append(".");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * @param pageName 当前页面
     * @param eventType start 或 end
     * @param viewTime view-end的时间
     * @param refer 来源链路
     * @param uuid 本次页面会话标识
     */
    public static void logEvent(String pageName, String eventType, long viewTime, String refer, String uuid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("_referer", refer);
            jsonObject.put("_uuid", uuid);
            jsonObject.put("_type", eventType);
            jsonObject.put("_page", pageName);
            // Only end events carry a duration in "_time".
            if ("end".equals(eventType)) {
                jsonObject.put("_time", viewTime);
            }
            jsonObject.put("_mspm2", buildMspm(pageName));
            AutoLogCenter.getInstance().report("am_view", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
