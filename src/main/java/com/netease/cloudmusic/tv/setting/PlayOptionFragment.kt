/*
 * Builds a TV settings page for playback options: a grid of sound quality cards, plus grids for
 * launch page, video mode and other settings, each backed by a Leanback ArrayObjectAdapter.
 * onViewCreated fills the other-settings list, inflates and wires the content layout, observes the
 * VIP view model's card state and the play-continue setting, and then requests the cards through
 * loadPlayOptions. Card results go through updateCards, which resizes the quality grid and diffs
 * the new list into its adapter. refreshItems recomputes which card matches the stored play
 * quality and rebinds every grid. Clicking a card goes to handleQualityClick, which either opens a
 * login or membership flow, or saves the new quality and notifies the player.
 */
package com.netease.cloudmusic.tv.setting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.app.activity.TVSettingActivity
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.app.dialog.OpenVipDialog
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.app.paging.PositionArrayAdapter
import com.netease.cloudmusic.app.ui.ToastUtils
import app.vip.blackswitch.VipQualityAuth
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.framework2.base.CommonFragment
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.dolby.DolbyDetectUtils
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.meta.QualityType
import com.netease.cloudmusic.registry.createAdapter
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.ui.TvFadingScrollView
import com.netease.cloudmusic.tv.capability.QualityAnimExclusion
import com.netease.cloudmusic.tv.card.QualityPresenter
import com.netease.cloudmusic.tv.dolbyregion.data.DolbyRegionData
import com.netease.cloudmusic.tv.membership.MembershipLauncher
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.quality.QualityCardLoader
import com.netease.cloudmusic.tv.freelimit.UserRightChecker
import com.netease.cloudmusic.tv.freelimit.VipViewModel
import com.netease.cloudmusic.tv.quicklisten.QuickListenPlay
import com.netease.cloudmusic.tv.setting.viewholder.OnPageRefreshListener
import com.netease.cloudmusic.tv.setting.model.LaunchPageSettingItem
import com.netease.cloudmusic.tv.setting.model.OtherSetting
import com.netease.cloudmusic.tv.setting.model.VideoModeSetting
import com.netease.cloudmusic.tv.setting.presenter.OtherSettingPresenter
import com.netease.cloudmusic.tv.setting.presenter.VideoModeSettingPresenter
import com.netease.cloudmusic.tv.setting.view.CustomFrameLayout
import com.netease.cloudmusic.tv.setting.viewmodel2.PlayContinueSettingViewModel
import com.netease.cloudmusic.tv.ui.EffectToastHints
import com.netease.cloudmusic.tv.ui.TerminalConfig
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.app.ui.InnerVerticalGridView
import com.netease.cloudmusic.tv.widgets.TvLoadingDialog
import com.netease.cloudmusic.utils.AppSettings
import com.netease.cloudmusic.utils.DeviceUtils
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayConnectionInfoManager
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.PlayContinueAuth
import com.netease.cloudmusic.utils.QualityUtils
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.utils.quality.QualityHelper
import com.netease.cloudmusic.utils.sendServiceMessage
import kotlinx.coroutines.launch

/**
 * Also serves as the OnPageRefreshListener handed to the video mode and other-settings presenters,
 * so those rows can call refreshItems after they change a setting.
 */
class PlayOptionFragment : CommonFragment(), OnPageRefreshListener {

    /**
     * The content layout is inflated separately from the fragment's own view and then added into
     * its upperD container, so lookups of the grids go through this field.
     */
    private var contentView: View? = null
    private var scrollView: ScrollView? = null

    /**
     * Holds the PositionArrayAdapter of the quality grid; updateCards replaces its items through a
     * diff rather than rebuilding it.
     */
    private var qualityAdapter: ArrayObjectAdapter? = null
    private var otherSettingsAdapter: ArrayObjectAdapter? = null
    private var videoModeAdapter: ArrayObjectAdapter? = null
    private var launchPageAdapter: ArrayObjectAdapter? = null
    /**
     * Created lazily on the first loading state and dropped in onDestroyView, so each new view
     * hierarchy gets a dialog built with its own context.
     */
    var dialog: TvLoadingDialog? = null

