/*
 * Supplies Leanback presenters for the player mode-selection page. It builds one
 * HorizontalBlockPresenter per block code, chosen by the block's showType, and caches it for
 * reuse. Card clicks go through navigateToMode, which picks the target player fragment, saves it
 * with TvSpUtils and tells the activity-scoped PlayerViewModel; most completed picks then post a
 * OnceValue to ActivityPopupViewModel.resultLiveData. Animation-mode cards watch their download
 * progress while attached to a window, and when scrollToSelect is set, track info arriving through
 * PlayerViewModel applies rights and switches the mode. The constructor reads
 * fragment.viewLifecycleOwner, so the selector must be created after the fragment's view exists.
 */
package com.netease.cloudmusic.tv.activity.newplayer.modeselect

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.TVBaseGridView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.binding2.ModeCardViewBinding as LoadingBinding
import com.netease.cloudmusic.bottom.ActivityUtils
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.music.audioeffect.BaseEffectCardView
import com.netease.cloudmusic.music.audioeffect.EffectCardManager
import com.netease.cloudmusic.music.audioeffect.EffectCardSizes
import com.netease.cloudmusic.music.audioeffect.AudioEffectManager
import com.netease.cloudmusic.music.audioeffect.FftDataProvider
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.registry.createAdapter
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvFallScreenCoverPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvLyricPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvLyricVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.viewmodel.ActivityPopupViewModel
import com.netease.cloudmusic.tv.activity.viewmodel.PlayerViewModel
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.tv.block2.HorizontalBlockPresenter
import com.netease.cloudmusic.tv.capability.PlayerAnimModeManager
import com.netease.cloudmusic.tv.capability.QualityAnimExclusion
import com.netease.cloudmusic.tv.card.ModeCardPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.quality.VipRightCycleRepository
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.OnceValue
import com.netease.cloudmusic.utils.clearCacheThen
import com.netease.cloudmusic.utils.dp2pxFloatInt
import com.netease.cloudmusic.utils.dp2pxInt
import app.material.cache.MaterialManager as AIODownloadManager
import app.vip.icon.ThemeVipIcons
import app.vip.icon.VipDisplayHelper
import com.netease.iot.base.limitfree.meta.IotLimitFreeApi
import com.netease.iot.base.playeranimmode.data.PlayerAnimMode
import java.lang.ref.WeakReference

/**
 * selectedId is used once, by scrollBlockToSelected, and is then set to null, so later row clicks
 * no longer jump to it.
 */
