/*
 * Fills a TvH5Activity's title, picUrl and targetUrl fields from the intent extras TITLE, PIC_URL
 * and TARGET_URL. A missing extra sets its field to null, replacing the empty default.
 */
package com.netease.cloudmusic.tv.h5

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

class `TvH5Activity$$WMRouter$$Autowired` : AutowiredInjector {
    private var routerService: SerializationService? = null

    override fun inject(o: Any?) {
        routerService = Router.getService(SerializationService::class.java) as SerializationService
        // The cast throws ClassCastException for any object that is not a TvH5Activity.
        val activity = o as TvH5Activity
        activity.title = activity.intent.getStringExtra("TITLE")
        activity.picUrl = activity.intent.getStringExtra("PIC_URL")
        activity.targetUrl = activity.intent.getStringExtra("TARGET_URL")
    }
}
