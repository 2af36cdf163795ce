/*
 * Shows a one-row list of up to eight audio-effect cards inside a VIP content block and switches
 * the player's stored effect when a card is clicked. onBind trims the incoming list, clears stored
 * effect ids that fail the privilege check, then fills the lazily built adapter, whose selector
 * picks and caches one presenter per viewType. Clicks pass through the bridge adapter into
 * onItemClick, which opens the mode dialog, a VIP or login dialog, or toggles the disc or
 * immersive effect id and refreshes the row. One FftDataProvider is shared by the effect
 * presenters, and its timer is stopped on detach.
 */
package com.netease.cloudmusic.tv.vipcontent.contentitem.vieweffect

import android.view.View
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import app.vip.icon.VipDisplayHelper
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.app.paging.PositionArrayAdapter
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.iot.databinding.ItemTvVipContentBinding
import com.netease.cloudmusic.music.audioeffect.AudioEffectManager
import com.netease.cloudmusic.music.audioeffect.AudioEffectType
import com.netease.cloudmusic.music.audioeffect.EffectCardManager
import com.netease.cloudmusic.music.audioeffect.FftDataProvider
import com.netease.cloudmusic.music.audioeffect.PlayModeCard
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.modeselect.ModeSelectDialogs
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.ScreenDimens
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.tv.vipcontent.VipReport
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabViewEffectVo
import com.netease.cloudmusic.tv.vipcontent.contentitem.VipContentBlockPresenter
import com.netease.cloudmusic.tv.vipcontent.tabs.VipContentViewModel
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.netease.cloudmusic.tv.widgets.focus.ItemBridgeAdapter2
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.clearCacheThen
import com.netease.cloudmusic.utils.dp2px
import com.netease.cloudmusic.utils.dp2pxInt

class ViewEffectViewHolder(binding: ViewBinding) : VipContentBlockPresenter.ContentViewHolder(binding), INoProguard {
    var viewModel: ViewModel? = null
    val TAG = "ViewEffectViewHolder"
    /**
     * Passed to every ViewEffectPresenter the selector creates, so types 0 and 1 share one
     * provider; onDetachToWindow stops its timer.
     */
    private val fftDataGenerator = FftDataProvider()

    val adapter: ArrayObjectAdapter by lazy {
        PositionArrayAdapter(object : PresenterSelector() {
            // Caches presenters by viewType, so each type gets one instance per holder. Types 0
            // and 1 still get separate ViewEffectPresenter objects. Any other type throws, and an
            // item that is not a VipTabViewEffectVo fails the cast.
            private val presenters = mutableMapOf<Int, Presenter>()
            override fun getPresenter(item: Any?): Presenter {
                item as VipTabViewEffectVo
                presenters[item.viewType]?.let {
                    return it
                }
                val presenter = when (item.viewType) {
                    0 -> {
                        ViewEffectPresenter(fftDataGenerator)
                    }
                    1 -> {
                        ViewEffectPresenter(fftDataGenerator)
                    }
                    2 -> {
                        ViewEffectMorePresenter()
                    }
                    else -> {
                        throw IllegalArgumentException("Unknown view type: ${item.viewType}")
                    }
                }
                presenters[item.viewType] = presenter
                return presenter
            }
        })
    }

    /**
     * The focus listener below updates this helper on every focus change of an item view.
     */
    override val highlightHelper: FocusEffects.HighlightHelper by lazy {
        FocusEffects.HighlightHelper(1, false)
    }

    // Returns true only when the effect was switched directly, without a dialog.
    val onItemClick: (VipTabViewEffectVo) -> Boolean = onItemClick@{
        when (it.viewType) {
            2 -> {
                // Type 2 opens the mode dialog in the child fragment manager of the fragment
                // hosting this view. Its callback refreshes every item, and the click itself
                // returns false.
                ModeSelectDialogs.create(FragmentManager.findFragment<Fragment>(view).childFragmentManager, "select_mode") {
                    adapter.notifyItemRangeChanged(0, adapter.size())
                }
            }
            else -> {
                // The id is widened to Long for the lookup. If no card matches, nothing changes
                // and the lambda returns false.
                val card = EffectCardManager.findCardById(it.effectType.toLong())
                if (card != null) {
                    val vipDisplay = VipDisplayHelper
                    if (vipDisplay.checkPrivilegeAccess(
                            card.isVip,
                            card.tagCode ?: "",
                            Session.getInstance().userPrivilege
                        )
                    ) {
                        // When the check returns true, only this dialog is shown and no effect id
                        // changes. Its callback reloads the tabs only when viewModel is a
                        // VipContentViewModel; otherwise nothing reloads.
                        VipDialogHelper.showVipOrLoginDialog(
                            FragmentManager.findFragment<Fragment>(view).childFragmentManager,
                            {
                                clearCacheThen {
                                }
                                (viewModel as? VipContentViewModel)?.getRequestHelper()?.loadTabs()
                            },
                            null,
                            vipType = vipDisplay.resolveCashierType(card.isVip, card.tagCode ?: "")
                        )
                    } else {
                        // Clicking the active card clears it, and any other card replaces it.
                        // Example: disc id 5 with card type 5 sets 0 and shows the di2 toast; card
                        // type 7 sets 7 and shows di3. The immersive id is then zeroed, so at most
                        // one of the two ids stays non-zero.
                        if (it.viewType == 0) {
                            if (AudioEffectManager.getDiscEffectId() == card.type) {
                                AudioEffectManager.setDiscEffectId(0)
                                ToastUtils.showToast(String.format(ResourceHelper.getString(R.string.di2), card.title))
                            } else {
                                AudioEffectManager.setDiscEffectId(card.type)
                                ToastUtils.showToast(String.format(ResourceHelper.getString(R.string.di3), card.title))
                            }
                            AudioEffectManager.setImmersiveEffectId(0)
                            TvSpUtils.savePlayerLastPageMode(TvDiscPlayerFragment::class.java.name)
                        } else if (it.viewType == 1) {
                            if (AudioEffectManager.getImmersiveEffectId() == card.type) {
                                AudioEffectManager.setImmersiveEffectId(0)
                                ToastUtils.showToast(String.format(ResourceHelper.getString(R.string.di2), card.title))
                            } else {
                                AudioEffectManager.setImmersiveEffectId(card.type)
                                ToastUtils.showToast(String.format(ResourceHelper.getString(R.string.di3), card.title))
                            }
                            AudioEffectManager.setDiscEffectId(0)
                            TvSpUtils.savePlayerLastPageMode(TvImmersiveDiscPlayerFragment::class.java.name)
                        }
                        // Rebinds every item, not just the clicked one, so the card that lost its
                        // selection is redrawn too.
                        adapter.notifyItemRangeChanged(0, adapter.size())
                        return@onItemClick true
                    }
                }
            }
        }
        false
    }

