/*
 * Serializable transition settings; duration defaults to DEFAULT_DURATION, and name, path and id
 * default to null.
 */
package com.netease.nmvideocreator.aveditor.service.video.meta

import java.io.Serializable

data class TransitionInfo(
    var duration: Long = DEFAULT_DURATION,
    var isOverlap: Boolean = false,
    var name: String? = null,
    var path: String? = null,
    var transitionId: String? = null
) : Serializable {

  companion object {
    const val DEFAULT_DURATION = 1000L
  }
}
