/*
 * Ranking list screen whose layout is built in code. A FrameLayout holds a centred white 20sp
 * title placed 28dp from the top. RankingListFragment is put into that same frame by a fragment
 * transaction.
 */
package com.netease.cloudmusic.app.activity

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.netease.cloudmusic.app.fragment.RankingListFragment
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.TvActivityBase
import com.netease.cloudmusic.utils.ViewUtils

class RankingListActivity : TvActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val frameLayout = FrameLayout(this)
        // The frame needs an id so the transaction can use it as the fragment container.
        frameLayout.id = View.generateViewId()
        val textView = TextView(this)
        textView.text = getString(R.string.ranking_list_title)
        textView.textSize = 20f
        textView.setTextColor(Color.WHITE)
        val textParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        textParam.gravity = Gravity.CENTER_HORIZONTAL
        textParam.topMargin = ViewUtils.dp2pxInt(28)
        frameLayout.addView(textView, textParam)

        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // The fragment's view is added to the frame after the title, so it draws over the title
        // wherever they overlap.
        transaction.replace(frameLayout.id, RankingListFragment::class.java, null)
        transaction.commit()
        // commit only schedules the transaction, so the frame is already the content view when the
        // fragment is attached.
        setContentView(frameLayout)
    }
}
