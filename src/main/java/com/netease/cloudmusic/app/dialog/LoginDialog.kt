/*
 * Shows a full-screen login dialog that signs the user in by scanning a QR code, and on Honor TVs
 * first tries a silent or interactive Honor account sign-in. `show` marks the login service as
 * busy and adds the dialog. `onViewCreated` wires `LoginQRCodeView` and starts the QR code.
 * `onActivityCreated` then either reveals the content or starts the Honor flow. That flow feeds
 * its authorization code into the QR view through `trySilentLogin`, `launchSignIn` and
 * `onActivityResult`. The login state ends in `showLoginState` or a dismiss, and `onDismiss`
 * clears the busy flag and reports whether login succeeded.
 */
package com.netease.cloudmusic.app.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.netease.cloudmusic.DialogUtils
import com.netease.cloudmusic.HonorAccountHelper
import com.netease.cloudmusic.app.ui.BackgroundTextSpan
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.app.widget.LoginQRCodeView
import com.netease.cloudmusic.audio.auth.HonorLoginViewModel
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.iot.binding.TvLoginQrBinding
import com.netease.cloudmusic.iot.device.isDisabledCheck
import com.netease.cloudmusic.iot.device.isHonorTv
import com.netease.cloudmusic.service.api.ILoginService
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.hotel.HotelRemoteConfig
import com.netease.cloudmusic.tv.sendvip.sendviptime.SendVipTipText
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.Instances
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils

class LoginDialog : DialogFragment() {

    private var binding: TvLoginQrBinding? = null
    /**
     * Throws a NullPointerException outside the window between onCreateView and onDestroyView, so
     * every caller must run while the view exists.
     */
    private val getBinding get() = binding!!

    /**
     * Invoked from the QR view's onLoginResult; dismissing the dialog is handled separately by
     * onLoginSuccess of the listener.
     */
    var onLoginSuccess: (() -> Unit)? = null
    /**
     * Receives hasLoggedIn() when the dialog is dismissed, whatever caused the dismiss.
     */
    var onDismissCallback: ((Boolean) -> Unit)? = null
    /**
     * Read only in onViewCreated, so it must be set before the dialog's view is created, as show
     * does.
     */
    var reportLoginSuccess: Boolean = true
    private var loginToast: String? = null


    @SuppressLint("TryCatchExceptionError")
    private fun trySilentLogin() {
        // With no network the Honor flow cannot run, so the dialog shows a toast and closes
        // instead of staying on the loading screen.
        if (DialogUtils.isOfflineBlocked(context)) {
            ToastUtils.showToast("无网络环境")
            dismissAllowingStateLoss()
            return
        }

        // A silent sign-in that yields a code hands it to the QR view; a null code is ignored, and
        // nothing is loaded once the fragment has no activity.
        val success: (String?) -> Unit = {
            it?.let {
                if (activity != null) {
                    getBinding.qrCodeView.loadQRCode(it)
                }
            }
        }
        // A failed silent sign-in is logged and falls back to the interactive sign-in activity
        // rather than closing the dialog.
        val error: (String?) -> Unit = {
            getBinding.qrCodeView.logEvent("silent_auth_failed", "", "0", it)
            launchSignIn()
        }
        // Devices where Honor sign-in is not supported skip the silent attempt and go straight to
        // the interactive intent.
        if (HonorAccountHelper.isHonorSupported(context)) {
            HonorAccountHelper.signIn(context, success, error)
        } else {
            launchSignIn()
        }

    }

    private fun launchSignIn() {
        // A null intent or a failure to start the activity both end in onAuthFailed, which closes
        // the dialog.
        HonorAccountHelper.getSignInIntent(context)?.let {
            try {
                // The result returns through onActivityResult, which matches it by this request
                // code.
                startActivityForResult(it, REQUEST_CODE_SING_IN)
            } catch (e: Exception) {
                e.printStackTrace()
                onAuthFailed(e.message)
            }
        } ?: run {
            onAuthFailed("signInIntent is null")
        }
    }

    /**
     * Called with the inverse of the QR view's finished flag: a failed login closes the dialog
     * with a toast, while success swaps the loading view for the content.
     */
    private fun showLoginState(honorLoginFailed: Boolean) {
        if (honorLoginFailed) {
            ToastUtils.showToast("登录失败，请重试")
            dismiss()
        } else {
            getBinding.loginContent.visibility = View.VISIBLE
            getBinding.loginLoading.visibility = View.GONE
        }
    }

    private fun showQrCodeTip(qrCode: Bitmap?) {
        // The Honor-binding tip replaces the default tip only when the QR view reports itself
        // ready.
        if (getBinding.qrCodeView.isReady()) {
            getBinding.qrCodeView.setTipText("请使用网易云音乐app扫码登录，登录成功后将与荣耀账号绑定", 15f)
        }
    }