    init {
        with(binding as ItemTvVipContentBinding) {
            itemList.apply {
                setNumRows(1)
                setItemSpacing(ScreenDimens.getColumnCount())
                updateLayoutParams {
                    // 370dp minus 173.5dp, that is 196.5dp, each converted to pixels separately
                    // before subtracting.
                    height = dp2pxInt(370) - 173.5f.dp2px()
                }
            }.adapter = object : ItemBridgeAdapter2(adapter) {
                override fun createItemFocusListener(): ItemFocusListener {
                    return object : ItemFocusListener {
                        override fun onItemFocusChanged(v: View, vh: Presenter.ViewHolder?, item: Any?, hasFocus: Boolean, position: Int) {
                            IotLogger.recordDebug(
                                TAG,
                                "item focus change, focusView: $v"
                            )
                            // The highlight is updated before the card's own focus callback runs.
                            highlightHelper.updateHighlight(v, hasFocus)
                            // Every item view, including the type 2 item, must be a
                            // PlayModeCard, or this cast throws on each focus change.
                            with(v as PlayModeCard) {
                                onFocusChange?.invoke(v as View, hasFocus)
                            }

                        }
                    }
                }

                override fun createItemClickListener(): ItemClickListener {
                    return object : ItemClickListener {
                        override fun onItemClick(v: View?, vh: Presenter.ViewHolder?, item: Any?) {
                            IotLogger.recordDebug(
                                TAG,
                                "item click , focusView: $v"
                            )
                            // Any item that is not a VipTabViewEffectVo throws here. The Boolean
                            // result is ignored on this path.
                            onItemClick.invoke(item as VipTabViewEffectVo)
                        }
                    }
                }
            }
            // Exposure is reported once, when the holder is constructed, not on each bind.
            VipReport.reportExposure(root, "mod_tv_vip_choiceness_dynamic_effect")
        }
    }

    /**
     * Does nothing for a user with a music cookie who is a TV VIP. Otherwise the immersive id and
     * then the disc id are each looked up with findVipCard. When the check returns true, that id
     * is set to AudioEffectType.NULL. A missing card is checked with isVip false and an empty tag
     * code.
     */
    private fun resetViewEffect() {
        if (ErrorHandler.hasMusicUCookie() && Session.getInstance().isTvVip) {
            return
        }
        val disc = AudioEffectManager.getImmersiveEffectId()
        val discCard = EffectCardManager.findVipCard(disc)
        if (VipDisplayHelper.checkPrivilegeAccess(
                discCard?.isVip == true,
                discCard?.tagCode ?: "",
                Session.getInstance().userPrivilege
            )
        ) {
            AudioEffectManager.setImmersiveEffectId(AudioEffectType.NULL.value)
        }
        val viewEffect = AudioEffectManager.getDiscEffectId()
        val viewEffectCard = EffectCardManager.findVipCard(viewEffect)
        if (VipDisplayHelper.checkPrivilegeAccess(
                viewEffectCard?.isVip == true,
                viewEffectCard?.tagCode ?: "",
                Session.getInstance().userPrivilege
            )
        ) {
            AudioEffectManager.setDiscEffectId(AudioEffectType.NULL.value)
        }
    }

    override fun onBind(itemData: Any, viewModel: ViewModel, type: Int) {
        val list = (itemData as List<VipTabViewEffectVo>).let {
            // At most eight items are kept: 12 items give indices 0 to 7, and 3 items stay as they
            // are. subList is a view of the incoming list, not a copy.
            val maxCount = 8
            return@let it.subList(0, minOf(it.size, maxCount))
        }
        // Stored before the empty check, so later click callbacks use the newest view model even
        // when no items are bound.
        this.viewModel = viewModel
        if (list.isEmpty()) {
            // An empty list skips the effect reset and keeps whatever items the adapter already
            // holds.
            return
        }
        resetViewEffect()
        adapter.setItems(list, null)
    }

    /**
     * A load error leaves the row and its items unchanged.
     */
    override fun onLoadDataError(viewModel: VipContentViewModel, type: Int) {
    }

    override fun onDetachToWindow() {
        super.onDetachToWindow()
        IotLogger.debug(TAG, "onDetachToWindow")
        // Stops the timer of the provider shared by both effect presenters; nothing here restarts
        // it when the holder reattaches.
        fftDataGenerator.stopTimer()
    }
}
