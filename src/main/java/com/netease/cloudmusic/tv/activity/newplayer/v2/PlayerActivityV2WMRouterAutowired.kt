/*
 * Copies router intent extras into the matching public fields of PlayerActivityV2 whenever the
 * activity injects itself. A missing extra leaves a numeric or boolean field at its current value,
 * but sets a string field to null.
 */
package com.netease.cloudmusic.tv.activity.newplayer.v2

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

class `PlayerActivityV2$$WMRouter$$Autowired` : AutowiredInjector {
  private var routeService: SerializationService? = null

  override fun inject(obj: Any) {
    routeService = Router.getService(SerializationService::class.java) as SerializationService

    val activity = obj as PlayerActivityV2
    // Each call passes the field's current value as the default, which is why the activity resets
    // its ids before injecting again.
    activity.playerAnimModeId = activity.intent.getIntExtra("playerAnimModeId", activity.playerAnimModeId)
    activity.playerQualityModeId = activity.intent.getIntExtra("playerQualityModeId", activity.playerQualityModeId)
    activity.playerAudioEffectId = activity.intent.getLongExtra("playerAudioEffectId", activity.playerAudioEffectId)
    activity.openKSong = activity.intent.getBooleanExtra("openKSong", activity.openKSong)
    // Unlike the other extras, the string fields have no default, so an absent extra gives null.
    activity.deliveryCode = activity.intent.getStringExtra("deliveryCode")
    // The extra key is lowercase "fromtask", unlike the field name.
    activity.fromTask = activity.intent.getBooleanExtra("fromtask", activity.fromTask)
    activity.taskKey = activity.intent.getStringExtra("taskKey")
  }
}
