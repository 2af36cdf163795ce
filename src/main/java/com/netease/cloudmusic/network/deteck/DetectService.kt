/*
 * Runs two background loops for the life of the service. One periodically asks HttpHealthEvaluator
 * whether HTTP traffic is healthy, then posts or withdraws a notification that opens
 * DiagnoseActivity. The other samples this app's received and sent byte counters to report bursts
 * of download traffic. The health loop runs only in the network-detect experiment group or in
 * debuggable builds, while the traffic loop always runs. Both are plain coroutines on
 * Dispatchers.Default, started in onCreate and cancelled in onDestroy. Settings and traffic
 * windows come from the remote custom config, falling back to default objects when the config
 * service is missing or parsing throws.
 */
package com.netease.cloudmusic.network.deteck

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.net.TrafficStats
import android.os.Build
import android.os.IBinder
import android.os.Process
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.alibaba.fastjson.JSONObject as FastJsonObject
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.network.cronet.CronetHelper
import com.netease.cloudmusic.network.cronet.NetworkStatisticsHelper
import com.netease.cloudmusic.network.deteck.diagnose.NetworkHealthChecker
import com.netease.cloudmusic.network.deteck.monitor.HttpHealthEvaluator
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.DeviceUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class DetectService : Service() {
    companion object {
        /**
         * A missing ICustomConfig service and any Throwable from fetching or converting the config
         * both fall back to a default-constructed DetectConfig.
         */
        private val detectConfig: DetectConfig by lazy {
            ServiceFacade.get(ICustomConfig::class.java)?.let {
                try {
                    it.getMainAppCustomConfig(FastJsonObject(), "network#detectConfig")
                        .toJavaObject(DetectConfig::class.java)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    DetectConfig()
                }
            } ?: DetectConfig()
        }
        /**
         * These plain vals read detectConfig when the companion is initialised, which resolves the
         * lazy config at that point; their values are then fixed for the process.
         */
        private val minDetectInterval = detectConfig.minDetectInterval
        private val maxDetectInterval = detectConfig.maxDetectInterval
        private val connectTimeOutMillis = detectConfig.connectTimeOutMillis
        private val failCountLimit = detectConfig.failCountLimit
        // 是否处于网络检测实验组（调试包始终开启）
        private val isDetectGroupEnabled: Boolean by lazy {
            // A missing IABTestManager makes the comparison null == "t2", which is false, so then
            // only debuggable builds enable detection.
            ServiceFacade.get(IABTestManager::class.java)?.checkBelongToWhichGroup("network-detect") == "t2" ||
                AppUtils.isDebuggable()
        }
        /**
         * The same id is used to post and to cancel, so a repost replaces the existing detect
         * notification instead of adding a second one.
         */
        private const val NOTIFY_ID_DETECT = 53173
    }

    /**
     * Each job runs in its own CoroutineScope that is not tied to the service, so these handles
     * are the only way to stop the loops.
     */
    private var detectJob : Job? = null
    private var trafficJob : Job? = null
    /**
     * Set after posting and cleared on cancel; shouldNotify checks it so an unhealthy network
     * posts once rather than on every tick.
     */
    private var notificationShown = false
    private var enabled = true
    /**
     * Milliseconds between health checks, taken from the configured maximum.
     */
    private var detectInterval : Long = maxDetectInterval
    /**
     * Traffic is sampled every 5000 ms, that is every 5 seconds.
     */
    private var trafficCheckInterval : Long = 5000
    /**
     * The app's own uid, so TrafficStats counts only this app's traffic.
     */
    private val uid = Process.myUid()
    /**
     * 关闭对应通知
     */
    fun cancelNotification() {
        // Besides clearing the flag, this logs a NetworkCancelNotify event, which the silent
        // cancel in cancelDetect does not.
        notificationManager.cancel(NOTIFY_ID_DETECT)
        notificationShown = false
        NetworkHealthChecker.instance.reportActiveLog("NetworkCancelNotify", "network", CronetHelper.getInfo())

    }

    /**
     * On each tick, an unhealthy result posts the notification when shouldNotify allows it, and a
     * healthy result withdraws a notification still marked shown. The notification therefore
     * follows changes in state rather than every sample.
     */
    private fun checkNetworkState() {
        val health = HttpHealthEvaluator.isNetworkHealthy(detectConfig)

        if (!health) {
            if (shouldNotify()) {
                showNotification()
            }
        } else {
            if (notificationShown) {
                cancelNotification()
            }
        }

    }

    private fun cancelDetect() {
        // Outside the experiment group no detect job was launched and no notification could have
        // been posted, so there is nothing to undo.
        if (!isDetectGroupEnabled) return
        if (notificationShown) {
            // This cancels directly rather than through cancelNotification, so shutdown does not
            // log a NetworkCancelNotify event.
            notificationManager.cancel(NOTIFY_ID_DETECT)
            notificationShown = false
        }
        detectJob?.cancel()
    }

    private fun cancelTrafficJob() {
        trafficJob?.cancel()
    }

    /**
     * Returns true only when nothing is shown, notifications are enabled, and either the build is
     * debuggable or DiagnoseActivity is not yet ready. In a release build, opening the diagnose
     * page once therefore stops further notifications for this process.
     */
    private fun shouldNotify(): Boolean {
        return if (notificationShown) {
            false
        } else if (!notificationManager.areNotificationsEnabled()) {
            false
        } else if (AppUtils.isDebuggable() || !DiagnoseActivity.isDiagnoseReady()) {
            true
        } else {
            false
        }
    }

    private fun showNotification() {
        val app = ApplicationWrapper.getInstance()
        val context = app.applicationContext
        val builder: NotificationCompat.Builder
        // Channels exist from API 26; creating one with an existing id keeps that channel, so
        // repeating this on each post still leaves a single channel. Older versions ignore the
        // channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            val channel = NotificationChannel("network_detect", "Network Detect Notifications", NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = "This is the channel used for network detecct"
            notificationManager.createNotificationChannel(channel)
            builder = NotificationCompat.Builder(context, channel.id)
        } else {
            builder = NotificationCompat.Builder(context, "network_detect")
        }
        val intent = DiagnoseActivity.createIntent(context)
        // FLAG_ONE_SHOT lets the tap open the diagnose page once; the intent carries refer_detect
        // from createIntent.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)
        // The text says the network cannot connect and invites a tap to run diagnosis; auto-cancel
        // removes the notification when it is tapped.
        val notification = builder.setContentTitle("提示")
            .setContentText("检测到您当前的网络无法连接，点击进行网络诊断")
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .setSmallIcon(DeviceUtils.getChannelId())
            .build()

        notificationManager.notify(NOTIFY_ID_DETECT, notification)
        notificationShown = true
        NetworkHealthChecker.instance.reportActiveLog("NetworkNotify", "network", CronetHelper.getInfo())

    }

    override fun onCreate() {
        super.onCreate()
        // The detect loop may return at once outside the experiment group, while the traffic loop
        // starts regardless.
        startDetectJob()
        startTrafficJob()
    }

    private fun startDetectJob() {
        if (!isDetectGroupEnabled) return

        // The check runs before the first delay, so the first evaluation happens right after
        // onCreate. Because delay is a cancellation point, cancel() ends the loop there.
        detectJob = CoroutineScope(Dispatchers.Default).launch {
            while (isActive) {
                checkNetworkState()
                delay(detectInterval)
            }
        }
    }

    private fun startTrafficJob() {
        // The first checkTraffic call constructs the lazy trafficMonitor on this dispatcher and
        // takes its baselines at that moment, so the first sample shows almost no traffic.
        trafficJob = CoroutineScope(Dispatchers.Default).launch {
            while (isActive) {
                trafficMonitor.checkTraffic()
                delay(trafficCheckInterval)
            }
        }
    }

    override fun onDestroy() {
        // The scopes are not tied to the service, so without these cancels both loops would keep
        // running after destruction.
        super.onDestroy()
        cancelDetect()
        cancelTrafficJob()
    }

    override fun onBind(intent: Intent?): IBinder? {
        // The service is only started, never bound, so binding yields no interface.
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Delegates to Service's default start mode; the loops start from onCreate, not once per
        // start command.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Keeps baselines of received and sent kilobytes and a baseline time, then compares growth
     * since then against each configured window. The baselines move forward when a window fires or
     * when every window has elapsed.
     */
    private inner class NetworkTrafficMonitor {
        private val kbDivisor = 1024
        private val millisPerSecond = 1000
        /**
         * Baselines are taken in whole kilobytes and seconds at construction, which is when
         * trafficMonitor is first used.
         */
        private var rxKBytesBaseline: Long = TrafficStats.getUidRxBytes(uid) / kbDivisor
        private var txKBytesBaseline: Long = TrafficStats.getUidTxBytes(uid) / kbDivisor
        private var timeBaselineSeconds: Long = SystemClock.elapsedRealtime() / millisPerSecond
        /**
         * Loaded like detectConfig: a missing service or any failure yields a default
         * NetworkTrafficTraceConfig, and the init block fills in windows when its list is empty.
         */
        val traceConfig: NetworkTrafficTraceConfig by lazy {
            ServiceFacade.get(ICustomConfig::class.java)?.let {
                try {
                    it.getMainAppCustomConfig(FastJsonObject(), "network#networkTrafficConfig")
                        .toJavaObject(NetworkTrafficTraceConfig::class.java)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    NetworkTrafficTraceConfig()
                }
            } ?: NetworkTrafficTraceConfig()
        }

        init {
            // Default windows, in checking order, are 512 MB within 1 minute, 1024 MB within 60
            // minutes and 5120 MB within 24 hours.
            if (traceConfig.traceConfigs.isEmpty()) {
                traceConfig.traceConfigs.add(NetworkTrafficTracePair(1, 512))
                traceConfig.traceConfigs.add(NetworkTrafficTracePair(60, 1024))
                traceConfig.traceConfigs.add(NetworkTrafficTracePair(24 * 60, 5 * 1024))
            }
        }


        fun checkTraffic() {
            // current kb traffic data
            val uidRxKBytes = TrafficStats.getUidRxBytes(uid) / kbDivisor
            val uidTxKBytes = TrafficStats.getUidTxBytes(uid) / kbDivisor
            val currentTimeSeconds = SystemClock.elapsedRealtime() / millisPerSecond
            val msg = "uidRxKBytes is $uidRxKBytes,currentTimeSeconds is $currentTimeSeconds"
            // 计算 traffic
            val realRxMs: Float = (uidRxKBytes - rxKBytesBaseline).toFloat() / kbDivisor.toFloat()
            val realTxMs: Float = (uidTxKBytes - txKBytesBaseline).toFloat() / kbDivisor.toFloat()
            // Whole seconds since the baseline divided by 60; 90 s gives 1.5 minutes.
            val realTimeMinutes: Float = (currentTimeSeconds - timeBaselineSeconds).toFloat() / 60
            // Windows are checked in list order and the first match wins, and only received
            // traffic can trigger one. With 600 MB after 0.5 minutes, (1, 512) fires. After 30
            // minutes, that pair fails on time and (60, 1024) fails on volume, so nothing is
            // reported.
            for (traceConfigPair in traceConfig.traceConfigs) {
                //判断是否大于流量
                if (realRxMs >= traceConfigPair.rxMs && realTimeMinutes <= traceConfigPair.timeMinutes) {
                    val realLogMessage = "network traffic exceeds! real traffic is $realRxMs,time is $realTimeMinutes"
                    // If building the JSON throws, the report still goes out with an empty extra
                    // string.
                    val extraMap = try {
                        val jsonExtra = JSONObject()
                        jsonExtra.put("realRxMs", realRxMs)
                        jsonExtra.put("realTxMs", realTxMs)
                        jsonExtra.put("realTimeMinutes", realTimeMinutes)
                        jsonExtra.toString()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        ""
                    }
                    // A missing Monitor service skips only the report; enabling
                    // NetworkStatisticsHelper logging and resetting the baselines still happen.
                    ServiceFacade.get(Monitor::class.java)?.logActiveReport(
                        "NetworkTracer",
                        1.0,
                        "warn",
                        "message",
                        extraMap
                    )
                    NetworkStatisticsHelper.getInstance().enableLog()
                    // Restarting the window from this sample means the next alert needs a full
                    // threshold of new traffic.
                    rxKBytesBaseline = uidRxKBytes
                    txKBytesBaseline = uidTxKBytes
                    timeBaselineSeconds = currentTimeSeconds
                    break
                }
            }
            // Past every window, start a new window from now.
            if (traceConfig.traceConfigs.all { realTimeMinutes > it.timeMinutes }) {
                // With the defaults this happens once more than 1440 minutes pass without an
                // alert. It never follows an alert in the same call, because a window that fired
                // still contained realTimeMinutes.
                rxKBytesBaseline = uidRxKBytes
                txKBytesBaseline = uidTxKBytes
                timeBaselineSeconds = currentTimeSeconds
            }
        }


    }



    /**
     * Built lazily from the application context on first use.
     */
    private val notificationManager by lazy {
        val application = ApplicationWrapper.getInstance()
        NotificationManagerCompat.from(application.applicationContext)
    }

    /**
     * An inner class, so it reads the service's uid; created on the first traffic tick.
     */
    private val trafficMonitor by lazy {
        NetworkTrafficMonitor()
    }

}
