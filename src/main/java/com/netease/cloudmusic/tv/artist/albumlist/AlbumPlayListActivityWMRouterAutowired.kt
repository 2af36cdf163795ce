/*
 * Copies the launch intent's extras into the public fields of AlbumPlayListActivity through the
 * router's AutowiredInjector interface.
 */
package com.netease.cloudmusic.tv.artist.albumlist

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.AutowiredInjector
import com.sankuai.waimai.router.service.SerializationService

public class `AlbumPlayListActivity$$WMRouter$$Autowired` : AutowiredInjector {

    private var service: SerializationService? = null
    override fun inject(`object`: Any) {
        this.service = Router.getService(SerializationService::class.java)
        // The argument must be an AlbumPlayListActivity, or the cast throws. A missing extra keeps
        // the field's current value, and a missing taskKey becomes an empty string.
        val target = (`object` as AlbumPlayListActivity)
        target.listId = target.intent.getLongExtra("LIST_ID", target.listId)
        target.fromKSong = target.intent.getBooleanExtra("FROM_KSONG", target.fromKSong)
        target.fromTask = target.intent.getBooleanExtra("fromtask", target.fromTask)
        target.taskKey = target.intent.getStringExtra("taskKey") ?: ""
    }
}
