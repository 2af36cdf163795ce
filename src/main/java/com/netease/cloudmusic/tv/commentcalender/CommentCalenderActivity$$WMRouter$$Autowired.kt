/*
 * Injects route parameters into a CommentCalenderActivity: it looks up the SerializationService
 * and copies the intent's EXTERNAL_URI_REQUEST string extra into externalRequest.
 */
package com.netease.cloudmusic.tv.commentcalender

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

class `CommentCalenderActivity$$WMRouter$$Autowired` : AutowiredInjector {
    private var routeService: SerializationService? = null
    /**
     * Any object other than a CommentCalenderActivity makes the cast fail.
     */
    override fun inject(o: Any) {
        routeService = Router.getService(
            SerializationService::class.java
        )
        (o as CommentCalenderActivity).externalRequest =
            o.intent.getStringExtra("EXTERNAL_URI_REQUEST")
    }
}
