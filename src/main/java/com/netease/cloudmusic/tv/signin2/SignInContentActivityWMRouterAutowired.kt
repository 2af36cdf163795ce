/*
 * Copies intent extras into a SignInContentActivity. fromTask comes from the boolean extra
 * "fromtask", with the field's current value as the default, and taskKey changes only when a
 * non-null "taskKey" extra is present.
 */
package com.netease.cloudmusic.tv.signin2

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

internal class `SignInContentActivity$$WMRouter$$Autowired` : AutowiredInjector {

        private var routeService: SerializationService? = null

        override fun inject(obj: Any?) {
                routeService = Router.getService(SerializationService::class.java)
                // Throws unless obj is a SignInContentActivity.
                val substitute = obj as SignInContentActivity

                substitute.fromTask = substitute.intent.getBooleanExtra("fromtask", substitute.fromTask)
                substitute.intent.getStringExtra("taskKey")?.let { substitute.taskKey = it }
        }
}
