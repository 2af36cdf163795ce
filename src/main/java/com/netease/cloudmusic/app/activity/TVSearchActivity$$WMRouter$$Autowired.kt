/*
 * Reads the launching intent's "FROM_KSONG" boolean extra into TVSearchActivity.fromKsong and
 * keeps the field's current value when the extra is absent.
 */
package com.netease.cloudmusic.app.activity

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

class `TVSearchActivity$$WMRouter$$Autowired` : AutowiredInjector {
    private var routeService: SerializationService? = null
    override fun inject(`object`: Any) {
        routeService = Router.getService(SerializationService::class.java)
        // The cast throws if inject receives anything other than a TVSearchActivity.
        val obj = `object` as TVSearchActivity
        obj.fromKsong = obj.intent.getBooleanExtra("FROM_KSONG", obj.fromKsong)
    }
}
