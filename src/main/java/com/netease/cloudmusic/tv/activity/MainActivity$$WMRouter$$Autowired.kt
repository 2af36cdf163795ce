package com.netease.cloudmusic.tv.activity

import d.m.a.a.a_2
import d.m.a.a.f.e_2
import d.m.a.a.f.f_2

/**
 * Fills MainActivity fields from its launch intent extras. Passing any other object fails at the
 * cast.
 */
class `MainActivity$$WMRouter$$Autowired`: e_2 {
  private var routerService: f_2? = null
  override fun inject(res: Any) {
    routerService = a_2.g(f_2::class.java)
    res as MainActivity
    // getStringExtra yields null when an extra is absent, so these String fields are null for
    // plain launches.
    res.externalUri = res.intent.getStringExtra("EXTERNAL_URI_REQUEST")
    res.initialTabCode = res.intent.getStringExtra("tabCode")
    res.sendVipScene = res.intent.getStringExtra("sendVipScene")
    // The current field value is the default, so an intent without "fromtask" leaves
    // pendingExternalNav unchanged.
    res.pendingExternalNav = res.intent.getBooleanExtra("fromtask", res.pendingExternalNav)
    res.pageCode = res.intent.getStringExtra("taskKey")
  }
}
