/*
 * Adds TV page switching to LeanbackViewPager. The one-argument setCurrentItem drops
 * ignoredItemIndex and otherwise cancels any pending switch, then schedules a new unanimated one
 * after 300 ms, so only the last of a burst runs. forceCurrentItem writes the pager's private
 * current-item field by reflection and returns false if that throws. setFirstItem queues an
 * unanimated switch on the view's message queue.
 */
package com.netease.cloudmusic.tv.widgets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.leanback.tab.LeanbackViewPager
import androidx.viewpager.widget.ViewPager
import com.netease.cloudmusic.utils.IotLogger

class TVLeanbackViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    LeanbackViewPager(context, attrs) {

    private val handler = Handler(Looper.getMainLooper())
    var ignoredItemIndex = -1   //若不等于-1则会忽略此项

    override fun onDetachedFromWindow() {
        // Runnables posted through a Handler use message code 0, so this drops any pending delayed
        // switch.
        handler.removeMessages(0)
        super.onDetachedFromWindow()
    }

    /**
     * 300ms 内的多次切换只执行最后一次，且不带动画。
     */
    override fun setCurrentItem(item: Int) {
        if (item == ignoredItemIndex) {
            return
        }
        handler.removeMessages(0)
        handler.postDelayed({
            runCatching {
                setCurrentItem(item, false)
            }
        }, 300)
    }

    fun forceCurrentItem(item: Int): Boolean {
        try {
            val field = ViewPager::class.java.getDeclaredField("mCurItem")
            field.isAccessible = true
            field.setInt(this, item)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            IotLogger.log("TVLeanbackViewPager", "setDefaultItem error")
            return false
        }
    }

    /**
     * 在下一帧无动画切换到指定页。
     */
    fun setFirstItem(item: Int) {
        post {
            runCatching {
                setCurrentItem(item, false)
            }.onFailure {
                IotLogger.log("TVLeanbackViewPager", "setDefaultItem fallback failed")
            }
        }
    }

    companion object
}
