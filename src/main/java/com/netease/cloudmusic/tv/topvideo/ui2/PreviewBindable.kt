package com.netease.cloudmusic.tv.topvideo.ui2

/**
 * Binds one resource to one of the two views a ResourceFlipper alternates between, and follows the
 * flipper's window attach and detach.
 */
interface PreviewBindable<T : Any> {

    fun getResource(): T?

    fun bindResource(res: T)

    fun clearResource()

    fun onAttachedToWindow() {}

    fun onDetachedFromWindow() {}
}
