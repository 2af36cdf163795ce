/*
 * Serializable float x/y point, zero by default, that converts into the SDK point type.
 */
package com.netease.nmvideocreator.aveditor.service.tag.meta

import com.netease.avsdk.type.NeAVDataType
import com.netease.cloudmusic.INoProguard

import java.io.Serializable

/**
 * 点
 */
data class NMCPoint(var x: Float = 0f, var y: Float = 0f) : Serializable, INoProguard {
    /**
     * Copies the current x and y into a new NeAVPoint.
     */
    fun toSDKPoint(): NeAVDataType.NeAVPoint {
        return NeAVDataType.NeAVPoint(x, y)
    }
}
