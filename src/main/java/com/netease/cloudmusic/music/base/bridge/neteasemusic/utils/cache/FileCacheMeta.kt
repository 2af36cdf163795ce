/*
 * Holds one cached file together with its last-use time and size, plus a mutable access counter.
 */
package com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache

import java.io.File

class FileCacheMeta(val file: File, val lastUsageTime: Long, val size: Long) {
    /**
     * accessCount is left out of equals, hashCode and toString, so bumping it keeps an entry equal
     * to its earlier self and stable as a set or map key.
     */
    @JvmField
    var accessCount: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileCacheMeta) return false

        if (file != other.file) return false
        if (lastUsageTime != other.lastUsageTime) return false
        if (size != other.size) return false

        return true
    }

    override fun hashCode(): Int {
        var result = file.hashCode()
        result = 31 * result + lastUsageTime.hashCode()
        result = 31 * result + size.hashCode()
        return result
    }

    override fun toString(): String {
        return "FileCacheMeta(file=$file, lastUsageTime=$lastUsageTime, size=$size)"
    }
}
