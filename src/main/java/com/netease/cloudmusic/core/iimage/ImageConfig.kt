/*
 * Holds image loading settings: paths, allowed hosts, CDN fields, cache size, size limits, an
 * optional Fresco pipeline hook, a downsampling flag, a scale and a bitmap config. The public
 * constructor sets only the nine vals and leaves the four vars at their defaults. The nested
 * Builder instead passes itself to the private constructor, which copies every field.
 */
package com.netease.cloudmusic.core.iimage

import android.graphics.Bitmap
import com.facebook.imagepipeline.core.ImagePipelineConfig

class ImageConfig {
    val rootPath: String
    val subPath: String?
    val allowedHosts: HashSet<String>?
    val cdnHost: String?
    val cdnPath: String?
    val fallbackPath: String?
    val maxCacheSize: Long
    val maxWidth: Int
    val maxHeight: Int

    constructor(
        rootPath: String,
        subPath: String?,
        allowedHosts: HashSet<String>?,
        cdnHost: String?,
        cdnPath: String?,
        fallbackPath: String?,
        maxCacheSize: Long,
        maxWidth: Int,
        maxHeight: Int
    ) {
        this.rootPath = rootPath
        this.subPath = subPath
        this.allowedHosts = allowedHosts
        this.cdnHost = cdnHost
        this.cdnPath = cdnPath
        this.fallbackPath = fallbackPath
        this.maxCacheSize = maxCacheSize
        this.maxWidth = maxWidth
        this.maxHeight = maxHeight
    }

    /**
     * The Builder's names differ from the config's: cacheName becomes subPath, prefix becomes
     * cdnHost, subPath becomes cdnPath, suffix becomes fallbackPath, maxCount becomes maxWidth and
     * maxWidth becomes maxHeight.
     */
    private constructor(builder: Builder) {
        this.rootPath = builder.rootPath
        this.subPath = builder.cacheName
        this.allowedHosts = builder.allowedHosts
        this.cdnHost = builder.prefix
        this.cdnPath = builder.subPath
        this.fallbackPath = builder.suffix
        this.maxCacheSize = builder.maxCacheSize
        this.maxWidth = builder.maxCount
        this.maxHeight = builder.maxWidth
        this.pipelineConfigurator = builder.pipelineConfigurator
        this.isDownsampleEnabled = builder.isDownsampleEnabled
        this.bitmapConfig = builder.bitmapConfig
        this.scale = builder.scale
    }

    /**
     * This optional hook receives an ImagePipelineConfig.Builder; it stays null when unset or when
     * the public constructor is used.
     */
    var pipelineConfigurator: ((ImagePipelineConfig.Builder) -> Unit)? = null
        private set

    /**
     * These four vars can be set only through the Builder path, since their setters are private to
     * this class.
     */
    var isDownsampleEnabled = false
        private set
    var scale = 1.0f
        private set

    var bitmapConfig: Bitmap.Config? = null
        private set

    /**
     * Only rootPath is required; every other field stays null, 0, false or 1.0f until assigned
     * before build.
     */
    class Builder(rootPath: String) {
        val rootPath: String
        var cacheName: String? = null
        var subPath: String? = null
        var suffix: String? = null
        var prefix: String? = null
        var allowedHosts: HashSet<String>? = null

        var maxCacheSize = 0L
        var maxCount: Int = 0
        var maxWidth: Int = 0

        var pipelineConfigurator: ((ImagePipelineConfig.Builder) -> Unit)? = null

        var isDownsampleEnabled = false
        var scale = 1.0f
        var bitmapConfig: Bitmap.Config? = null

        init {
            this.rootPath = rootPath
        }

        /**
         * Each call creates a new ImageConfig from the Builder's current values.
         */
        fun build(): ImageConfig = ImageConfig(this)
    }
}
