/*
 * Copies launch Intent extras into a TVSettingActivity's public fields. The cast throws
 * ClassCastException for any other target.
 */
package com.netease.cloudmusic.app.activity

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

//从启动 Intent 中读取路由参数
open class `TVSettingActivity$$WMRouter$$Autowired` : AutowiredInjector {

    private var service: SerializationService? = null

    override fun inject(target: Any) {
        service = Router.getService(SerializationService::class.java)
        (target as TVSettingActivity).apply {
            // Int and Boolean extras fall back to the field's current value when absent. taskKey
            // and action become null when their extras are missing.
            selectTab = intent.getIntExtra("SELECT_TAB", selectTab)
            fromTask = intent.getBooleanExtra("fromtask", fromTask)
            taskKey = intent.getStringExtra("taskKey")
            action = intent.getStringExtra("action")
        }

    }
}
