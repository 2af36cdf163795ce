/*
 * Copies three launch-intent extras into the public fields of a VideoSquareActivity.
 */
package com.netease.cloudmusic.app

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

/**
 * Fills the fields of [VideoSquareActivity] from the extras of its launching intent.
 */
class `VideoSquareActivity$$WMRouter$$Autowired` : AutowiredInjector {
    private var routerService: SerializationService? = null

    /**
     * The field's current value is the default for needSelectTab and channelId, so absent extras
     * leave true and -1; extInfo has no default and becomes null.
     */
    override fun inject(target: Any) {
        routerService = Router.getService(SerializationService::class.java)
        target as VideoSquareActivity
        target.extInfo = target.intent.getStringExtra("extInfo")
        target.needSelectTab = target.intent.getBooleanExtra("needSelectTab", target.needSelectTab)
        target.channelId = target.intent.getIntExtra("channelId", target.channelId)
    }
}
