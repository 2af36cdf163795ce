/*
 * Serializable value for a category: a name and a numeric id, both defaulted so no-argument
 * construction works.
 */
package com.netease.cloudmusic.tv.podcastcategory.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class CategoryInfoVo(val name: String = "",
                          val id:Long = 0L):Serializable, INoProguard {

    companion object {
        private const val serialVersionUID: Long = 644262178230871989L
    }
}
