/*
 * Shows a scan-to-login dialog with a QR code view as its image, and only when no user cookie is
 * present. show sizes a LoginQRCodeView, fills any missing title, subtitle or button text with
 * defaults, and passes a new DialogConfig to TvDialogHelper.displayCommonDialog. The view follows
 * the dialog's lifecycle: when the dialog is shown, the view is bound to the activity, given a
 * login listener and refreshed once the activity is resumed. When the dialog is dismissed, the
 * view is released, and a successful login causes that dismiss.
 */
package com.netease.cloudmusic.app.dialog

import android.util.Pair
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.app.widget.LoginQRCodeView
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils

class GuideLoginHelper {
    companion object {
        @JvmStatic
        fun show(fragmentActivity: FragmentActivity, config: DialogConfig) {
            // An existing user cookie means the user is logged in, so the method logs and returns
            // without building any view.
            if (ErrorHandler.hasMusicUCookie()) {
                // 已登录
                IotLogger.verbose("GuideLoginHelper", "showGuideLoginDialog user has login")
                return
            }
            // 图片区域宽度和高度
            val imageWidth = DoubleConverter.doubleToInt(373.5)
            // imageWidth is also passed as the dialog's widthPx below, so the dialog is as wide as
            // the image area.
            val imageHeight = DoubleConverter.doubleToInt(171.5)
            val loginQRCodeView = LoginQRCodeView(fragmentActivity).apply {
                ViewUtils.setPaddingTop(
                    this,
                    ViewUtils.dp2px(31.5f)
                )
                setCornerRadius(ViewUtils.dp2pxFloatInt(8))
                setQRCodeSize(ViewUtils.dp2pxInt(116))
                setLogoImageSize(ViewUtils.dp2pxInt(25))
                backgroundSize = ViewUtils.dp2pxInt(130)
                // 不显示扫描后的文案提妟
                setShowTips(false)
                refreshLayout()
            }
            val dialogHelper = TvDialogHelper
            val title = config.title ?: "扫码登录 免费领7天VIP"
            val subTitle = config.subTitle ?: "登录后可绑定个人资产"
            val image = DialogImage(
                imageWidth = imageWidth,
                imageHeight = imageHeight,
                imageView = loginQRCodeView,
                imageStyle = 1
            )
            // The only button built here takes its text from config.leftBtn and falls back to the
            // default when that is null.
            val rightBtnText = config.leftBtn?.text ?: "取消"
            val rightBtn = BtnAction(
                text = rightBtnText,
                btnStyle = BtnStyle(
                    16f,
                    ViewUtils.dp2pxInt(141),
                    ViewUtils.dp2pxInt(40)
                ),
                action = {
                    true
                }
            )
            // A fresh DialogConfig is built, so no field of config except title, subTitle and
            // leftBtn text reaches the dialog.
            val dialog = dialogHelper.displayCommonDialog(
                fragmentActivity,
                DialogConfig(
                    title = title,
                    subTitle = subTitle,
                    widthPx = imageWidth,
                    image = image,
                    rightBtn = rightBtn
                )
            )
            dialog.setOnDismissListener {
                loginQRCodeView.release()
            }
            dialog.setOnShowListener {
                // 设置生命周期
                loginQRCodeView.bindLifecycle(fragmentActivity, fragmentActivity)

                // 监听登录状态，登录成功时关闭弹窗
                loginQRCodeView.setOnLoginStateListener(object : LoginQRCodeView.OnLoginStateListener {
                    // Every result shows the same toast, whatever the pair holds.
                    override fun onLoginResult(result: Pair<Int, Any>) {
                        ToastUtils.showToastResource(R.string.b8v)
                    }

                    // Dismissing fires the dismiss listener above, which releases the QR view.
                    override fun onLoginSuccess() {
                        dialog.dismiss()
                    }

                    override fun onLoginFailed(message: String) {
                        super.onLoginFailed(message)
                    }

                    override fun onTimeoutChanged(expired: Boolean) {
                        super.onTimeoutChanged(expired)
                    }
                })
                // launchWhenResumed holds the first QR refresh until the activity is resumed, and
                // lifecycleScope cancels it if the activity is destroyed first.
                fragmentActivity.lifecycleScope.launchWhenResumed {
                    loginQRCodeView.refreshQRCode()
                }
            }
        }
    }
}
