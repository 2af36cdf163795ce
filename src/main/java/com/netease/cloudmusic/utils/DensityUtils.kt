package com.netease.cloudmusic.utils

import com.netease.cloudmusic.NeteaseMusicApplication

class DensityUtils {
    companion object {
        @JvmStatic
        fun dpToPx(dp: Float): Int {
            // For example, with density 2 (densityDpi 320), 9 dp gives 9 × 2 + 0.5, which truncates to 18.
            val displayMetrics = NeteaseMusicApplication.getInstance().resources.displayMetrics
            // 按屏幕密度（densityDpi / 160）换算为像素并四舍五入
            return (dp * displayMetrics.density + 0.5).toInt()
        }
    }
}
