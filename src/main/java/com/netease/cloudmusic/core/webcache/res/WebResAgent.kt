/*
 * Acts as one process-wide entry point for the web resource cache. It passes requests to a loader,
 * a response factory and a cache cleaner, each held in a nullable field. Every call that delegates
 * uses a safe call, so it does nothing and returns null until that field holds an object. Init
 * keeps only the context, which the deletion broadcast later needs for its package name and for
 * sending.
 */
package com.netease.cloudmusic.core.webcache.res

import android.content.Context
import android.content.Intent
import android.webkit.WebResourceResponse
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.core.config.Marker
import com.netease.cloudmusic.core.config.Sentinel
import com.netease.cloudmusic.core.webcache.res.cache.WebCacheCleaner
import com.netease.cloudmusic.core.webcache.res.load.WebResourceLoader
import com.netease.cloudmusic.core.webcache.vo.WebResInfo

object WebResAgent : INoProguard {

    const val TAG = "WebResAgent"

    private var context: Context? = null
    private var loader: WebResourceLoader? = null
    private var interceptor: WebResourceFactory? = null
    private var cache: WebCacheCleaner? = null

    private const val ACTION_DEL_MP_RES = "com.netease.cloudmuisc.core.webcache.DEL_MP_RES"
    private const val EXTRA_APP_ID = "app_id"

    fun init(context: Context, config: Sentinel, mainProcess: Boolean) = init(context, config, mainProcess, false)

    fun init(context: Context, config: Sentinel, mainProcess: Boolean, fastMode: Boolean) {
        this.context = context
    }

    fun preload() {
        loader?.reset()
    }

    fun getAllResId(): Set<Any> {
        throw NotImplementedError()
    }


    /**
     * Passes the app id and url to the factory, and returns null while no factory is set.
     */
    fun getMpRes(appId: String?, url: String?) = interceptor?.createResponse(appId, url)

    /**
     * Same lookup as getMpRes, but with a null app id.
     */
    fun getRes(url: String?): WebResourceResponse? = interceptor?.createResponse(null, url)

    fun setMpAppId(appId: String?) {
        loader?.remove(appId)
    }

    fun loadMpRes(resInfo: WebResInfo?, listener: Marker) {
        loader?.load(resInfo, listener)
    }


    /**
     * Setting the package keeps delivery inside this app. If the context is null, the intent is
     * built but never sent.
     */
    fun delMpRes(appId: String?) {
        Intent(ACTION_DEL_MP_RES).apply {
            putExtra(EXTRA_APP_ID, appId)
            `package` = context?.packageName
        }.also {
            context?.sendBroadcast(it)
        }
    }

    fun intercept() = WebCacheSettings.isInterceptEnabled()

    // Clears the cached resources of the app id carried by the broadcast, off the calling thread
    private fun delMpRes(intent: Intent) {
        ThreadUtils.execute(DelMpResTask(intent))
    }

    private class DelMpResTask(private val intent: Intent) : Runnable {
        override fun run() {
            // An intent without the app id extra leaves the cache untouched.
            intent.getStringExtra(EXTRA_APP_ID)?.let {
                cache?.clean(it)
            }
        }

    }
}
