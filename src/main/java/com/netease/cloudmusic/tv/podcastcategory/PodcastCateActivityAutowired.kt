/*
 * Copies the long intent extra "CATE_ID" into PodcastCateActivity.cateId, keeping the field's
 * current value when the extra is absent.
 */
package com.netease.cloudmusic.tv.podcastcategory

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

/**
 * @description 类注解实现
 */
class `PodcastCateActivity$$WMRouter$$Autowired` : AutowiredInjector {

    private var routeService: SerializationService? = null

    override fun inject(target: Any?) {
        routeService = Router.getService(SerializationService::class.java)

        // Any target that is not a PodcastCateActivity makes this cast throw.
        with(target as PodcastCateActivity) {
            cateId = intent.getLongExtra("CATE_ID", cateId)
        }
    }

}
