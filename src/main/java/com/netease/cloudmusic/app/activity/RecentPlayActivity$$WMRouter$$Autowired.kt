package com.netease.cloudmusic.app.activity

import d.m.a.a.a_2
import d.m.a.a.f.e_2
import d.m.a.a.f.f_2

/**
 * 从Intent中注入页面参数
 */
class `RecentPlayActivity$$WMRouter$$Autowired` : e_2 {

    private var routeService: f_2? = null

    /**
     * If TAB or FROM_KSONG is missing, the field keeps its current value.
     */
    override fun inject(target: Any) {
        routeService = a_2.g(f_2::class.java)
        // Throws ClassCastException for any other target type.
        val host = target as RecentPlayActivity

        host.tabIndex = host.intent.getIntExtra("TAB", host.tabIndex)
        // No default, so a missing extra sets null.
        host.sourceType = host.intent.getStringExtra("SOURCE_TYPE")
        host.fromKsong = host.intent.getBooleanExtra("FROM_KSONG", host.fromKsong)
    }
}
