package com.netease.cloudmusic.core.iapm

/**
 * The FPS tracker service: extra data that goes with the frame reports of a page, keyed by its oid.
 */
interface IFpsTracker {

    fun addExtraMap(oid: String, data: HashMap<String, Any?>)

    fun removeExtraMap(oid: String)
}
