package com.netease.cloudmusic.core.statistic.upload;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.common.ThreadUtils;
import com.netease.cloudmusic.core.statistic.LogPipeline;

import java.util.Map;

/**
 * The plainest log processor: the log keeps its own fields plus the caller's extra ones, and each
 * log is sent on its own through LogUploader, off the calling thread.
 */
public class SimpleUploader implements LogPipeline.LogProcessor {
    private final LogUploader mUploader = new LogUploader();

    @Override
    public String process(@NonNull String eventId, @NonNull JSONObject resultPack, @NonNull Map<String, Object> config) {
        resultPack.putAll(config);
        return resultPack.toJSONString();
    }

    @Override
    public void upload(@NonNull String eventId, @NonNull String lastContent) {
        JSONObject log = new JSONObject();
        log.put("action", eventId);
        log.put("json", lastContent);
        String body = log.toJSONString();
        ThreadUtils.execute(() -> mUploader.send(body));
    }
}
