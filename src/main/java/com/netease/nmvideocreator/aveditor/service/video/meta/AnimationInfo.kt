/*
 * Serializable holder for an animation's id, path, integer type and time, defaulting to empty or
 * zero.
 */
package com.netease.nmvideocreator.aveditor.service.video.meta

import java.io.Serializable

data class AnimationInfo(var animationid: String = "",
                         var animationpath: String = "",
                         var animationType: Int = 0,
                         var animationTime: Long = 0) : Serializable
