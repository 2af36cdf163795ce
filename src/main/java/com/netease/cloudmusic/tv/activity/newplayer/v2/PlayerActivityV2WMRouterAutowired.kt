package com.netease.cloudmusic.tv.activity.newplayer.v2

import d.m.a.a.a_2
import d.m.a.a.f.e_2
import d.m.a.a.f.f_2

class `PlayerActivityV2$$WMRouter$$Autowired`: e_2 {
  private var routeService: f_2? = null

  /**
   * Each field takes its own current value as the default, so an absent extra keeps it; string
   * extras have no default and become null when absent.
   */
  override fun inject(obj: Any) {
    routeService = a_2.g(f_2::class.java) as f_2

    val activity = obj as PlayerActivityV2
    activity.playerAnimModeId = activity.intent.getIntExtra("playerAnimModeId", activity.playerAnimModeId)
    activity.playerQualityModeId = activity.intent.getIntExtra("playerQualityModeId", activity.playerQualityModeId)
    activity.playerAudioEffectId = activity.intent.getLongExtra("playerAudioEffectId", activity.playerAudioEffectId)
    activity.openKSong = activity.intent.getBooleanExtra("openKSong", activity.openKSong)
    activity.deliveryCode = activity.intent.getStringExtra("deliveryCode")
    activity.fromTask = activity.intent.getBooleanExtra("fromtask", activity.fromTask)
    activity.taskKey = activity.intent.getStringExtra("taskKey")
  }
}
