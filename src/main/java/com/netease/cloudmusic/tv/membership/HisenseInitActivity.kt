package com.netease.cloudmusic.tv.membership

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep
import com.welrevan.sdk.HGameSdk
import com.ju.api.base.ICallback
import com.ju.component.rights.gamesdk.api.IGameActionListener
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.common.framework2.base.FrameworkBaseActivity
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterPath
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.tv.membership.util.PayConfig
import com.netease.cloudmusic.utils.IotLogger as LogUtils2
import com.sankuai.waimai.router.core.UriRequest
import java.util.Arrays

@Keep
class HisenseInitActivity : FrameworkBaseActivity() {

    private val TAG = "HisenseInitActivity"
    private var isGotoMemberActivity: Boolean = false

    private fun initHisense() {
        LogUtils2.info("HisenseInitActivity", "initHisense()")
        //注册监听
        LogUtils2.info(TAG, "register listener：")
        // The listener is registered before the init call and removed again in onDestroy through
        // removeGameActionListener().
        HGameSdk.getInstance().addGameActionListener(mGameActionListener)
        //初始化SDK
        LogUtils2.info(TAG, "HGameSdk init")
        HGameSdk.getInstance().init(this,
            PayConfig.merchantId,
            PayConfig.signKey,
            PayConfig.secretKey,
            PayConfig.productId,
            100)

        LogUtils2.info(TAG, "登陆海信账号了吗：${HGameSdk.getInstance().isLoggedIn()}")
        if (!HGameSdk.getInstance().isLoggedIn()) {
            // PayConfig.defaultLimit is passed as the request code, so the result comes back
            // through onActivityResult below.
            HGameSdk.getInstance().showFloatWindow(this,PayConfig.defaultLimit)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for the request code passed to showFloatWindow() at init or from the listener are handled
        // here; other codes are ignored.
        if (requestCode == PayConfig.defaultLimit) {
            if (HGameSdk.getInstance().isLoggedIn()) {
                LogUtils2.warn(TAG, "登陆海信账号成功了")
                // Set before finish() so onDestroy skips logout() once the member page has been opened.
                isGotoMemberActivity = true
                val request = UriRequest(this@HisenseInitActivity,
                    RouterUris.uriHelper.buildUri(Arrays.asList(RouterPath.MemberRightActivity)))
                KRouter.route(request)
                finish()
            } else {
                LogUtils2.warn(TAG, "登陆海信账号失败了")
                ToastUtils.showToast("未登录海信账号")
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils2.info("HisenseInitActivity", "onCreate()")
        KRouter.inject(this)
        initHisense()
    }


    /**
     * Bound to the main looper and handed to the SDK through getHandler(); its pending messages are cleared
     * in onDestroy.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    //监听
    private val mGameActionListener = object : IGameActionListener {
        override fun onStart() {}
        // This chains login() and then queryUserInfo(). A failure at either step closes the screen, and success
        // either opens the member page or calls showFloatWindow() again.
        override fun onAuthResult(result: Boolean) {
            LogUtils2.info(TAG, "onTokenInfoReady result：$result")
            HGameSdk.getInstance().login(object : ICallback<Boolean> {
                override fun onSuccess(isPermit: Boolean) {
                    LogUtils2.info(TAG, "checkAppPermision onSuccess：$isPermit")
                    HGameSdk.getInstance().queryUserInfo(object : ICallback<Bundle> {
                        override fun onSuccess(s: Bundle?) {
                            LogUtils2.info(TAG, "getTokenInfo onSuccess：")
                            if (HGameSdk.getInstance().isLoggedIn()) {
                                isGotoMemberActivity = true
                                val request = UriRequest(this@HisenseInitActivity,
                                    RouterUris.uriHelper.buildUri(Arrays.asList(RouterPath.MemberRightActivity)))
                                KRouter.route(request)
                                finish()
                            } else {
                                HGameSdk.getInstance().showFloatWindow(this@HisenseInitActivity,PayConfig.defaultLimit)
                            }
                        }

                        override fun onFailure(errorCode: Int, errorMsg: String) {
                            LogUtils2.info(TAG, "获取token信息失败：$errorMsg")
                            finish()
                        }
                    })
                }

                override fun onFailure(errorCode: Int, errorMsg: String) {
                    LogUtils2.info(TAG, "checkAppPermision onFailure：$errorMsg")
                    finish()
                }
            })
        }

        override fun onStatusChanged(i: Int) {
            LogUtils2.warn(TAG, "onPayResult i is $i")
        }

        override fun getHandler(): Handler {
            return mHandler
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        HGameSdk.getInstance().removeGameActionListener(mGameActionListener)
        // logout() runs only when the activity closes without routing to the member page.
        if (isGotoMemberActivity.not()) {
            HGameSdk.getInstance().logout()
        }
        mHandler.removeCallbacksAndMessages(null)
    }
}
