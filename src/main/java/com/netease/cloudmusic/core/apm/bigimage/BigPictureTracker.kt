/*
 * Watches images for oversized ones and reports them to APM. startMonitor passes the configured
 * limits and switches to LargeImageDetect and installs a listener. Each non-null detection is
 * checked against the file and memory size limits and then sampled. A detection that passes is
 * turned by reportBigImage into a map that APMTrackerImpl.log records.
 */
package com.netease.cloudmusic.core.apm.bigimage

import com.netease.cloudmusic.core.apm.APMTrackerImpl
import com.netease.cloudmusic.core.apm.helper.ApmHelper
import com.netease.cloudmusic.core.apm.helper.ApmPageTracker
import com.netease.cloudmusic.core.apm.model.ApmConfig
import com.netease.cloudmusic.core.ilargeimagedetect.ImageDetectListener
import com.netease.cloudmusic.core.ilargeimagedetect.meta.ImageDetectInfo
import com.netease.cloudmusic.core.largeimagedetect.LargeImageDetect
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.HashMap

object BigPictureTracker {

    /**
     * The configured rate is a percentage turned into a fraction, so 50 becomes 0.5; it is read
     * once, when the object is first used.
     */
    private val reportRate = APMTrackerImpl.apmConfig.bigPictureReportRate * 0.01

    /**
     * The Moshi adapter is built only on the first report, so monitoring that never reports never
     * builds it.
     */
    private val jsonAdapterLazy = lazy {
        Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
            .adapter<ImageDetectInfo>(ImageDetectInfo::class.java)
    }

    private val jsonAdapter: JsonAdapter<ImageDetectInfo> by jsonAdapterLazy

    private fun exceedsLimits(info: ImageDetectInfo, config: ApmConfig): Boolean {
        // Either size over its limit is enough: a 500 KB file under a 1 MB limit that takes 8 MB
        // in memory against a 4 MB limit still counts.
        val exceedLimits = info.fileSize > config.bigPictureFileSizeLimit ||
                info.memorySize > config.bigPictureMemorySizeLimit
        if (!exceedLimits) {
            // 不超标，不上报
            return false
        }
        // Sampling takes the raw percentage from the current config, not the fraction held in
        // reportRate.
        return ApmHelper.shouldSample(APMTrackerImpl.apmConfig.bigPictureReportRate)
    }

    fun reportBigImage(info: ImageDetectInfo) {
        val map = HashMap<String, Any?>()
        map["page"] = ApmHelper.getPrefs().getString("apm_current_activity", "") ?: ""
        map["type"] = "BigImage"
        map["category"] = "Error"
        // The reported rate combines both samplings: 0.5 for images times a 0.2 user rate gives
        // 0.1.
        map["sampleRate"] = reportRate * APMTrackerImpl.mUserSampleRate
        map["foreground"] = ApmHelper.getPrefs().getBoolean("apm_current_foreground", true)
        map["pageOid"] = ApmPageTracker.currentOid
        map["stackTrace"] = info.toLogInfo()
        // Sends the full detection info as JSON beside the text from toLogInfo.
        map["bigImageInfo"] = jsonAdapter.toJson(info) ?: ""
        APMTrackerImpl.log("BigPictureTracker", map)
    }

    fun startMonitor() {
        // The config is read once here, and the listener keeps using this instance for its size
        // limits.
        val config = APMTrackerImpl.apmConfig
        LargeImageDetect.configure(
            config.monitorBigPictureEnable,
            config.bigPictureFileSizeLimit,
            config.bigPictureMemorySizeLimit,
            config.bigPictureLoadTraceEnable,
            config.bigPictureLoadViewInfoEnable,
            config.bigPictureViewHierarchySize,
            ImageDetectListener { info ->
                if (info == null) return@ImageDetectListener
                if (exceedsLimits(info, config)) {
                    reportBigImage(info)
                }
            }
        )
    }
}
