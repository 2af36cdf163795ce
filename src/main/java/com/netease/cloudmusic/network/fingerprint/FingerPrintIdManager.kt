/*
 * Obtains a device id through the NEDevice SDK and stores it as the sDeviceId cookie on every
 * domain of a cookie store. initialize acts only in the main process, while LoadingDialogState is
 * active and when the enableYDID config flag is on; it keeps the store and inits the SDK, and a
 * 200 result sets tokenFetched. fetchToken then asks the SDK for a token, or first waits for the
 * network. TokenCallback passes the token to a background device-info request whose JSON reply
 * DeviceInfoCallback turns into the cookie.
 */
package com.netease.cloudmusic.network.fingerprint

import android.Manifest
import androidx.annotation.RequiresPermission
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.base.LogUtil
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.framework2.loading.LoadingDialogState
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.network.cookie.store.AbsCookieStore
import com.netease.cloudmusic.network.utils.NetworkType
import com.netease.cloudmusic.network.utils.NetworkTypeHolder
import com.netease.cloudmusic.network.utils.NetworkTypeListener
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.mobsec.deviceid.NECallback
import com.netease.mobsec.deviceid.NEDevice
import com.netease.mobsec.xs.network.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Cookie
import java.util.concurrent.atomic.AtomicBoolean

object FingerPrintIdManager {

    /**
     * Set to true once SDK init returns 200; it gates fetchToken and makes later initialize calls
     * return early.
     */
    private val tokenFetched = AtomicBoolean(false)
    /**
     * DeviceInfoCallback dereferences this with !!, which holds because initialize assigns it
     * before initSdk can set tokenFetched.
     */
    private var cookieStore: AbsCookieStore? = null
    private var enabled = false

    // Runs the block; any failure is printed and turned into null.
    private fun <T> invokeCatching(block: () -> T) = runCatching(block).recoverCatching {
        it.printStackTrace()
        null
    }.getOrNull()

    private fun fetchDeviceInfo(token: String?) {
        token ?: return
        // A new scope is used for each call and runs the request on the Default dispatcher; any
        // failure is printed and dropped.
        CoroutineScope(Dispatchers.Default).launch {
            invokeCatching {
                RequestFactory.createUrlRequest("middle/device-info/get?ydDeviceType=Android&ydDeviceToken=$token")
                    .execute(DeviceInfoCallback)
            }
        }
    }

    private object DeviceInfoCallback : JsonParser<Nothing?> {
        override fun parse(data: org.json.JSONObject?): Nothing? {
            // Success requires code 200 and a non-null data object; both branches return null, so
            // the cookie write is the only effect.
            return if (data?.optInt("code") == 200 && data.isNull("data").not()) {
                val did = data.getJSONObject("data").getString("sDeviceId")
                writeCookies(DidCookieName, did, cookieStore!!)
                LogUtil.e(Tag, "获取易盾指纹id成功，$did")
                null
            } else {
                LogUtil.e(Tag, "获取易盾指纹id失败，${data}")
                null
            }
        }
    }

    private fun initSdk() {
        invokeCatching {
            if (NEDevice.get().init(ApplicationWrapper.getInstance()) == 200) {
                tokenFetched.set(true)
            }
        }
    }

    private fun writeCookies(name: String, value: String, store: AbsCookieStore) {
        // Builds one cookie per store domain, all with the same name and value, by reusing the
        // builder and changing only the domain; a store with no domains saves nothing.
        val domains = store.domains
        val cookies = mutableListOf<Cookie>()
        val builder = Cookie.Builder().name(name).value(value)
        domains.forEach {
            cookies.add(builder.domain(it).build())
        }
        if (cookies.size > 0) store.saveCookies(cookies)
    }

    private object TokenCallback : NECallback {
        override fun onResult(result: Result) {
            // Codes 200 and 201 both count as success; any other code is only logged.
            if (result.code == 200 || result.code == 201) {
                fetchDeviceInfo(result.token)
            } else {
                LogUtil.e(Tag, "获取token 失败，code = ${result.code}")
            }
        }
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun fetchToken() {
        // Does nothing until SDK init has succeeded; when offline it registers a listener that
        // calls fetchToken again once a network appears.
        if (tokenFetched.get()) {
            if (DeviceInfoUtils.checkNetworkConnected().not()) {
                NetworkTypeHolder.addListener(NetworkChangeListener())
                return
            }
            NEDevice.get().getToken("YIDUN_BUSINESS_ID_PLACEHOLDER", TokenCallback)
        }
    }

    class NetworkChangeListener : NetworkTypeListener {
        override fun onNetworkTypeChanged(oldNetworkType: NetworkType, newNetworkType: NetworkType) {
            // Any type other than NONE triggers the retry and removes this listener, so it runs at
            // most once.
            if (newNetworkType != NetworkType.NONE) {
                fetchToken()
                NetworkTypeHolder.removeListener(this)
            }
        }
    }

    fun initialize(cookieStore: AbsCookieStore) {
        if (ApplicationWrapper.getInstance().isMainAppProgress().not()) return
        // Returns early when init has already succeeded or no loading dialog state is active.
        if (tokenFetched.get() || LoadingDialogState.isActive().not()) return
        // Reads enableYDID from the main app's network#fingerprintSdkConfig section; a missing
        // service, config or value gives false.
        enabled = ServiceFacade.get(ICustomConfig::class.java)
            ?.getMainAppCustomConfig(JSONObject(), "network#fingerprintSdkConfig")
            ?.getBoolean("enableYDID") ?: false
        if (enabled) {
            this.cookieStore = cookieStore
            initSdk()
        }
    }

    private const val Tag = "FingerPrintIdManager"
    private const val DidCookieName = "sDeviceId"
}