class ModeSelectPageSelector(val fragment: Fragment, scrollToSelect: Boolean, private var selectedId: Long?) :
    PresenterSelector() {

    private val TAG = "ModeSelectPageSelector"
    /**
     * Row height handed to every block's BlockConfig; it is converted from 158 dp once, at
     * construction.
     */
    private val blockSpacing = 158.dp2pxInt()
    /**
     * Resolved against the parent fragment when there is one, so the popup host and this selector
     * share the instance; each completed pick writes a fresh OnceValue to its resultLiveData.
     */
    private val parentViewModel by lazy {
        ViewModelProvider(fragment.parentFragment ?: fragment).get(ActivityPopupViewModel::class.java)
    }
    /**
     * Activity-scoped, so the player fragments of the same activity see the page mode, resource
     * id, track info and quality written here.
     */
    private val modeViewModel by lazy {
        ViewModelProvider(fragment.requireActivity()).get(PlayerViewModel::class.java)
    }
    /**
     * One provider feeds every effect card built in getPresenter; its timer is stopped when the
     * view lifecycle is destroyed.
     */
    private val animHelper = FftDataProvider()
    /**
     * Keyed by blockCode, so blocks that share a code reuse one presenter even if their showType
     * differs.
     */
    private val presenterCache = mutableMapOf<String, Presenter>()

    /**
     * Cards are recycled, so the listener stored under the anim_mode_attach_listener tag by an
     * earlier bind is removed first; otherwise the view would also keep the old mode's listener
     * and update the card from two modes.
     */
    private fun bindAnimModeCard(view: View, card: CardData, binding: LoadingBinding) {
        val oldListener = binding.root.getTag(R.id.anim_mode_attach_listener) as? View.OnAttachStateChangeListener
        if (oldListener != null) {
            binding.root.removeOnAttachStateChangeListener(oldListener)
        }

        // Hard cast: a card whose extraData is not a PlayerAnimMode throws ClassCastException
        // here.
        val animMode = card.extraData as PlayerAnimMode
        val newListener = AnimModeAttachListener(animMode, binding)
        // The tag keeps the listener reachable, so the next bind of this view can detach it.
        binding.root.setTag(R.id.anim_mode_attach_listener, newListener)
        binding.root.addOnAttachStateChangeListener(newListener)

        ThemeVipIcons.showTagIcon(animMode, binding.vipIcon)
    }

    /**
     * Builds a click-policy report element for the nav option; cid carries the card title and
     * position carries biPosition.
     */
    private fun reportNavClick(view: View, name: String, biPosition: Int) {
        ElementBuilder.newBuilder(view)
            .setElementId("btn_tv_nav_function_options")
            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
            .createParams().setCid(name).setCtype("spm").setPosition(biPosition)

    }

    /**
     * Releases the right held by the previous effect, then grants one for the new resource. The
     * previous effect id follows the last saved page mode: disc-video and lyric-video pages use
     * discEffectId, the immersive-video page uses immersiveEffectId, and any other page gives
     * null. Only lyricNaim releases the old right; blackAnim only grants, and any other type
     * grants nothing.
     */
    private fun applyAnimMode(resourceId: Long, animType: String) {
        val fragmentName = TvSpUtils.getPlayerLastPageMode()

        //释放之前的全局效果
        val oldEffectId: Long? = when (fragmentName) {
            TvDiscVideoPlayerFragment::class.java.name -> {
                AudioEffectManager.LyricEffectStore.discEffectId
            }
            TvImmersiveVideoPlayerFragment::class.java.name -> {
                AudioEffectManager.LyricEffectStore.immersiveEffectId
            }
            TvLyricVideoPlayerFragment::class.java.name -> {
                AudioEffectManager.LyricEffectStore.discEffectId
            }
            else -> null
        }
        if (oldEffectId != null) {
            if (animType == "lyricNaim") {
                VipRightCycleRepository.stopUserRights(oldEffectId, 17)
            }
        }

        //应用权益
        if (animType == "lyricNaim") {
            VipRightCycleRepository.setUserRight(resourceId, 17)
        } else if (animType == "blackAnim") {
            IotLimitFreeApi.setIotRights(resourceId, 126)
        }
    }

    init {
        // The timer is shared by every effect card this selector creates. It is stopped with
        // the view.
        fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                animHelper.stopTimer()
            }
        })
        // Only a selector built with scrollToSelect reacts to track info. In the triple, first is
        // parsed as the resource id, second must be non-blank and third is the animation type.
        if (scrollToSelect) {
            modeViewModel.trackInfo.observeWithNoStick(fragment.viewLifecycleOwner) { progress ->
                IotLogger.recordDebug(TAG, "playerAnimModePath observeWithNoStick: $progress")
                // A blank second element gives nothing to switch to, so the event is dropped.
                if (progress.second.isBlank()) return@observeWithNoStick

                // runCatching absorbs every failure here, including a NumberFormatException from a
                // non-numeric id and the debug-only exception below, so a failing step stops the
                // remaining steps without crashing.
                runCatching {
                    // Rights are applied before navigating because applyAnimMode reads the last
                    // saved page mode, which navigateToMode overwrites.
                    applyAnimMode(progress.first.toLong(), progress.third)
                    val isDiscVideoMode = progress.third == "blackAnim"
                    val isLyricMode = progress.third == "lyricNaim"
                    // Example: ("42", path, "blackAnim") opens the disc-video page for resource
                    // 42, or the immersive video page when the last page was immersive or 42
                    // belongs to the tvRecordWall group; lyricNaim opens the lyric-video page and
                    // stores 42 as discEffectId.
                    if (isDiscVideoMode) {
                        navigateToMode(progress.first.toLong(), TvDiscVideoPlayerFragment::class.java)
                    } else if (isLyricMode) {
                        navigateToMode(progress.first.toLong(), TvLyricVideoPlayerFragment::class.java)
                    } else {
                        // In release builds an unknown type only skips navigation; the store and
                        // view model below are still updated.
                        if (AppUtils.isDebuggable()) {
                            throw Exception("error type")
                        }
                    }

                    AudioEffectManager.LyricEffectStore.select(progress.first.toLong())
                    modeViewModel.nowPlayingInfo.value = progress

                    modeViewModel.resourceId.value = progress.first.toLong()
                    // The id is passed as an Int; the quality reported through the callback is
                    // stored in the activity ViewModel.
                    QualityAnimExclusion.changeExcludedQuality(progress.first.toInt()) {
                        modeViewModel.quality.value = it
                    }
                    // Last step: tells the popup host that the selection is complete.
                    parentViewModel.resultLiveData.value = OnceValue(Unit)
                }
            }
        }
    }

    /**
     * Returns null for anything that is not a BlockData. showType picks one of three card
     * behaviours (normal, theme or lyric_theme, effect). Each wraps a ModeCardPresenter in a
     * HorizontalBlockPresenter whose row click scrolls to the preselected card.
     */
    override fun getPresenter(item: Any?): Presenter? {
        if (item !is BlockData) return null
        if (presenterCache.containsKey(item.blockCode)) {
            return presenterCache[item.blockCode]
        }
        val presenter: Presenter? = when (item.showType) {
            "normal" -> {
                HorizontalBlockPresenter(
                    createAdapter {
                        addPresenter(
                            CardData::class.java,
                            ModeCardPresenter(
                                config = ModeCardPresenter.Config(),
                                onClick = { view, card, binding ->
                                    val animMode = card.extraData as? PlayerAnimMode
                                    if (animMode?.groupKey == "tvRecordWall") {
                                        // Record-wall animation cards go through onModeCardClick,
                                        // which handles the origin mode and the rights and
                                        // download path.
                                        onModeCardClick(view, card, binding)
                                    } else {
                                        // Fixed ids select built-in pages: 0 the disc page, -1 the
                                        // fall-screen cover, -2 the lyric page, each with resource
                                        // id 0. Any other id is only logged, yet the result is
                                        // still posted below.
                                        when (card.id) {
                                            0L -> {
                                                navigateToMode(0L, TvDiscPlayerFragment::class.java)
                                            }
                                            -1L -> {
                                                navigateToMode(0L, TvFallScreenCoverPlayerFragment::class.java)
                                            }
                                            -2L -> {
                                                navigateToMode(0L, TvLyricPlayerFragment::class.java)
                                            }
                                            else -> {
                                                IotLogger.error(TAG, "error type, must fix!!!!")
                                            }
                                        }
                                        parentViewModel.resultLiveData.value = OnceValue(Unit)
                                    }
                                },
                                onFocusChange = { view, card, binding, hasFocus ->
                                },
                                extraOperator = { view, card, binding ->
                                    reportNavClick(view, card.title.toString(), card.biPosition)
                                    // 统一处理动画模式绑定逻辑
                                    val mode = card.extraData as? PlayerAnimMode
                                    if (mode?.animType != null) {
                                        // Only cards carrying a PlayerAnimMode with an animType
                                        // get the progress listener; the report is sent for every
                                        // card before this check.
                                        bindAnimModeCard(view, card, binding)
                                    }
                                }

                            )
                        )
                    },
                    onItemClick = { view, data, itemViewBinding ->
                        scrollBlockToSelected(data, itemViewBinding.rowList)
                    },
                    config = HorizontalBlockPresenter.BlockConfig(
                        height = blockSpacing
                    )
                )
            }
            "theme", "lyric_theme" -> {
                HorizontalBlockPresenter(
                    createAdapter {
                        addPresenter(
                            CardData::class.java, ModeCardPresenter(
                                config = ModeCardPresenter.Config(),
                                onClick = { view, card, binding ->
                                    if (card.id == -2L) {
                                        // 歌词模式特殊处理
                                        navigateToMode(0L, TvLyricPlayerFragment::class.java)
                                        parentViewModel.resultLiveData.value = OnceValue(Unit)
                                    } else {
                                        // Every other theme card, including ids 0 and -1, is
                                        // treated as an animation mode, so its extraData must be a
                                        // PlayerAnimMode.
                                        onModeCardClick(view, card, binding)
                                    }
                                },
                                onFocusChange = { view, card, binding, hasFocus ->
                                },
                                extraOperator = { view, card, binding ->
                                    if (card.id != -2L) {
                                        // The lyric card (-2) is skipped, so bindAnimModeCard's
                                        // hard cast is never applied to it.
                                        bindAnimModeCard(view, card, binding)
                                    }
                                    reportNavClick(view, card.title.toString(), card.biPosition)
                                }
                            )
                        )
                    },
                    onItemClick = { view, data, itemViewBinding ->
                        scrollBlockToSelected(data, itemViewBinding.rowList)
                    },
                    config = HorizontalBlockPresenter.BlockConfig(
                        height = blockSpacing
                    )
                )
            }
            "effect" -> {
                HorizontalBlockPresenter(
                    createAdapter {
                        addPresenter(
                            CardData::class.java,
                            ModeCardPresenter(
                                config = ModeCardPresenter.Config(),
                                onClick = { view, card, binding ->
                                    val effectCard =
                                        EffectCardManager.findVipCard(card.id)

                                    val isVip = effectCard?.isVip ?: false
                                    val tagCode =
                                        effectCard?.tagCode ?: ""
                                    val vipPrivilege = Session.getInstance().userPrivilege
                                    val needVip = VipDisplayHelper.checkPrivilegeAccess(isVip, tagCode, vipPrivilege)
                                    if (needVip) {
                                        // needVip comes from the card's isVip flag and tagCode,
                                        // checked against the session privilege; a card missing
                                        // from findVipCard counts as non-VIP with an empty tag.
                                        // When needVip is true, a VIP or login dialog opens in the
                                        // child fragment manager and nothing is selected.
                                        VipDialogHelper.showVipOrLoginDialog(
                                            fragment.childFragmentManager,
                                            {
                                                clearCacheThen { }
                                            },
                                            null,
                                            vipType = VipDisplayHelper.resolveCashierType(isVip, tagCode),
                                        )
                                        // Returns from the click lambda only, skipping navigation
                                        // and the result post.
                                        return@ModeCardPresenter
                                    }

                                    navigateToMode(card.id, TvDiscPlayerFragment::class.java)
                                    parentViewModel.resultLiveData.value = OnceValue(Unit)

                                },
                                onFocusChange = { _, _, binding, hasFocus ->
                                    val modeView = binding.progressContainer.getChildAt(0) as? BaseEffectCardView
                                    modeView?.let { it.onFocusChangeListener.onFocusChange(it, hasFocus) }
                                },
                                extraOperator = { view, card, binding ->
                                    val effectCard =
                                        EffectCardManager.findCardById(card.id)
                                    effectCard?.let {
                                        // A card with no entry in findCardById gets neither badge
                                        // nor effect view, only the report below.
                                        VipDisplayHelper.showTagIcon(it.isVip, it.tagCode, binding.vipIcon)

                                        // Clearing first keeps exactly one effect view in a
                                        // recycled card. onFocusChange forwards focus to child 0,
                                        // which would otherwise still be the old view.
                                        binding.progressContainer.removeAllViews()
                                        // Every effect card shares animHelper as its FFT source
                                        // and starts not playing. Image URLs are requested at
                                        // 90x90 dp for the icon and 197x108 dp for both
                                        // backgrounds, and a null URL becomes an empty string.
                                        binding.progressContainer.addView(
                                            EffectCardSizes.createEffectCard(
                                                view.context,
                                                style = EffectCardSizes.getStyleSingle(),
                                                effectId = it.type,
                                                fftDataGenerator = animHelper,
                                                imageUrl = ImageUrlUtils.getImageUrl(
                                                    it.imgUrl,
                                                    90.dp2pxInt(),
                                                    90.dp2pxInt()
                                                ) ?: "",
                                                bgImgUrl = ImageUrlUtils.getImageUrl(
                                                    it.bgImgUrl,
                                                    197.dp2pxInt(),
                                                    108.dp2pxInt()
                                                ) ?: ""
                                                , immerBgImgUrl = ImageUrlUtils.getImageUrl(
                                                    it.immerBgImgUrl,
                                                    197.dp2pxInt(),
                                                    108.dp2pxInt()
                                                ) ?: ""
                                                ,
                                                playing = false,
                                                blurRadius = 8.dp2pxFloatInt()
                                            ), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                                        )
                                    }
                                    reportNavClick(view, card.title.toString(), card.biPosition)
                                }
                            )
                        )
                    },
                    onItemClick = { view, data, itemViewBinding ->
                        scrollBlockToSelected(data, itemViewBinding.rowList)
                    },
                    config = HorizontalBlockPresenter.BlockConfig(
                        height = blockSpacing
                    )
                )
            }
            else -> {
                // Unknown showTypes yield null, which is not cached, so the warning repeats on
                // each lookup.
                IotLogger.warn(TAG, "presenter not found")
                null
            }
        }
        if (presenter != null) presenterCache[item.blockCode] = presenter
        return presenter
    }

    /**
     * Finds the first card whose id equals selectedId, with -10 standing for the -1 card. Example:
     * selectedId -10 and cards with ids 0, -1, -2 give index 1, which is selected and focused.
     * selectedId is cleared whatever the outcome, so only the first row click after construction
     * can scroll.
     */
    private fun scrollBlockToSelected(data: BlockData, blocksGridView: TVBaseGridView) {
        val viewHolderIndex = data.lists.indexOfFirst {
            val card = it as? CardData
            card?.id == selectedId ||
                    (card?.id == -1L && selectedId == -10L)
        }
        selectedId = null
        if (viewHolderIndex >= 0) {
            blocksGridView.selectedPosition = viewHolderIndex
            blocksGridView.requestFocus()
        }
    }

    /**
     * Turns off atmosphere listening, then picks the page and the effect slot. A disc pick stays
     * immersive when the last saved page was either immersive page. A disc-video pick becomes
     * immersive video when the last page was immersive or the resource is in tvRecordWall. Both
     * immersive cases store resourceId as immersiveEffectId. Everything else stores it as
     * discEffectId and opens current as given. Example: last page TvImmersiveVideoPlayerFragment
     * and current TvDiscPlayerFragment open TvImmersiveDiscPlayerFragment.
     */
    private fun navigateToMode(resourceId: Long, current: Class<out Fragment>) {
        val currentFragmentName = current.name
        val fragmentName = TvSpUtils.getPlayerLastPageMode()
        AtmosphereListenHelper.setListenOpen(false)

        if (currentFragmentName == TvDiscPlayerFragment::class.java.name &&
            (fragmentName == TvImmersiveDiscPlayerFragment::class.java.name ||
                    fragmentName == TvImmersiveVideoPlayerFragment::class.java.name)
        ) {
            //沉浸全屏
            AudioEffectManager.LyricEffectStore.setImmersiveEffectId(resourceId)
            // The saved name becomes the last page mode read by the next navigateToMode and
            // applyAnimMode calls.
            TvSpUtils.savePlayerLastPageMode(TvImmersiveDiscPlayerFragment::class.java.name)
            modeViewModel.selectPageModeForFragment(TvImmersiveDiscPlayerFragment::class.java)
        } else if (currentFragmentName == TvDiscVideoPlayerFragment::class.java.name && (
                    fragmentName == TvImmersiveVideoPlayerFragment::class.java.name ||
                            fragmentName == TvImmersiveDiscPlayerFragment::class.java.name ||
                            PlayerAnimModeManager.findGroupKeyByModeId(resourceId) == "tvRecordWall")
        ) {
            //沉浸全屏视频
            AudioEffectManager.LyricEffectStore.setImmersiveEffectId(resourceId)
            TvSpUtils.savePlayerLastPageMode(TvImmersiveVideoPlayerFragment::class.java.name)
            modeViewModel.selectPageModeForFragment(TvImmersiveVideoPlayerFragment::class.java)
        } else {
            AudioEffectManager.LyricEffectStore.setDiscEffectId(resourceId)
            TvSpUtils.savePlayerLastPageMode(currentFragmentName)
            modeViewModel.selectPageModeForFragment(current)
        }
    }

    /**
     * Hard cast: extraData must be a PlayerAnimMode. The origin mode is selected and opened on the
     * disc page at once, with no rights check or download.
     */
    private fun onModeCardClick(view: View, card: CardData, binding: LoadingBinding) {

        val mode = card.extraData as PlayerAnimMode
        if (mode.specialType == "origin") {
            // 恢复原始动画
            PlayerAnimModeManager.select(mode)
            navigateToMode(mode.id, TvDiscPlayerFragment::class.java)
            parentViewModel.resultLiveData.value = OnceValue(Unit)
            return
        }

        // animType 0 downloads as blackAnim and any other value as lyricNaim. The download gets
        // modeViewModel.trackInfo as pathInfo, the LiveData the init block observes to finish the
        // switch. Neither callback posts the result itself.
        mode.useRight( useRight = {
            val progress = AIODownloadManager.getProgress(mode.id.toString())?.value ?: 0f
            if (progress > 0f && progress < 1f) {
                // A download already running (0 < progress < 1) is not restarted; a finished one
                // (1), a failed one (-1) or a missing entry (treated as 0) goes ahead.
                return@useRight
            }

            PlayerAnimModeManager.select(mode)
            AIODownloadManager.download(mode.packageId, id = mode.id.toString(),
                ver = mode.packageVersion,
                type = if (mode.animType == 0) "blackAnim" else "lyricNaim",
                pathInfo = modeViewModel.trackInfo,
                filter = object : AIODownloadManager.NotifyFilter {
                    // Notifies only for the mode that is still selected and only while the
                    // fragment is added. select above makes this mode the selected one, so
                    // choosing another card before the download ends suppresses this one.
                    override fun shouldNotify(id: String): Boolean {
                        val currentId = PlayerAnimModeManager.selectedMode?.id.toString() == id
                        return if (currentId) {
                            val rootFragment = WeakReference(fragment).get()
                            rootFragment != null && rootFragment.isAdded
                        } else false
                    }
                },
                childRelativePath = mode.subTitle
            )
        }, failOp = fail@{ tips ->
            val activity = ActivityUtils.findActivity(view)
            // Without tips or a hosting activity, only a toast is shown.
            if (tips == null || activity == null) {
                ToastUtils.showToast("无权使用")
                return@fail
            }
            // Tips are followed through UrlRedirector unless they point at the membership page
            // while ErrorHandler.hasMusicUCookie() is false; in that case the login dialog is
            // shown instead.
            if (!tips.contains("membership/MemberRightActivity")
                || ErrorHandler.hasMusicUCookie()
            ) {
                UrlRedirector.redirect(activity, tips)
            } else {
                LoginDialog.show(activity.supportFragmentManager)
            }
        })
    }

    /**
     * Maps a progress value to card state. Exactly 1 shows the mode title and VIP badge. Exactly
     * -1 shows the failure string, shows a toast and hides badge and bar. Any other value shows
     * the bar and makes title and badge INVISIBLE, which keeps their space. Example: 0.37 sets the
     * bar to 37.
     */
    private fun updateProgressUi(
        statusText: TextView,
        badgeIcon: ImageView,
        progressBar: ProgressBar,
        mode: PlayerAnimMode,
        progress: Float
    ) {
        when (progress) {
            1f -> {
                statusText.visibility = View.VISIBLE
                statusText.text = mode.title
                ThemeVipIcons.showIfVip(mode, badgeIcon)
                progressBar.visibility = View.GONE
            }
            -1f -> {
                statusText.visibility = View.VISIBLE
                statusText.text = ResourceHelper.getString(R.string.adp)
                ToastUtils.showToastResource(R.string.adq)
                badgeIcon.visibility = View.GONE
                progressBar.visibility = View.GONE
            }
            else -> {
                progressBar.visibility = View.VISIBLE
                progressBar.progress = (progress * 100).toInt()
                statusText.visibility = View.INVISIBLE
                badgeIcon.visibility = View.INVISIBLE
            }
        }
    }

    // 封装内部类处理Attach事件
    private inner class AnimModeAttachListener(
        private val mode: PlayerAnimMode,
        private val binding: LoadingBinding
    ) : View.OnAttachStateChangeListener {
        /**
         * One observer per listener, so removeObserver on detach removes exactly the instance
         * added on attach.
         */
        private val animObserver = AnimProgressObserver()
        override fun onViewAttachedToWindow(view: View) {
            val progress = AIODownloadManager.getProgress(mode.id.toString())
            progress?.let {
                // A failed download (-1) is reset to 1 before observing, so a card scrolled back
                // into view shows its title rather than repeating the failure toast.
                if (it.value == -1f) {
                    it.value = 1f
                }
            }
            // Tied to the fragment's view lifecycle, so the observer is also dropped when the view
            // is destroyed, even if detach never fires.
            AIODownloadManager.getProgress(mode.id.toString())?.observe(
                fragment.viewLifecycleOwner,
                animObserver
            )
        }

        override fun onViewDetachedFromWindow(view: View) {
            // Stops this mode's progress from reaching the card once it leaves the window, before
            // the view is rebound to another mode.
            AIODownloadManager.getProgress(mode.id.toString())?.removeObserver(animObserver)
        }

        private inner class AnimProgressObserver : Observer<Float> {
            /**
             * Writes into the binding captured at bind time; every emission re-renders title,
             * badge and bar.
             */
            override fun onChanged(progress: Float) {
                updateProgressUi(
                    binding.titleItemPlayModeCard,
                    binding.vipIcon,
                    binding.progressBar,
                    mode,
                    progress
                )
            }
        }
    }

}
