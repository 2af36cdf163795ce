/*
 * Adapts a plain Kotlin callback into a LiveData Observer, passing each changed video value
 * straight through to it.
 */
package com.netease.cloudmusic.tv.activity.viewmodel

import androidx.lifecycle.Observer

import com.netease.cloudmusic.VideoBean

class CurrentVideoObserver(private val callback:(vid:VideoBean.Data.Resource.Content.Video)->Unit):Observer<VideoBean.Data.Resource.Content.Video>{

    override fun onChanged(value: VideoBean.Data.Resource.Content.Video) {
        callback.invoke(value)
    }
}
