package com.netease.cloudmusic.tv.podcast.detail

import wm.router.lib.core.ServiceRouter
import wm.router.lib.core.service.AutowiredInjector
import wm.router.lib.core.service.RouteService

/**
 * @suppress
 */
open class `PodcastDetailActivity$$WMRouter$$Autowired` : AutowiredInjector {
    private var routeService: RouteService? = null

    override fun inject(o: kotlin.Any) {
        // Each call reads the extras again. A missing extra sets the field to null, replacing its
        // "" default.
        routeService = ServiceRouter.getService(
            RouteService::class.java
        ) as RouteService?
        val activity: PodcastDetailActivity = o as PodcastDetailActivity
        activity.podcastId = activity.intent.getStringExtra("PODCAST_ID")
        activity.programId = activity.intent.getStringExtra("PROGRAM_ID")
        activity.autoPlay = activity.intent.getStringExtra("AUTO_PLAY")
    }

}
