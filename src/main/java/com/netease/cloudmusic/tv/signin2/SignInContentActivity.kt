/*
 * Hosts the sign-in page as a full-screen SpecialAreaFragment inside a container built in code,
 * and reports task state through ContentItem. onCreate first lets KRouter inject fromTask and
 * taskKey from the intent, then builds the views, and adds the fragment only when there is no
 * saved state. isEnabled hands back fromTask once and then clears it, while getLabel returns
 * taskKey.
 */
package com.netease.cloudmusic.tv.signin2

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.activity.BaseActivity
import com.netease.cloudmusic.tv.fragment.discovery.SpecialAreaFragment
import com.netease.cloudmusic.tv.task.ContentItem

class SignInContentActivity : BaseActivity(), ContentItem {

    // Filled from the launching intent by the router injector
    @JvmField
    var fromTask: Boolean = false

    /**
     * Stays empty unless the intent carries a taskKey extra, and getLabel returns it unchanged.
     */
    @JvmField
    var taskKey: String = ""

    // Reports whether the page was opened from a task, consuming the flag
    override fun isEnabled(): Boolean {
        val fromTask = fromTask
        // Every later call returns false, because nothing in this class sets the flag back to
        // true.
        this.fromTask = false
        return fromTask
    }

    override fun getLabel(): String {
        return taskKey
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before isEnabled or getLabel is read, or they return the defaults of false and
        // an empty string.
        KRouter.inject(this)
        // The generated id lets the fragment transaction target the inner container without a
        // layout resource.
        val frameId = View.generateViewId()
        setContentView(FrameLayout(this).apply {
            addView(FrameLayout(context).apply {
                id = frameId
            }, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ))
        })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(
                            frameId,
                            SpecialAreaFragment.newInstance(
                                    "TAB_SIGN_IN",
                                    null,
                                    "IOT_TV_HOME_SIGN_IN_PAGE",
                                    pageTitle,
                                    0
                            )
                    ).commit()
        }
    }

    companion object {
        /**
         * Page title passed to the fragment factory.
         */
        private val pageTitle = "领福利"
    }
}
