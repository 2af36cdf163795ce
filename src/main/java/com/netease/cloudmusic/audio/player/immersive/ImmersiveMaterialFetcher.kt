/*
 * Fetches immersive materials for a list of program ids and maps them by id. fetchMaterials sends
 * the ids through RequestFactory, MaterialParser reads the response's data object, and runSafely
 * turns network and JSON failures into null.
 */
package com.netease.cloudmusic.audio.player.immersive

import com.alibaba.fastjson.JSON
import com.netease.cloudmusic.audio.player.podcast.immersive.ImmersiveRes
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.network.exception.NetworkException2
import com.netease.cloudmusic.utils.JsonUtils
import org.json.JSONObject

/**
 * Prints the trace and returns null only for NetworkException2 and the two JSONException types;
 * any other exception reaches the caller.
 */
fun <T> runSafely(task: () -> T): T? {
    return try {
        task()
    } catch (e: NetworkException2) {
        e.printStackTrace()
        null
    } catch (e: com.alibaba.fastjson.JSONException) {
        e.printStackTrace()
        null
    } catch (e: org.json.JSONException) {
        e.printStackTrace()
        null
    }
}

fun fetchMaterials(ids: List<Long>): Map<Long, ImmersiveRes>? = runSafely {
    RequestFactory.createUrlRequest("dj/program/materials")
        .addObjectParams("programIds", JsonUtils.genericListToJsonArrayString(ids))
        .execute4(MaterialParser)
}

private object MaterialParser : JsonParser<Map<Long, ImmersiveRes>> {
    override fun parse(json: JSONObject): Map<Long, ImmersiveRes> {
        return HashMap<Long, ImmersiveRes>().apply {
            json.optJSONObject("data")?.keys()?.forEach {
                // Each data key is parsed as a Long and its value is read by fastjson into
                // ImmersiveRes; with no data object the map stays empty.
                this@apply[it.toString().toLong()] =
                    JSON.parseObject(json.getJSONObject("data").getJSONObject(it).toString(), ImmersiveRes::class.java)
            }
        }
    }
}
