/*
 * Serializable type, size and duration of one material.
 */
package com.netease.nmvideocreator.aveditor.meta

import java.io.Serializable

/**
 * @type 1->图片 2->视频
 */
data class NMCVideoMetaData(var type: Int = 0, var width: Int = 0, var height: Int = 0, var duration: Long = 0) : Serializable {
    /**
     * Declared in the body, so data-class equals, copy and toString ignore it.
     */
    var rotate: Int = 0
        set(value) {
            // Stores the assigned value times 90, so assigning 2 stores 180.
            field = value * 90
        }

    companion object {
        const val MATERIAL_IMAGE = 1
        const val MATERIAL_VIDEO = 2
    }
}
