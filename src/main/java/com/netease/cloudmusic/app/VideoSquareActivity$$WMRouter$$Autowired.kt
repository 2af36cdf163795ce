package com.netease.cloudmusic.app

import d.m.a.a.a_2
import d.m.a.a.f.e_2
import d.m.a.a.f.f_2

/**
 * Fills the fields of [VideoSquareActivity] from the extras of its launching intent.
 */
class `VideoSquareActivity$$WMRouter$$Autowired` : e_2 {
    private var routerService: f_2? = null

    override fun inject(target: Any) {
        routerService = a_2.g(f_2::class.java)
        target as VideoSquareActivity
        // A missing extra yields null here, replacing the "" default.
        target.extInfo = target.intent.getStringExtra("extInfo")
        // The current field values act as defaults, so absent extras leave them unchanged.
        target.needSelectTab = target.intent.getBooleanExtra("needSelectTab", target.needSelectTab)
        target.channelId = target.intent.getIntExtra("channelId", target.channelId)
    }
}
