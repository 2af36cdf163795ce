/*
 * Copies the "tabCode" string extra from the activity's current intent into its tabCode field. If
 * the extra is missing, the field becomes null.
 */
package com.netease.cloudmusic.app

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

class `PlayListSquareActivity$$WMRouter$$Autowired` : AutowiredInjector {
    private var routerService: SerializationService? = null

    override fun inject(`object`: Any) {
        routerService = Router.getService(SerializationService::class.java)
        // Any object that is not a PlayListSquareActivity makes this cast throw
        // ClassCastException.
        val target = `object` as PlayListSquareActivity
         target.tabCode = target.intent.getStringExtra("tabCode")
    }
}
