/*
 * Serializable transform values for a clip: scale, position and ratio, plus crop offset and
 * rotation.
 */
package com.netease.nmvideocreator.aveditor.service.video.meta

import java.io.Serializable

data class ClipMatrixInfo(var scale: Float, var posX: Float, var posY: Float, var ratio: Float) :
    Serializable {
  var cropOffset: Pair<Float, Float>? = null
  var rotation = 0f
  /**
   * Both axis scales copy scale once at construction, so later changes to scale do not reach them.
   */
  var scaleX = scale
  var scaleY = scale
}
