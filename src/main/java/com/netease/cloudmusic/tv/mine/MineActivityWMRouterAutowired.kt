package com.netease.cloudmusic.tv.mine

import com.sankuai.waimai.router.service.AutowiredInjector

internal class `MineActivity$$WMRouter$$Autowired` : AutowiredInjector {

    override fun inject(obj: Any?) {
        val activity = obj as MineActivity
        // An absent "fromtask" extra keeps the field's current value
        activity.fromTask = activity.intent.getBooleanExtra("fromtask", activity.fromTask)
        activity.taskKey = activity.intent.getStringExtra("taskKey")
    }
}
