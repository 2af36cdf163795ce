/*
 * Maps the recommendation feed into a VideoListBean, keeping only the MLOG and MV entries of
 * data.feeds and passing the server's more flag through.
 */
package com.netease.cloudmusic

import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.tv.mlog.ResourceTypeEnum
import com.netease.cloudmusic.tv.ui.AssetUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 推荐列表解析器
 */
object RecommendListParser : JsonParser<VideoListBean> {
    @Throws(JSONException::class)
    override fun parse(jsonObject: JSONObject): VideoListBean {
        val videoListBean = VideoListBean()
        val videoBeans = mutableListOf<VideoBean>()
        val dataObject = jsonObject.getJSONObject("data")
        val jsonArray = dataObject.getJSONArray("feeds")
        
        for (i in 0 until jsonArray.length()) {
            // Each feed item is wrapped as {"data": item} so it has the same top-level shape that
            // AssetUtils.parseJson maps for a single detail response. Items it cannot map are
            // skipped.
            val item = JSONObject()
            item.put("data", jsonArray.getJSONObject(i))
            val bean = AssetUtils.parseJson(item.toString(), VideoBean::class.java)
            if (bean != null) {
                when (bean.data?.type) {
                    ResourceTypeEnum.MLOG.value.toInt() -> {
                        bean.data?.resource?.content?.video?.urlInfo?.type = "mlog"
                        videoBeans.add(bean)
                    }
                    ResourceTypeEnum.MV.value.toInt() -> {
                        // For MV items the video fields are rebuilt from the raw resource.data
                        // when it is present. A fresh UrlInfo carrying only the type "mv" then
                        // replaces any mapped one, with no URL filled in.
                        val resource = jsonArray.getJSONObject(i).getJSONObject("resource")
                        if (!resource.isNull("data")) {
                            VideoApi.applyVideoInfo(VideoApi, resource, bean)
                        }
                        val urlInfo = VideoBean.Data.Resource.Content.Video.UrlInfo()
                        bean.data?.resource?.content?.video?.urlInfo = urlInfo
                        urlInfo.type = "mv"
                        videoBeans.add(bean)
                    }
                }
            }
        }
        videoListBean.videoBeans = videoBeans
        // getString throws JSONException when more is missing, so the whole parse fails rather
        // than defaulting.
        videoListBean.more = dataObject.getString("more")
        return videoListBean
    }
}
