/*
 * Shows a launch splash screen and hands off to the homepage when it closes. onCreate inflates the
 * layout, loads the ICP text, requests the splash data and starts a five-second countdown. The
 * loaded splashScreenType picks the fragment placed into R.id.ta. Load failure, an unknown type
 * and the timeout each end in finish, which opens the homepage with viewModel.tag, or
 * externalRequest if the tag is null. A timeout that fires while the activity is stopped waits in
 * timerFinished until onResume.
 */
package com.netease.cloudmusic.tv.commentcalender

import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.app.LoadingActivity
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.livedata.observeDefault
import com.netease.cloudmusic.iot.binding.ActivityCommentCalenderBinding
import com.netease.cloudmusic.iot.device.needsCustomBackground
import com.netease.cloudmusic.monitor.startup.IStartUp
import com.netease.cloudmusic.monitor.startup.StageType
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.TvActivityBase
import com.netease.cloudmusic.tv.commentcalender.source.CalendarPrefs
import com.netease.cloudmusic.tv.commentcalender.source.ICPRemoteConfig
import com.netease.cloudmusic.tv.commentcalender.source.SplashScreenViewModel
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.ElapsedTimeLogger
import com.netease.cloudmusic.utils.EventObserver
import com.netease.cloudmusic.utils.Instances
import com.netease.cloudmusic.utils.IotLogger as LogUtils2
import kotlin.jvm.JvmField

class CommentCalenderActivity : TvActivityBase() {
    companion object {
        private const val TIMEOUT_MS = 5 * 1000L;
        private const val TICK_MS = 1000L;
    }

    private lateinit var binding: ActivityCommentCalenderBinding
    /**
     * Set when the countdown ends while the activity is stopped, so that onResume can finish the
     * activity instead.
     */
    private var timerFinished: Boolean = false
    @JvmField
    var externalRequest: String? = null;
    private val viewModel: SplashScreenViewModel by viewModels()
    private val elapsedTimeLogger = ElapsedTimeLogger()

    /**
     * Counts down TIMEOUT_MS (5000 ms) in TICK_MS steps; the ticks do nothing, and only onFinish
     * acts.
     */
    private val timer = object : CountDownTimer(TIMEOUT_MS, TICK_MS) {
        override fun onTick(millisUntilFinished: Long) {
        }

        // Finishing a stopped activity is put off: only the flag is set, and onResume finishes it
        // later.
        override fun onFinish() {
            if (isActivityStopped) {
                timerFinished = true
            } else {
                finish()
            }
        }
    }

    /**
     * Registers the success and error handlers on the loader's mediator before calling
     * loadSplashScreen. Both handlers end the startup module that onCreate opened.
     */
    fun requestSplashScreen() {
        elapsedTimeLogger.logElapsed("LoadingTag", "乐评日历发起请求")
        viewModel.loader.mediator.observeDefault(this, onError = { result ->
            LogUtils2.recordDebug(
                "CommentCalenderActivity",
                "splashScreenResBase load fail, ${result?.message}, ${result?.error}"
            )
            ServiceFacade.get(IStartUp::class.java).endModule("comment_calender_activity_onCreate")
            finish()
        }) { _, data ->
            LogUtils2.recordDebug("CommentCalenderActivity", "splashScreenResBase load success")
            elapsedTimeLogger.logElapsed("LoadingTag", "乐评日历拿到数据")
            // Records a startup stage only for the three known types; any other type records no
            // stage but still reaches createFragment.
            when (data.splashScreenType) {
                "COMMENT_CALENDAR" -> ServiceFacade.get(IStartUp::class.java)
                    .addStage("COMMENT_CALENDER", StageType.UNDEFINED)

                "AD" -> ServiceFacade.get(IStartUp::class.java)
                    .addStage("AD", StageType.UNDEFINED)

                "CREATIVE" -> ServiceFacade.get(IStartUp::class.java)
                    .addStage("CREATIVE", StageType.UNDEFINED)
            }
            // A null fragment means this type has nothing to show, so the activity finishes at
            // once; commitAllowingStateLoss lets the swap go through even after the state has been
            // saved.
            SourceFragmentBase.createFragment(data.splashScreenType)?.let { fragment ->
                supportFragmentManager.beginTransaction().apply {
                    replace(R.id.ta, fragment)
                    setReorderingAllowed(true)
                    commitAllowingStateLoss()
                }
            } ?: finish()

            ServiceFacade.get(IStartUp::class.java).endModule("comment_calender_activity_onCreate")
        }

        viewModel.loader.loadSplashScreen()
    }

    /**
     * Every finish call routes to the homepage before closing, and viewModel.tag takes priority
     * over externalRequest.
     */
    override fun finish() {
        elapsedTimeLogger.logElapsed("LoadingTag", "乐评日历销毁")
        LogUtils2.recordDebug("CommentCalenderActivity", "finish,externalRequest:${externalRequest}")
        LoadingActivity.RouteHelper.openHomepage(this, viewModel.tag ?: externalRequest)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils2.info("tvApp", "CommentCalenderActivity onCreate start")
        elapsedTimeLogger.restart()
        elapsedTimeLogger.logElapsed("LoadingTag", "乐评日历create")
        Instances.getShared().logElapsed("LoadingTag", "全局看乐评日历创建")
        ServiceFacade.get(IStartUp::class.java).addModule("comment_calender_activity_onCreate")
        super.onCreate(savedInstanceState)
        KRouter.inject(this)
        binding = ActivityCommentCalenderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadIcpCode()
        requestSplashScreen()

        // Start the auto-close countdown unless it is disabled for debuggable builds
        if (AppUtils.isDebuggable().not() || CalendarPrefs.isNotAutoCloseCalender().not()) {
            timer.start()
        }

        // Any event from the view model cancels the countdown, so the splash stays until it is
        // closed another way.
        viewModel.eventLiveData.observe(this, EventObserver() {
            LogUtils2.recordDebug("CommentCalenderActivity", "countDownTimer cancel")
            timer.cancel()
        })
        LogUtils2.info("tvApp", "CommentCalenderActivity onCreate end")
    }

    private fun loadIcpCode() {
        if (needsCustomBackground()) {
            binding.root.setBackgroundResource(R.drawable.a66)
        }

        // A blank mainPage leaves the icpCode text as it was laid out; the callback runs within
        // lifecycleScope.
        ICPRemoteConfig.getConfig({ config ->
            if (config.mainPage.isNotBlank()) {
                binding.icpCode.setText(config.mainPage)
            }
        }, scope = lifecycleScope)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps onFinish from calling finish after the activity is destroyed.
        timer.cancel()
        LogUtils2.info("tvApp", "afterCommentCalenderActivity")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Enter and center post visible = true and still pass the key on to super.
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                viewModel.visible.postValue(true)
            }

            // Back is consumed: it posts a refresh event, and the default back handling does not
            // run.
            KeyEvent.KEYCODE_BACK -> {
                viewModel.refreshEvent.postValue(Unit)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        LogUtils2.info("tvApp", "CommentCalenderActivity onResume ")
        // Completes a timeout that fired while the activity was stopped.
        if (timerFinished) {
            finish()
        }
    }
}
