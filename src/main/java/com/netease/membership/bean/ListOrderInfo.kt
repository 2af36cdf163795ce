/*
 * Groups a list of ItemOrderInfo records with a total and an exist flag; every field has a
 * default, so the JVM also gets a no-argument constructor.
 */
package com.netease.membership.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ListOrderInfo(
    var total: Int = 0,
    var orderingDocuments: List<ItemOrderInfo>? = null,
    var exist: Boolean = false
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90000013
    }
}
