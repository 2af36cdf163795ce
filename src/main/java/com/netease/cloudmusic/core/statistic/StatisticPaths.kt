/*
 * Holds the directories and prefix for persisted statistic logs and builds per-user cache and
 * flush paths under a root directory that is set after construction. The constructor rejects an
 * empty migrate or flush directory and marks the paths enabled. getCachePath and getFlushPath
 * return an empty string while rootDir is null or empty, or when no user is given.
 */
package com.netease.cloudmusic.core.statistic

import java.io.File

/**
 * 打点持久化路径构建
 *
 */

class StatisticPaths(dstMigrateDir: String, dstFlushDir: String, flushPrefix: String,
                     userInfo: String) {


    /**
     * 公共的根路径 cache, flush均拼接在该路径之后
     */
    var rootDir: String? = null

    /**
     * 迁移目录
     */
    val migrateDir: String

    val userInfo: String

    /**
     * flush的文件路径
     */
    val flushDir: String

    /**
     *  flush文件前缀
     */
    val flushPrefix: String

    /**
     * 关闭默认的FileProvider
     */
    var fileProvider: ((filter: String) -> List<File>)? = null

    /**
     * 路径是否可用
     */
    @get:JvmName("isEnabled")
    var enabled: Boolean = false
        set(value) {
            field = value
        }

    init {
        require(dstMigrateDir.isNotEmpty()) { "empty migrate dir" }
        require(dstFlushDir.isNotEmpty()) { "empty flush dir" }
        migrateDir = dstMigrateDir
        flushDir = dstFlushDir
        this.flushPrefix = flushPrefix
        this.userInfo = userInfo
        this.enabled = true
    }

    /**
     * 构建缓存目录
     */
    fun getCachePath(userInfo: String?): String {

        if (rootDir.isNullOrEmpty()) {
            return ""
        }

        if (userInfo.isNullOrEmpty()) {
            return ""
        }

        // Uses the userInfo argument, not the field. With rootDir "/data", user "u1" and a "/"
        // separator, this gives "/data/cache/u1".
        return rootDir + File.separator + "cache" + File.separator + userInfo

    }

    /**
     * 构建flush目录
     */
    fun getFlushPath(userInfo: String?): String {

        if (rootDir.isNullOrEmpty()) {
            return ""
        }

        if (userInfo.isNullOrEmpty()) {
            return ""
        }


        return rootDir + File.separator + "flush" + File.separator + userInfo

    }

}
