/*
 * Forwards a pay-channel result to CashierViewModel: a received URL is cached under the cashier's
 * storeSkuId and published, while onFinished reports failure.
 */
package com.netease.cloudmusic.tv.membership

import com.netease.membership.bean.CashierVo
import callback.Callback2 as PayUrlListener

/**
 * 支付回调处理类
 */
class PayUrlCallback(
    private val viewModel: CashierViewModel,
    private val cashier: CashierVo
) : PayUrlListener {

    override fun onMessage(url: String) {
        viewModel.cashierUrlMap[cashier.storeSkuId] = url
        viewModel.onPayUrlReady(cashier, url)
    }

    override fun onFinished() {
        viewModel.onPayFailed()
    }
}
