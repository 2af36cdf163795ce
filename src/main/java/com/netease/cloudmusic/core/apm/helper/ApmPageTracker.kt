/*
 * Keeps track of the current page and triggers a page-view report callback. init hooks the tracker
 * into activity lifecycle callbacks, DataReport events and app foreground changes. Each of these
 * sources writes its state into ApmHelper's preference store, and currentOid reads that state
 * back. The callback runs after a foreground reportEvent has saved the new oid and spm, and on an
 * activity resume while DataReport is not foreground.
 */
package com.netease.cloudmusic.core.apm.helper

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import com.netease.cloudmusic.appground.AppGroundCallbacks
import com.netease.cloudmusic.appground.AppGroundListener
import com.netease.cloudmusic.appground.AppGroundManager3
import com.netease.cloudmusic.datareport.provider.EventProvider
import com.netease.cloudmusic.reportcore.datareport.DataReport
import java.lang.reflect.Proxy

internal object ApmPageTracker : EventProvider, AppGroundListener {

    private val lifecycleCallbacks = ActivityLifecycleProxy()

    private var reportCallback: (() -> Unit)? = null

    /**
     * Prefers the oid saved by reportEvent and falls back to the activity class name saved on
     * resume. Returns an empty string if neither has been written.
     */
    val currentOid: String
        get() {
            var str = ApmHelper.getPrefs().getString("apm_current_oid", "")
            if (TextUtils.isEmpty(str)) {
                str = ApmHelper.getPrefs().getString("apm_current_activity", "")
            }
            return str ?: ""
        }

    /**
     * Runs the registered page-view report callback, if any.
     */
    fun invokePvReport() {
        reportCallback?.invoke()
    }

    /**
     * The callback is assigned after the registrations, so an event delivered in between finds no
     * callback and invokePvReport does nothing.
     */
    fun init(application: Application, pvReport: () -> Unit) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        DataReport.getInstance().registerProvider(this)
        AppGroundManager3.addListener(this)
        reportCallback = pvReport
    }

    /**
     * Multi-process foreground changes are persisted in the shared preference store, not kept in
     * memory.
     */
    override fun onAppForegroundWithMultiProcess() {
        ApmHelper.putBoolean2("apm_current_foreground", true)
    }

    override fun onAppBackgroundWithMultiProcess() {
        ApmHelper.putBoolean2("apm_current_foreground", false)
    }

    /**
     * Single-process foreground and background changes are handed to AppGroundCallbacks with this
     * tracker as the listener.
     */
    override fun onAppBackground(activity: Activity?) {
        AppGroundCallbacks.onAppBackground(this, activity)
    }

    override fun onAppForeground(activity: Activity?) {
        AppGroundCallbacks.onAppForeground(this, activity)
    }

    override fun reportEvent(spm: String?, oid: String?, isProcessForeground: Boolean) {
        val isForeground = isProcessForeground

        // Background events are ignored. The oid and spm are saved before the callback runs, so a
        // report that reads currentOid sees the new page. Null values are stored as empty strings.
        if (isForeground) {
            ApmHelper.putString2("apm_current_oid", oid ?: "")
            ApmHelper.putString2("apm_current_spm", spm ?: "")

            ApmHelper.logError("MemoryTracker APM_CURRENT_OID ：" + " process: "+ProcessNameResolver.getProcessName()+ "  childPageOid: " + oid +"   isProcessForeground "+isForeground)
            invokePvReport()
        }
    }

    private class ActivityLifecycleProxy : Application.ActivityLifecycleCallbacks {

        /**
         * Every call made on delegate is dispatched to ApmProxy, which is the invocation handler
         * of this java.lang.reflect.Proxy.
         */
        private val delegate: Application.ActivityLifecycleCallbacks = Proxy.newProxyInstance(
            Application.ActivityLifecycleCallbacks::class.java.classLoader,
            arrayOf(Application.ActivityLifecycleCallbacks::class.java),
            ApmProxy
        ) as Application.ActivityLifecycleCallbacks

        override fun onActivityCreated(p0: Activity, p1: Bundle?) {
            delegate.onActivityCreated(p0, p1)

        }

        override fun onActivityStarted(p0: Activity) {
            delegate.onActivityStarted(p0)

        }

        override fun onActivityResumed(activity: Activity) {
            // Resume is not forwarded to the delegate. It saves the full class name, which
            // currentOid uses when no oid is stored.
            val className = activity.javaClass.name
            ApmHelper.putString2("apm_current_activity", className)
            // When DataReport does not report foreground, the page-view callback is run here
            // directly.
            if (!DataReport.getInstance().isForeground) {
                invokePvReport()
            }
        }

        override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {
            delegate.onActivitySaveInstanceState(p0, p1)

        }

        /**
         * Pause is not forwarded to the delegate.
         */
        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(p0: Activity) {
            delegate.onActivityStopped(p0)

        }

        override fun onActivityDestroyed(p0: Activity) {

            delegate.onActivityDestroyed(p0)
        }
    }
}
