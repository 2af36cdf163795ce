/*
 * Copies the CONTENT_ID string extra from the launching intent into a TVImmersiveActivity's
 * contentId when inject is called, and caches the router's SerializationService in a field.
 */
package com.netease.cloudmusic.app

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

class `TVImmersiveActivity$$WMRouter$$Autowired` : AutowiredInjector {

    private var routerService: SerializationService? = null

    override fun inject(obj: Any?) {
        routerService = Router.getService(SerializationService::class.java) as SerializationService?
        val activity = obj as TVImmersiveActivity
        activity.contentId = activity.intent.getStringExtra("CONTENT_ID")
    }

}
