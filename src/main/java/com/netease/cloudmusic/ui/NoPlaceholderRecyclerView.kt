/*
 * A NovaRecyclerView variant whose mini player bar stub and placeholder hooks have empty bodies,
 * so calls to them do nothing here.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.util.AttributeSet
import kotlin.jvm.JvmOverloads
import org.renrevo.android.nova.widget.NovaRecyclerView

class NoPlaceholderRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        NovaRecyclerView<Any>(context, attrs, defStyleAttr) {

    override fun showMiniPlayerBarStub(show: Boolean) {
    }

    /**
     * The requested height is ignored.
     */
    override fun addPlaceholderView(height: Int) {
    }
}
