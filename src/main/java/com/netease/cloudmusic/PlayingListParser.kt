/*
 * Maps the playing-list response into a VideoListBean by building a VideoBean by hand for each
 * entry of data.tvmvPlayingListBaseInfoVOList. Each bean gets the entry's id, cover, duration,
 * title and author in the same nested data.resource.content.video layout the other parsers
 * produce. The entry's resourceType string decides data.type, and entries that are neither mv nor
 * mlog are dropped. The list is reported as having no further pages.
 */
package com.netease.cloudmusic

import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.tv.mlog.ResourceTypeEnum
import org.json.JSONException
import org.json.JSONObject

/**
 * 播放列表解析器
 */
object PlayingListParser : JsonParser<VideoListBean> {
    @Throws(JSONException::class)
    override fun parse(jsonObject: JSONObject): VideoListBean {
        val dataObject = jsonObject.getJSONObject("data")
        val jsonArray = dataObject.getJSONArray("tvmvPlayingListBaseInfoVOList")
        val videoListBean = VideoListBean()
        val videoBeans = mutableListOf<VideoBean>()
        for (i in 0 until jsonArray.length()) {
            val itemObject = jsonArray.getJSONObject(i)
            // resourceId becomes the resource id. Missing fields fall back to empty strings and a
            // duration of 0.
            val userId = itemObject.optString("resourceId", "")
            val duration = itemObject.optLong("duration", 0)
            val coverImgUrl = itemObject.optString("coverImage", "")
            val title = itemObject.optString("title", "")
            // An author read as the literal string "null" is treated as no author.
            val nickName = itemObject.optString("author", "").let { if (it == "null") "" else it }
            val type = itemObject.optString("resourceType", "")
            
            val videoBean = VideoBean()
            // The video object is kept aside and attached only after the missing parent levels
            // have been created.
            val video = videoBean.data?.resource?.content?.video ?: VideoBean.Data.Resource.Content.Video()
            video.coverUrl = coverImgUrl
            video.duration = duration.toInt()
            
            if (videoBean.data == null) {
                videoBean.data = VideoBean.Data()
            }
            if (videoBean.data?.resource == null) {
                videoBean.data?.resource = VideoBean.Data.Resource()
            }
            videoBean.data?.resource?.id = userId
            
            // Title and nickname are only set when their holder objects are newly created here, so
            // an existing content or profile keeps its values.
            if (videoBean.data?.resource?.content == null) {
                videoBean.data?.resource?.content = VideoBean.Data.Resource.Content().apply {
                    this.title = title
                }
            }
            
            if (videoBean.data?.resource?.profile == null) {
                videoBean.data?.resource?.profile = VideoBean.Data.Resource.Profile().apply {
                    this.nickname = nickName
                }
            }
            
            videoBean.data?.resource?.content?.video = video
            
            val urlInfo = videoBean.data?.resource?.content?.video?.urlInfo
            urlInfo?.type = type
            
            // For example, resourceType "mlog" maps to the MLOG value, while "" or any other
            // string maps to -1 and the entry is skipped below.
            videoBean.data?.type = when {
                "mv" == type -> ResourceTypeEnum.MV.value.toInt()
                "mlog" == type -> ResourceTypeEnum.MLOG.value.toInt()
                else -> -1
            }
            
            if (videoBean.data?.type != -1) {
                videoBeans.add(videoBean)
            }
        }
        videoListBean.videoBeans = videoBeans
        // Set to "false" unconditionally, so callers see this list as complete.
        videoListBean.more = "false"
        return videoListBean
    }
}
