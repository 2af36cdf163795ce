/*
 * The two string extras become null when absent, while TRAIL_MODE keeps the field's existing value
 * as its default.
 */
package com.netease.cloudmusic.app

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

// Fills DailyRecommendActivity's router fields from its intent extras
class `DailyRecommendActivity$$WMRouter$$Autowired` : AutowiredInjector {
    private var autowiredService:SerializationService?=null

    override fun inject(target: Any?) {
        autowiredService=Router.getService(SerializationService::class.java)
        // A target of any other type throws ClassCastException here.
        target as DailyRecommendActivity
        target.imgUrl=target.intent.getStringExtra("IMG_URL")
        target.cornerIcon=target.intent.getStringExtra("CORNER_ICON")
        target.trailMode=target.intent.getIntExtra("TRAIL_MODE",target.trailMode)
    }
}
