/*
 * Shows a full-screen dialog that lists audio effects in two three-column grids and lets the user
 * browse and audition them with a remote. The view model's result LiveData drives a loading, empty
 * or content state; each loaded OrderItemPresenter is kept in effectList and rendered into both
 * grids, and the grids' heights are sized from their item counts. Download-manager state callbacks
 * and audition callbacks change the items' selected flags in effectList and then refresh both
 * adapters and the title. Network changes and purchase results trigger a reload, and an optional
 * preselected effect id decides which grid and position get focus on the first matching render.
 */
package com.netease.cloudmusic.tv.audioeffect

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.Observer
import com.netease.cloudmusic.app.paging.PositionArrayAdapter
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.audioeffect.AudioEffectDownloadManager
import com.netease.cloudmusic.audioeffect.AudioEffectListener
import com.netease.cloudmusic.audioeffect.manager.AudioEffectManager
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.iot.binding.TextOverlayBinding
import com.netease.cloudmusic.module.player.audioeffect.download.AudioEffectIdentifier
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.state.EmptyState
import com.netease.cloudmusic.state.ErrorResult
import com.netease.cloudmusic.state.Result2
import com.netease.cloudmusic.state.ValueState
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.ui.TvFadingScrollView
import com.netease.cloudmusic.tv.activity.viewmodel.IotPlayerViewModel
import com.netease.cloudmusic.tv.audioeffect.presenter.AudioEffectPresenter
import com.netease.cloudmusic.tv.audioeffect.presenter.AudioEffectSubtitlePresenter
import com.netease.cloudmusic.tv.membership.purchase.BuyStatusManager
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.vipcontent.VipReport
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView
import com.netease.cloudmusic.app.ui.InnerVerticalGridView
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.membership.bean.BuyMemberResult
import kotlin.math.ceil

/**
 * The companion show() builds this dialog and passes the dismiss callback and preselected id. The
 * view is built by onCreateView, filled by onViewCreated and setupViews, and its window is styled
 * later in onActivityCreated.
 */
class TvSelectAudioEffectDialog : DialogFragment() {

    /**
     * Set in onCreateView. getBinding() fails with a NullPointerException if it is read before
     * that.
     */
    private var binding: TextOverlayBinding? = null

    /**
     * Replaced on every setupViews call, so it always points to the layout currently attached to
     * the content container.
     */
    private var rootView: View? = null

    private var scrollView: ScrollView? = null

    /**
     * These grid, title and adapter fields are all reassigned by setupViews, so older copies must
     * not be kept elsewhere.
     */
    private var primaryGrid: InnerVerticalGridView? = null
    private var secondaryGrid: InnerVerticalGridView? = null
    private var secondaryTitle: AppCompatTextView? = null

    private var primaryAdapter: ArrayObjectAdapter? = null
    private var secondaryAdapter: ArrayObjectAdapter? = null

    /**
     * Runs after the base onDismiss, each time the dialog is dismissed.
     */
    private var onDismissCallback: (() -> Unit)? = null
    /**
     * The last successfully loaded list. The listeners change its items in place, and the rebuild
     * button renders it again.
     */
    private var effectList: OrderItemPresenter? = null

    private val audioEffectViewModel: AudioEffectViewModel by viewModels()
    /**
     * Scoped to the activity, so the cover drawable is shared with the player screen instead of
     * being owned by this dialog.
     */
    private val sharedViewModel: IotPlayerViewModel by activityViewModels()

    // 预选的音效ID，在列表加载时优先聚焦这个选项
    private var selectedEffectId: Long = -1L

    /* --- 音效状态更新回调 --- */
    private val audioEffectListener = object : AudioEffectListener {
        // The same item can appear in both lists, so both are scanned. Only items whose id matches
        // eid are touched, and they are marked selected only when state is 0.
        override fun onStateChanged(eid: AudioEffectIdentifier?, state: Int) {
            if (eid == null) return

            effectList?.let { list ->
                list.getPrimaryItems()?.forEach { item ->
                    if (item.effect?.id == eid.id) {
                        // Any other state value clears the selection for that id. Items with other
                        // ids keep their current flag.
                        item.selected = state == 0
                    }
                }
                list.getSecondaryItems()?.forEach { item ->
                    if (item.effect?.id == eid.id) {
                        item.selected = state == 0
                    }
                }
            }

            // Runs even when nothing matched, so the title is refreshed on every state change.
            notifyAdaptersChanged()
        }
    }

