/*
 * Requests the video feed and the channel list from the server and turns the JSON replies into app
 * objects. fetchFeeds sends the page number, a fixed page size of 20, the channel and the extra
 * info, then walks data.feeds and builds one VideoInfo per feed from its resource object.
 * fetchChannels asks for channels with osType TV and hands the reply to ChannelParser, which
 * decodes data.channels with Moshi.
 */
package com.netease.cloudmusic.app

import com.netease.cloudmusic.meta.VideoInfo
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.squareup.moshi.Types
import org.json.JSONObject

fun fetchFeeds(fetchParams: VideoFeedSource.FetchParams): List<VideoInfo> {
    return RequestFactory.createUrlRequest("socialsquare/v3/get")
        .addObjectParams("pagenum", fetchParams.page)
        .addObjectParams("pagesize", 20)
        .addObjectParams("channelId", fetchParams.channelId)
        .addObjectParams("feedStyle", 2)
        .addObjectParams("extInfo", fetchParams.extInfo)
        .parseResponse(object : JsonParser<List<VideoInfo>> {
            override fun parse(json: JSONObject): List<VideoInfo> {
                val videos = mutableListOf<VideoInfo>()
                if (!json.isNull("data")) {
                    val jo = json.getJSONObject("data")
                    if (!jo.isNull("feeds")) {
                        val feeds = jo.optJSONArray("feeds")
                        for (i in 0 until feeds.length()) {
                            val item = feeds.optJSONObject(i)
                            val resource = item.getJSONObject("resource").toString()
                            val info = VideoInfo.toCommonVideo(resource)
                            // The trace id is read from the top-level reply, not from the feed
                            // item, so every video on the page gets the same value.
                            if (!json.isNull("xHeaderTraceId")) {
                                info.xHeaderTraceId = json.getString("xHeaderTraceId")
                            }
                            info.id = item.optString("id")
                            info.alg = item.optString("alg")
                            // Turns the position within the page into a 1-based position across
                            // pages; the 20 must match pagesize. For example, page 2 with item
                            // position 3 gives 3 + 40 + 1 = 44.
                            info.position = item.optInt("position") + fetchParams.page * 20 + 1
                            videos.add(info)
                        }
                    }
                }
                return videos
            }
        }, true)
}

fun fetchChannels(): List<VideoChannel>? {
    return try {
        RequestFactory.createUrlRequest("socialsquare/channels/get/v2")
            .addObjectParams("osType", "TV")
            .execute4(ChannelParser)
    } catch (e: Throwable) {
        // Any throw during the request or the parsing ends up here, so callers cannot tell a
        // failed call from a reply without data or channels, because both give null.
        null
    }
}

private object ChannelParser : JsonParser<List<VideoChannel>> {
    override fun parse(json: JSONObject): List<VideoChannel>? {
        var channels: List<VideoChannel>? = null
        if (!json.isNull("data")) {
            val jo = json.getJSONObject("data")
            if (!jo.isNull("channels")) {
                // This local shadows the parser's json parameter; it holds the channels array as a
                // string for Moshi.
                val json = jo.getString("channels")
                val adapter = MoshiProvider.buildMoshi().adapter<List<VideoChannel>>(
                    Types.newParameterizedType(List::class.java, VideoChannel::class.java)
                )
                channels = adapter.fromJson(json)
            }
        }
        return channels
    }
}
