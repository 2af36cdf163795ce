package com.netease.cloudmusic.app.activity

import d.m.a.a.a
import d.m.a.a.f.e
import d.m.a.a.f.f

class `TVSearchActivity$$WMRouter$$Autowired` : e {
    private var routeService: f? = null
    override fun inject(`object`: Any) {
        routeService = a.g(f::class.java)
        val obj = `object` as TVSearchActivity
        // Passing the current field as the default keeps it unchanged when FROM_KSONG is missing.
        obj.fromKsong = obj.intent.getBooleanExtra("FROM_KSONG", obj.fromKsong)
    }
}
