/*
 * Base for the TV activities. It keeps the screen on and makes the status and navigation bars
 * transparent, except on car channel builds. On test channel builds it lays a label over the
 * content after each setContentView. Touch events set a mouse-using flag and key events clear it.
 * Each change clears focus when entering mouse mode and notifies the weakly held listeners.
 */
package com.netease.cloudmusic.tv.activity

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.base2.ThemedActivity
import com.netease.cloudmusic.iot.device.isCarChannel
import com.netease.cloudmusic.iot.device.isTestChannel
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.quicklisten.QuickListenManager
import com.netease.cloudmusic.utils.MessageHandler
import com.netease.cloudmusic.utils.prepareAudioEngine
import java.lang.ref.WeakReference

abstract class TvActivityBase: ThemedActivity(), MessageHandler {
    /**
     * Held weakly so registration never keeps a listener alive; cleared entries are pruned on each
     * notify and each removal.
     */
    private val onMouseUsingChangedListeners = ArrayList<WeakReference<MouseUsingListener>>()
    private val TAG = "TVActivityBase"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) //设置屏幕常亮
        initStatusBar()
        setWindowBackground()
    }

    private fun initStatusBar() {
        if (isCarChannel()) return
        transparentNavigationAndStatusBar(true, true)
    }

    /**
     * Adds the label as an extra full-size content view, so it must run after the content view is
     * set.
     */
    private fun addTestView() {
        if (isTestChannel()) {
            val textView  = TextView(this)
            textView.textSize = 42F
            textView.setTextColor(ContextCompat.getColor(this, R.color.ws))
            textView.text = "仅限合作厂商测试使用"
            textView.gravity = Gravity.CENTER
            addContentView(textView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    open fun needFloatingPlayer() = true
    open fun isSupportMenuToPlayer() = true

    /**
     * Both setContentView overloads add the label after the layout, so it is added last and sits
     * on top.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        addTestView()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        addTestView()
    }

    /**
     * 是否需要应用当前皮肤（主题）
     */
    override fun needApplyCurrentTheme() = false

    override fun getToolbarBg(): Drawable? {
        return null
    }

    override fun isToolbarOnImage(): Boolean {
        return true
    }

    override fun onIconLongClick() {
    }

    override fun setToolbarBackIcon(toolBar: Toolbar?, forImage: Boolean) {
        toolBar!!.setNavigationIcon(if (forImage) R.drawable.sb else R.drawable.gf)
    }

    override fun handleMessage(msg: Message) {
    }

    override fun initToolBar() {
    }

    override fun onNetworkChange(isAvailable: Boolean) {
        // Losing the network only shows a toast; regaining it prepares the audio engine.
        if (!isAvailable) {
            ToastUtils.showToastResource(R.string.bu7)
        } else {
            prepareAudioEngine()
        }
    }

    override fun getWindowBackgroundDrawable(): Drawable = ColorDrawable(ContextCompat.getColor(this, R.color.ve))

    private var isMouseUsing = false
    open fun mouseUsing() = isMouseUsing

    private fun setMouseUsing(using: Boolean) {
        // Only a real change notifies, so a stream of touch or key events does not repeat
        // callbacks.
        if (isMouseUsing != using) {
            isMouseUsing = using
            val message = "set isDragging = $using"
            if (using) {
                currentFocus?.clearFocus()
            }
            notifyMouseUsingChanged(isMouseUsing)
        }
    }

    fun addOnMouseUsingChangedListener(listener: MouseUsingListener) {
        // Adding the same listener twice stores and notifies it twice, until one removal clears
        // both.
        onMouseUsingChangedListeners.add(WeakReference(listener))
    }

    fun removeOnMouseUsingChangedListener(listener: MouseUsingListener) {
        // Removes every reference to this listener, plus any already cleared.
        onMouseUsingChangedListeners.removeAll(ListenerRefFilter(listener))
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Any touch event, whatever its action, switches to mouse mode, and any key event below
        // switches back, each before normal dispatch.
        setMouseUsing(true)
        return super.dispatchTouchEvent(ev)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        setMouseUsing(false)
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only a menu key press counts. With quick listen enabled, only the default handling runs;
        // otherwise the current playback opens first and default handling still follows.
        if (isSupportMenuToPlayer() && event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU) {
            if (QuickListenManager.isQuickListenEnabled()) {
                return super.onKeyDown(keyCode, event)
            }
            PlayEntranceHelper.playCurrentPlaying(this)
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun notifyMouseUsingChanged(using: Boolean) {
        // Prune collected references first, then notify the rest; get() is checked again since
        // collection can happen between the two steps.
        onMouseUsingChangedListeners.removeAll(CollectedRefFilter.instance)
        onMouseUsingChangedListeners.forEach { it.get()?.onMouseUsingChanged(using) }
    }

    interface MouseUsingListener {
        fun onMouseUsingChanged(using: Boolean)
    }
}
