/*
 * Plain Activity base that fixes orientation and installs ScrollViewFactory before super.onCreate.
 * Tags other than the three scroll views get null from the factory and are inflated normally.
 */
package com.netease.cloudmusic.report.scroll

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.view.LayoutInflaterCompat
import com.netease.cloudmusic.core.orientation.ActivityOrientationFixer

open class ScrollFactoryActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityOrientationFixer.fixOrientation(this@ScrollFactoryActivity)
        val layoutInflater = LayoutInflater.from(this@ScrollFactoryActivity)
        // An inflater takes only one factory, so an existing factory is left in place and scroll
        // views are not replaced.
        if (layoutInflater.factory == null) {
            LayoutInflaterCompat.setFactory(layoutInflater, ScrollViewFactory())
        }
        super.onCreate(savedInstanceState)
    }
}
