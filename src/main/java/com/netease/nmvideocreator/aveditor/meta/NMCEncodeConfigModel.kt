/*
 * Serializable, read-only encode settings; videoFormat defaults to 0 when omitted.
 */
package com.netease.nmvideocreator.aveditor.meta

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class NMCEncodeConfigModel(
    val videoRatio: Float,
    val audioBitrate: Int,
    val videoFormat: Int = 0
) : Serializable, INoProguard
