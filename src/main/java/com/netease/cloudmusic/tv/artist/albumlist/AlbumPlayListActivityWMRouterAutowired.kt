package com.netease.cloudmusic.tv.artist.albumlist

import d.m.a.a.a_2
import d.m.a.a.f.e_2
import d.m.a.a.f.f_2

/**
 * Copies intent extras into the activity. Missing extras keep the field defaults.
 */
public class AlbumPlayListActivityWMRouterAutowired : e_2 {

    private var service: f_2? = null
    override fun inject(`object`: Any) {
        this.service = a_2.g(f_2::class.java)
        val target = (`object` as AlbumPlayListActivity)
        target.listId = target.intent.getLongExtra("LIST_ID", target.listId)
        target.fromKSong = target.intent.getBooleanExtra("FROM_KSONG", target.fromKSong)
        target.fromTask = target.intent.getBooleanExtra("fromtask", target.fromTask)
        // A missing taskKey becomes empty, which turns off the task report.
        target.taskKey = target.intent.getStringExtra("taskKey") ?: ""
    }
}
