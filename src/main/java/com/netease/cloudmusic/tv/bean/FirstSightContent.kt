/*
 * Holds LiveModel entries and defaults to a new, empty, mutable list.
 */
package com.netease.cloudmusic.tv.bean

import com.netease.cloudmusic.INoProguard

class FirstSightContent(
    var liveModels: List<LiveModel> = ArrayList()
) : INoProguard
