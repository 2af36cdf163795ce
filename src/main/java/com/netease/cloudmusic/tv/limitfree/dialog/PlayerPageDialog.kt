/*
 * Shows player-page popups as a base DialogFragment that subclasses fill with their own layout.
 * onCreateView strips the title and window background, reads the PlayerDialogData argument stored
 * under "DATA", tells the host player activity to hide its controls, and then asks the subclass
 * for its content view. onStart makes the window 270dp wide and anchors it to the bottom-right
 * corner, raising it when the host player reports ready. changeWindowPosition and
 * resetWindowPosition move it later, and dismissal restores the controls before firing
 * onDismissCallback.
 */
package com.netease.cloudmusic.tv.limitfree.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2
import com.netease.cloudmusic.tv.limitfree.data.PlayerDialogData
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils

/**
 * 播放页弹窗基类：负责统一处理窗口位置、圆角背景和按钮样式。
 */
abstract class PlayerPageDialog : DialogFragment() {
    // 关闭弹窗时的回调
    var onDismissCallback: (() -> Unit)? = null
    // 内容视图创建完成后的回调
    var onBindingReady: ((ViewBinding) -> Unit)? = null  // 回调传递 binding
    /**
     * Only cancelled here, in onDestroy, so whoever assigns it must start it; assigning a new
     * timer does not cancel the previous one.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Filled in onCreateView, so it is null before that and also when the arguments lack "DATA";
     * subclasses read it with safe calls.
     */
    protected var data: PlayerDialogData? = null
        private set

    protected val timeoutMillis: Long = 1000

    /**
     * 子类负责提供具体 ViewBinding 内容视图。
     */
    abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View

    /**
     * 解析弹窗入参并隐藏播放页控件，再交给子类创建实际界面。
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 移除 DialogFragment 的默认标题栏
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // 设置窗口背景为透明，让内部布局控制背景
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The key must match the one written by the subclasses' newInstance factories.
        data = arguments?.getParcelable<PlayerDialogData>("DATA")

        // Hides the controls before the subclass builds its view; onDismiss makes the matching
        // show call.
        hideActivityControls()
        return createContentView(inflater, container)
    }

    /**
     * 清理弹窗可能持有的倒计时等资源。
     */
    override fun onDestroy() {
        super.onDestroy()
        // A timer left running would keep firing its callbacks after the fragment is gone.
        countDownTimer?.cancel()
    }

    /**
     * 弹窗关闭后恢复播放页控件显示。
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Restores the player controls first and only then notifies the external listener.
        showActivityControls()
        onDismissCallback?.invoke()
    }

    /**
     * 设置弹窗窗口的尺寸、位置和对齐方式。
     */
    override fun onStart() {
        super.onStart()
        val layoutParams = dialog?.window?.attributes as WindowManager.LayoutParams

        // 移除背景遮罩，让弹窗看起来是浮在视频上的
        layoutParams.dimAmount = 0f

        // 设置弹窗的宽度和高度
        layoutParams.width = ViewUtils.dp2pxInt(270)
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT // 让高度自适应内容
        // With the BOTTOM|RIGHT gravity set below, x and y are offsets inward from the right and
        // bottom edges.
        layoutParams.y = ViewUtils.dp2pxInt(48) // 距离底部 48dp
        layoutParams.x = ViewUtils.dp2pxInt(48) // 距离右侧 48dp
        // 播放页处于该状态时，弹窗上移
        val playerActivity = activity as? PlayerActivityV2
        // A ready player lifts the dialog from 48dp to 143dp above the bottom, 95dp higher, while
        // x stays 48dp; a host that is not PlayerActivityV2 keeps the lower position.
        if (playerActivity?.isPlayerReady() == true) {
            layoutParams.y = ViewUtils.dp2pxInt(143)
            layoutParams.x = ViewUtils.dp2pxInt(48)
        }

        dialog?.window?.setAttributes(layoutParams)
        dialog?.window?.setGravity(Gravity.BOTTOM or Gravity.RIGHT)
    }

    /**
     * Passes true to PlayerActivityV2; with any other host activity it does nothing.
     */
    open fun hideActivityControls() {
        (activity as? PlayerActivityV2)?.notifyPlayerVisibility(true)
    }

    open fun showActivityControls() {
        (activity as? PlayerActivityV2)?.notifyPlayerVisibility(false)
    }


    /**
     * The defaults match the raised position from onStart and are given in dp. The move waits
     * until the fragment is resumed, so an earlier call is queued rather than applied at once.
     */
    fun changeWindowPosition(x: Int = 48, y: Int = 143) {
        lifecycleScope.launchWhenResumed {
            IotLogger.recordDebug(TAG, "changeWindowPosition start: ${Log.getStackTraceString(Exception())}")
            try {
                val params = dialog?.window?.attributes as? WindowManager.LayoutParams
                    ?: throw NullPointerException("null cannot be cast to non-null type android.view.WindowManager.LayoutParams")
                params.y = ViewUtils.dp2pxInt(y)
                params.x = ViewUtils.dp2pxInt(x)
                dialog?.window?.setAttributes(params)
                dialog?.window?.setGravity(Gravity.BOTTOM or Gravity.RIGHT)
            } catch (e: Throwable) {
                IotLogger.recordDebug(TAG, "changeWindowPosition error: $e")
            }
        }
    }

    /**
     * Returns the window to the 48dp/48dp offsets from onStart, with the same resumed-only timing
     * and logged failures as changeWindowPosition.
     */
    fun resetWindowPosition() {
        lifecycleScope.launchWhenResumed {
            IotLogger.recordDebug(TAG, "resetWindowPosition start")
            try {
                val params = dialog?.window?.attributes as? WindowManager.LayoutParams
                    ?: throw NullPointerException("null cannot be cast to non-null type android.view.WindowManager.LayoutParams")
                params.y = ViewUtils.dp2pxInt(48)
                params.x = ViewUtils.dp2pxInt(48)
                dialog?.window?.setAttributes(params)
                dialog?.window?.setGravity(Gravity.BOTTOM or Gravity.RIGHT)
            } catch (e: Throwable) {
                IotLogger.recordDebug(TAG, "resetWindowPosition error: $e")
            }
        }
    }

    /**
     * 给内容根布局统一套上圆角卡片背景。
     */
    protected fun setRoundedBackground(
        view: View,
    ) {
        // The window itself was made transparent, so this black card with 12dp corners is the
        // visible background.
        val drawable = DrawableFactory2.createSolidGradient(
            ViewUtils.dp2pxFloatInt(12), Color.BLACK
        )
        view.background = drawable
    }

    /**
     * 统一配置弹窗按钮的背景和文字颜色。
     */
    protected open fun styleButtons(vararg buttons: TVButton) {
        // Each button gets a 40dp-radius selector built from the co and x6 colours, with white
        // passed for both text colours.
        buttons.forEach { button ->
            button.background = DrawableFactory2.createColorSelector(
                resources.getColor(R.color.co),
                resources.getColor(R.color.x6),
                ViewUtils.dp2pxFloatInt(40)
            )
            button.setTextColors(Color.WHITE, Color.WHITE)
        }
    }

    companion object {
        private const val TAG = "PlayerPageDialog"
    }

}
