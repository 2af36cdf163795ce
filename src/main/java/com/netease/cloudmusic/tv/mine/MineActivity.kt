package com.netease.cloudmusic.tv.mine

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.netease.cloudmusic.activity.BaseActivity
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.tv.fragment.MineFragment
import com.netease.cloudmusic.tv.task.ContentItem

/**
 * The Mine page on its own (route tv/mine, opened for TAB_MINE from a task): it hosts
 * [MineFragment] with its activity arguments, so the fragment reports the task on resume.
 */
class MineActivity : BaseActivity(), ContentItem {

    // Filled from the launching intent by the router injector
    @JvmField
    var fromTask: Boolean = false

    @JvmField
    var taskKey: String? = ""

    // Read then cleared, so the task is reported once after launch
    override fun isEnabled(): Boolean {
        val fromTask = fromTask
        this.fromTask = false
        return fromTask
    }

    override fun getLabel(): String = taskKey.orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KRouter.inject(this)
        val frameId = View.generateViewId()
        setContentView(FrameLayout(this).apply { id = frameId }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(frameId, MineFragment().apply { arguments = MineFragment.createActivityArguments() })
                .commit()
        }
    }
}