    private val TAG = "PlayOptionFragment"
    /**
     * Working copy of the quality cards. refreshItems edits it in place, and updateCards(null)
     * pushes it to the adapter unchanged.
     */
    private val cardList: MutableList<CardData> = mutableListOf()
    private val playOptionViewModel: VipViewModel by viewModels()
    private val settingViewModel: PlayContinueSettingViewModel by viewModels()
    /**
     * Type 0 is always present and type 1 is added only when the play-background entry is not
     * hidden. Types 2 to 4 are appended later by addOtherSettings, so the list must stay mutable.
     */
    private var otherSettings = mutableListOf(
        OtherSetting(
            0,
            ApplicationWrapper.getInstance().getString(R.string.cuy),
            ApplicationWrapper.getInstance().getString(R.string.cuz)
        )
    ).apply {
        if (!TvSpUtils.isHidePlayBackgroundMachine()) {
            add(
                OtherSetting(
                    1,
                    ApplicationWrapper.getInstance().getString(R.string.cum),
                    ApplicationWrapper.getInstance().getString(R.string.cun)
                )
            )
        }
    }
    /**
     * Types 0 and 1 map to the two launch page choices; the click listener in initContentView
     * switches quick-listen on for type 0 and off for anything else.
     */
    private val launchPageItems = listOf(
        LaunchPageSettingItem(
            0,
            ResourceHelper.getString(R.string.cut),
            ResourceHelper.getString(R.string.cuu)
        ),
        LaunchPageSettingItem(
            1,
            ResourceHelper.getString(R.string.cuw),
            ResourceHelper.getString(R.string.cux)
        )
    )
    private val videoModeItems = listOf(
        VideoModeSetting(
            0,
            ApplicationWrapper.getInstance().getString(R.string.cvj),
            ApplicationWrapper.getInstance().getString(R.string.cvk)
        ),
        VideoModeSetting(
            1,
            ApplicationWrapper.getInstance().getString(R.string.cvn),
            ApplicationWrapper.getInstance().getString(R.string.cvo)
        ),
        VideoModeSetting(
            2,
            ApplicationWrapper.getInstance().getString(R.string.cvl),
            ApplicationWrapper.getInstance().getString(R.string.cvm)
        )
    )

    // 设置页带入的动作，为 "moreAnim" 时在卡片加载完后聚焦到更多效果项
    private var pendingTakeParamAction: String? = null

    /**
     * Runs after each card load, whether it succeeded or failed. Clearing the pending action first
     * means the focus jump happens at most once per stored action, even though both observer
     * branches call this.
     */
    private fun focusMoreEffects() {
        if (pendingTakeParamAction != "moreAnim") {
            return
        }
        pendingTakeParamAction = null
        val gv = contentView?.findViewById<InnerVerticalGridView>(R.id.a7y)
        // Yields -1 when addOtherSettings did not add the type 4 entry, for example below
        // Marshmallow, and then the focus move is skipped.
        val moreEffectsIndex = otherSettings.indexOfFirst { item -> item.type == 4 }
        IotLogger.log(TAG, "moreAnim focus: tryFocusMoreEffects moreEffectsIndex=$moreEffectsIndex, gv=$gv")
        if (moreEffectsIndex >= 0 && gv != null) {
            // Focus is moved only after the next layout pass, because the grid may not have laid
            // out its children yet when the cards arrive.
            gv.viewTreeObserver.addOnGlobalLayoutListener(MoreEffectsFocusListener(gv, moreEffectsIndex))
        } else {
            IotLogger.log(TAG, "moreAnim focus: skip - moreEffectsIndex=$moreEffectsIndex, gv=$gv")
        }
    }