    /**
     * Shared by both presenters, so an audition started in either grid affects the items of both.
     */
    private val itemActionListener = object :
        com.netease.cloudmusic.tv.audioeffect.presenter2.AudioEffectViewHolder2.ActionListener2 {
        // Clears every selected flag but does not redraw. The cleared state only becomes visible
        // at the next notifyAdaptersChanged, for example from onAuditionPlay.
        override fun onAuditionPrepare() {
            effectList?.let { list ->
                list.getPrimaryItems()?.forEach { it.selected = false }
                list.getSecondaryItems()?.forEach { it.selected = false }
            }
        }

        override fun onAuditionPlay() {
            notifyAdaptersChanged()
        }

    }

    /**
     * Non-null accessor for binding, valid only from onCreateView onward.
     */
    private fun getBinding(): TextOverlayBinding = binding!!

    /**
     * The download listener added here is removed in onDestroyView, so each view instance
     * registers exactly once.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requestFeature must run before the dialog's content is installed, which happens once this view is made.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        binding = TextOverlayBinding.inflate(inflater, container, false)
        AudioEffectDownloadManager.getInstance().addListener(audioEffectListener)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AudioEffectDownloadManager.getInstance().removeListener(audioEffectListener)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }

    /**
     * The order matters. setupViews must add the grids before the result observer can render into
     * them, and showEmpty needs requireView, which is only available from this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The player's cover drawable becomes the window background and follows every later change
        // to it.
        sharedViewModel.getCoverDrawable().observe(viewLifecycleOwner, object : Observer<Drawable> {
            override fun onChanged(result: Drawable?) {
                dialog?.window?.decorView?.background = result
            }
        })

        setupViews()

        audioEffectViewModel.resultLiveData.observe(viewLifecycleOwner, object :
            Observer<Result2<OrderItemPresenter>> {
            override fun onChanged(state: Result2<OrderItemPresenter>?) {
                when {
                    // EmptyState means a load is in progress. A ValueState replaces effectList and
                    // renders it. An ErrorResult leaves the previous effectList in memory but
                    // hides it.
                    state is EmptyState -> showLoading()
                    state is ValueState<OrderItemPresenter> -> {
                        effectList = state.value
                        renderEffects(effectList)
                        updateTitle()
                        showContent()
                    }
                    state is ErrorResult -> showEmpty()
                }
            }
        })

        // The empty state is shown until the first result arrives.
        showEmpty()
        audioEffectViewModel.loadEffects()

        // This observer is bound to the fragment's lifecycle rather than the view's. It reloads on
        // every emission, whatever the Boolean value is.
        LiveEvents.getNetworkConnected().observeWithNoStick(this, Observer<Boolean> {
            audioEffectViewModel.loadEffects()
        })

        // Unlike the observer above, this one reloads only when the network becomes available, not
        // when it is lost.
        LiveEvents.getNetworkAvailable().observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) {
                audioEffectViewModel.loadEffects()
            }
        })

        // Any purchase result reloads the list, so entries whose access depends on membership are
        // refreshed.
        BuyStatusManager.buyStatusLiveData.observeWithNoStick(this, object :
            Observer<BuyMemberResult?> {
            override fun onChanged(t: BuyMemberResult?) {
                audioEffectViewModel.loadEffects()
            }
        })

        // Reports an exposure of this page with the current VIP type as a parameter.
        ElementBuilder.newBuilder(view)
            .setExposure(true)
            .setPageId("page_tv_effect")
            .createParams()
            .put("vip_type", VipReport.getVipType())
    }

    /**
     * Inflates a fresh copy of the layout each time it is called and appends it to the content
     * container. Callers must therefore remove the previous rootView first, as the button handler
     * below does. It returns silently if there is no context.
     */
    private fun setupViews() {
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater ?: return
        rootView = inflater.inflate(R.layout.nq, null)

        scrollView = rootView?.findViewById(R.id.ak0)
        (scrollView as? TvFadingScrollView)?.setMShowFadingBottom(false)
        // Bottom fading is always turned off. Top fading is turned off only when
        // TvUtils.isRestricted() is false.
        if (!TvUtils.isRestricted()) {
            (scrollView as? TvFadingScrollView)?.setMShowFadingTop(false)
        }

        // Both grids use three columns with 24dp spacing. renderEffects' height formulas assume
        // exactly these values.
        primaryGrid = rootView?.findViewById(R.id.abu)
        primaryGrid?.let { grid ->
            grid.setNumColumns(3)
            grid.setHorizontalSpacing(ViewUtils.dp2pxInt(24))
            grid.setVerticalSpacing(ViewUtils.dp2pxInt(24))
        }
        primaryAdapter = PositionArrayAdapter(AudioEffectSubtitlePresenter(itemActionListener))
        primaryGrid?.let { grid ->
            grid.adapter = ItemBridgeAdapter(primaryAdapter)
            // The size is not fixed because renderEffects rewrites the grid height after each data
            // change.
            grid.setHasFixedSize(false)
        }

        secondaryGrid = rootView?.findViewById(R.id.cx)
        secondaryGrid?.let { grid ->
            grid.setNumColumns(3)
            grid.setHorizontalSpacing(ViewUtils.dp2pxInt(24))
            grid.setVerticalSpacing(ViewUtils.dp2pxInt(24))
        }
        secondaryAdapter = PositionArrayAdapter(AudioEffectPresenter(itemActionListener))
        secondaryGrid?.let { grid ->
            grid.adapter = ItemBridgeAdapter(secondaryAdapter)
            grid.setHasFixedSize(false)
        }

        secondaryTitle = rootView?.findViewById(R.id.cw)

        // Rebuilds the whole layout: it detaches the current rootView, inflates a new one with new
        // adapters, and renders the cached effectList into it without reloading.
        rootView!!.findViewById<TVButton>(R.id.j6).setOnClickListener { button ->
            ClickTracker.onClickStart(button)
            requireView().findViewById<LinearLayout>(ResourceIds.ll_content_view).removeView(rootView)
            setupViews()
            renderEffects(effectList)
            ClickTracker.onClickEnd(button)
        }

        requireView().findViewById<LinearLayout>(ResourceIds.ll_content_view).addView(rootView, LinearLayout.LayoutParams(-1, -1))
    }

