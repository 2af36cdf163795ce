/*
 * A BaseLogSender that uploads to the plain URL built from logName without any version parameter,
 * so the version argument is ignored.
 */
package com.netease.cloudmusic.core.statistic.sender;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.network.INetworkService;
import com.netease.cloudmusic.network.utils.UrlBuilder;

public class PlainLogSender extends BaseLogSender {

    public PlainLogSender(String logName, String logPrefix) {
        super(logName, logPrefix);
    }

    @Override
    public boolean upload(byte[] bytes, String version) {
        INetworkService networkService = ServiceFacade.get(INetworkService.class);
        String uploadUrl = UrlBuilder.buildUrl(this.logName);
        // Returns false when no INetworkService is registered; the URL is built first in either
        // case.
        return networkService != null && networkService.uploadStatisticLog(uploadUrl, bytes);
    }
}
