/*
 * AppCompat base activity that installs a DelegatingLayoutFactory, so scroll view tags inflate as
 * report scroll views while AppCompat handles other tags.
 */
package com.netease.cloudmusic.report.scroll

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.LayoutInflaterCompat

@Suppress("KDocUnresolvedReference", "DEPRECATION")
open class ScrollAppCompatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val layoutInflater = LayoutInflater.from(this@ScrollAppCompatActivity)
        // An inflater accepts only one factory, so installation is skipped when one is already
        // set.
        if (layoutInflater.factory == null) {
            LayoutInflaterCompat.setFactory(
                layoutInflater,
                DelegatingLayoutFactory(
                    delegate,
                    ScrollViewFactory()
                )
            )
        }
        // Must run before super.onCreate, where AppCompat would otherwise install its own factory
        // first.
        super.onCreate(savedInstanceState)
    }
}
