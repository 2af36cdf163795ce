/*
 * Reads the launching intent's extras into the public fields of an ArtistDetailActivity, using the
 * intent the target already holds.
 */
package com.netease.cloudmusic.tv.artist.artistdetail

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

class `ArtistDetailActivity$$WMRouter$$Autowired` : AutowiredInjector {
    private var service: SerializationService? = null
    override fun inject(target: Any) {
        service = Router.getService(SerializationService::class.java)
        // Any other target type throws ClassCastException here.
        val activity = target as ArtistDetailActivity
        val intent = activity.intent
        // When the extra is absent, this writes null over the field's empty-string default.
        run { activity.artistId = intent.getStringExtra("ARTIST_ID") }
        // The field's current value is the fallback, so a missing extra leaves it unchanged.
        run { activity.fromKSong = intent.getBooleanExtra("FROM_KSONG", activity.fromKSong) }
    }

}
