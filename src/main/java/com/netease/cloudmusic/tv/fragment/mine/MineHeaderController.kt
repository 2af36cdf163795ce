/*
 * Drives the header of the mine page: guest or signed-in layout, avatar and nickname, VIP expiry
 * subtitle, details icon and the VIP purchase button. refreshLoginState picks the guest or
 * signed-in layout from the session cookies and wires the main button to login or logout.
 * refreshVipState reads privilege flags and expiry times from the session, sets the subtitle and
 * secondary button at once, then calls observeVipValidity, whose asynchronous result refines the
 * icon and subtitle. Every method writes into the same binding views, so whichever update runs
 * last wins, and async callbacks may land after the synchronous updates.
 */
package com.netease.cloudmusic.tv.fragment.mine

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.app.dialog.OpenVipDialog
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.app.mine.MinePageViewModel
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.iot.binding.TvHomeLayoutBinding
import com.netease.cloudmusic.iot.device.DurationFormatter
import com.netease.cloudmusic.iot.device.isDisabledCheck
import com.netease.cloudmusic.meta.Profile
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.mainHelper.VipLoginGuide
import com.netease.cloudmusic.tv.fragment.MineFragment
import com.netease.cloudmusic.tv.membership.MembershipLauncher
import com.netease.cloudmusic.tv.sendvip.sendviptime.MusicVipActivityParticipateVO
import com.netease.cloudmusic.tv.sendvip.sendviptime.SendVipTipText
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.DiscoveryCacheStore
import com.netease.cloudmusic.task.LoadingTask
import com.netease.cloudmusic.audio.auth.LoginApi
import com.netease.cloudmusic.utils.DateTimeUtils
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.PlaybackStateSync
import com.netease.cloudmusic.utils.StringUtils
import com.netease.cloudmusic.utils.logout
import com.netease.iot.base.vip.meta.VipTypeEnum
import app.vip.blackswitch.BlackVipSwitch
import java.util.concurrent.Callable

/**
 * Keeps no state beyond its constructor arguments; the fragment supplies context, child fragment
 * manager and lifecycle scope, and the view model supplies the scope for the guest title fetch.
 */
