/*
 * Declares get and set access to a nullable orpheus string, with KEY as its constant name.
 */
package com.netease.cloudmusic.network.specialrequest

import com.netease.cloudmusic.INoProguard

interface IGetLastOrpheus : INoProguard {

    companion object {
        const val KEY = "IGetLastOrpheusKey"
    }

    fun getOrpheus(): String?

    fun setOrpheus(orpheus: String?)

}
