/*
 * Decides whether an OkHttp request should be sent through Cronet, and offers reflection helpers
 * that read the event listener a Call holds. shouldUseCronet first requires every global and
 * per-request gate to pass, and then admits only Api or Plain tagged requests, or CDN requests
 * that pass a host check and a probe flag. The failure counter is shared state: nothing here
 * changes it, so other code increments or resets it through getFailureCount, and
 * isBlockedByFailures reads it.
 */
package com.netease.cloudmusic.network.cronet

import com.netease.cloudmusic.network.datapackage.DataPackageProxy
import com.netease.cloudmusic.network.request.ApiRequest
import com.netease.cloudmusic.network.request.BaseRequest
import com.netease.cloudmusic.network.request.CdnRequest as CDNRequest
import com.netease.cloudmusic.network.model.NoCronetTag
import com.netease.cloudmusic.network.retrofit.interceptor.PlainRequest
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import com.netease.mam.agent.http.okhttp3.MamSingleEventListener
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Request
import retrofit2.Invocation

object CronetRequestChecker {

    private val failureCount = AtomicInteger(0)
    private const val vodHostRegex = "^media(\\d+)c?.vod.cdn.example$"

    /**
     * Only debug builds can close Cronet this way. The preference defaults to true, so a missing
     * key leaves Cronet open.
     */
    private val isCronetClosed: Boolean
        get() = if (!AppUtils.isDebuggable()) false else !CommonPreferenceUtils.getDefaultPreferences().getBoolean("cronetOpen", true)

    private val isNetworkRestricted: Boolean
        get() = DataPackageProxy.isProxyAvailable()

    private fun isCronetDisabledByRequest(request: Request): Boolean {
        val tag = request.tag()
        return tag is ApiRequest && tag.isNoProxy
    }

    private fun isCronetSwitchedOff(request: Request): Boolean {
        val tag = request.tag()
        return tag is BaseRequest<*> && tag.isForceNetwork()
    }

    /**
     * Retrofit attaches the Invocation tag. With no tag, method or annotation the result is false,
     * and with the annotation present its noCronet value is returned, so noCronet = false does not
     * block.
     */
    private fun hasNoCronetAnnotation(request: Request): Boolean {
        val tag = request.tag(Invocation::class.java)
        if (tag != null) {
            val method = tag.method()
            if (method != null) {
                val annotation = method.getAnnotation(NoCronetTag::class.java)
                if (annotation != null) {
                    return annotation.noCronet
                }
            }
        }
        return false
    }

    /**
     * Applies to release builds only, so debug builds are never blocked. A count of 5 or more
     * blocks Cronet, for example 4 passes and 5 fails.
     */
    val isBlockedByFailures: Boolean
        get() = !AppUtils.isDebuggable() && failureCount.get() >= 5

    fun getFailureCount(): AtomicInteger {
        return failureCount
    }

    fun isSpecialRequest(request: Request): Boolean {
        val tag = request.tag()
        val isApi = tag is ApiRequest
        val isPlain = tag is PlainRequest
        return isApi || isPlain
    }

    fun isCdnRequest(request: Request): Boolean {
        return request.tag() is CDNRequest<*>
    }

    fun isCdnRequestFlagged(request: Request): Boolean {
        if (isCdnRequest(request)) {
            val tag = request.tag()
                ?: throw NullPointerException("null cannot be cast to non-null type com.netease.cloudmusic.network.httpcomponent.request.CDNRequest<*>")
            return (tag as CDNRequest<*>).isCdnRequest()
        }
        return false
    }

    fun getEventListener(call: Call): EventListener {
        // Reads a field declared on the call's concrete class. If that class has no such field,
        // NoSuchFieldException propagates from here, while unwrapEventListener catches it and
        // returns null.
        val eventListenerField = call.javaClass.getDeclaredField("eventListener")
        eventListenerField.isAccessible = true
        return (eventListenerField.get(call) ?: throw NullPointerException("null cannot be cast to non-null type okhttp3.EventListener")) as EventListener
    }

    fun unwrapEventListener(call: Call): EventListener? {
        return try {
            var eventListener: EventListener? = getEventListener(call)
            // A MamSingleEventListener wraps the real listener. The "impl" field is read from the
            // class directly above the runtime class, and the result is null if impl is not an
            // EventListener.
            if (eventListener is MamSingleEventListener) {
                val superclass = (eventListener as MamSingleEventListener).javaClass.superclass
                if (superclass != null) {
                    val implField = superclass.getDeclaredField("impl")
                    implField.setAccessible(true)
                    val impl = implField.get(eventListener)
                    eventListener = if (impl is EventListener) impl else null
                }
            }
            eventListener
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun shouldUseCronet(request: Request): Boolean {
        // Each gate short-circuits, and any one that fails returns false before the tag is
        // inspected.
        if (CronetManager.getInstance().initialized
            && !isBlockedByFailures // 失败次数达到上限时拦截
            && !isCronetDisabledByRequest(request)
            && !isNetworkRestricted
            && !hasNoCronetAnnotation(request)
            && !isCronetSwitchedOff(request)
            && !isCronetClosed
        ) {
            // 走到这里说明正常可走，判断是否为 api 请求或 plain 请求是则直接走
            if (isSpecialRequest(request)) {
                return true
            }
            // 走到这里说明要走 CDN 判断，CDN 请求的域名不能匹配 vod 黑名单才能走 cronet
            if (isCdnRequest(request)) {
                // The pattern is compiled on every call. A host such as "media12c.vod.cdn.example"
                // matches, so it stays off Cronet even when the probe enables CDN Cronet.
                val regex = Regex(vodHostRegex)
                if (!regex.matches(request.url().host()) && CronetConfig.Probe.isCdnCronetEnabled()) {
                    return true
                }
            }
            // Requests with any other tag, or with no tag, stay off Cronet.
            return false
        }
        return false
    }
}