    /**
     * Does nothing when the context is missing or is not a LayoutInflater. In that case the
     * adapters stay null and every later use of them through ?. is skipped.
     */
    private fun initContentView() {
        val layoutInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        if (layoutInflater is LayoutInflater) {
            // Inflated with no parent; the view is later added to the upperD container with
            // MATCH_PARENT (-1, -1) layout params.
            contentView = layoutInflater.inflate(R.layout.nu, null)
            scrollView = contentView?.findViewById<ScrollView>(R.id.aeh)
            (scrollView as? TvFadingScrollView)?.setMShowFadingBottom(false)
            // The top fading edge is kept only when TvUtils.isRestricted() is true; the bottom
            // fading edge is always turned off.
            if (!TvUtils.isRestricted()) {
                (scrollView as? TvFadingScrollView)?.setMShowFadingTop(false)
            }
            // The afm view is hidden on devices where Dolby is not detected.
            if (!DolbyDetectUtils.isDolbySupported()) {
                contentView?.findViewById<View>(R.id.afm)?.visibility = View.GONE
            }
            var gridView = contentView?.findViewById<InnerVerticalGridView>(R.id.af8)
            gridView?.let {
                it.setNumColumns(3)
                it.horizontalSpacing = ViewUtils.dp2pxInt(18)
                it.verticalSpacing = ViewUtils.dp2pxInt(18)
            }
            // The first callback handles selecting a card and the second sets focus routing and
            // sends the report; both read the QualityType stored in the card's extraData.
            val adapter = PositionArrayAdapter(
                QualityPresenter(
                    { v, cardData, _ ->
                        val qualityType = cardData.extraData as QualityType
                        // The limit state is refreshed only for cards the user may select right
                        // away, meaning those that do not need a higher privilege or are under
                        // free-limit. Cards that need a purchase skip this and go to the VIP
                        // branch of handleQualityClick.
                        if (!(qualityType.needHigherPrivilege() && !qualityType.freeLimit)) {
                            UserRightChecker.INSTANCE.refreshLimitState(qualityType.quality)
                        }
                        handleQualityClick(
                            qualityType,
                            qualityType.needHigherPrivilege() && !qualityType.freeLimit,
                            v
                        )
                        // Runs even after the VIP branch returns without changing anything; in
                        // that case the gray states simply come out the same.
                        refreshItems()
                    },
                    { v, cardData, _ ->
                        val qualityType = cardData.extraData as QualityType
                        // The card whose quality id is 0 sends right-key focus to the
                        // other-settings grid a7y.
                        if (qualityType.quality == 0) {
                            // 向右移动焦点时进入其他设置列表
                            v.nextFocusRightId = R.id.a7y
                        }
                        reportQualityClick(
                            v,
                            qualityType.isVipType(),
                            qualityType.biPosition,
                            qualityType.quality,
                            qualityType
                        )
                    }
                )
            )
            qualityAdapter = adapter
            gridView?.let {
                it.adapter = ItemBridgeAdapter(adapter)
                it.setHasFixedSize(false)
            }
            // Registers the whole quality grid for exposure reporting; each card's click is
            // reported separately in reportQualityClick.
            ElementBuilder.newBuilder(gridView).setElementId("mod_setting_tv_sound_quality_choose")
                .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)

            gridView = contentView?.findViewById(R.id.yk)
            gridView?.apply {
                setNumColumns(3)
                horizontalSpacing = ViewUtils.dp2pxInt(24)
                verticalSpacing = ViewUtils.dp2pxInt(24)
                launchPageAdapter = createAdapter {
                    defineItem(LaunchPageSettingItem::class.java, R.layout.nt) {
                        setBinder(LaunchPageItemBinder)
                        // Besides toggling quick-listen, refreshItems rebinds the launch page rows
                        // so the chosen item is shown as selected.
                        setClickListener { item, _ ->
                            if (item.type == 0) {
                                QuickListenPlay.setCanEnableQuickListen(true)
                            } else {
                                QuickListenPlay.setCanEnableQuickListen(false)
                            }
                            refreshItems()
                        }
                        setFocusListener(null, 106)
                    }
                }
                launchPageAdapter?.addAll(0, launchPageItems)
                setAdapter(ItemBridgeAdapter(launchPageAdapter))
                // The grid height is set by hand from its row count: rows = ceil(items / 3),
                // height = 85dp × rows + 24dp × (rows − 1) + 15dp + 30dp. With the two launch
                // items that gives 1 row and 130dp.
                layoutParams = layoutParams.apply {
                    val lines = kotlin.math.ceil(
                        launchPageItems.size.toDouble()
                            .div(3.0)
                    ).toInt()
                    height = ViewUtils
                        .dp2pxInt(85) * lines + (lines - 1) * ViewUtils.dp2pxInt(24) + ViewUtils.dp2pxInt(
                        15
                    ) + ViewUtils.dp2pxInt(30)
                }
            }

            gridView = contentView?.findViewById(R.id.arj)
            gridView?.let {
                it.setNumColumns(3)
                it.horizontalSpacing = ViewUtils.dp2pxInt(24)
                it.verticalSpacing = ViewUtils.dp2pxInt(24)
            }
            // The presenter receives this fragment as its refresh listener.
            val videoAdapter = ArrayObjectAdapter(VideoModeSettingPresenter(this@PlayOptionFragment))
            videoModeAdapter = videoAdapter
            videoAdapter.addAll(0, videoModeItems)
            gridView?.let {
                it.adapter = ItemBridgeAdapter(videoAdapter)
                it.setHasFixedSize(false)
                // With three video modes the row count is ceil(3 / 3) = 1, which gives the same
                // 130dp as the launch page grid.
                it.layoutParams = it.layoutParams.apply {
                    val lines = kotlin.math.ceil(
                        videoModeItems.size.toDouble()
                            .div(3.0)
                    ).toInt()
                    height = ViewUtils
                        .dp2pxInt(85) * lines + (lines - 1) * ViewUtils.dp2pxInt(24) + ViewUtils.dp2pxInt(
                        15
                    ) + ViewUtils.dp2pxInt(30)
                }
            }

            gridView = contentView?.findViewById(R.id.a7y)
            gridView?.let {
                it.setNumColumns(3)
                it.horizontalSpacing = ViewUtils.dp2pxInt(24)
                it.verticalSpacing = ViewUtils.dp2pxInt(24)
            }
            val tvSettingActivity = activity as? TVSettingActivity
            // The fallbacks used when the host is not a TVSettingActivity are false for the
            // enabled flag, the literal string "null" for the label and "0" for the action.
            val otherAdapter = ArrayObjectAdapter(
                OtherSettingPresenter(
                    this@PlayOptionFragment,
                    { tvSettingActivity?.isEnabled() ?: false },
                    { tvSettingActivity?.getLabel() ?: "null" },
                    { tvSettingActivity?.consumeAction() ?: "0" }
                )
            )
            otherSettingsAdapter = otherAdapter
            // The adapter takes the current entries of otherSettings, which is why
            // addOtherSettings has to run before this method in onViewCreated.
            otherAdapter.addAll(0, otherSettings)
            gridView?.let {
                it.adapter = ItemBridgeAdapter(otherAdapter)
                it.setHasFixedSize(false)
                // With all five entries (types 0 to 4) there are 2 rows, so the height is 85 × 2 +
                // 24 + 45 = 239dp.
                it.layoutParams = it.layoutParams.apply {
                    val lines = kotlin.math.ceil(
                        otherSettings.size.toDouble()
                            .div(3.0)
                    ).toInt()
                    height = ViewUtils
                        .dp2pxInt(85) * lines + (lines - 1) * ViewUtils.dp2pxInt(24) + ViewUtils.dp2pxInt(
                        15
                    ) + ViewUtils.dp2pxInt(30)
                }
            }
            (requireView().findViewById<View>(ResourceIds.upperD) as CustomFrameLayout).addView(
                contentView,
                FrameLayout.LayoutParams(-1, -1)
            )
            // The action read from the host is stored, not acted on here. focusMoreEffects checks
            // it only after the quality cards have loaded, so the jump happens once the page is
            // filled.
            val settingActivity = activity as? TVSettingActivity
            val action = settingActivity?.consumeAction()
            IotLogger.log(TAG, "moreAnim focus: addContentView takeParamAction=$action")
            pendingTakeParamAction = action
        }
    }

    /**
     * A null list keeps the current cards and only re-measures and re-diffs them. Any non-null
     * list, even an empty one, replaces them.
     */
    private fun updateCards(list: List<CardData>?) {
        if (list != null) {
            cardList.clear()
            cardList.addAll(list)
        }
        val gridView = contentView?.findViewById<InnerVerticalGridView>(R.id.af8)
        gridView?.let {
            it.layoutParams = it.layoutParams.apply {
                // Cards use 125dp rows. For example, four cards give ceil(4 / 3) = 2 rows, so the
                // height is 125 × 2 + 24 + 15 + 30 = 319dp.
                val lines = kotlin.math.ceil(
                    (cardList.size.toDouble()
                        .div(3.0))
                ).toInt()
                height = ViewUtils
                    .dp2pxInt(125) * lines + (lines - 1) * ViewUtils.dp2pxInt(24) + ViewUtils.dp2pxInt(
                    15
                ) + ViewUtils.dp2pxInt(30)
            }
        }
        // CardDiffCallback matches cards by quality id and compares contents by equality, so only
        // cards whose fields changed, such as isGray, are rebound.
        qualityAdapter?.setItems(cardList, CardDiffCallback())
    }

    private fun addOtherSettings() {
        // Types 2 to 4 are removed first, so calling this again re-evaluates each condition
        // without adding duplicate entries.
        otherSettings.removeAll { it.type in 2..4 }
        // This is the same condition that makes loadPlayOptions bind the play-continue view model,
        // whose result sets the choose status of this type 2 entry.
        if (PlayContinueAuth.isTestGroupEnabled()) {
            IotLogger.log(TAG, "cross continue play open ab")
            otherSettings.add(
                OtherSetting(
                    2,
                    ApplicationWrapper.getInstance().getString(R.string.cv4),
                    ApplicationWrapper.getInstance().getString(R.string.cv5)
                )
            )
        }
        if (!TerminalConfig.isInGroupC()) {
            IotLogger.log(TAG, "playRecord open ab")
            otherSettings.add(
                OtherSetting(
                    3,
                    ApplicationWrapper.getInstance().getString(R.string.cv7),
                    ApplicationWrapper.getInstance().getString(R.string.cv8)
                )
            )
        }
        // Type 4 is the entry that focusMoreEffects looks for; without it, the "moreAnim" action
        // has no target.
        if (DeviceUtils.isMarshmallowOrLater()) {
            otherSettings.add(
                OtherSetting(
                    4,
                    ApplicationWrapper.getInstance().getString(R.string.cv0),
                    ApplicationWrapper.getInstance().getString(R.string.cv1)
                )
            )
        }
    }

    /**
     * Builds the click report on the card view. The position is sent one-based, so a biPosition of
     * 0 is reported as 1. The data map is empty, so putAll(data) adds nothing.
     */
    private fun reportQualityClick(view: View, isVipType: Boolean, position: Int, qualityId: Int, qualityType: QualityType) {
        val data = mutableMapOf<String, Any>()
        ElementBuilder.newBuilder(view)
            .setElementId("cell_tv_sound_quality_card")
            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
            .createParams()
            .setCid(qualityId)
            .setCtype("sound_quality")
            .setPosition(position + 1)
            .putAll(data)
            .putAll(run {
                // privileged_card_location is 1 only for a VIP-type card that is not free-limited,
                // which is the same rule the click callback uses to send the user to the VIP flow.
                mutableMapOf<String, Any>(
                    "privileged_card_location" to if (isVipType && !qualityType.freeLimit) 1 else 0
                )
            })
            .put("resource_key", qualityType.quality.toString())
    }

    /**
     * A card is marked gray when its quality maps, through QualityHelper.pickQualityValue, to the
     * value stored in AppSettings.playQuality. At most the cards mapping to that value are gray;
     * if none map to it, none are gray.
     */
    override fun refreshItems() {
        val playQuality = AppSettings.playQuality
        for (i in cardList.indices) {
            val qualityType = cardList[i].extraData as QualityType
            val gray = QualityHelper.pickQualityValue(
                qualityType.quality, QualityHelper.getQualityValues()
            ) == playQuality
            if (cardList[i].isGray != gray) {
                // The card is replaced by a copy rather than changed in place, so
                // areContentsTheSame sees a different object and the diff rebinds that card.
                cardList[i] = cardList[i].copy(isGray = gray)
            }
        }
        updateCards(null)
        // The other grids are only rebound, not rebuilt; their presenters read the current state
        // again when they bind.
        launchPageAdapter?.notifyItemRangeChanged(0, launchPageItems.size)
        otherSettingsAdapter?.notifyItemRangeChanged(0, otherSettings.size)
        videoModeAdapter?.notifyItemRangeChanged(0, videoModeItems.size)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.nw, container, false)
    }

    /**
     * The order matters: the other-settings list must be complete before initContentView hands it
     * to its adapter, and the observers must be attached before loadPlayOptions starts the
     * request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addOtherSettings()
        initContentView()
        // The back key resets the content scroll to the top and returns focus to the host
        // activity's tab row.
        view.findViewById<CustomFrameLayout>(ResourceIds.upperD).handleBackKey = {
            contentView?.scrollY = 0
            (activity as? TVSettingActivity)?.requestTabFocus()
        }
        val freeLimitLiveData = playOptionViewModel.freeLimitViewModel.mediator
        freeLimitLiveData.observe(viewLifecycleOwner) {
            if (it.isLoading) {
                // The loading dialog is shown only while sendVipEnabled is set; other loads run
                // without a dialog.
                if (playOptionViewModel.sendVipEnabled) {
                    if (dialog == null) {
                        dialog = TvLoadingDialog(view.context)
                    }
                    dialog?.show()
                }
            } else if (it.isSuccess) {
                // The flag is cleared on success, so later reloads do not show the dialog unless
                // the view model sets it again.
                playOptionViewModel.sendVipEnabled = false
                dialog?.cancel()
                // A success with a null value leaves the current cards unchanged.
                it.value?.let { it1 -> updateCards(it1) }
                scrollView?.scrollY = 0
                (scrollView as? TvFadingScrollView)?.setMAutoScrollToCenter(true)
                focusMoreEffects()
            } else if (it.isError) {
                dialog?.cancel()
                // On error, a default card list is built in a coroutine tied to the view
                // lifecycle, so the cards are filled in after the scroll reset and focus attempt
                // just below.
                viewLifecycleOwner.lifecycleScope.launch {
                    val list = QualityCardLoader.buildCardList(null, null, false)
                    updateCards(list)
                }
                scrollView?.scrollY = 0
                (scrollView as? TvFadingScrollView)?.setMAutoScrollToCenter(true)
                focusMoreEffects()
            }
        }
        settingViewModel.settingShown.observe(viewLifecycleOwner) { result ->
            for (setting in otherSettings) {
                if (setting.type == 2) {
                    // The setting objects are shared with the other-settings adapter, so changing
                    // chooseStatus here and then notifying is enough to rebind the type 2 entry.
                    setting.chooseStatus = result
                }
            }
            otherSettingsAdapter?.notifyItemRangeChanged(0, otherSettings.size)
        }
        loadPlayOptions()
    }

    /**
     * Public, so it can be called again to reload. Each call requests the cards through the
     * free-limit view model with two fixed four-element lists, and its result reaches the observer
     * set up in onViewCreated.
     */
    fun loadPlayOptions() {
        val freeLimitViewModel = playOptionViewModel.freeLimitViewModel
        freeLimitViewModel.loadQualityCards(
            listOf(0L, 0L, 0L, 0L),
            listOf(25, 26, 27, 28),
            null,
            false
        )
        if (PlayContinueAuth.isTestGroupEnabled()) {
            settingViewModel.bindPlayContinue()
        }
    }

    override fun onDestroyView() {
        // The dialog is cancelled and cleared so that it does not outlive the view, and so that
        // the next loading state creates a new dialog.
        dialog?.cancel()
        dialog = null
        super.onDestroyView()
    }

    // 布局完成后把焦点移到更多效果项
    private inner class MoreEffectsFocusListener(
        private val gridView: InnerVerticalGridView,
        private val index: Int
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself on its first call, so it selects and focuses the item
            // once, even if more layout passes follow.
            gridView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            IotLogger.log(TAG, "moreAnim focus: select moreEffectsIndex=$index")
            // The position is set before the focus request, so the grid gives focus to the chosen
            // item rather than its default child.
            gridView.selectedPosition = index
            gridView.requestFocus()
        }
    }

    private class CardDiffCallback : DiffCallback<CardData>() {
        /**
         * Cards are the same item when their quality ids are equal. A card whose extraData is not
         * a QualityType has a null id, so two such cards also count as the same item.
         */
        override fun areItemsTheSame(oldItem: CardData, newItem: CardData): Boolean {
            return (oldItem.extraData as? QualityType)?.quality == (newItem.extraData as? QualityType)?.quality
        }

        override fun areContentsTheSame(oldItem: CardData, newItem: CardData): Boolean {
            return oldItem == newItem
        }
    }

    companion object {
        /**
         * When isVip is true, the method only handles login or purchase and always returns without
         * changing the quality. Otherwise it saves the new value and, when a song is loaded, tells
         * the player service and may show a hint toast.
         */
        fun handleQualityClick(quality: QualityType, isVip: Boolean, view: View) {
            if (isVip) {
                if (!ErrorHandler.hasMusicUCookie()) {
                    LoginDialog.showInFragment(view)
                    return
                }
                try {
                    // FragmentManager.findFragment throws IllegalStateException when the view is
                    // not inside a fragment. It runs before the cashier check, so in that case
                    // neither the membership launch nor the dialog happens, and the exception is
                    // only printed.
                    val fragment = FragmentManager.findFragment<Fragment>(view)
                    if (VipDialogHelper.getCashierDeskChannelInfo() != null) {
                        // 按音质的权益类型换算会员类型
                        val vipType = VipQualityAuth.toVipType(quality.privilegeType)
                        MembershipLauncher.launch(view.context, vipType)
                    } else {
                        val dialog = OpenVipDialog()
                        // The confirm callback does nothing; the dialog is attached to the child
                        // fragment manager of the fragment that holds the clicked view.
                        dialog.onConfirm = {}
                        dialog.show(fragment.childFragmentManager, "vip")
                    }
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
                return
            }
            val qualityValue = QualityHelper.pickQualityValue(
                quality.quality, QualityHelper.getQualityValues()
            )
            // Choosing the quality already in use does nothing: no save, no service message and no
            // toast.
            if (AppSettings.playQuality == qualityValue) {
                return
            }
            AppSettings.playQuality = qualityValue

            // For a multi-track song the new quality is saved but the player is not messaged.
            if (MultiTrackManager.isCurrentSongMultiTrack()) return
            val musicInfo = GlobalPlayConnectionInfoManager.getInstance().currentMusicInfo
            if (musicInfo != null) {
                // The actual play quality depends on the current song, so the toast choice below
                // uses this value rather than the stored setting.
                val playQuality = QualityUtils.getPlayQuality(qualityValue, musicInfo)
                sendServiceMessage(260, playQuality, 0, null)
                // When this returns true, the quality has already been switched in the player, but
                // no toast is shown.
                if (QualityAnimExclusion.switchFromExcludedQuality(quality, null)) {
                    return
                }
                // Each listed play quality shows a free-limit toast when that quality is
                // free-limited, and its own hint otherwise. Any other value shows nothing.
                when (playQuality) {
                    2999000 -> {
                        if (QualityUtils.isQualityFreeLimited(playQuality)) {
                            ToastUtils.showToastResource(R.string.dcm)
                        } else {
                            DolbyRegionData.showToastOnce()
                        }
                    }

                    4999000 -> {
                        if (QualityUtils.isQualityFreeLimited(playQuality)) {
                            ToastUtils.showToastResource(R.string.ddo)
                        } else {
                            EffectToastHints.showJyMasterToast()
                        }
                    }

                    4099000 -> {
                        if (QualityUtils.isQualityFreeLimited(playQuality)) {
                            ToastUtils.showToastResource(R.string.dd_)
                        } else {
                            EffectToastHints.showImmerseToast()
                        }
                    }

                    3999000 -> {
                        if (QualityUtils.isQualityFreeLimited(playQuality)) {
                            ToastUtils.showToastResource(R.string.ddj)
                        } else {
                            EffectToastHints.showJyToast()
                        }
                    }

                    else -> {}
                }
            }
        }
    }
}
