/*
 * Groups a channel with its cashier desk, cashier id and payment method; every field has a
 * default, so it can be built with no arguments.
 */
package com.netease.membership.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class CashierDeskMapChannelInfo(
        var channel: String = "alitv",
        var cashierDesk: String = "ali",
        var cashierId: Int = 55000,
        var paymentMethod: Int = 37
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90011493L
    }
}
