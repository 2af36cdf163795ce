/*
 * Drives the overlay UI of the player screen. It shows hint scenes, sets the karaoke view's bottom
 * padding, shows or hides the substitute-song bubble, shows the login dialog, switches to Dolby
 * quality and moves player-page dialogs. bindOverlay must run first, because overlay and binding
 * stay null until then and most methods do nothing through safe calls. A hierarchy listener on the
 * VIP progress hint layout reruns updateSubstituteBubble on every child change, so the bubble
 * stays hidden while that layout holds views. The wide and medium flags are shared state, and
 * applyKsongLayout reads both on every change.
 */
package com.netease.cloudmusic.tv.activity.newplayer.v2

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.iot.binding.KsongPlayerBinding
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.HotelPlayerUIHelper
import com.netease.cloudmusic.tv.activity.viewmodel.PlayerViewModel
import com.netease.cloudmusic.tv.block.PlayerHintScene
import com.netease.cloudmusic.tv.dolbyregion.data.DolbyRegionData
import com.netease.cloudmusic.tv.quality2.QualityTypes
import com.netease.cloudmusic.tv.hotel.HotelRemoteConfig
import com.netease.cloudmusic.tv.limitfree.HintHelperHost
import com.netease.cloudmusic.tv.limitfree.dialog.PlayerPageDialog
import com.netease.cloudmusic.utils.AppSettings
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayConnectionInfoManager
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.utils.quality.QualityHelper
import com.netease.cloudmusic.utils.sendServiceMessage

