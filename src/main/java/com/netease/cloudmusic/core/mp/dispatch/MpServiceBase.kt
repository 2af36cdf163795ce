/*
 * Bound service that relays in-process state broadcasts to a single remote callback. onBind hands
 * out a stub, and a client uses it to register its IStateCallback. Each local broadcast with the
 * state-change action is mapped and passed to that callback. The receiver is registered in
 * onCreate and removed in onDestroy. Broadcasts that arrive before any callback is registered are
 * dropped.
 */
package com.netease.cloudmusic.core.mp.dispatch

import android.annotation.SuppressLint
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import android.webkit.WebView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.statistic.IStatistic

abstract class MpServiceBase : Service() {

    private var callback: IStateCallback? = null

    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            handleState(intent)
        }
    }

    /**
     * A later registerCallback replaces the earlier callback, so only the most recent client is
     * notified.
     */
    private val callbackStub = object : IStateWatcher.Stub() {
        override fun registerCallback(callback: IStateCallback) {
            this@MpServiceBase.callback = callback
        }
    }

    private fun handleState(intent: Intent) {
        try {
            val state = intent.getIntExtra("state", 0)
            // State 1 is passed on as 1. Any other value, including a missing extra read as 0, is
            // sent as 3.
            callback?.onStateChanged(
                when (state) {
                    1 -> 1
                    else -> 3
                }
            )
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    override fun onBind(intent: Intent): IBinder {
        return callbackStub.asBinder()
    }

    @SuppressLint("TryCatchExceptionError")
    override fun onCreate() {
        super.onCreate()

        try {
            // A Throwable from building the WebView is reported with its stack trace, and onCreate
            // still goes on to register the receiver.
            WebView(this)
        } catch (t: Throwable) {
            ServiceFacade.get(IStatistic::class.java).logDevBI(
                "MPService",
                "Event",
                "MPService",
                "Crash",
                Log.getStackTraceString(t)
            )
        }

        LocalBroadcastManager.getInstance(this).apply {
            registerReceiver(stateReceiver, IntentFilter("com.netease.cloudmusic.core.mp.STATE_CHANGE"))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver)
    }
}
