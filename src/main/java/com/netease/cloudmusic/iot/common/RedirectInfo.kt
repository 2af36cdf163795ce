package com.netease.cloudmusic.iot.common

/**
 * 跳转信息: the page an IIotServer says the app should open for an intent ("unknown" when none).
 */
class RedirectInfo(val page: String)
