/*
 * Implements a hint that has no view of its own and instead shows an image-and-text dialog over
 * the player activity. maybeDisplayHint reads from the hint's extra JSON: two buttons, a position
 * code used as the fragment tag, and the image, title and subtitle. It shows the dialog only when
 * the current activity is PlayerActivityV2. Button clicks report onHide or onDismiss to the hint's
 * callback, and a successful show reports onShow. Both dismissal and a failed show call reset,
 * which removes the stored hint from HintManager. For that reason, mHintView must be set before
 * the dialog appears.
 */
package com.netease.cloudmusic.tv.limitfree

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.binding.TitleButtonsBinding
import com.netease.cloudmusic.module.hint.HintManager
import com.netease.cloudmusic.module.hint.meta.Hint
import com.netease.cloudmusic.module.hint.view.HintContainer
import com.netease.cloudmusic.module.hint.view.HintItem
import com.netease.cloudmusic.module.hint.view.HintPriority
import com.netease.cloudmusic.module.hint.view.IHintView
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2
import com.netease.cloudmusic.tv.limitfree.data.PlayerDialogData
import com.netease.cloudmusic.tv.limitfree.dialog.PlayerPageImageTextDialog
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import org.json.JSONObject

class FreeVipGuideHintView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : IHintView {

    private val context: Context
    /**
     * This is kept so reset can remove the hint later. It stays null until maybeDisplayHint has
     * run.
     */
    private var mHintView: HintItem? = null

    init {
        this.context = context;
    }

    /**
     * A null view means nothing is put into the hint container, because the dialog is the only UI.
     */
    override val view: View?
        get() = null

    override fun initHint(hintView: HintItem) {

    }

    override fun updateHintData(hintView: HintItem, hintData: Hint) {

    }

    override fun maybeDisplayHint(hintContainer: HintContainer, hintView: HintItem, triggerBy: HintPriority) {
        mHintView = hintView
        hintView.hintData.data?.extra?.let { data ->
            try {
                val extra = JSONObject(data)
                // The buttons array needs at least two entries. A missing key or entry throws, and
                // the exception is caught below, so no dialog is shown and no callback fires.
                val buttons = extra.getJSONObject("extraMap").getJSONArray("buttons")
                val positiveButtonObj = buttons.getJSONObject(0)
                val positivePath = positiveButtonObj.getString("actionUrl")
                val negativeButtonObj = buttons.getJSONObject(1)
                val hintTag = extra.getString("positionCode")
                // Any other current activity leaves the hint without a dialog and without a
                // callback.
                val activity = NeteaseMusicApplication.getInstance().currentActivity as? PlayerActivityV2
                ((activity)?.let { activity ->
                    val positiveText = positiveButtonObj.getString("text")
                    val negativeText = negativeButtonObj.getString("text")
                    val dialog = PlayerPageImageTextDialog.newInstance(
                        PlayerDialogData(
                            positiveText,
                            negativeText,
                            picUrl = extra.getString("imgUrl"),
                            leftJumpUrl = positivePath,
                            title = extra.getString("title"),
                            content = extra.getString("subTitle"),
                        )
                    ).apply {
                        // The click handlers are attached once the dialog's binding is ready.
                        // playButton carries the first button's action and favoriteButton the
                        // second.
                        onBindingReady = { binding ->
                            (binding as TitleButtonsBinding).apply {
                                playButton.setOnClickListener {
                                    // The positive path reports hide, opens the action URL from
                                    // the activity and then closes the dialog.
                                    hintView.getInteractionCallback().onHide()
                                    UrlRedirector.openUrl(activity, positivePath)
                                    dismissAllowingStateLoss()
                                }

                                favoriteButton.setOnClickListener {
                                    // The negative path reports dismiss and closes the dialog
                                    // without navigating.
                                    hintView.getInteractionCallback().onDismiss()
                                    dismissAllowingStateLoss()
                                }

                                // This logs exposure of the dialog with its title, while the
                                // button element records the positive button's text as btn_type.
                                ElementBuilder.newBuilder(binding.root)
                                    .setPageId("page_tv_vip_exp_renewal_guidance")
                                    .setExposure(true)
                                    .createParams()
                                    .put("title", extra.getString("title"))

                                ElementBuilder.newBuilder(playButton)
                                    .setElementId("btn_tv_vip_exp_renewal_guidance")
                                    .createParams()
                                    .put("btn_type", positiveText)
                            }
                        }
                    }
                    // This is assigned to run reset when the dialog reports that it was dismissed.
                    dialog.onDismissCallback = {
                        reset()
                    }
                    // drop a dialog left over under the same tag before showing a new one
                    activity.supportFragmentManager.findFragmentByTag(hintTag)?.let {
                        // The removal is committed synchronously, so the old fragment is gone
                        // before show adds a new one under the same tag. It is also allowed after
                        // the activity state has been saved.
                        activity.supportFragmentManager.beginTransaction()
                            .remove(it)
                            .commitNowAllowingStateLoss()
                    }

                    // onShown is reported only when the dialog is shown; otherwise the hint is removed.
                    kotlin.runCatching {
                        dialog.show(activity.supportFragmentManager, hintTag)
                    }.onSuccess {
                        hintView.getInteractionCallback().onShow()
                    }.onFailure {
                        it.printStackTrace()
                        reset()
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * This passes whatever hint was stored last, which is null if maybeDisplayHint never ran.
     */
    fun reset() {
        HintManager.removeHintView(mHintView)
    }

}
