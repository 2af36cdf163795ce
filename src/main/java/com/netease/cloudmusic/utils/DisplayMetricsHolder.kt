/*
 * Exposes the display metrics of the ApplicationWrapper instance's resources, with no Context
 * argument needed.
 */
package com.netease.cloudmusic.utils

import android.util.DisplayMetrics
import com.netease.cloudmusic.common.ApplicationWrapper

/**
 * The application's current display metrics.
 */
object DisplayMetricsHolder {
    /**
     * A getter with no backing field, so each read looks the metrics up again.
     */
    val displayMetrics: DisplayMetrics
        get() = ApplicationWrapper.getInstance().resources.displayMetrics
}
