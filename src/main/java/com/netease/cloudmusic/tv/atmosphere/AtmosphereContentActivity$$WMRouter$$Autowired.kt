/*
 * Reads the launch intent's "fromtask" and "taskKey" extras into the activity's public fields
 * whenever the router calls inject.
 */
package com.netease.cloudmusic.tv.atmosphere

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

// Copies the intent extras into AtmosphereContentActivity; the router finds this class by its name.
class `AtmosphereContentActivity$$WMRouter$$Autowired` : AutowiredInjector{
    private var routerService: SerializationService? = null

    override fun inject(`object`: Any?) {
        this.routerService = Router.getService(SerializationService::class.java) as SerializationService?
        val target: AtmosphereContentActivity = `object` as AtmosphereContentActivity
        // A missing fromtask extra keeps the field's current value, but a missing taskKey extra
        // sets the field to null.
        target.fromTask = target.intent.getBooleanExtra("fromtask", target.fromTask)
        target.taskKey = target.intent.getStringExtra("taskKey")
    }
}
