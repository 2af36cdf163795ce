package com.netease.cloudmusic.iot.device

/**
 * The app source that this build's crash reports carry: the platform value set as the
 * application attaches.
 */
val IotMonitorConfig: String
    get() = Config2.value
