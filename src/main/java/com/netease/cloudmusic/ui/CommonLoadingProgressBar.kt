/*
 * A ProgressBar whose indeterminate spinner is an animated vector loaded from
 * LayoutRes2.layoutOne. @JvmOverloads supplies the constructors that code and XML inflation call.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.netease.cloudmusic.common.LayoutRes2
import kotlin.jvm.JvmOverloads

class CommonLoadingProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        indeterminateDrawable = AnimatedVectorDrawableCompat.create(context, LayoutRes2.layoutOne)
    }
}
