/*
 * Serializable paging state with mutable fields; size and more have no defaults and must be
 * passed, while cursor may be null.
 */
package com.netease.cloudmusic.tv.podcastcategory.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class Page(var size:Int,
                var cursor:String? = null,
                var more:Boolean):Serializable,INoProguard {
    companion object {
        private const val serialVersionUID: Long = 8624952883344319287L
    }
}
