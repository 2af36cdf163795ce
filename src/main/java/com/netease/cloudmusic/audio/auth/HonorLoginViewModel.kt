/*
 * Signs a TV user in by one of two routes: a QR code scanned on another device and polled until
 * authorized, or an Honor authorization code exchanged for an access token. On the QR route,
 * startLoginPolling calls generateQrCode, which makes sure a cookie exists, fetches a login key,
 * builds and shortens a link, renders the bitmap and posts PollRunnable; handleAuthStatus then
 * decides whether to post it again. On the Honor route, checkHonorAccount gets a token and either
 * logs in with it or falls back to the QR code. Both routes end in fetchUserInfo, which posts
 * loginResult, while failures go to errorSignal, exposed through distinctError. The fields
 * timerStopped, uuid and accessToken are read and written from both main-thread and IO coroutines.
 */
package com.netease.cloudmusic.audio.auth

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.audio.auth.LoginApi.checkAnonLogin
import com.netease.cloudmusic.audio.auth.LoginApi.checkQrLoginState
import com.netease.cloudmusic.audio.auth.LoginApi.getAccountInfo
import com.netease.cloudmusic.audio.auth.LoginApi.requestLoginKey
import com.netease.cloudmusic.audio.auth.LoginApi.shortenUrl
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.bilog.event.EventBuilder
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.core.ISession
import com.netease.cloudmusic.iot.device.isHonorTv
import com.netease.cloudmusic.abtest.AbTestManagerImpl
import com.netease.cloudmusic.login.honor.HonorLogin.bindHonorAccount
import com.netease.cloudmusic.login.honor.HonorLogin.loginWithHonor as loginHonorMagic
import com.netease.cloudmusic.vip.ProfilePrivilegeUpdater
import com.netease.cloudmusic.security.ShieldTokenProvider
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.monitor.sampler.RandomSampler
import com.netease.cloudmusic.network.ApiClient
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.exception.NetworkException2
import com.netease.cloudmusic.router.link.LoginLinkBuilder
import com.netease.cloudmusic.service.upgrade.LocalMusicTaskService
import com.netease.cloudmusic.service.upgrade.UpgradeManager
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.utils.ActiveReporter
import com.netease.cloudmusic.utils.AppSettings
import com.netease.cloudmusic.utils.AppVersionUtils
import com.netease.cloudmusic.utils.ChannelUtils
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.Instances
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.logout
import app.qrcode.QrBitmapGenerator
import f.a.a.c_2
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException

class HonorLoginViewModel : ViewModel() {
    /**
     * Holds the rendered login QR code; generateQrCode posts it only when rendering succeeded.
     */
    val qrCodeBitmap = MutableLiveData<Bitmap?>()
    val expired = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    /**
     * Posted from fetchUserInfo with the account response pair, but only when its first value is
     * 200.
     */
    val loginResult = MutableLiveData<Pair<Int?, Any?>?>()
    private var uuid: String? = null
    /**
     * Empty means no token has been fetched yet; both Honor entry points fetch a token only while
     * this is empty, and bindAccount does nothing while it is empty.
     */
    private var accessToken: String = ""
    /**
     * When true, a TIME_OUT state renders a new QR code instead of posting an error.
     */
    private var autoRestart = true
    /**
     * Set by stopTimer and cleared by generateQrCode; polling checks it before and after each
     * suspending status check.
     */
    private var timerStopped = false
    /**
     * Milliseconds a code may stay in AUTH_WAIT before an error is posted; 0 disables the limit.
     */
    private var authWaitTimeout = 0L
    private var qrStartTime = 0L
    private var slowPolling = false
    private val retryCount = AtomicInteger(0)
    private var pollJob: Job? = null
    var loadingHidden = false
    private val errorSignal = MutableLiveData<Boolean>()
    /**
     * distinctUntilChanged drops repeated identical values, so a second true only reaches
     * observers after generateQrCode has posted false.
     */
    val distinctError: LiveData<Boolean> = Transformations.distinctUntilChanged(errorSignal)
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view model, and
     * every poll is posted to it.
     */
    private val handler = Handler()
    private val logger = Instances.getShared()

