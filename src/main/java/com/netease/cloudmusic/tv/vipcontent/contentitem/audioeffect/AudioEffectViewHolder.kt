/*
 * Shows a single horizontal row of audio effect cards: at most five bound effects plus a trailing
 * "more" entry, each drawn by a presenter chosen by its ItemType. A click on "more" opens the
 * effect selection dialog. A click on any other card does one of three things: it turns off the
 * effect that is already applied, asks for VIP or login when the effect cannot be used, or checks
 * for the file on the IO dispatcher and hands the effect to the download manager on the main
 * thread. A download listener is registered in onBind and removed in onUnbind. It keeps each
 * entry's isDownloading flag in step with download state and redraws the row.
 */
package com.netease.cloudmusic.tv.vipcontent.contentitem.audioeffect

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.app.paging.PositionArrayAdapter
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.audioeffect.AudioEffectDownloadManager
import com.netease.cloudmusic.audioeffect.AudioEffectListener
import com.netease.cloudmusic.audioeffect.manager.AudioEffectManager
import com.netease.cloudmusic.iot.databinding.ItemTvVipContentBinding
import com.netease.cloudmusic.module.player.audioeffect.download.AudioEffectDownloadInfo
import com.netease.cloudmusic.module.player.audioeffect.download.AudioEffectIdentifier
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.audioeffect.TvSelectAudioEffectDialog
import com.netease.cloudmusic.tv.audioeffect.presenter.AudioEffectStateHolder
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.ScreenDimens
import com.netease.cloudmusic.tv.vipcontent.VipReport
import com.netease.cloudmusic.tv.vipcontent.bean.ItemType
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabAudioEffectVo
import com.netease.cloudmusic.tv.vipcontent.contentitem.VipContentBlockPresenter.ContentViewHolder
import com.netease.cloudmusic.tv.vipcontent.tabs.VipContentViewModel
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.netease.cloudmusic.tv.widgets.focus.ItemBridgeAdapter2
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.utils.clearCacheThen
import app.vip.icon.VipTagHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AudioEffectViewHolder(binding: ViewBinding) :
    ContentViewHolder(binding), INoProguard {

    val TAG = "ViewEffectViewHolder"
    var viewModel: ViewModel? = null

    /**
     * Built on first access, which happens in init when the bridge adapter wraps it, so the row's
     * adapter exists before any bind.
     */
    val adapter: ArrayObjectAdapter by lazy(PresenterSelectorProvider)

    /**
     * Holds nothing until onBind replaces it. Both the click handler and stateListener walk this
     * list, so they only ever see the entries of the latest bind.
     */
    var effectList: List<VipTabAudioEffectVo> = mutableListOf()

    /**
     * Created lazily on the first focus change, and one is kept per holder.
     */
    override val highlightHelper: FocusEffects.HighlightHelper by lazy(HighlightHelperProvider)

    init {
        // Throws if the holder gets any other binding type. The smart cast is what lets itemList
        // be reached below.
        binding as ItemTvVipContentBinding
        binding.itemList.apply {
            setNumRows(1)
            val numColumns: Int = ScreenDimens.getColumnCount()
            setItemSpacing(numColumns)
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                // The three dp values net out to 160 dp in pixels, give or take rounding in each
                // conversion. ITEM_HEIGHT already holds pixels, so it is subtracted without being
                // converted again.
                height =
                    ViewUtils.dp2pxInt(300) - ITEM_HEIGHT - ViewUtils.dp2pxInt(30)
                topMargin = ViewUtils.dp2pxInt(5)
            }

            // The label qualifier is needed because, inside apply, a bare adapter would mean the
            // list's own adapter property.
            adapter = object : ItemBridgeAdapter2(this@AudioEffectViewHolder.adapter) {
                override fun createItemFocusListener(): ItemBridgeAdapter2.ItemFocusListener {
                    return object : ItemBridgeAdapter2.ItemFocusListener {
                        override fun onItemFocusChanged(
                            focusView: View,
                            holder: Presenter.ViewHolder?,
                            item: Any?,
                            hasFocus: Boolean,
                            position: Int
                        ) {
                            IotLogger.log(TAG, "item focus change, focusView: $focusView")
                            // Focus is only forwarded to the highlight helper; it does not change
                            // the data.
                            highlightHelper.onItemFocusChanged(focusView, hasFocus)
                        }
                    }
                }

                override fun createItemClickListener(): ItemBridgeAdapter2.ItemClickListener {
                    return object : ItemBridgeAdapter2.ItemClickListener {
                        override fun onItemClick(focusView: View?, holder: Presenter.ViewHolder?, item: Any?) {
                            IotLogger.log(TAG, "item click , focusView: $focusView")
                            // This cast holds because onBind only puts VipTabAudioEffectVo items,
                            // the "more" entry included, into the adapter.
                            item as VipTabAudioEffectVo
                            when (item.itemType) {
                                ItemType.MORE_ITEM -> {
                                    // The dialog is attached to the child fragment manager of the
                                    // fragment that hosts this view. The trailing lambda redraws
                                    // the row whenever the dialog invokes it.
                                    TvSelectAudioEffectDialog.show(
                                        FragmentManager.findFragment<Fragment>(this@AudioEffectViewHolder.view).childFragmentManager,
                                        "select_audio_effect"
                                    ) {
                                        refreshView()
                                    }
                                }

                                else -> {
                                    // The onItemClick property is declared below init, so it is
                                    // assigned after init runs. This works because it is only read
                                    // when a click happens, after construction.
                                    onItemClick(item)
                                }
                            }
                        }
                    }
                }
            }
        }
        VipReport.reportExposure(binding.root, "mod_tv_vip_choiceness_recommend_effect")
    }

    /**
     * An entry missing id, soundType or md5 is ignored with no feedback, and the "more" entry
     * never reaches this lambda.
     */
    private var onItemClick: (VipTabAudioEffectVo) -> Unit =
        { vo ->
            if (vo.id != null && vo.soundType != null && vo.md5 != null) {
                val currentId = AudioEffectStateHolder.currentEffectId()
                // Clicking the effect that is already applied switches it off, then shows a toast
                // naming it and redraws the row.
                if (vo.id != null && currentId == vo.id) {
                    AudioEffectManager.reset()
                    val msg = String.format(ResourceHelper.getString(R.string.dhh), vo.name)
                    ToastUtils.showToast(msg)
                    refreshView()
                } else if (vo.vipAuthRespItem?.authResult?.canUse == false) {
                    VipDialogHelper.showVipOrLoginDialog(
                        FragmentManager.findFragment<Fragment>(view).childFragmentManager,
                        { clearCacheThen { } },
                        null,
                        vipType = VipTagHelper.mapInterestsToVipType(vo.vipAuthRespItem?.interestsVipType)
                    )
                } else {
                    // File existence is checked off the main thread, and the work then switches to
                    // Main for the download manager and the UI.
                    GlobalScope.launch(Dispatchers.IO) {
                        val identifier = AudioEffectIdentifier(
                            vo.id!!,
                            vo.soundType!!,
                            vo.md5!!
                        )
                        val filePath: String = AudioEffectDownloadInfo.getFilePath(identifier)
                        val fileExists = File(filePath).exists()
                        withContext(Dispatchers.Main) {
                            // Every flag is cleared before the new download starts, so no card
                            // keeps showing as downloading until the listener reports the new
                            // state.
                            for (effect in effectList) {
                                effect.isDownloading = false
                            }
                            AudioEffectDownloadManager.getInstance()
                                .download(
                                    view.context,
                                    vo.convertToAudioEffectObject(),
                                    fileExists
                                )
                            // If the file is already on disk, the toast and the redraw happen here
                            // at once. Otherwise the finished-download toast comes from
                            // stateListener.
                            if (fileExists) {
                                val msg = String.format(
                                    ResourceHelper.getString(R.string.dhi),
                                    vo.name
                                )
                                ToastUtils.showToast(msg)
                                refreshView()
                            }
                        }
                    }
                }
            }
        }

    /**
     * Matches download state changes to entries by id only, so soundType and md5 take no part in
     * the match.
     */
    private val stateListener = object : AudioEffectListener {
        override fun onStateChanged(
            identifier: AudioEffectIdentifier?,
            state: Int
        ) {
            if (identifier != null) {
                for (effect in effectList) {
                    if (effect.id == identifier.id) {
                        val wasDownloading = effect.isDownloading
                        // Only state 0 counts as downloading, and every other value clears the
                        // flag. For example, a 0 followed by a non-zero state shows one toast if
                        // the file then exists.
                        effect.isDownloading = state == 0
                        // The toast fires only on the change from downloading to not downloading.
                        // A repeated non-zero state finds wasDownloading false and stays silent.
                        if (wasDownloading && !effect.isDownloading &&
                            File(AudioEffectDownloadInfo.getFilePath(identifier)).exists()
                        ) {
                            val msg = String.format(
                                ResourceHelper.getString(R.string.dhi),
                                effect.name
                            )
                            ToastUtils.showToast(msg)
                        }
                    }
                }
                // The row is redrawn for any non-null identifier, even when no entry matches it.
                refreshView()
            }
        }
    }

    private fun refreshView() {
        // Marks every position from 0 to the current size as changed, so every card is rebound
        // with its current flags.
        adapter.notifyItemRangeChanged(0, adapter.size())
    }

    override fun onBind(itemData: Any, viewModel: ViewModel, type: Int) {
        val listAudioEffect: List<VipTabAudioEffectVo> = itemData as List<VipTabAudioEffectVo>
        // With 8 effects this keeps indices 0 to 4, and with 3 it keeps all three. An empty list
        // leaves only the "more" entry below.
        val recommendEffects = listAudioEffect.subList(0, listAudioEffect.size.coerceAtMost(5))
        this.viewModel = viewModel
        // At most five recommended effects, followed by the "more" entry
        effectList = mutableListOf<VipTabAudioEffectVo>().apply {
            addAll(recommendEffects)
            add(VipTabAudioEffectVo(itemType = ItemType.MORE_ITEM))
        }
        // The null diff callback means the adapter's contents are replaced wholesale, not diffed.
        adapter.setItems(effectList, null)
        // Paired with removeListener in onUnbind, so download updates only reach this holder while
        // it is bound.
        AudioEffectDownloadManager.getInstance().addListener(stateListener)
    }

    override fun onUnbind(viewHolder: Presenter.ViewHolder) {
        AudioEffectDownloadManager.getInstance().removeListener(stateListener)
    }

    override fun onLoadDataError(viewModel: VipContentViewModel, type: Int) {

    }

    /**
     * Keeps one presenter per ItemType, so all ordinary effect cards share one
     * AudioEffectPresenter and the "more" entry uses AudioEffectMoreBtnPresenter.
     */
    private class PresenterSelectorImpl : PresenterSelector() {

        private val presenters = mutableMapOf<ItemType, Presenter>()

        override fun getPresenter(item: Any?): Presenter {
            item as VipTabAudioEffectVo
            var presenter = presenters[item.itemType]
            if (presenter != null) {
                return presenter
            }
            presenter = when (item.itemType) {
                ItemType.MORE_ITEM -> {
                    AudioEffectMoreBtnPresenter()
                }

                else -> {
                    AudioEffectPresenter()
                }
            }
            presenters[item.itemType] = presenter

            return presenter
        }
    }

    companion object {
        /**
         * Unlike ITEM_HEIGHT, this value does not go through dp2pxInt here. It is only exposed
         * through getItemWidth.
         */
        private val ITEM_WIDTH = DoubleConverter.doubleToInt(198.4)
        private val ITEM_HEIGHT = ViewUtils.dp2pxInt(110)

        fun getItemWidth(): Int {
            return ITEM_WIDTH
        }

        fun getItemHeight(): Int {
            return ITEM_HEIGHT
        }
    }

    /**
     * Used as a lazy initializer. Each call builds a new adapter, and lazy keeps it to one per
     * holder.
     */
    private object PresenterSelectorProvider : () -> PositionArrayAdapter {

        override fun invoke(): PositionArrayAdapter {
            return PositionArrayAdapter(PresenterSelectorImpl())
        }
    }

    /**
     * Also used as a lazy initializer, so each holder gets its own helper and no focus state is
     * shared between rows.
     */
    private object HighlightHelperProvider : () -> FocusEffects.HighlightHelper {

        override fun invoke(): FocusEffects.HighlightHelper {
            return FocusEffects.HighlightHelper(1, false)
        }
    }
}
