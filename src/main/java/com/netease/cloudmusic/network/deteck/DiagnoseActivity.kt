/*
 * Shows the network diagnosis screen. It builds a NetworkDiagnoser with reporter, DNS,
 * connectivity and HTTP steps and starts it on creation. When the callback delivers a message and
 * a log, it swaps the loading view for the result view. The refer extra decides whether the
 * summary text is shown, and a companion flag tells DetectService to stop offering its
 * notification.
 */
package com.netease.cloudmusic.network.deteck

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.cloudmusic.common.framework2.base.FrameworkBaseActivity
import com.netease.cloudmusic.IdRes
import com.netease.cloudmusic.network.ThemeRes
import com.netease.cloudmusic.network.deteck.diagnose.DnsDiagnose
import com.netease.cloudmusic.network.deteck.diagnose.HttpDiagnoseTask
import com.netease.cloudmusic.network.deteck.diagnose.NetworkConnectivityDiagnose
import com.netease.cloudmusic.network.deteck.diagnose.NetworkDiagnoseReporter
import com.netease.cloudmusic.network.deteck.diagnose.NetworkDiagnoser
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.utils.AppUtils

/**
 * @description： 网络诊断页面
 */
class DiagnoseActivity : FrameworkBaseActivity() {
    private var diagnoser : NetworkDiagnoser? = null
    /**
     * Only refer_diagnose makes the summary text visible; createIntent supplies refer_detect.
     */
    private var referSource = "refer_unknown"

    private fun setupBackButton() {
        findViewById<ImageView>(IdRes.backBtn).setOnClickListener {
            ClickTracker.onClickStart(it)

            onBackPressed()

            ClickTracker.onClickEnd(it)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ThemeRes.activity_diagnose)
        setupBackButton()

        // A missing refer extra leaves refer_unknown in place.
        intent.getStringExtra("refer")?.apply {
            referSource = this
        }

        diagnoser = NetworkDiagnoser().apply {
            addDiagnose(NetworkDiagnoseReporter())
            // DNS 诊断
            addDiagnose(DnsDiagnose())
            addDiagnose(NetworkConnectivityDiagnose())
            addDiagnose(HttpDiagnoseTask())
        }

        // referSource goes to the diagnoser as well. On a result, diagnoseTv shows only for
        // refer_diagnose, so a page opened from the notification with refer_detect shows the log
        // but not the message.
        diagnoser?.startDiagnose(object : NetworkDiagnoser.DiagnoseCallback {
            override fun onResult(diagnoseMessage: String, diagnoseLog: String?) {
                findViewById<LinearLayout>(IdRes.loadingView).visibility = android.view.View.GONE
                findViewById<LinearLayout>(IdRes.resultView).visibility = android.view.View.VISIBLE
                findViewById<TextView>(IdRes.diagnoseTv).visibility =
                    if (referSource == "refer_diagnose") android.view.View.VISIBLE else android.view.View.GONE
                findViewById<TextView>(IdRes.diagnoseTv).text = diagnoseMessage
                findViewById<TextView>(IdRes.analysisTv).text = diagnoseLog
            }
        }, referSource)
        // Only release builds set the flag, matching the debuggable bypass in
        // DetectService.shouldNotify, so debuggable builds keep getting notifications.
        if (!AppUtils.isDebuggable()) {
            diagnoseReady = true
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops an unfinished diagnosis when the page closes.
        diagnoser?.cancel()
    }


    companion object {
        /**
         * Written on the main thread in onCreate and read from DetectService's Dispatchers.Default
         * loop, so the write must be visible across threads.
         */
        @Volatile
        private var diagnoseReady = false
        // 诊断页面是否可以进入，用以控制通知不再弹出
        fun isDiagnoseReady() = diagnoseReady
        @JvmStatic
        fun createIntent(context : Context): Intent {
            val intent = Intent(context, DiagnoseActivity::class.java).apply {
                // NEW_TASK is needed because the intent is launched through a PendingIntent built
                // with the application context, outside any activity task.
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("refer", "refer_detect")
            }
            return intent
        }
    }
}
