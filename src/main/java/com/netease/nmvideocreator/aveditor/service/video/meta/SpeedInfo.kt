/*
 * Serializable speed setting: a float speed defaulting to 0 and a pitch flag.
 */
package com.netease.nmvideocreator.aveditor.service.video.meta

import java.io.Serializable

data class SpeedInfo(var aveSpeed: Float = 0f, var voicePitch: Boolean = false) : Serializable