class MineHeaderController(
    private val binding: TvHomeLayoutBinding,
    private val mMineViewModel: MinePageViewModel,
    private val fragment: MineFragment
) {

    /** No VIP: show the default VIP entry when the custom config enables it. */
    private fun showDefaultVipEntry() {
        val appId = "YOUR_APP_ID"
        val key = "iot#tv_login_vip"
        val customConfig = ServiceFacade.get(ICustomConfig::class.java)
        // The button shows only when the config lookup returns true and isDisabledCheck() is
        // false; otherwise it is INVISIBLE, keeping its layout space.
        val enabled = customConfig.getAppCustomConfig(appId, false, key)
            && !isDisabledCheck()
        binding.secondaryButton.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
        binding.secondaryButton.text = ResourceHelper.getString(R.string.dew)
        // The listener is attached even when the button is invisible, so it is ready if a later
        // call makes the button visible.
        binding.secondaryButton.setOnClickListener {
            ClickTracker.trackClickStart(it)
            // With cashier desk channel info the membership screen opens directly; without it the
            // OpenVipDialog is shown as a fallback.
            if (VipDialogHelper.getCashierDeskChannelInfo() != null) {
                fragment.context?.let { ctx ->
                    val vipType = if (BlackVipSwitch.isBlackVipOn())
                        VipTypeEnum.CLOUD_MUSIC_RED_VIP
                    else
                        VipTypeEnum.TV_PACKAGE_VIP
                    MembershipLauncher.launch(ctx, vipType)
                }
            } else {
                OpenVipDialog().show(fragment.childFragmentManager, "vip")
            }
            ClickTracker.trackClickEnd(it)
        }
    }

    /** Bind details button click to show VIP expiry dialog. */
    private fun bindDetailsButton(
        svipTime: Long, whiteExpireTime: Long, tvExpireTime: Long, vipRemaining: Long
    ) {
        // Each call replaces the previous listener, so the dialog always shows the times from the
        // most recent call.
        binding.iconImage.setOnClickListener {
            ClickTracker.trackClickStart(it)
            it.context?.let { ctx ->
                TvDialogHelper
                    .showVipExpiryDialog(ctx, svipTime, whiteExpireTime, tvExpireTime, vipRemaining)
            }
            ClickTracker.trackClickEnd(it)
        }
    }

    /**
     * Check music VIP status and update header accordingly.
     * Shows details button if any VIP not yet expired, otherwise shows remaining listening time.
     */
    private fun observeVipValidity(svipTime: Long, whiteExpireTime: Long, tvExpireTime: Long) {
        VipLoginGuide.refreshVipInfo(fragment.lifecycleScope) { result ->
            if (result.isSuccess && !isDisabledCheck()) {
                // A successful result with a null value returns from the callback, leaving the
                // views as refreshVipState set them.
                val vo: MusicVipActivityParticipateVO? = result.value ?: return@refreshVipInfo
                val serverVipRemaining = vo!!.vipRemainingTime
                val priv = SessionManager.getInstance().getUserPrivilege()
                // True if any one of the three times is later than the privilege's current time;
                // for example svipTime 0, whiteExpireTime 0 and tvExpireTime after now gives true.
                val notExpired =
                    svipTime > priv.getNow() || whiteExpireTime > priv.getNow() || tvExpireTime > priv.getNow()

                // While any membership is still valid, the icon opens the expiry dialog with the
                // server's remaining time instead of showing the remaining time in the subtitle.
                if (notExpired) {
                    binding.iconImage.visibility = View.VISIBLE
                    bindDetailsButton(svipTime, whiteExpireTime, tvExpireTime, serverVipRemaining)
                } else {
                    binding.iconImage.visibility = View.GONE
                    // The remaining listening time is shown only when it is positive; zero or
                    // negative hides the subtitle.
                    if (serverVipRemaining > 0) {
                        binding.subtitleText.visibility = View.VISIBLE
                        IotLogger.debug("会员听歌时长", DurationFormatter.formatDuration(serverVipRemaining))
                        val fmtRes = ResourceHelper.getString(R.string.dia)
                        binding.subtitleText.setText(
                            String.format(
                                fmtRes,
                                DurationFormatter.formatDuration(serverVipRemaining)
                            )
                        )
                    } else {
                        binding.subtitleText.visibility = View.GONE
                    }
                }
            }

            // On error the local expiry times decide: if all three are zero or less both views are
            // hidden, otherwise the icon opens the dialog with a remaining time of 0.
            if (result.isError) {
                if (svipTime <= 0 && whiteExpireTime <= 0 && tvExpireTime <= 0) {
                    binding.iconImage.visibility = View.GONE
                    binding.subtitleText.visibility = View.GONE
                } else {
                    binding.iconImage.visibility = View.VISIBLE
                    bindDetailsButton(svipTime, whiteExpireTime, tvExpireTime, 0)
                }
            }
        }
    }

    /** Bind VIP entry button for logged-in member users. */
    private fun bindVipEntry(isSVip: Boolean, isBlackVip: Boolean, isTVVip: Boolean) {
        // The switch sets the default type; SVIP and black VIP override it to
        // CLOUD_MUSIC_RED_PLUS, while TV VIP keeps the default.
        var vipTypeEnum = if (BlackVipSwitch.isBlackVipOn())
            VipTypeEnum.CLOUD_MUSIC_RED_VIP
        else
            VipTypeEnum.TV_PACKAGE_VIP

        // SVIP is checked first, so a user who is both SVIP and TV VIP gets the SVIP label and
        // RED_PLUS type; if no flag is set the label keeps its previous text.
        if (isSVip) {
            binding.secondaryButton.text = ResourceHelper.getString(R.string.dfp)
            vipTypeEnum = VipTypeEnum.CLOUD_MUSIC_RED_PLUS
        } else if (isBlackVip) {
            binding.secondaryButton.text = ResourceHelper.getString(R.string.dhd)
            vipTypeEnum = VipTypeEnum.CLOUD_MUSIC_RED_PLUS
        } else if (isTVVip) {
            binding.secondaryButton.text = ResourceHelper.getString(R.string.dez)
        }

        val params = ElementBuilder.newBuilder(binding.secondaryButton)
            .setElementId("btn_tv_mine_open_vip")
            .createParams()
        // The reported status is the label chosen just above, so this must stay after the
        // branches.
        params.put("btn_status", binding.secondaryButton.text)

        // The val copy fixes the type captured by the click lambda to the value chosen here.
        val finalVipType = vipTypeEnum
        binding.secondaryButton.setOnClickListener {
            ClickTracker.trackClickStart(it)
            if (VipDialogHelper.getCashierDeskChannelInfo() != null) {
                fragment.context?.let { ctx ->
                    MembershipLauncher.launch(ctx, finalVipType)
                }
            } else {
                OpenVipDialog().show(fragment.childFragmentManager, "vip")
            }
            ClickTracker.trackClickEnd(it)
        }
    }

    fun refreshLoginState() {
        // The guest layout is used when the U cookie is absent, and also when both U and A cookies
        // are present; only a U cookie without an A cookie reaches the signed-in branch.
        if (!ErrorHandler.hasMusicUCookie() || (ErrorHandler.hasMusicUCookie() && ErrorHandler.hasMusicACookie())) {
            binding.secondaryButton.visibility = View.INVISIBLE
            binding.subtitleText.visibility = View.GONE
            binding.iconImage.visibility = View.GONE

            // The title is filled when the tip text arrives: a blank short text or a true
            // isDisabledCheck() falls back to the default string, and any exception while setting
            // it is ignored.
            SendVipTipText.fetchText(mMineViewModel.viewModelScope) { vo, _ ->
                val shortText = vo?.shortText
                try {
                    if (!isDisabledCheck()) {
                        if (StringUtils.isBlank(shortText)) {
                            binding.titleText.text =
                                ResourceHelper.getString(R.string.dic)
                        } else {
                            binding.titleText.text = shortText
                        }
                    } else {
                        binding.titleText.text = ResourceHelper.getString(R.string.dic)
                    }
                } catch (e: Throwable) {
                }
            }
            binding.button.text = ResourceHelper.getString(R.string.de2)
            ImageLoadUtils.loadImage(binding.coverImage, "")
            binding.root.background = ColorDrawable(Color.TRANSPARENT)
            binding.button.setOnClickListener {
                ClickTracker.trackClickStart(it)
                LoginDialog.showInFragment(it)
                ClickTracker.trackClickEnd(it)
            }
        } else {
            // Requests a privilege refresh before the signed-in button, avatar and nickname are
            // populated.
            mMineViewModel.refreshPrivilegeAsync()
            binding.button.text = ResourceHelper.getString(R.string.dcr)
            binding.button.setOnClickListener {
                ClickTracker.trackClickStart(it)
                fragment.context?.let { context ->
                    TvDialogHelper.showLogOutDialog(context) {
                        DiscoveryCacheStore.clearMineCache()
                        logout(context, true)
                        PlaybackStateSync.getPlaybackState()
                            .setValue(PlaybackStateSync.PlaybackState.Idle)
                        LoadingTask.submitTask(Callable {
                            LoginApi.anonLogin { LiveEvents.NetworkState.getLiveData().postValue(false) }
                        })
                    }
                }
                ClickTracker.trackClickEnd(it)
            }
            val profile: Profile = SessionManager.getInstance().getProfile()
            // The avatar is requested as an 80 dp square converted to pixels, so the URL asks for
            // a size matching the view.
            val sizePx: Int = DisplayUtils.dpToPx(80f)
            val url: String? =
                ImageUrlUtils.getImageUrl(profile.getAvatarUrl(), sizePx, sizePx)
            ImageLoadUtils.loadImage(binding.coverImage, url)
            binding.titleText.text = profile.getNickname()
        }
    }

    fun refreshVipState() {
        // Without the U cookie the VIP views are hidden, including imageView, which only this
        // branch touches.
        if (ErrorHandler.hasMusicUCookie()) {
            val isSVip = SessionManager.getInstance().getUserPrivilege().isSVip()
            val isTVVip = SessionManager.getInstance().getUserPrivilege().isTvVip()
            val isBlackVip = SessionManager.getInstance().getUserPrivilege().isBlackVip()

            val svipTime = SessionManager.getInstance().getUserPrivilege().svipExpireTime
            val tvExpireTime = SessionManager.getInstance().getUserPrivilege().tvExpireTime
            val whiteExpireTime =
                SessionManager.getInstance().getUserPrivilege().blackExpireTime

            // Step 1: Basic header setup based on member status
            if (!isTVVip && !isSVip && !isBlackVip) {
                showDefaultVipEntry()
            } else if (!isDisabledCheck()) {
                binding.subtitleText.visibility = View.VISIBLE
                binding.secondaryButton.visibility = View.VISIBLE
                val expirePrefix = ResourceHelper.getString(R.string.di_)
                val expireText: String
                // The expiry date follows TV VIP, then black VIP, then SVIP, unlike the button
                // label's SVIP-first order; a user who is both SVIP and TV VIP sees the TV expiry
                // date beside the SVIP label.
                if (isTVVip) {
                    expireText = String.format(
                        expirePrefix,
                        DateTimeUtils.formatShortDate(tvExpireTime)
                    )
                } else if (isBlackVip) {
                    expireText = String.format(
                        expirePrefix,
                        DateTimeUtils.formatShortDate(whiteExpireTime)
                    )
                } else {
                    expireText = String.format(
                        expirePrefix,
                        DateTimeUtils.formatShortDate(svipTime)
                    )
                }
                binding.subtitleText.text = expireText
                bindVipEntry(isSVip, isBlackVip, isTVVip)
            }

            // Step 2: Async check music VIP status and refine header display
            observeVipValidity(svipTime, whiteExpireTime, tvExpireTime)
        } else {
            binding.secondaryButton.visibility = View.INVISIBLE
            binding.imageView.visibility = View.INVISIBLE
            binding.subtitleText.visibility = View.GONE
            binding.iconImage.visibility = View.GONE
        }
    }
}
