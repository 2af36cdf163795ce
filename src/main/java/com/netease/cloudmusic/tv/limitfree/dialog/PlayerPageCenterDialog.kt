/*
 * Gives player-page dialogs a centred window whose content view comes from the subclass's
 * onCreateView through createContentView; each time the dialog starts, its window attributes pass
 * through adjustLayoutParams before the gravity is set.
 */
package com.netease.cloudmusic.tv.limitfree.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * 播放页居中弹窗：窗口放在屏幕正中，子类可在 [adjustLayoutParams] 中修改窗口尺寸。
 */
abstract class PlayerPageCenterDialog : PlayerPageDialog() {

    abstract fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return onCreateView(inflater, container)
    }

    open fun adjustLayoutParams(params: WindowManager.LayoutParams): WindowManager.LayoutParams {
        params.x = 0
        params.y = 0
        return params
    }

    override fun onStart() {
        super.onStart()
        // With no dialog or window yet, onStart leaves the window layout untouched.
        val window = dialog?.window ?: return
        window.attributes = adjustLayoutParams(window.attributes)
        window.setGravity(Gravity.CENTER)
    }
}
