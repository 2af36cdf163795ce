package com.netease.cloudmusic.app

import d.m.a.a.a_2
import d.m.a.a.f.e_2
import d.m.a.a.f.f_2

class `PlayListSquareActivity$$WMRouter$$Autowired` : e_2 {
    private var routerService: f_2? = null

    override fun inject(`object`: Any) {
        routerService = a_2.g(f_2::class.java)
        val target = `object` as PlayListSquareActivity
         // Null when the extra is absent. The cast throws for other types.
         target.tabCode = target.intent.getStringExtra("tabCode")
    }
}
