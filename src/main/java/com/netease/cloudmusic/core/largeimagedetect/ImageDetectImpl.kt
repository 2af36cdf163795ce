/*
 * Keeps one ImageDetectConfig and a list of ImageDetectListener objects for image detection;
 * LargeImageDetect.configure fills both, and the getters hand them back.
 */
package com.netease.cloudmusic.core.largeimagedetect

import com.netease.cloudmusic.core.ilargeimagedetect.IImageDetectInterface
import com.netease.cloudmusic.core.ilargeimagedetect.ImageDetectListener
import com.netease.cloudmusic.core.ilargeimagedetect.meta.ImageDetectConfig

internal class ImageDetectImpl : IImageDetectInterface {
    private var config: ImageDetectConfig? = null
    private val listeners = ArrayList<ImageDetectListener>()

    /**
     * Uses equals to check, so adding the same listener twice keeps a single entry.
     */
    override fun addImageDetectListener(listener: ImageDetectListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun getImageDetectConfig(): ImageDetectConfig? {
        return config
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers change this object's
     * listeners.
     */
    override fun getImageDetectListeners(): MutableList<ImageDetectListener> {
        return listeners
    }

    override fun setImageDetectConfig(config: ImageDetectConfig) {
        this.config = config
    }
}
