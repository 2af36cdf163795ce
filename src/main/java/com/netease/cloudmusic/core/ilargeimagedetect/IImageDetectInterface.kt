package com.netease.cloudmusic.core.ilargeimagedetect

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.ilargeimagedetect.meta.ImageDetectConfig

/**
 * Holds the detection config and the registered listeners as a readable list.
 */
interface IImageDetectInterface : INoProguard {

    var imageDetectConfig: ImageDetectConfig

    fun addImageDetectListener(listener: ImageDetectListener)

    fun getImageDetectListeners(): List<ImageDetectListener>
}
