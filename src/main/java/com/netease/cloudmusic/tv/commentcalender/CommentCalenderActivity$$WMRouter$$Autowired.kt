package com.netease.cloudmusic.tv.commentcalender

import d.m.a.a.a_2
import d.m.a.a.f.e_2
import d.m.a.a.f.f_2

class `CommentCalenderActivity$$WMRouter$$Autowired` : e_2 {
    private var routeService: f_2? = null
    /**
     * Copies the EXTERNAL_URI_REQUEST extra, null when absent, into externalRequest.
     */
    override fun inject(o: Any) {
        routeService = a_2.g(
            f_2::class.java
        )
        (o as CommentCalenderActivity).externalRequest =
            o.intent.getStringExtra("EXTERNAL_URI_REQUEST")
    }
}
