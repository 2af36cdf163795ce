/*
 * Shows a hint from the hint framework as a modal image dialog on the player screen rather than as
 * an inline view. When asked to display, maybeDisplayHint parses guide data from the hint's extra
 * JSON, shows the dialog only for content type 3 while the current activity is PlayerActivityV2,
 * and wires the two buttons to the hint item's interaction callback. The last item passed in is
 * kept in mHintView so that reset can remove it from HintManager when the dialog is dismissed or
 * fails to show. initHint and updateHintData only log.
 */
package com.netease.cloudmusic.tv.audition

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.binding.ImageDetailBinding
import com.netease.cloudmusic.module.hint.HintManager
import com.netease.cloudmusic.module.hint.meta.Hint
import com.netease.cloudmusic.module.hint.view.HintContainer
import com.netease.cloudmusic.module.hint.view.HintItem
import com.netease.cloudmusic.module.hint.view.HintPriority
import com.netease.cloudmusic.module.hint.view.IHintView
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2
import com.netease.cloudmusic.tv.limitfree.data.PlayerDialogData
import com.netease.cloudmusic.tv.limitfree.dialog.PlayerPageImageDialog
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayConnectionInfoManager
import com.netease.cloudmusic.utils.IotLogger
import org.json.JSONException
import org.json.JSONObject

class AuditionDialogHintView @JvmOverloads constructor(private val context: Context, attributeSet: AttributeSet? = null) : IHintView {
    private var mHintView: HintItem? = null
    /**
     * Removes whichever HintItem was last passed to maybeDisplayHint; before any display call,
     * mHintView is still null.
     */
    fun reset() {
        HintManager.removeHintView(mHintView)
    }

    /**
     * No inline view is supplied; the hint appears only through the dialog.
     */
    override val view: View? = null

    override fun initHint(hintView: HintItem) {
        IotLogger.log("AuditionHint", "dialoginit")
    }

    override fun updateHintData(hintView: HintItem, hintData: Hint) {
        IotLogger.log("AuditionHint", "dialogUpdate")
    }

    override fun maybeDisplayHint(hintContainer: HintContainer, hintView: HintItem, triggerBy: HintPriority) {
        IotLogger.log("AuditionHint", "dialogdisplay")
        // Stored before any early return, so a later reset targets this item even if this call
        // shows nothing.
        mHintView = hintView
        // The extra is a JSON object whose "extraMap" field holds the guide data as a JSON string.
        // On missing extra, a parse exception or a null parse result, nothing is shown and onShow is
        // not called.
        val auditionGuideData = hintView.hintData.data?.extra?.let {
            var data: AuditionGuideData? = null
            try {
                val jsonObject = JSONObject(it)
                val jsonString = jsonObject.getString("extraMap")
                data = MoshiProvider.getMoshi().adapter(AuditionGuideData::class.java).fromJson(jsonString)
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Because let is inline, this return leaves maybeDisplayHint itself, not just the
            // lambda.
            data ?: return
        } ?: return
        // Guides with any other contentType are dropped without calling any interaction callback.
        if (auditionGuideData.contentType != 3) return
        // The dialog needs the player screen's fragment manager, so nothing is shown unless the
        // current activity is PlayerActivityV2.
        val topActivity = NeteaseMusicApplication.getInstance().currentActivity
                ?: return
        val activity = topActivity as? PlayerActivityV2
                ?: return

        val bean = PlayerDialogData(
                leftText = auditionGuideData.leftButtonText,
                rightText = auditionGuideData.rightButtonText,
                picUrl = auditionGuideData.coverUrl,
                leftJumpUrl = auditionGuideData.jumpUrl,
                title = auditionGuideData.title,
        )

        val playerPageImageDialog = PlayerPageImageDialog.newInstance(bean)

        // Runs once the dialog's binding exists and casts it to ImageDetailBinding. It attaches
        // click handling and sets up exposure reporting, where ts_type is "all" only when both
        // resConsumable and userConsumable are true and "part" otherwise, including when there is
        // no current music info.
        playerPageImageDialog.onBindingReady = {
            val binding = it as ImageDetailBinding
            binding.playButton.setOnClickListener {
                // The play button reports onHide, opens the guide's jumpUrl in the player
                // activity, then closes the dialog; the follow button reports onDismiss instead.
                hintView.getInteractionCallback().onHide()
                UrlRedirector.openUrl(activity, auditionGuideData.jumpUrl)
                playerPageImageDialog.dismissAllowingStateLoss()
            }
            binding.followButton.setOnClickListener {
                hintView.getInteractionCallback().onDismiss()
                playerPageImageDialog.dismissAllowingStateLoss()
            }

            val freeTrialPrivilege =
                GlobalPlayConnectionInfoManager.getInstance().currentMusicInfo?.sp?.freeTrialPrivilege
            val isAudition =
                freeTrialPrivilege?.resConsumable == true
                        && freeTrialPrivilege?.userConsumable == true

            ElementBuilder.newBuilder(binding.root).setPageId("panel_tv_song_audition").setExposure(true)
                    .createParams()
                    .setCtype("song")
                    .setCid(GlobalPlayConnectionInfoManager.getInstance().currentSongId)
                    .put("ts_type", if (isAudition) "all" else "part")

            ElementBuilder.newBuilder(binding.playButton)
                    .setElementId("btn_tv_audition_open_vip")
                    .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)

            ElementBuilder.newBuilder(binding.followButton)
                    .setElementId("btn_tv_audition_close")
                    .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)


        }
        // 做监听
        playerPageImageDialog.onDismissCallback = { reset() }
        // The removal is committed immediately so that it completes before show adds a new dialog
        // under the same tag.
        val oldDialog = activity.supportFragmentManager.findFragmentByTag("PLAYER_PAGE_DIALOG_HINT_VIEW")
        if (oldDialog != null) {
            activity.supportFragmentManager.beginTransaction().remove(oldDialog).commitNowAllowingStateLoss()
        }
        // If show throws, the hint item is removed and onShow is never reported.
        try {
            playerPageImageDialog.show(activity.supportFragmentManager, "PLAYER_PAGE_DIALOG_HINT_VIEW")
        } catch (e: Exception) {
            e.printStackTrace()
            reset()
            return
        }
        // Reached only when show returned without throwing.
        hintView.getInteractionCallback().onShow()
    }
}
