/*
 * Router injector that fills the fields of TvVideoActivity from the extras of its launch intent.
 */
package com.netease.cloudmusic.tv.activity

import android.util.Log
import com.netease.cloudmusic.VideoBean
import com.google.gson.reflect.TypeToken
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

class `TvVideoActivity$$WMRouter$$Autowired` : AutowiredInjector {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        // Looked up on every inject. If it is absent, videoItems is left unchanged and an error is
        // logged.
        serializationService = Router.getService(SerializationService::class.java)
        val substitute = target as TvVideoActivity

        substitute.videoId = substitute.intent.getStringExtra("VIDEO_ID")

        if (serializationService != null) {
            // The VIDEO_LIST string is parsed into a List of VideoBean; the anonymous TypeToken
            // keeps the generic element type.
            substitute.videoItems = serializationService!!.parseObject(substitute.intent.getStringExtra("VIDEO_LIST"), object : TypeToken<List<VideoBean>>() {}.type)
        } else {
            Log.e("WMRouter::", "You want automatic inject the field 'videoList' in class 'TvVideoActivity' , then you should implement 'SerializationService' to support object auto inject!")
        }

        // When the extra is missing, int and boolean fields keep their current value, while string
        // fields such as sourceFrom become null.
        substitute.mediaType = substitute.intent.getIntExtra("VIDEO_TYPE", substitute.mediaType)
        substitute.sourceFrom = substitute.intent.getStringExtra("VIDEO_CHANNEL_ID")
        substitute.shouldAutoPlay = substitute.intent.getBooleanExtra("NEED_RECOMMEND", substitute.shouldAutoPlay)

    }
}
