/*
 * Builds a bottom dialog whose outer frame is a fixed inflated layout: an optional content view
 * goes into its container, and the root view comes from the superclass or from the subclass. One
 * lazily created config drives the whole flow. It decides queue registration in onCreate, then
 * theme, dim, system UI flags and window animations in onCreateDialog, and it is handed to the
 * SheetBehavior built in onCreateView. Show, hide and dismiss requests arrive through perform and
 * are dropped once state is saved. The Dialog's own cancel is switched off, so cancelling goes
 * through the behavior and handleCancel.
 */
package com.netease.cloudmusic.bottom

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.netease.cloudmusic.commonui.databinding.CommonFragmentDialogBottomBinding
import com.netease.cloudmusic.dialog.AppCompatDialogFragmentBase
import com.netease.cloudmusic.systembar.WindowUtils
import com.netease.cloudmusic.utils.InputMethodUtils

/**
 * 底部弹出的 Dialog，外层布局固定，内容由 [createContentView] 和 [onCreateViewInner] 提供，显示与隐藏交给 behavior 控制。
 */
abstract class BottomSheetWithFixedDialogFragment : AppCompatDialogFragmentBase(), BottomSheetHost,
    SheetController2 {
    /**
     * Lazy so the overridable createSheetConfig runs on first use in onCreate rather than during
     * construction, before subclass fields are set; every later read returns that same instance.
     */
    private val configLazy = lazy { createSheetConfig() }
    private val config: BottomSheetConfig
        get() = configLazy.value

    /**
     * Assigned in onCreateView and null before it, so SHOW and HIDE do nothing until the view
     * exists.
     */
    private var behavior: SheetBehavior? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var showListener: DialogInterface.OnShowListener? = null
    protected lateinit var mView: View

    open fun createSheetConfig(): BottomSheetConfig = BottomSheetConfig()

    /**
     * 外层布局由 binding 提供，内容视图交给 behavior 控制
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val binding = CommonFragmentDialogBottomBinding.inflate(inflater)

        // A null content view just leaves the container empty; the root view below is still
        // required.
        val contentView = createContentView(inflater)
        if (contentView != null) {
            binding.contentContainer.addView(contentView)
        }
        (super.onCreateView(inflater, binding.root as ViewGroup, savedInstanceState)
            ?: onCreateViewInner(inflater, binding.root as ViewGroup, savedInstanceState))
            ?.also {
                // The superclass view wins; onCreateViewInner is called only when super returns
                // null, and both receive the binding root as container.
                mView = it
            }
        // The behavior gets the fragment, the root view, the outer binding and the shared config;
        // the fragment itself returns the binding root, not mView.
        behavior =
            SheetBehavior(
                this,
                mView,
                binding,
                config
            )
        return binding.root
    }

    abstract fun createContentView(inflater: LayoutInflater): View?

    /**
     * 在外层布局中创建内容视图，返回 null 时由 [mView] 的访问抛出异常。
     */
    abstract fun onCreateViewInner(inflater: LayoutInflater,
                                   container: ViewGroup,
                                   savedInstanceState: Bundle?): View?

    override fun onCleared() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is undone only in onDestroy under the same check, so the pair stays
        // matched as long as isQueued gives the same answer both times.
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

            // Dimming is removed only when it is disabled and no amount is given; e.g. disabled
            // with amount 0.3 still dims at 0.3, and enabled with amount -1 dims but keeps the
            // theme's default amount.
            if (config.isDimEnabled().not() && config.getDimAmount() < 0) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                if (config.getDimAmount() >= 0) {
                    lp.dimAmount = config.getDimAmount()
                }
            }
            // A transparent window background leaves all visible drawing to the inflated layout.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Full screen hides the status bar; bottom gravity keeps only stable layout; any other
            // gravity lets the layout extend under the status bar.
            if (config.isFullScreen()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN;
            } else if (config.getGravity() == Gravity.BOTTOM) {
                window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            } else {
                window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }

            // The window always fills the screen and sits at the bottom; where the sheet appears
            // inside it is left to the layout and behavior.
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
        // After state is saved every operation, dismissals included, is ignored here; operations
        // not listed below are ignored as well.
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
            // SLIDE dismisses with the configured exit animation; FADE clears the window
            // animations first.
            SheetController2.Operation.SLIDE -> dismissSheet(false)
            SheetController2.Operation.FADE -> dismissSheet(true)
            else -> {
            }
        }
    }

    override fun dismissSheet(fade: Boolean) {
        if (fade) {
            // 0 means no animation resource, so the window closes without the configured
            // windowAnimations.
            dialog?.window?.setWindowAnimations(0)
        }

        // The keyboard is hidden before dismissing; dismissAllowingStateLoss lets a direct call
        // succeed even after state was saved.
        InputMethodUtils.hideSoftInput(context, view)
        dismissAllowingStateLoss()
    }

    override fun onSheetHidden() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDialogDismiss(dialog: Dialog) {
        super.onDialogDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    override fun canCancel() = true

    /**
     * Whether a cancel counts as handled is decided entirely by the config.
     */
    override fun handleCancel(dialog: Dialog) = config.isCancelHandled()

    /**
     * Toward any other sheet controller this one always asks to be hidden.
     */
    override fun behaviorTowards(target: SheetController2) = SheetController2.Behavior.HIDE

}
