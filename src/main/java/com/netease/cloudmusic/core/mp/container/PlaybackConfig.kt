package com.netease.cloudmusic.core.mp.container

/**
 * Look of the mini-program container pages: open/close transitions (0 keeps the platform's), the
 * toolbar's navigation icon and its content inset (0 or less keeps the toolbar's).
 */
class PlaybackConfig(
    private val openEnter: Int = 0,
    private val openExit: Int = 0,
    private val closeEnter: Int = 0,
    private val closeExit: Int = 0,
    private val navigation: Int = androidx.appcompat.R.drawable.abc_ic_ab_back_material,
    private val insetStart: Int = 0
) {
    fun openEnterAnim() = openEnter

    fun openExitAnim() = openExit

    fun closeEnterAnim() = closeEnter

    fun closeExitAnim() = closeExit

    fun navigationIcon() = navigation

    fun contentInsetStart() = insetStart
}
