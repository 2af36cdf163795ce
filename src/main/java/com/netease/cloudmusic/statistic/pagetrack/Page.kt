/*
 * Serializable pairing of one PageInfo with a BoundedLinkedList of its subpages, constructed with
 * the argument 3.
 */
package com.netease.cloudmusic.statistic.pagetrack

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class Page(
    val page: PageInfo,
    val subpage_history: BoundedLinkedList<PageInfo> = BoundedLinkedList(3)) : Serializable, INoProguard {

    companion object {
        @Suppress("ConstPropertyName")
        private const val serialVersionUID = -5842226439836609021L
    }
}
