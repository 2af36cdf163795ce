/*
 * Base dialog fragment for bottom sheets. A lazily built BottomSheetConfig drives the window setup
 * in onCreateDialog, the dismiss rule and registration with BottomDialogs. onCreateView wraps the
 * subclass content in a shared sheet layout and hands both to a SheetController. performOperation
 * uses that controller to show or hide the sheet, while SLIDE and FADE dismiss the fragment. Calls
 * run in the order onCreate, onCreateDialog, onCreateView, so config is first read in onCreate and
 * the controller exists only after onCreateView.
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
import com.netease.cloudmusic.commonui.databinding.BottomSheetBinding
import com.netease.cloudmusic.dialog.AppCompatDialogFragmentBase
import com.netease.cloudmusic.utils.InputMethodUtils
import com.netease.cloudmusic.window.WindowUtils

/**
 * Bottom Sheet 容器
 * 提供基础的Bottom Sheet样式
 */

abstract class BottomSheetDialogFragment : AppCompatDialogFragmentBase(), BottomSheetHost, Behavior {
    /**
     * Holds the subclass content view, set in onCreateView; reading it before then throws because
     * it is lateinit.
     */
    protected lateinit var mView: View

    /**
     * createDefaultConfig runs once, on the first read of config, and its result is reused for the
     * life of the fragment.
     */
    private val configLazy = lazy { createDefaultConfig() }
    private var sheetController: SheetController? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var showListener: DialogInterface.OnShowListener? = null

    override fun dismissWithAnimation(fade: Boolean) {
        if (fade) {
            // Clearing the window animations makes the dismissal skip the configured exit
            // animation.
            dialog?.window?.setWindowAnimations(0)
        }
        InputMethodUtils.hideSoftInput(context, view)
        // Allowing state loss lets the dismissal go through even after the host has saved its
        // state.
        dismissAllowingStateLoss()
    }

    override fun canDismiss(dialog: Dialog?): Boolean {
        return config.isDismissible()
    }

    override fun onDialogDismissed(dialog: Dialog?) {
        super.onDialogDismissed(dialog)
        dismissListener?.onDismiss(dialog)
    }

    override fun isHostFinishing(): Boolean {
        // A fragment with no activity counts as finishing.
        return activity?.isFinishing ?: true
    }

    open fun createDefaultConfig(): BottomSheetConfig {
        return BottomSheetConfig()
    }

    override fun getBehaviorFor(target: Behavior): Behavior.Type {
        return Behavior.Type.HIDE
    }

    override fun performOperation(operation: Behavior.Operation) {
        // Once state is saved, operations are ignored: nothing shows, hides or dismisses the
        // sheet.
        if (isStateSaved) {
            return
        }
        when (operation) {
            // HIDE and SHOW do nothing until onCreateView has created the controller.
            Behavior.Operation.HIDE -> {
                sheetController?.hide()
            }
            Behavior.Operation.SLIDE -> {
                dismissWithAnimation(false)
            }
            Behavior.Operation.SHOW -> {
                sheetController?.show()
            }
            Behavior.Operation.FADE -> {
                dismissWithAnimation(true)
            }
            else -> {}
        }
    }

    override fun isDraggable(): Boolean {
        return true
    }

    override fun onSheetShown() {
    }

    override fun onSheetHidden() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (config.isManagedByBottomDialogs()) {
            // Managed sheets register with BottomDialogs at their configured priority here, and
            // unregister in onDestroy.
            BottomDialogs.register(activity, this, config.getPriority())
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style must be set before super.onCreateDialog, which builds the dialog from it.
        setStyle(config.getStyle(), config.getTheme())
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let { window ->
            val layoutParams = window.attributes
            if (config.isTranslucentStatus()) {
                WindowUtils.setTranslucentStatus(window, true)
            }

            // Dimming is cleared only when it is disabled and no amount is set. For example, dim
            // disabled with an amount of 0.3 still dims at 0.3, while a negative amount leaves the
            // window's current dim amount.
            if (!config.isDimEnabled() && config.getDimAmount() < 0) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                if (config.getDimAmount() >= 0) {
                    layoutParams.dimAmount = config.getDimAmount()
                }
            }

            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Full screen hides the status bar. Bottom gravity only keeps the layout stable, and
            // any other gravity also lays out under the status bar.
            if (config.isFullScreen()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
            } else if (config.getGravity() == Gravity.BOTTOM) {
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            } else {
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            }
            // The window always fills the screen with bottom gravity; here the config's gravity
            // only chooses the system UI flags above.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.windowAnimations = config.getWindowAnimations()

            window.attributes = layoutParams
        }
        // The dialog never cancels itself on back or on an outside touch, so closing is left to
        // calls such as dismissWithAnimation.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // The wrapper reads showListener at show time, so the listener set at that moment is the
        // one called.
        dialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialog: DialogInterface?) {
                showListener?.onShow(dialog)
            }
        })
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = BottomSheetBinding.inflate(inflater)
        // The superclass view gets the sheet root as its container; if it returns none,
        // onCreateViewInner builds the content.
        var view = super.onCreateView(inflater, binding.root as ViewGroup, savedInstanceState)

        if (view == null) {
            view = onCreateViewInner(inflater, binding.root as ViewGroup, savedInstanceState)
        }
        mView = view
        sheetController = SheetController(this, view, binding, config)
        // The fragment's own view is the sheet root, not the subclass content, so view in
        // dismissWithAnimation refers to that root.
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        if (config.isManagedByBottomDialogs()) {
            BottomDialogs.unregister(this)
        }
    }

    private val config: BottomSheetConfig
        get() = configLazy.value

    abstract fun onCreateViewInner(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View
}
