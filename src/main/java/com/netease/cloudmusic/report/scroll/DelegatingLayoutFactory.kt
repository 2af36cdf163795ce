/*
 * Inflater factory that first lets ScrollViewFactory replace scroll view tags. All other tags fall
 * back to the AppCompat delegate, so AppCompat widget substitution keeps working.
 */
package com.netease.cloudmusic.report.scroll

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.LayoutInflaterFactory

class DelegatingLayoutFactory(
    private val appCompatDelegate: AppCompatDelegate,
    private val scrollFactory: ScrollViewFactory
) : LayoutInflaterFactory {
    override fun onCreateView(parent: View?, name: String?, context: Context, attrs: AttributeSet): View? =
        scrollFactory.onCreateView(parent, name, context, attrs)
            ?: appCompatDelegate.createView(parent, name, context, attrs)
}
