package com.netease.cloudmusic.tv.activity

import android.util.Log
import com.netease.cloudmusic.VideoBean
import com.sankuai.waimai.router.utils.g_2
import d.m.a.a.a_2
import d.m.a.a.f.e_2
import d.m.a.a.f.f_2

class `TvVideoActivity$$WMRouter$$Autowired` : e_2 {

    private var serializationService: f_2? = null

    override fun inject(target: Any) {
        // Looked up on every inject; when it is null, videoItems stays unset and only an error is
        // logged.
        serializationService = a_2.g(f_2::class.java)
        val substitute = target as TvVideoActivity

        substitute.videoId = substitute.intent.getStringExtra("VIDEO_ID")

        if (serializationService != null) {
            substitute.videoItems = serializationService!!.parseObject(substitute.intent.getStringExtra("VIDEO_LIST"), object : g_2<List<VideoBean>>() {}.a())
        } else {
            Log.e("WMRouter::", "You want automatic inject the field 'videoList' in class 'TvVideoActivity' , then you should implement 'SerializationService' to support object auto inject!")
        }

        // A missing extra keeps the field's current value instead of resetting it; the same holds
        // for shouldAutoPlay.
        substitute.mediaType = substitute.intent.getIntExtra("VIDEO_TYPE", substitute.mediaType)
        substitute.sourceFrom = substitute.intent.getStringExtra("VIDEO_CHANNEL_ID")
        substitute.shouldAutoPlay = substitute.intent.getBooleanExtra("NEED_RECOMMEND", substitute.shouldAutoPlay)

    }
}
