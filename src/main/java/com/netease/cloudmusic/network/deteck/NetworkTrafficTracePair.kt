/*
 * One traffic window: its span in minutes and its received-megabytes threshold.
 */
package com.netease.cloudmusic.network.deteck

import com.netease.cloudmusic.INoProguard

class NetworkTrafficTracePair(
    var timeMinutes: Long = 0,
    var rxMs: Long = 0
) : INoProguard