    /**
     * Fills both grids from result, hides each empty section, chooses which item receives focus,
     * and sizes each grid to fit its rows. A null result hides both grids.
     */
    private fun renderEffects(result: OrderItemPresenter?) {
        // index and onePrimary describe a match in the primary list. index2 and oneSecondary
        // describe a match in the secondary list.
        var index = -1
        var onePrimary = false

        val primary = result?.getPrimaryItems()
        if (selectedEffectId != -1L && primary != null) {
            // The loop does not stop at the first hit, so with duplicate ids the last match wins.
            // For example, if the primary ids are [5, 7, 9] and the selected id is 9, index
            // becomes 2.
            primary.forEachIndexed { i, item ->
                if (item.effect?.id == selectedEffectId) {
                    index = i
                    onePrimary = true
                }
            }
        }

        var index2 = -1
        var oneSecondary = false
        val secondary = result?.getSecondaryItems()
        // The secondary list is searched only when the primary list had no match, so the primary
        // grid takes priority.
        if (selectedEffectId != -1L && !onePrimary && secondary != null) {
            secondary.forEachIndexed { i, item ->
                if (item.effect?.id == selectedEffectId) {
                    index2 = i
                    oneSecondary = true
                }
            }
        }

        // In debuggable builds only, every effect id and name from both lists is logged.
        if (AppUtils.isDebuggable()) {
            val ids = mutableListOf<Pair<Long?, String?>>()
            result?.getPrimaryItems()?.forEach { effectItem: AudioEffectItem ->
                effectItem.effect?.let {
                    ids.add(it.id to it.name)
                }
            }
            result?.getSecondaryItems()?.forEach { effectItem: AudioEffectItem ->
                effectItem.effect?.let {
                    ids.add(it.id to it.name)
                }
            }
            IotLogger.log("TvSelectAudioEffectDialog", "all ids: $ids")
        }

        // 设置主列表数据
        if (result?.getPrimaryItems()?.isNotEmpty() == true) {
            primaryAdapter?.setItems(result.getPrimaryItems(), null)
            primaryGrid?.visibility = View.VISIBLE
        } else {
            primaryGrid?.visibility = View.GONE
        }

        // 设置次列表数据
        if (result?.getSecondaryItems()?.isNotEmpty() == true) {
            secondaryAdapter?.setItems(result.getSecondaryItems(), null)
            secondaryGrid?.visibility = View.VISIBLE
            secondaryTitle?.visibility = View.VISIBLE
        } else {
            secondaryGrid?.visibility = View.GONE
            secondaryTitle?.visibility = View.GONE
        }

        // 默认选中指定的音效
        if (selectedEffectId != -1L && (onePrimary || oneSecondary)) {
            // setSelectedPosition comes first. Focus is requested after the next layout pass, once
            // the grid has laid out its new items.
            if (index != -1) {
                primaryGrid?.let { grid ->
                    grid.setSelectedPosition(index)
                    grid.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            primaryGrid?.requestFocus()
                            // The listener removes itself, so it runs once per render.
                            grid.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })
                }
            } else if (index2 != -1) {
                secondaryGrid?.let { grid ->
                    grid.setSelectedPosition(index2)
                    grid.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            secondaryGrid?.requestFocus()
                            grid.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })
                }
            }
            // The preselection is used up only when a match was found. If nothing matched, the id
            // is kept and tried again on the next render.
            selectedEffectId = -1L
        } else {
            // The default focus goes to the primary grid, or to the secondary grid when the
            // primary list is empty or missing.
            if (result?.getPrimaryItems()?.isNotEmpty() == true) {
                primaryGrid?.requestFocus()
            } else {
                secondaryGrid?.requestFocus()
            }
        }

        result?.getPrimaryItems()?.let { list ->
            if (list.isNotEmpty()) {
                primaryGrid?.let { grid ->
                    val params = grid.layoutParams.apply {
                        val n = list.size
                        val rows = ceil(n / 3.0).toInt()
                        // Rows are rounded up. For example, 7 items give 3 rows, so the height is
                        // 3×115 + 2×24 + 20 + 30 = 443dp. An empty list leaves the height
                        // unchanged.
                        height = rows * ViewUtils.dp2pxInt(115) +
                                (rows - 1) * ViewUtils.dp2pxInt(24) +
                                ViewUtils.dp2pxInt(20) +
                                ViewUtils.dp2pxInt(30)
                    }
                    grid.layoutParams = params
                }
            }
        }

        // 重新计算二级列表区的高度
        result?.getSecondaryItems()?.let { list ->
            if (list.isNotEmpty()) {
                secondaryGrid?.let { grid ->
                    val params = grid.layoutParams.apply {
                        val n = list.size
                        val rows = ceil(n / 3.0).toInt()
                        // 4 items give 2 rows, so the height is 2×75 + 1×24 + 18 + 33 = 225dp.
                        height = rows * ViewUtils.dp2pxInt(75) +
                                (rows - 1) * ViewUtils.dp2pxInt(24) +
                                ViewUtils.dp2pxInt(18) +
                                ViewUtils.dp2pxInt(33)
                    }
                    grid.layoutParams = params
                }
            }
        }
    }
    /**
     * 刷新 Adapter
     */
    private fun notifyAdaptersChanged() {
        // The range size comes from effectList, not from the adapters' own counts. Every item is
        // rebound so the selected flags redraw. It does nothing before the first successful load.
        effectList?.getPrimaryItems()?.size?.let { primaryAdapter?.notifyItemRangeChanged(0, it) }
        effectList?.getSecondaryItems()?.size?.let { secondaryAdapter?.notifyItemRangeChanged(0, it) }

        // The title depends on the current effect, which can change at the same time as the
        // selected flags.
        updateTitle()
    }

    /**
     * showContent, showLoading and showEmpty each leave exactly one of the three containers
     * visible.
     */
    private fun showContent() {
        requireView().findViewById<LinearLayout>(ResourceIds.ll_content_view).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(ResourceIds.loadingState).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.noResource).visibility = View.GONE
    }

    private fun showLoading() {
        requireView().findViewById<LinearLayout>(ResourceIds.ll_content_view).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.loadingState).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(ResourceIds.noResource).visibility = View.GONE
    }

    private fun showEmpty() {
        requireView().findViewById<LinearLayout>(ResourceIds.ll_content_view).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.loadingState).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.noResource).visibility = View.VISIBLE
    }

    /**
     * The title is a fixed prefix string followed by the current effect name. The name is replaced
     * by the R.string.dei text when the cloud effect id is -1 or the name is empty. A null context
     * yields empty strings.
     */
    private fun updateTitle() {
        var title = AudioEffectManager.getCurrentAeName()
        if (AudioEffectManager.getCloudmusicAeId() == -1L) {
            title = context?.getString(R.string.dei) ?: ""
        }
        if (TextUtils.isEmpty(title)) {
            title = context?.getString(R.string.dei) ?: ""
        }

        // 设置标题
        requireView().findViewById<ExcludeFontPaddingTextView>(ResourceIds.tv_current_audio_effect_title).text =
            (context?.getString(R.string.dc8) ?: "") + title
    }

    /**
     * The window is configured here, after the dialog exists: a background colour (black if there
     * is no context), full width and height, and an enter and exit animation style.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(context?.resources?.getColor(R.color.af) ?: Color.BLACK))

            window.attributes = window.attributes.apply {
                windowAnimations = R.style.y_
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        // Each time focus moves, the scroll view scrolls by the distance between the focused
        // view's top edge and half of this root view's height.
        view?.let { view ->
            view.viewTreeObserver.addOnGlobalFocusChangeListener(object : ViewTreeObserver.OnGlobalFocusChangeListener {
                override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
                    if (newFocus != null) {
                        val location = IntArray(2)
                        newFocus.getLocationOnScreen(location)
                        val viewY = location[1]
                        val centerY = view.height / 2
                        // For example, with a root height of 1080 and a new focus at screen y 800,
                        // the centre is 540, so the view scrolls down by 260. At y 300 it scrolls
                        // up by 240.
                        val scrollY = viewY - centerY
                        scrollView?.smoothScrollBy(0, scrollY)
                    }
                }
            })
        }
    }

    /**
     * Must be called before the list renders. The value -1 turns preselection off, and
     * renderEffects resets the field to -1 after a match.
     */
    fun setSelectedEffectId(effectId: Long) {
        selectedEffectId = effectId
    }
    fun setOnDismissCallback(callback: (() -> Unit)?) {
        onDismissCallback = callback
    }

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            tag: String,
            selectedId: Long = 0,
            onDismiss: (() -> Unit)? = null
        ): TvSelectAudioEffectDialog? {
            // 检查 fragmentManager 是否已经保存 state
            if (fragmentManager.isStateSaved) {
                // DialogFragment.show commits a fragment transaction, and a commit after the state
                // has been saved throws. The call is therefore skipped and null is returned.
                IotLogger.log("TvSelectQualityDialog", "Cannot open dialog, state is already saved.")
                return null
            }

            // 创建并显示 DialogFragment
            val dialog = TvSelectAudioEffectDialog()
            // Both setters run before show, so the values are in place before any lifecycle
            // callback reads them.
            dialog.setOnDismissCallback(onDismiss)
            dialog.setSelectedEffectId(selectedId)
            dialog.show(fragmentManager, tag)
            return dialog
        }
    }

}
