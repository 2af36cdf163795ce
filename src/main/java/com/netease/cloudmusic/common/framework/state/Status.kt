package com.netease.cloudmusic.common.framework.state

import com.netease.cloudmusic.common.state.LoadState2

/**
 * The load state under the name the older framework's callers use.
 */
typealias Status = LoadState2
