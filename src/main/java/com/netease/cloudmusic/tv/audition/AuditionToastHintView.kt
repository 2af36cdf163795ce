/*
 * Shows a hint from the hint framework as a player toast. When the container asks for display,
 * maybeDisplayHint reads the hint's extra JSON, sets the toast title, installs a click listener
 * bound to the jump URL and reports the show to the item's interaction callback. A later click
 * opens that URL, reports hide and sends a one-shot click event, wrapped in click-trace start and
 * end calls.
 */
package com.netease.cloudmusic.tv.audition

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.event.EventBuilder
import com.netease.cloudmusic.module.hint.meta.Hint
import com.netease.cloudmusic.module.hint.view.HintContainer
import com.netease.cloudmusic.module.hint.view.HintItem
import com.netease.cloudmusic.module.hint.view.HintPriority
import com.netease.cloudmusic.module.hint.view.IHintView
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.tv.widgets.PlayerToastView
import com.netease.cloudmusic.utils.IotLogger
import org.json.JSONException
import org.json.JSONObject

class AuditionToastHintView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : PlayerToastView(context, attributeSet), IHintView {
    /**
     * Returns the toast itself, so the hint container works directly with this view rather than
     * with a separate child.
     */
    override val view: View
        get() = this

    override fun initHint(hintView: HintItem) {
        IotLogger.debug("AuditionToastHintView", "initHint")
    }

    override fun updateHintData(hintView: HintItem, hintData: Hint) {
        IotLogger.debug("AuditionToastHintView", "updateHintData")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun maybeDisplayHint(
        hintContainer: HintContainer,
        hintView: HintItem,
        triggerBy: HintPriority
    ) {
        IotLogger.debug("AuditionToastHintView", "bubbleDisplay")
        // The extra payload is read as a JSON string whose "extraMap" object must hold "title" and
        // "jumpUrl"; when extra is null, nothing is set or reported, and only the element builder
        // below still runs.
        val data: String? = hintView.hintData.data?.extra
        if (data != null) {
            // getString throws JSONException when either key is missing, so the title, listener
            // and onShow are applied together or not at all, and a failure is only printed.
            try {
                val string = JSONObject(data).getJSONObject("extraMap");
                val title = string.getString("title")
                val jumpUrl = string.getString("jumpUrl")
                setTitle(title)
                // The listener keeps the hint item so that a click can report onHide to the same
                // callback that received onShow.
                val clickListener = ToastClickListener(jumpUrl, this, hintView)
                setOnClickListener(clickListener)
                hintView.getInteractionCallback().onShow()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        ElementBuilder.newBuilder(this).setElementId("mod_tv_listen_bubble")
    }

    private class ToastClickListener(
        private val url: String?,
        private val owner: AuditionToastHintView,
        private val hintItem: HintItem
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            ClickTracker.traceStart(v)
            // With a null url, no redirect or onHide happens, but the click event is still sent
            // and the trace is still ended.
            url?.let {
                UrlRedirector.openUrl(owner.context, url)
                hintItem.getInteractionCallback().onHide()
            }
            EventBuilder.newClickEvent().markOneShot().setData(owner).send()
            ClickTracker.traceEnd(v)
        }
    }
}
