/*
 * FragmentActivity base that installs ScrollViewFactory before super.onCreate, so scroll view tags
 * in its layouts inflate as report scroll views.
 */
package com.netease.cloudmusic.report.scroll

import android.os.Bundle
import android.view.LayoutInflater
import androidx.annotation.LayoutRes
import androidx.core.view.LayoutInflaterCompat
import androidx.fragment.app.FragmentActivity

open class ScrollFragmentActivity : FragmentActivity {
    constructor() : super() {}
    /**
     * Keeps FragmentActivity's content layout constructor, so subclasses can pass a layout id.
     */
    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        val layoutInflater = LayoutInflater.from(this@ScrollFragmentActivity)
        if (layoutInflater.factory == null) {
            LayoutInflaterCompat.setFactory(layoutInflater, ScrollViewFactory())
        }
        super.onCreate(savedInstanceState)
    }
}
