/*
 * Serializable wrapper pairing an optional H5CashierInfoVo payload with sign and message strings,
 * which default to empty while data defaults to null.
 */
package com.netease.membership.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class SignCashierInfoVo (
        var data: H5CashierInfoVo? = null,
        var sign: String = "",
        var message: String = ""
) : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = -2140911816L
    }



}
