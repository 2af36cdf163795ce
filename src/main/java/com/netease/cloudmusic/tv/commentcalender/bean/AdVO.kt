/*
 * Holds one ad creative's material, links, monitor URL lists and tracking ids, and converts it in
 * two ways: into an ActivityVO for display and into AdMonitorData for reporting. Creative type 1
 * is handled as a picture and type 2 as a video. Tracking ids chain together: createImpressId
 * builds on requestId and createClickId builds on impressId, so impressId should be stored before
 * a click id is created.
 */
package com.netease.cloudmusic.tv.commentcalender.bean

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.module.ad.meta.AdExtMonitor
import com.netease.cloudmusic.module.ad.meta.AdMonitorData
import java.io.Serializable
import java.util.Random

data class AdVO(
    val creativeType: Int = 0,
    val adMaterial: AdMaterial? = null,
    val urlV2: String = "",
    val showTime: Double = 0.0,
    val id: Long = 0,
    val extMonitor: List<AdExtMonitor>? = null,
    val monitorImpressList: List<String>? = null,
    val monitorClickList: List<String>? = null,
    val monitorBlackList: List<String>? = null,
    val adSource: String = "",
    val adLocation: String = "",
    val onlineTime: Long = 0,
    val offlineTime: Long = 0,
    val extMonitorInfo: AdExternalMonitorInfo? = null,
    val pid:String = "",
    val requestId:String = "",
    var clickId:String = "",
    var impressId:String = "",
    var extJsonInfo:ExtJson? = null,
) : Serializable, INoProguard,SplashScreenResBase {
    companion object {
        private const val serialVersionUID: Long = -90062464
        fun toActivityVO(ad: AdVO): ActivityVO {
            // Type 1 takes the first picture URL and type 2 the first video's cover; any other
            // type, or a missing list or entry, gives "".
            val img = when(ad.creativeType) {
                1 -> ad.adMaterial?.picList?.getOrNull(0)?.picUrl ?: ""
                2 -> ad.adMaterial?.videoList?.getOrNull(0)?.coverUrl ?: ""
                else -> ""
            }
            val url = ad.urlV2
            val hasVideo : String = when(ad.creativeType) {
                1 -> "image"
                2 -> "video"
                else -> ""
            }
            // Image creatives use the picture URL as the resource URL
            var videoUrl = ""
            // For type 2 the resource URL is the first video's playable URL; other types leave it
            // "".
            when(ad.creativeType){
                1 -> videoUrl = ad.adMaterial?.picList?.getOrNull(0)?.picUrl ?: ""
                2 -> videoUrl = ad.adMaterial?.videoList?.getOrNull(0)?.urlInfo?.url ?: ""
            }
            // toInt drops the fraction, so 5.9 seconds becomes 5.
            val time = ad.showTime.toInt()
            return ActivityVO(img, url, hasVideo, videoUrl, time)
        }

        fun toMonitorData(ad: AdVO,containsClickId:Boolean): AdMonitorData {
            val data = AdMonitorData()
            data.id = ad.id
            // ArrayList makes a new list, so later changes to the monitor data do not touch this
            // ad's list.
            data.monitors = ad.extMonitor?.let { ArrayList(ad.extMonitor) }
            data.adSource = ad.adSource
            ad.img?.let { data.imgs = arrayListOf(it) }
            data.location = ad.adLocation
            data.offlineTime = ad.offlineTime
            data.onlineTime = ad.onlineTime
            // toLong also drops the fraction here.
            data.showTime = ad.showTime.toLong()
            data.type = 1
            data.url = ad.urlV2
            data.extMonitorInfo = ad.extMonitorInfo?.convertToMap()
            data.pid = ad.pid
            data.dspid = ad.dspId
            data.pid = ad.pid
            data.impressid = ad.impressId
            data.requestid = ad.requestId
            // Click id is copied only when the caller asks; otherwise AdMonitorData keeps its own
            // default.
            if(containsClickId){
                data.clickid = ad.clickId
            }
            ad.video?.let { data.videos = arrayListOf(it) }
            return data
        }
    }

    fun createClickId() : String{
        // Random().nextInt(100) gives 0 to 99, so impressId "abc" at second 1000 with roll 42
        // yields "abc_1000_42".
        return impressId + "_" + System.currentTimeMillis() / 1000 + "_" + Random().nextInt(100)
    }

    fun createImpressId() : String{
        return requestId + "_" + System.currentTimeMillis() / 1000 + "_" + Random().nextInt(100)
    }

    /**
     * Null when extMonitorInfo is absent.
     */
    val dspId :String?
        get() = extMonitorInfo?.dspId

    val img: String?
        get() = adMaterial?.picList?.getOrNull(0)?.picUrl

    val video: String?
        get() = adMaterial?.videoList?.getOrNull(0)?.urlInfo?.url

}