class PlayerUiController(
    private val activity: PlayerActivityV2
) {
    private var overlay: PlayerHintScene? = null
    private var binding: KsongPlayerBinding? = null
    /**
     * Wide takes priority over medium in applyKsongLayout when both flags are set.
     */
    private var isWideLayout = false
    private var isMediumLayout = false

    /**
     * Evaluated once at construction, so a later change to HotelRemoteConfig does not create or
     * drop the helper.
     */
    val hotelUiHelper: HotelPlayerUIHelper? =
        if (HotelRemoteConfig.shouldLogout()) HotelPlayerUIHelper(activity) else null

    private val limitFreeHelper = HintHelperHost()

    val sourceId: String?
        get() = activity.deliveryCode

    val stateLiveData = MutableLiveData<Boolean>()

    /**
     * Calling this again replaces binding and overlay and registers the listener on the new
     * scene's layout.
     */
    fun bindOverlay(binding: KsongPlayerBinding) {
        this.binding = binding
        val scene = PlayerHintScene(activity, binding).also {
            overlay = it
        }
        scene.fmSendVipProgressHint?.layoutView?.setOnHierarchyChangeListener(object :
            ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                updateSubstituteBubble()
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
                updateSubstituteBubble()
            }
        })
    }

    /**
     * -1L means no value; the two flag checks below use -1 the same way.
     */
    private fun hasSongIdExtra(): Boolean = activity.playerAudioEffectId != -1L

    /**
     * Short-circuits in order, so the first value that differs from -1 decides.
     */
    private fun hasAnyLaunchParam(): Boolean {
        return when {
            hasFlagParam() -> true
            hasAltFlagParam() -> true
            hasSongIdExtra() -> true
            else -> false
        }
    }

    private fun hasFlagParam(): Boolean = activity.playerAnimModeId != -1

    private fun hasAltFlagParam(): Boolean = activity.playerQualityModeId != -1

    /**
     * Visible non-player dialogs veto the hint; visible PlayerPageDialogs are dismissed on the
     * way. Example: with a visible PlayerPageDialog followed by a visible LoginDialog, the first
     * is dismissed and then false is returned, and that dismissal stays. Fragments that are not
     * dialogs are ignored.
     */
    private fun dismissDialogsExceptPlayer(): Boolean {
        val dialogs = activity.supportFragmentManager.fragments
        for (dialog in dialogs) {
            if (!dialog.isVisible) continue
            if (dialog is DialogFragment) {
                if (dialog !is PlayerPageDialog) {
                    return false
                } else {
                    dialog.dismissAllowingStateLoss()
                }
            }
        }
        return true
    }

    val isInteractionLocked: Boolean
        get() = activity.openKSong

    fun setInteractionLocked(locked: Boolean) {
        activity.openKSong = locked
    }

    fun showOverlayHint(musicInfo: MusicInfo) {
        // Dismissal runs before the launch-param check, so player dialogs close even when a launch
        // param later blocks the hint.
        if (dismissDialogsExceptPlayer() && !hasAnyLaunchParam()) {
            // Clearing isHintEnabled first means this callback branch runs once per enable. Later
            // calls take the else branch, which passes no callback.
            if (overlay?.isHintEnabled == true) {
                overlay?.isHintEnabled = false
                overlay?.fetchHint(activity, LinkedHashMap<String, Any>().apply {
                    overlay?.putPlayerParams(this, musicInfo)
                }) { done ->
                    if (!done) {
                        // A fetch that reports not done hands control to limitFreeHelper.
                        limitFreeHelper.observe(activity)
                    }
                }
            } else {
                overlay?.fetchHint(activity, LinkedHashMap<String, Any>().apply {
                    overlay?.putPlayerParams(this, musicInfo)
                })
            }
        }
    }

    /**
     * Synchronized on this controller. runCatching swallows any exception thrown while showing the
     * dialog, such as one after the activity state is saved.
     */
    @Synchronized
    fun showLoginDialogIfNeeded() {
        runCatching {
            val dialogs = activity.supportFragmentManager.fragments
            // 最上层已是弹窗时，不要弹出登录弹窗
            if (dialogs.lastOrNull() is DialogFragment) {
                return@runCatching
            }
            LoginDialog().show(activity.supportFragmentManager, "login")
        }
    }

    fun setMediumLayout(medium: Boolean) {
        isMediumLayout = medium
        applyKsongLayout()
    }

    fun setWideLayout(wide: Boolean) {
        isWideLayout = wide
        applyKsongLayout()
    }

    /**
     * Padding is 330dp when wide, 200dp when only medium, and otherwise 122dp. Example:
     * setMediumLayout(true), then setWideLayout(true), gives 330dp, and setWideLayout(false) then
     * gives 200dp.
     */
    private fun applyKsongLayout() {
        if (isWideLayout) {
            binding?.ksongView?.let { ViewUtils.setPaddingBottom(it, ViewUtils.dp2pxInt(330)) }
        } else if (isMediumLayout) {
            binding?.ksongView?.let { ViewUtils.setPaddingBottom(it, ViewUtils.dp2pxInt(200)) }
        } else {
            binding?.ksongView?.let { ViewUtils.setPaddingBottom(it, ViewUtils.dp2pxInt(122)) }
        }
    }

    /**
     * Unlike showOverlayHint, this fetches with no dialog or launch-param check and adds the
     * skip-task param as true.
     */
    fun showMusicHint(info: MusicInfo) {
        overlay?.let {
            it.fetchHint(activity, LinkedHashMap<String, Any>().apply {
                overlay?.putPlayerParams(this, info)
                overlay?.putSkipTaskParams(this, true)
            })
        }
    }

    /**
     * Returns without touching visibility when the binding or textTwo is missing. Hint views take
     * precedence over the bubble.
     */
    private fun updateSubstituteBubble() {
        val tv = binding?.textTwo ?: return
        if (hasOverlayViews()) {
            tv.visibility = View.GONE
            return
        }
        val info = GlobalPlayConnectionInfoManager.getInstance().currentMusicInfo
        if (info?.noCopyrightOriginSong == null) {
            tv.visibility = View.GONE
        } else {
            // The flag picks between the two substitute texts; the bubble shows only when an
            // origin song is present.
            val textId = if (info.isNoCopyrightSimSubstitute) {
                R.string.df5
            } else {
                R.string.df4
            }
            tv.setText(textId)
            tv.visibility = View.VISIBLE
        }
    }

    /**
     * A null anywhere in the chain yields false, as does an empty layout.
     */
    fun hasOverlayViews() = overlay?.fmSendVipProgressHint?.layoutView
        ?.childCount?.let { it > 0 } == true

    fun applyDolbyQuality(musicInfo: MusicInfo, playerModeViewModel: PlayerViewModel) {
        // Non-Dolby tracks return here and leave the DolbyRegionData flag untouched.
        if (!musicInfo.hasDolby()) return
        // SVIP 用户自动切换到杜比音质
        if (DolbyRegionData.getEnabled() && AppSettings.playQuality != 7 && Session
                .getInstance().userPrivilege.isSVip
        ) {
            // The quality is switched only for SVIP users while the Dolby region flag is on and
            // playQuality is not already 7.
            sendServiceMessage(260, 2999000, 0, null)
            AppSettings.playQuality =
                QualityHelper.pickQualityValue(
                    2999000,
                    QualityHelper.getQualityValues()
                )
            playerModeViewModel.quality.value = QualityTypes.get3000Quality().copy()
            playerModeViewModel.highQuality.value = R.raw.b
        }
        // Cleared whether or not the switch happened, so the automatic switch fires at most once
        // per enable of the flag.
        DolbyRegionData.setEnabled(false)
    }

    /**
     * Only PlayerPageDialogs that are added move: shifted true calls changeWindowPosition, and
     * false calls resetWindowPosition.
     */
    fun updatePlayerDialogs(shifted: Boolean) {
        activity.supportFragmentManager.fragments.forEach {
            if (it is PlayerPageDialog && it.isAdded) {
                if (shifted) it.changeWindowPosition() else it.resetWindowPosition()
            }
        }
    }
}
