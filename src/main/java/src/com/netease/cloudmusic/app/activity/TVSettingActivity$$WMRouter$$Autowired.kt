package com.netease.cloudmusic.app.activity

import d.m.a.a.a_2
import d.m.a.a.f.e_2
import d.m.a.a.f.f_2

//从启动 Intent 中读取路由参数
open class `TVSettingActivity$$WMRouter$$Autowired` : e_2 {

    private var service: f_2? = null

    override fun inject(target: Any) {
        service = a_2.g(f_2::class.java)
        (target as TVSettingActivity).apply {
            // A missing tab or task flag keeps the current field value. A missing taskKey or
            // action becomes null.
            selectTab = intent.getIntExtra("SELECT_TAB", selectTab)
            fromTask = intent.getBooleanExtra("fromtask", fromTask)
            taskKey = intent.getStringExtra("taskKey")
            action = intent.getStringExtra("action")
        }

    }
}
