package com.netease.cloudmusic.home

/**
 * A tab page that reloads its content on request.
 */
interface Refreshable {
    fun refresh()
}
