/*
 * Looks up a trp string through BaseData.getTrp for a resource type and id, with a trp list chosen
 * by business type. It returns an empty string and logs when the value cannot be found.
 */
package com.netease.cloudmusic.tv.block

import com.netease.cloudmusic.base.LogUtil
import com.netease.cloudmusic.meta.BaseData
import com.netease.cloudmusic.meta.Trp

/**
 * trp 解析器
 */
object TrpResolver {

    /**
     * A bizType with no entry passes a null list on to BaseData.getTrp.
     */
    private val trpByBizType = mutableMapOf<String, MutableList<Trp>>()

    private fun getTrp(type: String?, id: String?, resourceTrp: String?, trp: MutableList<Trp>?): String {
        // Both type and id are required; resourceTrp is only used in the log text.
        return if (type != null && id != null) {
            BaseData.getTrp(type, id, trp) ?: run {
                LogUtil.e("get_trp_null", "type $type id $id blockCode $resourceTrp")
                ""
            }
        } else {
            LogUtil.e("get_trp_null", "type or id null, blockCode $resourceTrp")
            ""
        }
    }

    /**
     * 根据 type、id 和业务类型获取trp值，获取不到时返回空字符串
     */
    fun getTrp(type: String?, id: String?, resourceTrp: String?, bizType: String): String {
        return getTrp(type, id, resourceTrp, trpByBizType[bizType])
    }
}
