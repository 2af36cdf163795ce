/*
 * Builds an ImageDetectInfo from an untyped extras map by matching known keys and copying their
 * values into the matching fields, coercing numbers along the way.
 */
package com.netease.cloudmusic.core.ilargeimagedetect

import com.netease.cloudmusic.core.ilargeimagedetect.meta.ImageDetectInfo

class ImageDetectInfoFactory {

    companion object {

        /**
         * An empty map returns an all-default ImageDetectInfo, and keys not listed in the when
         * block are ignored.
         */
        fun parseExtras(extras: Map<String, Any>): ImageDetectInfo {
            val detectInfo = ImageDetectInfo()
            if (extras.isEmpty()) {
                return detectInfo
            }
            extras.forEach {
                // Each value is stringified first, so any value type is accepted and numeric
                // fields are parsed from text.
                val value = it.value.toString()
                when (it.key) {
                    "image_format" -> {
                        detectInfo.format = value
                    }
                    "bitmap_config" -> {
                        detectInfo.bitmapConfig = value
                    }
                    "encoded_width" -> {
                        // Unparseable text becomes 0 rather than throwing. For example, "1080"
                        // gives width 1080, while "abc" gives width 0.
                        detectInfo.width = value.toIntOrNull() ?: 0
                    }
                    "encoded_height" -> {
                        detectInfo.height = value.toIntOrNull() ?: 0
                    }
                    "uri_source" -> {
                        detectInfo.url = value
                    }
                    "encoded_size" -> {
                        detectInfo.fileSize = value.toIntOrNull() ?: 0
                    }
                }
            }
            return detectInfo
        }
    }
}
