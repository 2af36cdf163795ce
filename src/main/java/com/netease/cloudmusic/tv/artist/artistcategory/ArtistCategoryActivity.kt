/*
 * Shows the artist category screen: a title text centred near the top, with ArtistCategoryFragment
 * placed in the same FrameLayout. The fromKsong flag is filled from the launching intent by
 * KRouter.inject and is reported by isReady for ArtistDetailGuard.
 */
package com.netease.cloudmusic.tv.artist.artistcategory

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.artist.artistdetail.ArtistDetailGuard
import com.netease.cloudmusic.activity.BaseActivity
import com.netease.cloudmusic.utils.ViewUtils

import kotlin.jvm.JvmField

class ArtistCategoryActivity : BaseActivity(), ArtistDetailGuard {

    @JvmField
    var fromKsong = false

    override fun isReady() = fromKsong

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before the layout is built, so fromKsong already holds the intent value.
        KRouter.inject(this)
        val mainLayout = FrameLayout(this)
        // The container needs an id because the fragment transaction targets it by id.
        mainLayout.id = View.generateViewId()
        val paddingView = TextView(this)
        paddingView.apply {
            text = getString(R.string.i7)
            textSize = 20f
            setTextColor(Color.WHITE)
        }
        val padParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = ViewUtils.dp2pxInt(28)
        }
        // The title is added first, so the fragment view added later by the transaction is drawn
        // above it in the FrameLayout.
        mainLayout.addView(paddingView, padParams)
        supportFragmentManager.beginTransaction().run {
            // Passing a Class and null arguments lets the FragmentManager create the fragment
            // instance itself.
            replace(mainLayout.id, ArtistCategoryFragment::class.java, null)
            commit()
        }
        // The commit is asynchronous, so the container is set as content before the fragment view
        // is created into it.
        setContentView(mainLayout)
    }

}
