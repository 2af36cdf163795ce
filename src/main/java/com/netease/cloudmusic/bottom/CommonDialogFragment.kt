/*
 * Provides a bottom dialog whose frame comes from a fixed inflated layout and whose root view
 * comes from the superclass or the subclass. A lazily built config drives queue registration,
 * window theme, dim, system UI flags, status bar color and animations. A CommonSheetBehavior
 * controls the view, with an optional SheetLayoutHelper attached to its content layout in
 * onCreateView and detached in onDestroyView. Show and dismiss callbacks bracket a timer, and the
 * time the dialog stayed open is passed to onDismissed. Every dismiss path hides the keyboard and
 * tolerates state loss.
 */
package com.netease.cloudmusic.bottom

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.netease.cloudmusic.commonui.databinding.LayoutCommonDialogFragmentBinding
import com.netease.cloudmusic.dialog.AppCompatDialogFragmentBase
import com.netease.cloudmusic.systembar.StatusBarUtils
import com.netease.cloudmusic.systembar.WindowUtils
import com.netease.cloudmusic.utils.InputMethodUtils

/**
 * 通用的底部 Dialog，显示与隐藏交给 behavior 控制，关闭时回调停留时长。
 */
abstract class CommonDialogFragment : AppCompatDialogFragmentBase(), BottomSheetHost,
    SheetController2 {
    /**
     * Lazy so the overridable createConfig runs on first use in onCreate instead of during
     * construction; all later reads share that instance.
     */
    private val configLazy = lazy { createConfig() }
    private val config: BottomSheetConfig
        get() = configLazy.value

    /**
     * Created on first access through the helper getter, which happens only when
     * isLayoutHelperEnabled, so with it disabled no helper is ever built.
     */
    private val helperLazy = lazy { SheetLayoutHelper(this) }

    private var behavior: CommonSheetBehavior? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var externalDismissListener: DialogInterface.OnDismissListener? = null
    private var showListener: DialogInterface.OnShowListener? = null
    protected lateinit var mView: View
    /**
     * Set in onDialogShow and 0 until then, so a dismiss with no prior show reports the time since
     * boot as duration.
     */
    private var openTimeMillis: Long = 0

    open fun createConfig(): BottomSheetConfig = BottomSheetConfig()

    /**
     * 外层布局由 binding 提供，内容视图交给 behavior 控制
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = LayoutCommonDialogFragmentBinding.inflate(inflater);

        (super.onCreateView(inflater, binding.root as ViewGroup, savedInstanceState)
            ?: onCreateViewInner(inflater, binding.root as ViewGroup, savedInstanceState))
            ?.also {
                // The superclass view wins; onCreateViewInner runs only when super returns null,
                // and mView must end up set because the next step reads it.
                mView = it
            }

        behavior = CommonSheetBehavior(this, mView, binding, config)
        if (config.isLayoutHelperEnabled()) {
            // The helper is attached to the content layout taken from the behavior's binding;
            // onDestroyView detaches it under the same check.
            helper.attach(true, behavior?.binding?.dialogContentLayout)
        }
        return binding.root;
    }

    abstract fun onCreateViewInner(inflater: LayoutInflater,
                                   container: ViewGroup,
                                   savedInstanceState: Bundle?): View?

    override fun onCleared() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is undone only in onDestroy under the same check, so the pair stays matched
        // as long as isQueued does not change.
        if (config.isQueued()) {
            BottomDialogs.register(activity, this, config.getQueueType())
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Set before super builds the dialog, so the configured style and theme apply to it.
        setStyle(config.getStyle(), config.getTheme())
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            val lp: WindowManager.LayoutParams = window.attributes
            if (config.isTransparentStatusBar()) {
                WindowUtils.setTransparentStatusBar(window, true)
            }

            // Dimming is removed only when it is disabled and the amount is negative; e.g.
            // disabled with amount 0.5 still dims at 0.5, and enabled with -1 keeps the theme's
            // default amount.
            if (config.isDimEnabled().not() && config.getDimAmount() < 0) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                if (config.getDimAmount() >= 0) {
                    lp.dimAmount = config.getDimAmount();
                }
            }
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
            if (config.isFullScreen()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN;
            } else if (config.getGravity() == Gravity.BOTTOM) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            } else {
                // Gravities other than bottom take their flags directly from config instead of a
                // fixed value.
                window.decorView.systemUiVisibility = config.getSystemUiVisibility()
            }

            // The status bar is tinted only for bottom gravity and a non-transparent color;
            // otherwise it is left as the earlier steps set it.
            if (config.getGravity() == Gravity.BOTTOM && config.getBarColor() != Color.TRANSPARENT) {
                StatusBarUtils.setStatusBarColor(window, config.getBarColor())
            }

            // The window always fills the screen and sits at the bottom; placing the sheet inside
            // it is left to the layout and behavior.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.BOTTOM
            lp.windowAnimations = config.getWindowAnimations()
            window.attributes = lp
        }

        // 取消由 behavior 处理，不使用 Dialog 自带的取消
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // Forwards the show event to showListener only when one is set.
        dialog.setOnShowListener {
            showListener?.onShow(it)
        }
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        if (config.isQueued()) {
            BottomDialogs.unregister(this)
        }
    }

    override fun isHostFinishing(): Boolean {
        // With no attached activity the host is reported as finishing.
        return activity?.isFinishing ?: true
    }

    override fun perform(operation: SheetController2.Operation) {
        // After state is saved every operation is ignored; operations not listed below are ignored
        // too.
        if (isStateSaved) {
            return
        }
        when (operation) {
            SheetController2.Operation.SHOW -> {
                behavior?.show()
            }
            SheetController2.Operation.HIDE -> {
                behavior?.hide()
            }
            SheetController2.Operation.SLIDE -> dismissSheet(false)
            SheetController2.Operation.FADE -> dismissSheet(true)
            else -> {
            }
        }
    }

    /**
     * A plain dismiss takes the same path as dismissSheet without fade: hide the keyboard, then
     * dismiss while tolerating state loss.
     */
    override fun dismiss() {
        InputMethodUtils.hideSoftInput(context, view)
        dismissAllowingStateLoss()
    }

    override fun dismissSheet(fade: Boolean) {
        if (fade) {
            // 0 means no animation resource, so the window closes without the configured
            // windowAnimations.
            dialog?.window?.setWindowAnimations(0)
        }

        InputMethodUtils.hideSoftInput(context, view)
        dismissAllowingStateLoss()
    }

    override fun onSheetHidden() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Mirrors the attach in onCreateView; the helper getter would otherwise create a helper
        // only to detach it.
        if (config.isLayoutHelperEnabled()) {
            helper.detach(false)
        }
    }

    /**
     * @param duration dialog 打开以后停留的时间
     * @param view 根布局，可以是null
     */
    protected open fun onDismissed(duration: Long, view: View?) {
    }

    override fun onDialogDismiss(dialog: Dialog) {
        super.onDialogDismiss(dialog)
        dismissListener?.onDismiss(dialog)
        externalDismissListener?.onDismiss(dialog)
        // Uses the same clock as onDialogShow; e.g. shown at 10000 ms and dismissed at 13500 ms
        // gives 3500.
        val openDurationTime = SystemClock.elapsedRealtime() - openTimeMillis
        // Both listeners run before onDismissed; the root is null if the behavior was never
        // created.
        onDismissed(openDurationTime, behavior?.binding?.root)
    }

    override fun onDialogShow(dialog: Dialog) {
        super.onDialogShow(dialog)
        // elapsedRealtime ignores wall-clock changes, so the subtraction in onDialogDismiss is
        // unaffected by time adjustments.
        openTimeMillis = SystemClock.elapsedRealtime()
    }

    /**
     * Toward any other sheet controller this one always asks to be hidden.
     */
    override fun behaviorTowards(target: SheetController2) = SheetController2.Behavior.HIDE

    override fun canCancel() = true

    /**
     * Whether a cancel counts as handled is decided entirely by the config.
     */
    override fun handleCancel(dialog: Dialog) = config.isCancelHandled()

    /**
     * Reading this instantiates the helper on first use; only config-gated code reads it.
     */
    private val helper
        get() = helperLazy.value
}