    /**
     * Holds the view model weakly, so a pending post on the handler does not keep it alive; once
     * it is collected, run does nothing.
     */
    private class PollRunnable(private val modelRef: WeakReference<HonorLoginViewModel>) : Runnable {
        override fun run() {
            modelRef.get()?.let { model ->
                if (model.timerStopped) return
                model.pollJob = model.viewModelScope.launch {
                    val state = model.checkAuthStatus()
                    // stopTimer may run while the status request is suspended, so the flag is
                    // checked again before the result is acted on.
                    if (model.timerStopped) return@launch

                    val shouldContinue = model.handleAuthStatus(state)
                    if (!model.timerStopped && shouldContinue) {
                        // Re-posts this same runnable, so at most one poll chain exists as long as
                        // stopTimer clears the handler before a new chain starts.
                        model.handler.postDelayed(this@PollRunnable, model.getPollInterval())
                    }
                }
            }
        }
    }

    private val pollRunnable = PollRunnable(WeakReference(this))

    private fun getPollInterval(): Long {
        // Slow polling checks every 3000 ms, the default every 1000 ms.
        return if (slowPolling) 3000L else 1000L
    }

    private fun fetchUserInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = getAccountInfo()
            // A null result means the request failed; any code other than 200 counts as a failure
            // too.
            if (result == null || result.first != 200) {
                ThreadUtils.execute {
                    // Give up after two retries and fall back to a fresh QR code
                    if (retryCount.get() >= 2) {
                        // Trace: the first failure sees 0 and stores 1, the second sees 1 and
                        // stores 2, and the third sees 2 and gives up, so there are three attempts
                        // in all.
                        retryCount.set(0)
                        logoutAndExit()
                        errorSignal.postValue(true)
                        ToastUtils.showToast("获取用户信息失败，请稍后重试")
                        generateQrCode()
                    } else {
                        retryCount.set(retryCount.get() + 1)
                        fetchUserInfo()
                    }
                }
            } else {
                ActiveReporter.reportActiveClient(0)
                loginResult.postValue(result)
                ProfilePrivilegeUpdater.updatePrivilege()
                // Refreshes experiment settings for the user id now in the session, after the
                // account response has been posted.
                ServiceFacade.get(IABTestManager::class.java).refreshLibra(SessionManager.getInstance().profile.userId)
                AppSettings.setLoginState(1)
                NeteaseMusicApplication.getInstance().multiProcessUserIdChanged(false)
            }
        }
    }

    private fun updateLoadingState(hideLoading: Boolean) {
        // Runs on the main dispatcher so that generateQrCode starts from the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            IotLogger.log("honorLogin", "隐藏loading")
            // true means the Honor account does not exist yet, so the loading view is dropped and
            // the QR route takes over; false keeps the loading view shown.
            if (hideLoading) {
                loadingHidden = true
                loading.postValue(false)
                generateQrCode()
            } else {
                loading.postValue(true)
            }
        }
    }

    private fun refreshUserInfo() {
        fetchUserInfo()
    }

    private fun logoutAndExit() {
        ThreadUtils.execute(LogoutRunnable)
    }

    private fun generateQrCode() {
        // Clearing the flag re-enables polling after an earlier stopTimer, and posting false lets
        // the next error pass distinctError.
        timerStopped = false
        errorSignal.postValue(false)
        // Start time that the AUTH_WAIT timeout in handleAuthStatus measures against.
        qrStartTime = System.currentTimeMillis()
        val dimension = DisplayUtils.dpToPx(225f)
        viewModelScope.launch {
            logger.restart()

            // Without either cookie, an anonymous-login check is run first; a null result from it
            // is treated as false.
            var hasCookie = ErrorHandler.hasMusicACookie() || ErrorHandler.hasMusicUCookie()
            if (!hasCookie) {
                val loginSuccess = isLoggedInAsync()
                hasCookie = loginSuccess ?: false
                if (!hasCookie) {
                    errorSignal.postValue(true)
                    this@launch.cancel()
                }
            }
            logger.logElapsed("LoginTimer", "匿名登录")

            // A null key leaves uuid null, so the bitmap step below fails and checkAuthStatus
            // returns ERROR.
            uuid = fetchUuid()
            logger.logElapsed("LoginTimer", "接口获取UUID")

            val loginId = uuid ?: ""
            var generatedShortLink = LoginLinkBuilder.buildLoginUrl(loginId)
            logger.logElapsed("LoginTimer", "生成长链")

            // Prefer the link returned by the server when it is not blank
            val longLink = generateLongLink(generatedShortLink)
            if (!longLink.isNullOrBlank()) generatedShortLink = longLink

            IotLogger.log("honorLogin", "登录短连接: $generatedShortLink")
            logger.logElapsed("LoginTimer", "接口获取短链")

            var bitmap: Bitmap? = null
            try {
                // Throwing here sends a missing key into the same empty catch as a rendering
                // failure, leaving bitmap null.
                if (uuid == null) {
                    throw Exception()
                }
                bitmap = QrBitmapGenerator(generatedShortLink, dimension).toBitmap(ErrorCorrectionLevel.M)
            } catch (e: Exception) {
            }
            logger.logElapsed("LoginTimer", "生成二维码")

            if (bitmap != null) {
                qrCodeBitmap.postValue(bitmap)
                // The first poll runs one interval after the code appears, unless stopTimer ran
                // while the code was being built.
                if (!timerStopped) {
                    handler.postDelayed(pollRunnable, getPollInterval())
                }
            } else {
                // When no bitmap was produced, the session is logged out in the background and an
                // error is signalled.
                logoutAndExit()
                errorSignal.postValue(true)
            }
        }
    }

    private suspend fun checkAuthStatus(): AuthState = withContext(Dispatchers.IO) {
        // A null uuid, or an exception swallowed by invokeCallable, both come out as
        // AuthState.ERROR.
        uuid?.let { safeUuid ->
            invokeCallable(Callable {
                checkQrLoginState(safeUuid)
            })
        } ?: AuthState.ERROR
    }

    private suspend fun isLoggedInAsync(): Boolean? = withContext(Dispatchers.IO) {
        invokeCallable(Callable {
            isAudioLoggedIn()
        })
    }

    private suspend fun generateLongLink(url: String): String? = withContext(Dispatchers.IO) {
        invokeCallable(Callable {
            shortenUrl(url)
        })
    }

    private suspend fun fetchUuid(): String? = withContext(Dispatchers.IO) {
        invokeCallable(GetUuidCallable)
    }

    private fun isAudioLoggedIn(): Boolean {
        return checkAnonLogin()
    }

    private fun bindAccount() {
        if (accessToken.isEmpty()) {
            IotLogger.log("honorLogin", "accessToken 为空")
            return
        }
        // Runs on its own scope, not viewModelScope, so clearing the view model does not cancel
        // the bind call.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                bindHonorAccount(accessToken, ShieldTokenProvider.getToken())
                ToastUtils.showToast("绑定账号成功")
            } catch (e: NetworkException2) {
                IotLogger.log("honorLogin", "bind接口出错${e.errorMessage}")
            }
        }
    }

    /**
     * Turns any exception into a printed stack trace and a null result, so callers treat null as
     * failure.
     */
    private fun <T> invokeCallable(callable: Callable<T?>): T? {
        return try {
            callable.call()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns true only when polling should go on, meaning AUTH_WAIT inside its time limit and
     * AUTH_ING.
     */
    private fun handleAuthStatus(state: AuthState): Boolean {
        return when (state) {
            AuthState.AUTH_SUCCESS -> {
                // The MUSIC_A cookie is expired before the bind call and the account fetch.
                safeReset()
                IotLogger.log("honorLogin", "扫码授权成功了")
                bindAccount()
                stopTimer()
                fetchUserInfo()
                false
            }

            AuthState.TIME_OUT -> {
                stopTimer()
                if (autoRestart) generateQrCode() else errorSignal.postValue(true)
                false
            }

            AuthState.AUTH_WAIT -> {
                // Example: with a limit of 60000 and a code shown 61000 ms ago, an error is posted
                // and polling ends because the runnable is not posted again.
                if (authWaitTimeout != 0L && System.currentTimeMillis() - qrStartTime > authWaitTimeout) {
                    errorSignal.postValue(true)
                    false
                } else {
                    true
                }
            }

            AuthState.ERROR -> {
                stopTimer()
                logoutAndExit()
                errorSignal.postValue(true)
                false
            }

            AuthState.AUTH_ING -> true
        }
    }

    /**
     * Returns the accessToken from the response, or an empty string when the code is not 200 or
     * the request fails.
     */
    private fun fetchHonorAuthToken(grantCode: String): String {
        try {
            val url = RequestFactory.createUrlRequest("user/honor/auth/token")
                .addParam("grantCode", grantCode).executeForJson()
            IotLogger.log("honorLogin", "getHonorAuthToken: code=${url.optInt("code")}")
            logLoginEvent("honorLogin", "honor/auth/token", "1", url.toString())
            val code = url.getInt("code")
            // data is read before the code is checked, so a response without it lands in the
            // JSONException branch and returns an empty string.
            val data = url.getJSONObject("data")
            if (code == 200) {
                return data.getString("accessToken")
            }
        } catch (e: NetworkException2) {
            e.printStackTrace()
            logLoginEvent("honorLogin", "honor/auth/token", "0", e.message)
            IotLogger.log("getHonorAuthToken", "HttpRequestException: $e")
        } catch (e: JSONException) {
            e.printStackTrace()
            logLoginEvent("honorLogin", "honor/auth/token", "0", e.message)
            IotLogger.log("getHonorAuthToken", "JSONException: $e")
        }
        return ""
    }

    @SuppressLint("JSONDecodeError")
    fun loginWithAuthorizationCode(authorizationCode: String) {
        CoroutineScope(Dispatchers.IO).launch {
            if (accessToken.isEmpty()) {
                // An empty string returned here leaves accessToken empty, so the next call tries
                // to fetch a token again.
                accessToken = fetchHonorAuthToken(authorizationCode)
            }

            val result = loginHonorMagic(406, accessToken, ShieldTokenProvider.getToken())
            IotLogger.log("honorLogin", "登录接口: $result")
            logLoginEvent("honorLogin", "login/honor/magic", "1", result.toString())
            // A null result, a null code or any code other than 200 keeps the loading view shown
            // and logs the failure with status 0.
            if (result?.first == null || result.first != 200) {
                updateLoadingState(false)
                logLoginEvent("honorLogin", "login/honor/magic", "0", result.toString())
            } else {
                // Success goes through fetchUserInfo, which retries and may fall back to a QR
                // code.
                refreshUserInfo()
            }
        }
    }

    @SuppressLint("TryCatchExceptionError")
    fun checkHonorAccount(authCode: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (accessToken.isEmpty()) {
                    accessToken = fetchHonorAuthToken(authCode)
                }

                val url = RequestFactory.createUrlRequest("honor/magic/account/get")
                    .addParam("accessToken", accessToken).executeForJson()

                IotLogger.log("honorLogin", "getHonorAccount: $url")
                logLoginEvent("honorLogin", "account/get接口", "1", url.toString())
                val code: Int = url.optInt("code")
                if (code == 200) {
                    // When the account exists, the cached token is reused for login; otherwise the
                    // QR route starts.
                    if (url.getBoolean("exist")) {
                        loginWithAuthorizationCode(authCode)
                    } else {
                        updateLoadingState(true)
                    }
                } else if (code == 519) {
                    updateLoadingState(false)
                } else {
                    updateLoadingState(false)
                }
            } catch (e: Exception) {
                updateLoadingState(false)
                IotLogger.log("getHonorAuthToken", "Exception: $e")
                logLoginEvent("honorLogin", "account/get接口", "0", e.message)
            }
        }
    }

    fun startLoginPolling(autoRestart: Boolean = true, authWaitTimeout: Long = 0L, slowPolling: Boolean = false) {
        // Stops any earlier poll chain first; on an Honor TV nothing further happens, so no QR
        // code is shown.
        stopTimer()
        if (!isHonorTv()) {
            this.autoRestart = autoRestart
            this.authWaitTimeout = authWaitTimeout
            this.slowPolling = slowPolling
            generateQrCode()
        }
    }

    private fun safeReset() {
        // Expires only the MUSIC_A cookie in the shared API client's cookie store.
        ApiClient.getInstance().getCookieStore().expireCookie("MUSIC_A")
    }

    fun stopTimer() {
        // Sets the flag, cancels the running status check and removes every pending post on the
        // handler, including pollRunnable.
        timerStopped = true
        pollJob?.cancel()
        handler.removeCallbacksAndMessages(null)
    }

    fun logLoginEvent(type: String, params: String?, status: String?, response: String?) {
        val typeValue = type
        val paramsValue = params
        val statusValue = status
        val responseValue = response

        // Sends one _honor_tv_login event that carries the four values as given, nulls included.
        EventBuilder.newEvent("_honor_tv_login")
            .put("params", paramsValue)
            .put("type", typeValue)
            .put("status", statusValue)
            .put("response", responseValue)
            .send()
    }

    private object GetUuidCallable : Callable<String?> {
        override fun call(): String? {
            return requestLoginKey()
        }
    }

    private object LogoutRunnable : Runnable {
        override fun run() {
            // If an upgrade is running or was interrupted, the upgrade service gets a logout
            // command before the session is cleared.
            if (UpgradeManager.isUpgrading() || UpgradeManager.isInterupted()) {
                LocalMusicTaskService.sendUpgradeCommand(NeteaseMusicApplication.getInstance(), "UPGRADE_SERVICE_LOGOUT_ACTION")
            }
            AbTestManagerImpl.getInstance().clearConfig()
            c_2.c(NeteaseMusicApplication.getInstance())
            logout(NeteaseMusicApplication.getInstance(), false)
        }
    }

    companion object {
        fun log(
            stepName: String,
            requestParams: String? = null,
            responseString: String? = null,
            httpUri: String? = null,
            traceId: String? = null
        ) {
            // Runs on a separate IO scope; every failure is swallowed, and nothing is logged when
            // no Monitor service is found.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val deviceId: String
                    val appVersion: String
                    val userId: String
                    val channel: String
                    val brand: String
                    val monitor = ServiceFacade.get(Monitor::class.java) ?: return@launch
                    // A tvLogin sampler with rate 0.2 is installed only if none exists yet, so one
                    // set elsewhere is kept.
                    if (monitor.getSampler("tvLogin") == null) {
                        monitor.setSampler("tvLogin", RandomSampler(0.2))
                    }
                    val params = mutableMapOf<String, Any>()
                    params["stepName"] = stepName
                    params["os"] = "andrtv"
                    deviceId = DeviceInfoUtils.getDeviceId2()
                    params["deviceId"] = deviceId
                    appVersion = AppVersionUtils.getVersionName(ApplicationWrapper.getInstance())
                    params["appVersion"] = appVersion
                    userId = ServiceFacade.get(ISession::class.java).getStrUserId()
                    params["userId"] = userId
                    channel = ChannelUtils.channel
                    params["channel"] = channel
                    brand = Build.BRAND
                    params["brand"] = brand
                    // The optional fields are added only when they are non-null.
                    requestParams?.let { params["requestParams"] = it }
                    responseString?.let { params["responseString"] = it }
                    httpUri?.let { params["httpUri"] = it }
                    traceId?.let { params["traceId"] = it }
                    // The same map goes both to the monitor under tvLogin and to an analytics
                    // event of the same name.
                    monitor.log("tvLogin", 2, params)
                    EventBuilder.newEvent("tvLogin")
                        .putAll(params)
                        .send()
                } catch (t: Throwable) {
                }
            }
        }
    }
}
