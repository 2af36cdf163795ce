package com.netease.cloudmusic.utils

import com.netease.cloudmusic.NeteaseMusicApplication

class DensityUtils {
    companion object {
        @JvmStatic
        fun dpToPx(dp: Float): Int {
            // For example, with xdpi 320, 9 dp gives 9 × 320 / 72 + 0.5, which truncates to 40.
            val displayMetrics = NeteaseMusicApplication.getInstance().resources.displayMetrics
            // 以 1/72 英寸为单位，按横向 dpi 换算为像素并四舍五入
            return (dp * displayMetrics.xdpi / 72f + 0.5).toInt()
        }
    }
}
