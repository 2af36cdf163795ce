package com.netease.cloudmusic.tv.atmosphere

import d.m.a.a.WMRouter
import d.m.a.a.f.AutowiredInjector
import d.m.a.a.f.RouteService

// Copies the intent extras into AtmosphereContentActivity; the router finds this class by its name.
class `AtmosphereContentActivity$$WMRouter$$Autowired` : AutowiredInjector{
    private var routerService: RouteService? = null

    override fun inject(`object`: Any?) {
        this.routerService = WMRouter.getService(RouteService::class.java) as RouteService?
        val target: AtmosphereContentActivity = `object` as AtmosphereContentActivity
        // Falls back to the current field value (false) when the extra is absent.
        target.fromTask = target.intent.getBooleanExtra("fromtask", target.fromTask)
        // No default is given, so a missing extra replaces the initial "" with null.
        target.taskKey = target.intent.getStringExtra("taskKey")
    }
}
