/*
 * Decides whether the device should run a Dolby decoder detection, and keeps the result in default
 * preferences. shouldDetect combines a remote custom config (a blacklist and a frequency) with the
 * stored support type and the last detect time. setSupportDolbyType writes both the type and the
 * time, so every stored result restarts the detection interval. The stored type is -1 when unset
 * and 1 when supported, and isDolbySupported and toJson treat only 1 as supported.
 */
package com.netease.cloudmusic.dolby

import android.os.Build
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.utils.ChannelUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import kotlin.jvm.JvmStatic

object DolbyDetectUtils {

    // 命中黑名单时返回false
    private fun isInBlackList(filterObj: JSONObject, sdkInt: Int): Boolean {
        val blackList = filterObj.getJSONArray("blackList")
        val size = blackList.size
        for (i in 0 until size) {
            val obj = blackList.getJSONObject(i)
            val channel = obj.getString("channel")
            val sdkint = obj.getJSONArray("sdkint")
            val model = obj.getJSONArray("model")
            if (ChannelUtils.channel == channel && sdkint.contains(sdkInt) && (model.contains(
                    NeteaseMusicUtils.getDeviceModel()
                ) || model.isEmpty())
            ) {
                return false
            }
        }
        return true
    }

    fun shouldDetect(): Boolean {
        //黑名单 和 检测频率配置
        val filterObj =
            ServiceFacade.get(ICustomConfig::class.java)?.getAppCustomConfig(
                "IuRPVVmc3WWul9fT",
                JSONObject(),
                "iot#tv_dolby_detect_config"
            )
        // SDK 23 以下仅在配置了黑名单且未命中时检测
        val sdkInt = Build.VERSION.SDK_INT
        // Below API 23, detection goes on only when a blacklist is configured and no entry
        // matches. From 23 up, a missing config or a missing blacklist lets detection go on.
        if (sdkInt < Build.VERSION_CODES.M) {
            if (filterObj == null || !filterObj.containsKey("blackList") || !isInBlackList(
                    filterObj,
                    sdkInt
                )
            ) {
                return false
            }
        } else if (filterObj != null && filterObj.containsKey("blackList") && !isInBlackList(
                filterObj,
                sdkInt
            )
        ) {
            return false
        }
        // The interval is in milliseconds, and the default 604800000 is seven days.
        val realFrequency =
            if (filterObj != null && filterObj.containsKey("frequency")) filterObj.getInteger("frequency") else 604800000
        val supportDolby = getSupportDolbyType()
        // A value of -1 means no result is stored yet or the last detection threw, so detection
        // runs at once. Otherwise, with a last detect at T and the default interval, detection
        // runs again only after T + 604800000.
        if (supportDolby == -1) {
            return true
        } else {
            val lastDetectDate = CommonPreferenceUtils.getDefaultPreferences()
                .getLong("sp_last_detect_date", 0)
            return lastDetectDate + realFrequency < System.currentTimeMillis()
        }
    }

    /**
     * 将支持的杜比结果转成json
     */
    fun toJson(): JSONObject {
        val json = JSONObject()
        json["dolby"] = if (isDolbySupported()) 1 else 0
        return json
    }

    private fun recordDetectDate() {
        CommonPreferenceUtils.getDefaultPreferences().edit()
            .putLong("sp_last_detect_date", System.currentTimeMillis())
            .apply()
    }

    fun getSupportDolbyType(): Int {
        return CommonPreferenceUtils.getDefaultPreferences()
            .getInt("sp_is_real_support_dolby_new", -1)
    }

    fun setSupportDolbyType(type: Int) {
        // The detect time is written even when the type is -1, but for -1 shouldDetect ignores the
        // time.
        recordDetectDate()
        CommonPreferenceUtils.getDefaultPreferences().edit()
            .putInt("sp_is_real_support_dolby_new", type).apply()
        IotLogger.debug(
            "DolbyDetectUtils",
            "setSupportDolbyNew type = $type"
        )
    }

    @JvmStatic
    fun isDolbySupported(): Boolean {
        return getSupportDolbyType() == 1
    }

}
