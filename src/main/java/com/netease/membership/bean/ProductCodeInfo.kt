/*
 * Serializable holder of CashierVo entries under string keys, plus an integer position; the
 * default LinkedHashMap keeps insertion order, and position starts at -1.
 */
package com.netease.membership.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ProductCodeInfo(var cashierMap: MutableMap<String, CashierVo> = LinkedHashMap(),
                      var position: Int = -1
) : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = -90029609L
    }


}
