/*
 * Serializable span given by duration first, then start, both as Long values.
 */
package com.netease.nmvideocreator.aveditor.service.video.meta

import java.io.Serializable

data class TimeRange(var duration: Long = 0, var start: Long = 0) : Serializable {
  /**
   * For example, start 500 with duration 1000 gives an end of 1500.
   */
  fun getEnd(): Long {
    return start + duration
  }
}
