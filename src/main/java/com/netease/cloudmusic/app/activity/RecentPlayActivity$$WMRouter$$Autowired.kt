/*
 * Copies the "TAB", "SOURCE_TYPE" and "FROM_KSONG" intent extras into the matching fields of a
 * RecentPlayActivity when it injects itself through KRouter.
 */
package com.netease.cloudmusic.app.activity

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

/**
 * 从Intent中注入页面参数
 */
class `RecentPlayActivity$$WMRouter$$Autowired` : AutowiredInjector {

    private var routeService: SerializationService? = null

    override fun inject(target: Any) {
        routeService = Router.getService(SerializationService::class.java)
        val host = target as RecentPlayActivity

        // A missing int or boolean extra falls back to the field's current value, so the default
        // stays unchanged. A missing "SOURCE_TYPE" overwrites the empty-string default with null.
        host.tabIndex = host.intent.getIntExtra("TAB", host.tabIndex)
        host.sourceType = host.intent.getStringExtra("SOURCE_TYPE")
        host.fromKsong = host.intent.getBooleanExtra("FROM_KSONG", host.fromKsong)
    }
}
