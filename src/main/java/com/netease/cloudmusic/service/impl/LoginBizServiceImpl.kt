/*
 * Decides what to do when the app is told the user session is no longer valid: ignore it, wait,
 * refresh the token, or log the user out. handlePreLogout works through several gates in order: a
 * persisted in-login flag, a single-flight atomic guard, a failure counter checked against a
 * configured retry count, and a calm window since the last valid refresh. Only after these does it
 * call the token refresh endpoint on an IO coroutine and act on the returned action code.
 * checkingLogout, apiError and tokenNotEmptyTime are shared between those calls and the coroutines
 * they start. logout clears the session, opens the TV login screen and starts an anonymous login.
 */
package com.netease.cloudmusic.service.impl

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.netease.cloudmusic.audio.auth.LoginApi
import com.netease.cloudmusic.base.LogUtil
import com.netease.cloudmusic.bilog.event.EventBuilder
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.framework2.loading.LoadingDialogState
import com.netease.cloudmusic.common.framework2.loading.LoadingHelper
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.cookie.store.CloudMusicCookieStore
import com.netease.cloudmusic.network.exception.NetworkException2
import com.netease.cloudmusic.reportcore.datareport.DataReport
import com.netease.cloudmusic.service.api.ILoginService
import com.netease.cloudmusic.service.api.IotAppService
import com.netease.cloudmusic.task.LoadingTask
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.PlaybackStateSync
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class LoginBizServiceImpl : ILoginService {

    /**
     * Time of the last refresh that reported the token valid. Starting at 0 means the first check
     * is never inside the calm window.
     */
    private var tokenNotEmptyTime = 0L
    //是否正在检查退出
    private var checkingLogout = AtomicBoolean(false)
    //接口出错的次数
    private var apiError = AtomicInteger(0)

    /**
     * One trace id shared by every BI event this instance sends. It is filled lazily by
     * logLoginBiFullTrace.
     */
    private var LOGIN_TRACE_ID = ""

    /**
     * The preferences are looked up again on every access rather than held.
     */
    private val loginPreference: SharedPreferences get() =
        CommonPreferenceUtils.getPreferences("login_record", true)

    /**
     * Read on every access, so it reflects the latest value committed by setInLoginProcess.
     */
    private val inLoginProcess : Boolean get() =
        loginPreference.getBoolean(IN_LOGIN_PROCESS, false)

    /**
     * -1 means the value has not yet been read from config.
     */
    private var apiErrorMaxTime = -1

    /**
     * Reads the config once and caches any value of 0 or more for the life of the object; a
     * negative value causes a re-read on each access. The default is 3.
     */
    private val loginRefreshTokenRetryCount : Int get() {
        if (apiErrorMaxTime >= 0) {
            return apiErrorMaxTime
        }
        apiErrorMaxTime = ServiceFacade.get(ICustomConfig::class.java).getAppCustomConfig(
            "IuRPVVmc3WWul9fT", 3, "login#loginRefreshTokenRetryCount"
        ) as Int
        return apiErrorMaxTime
    }

    /**
     * -1 means the calm duration has not yet been read from config.
     */
    private var tokenInvalidTime = -1

    /**
     * Calm window in milliseconds, compared against the time since tokenNotEmptyTime. It is cached
     * like loginRefreshTokenRetryCount, with a default of 5000.
     */
    private val loginRefreshTokenCalmDuration : Int get() {
        if (tokenInvalidTime >= 0) {
            return tokenInvalidTime
        }
        tokenInvalidTime = ServiceFacade.get(ICustomConfig::class.java).getAppCustomConfig(
            "IuRPVVmc3WWul9fT", 5000, "login#loginRefreshTokenCalmDuration"
        ) as Int
        return tokenInvalidTime
    }

    /**
     * Returns an empty string when loading is disabled for the current Android version path.
     * Otherwise it returns the device id followed by the current time in milliseconds.
     */
    private fun getTraceId() : String {
        val enableLoading = if (com.netease.cloudmusic.utils.DeviceUtils.isAndroid10OrLater()) {
            LoadingDialogState.isEnabled()
        } else {
            !LoadingHelper.isDisabled()
        }
        if (!enableLoading) return ""
        return com.netease.cloudmusic.utils.DeviceInfoUtils.getDeviceId2() + System.currentTimeMillis()
    }

    /**
     * Writes one error-level log line. For the cookieLogout step, uriKey is labelled "source"; for
     * other steps it is labelled "mUriKey". The login cookie is read at call time as the "after"
     * value.
     */
    private fun logDevToLocal(step: String, uriKey: String, requestHeader: String, responseHeader: String, response: String, stackTrace: String, localCookie: String) {
        val dawnRefer = DataReport.getInstance().dawnRefer
        val userId = com.netease.cloudmusic.session2.SessionManager.getInstance().userId2.toString()
        val localCookieAfter = CloudMusicCookieStore.getInstance().loginCookie
        LogUtil.e("NMPhoneLoginResultCookie", "step: " + step + ", " + (if (step == "cookieLogout") "source" else "mUriKey") + ": " + uriKey + ", requestHeader: " + requestHeader + ", responseHeader: " + responseHeader + ", dawnRefer: " + dawnRefer + ", response: " + response + ", userId: " + userId + ", stackTrace: " + stackTrace + ", localCookie: " + localCookie + ", localCookieAfter: " + localCookieAfter);
    }

    /**
     * If getTraceId returned empty, the id is requested again on the next event, so early events
     * may carry an empty s_ctraceid.
     */
    private fun logLoginBiFullTrace(type: String, params: String, status: String, response: String?) {
        if (LOGIN_TRACE_ID.isEmpty()) {
            LOGIN_TRACE_ID = getTraceId()
        }
        LOGIN_TRACE_ID.let {
            EventBuilder.newEvent(LOGIN_BIZ_BI_ACTION)
                .put("params", params)
                .put("type", type)
                .put("status", status)
                .put("response", response)
                .put("s_ctraceid", it)
                .send()
        }
    }

    /**
     * Does nothing when the context is already the TV login screen, which avoids reopening it.
     */
    @SuppressLint("CallerNullableWarning")
    private fun logout(context: Context) {
        if (ServiceFacade.get(IotAppService::class.java).isTvLoginContext(context)){
            IotLogger.recordDebug("testDev","logout: 已经在登录页了")
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            val cookies = CloudMusicCookieStore.getInstance().getAllCookies()
            var hasMusicU = false
            // The word-boundary regex matches MUSIC_U or MUSIC_A inside a cookie name. A name like
            // MUSIC_U_X does not match, because underscore is a word character.
            cookies.forEach {
                if ((it.name().contains("\\bMUSIC_U\\b".toRegex())) || (it.name().contains("\\bMUSIC_A\\b".toRegex()))) {
                    hasMusicU = true
                }
            }
            // A monitor report is sent only when neither login cookie was present.
            if (!hasMusicU) {
                ServiceFacade.get(Monitor::class.java).logActiveReport(
                    "login-relogin",
                    1.0,
                    "info",
                    "hasMusicU",
                    hasMusicU,
                    "allCookies",
                    cookies
                )
                logDevToLocal("cookieLogout", "301_musicUEmpty", "", "", "", "", "")
            } else {
                logDevToLocal("cookieLogout", "301_musicUNormal", "", "", "", "", "")
            }
            // Clears the session first, then opens the login screen and sets playback to Idle.
            // Anonymous login runs last as a queued task, and its callback posts false to the
            // login state.
            com.netease.cloudmusic.utils.logout(context)
            ServiceFacade.get(IotAppService::class.java).loginTvActivity(context)
            PlaybackStateSync.playbackState.setValue(PlaybackStateSync.PlaybackState.Idle)
            LoadingTask.submitTask {
                LoginApi.anonLogin {
                    LiveEvents.NetworkState.getLoginState().postValue(false)
                }
            }
        }
    }

    /**
     * Entry point for a session-invalid signal. It returns immediately in every branch, and the
     * network check runs asynchronously.
     */
    @SuppressLint("JSONDecodeError")
    override fun handlePreLogout(context: Context) {
        IotLogger.recordDebug(TAG, "进行preLogout处理")
        val dawnRefer = DataReport.getInstance().dawnRefer
        val userId = com.netease.cloudmusic.session2.SessionManager.getInstance().userId2
        // Only cookie names are logged, not their values.
        val localCookie = CloudMusicCookieStore.getInstance().getAllCookies().map { it.name() }
        logLoginBiFullTrace(
            "cookieManager",
            "userStateError",
            "",
            "requestHeader: , responseHeader: , dawnRefer: " + dawnRefer + ", response: , userId: " + userId + ", stackTrace: , localCookie: , localCookieAfter: " + localCookie
        )
        // This return happens before the guard is taken, so there is no flag to clear.
        if (inLoginProcess) {
            IotLogger.recordDebug(TAG, "在登录过程中，不需要处理301")
            return
        }
        // Allows only one refresh request at a time. The flag is set here and cleared on every
        // exit path below.
        if (!checkingLogout.compareAndSet(false, true)) {
            IotLogger.recordDebug(TAG, "因为有接口在处理中，不处理当前接口")
            return
        }
        // With the default count of 3 the threshold is 2. Once two failures are recorded, the next
        // call logs out directly instead of refreshing, and resets the counter.
        if (apiError.get() >= loginRefreshTokenRetryCount - 1) {
            IotLogger.recordDebug(TAG, "接口出错了3次，直接退登")
            apiError.set(0)
            checkingLogout.set(false)
            logout(context)
            return
        }
        IotLogger.recordDebug(
            TAG,
            "上一次有效：" + (System.currentTimeMillis() - tokenNotEmptyTime)
        )
        // Example with the default 5000 ms: if the last valid refresh was 3000 ms ago, the call
        // returns without a request.
        if (System.currentTimeMillis() - tokenNotEmptyTime < loginRefreshTokenCalmDuration) {
            IotLogger.recordDebug(TAG, "上一次有效5s")
            checkingLogout.set(false)
            return
        }
        // From here the coroutine owns the guard, and every exit path below clears it.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                checkingLogout.set(true)
                val result = RequestFactory.createUrlRequest("middle/account/token/refresh")
                    .addParam(
                        "fromAPI",
                        "UNKNOW"
                    ).execute()!!
                // Status is "1" only for code 200. The data object is sent as the response, or
                // null when it is absent.
                logLoginBiFullTrace("cookieManager",
                    "refrshTokenResult",
                    if (result.getInt("code") == 200) "1" else "0",
                    result.optJSONObject("data")?.toString()
                )
                logDevToLocal("refreshTokenResult", "middle/account/token/refresh", "", "", result.toString(), "", "")
                // A 200 response clears the failure count, even when the returned action then
                // leads to logout.
                if (result.getInt("code") == 200) {
                    apiError.set(0)
                    val data = result.optJSONObject("data")
                    // When data is missing, nothing here runs and control falls through to the
                    // flag clear after the if/else.
                    data?.let {
                        val action = it.optInt("action")
                        val msg = it.optString("message")
                        val jumpUrl = it.optString("jumpUrl")
                        if (!msg.isNullOrEmpty()) {
                        }
                        // optInt yields 0 when action is absent, which lands in the else branch.
                        when (action) {
                            LOGOUT_ACTION_OK -> {
                                IotLogger.recordDebug(TAG, "有效不需要处理")
                                // Starts a new calm window, so calls within the calm duration are
                                // skipped.
                                tokenNotEmptyTime = System.currentTimeMillis()
                                checkingLogout.set(false)
                                return@launch
                            }

                            LOGOUT_ACTION_RE_LOGIN -> {
                                IotLogger.recordDebug(TAG, "需要重新登录")
                                apiError.set(0)
                                logout(context)
                                checkingLogout.set(false)
                                return@launch
                            }

                            LOGOUT_ACTION_JUMP -> {
                                IotLogger.recordDebug(TAG, "需要跳转")
                                val iotAppService = ServiceFacade.get(IotAppService::class.java)
                                iotAppService.redirectUrl(context, jumpUrl)
                                checkingLogout.set(false)
                                return@launch
                            }

                            else -> {
                                IotLogger.recordDebug(TAG, "第四种待处理")
                                checkingLogout.set(false)
                                return@launch
                            }
                        }
                    }
                } else {
                    // A non-200 code does not retry immediately; it only adds to the count checked
                    // at the start of the next handlePreLogout call.
                    IotLogger.recordDebug(TAG, "接口非200")
                    //接口错了
                    //重试3次
                    apiError.addAndGet(1)
                }
                checkingLogout.set(false)
                return@launch
            } catch (e: NetworkException2) {
                IotLogger.recordDebug(TAG, e.message.toString())
                checkingLogout.set(false)
                //接口错了
                //重试3次
                apiError.addAndGet(1)
                logLoginBiFullTrace("cookieManager", "refrshTokenResult","0", e.message)
                logDevToLocal("refreshTokenResult", "middle/account/token/refresh", "", "", e.message ?: "", "", "")
                return@launch
            } catch (e: Exception) {
                IotLogger.recordDebug(TAG, e.message.toString())
                checkingLogout.set(false)
                return@launch
            }
        }
    }

    /**
     * commit writes synchronously, so inLoginProcess sees the new value as soon as this returns.
     */
    override fun setInLoginProcess(inLogin: Boolean) {
        loginPreference.edit().putBoolean(IN_LOGIN_PROCESS, inLogin).commit()
    }

    /**
     * The LOGOUT_ACTION values are compared with the action field of the refresh response.
     */
    companion object {
        val TAG = "LoginBizServiceImpl"
        const val LOGOUT_ACTION_OK = 1
        const val LOGOUT_ACTION_RE_LOGIN = 2
        const val LOGOUT_ACTION_JUMP = 3
        const val LOGOUT_ACTION_REFRESH = 4
        const val LOGIN_BIZ_BI_ACTION = "_fullloginlog"
        const val IN_LOGIN_PROCESS = "IN_LOGIN_PROCESS"
    }
}
