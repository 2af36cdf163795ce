/*
 * Gives rights an id and a cached auth response, and gates their use on that response.
 */
package com.netease.iot.base.limitfree.meta

interface IotRights {
    var id: Long

    var vipAuthRespItem: VipRespItem?

    /**
     * 没有鉴权信息或可以使用时执行 useRight，否则把引导跳转地址交给 failOp。
     */
    fun useRight(useRight: () -> Unit, failOp: (String?) -> Unit) {
        // No auth item means use is allowed; with an item, only canUse == true allows it. Denied
        // with guide content but no jumpUrl key calls neither callback.
        if (vipAuthRespItem != null && vipAuthRespItem?.authResult?.canUse != true) {
            if (vipAuthRespItem?.authResult?.canNotUseGuideContent != null) {
                val content = vipAuthRespItem?.authResult?.canNotUseGuideContent
                if (content != null && content.containsKey("jumpUrl")) {
                    failOp(content["jumpUrl"] as? String)
                }
            } else {
                failOp(null)
            }
            return
        }
        useRight.invoke()
    }
}
