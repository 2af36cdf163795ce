/*
 * Serializable wrapper around a list of Page entries that defaults to a new empty ArrayList.
 */
package com.netease.cloudmusic.statistic.pagetrack

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class Histories(val histories: List<Page> = ArrayList()) :
    Serializable, INoProguard {

    companion object {
        @Suppress("ConstPropertyName")
        private const val serialVersionUID = -3960062322910850663L
    }
}
