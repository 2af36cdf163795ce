package com.netease.cloudmusic.report.scroll.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * The NestedScrollView that ScrollViewFactory inflates for a plain "NestedScrollView" tag.
 */
open class ReportNestedScrollView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs)
