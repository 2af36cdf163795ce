/*
 * Copies launch intent extras into a NewTvPlayerActivity's fields when the router injects into
 * that activity. Each extra's key matches the name of the field it fills.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

// The router looks this class up by name, so it keeps the generated form.
class `NewTvPlayerActivity$$WMRouter$$Autowired` : AutowiredInjector {

    private var service: SerializationService? = null

    override fun inject(target: Any) {
        // The service is fetched again on every inject call, and a null result makes this non-null
        // cast throw.
        service = Router.getService(SerializationService::class.java) as SerializationService
        // A target that is not a NewTvPlayerActivity makes this cast throw.
        val it = target as com.netease.cloudmusic.tv.activity.newplayer.NewTvPlayerActivity
        // Numeric and boolean extras fall back to the field's current value, so a missing extra
        // leaves the field unchanged.
        it.playerAnimModeId = it.intent.getIntExtra("playerAnimModeId", it.playerAnimModeId)
        it.playerQualityModeId = it.intent.getIntExtra("playerQualityModeId", it.playerQualityModeId)
        it.playerAudioEffectId = it.intent.getLongExtra("playerAudioEffectId", it.playerAudioEffectId)
        // deliveryCode has no fallback and becomes null when the extra is absent.
        it.deliveryCode = it.intent.getStringExtra("deliveryCode")
        it.openKSong = it.intent.getBooleanExtra("openKSong", it.openKSong)
    }
}
