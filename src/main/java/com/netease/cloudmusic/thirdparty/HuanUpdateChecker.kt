/*
 * Checks for an update to this app's own package through an external app-store service that it
 * binds to, and offers the user an upgrade dialog when the store reports one. The flow starts at
 * ON_CREATE, which calls bindStoreService. On connect, queryUpdate makes a blocking binder call on
 * an IO coroutine and then switches to the main thread. There, no info runs afterCheck and
 * unbinds, while info shows the dialog. The dialog's buttons dismiss it, optionally request the
 * upgrade, and unbind. ON_DESTROY cancels the query and unbinds.
 */
package com.netease.cloudmusic.thirdparty

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lorvirel.appstore.third.ThirdUpgradeService
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.IotLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * activity is used to bind the service, inflate the dialog and observe the lifecycle. afterCheck
 * runs on the main thread when no update info comes back or when binding fails.
 */
class HuanUpdateChecker(
    val activity: FragmentActivity,
    val afterCheck: () -> Unit
) : LifecycleEventObserver {
    /**
     * Holds the binder proxy from onServiceConnected. onServiceDisconnected clears it, so null
     * means there is no usable service.
     */
    private var mStoreService: ThirdUpgradeService? = null
    /**
     * Kept so that ON_DESTROY can cancel a query that is still running.
     */
    private var updateJob: Job? = null
    private val tag = "HuanUpdateChecker"

    /**
     * A reconnect calls onServiceConnected again and queries again, so this flag limits each
     * instance to one dialog.
     */
    private var dialogShown = false

    /**
     * Read by bindStoreService to decide on afterCheck, and by unbindStoreService to decide
     * whether unbindService is needed.
     */
    private var storeServiceBound = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            try {
                mStoreService = ThirdUpgradeService.Stub.asInterface(service)
                IotLogger.log(tag, "服务连接成功")
                queryUpdate(activity.packageName)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }

        // The binding itself is kept, so the system may reconnect and run onServiceConnected, and
        // with it the query, again.
        override fun onServiceDisconnected(name: ComponentName) {
            mStoreService = null
            IotLogger.log(tag, "服务断开")
        }
    }

    /**
     * Nothing starts until this is called. addObserver replays ON_CREATE to an observer added
     * later, so calling this after onCreate still binds.
     */
    fun registerLifecycleObserver() {
        activity.lifecycle.addObserver(this)
    }


    /**
     * Checks that the remote process still answers, not only that a proxy was received.
     */
    private fun isStoreServiceAlive(): Boolean = mStoreService != null && mStoreService!!.asBinder().isBinderAlive

    private fun queryUpdate(packageName: String) {
        if (!isStoreServiceAlive()) return
        // The scope is tied to no lifecycle, so only updateJob.cancel() stops it.
        updateJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                // The same package name is passed as both arguments.
                val info = mStoreService?.getUpgradeInfo(packageName, packageName)
                // The main thread is needed because the branches show UI and call afterCheck.
                withContext(Dispatchers.Main) {
                    if (info == null) {
                        IotLogger.log(tag, "未查询到应用：$packageName 的更新信息")
                        afterCheck()
                        unbindStoreService()
                        return@withContext
                    }
                    IotLogger.log(tag, "待升级版本:\nversionCode:${info.versionCode}\nversionName:${info.versionName}\n更新信息:${info.changeLog}")
                    showUpdateDialog(packageName)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private fun showUpdateDialog(packageName: String) {
        if (dialogShown) return
        dialogShown = true
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.es, null)
        with(dialogView) {
            val contentInfoView = findViewById<TextView>(R.id.ld)
            val upgradeButton = findViewById<TextView>(R.id.cl)
            val cancelButton = findViewById<TextView>(R.id.ol)
            // Uses the remote config value when the config service exists and returns one;
            // otherwise falls back to R.string.aui.
            contentInfoView.text =
                ServiceFacade.get(ICustomConfig::class.java)?.getAppCustomConfig("IuRPVVmc3WWul9fT", ResourceHelper.getString(R.string.aui), "iot#tv_update") ?: ResourceHelper.getString(R.string.aui)
            val dialog = TvDialogHelper
                .createDialogBuilder(activity, false, 2697513, 0.5625f)
                .customView(dialogView, false)
                .showListener(FocusOnShowListener(upgradeButton))
                .build()
            cancelButton.setOnClickListener {
                ClickTracker.beforeClick(it)
                dialog.dismiss()
                unbindStoreService()
                ClickTracker.afterClick(it)
            }
            upgradeButton.setOnClickListener {
                ClickTracker.beforeClick(it)
                dialog.dismiss()
                // The upgrade request is sent while the binding is still held, before it is
                // released.
                upgradePackage(packageName)
                unbindStoreService()
                ClickTracker.afterClick(it)
            }
            dialog.show()
        }
    }

    private fun bindStoreService() {
        // A live service is kept as is; no second bind is made.
        if (!isStoreServiceAlive()) {
            Intent().run {
                setPackage("com.tcl.appmarket2")
                action = "com.lorvirel.appstore.third.ThirdUpgradeService"
                try {
                    // BIND_AUTO_CREATE starts the service if needed. bindService returns false
                    // when no matching service can be bound, and it may also throw, for example
                    // SecurityException.
                    storeServiceBound = activity.bindService(this, serviceConnection, Context.BIND_AUTO_CREATE)
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // No store to ask: go on at once (outside the try, so afterCheck runs only once).
                if (!storeServiceBound) afterCheck()
            }
        }
    }

    private fun upgradePackage(packageName: String) {
        try {
            if (isStoreServiceAlive()) mStoreService?.notifyUpgrade(packageName, packageName)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    private fun unbindStoreService() {
        // Only a binding that bindService accepted is released, and only once.
        if (!storeServiceBound) return
        // Cleared before the call, so a throwing unbindService does not lead to a second attempt.
        storeServiceBound = false
        try {
            activity.unbindService(serviceConnection)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private class FocusOnShowListener(private val view: TextView) : DialogInterface.OnShowListener {
        override fun onShow(di: DialogInterface) {
            view.requestFocus()
        }
    }

    /**
     * ON_DESTROY cancels the query and releases the binding so the connection does not outlive the
     * activity.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            IotLogger.log(tag, "onStateChanged: 开启服务")
            bindStoreService()
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            updateJob?.cancel()
            unbindStoreService()
        }
    }
}
