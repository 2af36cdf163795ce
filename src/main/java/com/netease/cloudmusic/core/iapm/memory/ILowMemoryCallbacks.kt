package com.netease.cloudmusic.core.iapm.memory

/**
 * Told when the Java heap use crosses the tracker's limit; rate is the used share in percent.
 */
interface ILowMemoryCallbacks {
    fun onLowMemory(rate: Int)
}
