package com.netease.cloudmusic.tv.setting.viewholder

/**
 * Implemented by the settings page; its rows call it after a setting changes so every grid
 * re-syncs with the saved values.
 */
interface OnPageRefreshListener {
    fun refreshItems()
}
