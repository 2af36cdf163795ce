/*
 * Reads the cashier-desk channel and, only when it equals channelName, fetches a remote custom
 * config and overrides the WeChat and Alipay auto-pay flags from its "yinheAutoPay" object. Until
 * refreshAutoPayConfig succeeds, channelMatched stays false and both flags keep their default of
 * true; once channelMatched is set, nothing here resets it.
 */
package com.netease.cloudmusic.tv.membership.util

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig

object ChannelAutoPayConfig {
    private val channelName = "yinhe"
    private var channelMatched = false
    private var wechatAutoPay = true
    private var aliPayAutoPay = true

    fun refreshAutoPayConfig() {
        val cashierDeskChannelInfo = VipDialogHelper.getCashierDeskChannelInfo()
        // A null channel info also fails this check, so the method returns without touching any
        // flag.
        if (cashierDeskChannelInfo?.cashierDesk != channelName) {
            return
        }
        channelMatched = true
        // A missing config service or a null result falls back to an empty object, which has no
        // keys, so the flags stay as they were.
        val configInfoObject = ServiceFacade.get(
            ICustomConfig::class.java
        )?.getAppCustomConfig("IuRPVVmc3WWul9fT", JSONObject(), "iot#member_right_pay_type")
            ?: JSONObject()
        if (configInfoObject.containsKey("yinheAutoPay")) {
            val autoPayInfoJson = configInfoObject.getJSONObject("yinheAutoPay")
            if (autoPayInfoJson != null) {
                // Each key is read only when present, so a config with only "wechat" leaves
                // aliPayAutoPay at its previous value.
                if (autoPayInfoJson.containsKey("wechat")) {
                    wechatAutoPay = autoPayInfoJson.getBoolean("wechat")
                }
                if (autoPayInfoJson.containsKey("aliPay")) {
                    aliPayAutoPay = autoPayInfoJson.getBoolean("aliPay")
                }
            }
        }
    }
}
