/*
 * Cache settings: a maximum file cache size that defaults to 500, and a parent file path.
 */
package com.netease.aio.material.model

data class MaterialCacheConfig(val maxFileCacheSize: Long = 500L,
                               var cacheParentFilePath: String = "")
