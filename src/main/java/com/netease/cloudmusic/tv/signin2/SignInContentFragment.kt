/*
 * A sign-in content tab that calls signIn on every resume and reacts to the view model's LiveData
 * streams. Depending on the stream, it refreshes the adapter, shows toasts, sets the root view's
 * background, or shows a popup through the companion's showPopup two seconds after a sign-in
 * result with data, once the activity is resumed. Network-state, purchase-status and task-done
 * events all go to refreshOnResume. Login polling runs only while the tab is on screen and no
 * music cookie exists. When the host activity is an enabled ContentItem, the grid focuses the
 * TASK_CENTER block, either at once or after content loads if it isn't there yet.
 */
package com.netease.cloudmusic.tv.signin2

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.app.dialog.BtnAction
import com.netease.cloudmusic.app.dialog.DialogConfig
import com.netease.cloudmusic.app.dialog.DialogImage
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.app.dialog.TvFullScreenDialogHelper
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.audio.auth.HonorLoginViewModel as LoginPollingViewModel
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.utils.IotLogger as Logger
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.fragment.discovery.SpecialAreaFragment
import com.netease.cloudmusic.tv.membership.purchase.BuyStatusManager
import com.netease.cloudmusic.tv.task.ContentItem
import com.netease.cloudmusic.tv.task.TaskReporter
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.signin2.bean.ButtonColor
import com.netease.cloudmusic.tv.signin2.bean.SignInVO
import com.netease.cloudmusic.tv.signin2.bean.TVPlayerPopupButtonVO
import com.netease.cloudmusic.utils.EventObserver
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.dp
import com.netease.cloudmusic.utils.dp2pxFloatInt
import com.netease.membership.bean.BuyMemberResult
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 签到内容tab区域
 */
class SignInContentFragment : SpecialAreaFragment() {
    /**
     * Scoped to this fragment through viewModels. It supplies subscribeResult, signInResult,
     * keyLiveData and the signInDataSource used in onResume.
     */
    private val signInViewModel by viewModels<SignInViewModel>()
    private val heartbeatViewModel by viewModels<LoginPollingViewModel>()
    private val logTag: String = "SignInContentFragment"

    /**
     * 是否需要跳转到TaskCenter
     */
    private var needsTaskCenterSelect: Boolean = false

    /**
     * Scans the adapter from index 0 and selects only the first item whose showType is
     * TASK_CENTER. For example, items [A, TASK_CENTER, TASK_CENTER] select position 1. It returns
     * false when the adapter is null, empty or has no such item, which lets onResume defer the
     * selection through needsTaskCenterSelect.
     */
    private fun selectTaskCenterBlock(): Boolean {
        mAdapter?.let {
            for (i in 0 until it.size()) {
                val data = it[i]
                // Null adapter entries are skipped rather than compared.
                if (data != null && data.showType == "TASK_CENTER") {
                    binding.gridView.setSelectedPosition(i);
                    return true;
                }
            }
        }
        return false
    }

    /**
     * Runs the deferred selection once. The flag is cleared even if the block is still missing, so
     * a later load won't retry until onResume sets it again.
     */
    override fun onContentLoaded() {
        if (needsTaskCenterSelect) {
            selectTaskCenterBlock()
            needsTaskCenterSelect = false
        }
    }

