/*
 * Throttles fast key presses. shouldHandleKey keeps only ACTION_DOWN events of the configured
 * direction and passes them to checkFastKeyDown, which compares the press time with lastKeyTime.
 * That stamp is the only state, and it moves only on presses that are not fast, so a burst of
 * quick presses is measured against the press that opened it.
 */
package com.netease.cloudmusic.tv.activity

import android.view.KeyEvent
import com.netease.cloudmusic.utils.IotLogger

class FastKeyDownHelper(
    // key downs closer together than this (ms) count as fast
    private val thresholdMs: Long = 150,
    // 方向检测: ALL-所有按键, HORIZONTAL-仅左右, VERTICAL-仅上下
    private val direction: Direction = Direction.ALL,
    private val from: String = "MainActivity"
) {
    private val tag = "FastKeyDownHelper"
    /**
     * Time of the last press that was not fast; it starts at 0, so the first press counts as slow.
     */
    private var lastKeyTime = 0L

    private val enabled = true

    enum class Direction {
        ALL,        // 所有按键
        HORIZONTAL, // 仅左右方向键
        VERTICAL    // 仅上下方向键
    }

    private fun checkFastKeyDown(): Boolean {
        val now = System.currentTimeMillis()
        // With a threshold of 150 and presses every 100 ms: at 0 the press is slow (stamp 0), at
        // 100 it is fast, at 200 it is slow (stamp 200), at 300 it is fast.
        val res = now - lastKeyTime < thresholdMs
        if (!res) {
            lastKeyTime = now
        }
        // After a slow press the stamp has just been reset to now, so this logs 0.
        logDebug("checkoutFastKeyDown: time: ${now - lastKeyTime}")
        logDebug("checkoutFastKeyDown: res: $res")
        return res
    }

    private fun logDebug(msg: String) {
        if (enabled) {
            IotLogger.recordDebug(tag, "checkoutFastKeyDown from:$from: " + msg)
        }
    }

    fun shouldHandleKey(event: KeyEvent): Boolean {
        logDebug("checkoutFastKeyDown: lastKeyTime: $lastKeyTime")
        // Key ups and other actions give false without touching the stamp.
        if (event.action != KeyEvent.ACTION_DOWN) {
            return false
        }

        // true means the press is fast; keys outside the chosen direction give false and leave the
        // stamp unchanged.
        return when {
            // 检查左右方向键
            direction == Direction.HORIZONTAL &&
            (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) ->
                checkFastKeyDown()
            // 检查上下方向键
            direction == Direction.VERTICAL &&
            (event.keyCode == KeyEvent.KEYCODE_DPAD_UP || event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) ->
                checkFastKeyDown()
            // 检查所有按键
            direction == Direction.ALL -> checkFastKeyDown()
            else -> false
        }
    }
}
