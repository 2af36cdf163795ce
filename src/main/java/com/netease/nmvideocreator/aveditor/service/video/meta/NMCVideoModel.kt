/*
 * Mutable state for one clip of the material stream: source path and type, several time ranges,
 * volume, and optional background, animation, transition, filter, speed and transform settings. As
 * a plain class rather than a data class, two models compare equal only when they are the same
 * instance.
 */
package com.netease.nmvideocreator.aveditor.service.video.meta

import com.netease.nmvideocreator.aveditor.service.tag.meta.FilterInfo

/**
 * @description 素材流 model
 */
class NMCVideoModel(
    var sourcePath: String,
    var sourceType: NMCVideoMaterialType = NMCVideoMaterialType.VIDEO,
    var tempTimeRange: TimeRange = TimeRange(
        0,
        0
    ),     //相对于当前所在的轨道
    var showTimeRange: TimeRange = TimeRange(
        0,
        0
    )
) {
  var clipId: String = ""       //本地生成的唯一性id
  /**
   * Starts as a zero-length range at zero, like the constructor's default ranges.
   */
  var sourceTimeRange =
      TimeRange(0, 0)
  /**
   * Unlike the other ranges this one starts null, so readers must handle its absence.
   */
  var targetTimeRange: TimeRange? = null
  var volume: Int = 100

  var bgInfo: VideoBgInfo? = null

  var animationInfo: AnimationInfo? = null

  var transition: TransitionInfo? = null

  var filterInfo: FilterInfo? = null

  var loop: Boolean = false

  var customRotation = 0f

  var speedInfo: SpeedInfo? = null

  var clipMatrixInfo: ClipMatrixInfo? = null

  var cropMatrixInfo: ClipMatrixInfo? = null

  var extend: String? = null    //expand info
  var sourceDuration: Long = 0  //原始素材的时长
}