    override fun onVisibilityChanged(isOnScreen: Boolean, fromWhere: Int) {
        super.onVisibilityChanged(isOnScreen, fromWhere)
        if (isOnScreen) {
            // Polling starts only for a user without the music cookie, with the arguments shown.
            // Going off screen stops the timer whether or not polling was ever started.
            if (!ErrorHandler.hasMusicUCookie()) {
                heartbeatViewModel.startLoginPolling(false, 60000L, true)
            }
        } else {
            heartbeatViewModel.stopTimer()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are registered again with each new view.
        signInViewModel.subscribeResult.observe(viewLifecycleOwner, EventObserver {
            if (it.isSuccess) {
                val data = it.value
                if (data != null) {
                    // The adapter reloads only when the result reports process. The toast is shown
                    // whether or not process is set.
                    if (data.process) {
                        mAdapter?.refresh()
                    }
                    data.toast?.let { it1 -> ToastUtils.showToast(it1) }
                }
            } else if (it.isError) {
                val message = "signInSubscribeDS error, ${it.error}"
                Logger.error(logTag, message)
            }
        })
        signInViewModel.signInResult.observe(viewLifecycleOwner, EventObserver {
            if (it.isSuccess) {
                val message = "signInDS success, ${it.value}"
                val data = it.value
                if (data != null) {
                    // Runs on the activity's lifecycleScope, so the popup can still appear after
                    // this fragment's view is gone, as long as the activity lives. whenResumed
                    // holds the call until the activity is resumed. runCatching logs anything
                    // showPopup throws instead of crashing.
                    activity?.lifecycleScope?.launch(Dispatchers.Main) {
                        delay(2000)
                        activity?.lifecycle?.whenResumed {
                            runCatching {
                                // The activity is read when the delayed block runs and is held
                                // only weakly by showPopup.
                                showPopup(WeakReference(activity), data)
                            }.onFailure {
                                val errorMessage = "showGiftDialog error: ${it.message}"
                                Logger.error(logTag, errorMessage)
                            }
                        }
                    }

                    // The refresh depends on signed alone and runs right away, independently of
                    // the delayed popup.
                    if (data.signed) {
                        mAdapter?.refresh()
                    }
                    data.toast?.let { it1 -> ToastUtils.showToast(it1) }
                }
            } else if (it.isError) {
                val message = "signInDS error: ${it.message}"
            }
        })

        signInViewModel.keyLiveData.observe(viewLifecycleOwner, Observer {
            val message = "signBgImage: $it"
            val imageUrl = it
            // A null or blank URL falls back to a top-to-bottom gradient between the two fixed
            // colours. Otherwise the image is fetched at the size shown.
            if (imageUrl.isNullOrBlank()) {
                val bg = DrawableFactory2.createGradient(
                    0f,
                    intArrayOf(Color.parseColor("#523D3D"), Color.parseColor("#150F0F")),
                    GradientDrawable.Orientation.TOP_BOTTOM
                )
                view?.background = bg
            } else {
                ImageLoadUtils.prefetchImage(
                    ImageUrlUtils.getImageUrl(
                        imageUrl,
                        1344,
                        756
                    ),
                    object : ImageLoadUtils.ImageRequestContext(this@SignInContentFragment) {
                        override fun onSafeFinalBitmapSet(
                            bitmap: Bitmap?,
                            factory: PlatformBitmapFactory?,
                            executorSupplier: ExecutorSupplier?
                        ) {
                            super.onSafeFinalBitmapSet(bitmap, factory, executorSupplier)
                            val b = bitmap
                            // Null or recycled bitmaps are ignored, because drawing a recycled
                            // bitmap throws. runCatching also covers resources, which throws once
                            // the fragment is detached.
                            if (b != null && !b.isRecycled) {
                                runCatching {
                                    view?.background =
                                        BitmapDrawable(resources, bitmap)
                                }.onFailure {
                                    Logger.error(
                                        logTag,
                                        "set sign bg image error: ${it.message}"
                                    )
                                }
                            }
                        }
                    })
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These observers use the fragment's own lifecycle, not the view's, so they outlive view
        // recreation. Each event, whatever its payload, just calls the superclass's
        // refreshOnResume.
        LiveEvents.NetworkState.liveData()
            .observeWithNoStick(this@SignInContentFragment,
                Observer<Boolean> { isCon ->
                    refreshOnResume()
                })
        BuyStatusManager.buyStatusLiveData
            .observeWithNoStick(
                this,
                Observer<BuyMemberResult> { data ->
                    refreshOnResume()
                })
        TaskReporter.taskDoneEvent.observeWithNoStick(this, Observer<Unit> {
            refreshOnResume()
        })
    }

    override fun onResume() {
        super.onResume()
        // Sign-in is requested on every resume, and its outcome arrives through signInResult
        // above.
        signInViewModel.signInDataSource.signIn()

        val parentActivity = activity
        // Task-center focus applies only when the host is a ContentItem with isEnabled true. If
        // the block isn't in the adapter yet, onContentLoaded does the selection later.
        if (parentActivity is ContentItem && parentActivity.isEnabled) {
            if (!selectTaskCenterBlock())
                needsTaskCenterSelect = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Returns silently when there is no popUp, when the activity has been collected, or when
         * it has no fragment manager. A showType of tvLotteryImagePopup gets a full-screen QR-code
         * dialog, whose block can open a second dialog built from retentionPopUp. Any other
         * showType gets a single common dialog.
         */
        fun showPopup(activityRef: WeakReference<FragmentActivity?>, data: SignInVO) {
            val popUp = data.popUp ?: return
            val context = activityRef.get()
            val fragmentManager = context?.supportFragmentManager
            if (context == null || fragmentManager == null) {
                val message = "context(${context == null}) or fragmentManager is null"
                return
            }
            // popUpBtn and style2 come from retentionPopUp, and style comes from popUp. Any of
            // them may be null, and null colours fall through to the defaults of ButtonColor and
            // BtnAction.
            val popUpBtn = data.retentionPopUp
            val style = data.popUp?.buttonColor
            val style2 = data.retentionPopUp?.buttonColor
            if (popUp.showType == "tvLotteryImagePopup") {
                // Each Color.parseColor is wrapped, so a missing or malformed colour string
                // becomes null instead of throwing. The button's action stays null when there is
                // no first button or it has no action.
                TvFullScreenDialogHelper.createQrCodeDialog(
                    context, fragmentManager, popUp.qrCode, popUp.background,
                    BtnAction(
                        text = popUp.buttons?.getOrNull(0)?.buttonTitle ?: "",
                        backgroundDrawable = ButtonColor.createBackground(style),
                        focusTextColor = runCatching { Color.parseColor(style?.focusTextColor) }.getOrNull(),
                        normalTextColor = runCatching { Color.parseColor(style?.normalTextColor) }.getOrNull(),
                        action = popUp.buttons?.getOrNull(0)?.action?.let { action ->
                            fun(_: View) =
                                TVPlayerPopupButtonVO.openScheme(action, context)
                        }
                    ),
                ) {
                    // The dialog is the receiver here. The block reports true only when the
                    // retention dialog was displayed, and false when the dialog has no context.
                    val dialog = this
                    val innerContext = dialog.context
                    if (innerContext != null) {
                        val title = popUpBtn?.title
                        val subTitle = popUpBtn?.subTitle
                        // The retention image is 540dp by 324dp, matching the dialog's widthPx
                        // below.
                        val image = DialogImage(
                            540.dp(),
                            324.dp(),
                            popUpBtn?.background,
                        )
                        TvDialogHelper.displayCommonDialog(
                            innerContext,
                            DialogConfig(
                                title,
                                subTitle,
                                image = image,
                                leftBtn = BtnAction(
                                    popUpBtn?.buttons?.getOrNull(0)?.buttonTitle ?: "退出",
                                    ButtonColor.createBackground(style2),
                                    focusTextColor = runCatching { Color.parseColor(style2?.focusTextColor) }.getOrNull(),
                                    normalTextColor = runCatching { Color.parseColor(style2?.normalTextColor) }.getOrNull(),
                                    action = { view ->
                                        val s = popUpBtn?.buttons?.getOrNull(0)?.action
                                        if (s != null && !TVPlayerPopupButtonVO.openScheme(s, innerContext) && s == "actionUrl:closeDialog") {
                                            dialog.dismiss()
                                        }
                                        true
                                    }
                                ),
                                rightBtn = BtnAction(
                                    popUpBtn?.buttons?.getOrNull(1)?.buttonTitle ?: "继续抽奖",
                                    ButtonColor.createBackground(style2),
                                    focusTextColor = runCatching { Color.parseColor(style2?.focusTextColor) }.getOrNull(),
                                    normalTextColor = runCatching { Color.parseColor(style2?.normalTextColor) }.getOrNull(),
                                    action = { view ->
                                        val s = popUpBtn?.buttons?.getOrNull(1)?.action
                                        if (s != null && !TVPlayerPopupButtonVO.openScheme(s, innerContext) && s == "actionUrl:closeDialog") {
                                            dialog.dismiss()
                                        }
                                        true
                                    }
                                ),
                                widthPx = 540.dp(),
                                showDefaultBg = false,
                            )
                        )
                        true
                    } else {
                        false
                    }
                }
            } else {
                // The plain popup shows title, subtitle and image with one right button and no
                // action. DoubleConverter.doubleToInt(373.5) serves as both the image width and
                // widthPx, so the image spans the dialog. The height goes through dp() and the
                // width does not.
                TvDialogHelper.displayCommonDialog(
                    context, DialogConfig(
                        popUp.title,
                        popUp.subTitle,
                        image = DialogImage(
                            DoubleConverter.doubleToInt(373.5),
                            345.dp(),
                            popUp.background
                        ),
                        rightBtn = BtnAction(
                            popUp.buttons?.getOrNull(0)?.buttonTitle ?: "",
                            DrawableFactory2.createColorSelector(
                                0xE6FFFFFF.toInt(),
                                ResourceHelper.getColor(R.color.co),
                                50.dp2pxFloatInt()
                            ),
                            focusTextColor = Color.WHITE,
                            normalTextColor = Color.parseColor("#DD965A")
                        ),
                        widthPx = DoubleConverter.doubleToInt(373.5)
                    )
                )
            }
        }
    }
}
