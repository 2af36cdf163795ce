/*
 * Copies launch Intent extras onto a PlaylistActivity's fields when inject is called with that
 * activity. The Long, Int and Boolean extras fall back to the field's current value when the key
 * is absent. The String extras replace the field outright, so a missing CORNER_ICON, SOURCE_TYPE
 * or COVER_URL leaves that field null.
 */
package com.netease.cloudmusic.app

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

class `PlaylistActivity$$WMRouter$$Autowired` : AutowiredInjector {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService  = Router.getService(SerializationService::class.java)
        // Throws ClassCastException if target is anything other than a PlaylistActivity.
        val substitute = target as PlaylistActivity
        substitute.listId = substitute.intent.getLongExtra("LIST_ID", substitute.listId)
        substitute.coverIconId = substitute.intent.getIntExtra("coverIconId", substitute.coverIconId)
        substitute.cornerIcon = substitute.intent.getStringExtra("CORNER_ICON")
        substitute.trailMode = substitute.intent.getIntExtra("TRAIL_MODE", substitute.trailMode)
        substitute.locatedId = substitute.intent.getLongExtra("LOCATED_ID", substitute.locatedId)
        substitute.fromDolbyRegion = substitute.intent.getBooleanExtra("FROM_DOLBY_REGION", substitute.fromDolbyRegion)
        substitute.fromKSong = substitute.intent.getBooleanExtra("FROM_KSONG", substitute.fromKSong)
        substitute.sourceType = substitute.intent.getStringExtra("SOURCE_TYPE")
        substitute.coverUrl = substitute.intent.getStringExtra("COVER_URL")
    }
}
