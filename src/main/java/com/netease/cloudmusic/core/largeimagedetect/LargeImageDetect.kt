/*
 * Sets up large image detection in one call. It fetches the IImageDetectInterface from
 * ServiceFacade, or builds an ImageDetectImpl with a fresh ImageDetectConfig when none is found.
 * It then adds the optional listener, copies every argument into the config, and stores the
 * interface back in ServiceFacade.
 */
package com.netease.cloudmusic.core.largeimagedetect

import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.ilargeimagedetect.IImageDetectInterface
import com.netease.cloudmusic.core.ilargeimagedetect.ImageDetectListener
import com.netease.cloudmusic.core.ilargeimagedetect.meta.ImageDetectConfig

class LargeImageDetect {

    companion object {
        fun configure(
            largeImageDetectSwitchEnable: Boolean,
            fileSizeLimitKb: Int,
            memorySizeLimitKb: Int,
            traceEnableSwitch: Boolean,
            viewHierarchyEnableSwitch: Boolean,
            maxViewHierarchySize: Int?,
            listener: ImageDetectListener?
        ) {
            var imageDetectInterface = ServiceFacade.get(
                IImageDetectInterface::class.java
            )
            // Stays null only when an existing interface has no config yet; in that case the
            // setters below are skipped, but the listener is still added.
            var imageDetectConfig: ImageDetectConfig?
            if (imageDetectInterface == null) {
                imageDetectInterface = ImageDetectImpl()
                imageDetectConfig = ImageDetectConfig()
            } else {
                imageDetectConfig = imageDetectInterface.getImageDetectConfig()
            }

            listener?.let {
                imageDetectInterface.addImageDetectListener(it)
            }

            if (imageDetectConfig != null) {
                imageDetectConfig.setLargeImageDetectSwitch(largeImageDetectSwitchEnable)
                imageDetectConfig.setFileSizeLimit(fileSizeLimitKb)
                imageDetectConfig.setMemorySizeLimit(memorySizeLimitKb)
                imageDetectConfig.setTraceEnableSwitch(traceEnableSwitch)
                imageDetectConfig.setViewHierarchyEnableSwitch(viewHierarchyEnableSwitch)
                imageDetectConfig.setMaxViewHierarchySize(maxViewHierarchySize)
                imageDetectInterface.setImageDetectConfig(imageDetectConfig)
            }
            // Runs whether or not a config was set, so a newly built ImageDetectImpl is stored
            // even when nothing else was applied.
            ServiceFacade.put(IImageDetectInterface::class.java, imageDetectInterface)
        }
    }
}
