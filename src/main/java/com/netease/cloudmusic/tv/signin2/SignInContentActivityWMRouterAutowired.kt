package com.netease.cloudmusic.tv.signin2

import d.m.a.a.a_2
import d.m.a.a.f.e_2
import d.m.a.a.f.f_2

internal class `SignInContentActivity$$WMRouter$$Autowired` : e_2 {

        private var routeService: f_2? = null

        override fun inject(obj: Any?) {
                routeService = a_2.g(f_2::class.java)
                val substitute = obj as SignInContentActivity

                // An absent "fromtask" extra keeps the field's current value; this key is all
                // lowercase, unlike "taskKey".
                substitute.fromTask = substitute.intent.getBooleanExtra("fromtask", substitute.fromTask)
                substitute.taskKey = substitute.intent.getStringExtra("taskKey")
        }
}
