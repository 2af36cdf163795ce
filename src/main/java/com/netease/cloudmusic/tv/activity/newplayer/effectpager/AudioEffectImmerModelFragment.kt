/*
 * Lays out the audio-effect cards on the immersive player and handles a card being chosen to play.
 * showEffectCards passes the card container, the dual style, a label and per-card callbacks to the
 * card binder. When a card is picked to play, the play callback looks the card up by id and checks
 * privileges. It then either shows a VIP or login dialog, or applies the effect and moves to the
 * immersive disc player page. Navigation goes through an activity-scoped view model, and closing
 * goes through a one-shot event on a view model owned by an ancestor fragment.
 */
package com.netease.cloudmusic.tv.activity.newplayer.effectpager

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.music.audioeffect.AudioEffectHelper
import com.netease.cloudmusic.music.audioeffect.EffectCardSizes as CardSizeConfig
import com.netease.cloudmusic.music.audioeffect.EffectCardManager as EffectRepository
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.viewmodel.ParentPlayerViewModel
import com.netease.cloudmusic.tv.activity.viewmodel.PlayerAnimModeViewModel
import com.netease.cloudmusic.tv.ui.ResourceHelper as AppResources
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.tv.vipcontent.VipReport as VipContentProvider
import com.netease.cloudmusic.utils.clearCacheThen
import com.netease.cloudmusic.utils.OnceValue as Event
import app.vip.icon.VipDisplayHelper as VipPermissionValidator

class AudioEffectImmerModelFragment : AudioEffectModelFragment() {

    // 优先以祖父 Fragment 作为 ViewModel 的 owner，取不到时退回自身
    private val parentViewModel: ParentPlayerViewModel by viewModels(
        ownerProducer = {
            try {
                // requireParentFragment throws IllegalStateException when there is no parent at
                // either level. Catching it scopes the view model to this fragment instead, so a
                // close event then reaches only observers of this same owner.
                requireParentFragment().requireParentFragment()
            } catch (e: IllegalStateException) {
                this
            }
        }
    )

    /**
     * Scoped to the activity so the navigation request is seen by anything observing at activity
     * level.
     */
    private val effectViewModel: PlayerAnimModeViewModel by activityViewModels()

    override fun showEffectCards() {
        // effectController must already be set, or the !! throws. If findCardById returns null,
        // the check gets vip false and an empty tag.
        CardSizeConfig.bind(
            flexLayout = binding.effectCardContainer,
            context = binding.root.context,
            controller = effectController!!,
            style = CardSizeConfig.getStyleDual(),
            neteaseLabel = AppResources.getString(R.string.auz),
            isCurrentPlayerPage = TvSpUtils.getPlayerLastPageMode() == TvImmersiveDiscPlayerFragment::class.java.name,
            onPlayNow = { _, id ->
                val effect = EffectRepository.findCardById(id)

                if (VipPermissionValidator.checkPrivilegeAccess(
                        vip = effect?.isVip == true,
                        vipTag = effect?.tagCode ?: "",
                        userPrivilege = Session.getInstance().userPrivilege
                    )
                ) {
                    //无权限使用该音效时弹出提示框
                    VipDialogHelper.showVipOrLoginDialog(
                        childFragmentManager,
                        {
                            clearCacheThen {
                            }
                        },
                        onLoginSuccess = null,
                        vipType = VipPermissionValidator.resolveCashierType(
                            vip = effect?.isVip == true,
                            tagCode = effect?.tagCode ?: ""
                        )
                    )
                } else {
                    //有权限，应用音效，切换到沉浸式播放页并关闭当前容器
                    AudioEffectHelper.selectEffect(id)
                    // The page mode is saved before navigating, so the isCurrentPlayerPage
                    // comparison reads true for this page on later binds.
                    TvSpUtils.savePlayerLastPageMode(TvImmersiveDiscPlayerFragment::class.java.name)
                    effectViewModel.navigateTo(TvImmersiveDiscPlayerFragment::class.java)
                    // A new Event instance is assigned on each selection, so the value changes
                    // even when the payload is always Unit.
                    parentViewModel.closeEvent().value = Event(Unit)
                }
            },
            vipContentProvider = {
                    vipEffect, isCurrentPlaying, isInVContainer ->
                VipContentProvider.createCashierParams(
                    vipEffect, isCurrentPlaying, isInVContainer
                )
            },
            bindTv = { info, view ->
                VipPermissionValidator.showTagIcon(info.isVip, info.tagCode, view)
            }
        )
    }
}