    private fun onAuthFailed(cause: String?) {
        // Logs the cause before dismissing, because the binding is released once the view is
        // destroyed.
        getBinding.qrCodeView.logEvent("auth_failed", "", "", cause)
        dismissAllowingStateLoss()
        ToastUtils.showToast("账号授权失败，请重试")
    }

    private fun hasLoggedIn(): Boolean {
        // Login success is tracked by the QR view itself, so this value is only meaningful while
        // the binding exists.
        return getBinding.qrCodeView.getLoginSuccess()
    }

    /**
     * @param imagePath 要使用的自定义图片资源路径
     * @param text 标题文本
     */
    private fun applyTitleAndImage(imagePath: String?, text: String?) {
        // The built-in image is used only when isDisabledCheck() is true and no path was given;
        // otherwise a load is attempted, even with a null path, and a failure falls back to the
        // same placeholder.
        val shouldUseFallback = isDisabledCheck() && imagePath.isNullOrBlank()

        if (shouldUseFallback) {
            // 使用兜底图片
            (getBinding.tipImage.hierarchy as GenericDraweeHierarchy).setPlaceholderImage(ResourceHelper.getDrawable(R.drawable.a0p))
        } else {
            // 使用提供的图片路径加载图片
            val imageUrl = ImageUrlUtils.getImageUrl(
                imagePath, ViewUtils.dp2pxInt(430), ViewUtils.dp2pxInt(330)
            )
            // The URL is requested at 430 by 330 dp, converted to pixels.
            ImageLoadUtils.loadImage(getBinding.tipImage, imageUrl, object : ImageLoadUtils.ImageRequestContext(
                context
            ) {
                override fun onSafeFailure(url: String?, e: Throwable?) {
                    // 图片加载失败时使用兜底图片
                    (getBinding.tipImage.hierarchy as GenericDraweeHierarchy).setPlaceholderImage(ResourceHelper.getDrawable(R.drawable.a0p))
                }
            })
        }

        // 设置标题文本
        if (isDisabledCheck() || text.isNullOrBlank()) {
            // The fixed string resource replaces any supplied title whenever isDisabledCheck() is
            // true or the text is blank.
            getBinding.dialogTitle.setText(R.string.dfq)
        } else {
            renderTitleText(text)
        }
    }

