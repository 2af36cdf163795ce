package com.netease.cloudmusic.tv.h5

import d.m.a.a.a_2
import d.m.a.a.f.e_2
import d.m.a.a.f.f_2

class `TvH5Activity$$WMRouter$$Autowired` : e_2 {
    private var routerService: f_2? = null

    override fun inject(o: Any?) {
        routerService = a_2.g(f_2::class.java) as f_2
        // Throws ClassCastException for any other target.
        val activity = o as TvH5Activity
        // getStringExtra returns null for an absent extra, replacing the "" defaults.
        activity.title = activity.intent.getStringExtra("TITLE")
        activity.picUrl = activity.intent.getStringExtra("PIC_URL")
        activity.targetUrl = activity.intent.getStringExtra("TARGET_URL")
    }
}
