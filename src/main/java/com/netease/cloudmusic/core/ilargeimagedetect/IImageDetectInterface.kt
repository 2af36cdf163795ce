/*
 * Contract for storing a nullable image detection config and keeping a list of detection listeners
 * that callers register and read back.
 */
package com.netease.cloudmusic.core.ilargeimagedetect

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.ilargeimagedetect.meta.ImageDetectConfig

interface IImageDetectInterface : INoProguard {

    fun getImageDetectConfig(): ImageDetectConfig?

    fun setImageDetectConfig(config: ImageDetectConfig)

    fun addImageDetectListener(listener: ImageDetectListener)

    fun getImageDetectListeners(): List<ImageDetectListener>
}
