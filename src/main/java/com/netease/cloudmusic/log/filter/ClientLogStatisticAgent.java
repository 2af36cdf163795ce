/*
 * MonitorStatisticAgent variant that changes only the upload URL, to a fixed HTTPS base with the
 * host argument appended; construction is otherwise identical.
 */
package com.netease.cloudmusic.log.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.core.statistic.UploadListener;
import com.netease.cloudmusic.network.domain.DomainConfig;

public class ClientLogStatisticAgent extends MonitorStatisticAgent {
    public ClientLogStatisticAgent(@NonNull DomainConfig config, @NonNull String appKey,
            @NonNull String host, @NonNull UploadListener listener, @Nullable String debugHost) {
        super(config, appKey, host, listener, debugHost);
    }

    @Override
    @NonNull
    protected String buildUploadUrl(@NonNull String host) {
        return "https://logs.example/api/" + host;
    }
}
