/*
 * Clickable rounded container for a toolbar menu icon and its message bubble. Each click is
 * reported to ClickTracker around a notification on a ViewModel scoped to the hosting
 * FragmentActivity, whose unitLiveData can be observed elsewhere. setSpecial forwards to both
 * child views, which are looked up after inflation.
 */
package com.netease.cloudmusic.theme.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.resources2.Ids

class MenuIconContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
)
    : RoundedFrameLayout2(context, attrs) {

    /**
     * Lazy, so the ViewModel is first fetched on the first click. The cast requires the context to
     * be a FragmentActivity; otherwise that click throws a ClassCastException.
     */
    private val viewModelLazy = lazy {
        ViewModelProviders.of(context as FragmentActivity).get(MenuIconContainerViewModel::class.java)
    }

    private var iconView: CommonBarIconView? = null
    private var bubbleView: MessageBubbleView? = null

    init {
        setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            getViewModel().notifyClick(Unit)
            ClickTracker.onClickEnd(view)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        iconView = findViewById<CommonBarIconView>(Ids.iconView)
        bubbleView = findViewById<MessageBubbleView>(Ids.bubbleView)
        bubbleView?.setUsingInTop()
        // The bubble stays hidden until some other code shows it.
        bubbleView?.visibility = View.GONE
    }

    fun setSpecial(special: Boolean) {
        iconView?.setSpecial(special)
        bubbleView?.usingInTop(!special, true)
    }

    private fun getViewModel(): MenuIconContainerViewModel {
        return viewModelLazy.value
    }

    class MenuIconContainerViewModel : ViewModel() {
        private val valueLiveData = MutableLiveData<Int>()
        var unitLiveData = MutableLiveData<Unit>()

        fun notifyClick(unit: Unit) {
            // Setting value must happen on the main thread, which holds for calls made from the
            // click listener.
            unitLiveData.value = unit
        }
    }
}
