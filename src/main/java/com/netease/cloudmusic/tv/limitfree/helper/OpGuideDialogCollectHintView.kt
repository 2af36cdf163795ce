/*
 * Shows an OpGuideDialog when the hint framework asks this hint to display, built from the hint's
 * generalizedObject JSON. Once the dialog is dismissed, it hands the hint back to
 * HintManager.removeHintView. It renders no view itself. maybeDisplayHint records the HintItem for
 * reset and accepts any current FragmentActivity as the host.
 */
package com.netease.cloudmusic.tv.limitfree.helper

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.module.hint.HintManager
import com.netease.cloudmusic.module.hint.meta.Hint
import com.netease.cloudmusic.module.hint.view.HintContainer
import com.netease.cloudmusic.module.hint.view.HintItem
import com.netease.cloudmusic.module.hint.view.HintPriority
import com.netease.cloudmusic.module.hint.view.IHintView
import com.netease.cloudmusic.tv.limitfree.data.PlayerDialogData
import com.netease.cloudmusic.tv.limitfree.dialog.OpGuideDialog
import org.json.JSONException

class OpGuideDialogCollectHintView @JvmOverloads constructor(private val context: Context, attributeSet: AttributeSet? = null) : IHintView {
    private var mHintView: HintItem? = null

    override val view: View?
        get() = null

    override val viewWidth: Int
        get() = super.viewWidth

    override fun initHint(hintView: HintItem) {

    }

    override fun updateHintData(hintView: HintItem, hintData: Hint) {

    }

    override fun maybeDisplayHint(
        hintContainer: HintContainer,
        hintView: HintItem,
        triggerBy: HintPriority
    ) {
        mHintView = hintView
        try {
            // A missing generalizedObject, title or duration throws JSONException, which is caught
            // below, so nothing is shown. A missing bg only gives an empty picUrl. If data itself
            // is null, the text fields are empty and countDown is null; for example, no extraJSON
            // gives title "" and countDown null.
            val data = hintView.hintData.data?.extraJSON?.getJSONObject("generalizedObject")
            val activity = (NeteaseMusicApplication.getInstance().currentActivity as? FragmentActivity)
            activity?.let { activity ->
                OpGuideDialog.newInstance(
                    PlayerDialogData(
                        picUrl = data?.optString("bg") ?: "",
                        title = data?.getString("title") ?: "",
                        countDown = data?.getLong("duration"),
                    )
                ).apply {
                    // reset runs on dismissal, so the hint is handed to HintManager only after the
                    // dialog closes.
                    onDismissCallback = {
                        reset()
                    }
                }.show(activity.supportFragmentManager, "ReceiveVipDialog")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onContainerVisibilityChanged(
        hintContainer: HintContainer,
        hintView: HintItem,
        isVisible: Boolean
    ) {
        super.onContainerVisibilityChanged(hintContainer, hintView, isVisible)
    }

    fun reset() {
        HintManager.removeHintView(mHintView)
    }
}
