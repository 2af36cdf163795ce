/*
 * Shows a ReceiveVipDialog when the hint framework asks this hint to display, and fills the dialog
 * from the hint's extra JSON. The class supplies no view of its own. maybeDisplayHint stores the
 * HintItem, opens the dialog on the current PlayerActivityV2 and sets a dismiss callback. That
 * callback calls reset, which hands the stored item to HintManager.removeHintView.
 */
package com.netease.cloudmusic.tv.limitfree.helper

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.module.hint.HintManager
import com.netease.cloudmusic.module.hint.meta.Hint
import com.netease.cloudmusic.module.hint.view.HintContainer
import com.netease.cloudmusic.module.hint.view.HintItem
import com.netease.cloudmusic.module.hint.view.HintPriority
import com.netease.cloudmusic.module.hint.view.IHintView
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2
import com.netease.cloudmusic.tv.limitfree.data.PlayerDialogData
import com.netease.cloudmusic.tv.limitfree.dialog.ReceiveVipDialog
import org.json.JSONException

class AtmosDialogHintView @JvmOverloads constructor(private val context: Context, attributeSet: AttributeSet? = null) : IHintView {
    /**
     * Set by maybeDisplayHint and read by reset; it stays null until a display request arrives.
     */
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
            // getJSONObject throws JSONException when generalizedObject is absent, and so does
            // getString for a missing title, subTitle or ackBtn text; the catch below then skips
            // the dialog. A missing bgPic only gives an empty picUrl, and a null data or extraJSON
            // gives empty strings throughout.
            val data = hintView.hintData.data?.extraJSON?.getJSONObject("generalizedObject")
            // If the current activity is any other type, or there is none, no dialog is shown.
            val activity = (NeteaseMusicApplication.getInstance().currentActivity as? PlayerActivityV2)
            activity?.let { activity ->
                ReceiveVipDialog.newInstance(
                    PlayerDialogData(
                        leftText = data?.getJSONObject("ackBtn")?.getString("text") ?: "",
                        picUrl = data?.optString("bgPic") ?: "",
                        title = data?.getString("title") ?: "",
                        content = data?.getString("subTitle") ?: ""
                    )
                ).apply {
                    // Removal of the hint waits until the dialog closes rather than happening when
                    // it is shown.
                    onDismissCallback = {
                        reset()
                    }
                }.show(activity.supportFragmentManager, ReceiveVipDialog::class.java.simpleName)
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
