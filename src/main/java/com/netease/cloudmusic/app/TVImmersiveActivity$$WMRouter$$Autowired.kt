package com.netease.cloudmusic.app

import d.m.a.a.a_2
import d.m.a.a.f.e_2
import d.m.a.a.f.f_2

class `TVImmersiveActivity$$WMRouter$$Autowired` : e_2 {

    private var routerService: f_2? = null

    override fun inject(obj: Any?) {
        routerService = a_2.g(f_2::class.java) as f_2?
        val activity = obj as TVImmersiveActivity
        // Copies the CONTENT_ID extra into contentId, which becomes null when the extra is
        // missing.
        activity.contentId = activity.intent.getStringExtra("CONTENT_ID")
    }

}
