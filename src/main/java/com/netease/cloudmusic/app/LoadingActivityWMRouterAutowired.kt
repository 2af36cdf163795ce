/*
 * Fills LoadingActivity.externalRequest from its intent's EXTERNAL_URI_REQUEST extra, the key
 * RouteHelper uses when routing.
 */
package com.netease.cloudmusic.app

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

class `LoadingActivity$$WMRouter$$Autowired` : AutowiredInjector {
    private var routerService: SerializationService? = null
    override fun inject(target: Any) {
        routerService = Router.getService(SerializationService::class.java)
        // The cast throws if target is not a LoadingActivity, and routerService is fetched but not
        // used.
        val activityTarget = target as LoadingActivity
        activityTarget.externalRequest =
            activityTarget.intent.getStringExtra("EXTERNAL_URI_REQUEST")
    }
}
