/*
 * Holds the remote video-cache config: openVideo is a global switch, and device is a JSON tree of
 * per-channel switches. getConfig fetches the custom config by key, parses it with Moshi and
 * caches a successful result in the companion. openVideoCache combines openVideo with openCache's
 * channel, hardware and product checks. The two storage helpers report sizes in whole megabytes
 * and return -1 whenever a step fails.
 */
package com.netease.cloudmusic.utils

import android.os.Build
import android.os.Environment
import android.os.StatFs
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.common.AppPaths
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import java.io.File
import java.io.Serializable
import kotlin.jvm.JvmStatic

data class VideoCacheConfig(
    val openVideo: Boolean = true,
    val device: JSONObject? = null
) : Serializable, INoProguard {
    companion object {
        private const val TAG = "VideoCacheConfig"
        private const val serialVersionUID = -90030885L
        /**
         * Set only after a non-null parse. A failed fetch therefore leaves it null, and every
         * later call tries again.
         */
        private var configCache: VideoCacheConfig? = null

        @JvmStatic
        fun getConfig(): VideoCacheConfig {
            configCache?.let {
                return it
            }
            // Any exception, or a null parse result, yields a default instance with openVideo true
            // and device null. That default is not cached.
            return runCatching {
                val result = ServiceFacade.get(ICustomConfig::class.java)
                    .getAppCustomConfig("IuRPVVmc3WWul9fT", JSONObject(), "iot#tv_config_video_cache")
                    .toString()
                MoshiProvider.getMoshi().adapter(VideoCacheConfig::class.java)
                    .fromJson(result)?.also {
                        configCache = it
                    }
            }.getOrNull() ?: VideoCacheConfig()
        }

        private fun isExternalStorageMounted(): Boolean {
            // Any error while reading the state counts as not mounted.
            return kotlin.runCatching {
                Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            }.getOrDefault(false)
        }

        /**
         * Total size of the external storage in MB, or -1 if it cannot be read.
         */
        @JvmStatic
        fun getExternalTotalBytes(): Long {
            // Each failing step logs and returns -1, so callers must treat a negative value as
            // unknown.
            if (!isExternalStorageMounted()) {
                IotLogger.log(TAG, "SD card enable")
                return -1
            }
            val path = kotlin.runCatching { System.getenv("EXTERNAL_STORAGE") }.getOrNull()
            if (path.isNullOrEmpty()) {
                IotLogger.log(TAG, "get path error")
                return -1
            }
            val stat = kotlin.runCatching { StatFs(File(path).path) }.getOrNull()
            if (stat == null) {
                IotLogger.log(TAG, "get stat error")
                return -1
            }
            val blockCount: Long
            val blockSize: Long
            // API 18 and later use the long getters. Older APIs widen the int values first, so the
            // product is computed in Long and does not overflow Int.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockCount = stat.blockCountLong
                blockSize = stat.blockSizeLong
            } else {
                blockCount = stat.blockCount.toLong()
                blockSize = stat.blockSize.toLong()
            }
            // Two integer divisions by 1024 truncate to whole MB. Example: 1,000,000 blocks of
            // 4096 bytes is 4,096,000,000 bytes, which gives 3906 MB.
            return blockCount * blockSize / 1024 / 1024
        }

        /**
         * Available size of the app storage directory in MB, or -1 if it cannot be read.
         */
        @JvmStatic
        fun getAvailableExternalStorageSize(): Long {
            // Measures the file system holding AppPaths.STORAGE_DIR, not the EXTERNAL_STORAGE
            // path, and performs no mount check first.
            val stat = kotlin.runCatching { StatFs(File(AppPaths.STORAGE_DIR).path) }.getOrNull()
            if (stat == null) {
                IotLogger.log(TAG, "get available stat error")
                return -1
            }
            val availableBlocks: Long
            val blockSize: Long
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.blockSizeLong
                availableBlocks = stat.availableBlocksLong
            } else {
                blockSize = stat.blockSize.toLong()
                availableBlocks = stat.availableBlocks.toLong()
            }
            // Uses the same truncating MB conversion as the total size. Example: 512,000 available
            // blocks of 4096 bytes gives 2000 MB.
            return availableBlocks * blockSize / 1024 / 1024
        }
    }

    /**
     * The device config is keyed by channel; each switch defaults to enabled when missing.
     */
    fun openCache(): Boolean {
        val channel = ChannelUtil.channel
        val hardware = Build.HARDWARE
        val product = Build.PRODUCT
        // A missing channel entry, sub-object or key yields null, which counts as enabled. Any
        // exception while reading the JSON also makes the result true. Example: on channel c1 with
        // device {"c1":{"hardware":{"qcom":false}}} and hardware "qcom", the result is false.
        return runCatching {
            val config = device?.getJSONObject(channel)
            val channelEnabled = config?.getBoolean("channel") ?: true
            val hardwareEnabled = config?.getJSONObject("hardware")?.getBoolean(hardware) ?: true
            val productEnabled = config?.getJSONObject("product")?.getBoolean(product) ?: true
            channelEnabled && hardwareEnabled && productEnabled
        }.getOrElse {
            true
        }
    }

    /**
     * Both checks must pass, and openCache is not evaluated when openVideo is false.
     */
    fun openVideoCache() = openVideo && openCache()
}
