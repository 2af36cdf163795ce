/*
 * Copies the FROM_KSONG boolean extra from the activity's intent into fromKsong, keeping the
 * current value when the extra is absent.
 */
package com.netease.cloudmusic.tv.artist.artistcategory

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

class `ArtistCategoryActivity$$WMRouter$$Autowired` : AutowiredInjector {
    private var mService : SerializationService? = null
    override fun inject(target:Any) {
        mService = Router.getService(SerializationService::class.java)
        // The target must be an ArtistCategoryActivity; any other type throws ClassCastException.
        val mTarget = target as  ArtistCategoryActivity
        mTarget.fromKsong = mTarget.intent.getBooleanExtra("FROM_KSONG", mTarget.fromKsong)
    }
}
