package com.netease.cloudmusic.router

import com.google.gson.Gson
import com.sankuai.waimai.router.annotation.RouterService
import com.sankuai.waimai.router.service.SerializationService
import java.lang.reflect.Type

/**
 * Object extras of a route (a video list, say) travel as JSON: the router writes them, and the
 * page's generated injector reads them back.
 */
@RouterService
class JsonSerializationService : SerializationService {
    private val gson = Gson()

    override fun <T> parseObject(input: String?, type: Type): T? =
        if (input == null) null else gson.fromJson<T>(input, type)

    override fun object2Json(instance: Any?): String = gson.toJson(instance)
}
