/*
 * Injects MainActivity's launch Intent extras into its fields during the router's autowiring step.
 * The target is cast to MainActivity, so passing any other object throws ClassCastException.
 */
package com.netease.cloudmusic.tv.activity

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

class `MainActivity$$WMRouter$$Autowired` : AutowiredInjector {
  private var routerService: SerializationService? = null
  override fun inject(res: Any) {
    routerService = Router.getService(SerializationService::class.java)
    res as MainActivity
    // If a string extra is missing, its field is set to null.
    res.externalUri = res.intent.getStringExtra("EXTERNAL_URI_REQUEST")
    res.initialTabCode = res.intent.getStringExtra("tabCode")
    res.sendVipScene = res.intent.getStringExtra("sendVipScene")
    // If the fromtask extra is absent, the field keeps its current value.
    res.pendingExternalNav = res.intent.getBooleanExtra("fromtask", res.pendingExternalNav)
    res.pageCode = res.intent.getStringExtra("taskKey")
  }
}
