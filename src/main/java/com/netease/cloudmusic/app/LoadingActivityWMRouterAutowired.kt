package com.netease.cloudmusic.app

import d.m.a.a.a_2
import d.m.a.a.f.e_2
import d.m.a.a.f.f_2

class `LoadingActivity$$WMRouter$$Autowired` : e_2 {
    private var routerService: f_2? = null
    override fun inject(target: Any) {
        routerService = a_2.g(f_2::class.java)
        val activityTarget = target as LoadingActivity
        // Null when the intent lacks "EXTERNAL_URI_REQUEST", which leaves the "URL" fallback to
        // handleExternalRequest.
        activityTarget.externalRequest =
            activityTarget.intent.getStringExtra("EXTERNAL_URI_REQUEST")
    }
}
