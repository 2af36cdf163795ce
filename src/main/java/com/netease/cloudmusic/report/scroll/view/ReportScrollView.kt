package com.netease.cloudmusic.report.scroll.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * The ScrollView that ScrollViewFactory inflates for a plain "ScrollView" tag.
 */
open class ReportScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs)
