/*
 * Reads a scene cached on the activity behind a Context, when that activity implements
 * SceneHolder. The scene is returned as JSON only if it was stored less than 500 ms earlier, and
 * it is cleared on every read. The class also copies a scene query parameter from one URL to
 * another.
 */
package com.netease.cloudmusic.utils.scene;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.network.utils.UrlBuilder;
import com.netease.cloudmusic.utils.JsonUtils;
import com.netease.cloudmusic.utils.MiscMusicHelper;

/**
 * 缓存场景值
 */
public class SceneUtils {

    /**
     * 取出场景值并清空Holder中的缓存，防止Holder中的缓存场景值污染。
     */
    public static String consumeScene(@NonNull Context context) {
        String s = null;
        // Null when the context does not resolve to a SceneHolder activity or the activity holds
        // nothing; then nothing is cleared and null is returned.
        SceneWrapper sceneWrapper = findSceneWrapper(context);
        if (sceneWrapper != null) {
            if (isSceneFresh(sceneWrapper)) {
                s = JsonUtils.toJsonString(sceneWrapper.getScene());
            }
            // Cleared even when stale, so a stored scene is returned at most once.
            storeScene(context, null);
        }
        return s;
    }

    @Nullable
    private static SceneWrapper findSceneWrapper(@NonNull Context context) {
        Activity activity = MiscMusicHelper.getActivity(context);
        if (activity instanceof SceneHolder) {
            return ((SceneHolder) activity).getScene();
        }

        return null;
    }

    // 场景值只在写入后500毫秒内有效
    private static boolean isSceneFresh(@NonNull SceneWrapper sceneWrapper) {
        // Example: a timestamp of 1000 is fresh at 1499 (499 ms) but stale at 1500.
        return System.currentTimeMillis() - sceneWrapper.getTimestamp() < 500;
    }

    public static String appendSceneParam(String url, String sourceUrl) {
        // A null or empty sourceUrl, or a missing or empty scene parameter, returns url unchanged.
        if (!TextUtils.isEmpty(sourceUrl)) {
            Uri uri = Uri.parse(sourceUrl);
            String scene = uri.getQueryParameter("scene");
            if (!TextUtils.isEmpty(scene)) {
                url = UrlBuilder.appendQueryParam(url, "scene", scene);
            }
        }
        return url;
    }

    private static void storeScene(@NonNull Context context, @Nullable SceneWrapper sceneWrapper) {
        Activity activity = MiscMusicHelper.getActivity(context);
        if (activity instanceof SceneHolder) {
            ((SceneHolder) activity).setScene(sceneWrapper);
        }
    }
}
