package com.netease.cloudmusic.tv.podcastcategory

import d.m.a.a.a_2
import d.m.a.a.f.e_2
import d.m.a.a.f.f_2

/**
 * @description 类注解实现
 */
class `PodcastCateActivity$$WMRouter$$Autowired` : e_2 {

    private var routeService: f_2? = null

    override fun inject(target: Any?) {
        routeService = a_2.g(f_2::class.java)

        with(target as PodcastCateActivity) {
            // When CATE_ID is absent, the current value (0) is kept.
            cateId = intent.getLongExtra("CATE_ID", cateId)
        }
    }

}
