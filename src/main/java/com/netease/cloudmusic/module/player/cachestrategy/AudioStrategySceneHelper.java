/*
 * Maps a track's play source to a cache-strategy scene name. It takes the log name that
 * PlayLogHelper derives from the track's PlayExtraInfo, keeps it when it is one of a fixed set of
 * names, and folds everything else into "list".
 */
package com.netease.cloudmusic.module.player.cachestrategy;

import android.text.TextUtils;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.module.player.PlayerLog;
import com.netease.cloudmusic.utils.PlayLogHelper;

public final class AudioStrategySceneHelper {

    public final static AudioStrategySceneHelper INSTANCE = new AudioStrategySceneHelper();

    private AudioStrategySceneHelper() {
    }

    public final String getSceneName(MusicInfo musicInfo){
        // A null track or a null source yields null, and nothing is logged.
        PlayExtraInfo info = musicInfo == null ? null : musicInfo.getMusicSource();
        if (info == null) {
            return null;
        }
        String realSource = PlayLogHelper.Companion.getLogName(info);
        // An empty log name gives "list" straight away, also without a log line.
        if (TextUtils.isEmpty(realSource)) {
            return "list";
        }
        int sceneId = info.getSourceType();
        switch (realSource) {
            case "history": {
                realSource = "history";
                break;
            }
            case "local": {
                realSource = "local";
                break;
            }
            case "list": {
                // A "list" source whose source type is 666 becomes "heartBeat"; any other type
                // stays "list".
                if (sceneId == 666) {
                    realSource = "heartBeat";
                } else {
                    realSource = "list";
                }
                break;
            }
            case "dailySongRecommend": {
                realSource = "dailySongRecommend";
                break;
            }
            case "search": {
                realSource = "search";
                break;
            }
            case "userfm": {
                realSource = "userfm";
                break;
            }
            case "toplist": {
                realSource = "toplist";
                break;
            }
            case "artist": {
                realSource = "artist";
                break;
            }
            // Names outside the known set, e.g. "album", fall back to "list".
            default:{
                realSource = "list";
            }
        }


        // Only the switch path logs the scene it chose.
        PlayerLog.impl.infoWithParams(
                "AudioStrategySceneHelper",
                "getRealScene realSource",
                PlayerLog.impl.buildParams("realSource", realSource));

        return realSource;
    }
}
