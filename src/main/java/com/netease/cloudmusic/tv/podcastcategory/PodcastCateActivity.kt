/*
 * Shows the podcast category screen by putting a single fragment container in the activity and
 * placing a PodcastCateFragment built from cateId into it. cateId must be filled by KRouter.inject
 * before the fragment is created. In debuggable builds, a global focus listener logs every focus
 * move, and onDestroy unregisters it.
 */
package com.netease.cloudmusic.tv.podcastcategory

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commit
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.activity.BaseActivity
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.IotLogger
import kotlin.jvm.JvmField

/**
 * @description 播客分类。
 */
class PodcastCateActivity : BaseActivity() {

    private val tag: String = PodcastCateActivity::class.java.simpleName

    /**
     * Kept as a plain JVM field so an injector can assign it directly; it stays 0 when nothing
     * sets it.
     */
    @JvmField
    var cateId: Long = 0L

    private val focusChangeListener = object : ViewTreeObserver.OnGlobalFocusChangeListener {
        override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
            IotLogger.debug(
                tag,
                "oldFocus: $oldFocus \n newFocus: $newFocus"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the fragment is built, otherwise newInstance would receive the default 0.
        KRouter.inject(this)

        val container = FragmentContainerView(this)
        // A generated id gives replace a container id that is unique in this view tree.
        container.id = View.generateViewId()
        setContentView(container)

        // allowStateLoss keeps the commit from throwing if the activity state has already been
        // saved.
        supportFragmentManager.commit(allowStateLoss = true) {
            replace(container.id, PodcastCateFragment.newInstance(cateId))
            setReorderingAllowed(true)
        }

        if (AppUtils.isDebuggable()) {
            window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener(focusChangeListener)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        window.decorView.viewTreeObserver.removeOnGlobalFocusChangeListener(focusChangeListener)
    }

}
