/*
 * Pairs mlog base data with its extension details; both default to new instances instead of null,
 * though both stay nullable.
 */
package com.netease.cloudmusic.tv.mycollect.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class Resource(
    val mlogBaseData: MlogBaseData? = MlogBaseData(),
    val mlogExtVO: MlogExtVO? = MlogExtVO(),
) : INoProguard , Serializable{
    companion object {
        private const val serialVersionUID: Long = -90000081
    }
}
