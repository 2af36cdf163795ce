/*
 * Turns a detail response into a VideoBean, branching on data.type. MV entries with no video block
 * get a play URL fetched over the network, and their video fields are rebuilt from resource.data.
 * Every MV entry then gets its related song filled in. MLOG entries only have their URL type
 * tagged, and any other type, or a body that fails to map, yields an empty VideoBean.
 */
package com.netease.cloudmusic

import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.tv.mlog.ResourceTypeEnum
import com.netease.cloudmusic.tv.ui.AssetUtils
import org.json.JSONObject

/**
 * MV 详情解析器
 */
class MvDetailParser(
    private val id: String?,
    private val resolution: Int?
) : JsonParser<VideoBean> {
    
    /**
     * For MV entries with no video block, this makes a further blocking request through
     * VideoApi.fetchMvUrl, using the id and resolution given to the constructor.
     */
    override fun parse(jsonObject: JSONObject): VideoBean {
        var bean = AssetUtils.parseJson(jsonObject.toString(), VideoBean::class.java)
        if (bean == null) return VideoBean()
        val type = bean.data?.type
        
        when (type) {
            ResourceTypeEnum.MV.value.toInt() -> {
                val video = bean.data?.resource?.content?.video
                if (video == null) {
                    val urlInfo = VideoBean.Data.Resource.Content.Video.UrlInfo()
                    id?.toLong()?.let {
                        // Resolution falls back to 1080 when none was given. If the fetch fails,
                        // mvUrl is null and urlInfo keeps only its type and a resolution of 0.
                        val mvUrl = VideoApi.fetchMvUrl(it, resolution ?: 1080, true)
                        urlInfo.id = mvUrl?.id?.toString()
                        urlInfo.size = mvUrl?.size
                        urlInfo.resolution = mvUrl?.br ?: 0
                        urlInfo.url = mvUrl?.playUrl
                        urlInfo.type = "mv"
                    }
                    
                    try {
                        val dataItem = jsonObject.getJSONObject("data")
                        val resource = dataItem.getJSONObject("resource")
                        if (!resource.isNull("data")) {
                            VideoApi.applyVideoInfo(VideoApi, resource, bean)
                            // The URL info is attached only after applyVideoInfo, because that
                            // call installs a new video object when none existed, which would drop
                            // an earlier assignment.
                            bean.data?.resource?.content?.video?.urlInfo = urlInfo
                        } else {
                            // Without resource.data there is nothing to rebuild or take a related
                            // song from, so the bean is returned as mapped.
                            return bean
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                
                try {
                    val dataItem = jsonObject.getJSONObject("data")
                    val resource = dataItem.getJSONObject("resource")
                    val data = resource.getJSONObject("data")
                    VideoApi.fillRelateSong(data, bean)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            ResourceTypeEnum.MLOG.value.toInt() -> {
                bean.data?.resource?.content?.video?.urlInfo?.type = "mlog"
            }
            else -> {
                bean = VideoBean()
            }
        }
        
        return bean
    }
}
