/*
 * Turns a no-argument callback into a click listener and wraps every call between ClickTracker's
 * before and after hooks.
 */
package com.netease.cloudmusic.tv.widgets

import android.view.View
import com.netease.cloudmusic.reportcore.click.ClickTracker

/**
 * Adapter点击监听器类
 *
 * 用于加载RV中的点击事件
 *
 */
internal class ItemClickListener(private val onItemClick: () -> Unit) : View.OnClickListener {

    override fun onClick(v: View) {
        //上报
        ClickTracker.beforeClick(v)
        onItemClick()
        //上报
        ClickTracker.afterClick(v)
    }
}
