/*
 * Keeps the ad impression config as a JSON string under the "adImpressConfig" key of the
 * "settings" preferences. It parses that string into a ScrollConfig map keyed by ad type. It also
 * holds a recursive helper that calls onThemeReset on the ThemeResetListener views of a view tree.
 */
package com.netease.cloudmusic.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cloudmusic.theme.ThemeResetListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdImpressUtils {
    /**
     * Expects a JSON array of objects, each with int fields adType, maxCoverRatio and
     * minExposureTime. An empty or missing string yields an empty map. A later entry with the same
     * adType replaces an earlier one. A malformed entry stops the loop, but entries already put
     * stay in the returned map.
     */
    public static Map<Integer, ScrollConfig> parseAdImpressConfigs() {
        Map<Integer, ScrollConfig> configs = new HashMap<>();
        String json = getAdImpressConfigJson();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    int adType = jsonObject.getInt("adType");
                    int maxCoverRatio = jsonObject.getInt("maxCoverRatio");
                    int minExposureTime = jsonObject.getInt("minExposureTime");
                    // maxCoverRatio is stored as a percentage and scaled to a fraction here, so 30
                    // becomes 0.3f.
                    ScrollConfig config = new ScrollConfig(adType, maxCoverRatio / 100f, minExposureTime);
                    configs.put(adType, config);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return configs;
    }

    public static String getAdImpressConfigJson() {
        return PreferenceHelper.getNamedPreferences("settings").getString("adImpressConfig", "");
    }

    /**
     * Only children and deeper descendants are notified when the root is a ViewGroup, so a root
     * group that implements ThemeResetListener is not itself called. A group child is notified
     * first, and then its own children are walked.
     */
    public static void resetThemeViews(View view) {
        // Recursively notify every view in the tree that implements ThemeResetListener
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            View child;
            for (int i = 0; i < group.getChildCount(); i++) {
                child = group.getChildAt(i);
                if (child instanceof ThemeResetListener) {
                    ThemeResetListener resetListener = (ThemeResetListener) child;
                    resetListener.onThemeReset();
                }
                if (child instanceof ViewGroup) {
                    resetThemeViews(group.getChildAt(i));
                }
            }
        } else if (view instanceof ThemeResetListener) {
            ThemeResetListener resetListener = (ThemeResetListener) view;
            resetListener.onThemeReset();
        }
    }

    public static void saveAdImpressConfigJson(String json) {
        PreferenceHelper.getNamedPreferences("settings").edit().putString("adImpressConfig", json).apply();
    }
}
