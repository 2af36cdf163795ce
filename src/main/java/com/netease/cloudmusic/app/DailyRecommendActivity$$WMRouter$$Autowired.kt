package com.netease.cloudmusic.app

import d.m.a.a.a_2
import d.m.a.a.f.e_2
import d.m.a.a.f.f_2

// Fills DailyRecommendActivity's router fields from its intent extras
class `DailyRecommendActivity$$WMRouter$$Autowired` :e_2{
    private var autowiredService:f_2?=null

    override fun inject(target: Any?) {
        autowiredService=a_2.g(f_2::class.java)
        target as DailyRecommendActivity
        // A missing extra gives null here, replacing the "" default.
        target.imgUrl=target.intent.getStringExtra("IMG_URL")
        target.cornerIcon=target.intent.getStringExtra("CORNER_ICON")
        // Without the extra, the current value (NORMAL unless already changed) is kept.
        target.trailMode=target.intent.getIntExtra("TRAIL_MODE",target.trailMode)
    }
}
