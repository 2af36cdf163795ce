/*
 * Appends anti-spam tokens to song request parameters through MusicAntiSpamManager and catches any
 * Throwable it raises. On failure, it reports the error together with a cached message to
 * developer statistics and then empties that cache entry. The live variant does nothing.
 */
package com.netease.cloudmusic.service.impl;

import com.netease.cloudmusic.service.api.AntiSpamService;
import com.netease.cloudmusic.utils.StatisticsUtils;
import com.netease.cloudmusic.utils.mobsecurity.MusicAntiSpamManager;
import com.netease.cloudmusic.utils.CacheManager2;

import java.util.Map;

public class AntiSpamServiceImpl implements AntiSpamService {

    /**
     * Reads the cached string under key and logs it with the error's message. It then resets the
     * entry to an empty string so the same saved message is not sent twice. If reading, logging or
     * resetting fails, a readFailed result is logged instead.
     */
    private void printAntiException(Throwable e, String key, String musicAntiError) {
        String log;
        try {
            log = (String) CacheManager2.getInstance().get(key);
            StatisticsUtils.logDevBi("AntiSpamService",
                    musicAntiError,
                    e.getMessage(),
                    "saveMsg",
                    log);
            CacheManager2.getInstance().put(key, "");
        } catch (Throwable e1) {
            e1.printStackTrace();
            StatisticsUtils.logDevBi("AntiSpamService",
                    musicAntiError,
                    e1.getMessage(),
                    "result","readFailed");
        }
    }

    /**
     * Left empty, so live parameters receive no token.
     */
    @Override
    public void appendLiveYdTokenWithUrl(String param, Map yidunParamMap) {

    }

    @Override
    public void appendMusicYdTokenWithUrl(String param, Map yidunParamMap) {
        try {
            MusicAntiSpamManager.getInstance().appendYdToken(param, yidunParamMap);
        } catch (Throwable e) {
            // The config key selects which cached message is attached to the report.
            printAntiException(e, "antiSpamDynamicUrlMusicConfig", "antiMusicSpamError");
            e.printStackTrace();
        }
    }
}
