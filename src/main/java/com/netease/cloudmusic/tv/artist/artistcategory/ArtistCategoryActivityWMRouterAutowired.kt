package com.netease.cloudmusic.tv.artist.artistcategory

import d.m.a.a.a_2
import d.m.a.a.f.e_2
import d.m.a.a.f.f_2

class `ArtistCategoryActivity$$WMRouter$$Autowired` : e_2 {
    private var mService : f_2? = null
    override fun inject(target:Any) {
        mService = a_2.g(f_2::class.java)
        val mTarget = target as  ArtistCategoryActivity
        // If the extra is absent, the field keeps its current value, which defaults to false.
        mTarget.fromKsong = mTarget.intent.getBooleanExtra("FROM_KSONG", mTarget.fromKsong)
    }
}
