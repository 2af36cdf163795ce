package com.netease.cloudmusic.report.scroll.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/**
 * The HorizontalScrollView that ScrollViewFactory inflates for a plain "HorizontalScrollView" tag.
 */
open class ReportHorizontalScrollView(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs)
