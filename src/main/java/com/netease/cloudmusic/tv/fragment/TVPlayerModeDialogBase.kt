/*
 * Base for full-screen player dialogs that share the player's activity-scoped view models. When
 * the activity is created, it makes the window fill the screen, hides the system bars and applies
 * the subclass's animation and dim amount, then paints the background from the cover drawable. A
 * global focus listener is attached while the view exists and forwards each change to
 * onFocusChanged. A dismiss callback runs once after the dialog closes.
 */
package com.netease.cloudmusic.tv.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerUiController
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerViewModel
import com.netease.cloudmusic.tv.activity.newplayer.v2.TvPlayerPresenter
import com.netease.cloudmusic.tv.activity.viewmodel.IotPlayerViewModel
import com.netease.cloudmusic.tv.capability.PlayerAnimModeManager
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.IotLogger

open class TVPlayerModeDialogBase : DialogFragment() {

    companion object

    private val backgroundViewModel by activityViewModels<IotPlayerViewModel>()
    private val playerViewModel by activityViewModels<PlayerViewModel>()
    protected val playerController: PlayerUiController?
        get() = playerViewModel.menuController

    protected val playbackSession: TvPlayerPresenter
        get() = playerViewModel.playerLogic!!

    open val dimAmount: Float
        get() = 0.8f

    open val windowAnimations: Int
        get() = R.style.y_

    private var dismissCallback: (() -> Unit)? = null

    open fun onFocusChanged(oldFocus: View?, newFocus: View?) {}

    /**
     * Computed on first read and then fixed for the fragment's life: a color only if the record
     * wall mode was active at that moment, otherwise null.
     */
    protected val highlightColor by lazy {
        if (PlayerAnimModeManager.isRecordWallActive()) {
            ResourceHelper.getColor(R.color.rz)
        } else null
    }

    open fun observeBackground() {
        // A solid color is set first so the window is not left transparent until the cover
        // LiveData emits. Each emission replaces it, and observing stops with the view lifecycle.
        dialog?.window?.decorView?.background = ColorDrawable(ResourceHelper.getColor(R.color.ve))
        backgroundViewModel.getCoverDrawable().observe(viewLifecycleOwner) {
            dialog?.window?.decorView?.background = it
        }
    }

    fun setOnDismissCallback(callback: (() -> Unit)?) {
        this.dismissCallback = callback
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Skipped when the dialog has no window. The edited layout params take effect when they
        // are assigned back to the window.
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = it.attributes
            lp.windowAnimations = windowAnimations
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.dimAmount = dimAmount
            it.attributes = lp
            // From API 30 the insets controller hides the bars and lets them reappear briefly on
            // swipe. Older versions get the same full-screen effect from the sticky immersive
            // flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                it.setDecorFitsSystemWindows(false)
                val insetsController = it.insetsController
                insetsController?.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                insetsController?.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                val flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                it.decorView.systemUiVisibility = flags
            }
        }
        observeBackground()
    }

    override fun onDestroyView() {
        // Removed before super so the listener added in onViewCreated does not outlive the view.
        view?.viewTreeObserver?.removeOnGlobalFocusChangeListener(focusChangeListener)
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cleared after running so a registered callback fires at most once, even if onDismiss is
        // called again.
        dismissCallback?.invoke()
        dismissCallback = null
    }

    private val focusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
        IotLogger.Logger.log("TVPlayerModeDialogBase", "onGlobalFocusChanged newFocus: $newFocus oldFocus: $oldFocus ")
        onFocusChanged(oldFocus, newFocus)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.viewTreeObserver?.addOnGlobalFocusChangeListener(focusChangeListener)
    }
}
