/*
 * Holds the display data for one list entry. Because Java deserialization does not run this
 * constructor, every @Transient field comes back null after a round trip, including the non-null
 * Strings.
 */
package com.netease.cloudmusic.multi.list.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

class MultiListVo(
    val itemId: String? = "",
    val name: String? = "",
    val picUrl: String? = "",
    val desc: String? = "",
    val type: Long = 0,
    val count: Long = 0,
    val alg: String? = "",
    val tabId: String = "",
    //以下字段使用@Transient注解，不参与序列化
    @Transient
    val parentId: String = "",
    @Transient
    val parentName: String = "",
    @Transient
    val subId: String = "",
    @Transient
    val subName: String = "",
    @Transient
    val multiListType: String = "",

    @Transient
    var itemClickListener: MultiListItemClickListener? = null
) : Serializable, INoProguard, IMultiListItem {
    companion object {
        /**
         * Deserialization fails with InvalidClassException if a stream's stored serialVersionUID
         * differs from this one.
         */
        private const val serialVersionUID = -80L
    }
}
