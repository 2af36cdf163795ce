package com.netease.cloudmusic.iot.common

/**
 * The page an IIotServer says the app should open for an intent ("unknown" when none).
 */
class RedirectInfo(val page: String)
