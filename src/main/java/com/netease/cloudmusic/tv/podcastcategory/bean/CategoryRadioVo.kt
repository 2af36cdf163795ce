/*
 * Serializable entry for one radio in a category listing; every property defaults to empty or
 * zero, so it can be built with no arguments.
 */
package com.netease.cloudmusic.tv.podcastcategory.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

class CategoryRadioVo(val id: String = "",
                      val name: String = "",
                      val picUrl: String = "",
                      val playCount: Long = 0L):Serializable, INoProguard{

    companion object {
        private const val serialVersionUID: Long = -5680186289905745445L
    }
}