    /**
     *  @param title 标题文本
     */
    private fun renderTitleText(
        title: String
    ) {
        // Only the first run of digits is highlighted. For "Get 30 days" the match "30" starts at
        // 4 and has length 2, so the span covers indices 4 to 6 (end exclusive). Its size is 1.3
        // times the title's text size.
        val regex = Regex("\\d+")
        try {
            // A title without digits is shown as plain text, and the method returns early.
            val matchResult = regex.find(title) ?: run {
                getBinding.dialogTitle.text = title
                return
            }

            getBinding.dialogTitle.text = SpannableString(title).apply {
                setSpan(
                    BackgroundTextSpan(
                        getBinding.dialogTitle.textSize * 1.3f,
                        ResourceHelper.getColor(R.color.tt)
                    ),
                    matchResult.range.first,
                    matchResult.range.first + matchResult.value.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } catch (e: Exception) {
            // Any failure while building the span falls back to the default title resource, so the
            // title is never left half-set.
            getBinding.dialogTitle.setText(R.string.dfq)
            // 异常情况下使用fallback文本
            IotLogger.info(TAG, "renderTitleText exception")
            e.printStackTrace()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A value of -1 is MATCH_PARENT for both width and height, so the dialog covers the whole
        // screen.
        dialog?.window?.setLayout(-1, -1)
        // On Honor TVs the content stays hidden behind a loading view until showLoginState reveals
        // it or the dialog closes; other devices show the QR content at once.
        if (isHonorTv()) {
            getBinding.loginLoading.visibility = View.VISIBLE
            getBinding.loginContent.visibility = View.INVISIBLE
            getBinding.loginLoading.findViewById<TextView>(R.id.a0z)?.text = "荣耀账号登录中"
            trySilentLogin()
        } else {
            getBinding.loginLoading.visibility = View.GONE
            getBinding.loginContent.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        IotLogger.recordDebug("honorLogin", "onActivityResult $requestCode $resultCode")
        // Any other request code is treated as an authorization failure and closes the dialog.
        if (REQUEST_CODE_SING_IN == requestCode) {
            val authorizationCode = HonorAccountHelper.parseSignInResult(resultCode, data)
            // The code treats the value "3002" as a failure. Any other non-null result is passed
            // to the QR view, and a null result changes nothing.
            if (authorizationCode == "3002") {
                onAuthFailed("authorizationCode 3002")
            } else if (authorizationCode != null) {
                getBinding.qrCodeView.loadQRCode(authorizationCode)
            }
        } else {
            onAuthFailed("requestCode not 1001")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // requestFeature must run before the dialog's content is set, which happens once this view
        // is made. Calling it afterwards throws.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        binding = TvLoginQrBinding.inflate(inflater, container, false)
        return getBinding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding here is why getBinding must not be used after the view is
        // destroyed.
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clears the busy flag that show set, on every dismiss path, before the caller is told the
        // outcome.
        ServiceFacade.get(ILoginService::class.java).setInLoginProcess(false)
        onDismissCallback?.invoke(hasLoggedIn())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        HonorLoginViewModel.log("qrcode_login_click")
        // The QR view is bound to this fragment's lifecycle before any listener is set or
        // refreshQRCode starts it.
        getBinding.qrCodeView.bindLifecycle(this, this)
        getBinding.qrCodeView.tipInfo = getString(R.string.dfu)
        getBinding.qrCodeView.setOnQRCodeListener(LoginQrCodeListener())

        getBinding.qrCodeView.setOnLoginStateListener(
            object : LoginQRCodeView.OnLoginStateListener {
                // When the QR code is ready, the Honor-binding tip text is shown.
                override fun onQRCodeReady(qrCode: Bitmap?) = showQrCodeTip(qrCode)

                override fun onLoginResult(result: Pair<Int, Any>) {
                    IotLogger.info(
                        getLogTag(),
                        "Login success handled by LoginQRCodeView"
                    )
                    onLoginSuccess?.invoke()
                }

                // A true value shows a toast from a string resource; a false value is ignored.
                override fun onTimeoutChanged(remainingTime: Boolean) {
                    if (remainingTime) {
                        ToastUtils.showToastResource(R.string.dfh)
                    }
                }

                override fun onLoginFailed(errorCode: String) {
                    IotLogger.info(getLogTag(), "Login failed: $errorCode")
                }

                // A successful login only swaps in the content here; closing the dialog is left to
                // onLoginSuccess.
                override fun onLoginFinished(success: Boolean) = showLoginState(!success)

                override fun onLoginSuccess() {
                    dismissAllowingStateLoss()
                }

            })
        // The toast and the report flag are applied before refreshQRCode, so the first QR session
        // already uses them.
        getBinding.qrCodeView.setLoginToast(loginToast)
        getBinding.qrCodeView.setReportLoginSuccessToMainActivity(reportLoginSuccess)
        getBinding.qrCodeView.refreshQRCode()
        // The subtitle stays in its layout state unless a remote logout tip exists.
        val hotelTip = HotelRemoteConfig.getLogoutTip()
        if (hotelTip != null) {
            getBinding.dialogSubtitle.visibility = View.VISIBLE
            getBinding.dialogSubtitle.text = hotelTip
        }

        // runCatching keeps any exception from applying the fetched title and image out of the
        // coroutine scope, so a failure leaves the defaults in place.
        SendVipTipText.fetchText(viewLifecycleOwner.lifecycleScope) { info, _ ->
            kotlin.runCatching {
                applyTitleAndImage(info?.imagePathString, info?.text)
            }
        }
    }

    /**
     * A nested class rather than an inner one, so it holds no reference to the dialog and logs
     * through the companion's tag.
     */
    class LoginQrCodeListener : LoginQRCodeView.OnQRCodeListener {
        override fun onQRCodeShown() {
            Instances.getShared().logElapsed("LoginTimer", "设置二维码")
        }

        override fun onQRCodeError(message: String) {
            IotLogger.info(getLogTag(), "QR Code error: $message")
        }
    }

    companion object {
        /**
         * Must match the code checked in onActivityResult, or every sign-in result would be
         * treated as a failure.
         */
        private const val REQUEST_CODE_SING_IN = 1001
        private const val TAG = "LoginDialog"

        fun getLogTag(): String = TAG

        @JvmOverloads
        fun showInFragment(view: View, onLoginSuccess: (() -> Unit)? = null) {
            try {
                // Throws IllegalStateException when the view is not inside a fragment; both catch
                // blocks only print the error, so no dialog is shown.
                val fragment = FragmentManager.findFragment<Fragment>(view)
                show(
                    fragment.childFragmentManager,
                    onLoginSuccess
                )
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        fun show(
            fragmentManager: FragmentManager,
            onLoginSuccess: (() -> Unit)? = null,
            onDismissCallback: ((Boolean) -> Unit)? = null,
            reportLoginSuccess: Boolean = true,
            cancelable: Boolean = true
        ): LoginDialog? {
            return try {
                val dialog = LoginDialog()
                dialog.onLoginSuccess = onLoginSuccess
                dialog.onDismissCallback = onDismissCallback
                dialog.reportLoginSuccess = reportLoginSuccess
                dialog.isCancelable = cancelable
                // The busy flag is set before show, cleared in onDismiss, and reset here if
                // showing throws; callers get null in that case.
                ServiceFacade.get(ILoginService::class.java).setInLoginProcess(true)
                dialog.show(fragmentManager, "login")
                dialog
            } catch (e: Exception) {
                e.printStackTrace()
                ServiceFacade.get(ILoginService::class.java).setInLoginProcess(false)
                null
            }
        }
    }
}
