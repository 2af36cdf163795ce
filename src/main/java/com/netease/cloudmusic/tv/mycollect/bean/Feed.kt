/*
 * Wraps one feed item's Resource, which defaults to a new Resource instead of null.
 */
package com.netease.cloudmusic.tv.mycollect.bean

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class Feed(
    val resource: Resource? = Resource()
): INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -90000030
    }
}
