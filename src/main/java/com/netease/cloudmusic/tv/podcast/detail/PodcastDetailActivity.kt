/*
 * Hosts the podcast detail screen. Routing extras are injected into the fields, and the podcast id
 * is passed to a PodcastDetailFragment placed in the container. Back presses are offered to that
 * fragment first. In debuggable builds a global focus listener logs every focus move, and
 * onDestroy removes it.
 */
package com.netease.cloudmusic.tv.podcast.detail

import android.os.Bundle
import android.view.ViewTreeObserver
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.bilog.putBIId as putId
import com.netease.cloudmusic.bilog.putBIType as putType
import com.netease.cloudmusic.iot.databinding.ActivityTvPodcastDetailBinding
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.activity.BaseActivity
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.IotLogger

@PageTrack(path = "page_tv_voicelist")
class PodcastDetailActivity : BaseActivity() {

    @JvmField
    var podcastId: String? = ""

    @JvmField
    var programId: String? = ""

    @JvmField
    var autoPlay: String? = ""

    private lateinit var binding: ActivityTvPodcastDetailBinding
    private val logTag = "PodcastDetailActivity"

    /**
     * A null podcastId is reported as the string "null", because toString is called on the
     * nullable value.
     */
    override fun getDataReportParams(): MutableMap<String, Any> {
        return super.getDataReportParams().apply {
            putType("voicelist")
            putId(podcastId.toString())
        }
    }

    /**
     * Back is swallowed only when the fragment in the container implements PodcastSelectable and
     * its isChecked returns true; otherwise normal back handling runs.
     */
    override fun onBackPressed() {
        // fragment 返回 true 时拦截返回事件
        val selectFragment = (supportFragmentManager.findFragmentById(binding.fragmentContainer.id) as? PodcastSelectable)
        if (selectFragment?.isChecked() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the fragment is built, or podcastId would still hold the empty
        // default.
        KRouter.inject(this)
        binding = ActivityTvPodcastDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportFragmentManager.beginTransaction().apply {
            replace(binding.fragmentContainer.id, PodcastDetailFragment.newInstance(podcastId ?: ""))
            setReorderingAllowed(true)
            // The commit is allowed even after state has been saved, at the cost that the
            // transaction may be lost on restore.
            commitAllowingStateLoss()
        }
        if (AppUtils.isDebuggable()) {
            window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
        }
    }

    private val focusListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
        IotLogger.logDebug(logTag, "oldFocus: ${oldFocus} \n newFocus: ${newFocus}")
    }

    override fun onDestroy() {
        super.onDestroy()
        window.decorView.viewTreeObserver.removeOnGlobalFocusChangeListener(focusListener)
    }
}
