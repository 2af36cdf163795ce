/*
 * Carries the net-speed threshold, target bitrate and sampling rate for automatic bitrate
 * reduction, each with a default.
 */
package com.netease.cloudmusic.module.abtest.meta

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class AutoReduceNetSpeedConfig(
	val autoReduceBitrateNetSpeed: Double = 0.1875,
	val autoReduceBitrate: Int = 64000,
	val samplingRate: Int = 100
) : Serializable, INoProguard {
	companion object {
		private const val serialVersionUID = -31L
	}
}
