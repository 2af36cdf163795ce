/*
 * Copies the route extras of the launching intent into the matching fields of
 * PodcastDetailActivity.
 */
package com.netease.cloudmusic.tv.podcast.detail

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

/**
 * @suppress
 */
open class `PodcastDetailActivity$$WMRouter$$Autowired` : AutowiredInjector {
    private var routeService: SerializationService? = null

    /**
     * The argument must be a PodcastDetailActivity or the cast throws. Each absent extra arrives
     * as null, overwriting the field's empty-string default.
     */
    override fun inject(o: kotlin.Any) {
        routeService = Router.getService(
            SerializationService::class.java
        ) as SerializationService?
        val activity: PodcastDetailActivity = o as PodcastDetailActivity
        activity.podcastId = activity.intent.getStringExtra("PODCAST_ID")
        activity.programId = activity.intent.getStringExtra("PROGRAM_ID")
        activity.autoPlay = activity.intent.getStringExtra("AUTO_PLAY")
    }

}
