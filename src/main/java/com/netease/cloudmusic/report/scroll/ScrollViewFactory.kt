/*
 * Replaces the ScrollView, HorizontalScrollView and NestedScrollView layout tags with report-aware
 * subclasses. It returns null for other tags, so the caller or the inflater creates them instead.
 */
package com.netease.cloudmusic.report.scroll

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.LayoutInflaterFactory
import com.netease.cloudmusic.report.scroll.view.ReportHorizontalScrollView
import com.netease.cloudmusic.report.scroll.view.ReportNestedScrollView
import com.netease.cloudmusic.report.scroll.view.ReportScrollView

class ScrollViewFactory : LayoutInflaterFactory {
    override fun onCreateView(parent: View?, name: String?, context: Context, attrs: AttributeSet): View? {
        // no view has been created yet, so only the scroll view tags are replaced here
        return createScrollView(null, parent, name, context, attrs)
    }

    companion object {
        /**
         * Shared with callers that already have a view: a non-null createdView is returned
         * unchanged. Only the exact simple tag names match. A fully qualified tag such as
         * "androidx.core.widget.NestedScrollView", or a null name, yields null.
         */
        fun createScrollView(createdView: View?, parent: View?, name: String?, context: Context, attrs: AttributeSet): View? {
            if (createdView != null) {
                return createdView
            }
            return when (name) {
                "ScrollView" -> ReportScrollView(context, attrs)
                "HorizontalScrollView" -> ReportHorizontalScrollView(context, attrs)
                "NestedScrollView" -> ReportNestedScrollView(context, attrs)
                else -> null
            }
        }
    }
}
