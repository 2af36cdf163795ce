/*
 * A BaseLogSender whose upload override repeats the parent's steps. It returns false when no
 * INetworkService is registered. Otherwise it sends the bytes to the logName URL, with the
 * URL-encoded version as the oc parameter.
 */
package com.netease.cloudmusic.core.statistic.sender;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.network.INetworkService;
import com.netease.cloudmusic.network.utils.UrlBuilder;

import java.net.URLEncoder;

public class EncodedLogSender extends BaseLogSender {

    public EncodedLogSender(String logName, String logPrefix) {
        super(logName, logPrefix);
    }

    @Override
    public boolean upload(byte[] data, String version) {
        INetworkService networkService = ServiceFacade.get(INetworkService.class);
        if (networkService == null) {
            return false;
        }
        String uploadUrl = UrlBuilder.buildUrlWithParam(logName, "oc", URLEncoder.encode(version));
        return networkService.uploadStatisticLog(uploadUrl, data);
    }
}
