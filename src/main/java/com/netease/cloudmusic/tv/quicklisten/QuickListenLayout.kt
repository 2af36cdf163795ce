/*
 * Works out layout values for list screens from two checks: whether the context is a MainActivity,
 * and whether MainTabCache reports a top list. Any other context gets neutral values. The
 * quick-listen flag only splits the two MainActivity checks. None of the alpha, scale or spacing
 * getters read that flag.
 */
package com.netease.cloudmusic.tv.quicklisten

import android.content.Context

import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.tv.maintab.cache.MainTabCache
import com.netease.cloudmusic.tv.ui.ScreenDimens

class QuickListenLayout {
    companion object {
        fun isMainActivity(context: Context?) = context is MainActivity

        fun isQuickListenMainActivity(context: Context?) =
            context is MainActivity && QuickListenManager.isQuickListenEnabled()

        fun isNormalMainActivity(context: Context?) =
            context is MainActivity && !QuickListenManager.isQuickListenEnabled()

        fun getBackgroundAlpha(context: Context?) = when {
            isMainActivity(context) -> if (MainTabCache.hasTopList()) 0.5f else 0.3f
            else -> 0f
        }

        /**
         * Outside MainActivity, or when there is no top list, this returns null instead of a
         * scale, so callers must fall back to a default of their own.
         */
        fun getFocusScale(context: Context?) = if (isMainActivity(context) && MainTabCache.hasTopList()) {
            0.68f
        } else {
            null
        }

        fun getItemScale(context: Context?) = when {
            isMainActivity(context) -> if (MainTabCache.hasTopList()) 0.90f else 0.85f
            else -> 0.8f
        }

        fun getSpacing(context: Context?) = when {
            isMainActivity(context) -> if (MainTabCache.hasTopList()) ScreenDimens.badgeSize else ScreenDimens.iconSize
            else -> 0f
        }
    }
}
