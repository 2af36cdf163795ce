/*
 * Holds one animation style's display data, package identity and VIP tag, and answers feature
 * questions from them. Each need* call re-parses extraBusinessInfo as JSON through checkFlag and
 * tests the autoShowQRCode value or a bit of the "flag" integer. Tag and group checks compare
 * plain strings, and isLimitFree reads a trial expiry from the attached VIP response.
 */
package com.netease.iot.base.playeranimmode.data

import com.netease.cloudmusic.INoProguard
import com.netease.iot.base.limitfree.meta.IotRights
import com.netease.iot.base.limitfree.meta.VipRespItem
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

/**
 * 动画样式
 */
data class PlayerAnimMode(
    override var id: Long = 0,  //样式id

    var title: String ="",
    var subTitle: String = "",
    var coverUrl: String="",
    var videoCoverUrl: String ="",
    var tagCode: String = "",

    var specialType: String = "",

    var limitFree: Boolean = false,//是否限免

    var packageId: String = "",    //样式包id
    var packageVersion: String = "",    //样式包version
    var colorJson: String = "",
    var extraBusinessInfo: String = "",  //拓展业务字段；json: {}
    var groupKey: String = "",   // 分组标志
    var animType: Int = 0,   // 动画模式：0:主题类型不做限制；1:歌词主题类型
    override var vipAuthRespItem: VipRespItem? = null
) : Serializable,INoProguard,IotRights {

    companion object{
        private const val serialVersionUID = -900000864L

        const val WEATHER_TYPE = "weather"
        const val WEATHRE_FLAG = 0x01
        const val COLOR_TYPE = "color"
        const val COLOR_FLAG = 0x02
        const val ORIGIN_TYPE = "origin"
        const val FFT_FLAG = 0x04
        const val UPDATE_FLAG = 0x10
        // 自动显示二维码标识
        const val AUTO_SHOW_QR_CODE = "autoShowQRCode"
        const val ACTION_FLAG = "flag"

        // 主题样式动画类型
        const val ANIM_TYPE_THEME_DEFAULT = 0 // 默认主题样式动画
        const val ANIM_TYPE_THEME_LYRIC = 1 // 歌词主题样式动画
    }

    /**
     * An empty string returns false without parsing; malformed JSON, a missing key or a
     * non-integer value throws JSONException inside the lambda, which is printed and also yields
     * false.
     */
    private fun checkFlag(check: (JSONObject) -> Boolean): Boolean {
        try {
            return if(extraBusinessInfo.isNotEmpty()) {
                val json = JSONObject(extraBusinessInfo)
                check(json)
            } else {
                false
            }
        }catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }

    fun needAutoQRCode() = checkFlag {
        it.getInt(AUTO_SHOW_QR_CODE) != 0
    }

    fun needWeather() = checkFlag {
        // The mask is applied before the comparison, so with "flag": 5 (0x01 | 0x04) weather and
        // FFT data are requested but color (0x02) is not.
        it.getInt(ACTION_FLAG) and WEATHRE_FLAG != 0
    }

    fun needColor() = checkFlag {
        it.getInt(ACTION_FLAG) and COLOR_FLAG != 0
    }

    fun needFFTData() = checkFlag {
        it.getInt(ACTION_FLAG) and FFT_FLAG != 0
    }

    fun needUpdateProgress() = checkFlag {
        it.getInt(ACTION_FLAG) and UPDATE_FLAG != 0
    }

    fun isRecordWall() = (groupKey == "tvRecordWall")
    fun isBlackVip() = (tagCode == "black_vip")
    fun isTerminalVip() = (tagCode == "vip")
    fun isSvip() = (tagCode == "svip")
    /**
     * Matches any of the three VIP tags, whereas isTerminalVip matches only "vip".
     */
    fun isvip() = (tagCode == "vip" || tagCode == "svip"|| tagCode == "black_vip")

    fun isLimitFree(): Boolean {
            // A null at any step of the chain gives false; the limitFree field is not consulted,
            // only whether expireTime is still later than the current epoch millis.
            return vipAuthRespItem?.authResult?.trialDto?.let { trialDto->
                trialDto.expireTime>System.currentTimeMillis()
        } ?: false
    }

}
