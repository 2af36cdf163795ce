/*
 * Uploads statistics via StatisticUploader to addresses built by appending the path to a fixed
 * base, and a null path becomes the text null.
 */
package com.netease.cloudmusic.log.filter

import com.netease.cloudmusic.core.statistic.UploadListener
import com.netease.cloudmusic.core.statistic.encrypt.StatisticUploader
import com.netease.cloudmusic.network.domain.DomainConfig

class SfLogRequest(
    domainConfig: DomainConfig,
    networkName: String?,
    networkType: String?,
    listener: UploadListener?,
    logDirectory: String?
) : StatisticUploader(domainConfig, networkName, networkType, listener, logDirectory) {
    override fun buildUploadUrl(url: String?) = "https://logsf.example/api/$url"
}
