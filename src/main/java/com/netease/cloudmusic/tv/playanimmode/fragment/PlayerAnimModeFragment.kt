/*
 * Shows one group of player animation modes as a grid of cards and applies the mode the user
 * clicks. Cards come from the group named by the GROUP_KEY argument, and each card tracks its
 * download progress while attached to the window. Clicking the "origin" mode switches to the disc
 * player at once. Other modes start a download, and the activity-scoped selectEvent observer then
 * stores the effect id, switches to the video player, updates the shared view model and asks the
 * grandparent's view model to close.
 */
package com.netease.cloudmusic.tv.playanimmode.fragment

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.datareport.inject.fragment.ReportAndroidXFragment
import com.netease.cloudmusic.iot.databinding.PlayerAnimModeBinding
import com.netease.cloudmusic.meta.QualityType
import com.netease.cloudmusic.music.audioeffect.AudioEffectHelper
import com.netease.cloudmusic.music.audioeffect.EffectCardSizes as CardSizeConfig
import com.netease.cloudmusic.music.audioeffect.PlayModeCard as EffectCardView
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.viewmodel.ParentPlayerViewModel
import com.netease.cloudmusic.tv.activity.viewmodel.PlayerAnimModeViewModel
import com.netease.cloudmusic.tv.capability.QualityAnimExclusion as AudioEffectLoader
import com.netease.cloudmusic.tv.capability.PlayerAnimModeManager as AudioEffectStore
import com.netease.cloudmusic.tv.ui.ResourceHelper as AppResources
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.utils.DimenUtils
import com.netease.cloudmusic.utils.OnceValue as Event
import com.netease.cloudmusic.tv.ui.ImageLoader
import com.netease.iot.base.playeranimmode.data.PlayerAnimMode
import app.material.cache.MaterialManager as AIODownloadManager
import app.vip.icon.ThemeVipIcons as VipIconBinder
import java.lang.ref.WeakReference

open class PlayerAnimModeFragment : ReportAndroidXFragment() {

    /**
     * Set in onCreateView and read with !! everywhere, so any access before the view is created
     * throws.
     */
    private var binding: PlayerAnimModeBinding? = null

    /**
     * Scoped to the activity's store, so every fragment of the same activity shares this instance
     * and its selection state.
     */
    protected val playerViewModel: PlayerAnimModeViewModel by createViewModelLazy(
        PlayerAnimModeViewModel::class,
        { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )
    private val parentViewModel: ParentPlayerViewModel by createViewModelLazy(
        ParentPlayerViewModel::class,
        {
            // Uses the grandparent fragment's store so the hosting container receives closeEvent;
            // requireParentFragment throws IllegalStateException when there is no parent, and then
            // this fragment's own store is used instead.
            val parent = try {
                requireParentFragment().requireParentFragment()
            } catch (e: IllegalStateException) {
                this
            }
            parent.viewModelStore
        }
    )

    companion object {

        // The key is read back in onViewCreated; a missing key becomes "", which matches no group
        // unless one has an empty key.
        fun newInstance(groupKey: String): PlayerAnimModeFragment {
            return PlayerAnimModeFragment().apply {
                arguments = Bundle().apply {
                    putString("GROUP_KEY", groupKey)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PlayerAnimModeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.fadingScrollView.setMAutoScrollToCenter(true)
        binding!!.fadingScrollView.setMShowFadingBottom(false)
        // 加载数据
        val groupKey = arguments?.getString("GROUP_KEY") ?: ""
        // A null group list still clears the container in populateModeCards, but then adds no
        // cards.
        val groupList = AudioEffectStore.groupList.value?.find { it.groupKey == groupKey }?.list
        context?.let { populateModeCards(groupList, it) }
        // it.first must parse as a number and it.second must be non-blank; runCatching swallows a
        // parse failure or any later exception, skipping the remaining steps in this block.
        playerViewModel.selectEvent.observeWithNoStick(viewLifecycleOwner) {
            if (!it.second.isBlank()) {
                runCatching {
                    setAudioEffectId(it.first.toLong())
                    AudioEffectHelper.persistEffectId(it.first.toLong())
                    switchToVideoPlayer()
                    playerViewModel.selectedInfo.value = it
                    playerViewModel.selectedId.value = it.first.toLong()
                    // Passes the effect id as an Int, and the callback writes the resulting
                    // quality into the shared view model.
                    AudioEffectLoader.changeExcludedQuality(it.first.toInt()) { qualityType: QualityType ->
                        playerViewModel.selectedQuality.value = qualityType
                    }
                    // Closing comes last, so the selection and quality are already published when
                    // the parent reacts.
                    parentViewModel.closeEvent.value = Event(Unit)
                }
            }
        }
    }

    /**
     * Rebuilds the grid from scratch on every call: each mode gets a rounded cover image, a hidden
     * selection mark, a VIP tag, a click handler, a download-progress observer and an optional
     * auto-focus.
     */
    private fun populateModeCards(list: List<PlayerAnimMode>?, context: Context) {
        binding!!.effectCardContainer.removeAllViews()
        list?.forEach { mode ->
            // card imageview
            val imageView = SimpleDraweeView(context).apply {
                hierarchy.roundingParams =
                    RoundingParams().setCornersRadius(DimenUtils.dpToPxFloat(15))
                hierarchy.setPlaceholderImage(ColorDrawable(AppResources.getColor(R.color.uz)))
            }
            val cardView = EffectCardView(context).apply {
                addContent(mode.title, imageView, 15f)
                // select mark
                val markView = ImageView(context).apply {
                    setImageResource(R.drawable.dv)
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    visibility = View.GONE
                }
                val lp = FrameLayout.LayoutParams(DimenUtils.dpToPx(19), DimenUtils.dpToPx(19))
                    .apply {
                        gravity = Gravity.BOTTOM or Gravity.RIGHT
                        setMargins(0, 0, DimenUtils.dpToPx(12), DimenUtils.dpToPx(12))
                    }
                innerCardContainer.addView(markView, lp)
                // The selection mark reflects only the state at build time, decided by
                // isModeSelected.
                markView.visibility = if (isModeSelected(mode)) View.VISIBLE else View.GONE
                // VIP marker
                VipIconBinder.showTagIcon(mode, vipIcon)

                // size
                innerCardContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    width = CardSizeConfig.getCardWidth()
                    height = CardSizeConfig.getCardHeight()
                }

                // click
                innerCardContainer.setOnClickListener {
                    ClickTracker.trackBegin(it)
                    applyMode(mode)
                    ClickTracker.trackEnd(it)
                }
                // 下载进度
                val observer = Observer<Float> { value ->
                    when (value) {
                        1f -> {
                            // done
                            title.visibility = View.VISIBLE
                            VipIconBinder.showIfVip(mode, vipIcon)
                            progressBar.visibility = View.GONE
                        }
                        -1f -> {
                            // error
                            title.visibility = View.VISIBLE
                            title.text = AppResources.getString(R.string.adp)
                            ToastUtils.showToastResource(R.string.adq)
                            vipIcon.visibility = View.GONE
                            progressBar.visibility = View.GONE
                        }
                        else -> {
                            // loading
                            progressBar.visibility = View.VISIBLE
                            progressBar.progress = (value * 100).toInt()
                            title.visibility = View.INVISIBLE
                            vipIcon.visibility = View.INVISIBLE
                        }
                    }
                }
                // Observing only while attached, and removing the observer on detach, keeps cards
                // that have left the window from receiving progress updates.
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        val liveData = AIODownloadManager.getProgress(mode.id.toString())
                        // Turns an earlier failure into the finished state before observing, so a
                        // re-attached card does not show the error title and toast again.
                        if (liveData?.value == -1f) {
                            liveData.value = 1f
                        }
                        AIODownloadManager.getProgress(mode.id.toString())
                            ?.observe(viewLifecycleOwner, observer)
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        AIODownloadManager.getProgress(mode.id.toString())
                            ?.removeObserver(observer)
                    }
                })

                // 聚焦到当前正在播放的特效卡片
                if (shouldAutoFocus()) {
                    playerViewModel.playingId.value?.let {
                        if (mode.id == it) {
                            post {
                                requestFocus()
                                // do not emit next focusing
                                playerViewModel.playingId.value = -1L
                            }
                        }
                    }
                }
            }
            val cardLp = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Vertical spacing between rows reuses the icon size value.
                bottomMargin = CardSizeConfig.getIconSize()
            }
            binding!!.effectCardContainer.addView(cardView, cardLp)
            ImageLoader.loadImage(
                imageView,
                coverUrlOf(mode), DimenUtils.dpToPx(180), DimenUtils.dpToPx(100)
            )
        }
        // 用不可聚焦的空白 View 补齐最后一行
        binding!!.effectCardContainer.post {
            val columns = (binding!!.effectCardContainer.width - binding!!.effectCardContainer.paddingLeft * 2 +
                    ((binding!!.effectCardContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) * 2)
                .div(CardSizeConfig.getCardWidth())
            // A zero column count (e.g., width not yet measured) skips padding instead of dividing
            // by zero in the modulo.
            if (columns > 0 && binding!!.effectCardContainer.childCount % columns > 0) {
                for (i in 1..(columns - binding!!.effectCardContainer.childCount % columns)) {
                    binding!!.effectCardContainer.addView(View(context).apply {
                        isFocusable = false
                    }, CardSizeConfig.getCardWidth(), CardSizeConfig.getCardHeight())
                }
            }
        }
    }

    /**
     * Open so subclasses can supply a different cover image for each mode.
     */
    protected open fun coverUrlOf(mode: PlayerAnimMode) = mode.coverUrl

    /**
     * "origin" applies immediately without a download. Any other mode starts a download only when
     * its progress is not strictly between 0 and 1. A missing progress LiveData counts as 0f, so
     * the download proceeds.
     */
    private fun applyMode(mode: PlayerAnimMode) {
        val specialType = mode.specialType
        if (specialType == "origin") {
            AudioEffectStore.select(mode)
            setAudioEffectId(mode.id)
            switchToDiscPlayer()
            parentViewModel.closeEvent.value = Event(Unit)
        } else {
            val effect = AIODownloadManager.getProgress(mode.id.toString())?.value ?: 0f
            // loading 时不允许重复下载
            if (!(effect > 0 && effect < 1)) {
                AudioEffectStore.select(mode)
                // The selectEvent LiveData observed in onViewCreated is handed to the download,
                // along with a filter that decides whether to notify.
                AIODownloadManager.download(
                    mode.packageId,
                    mode.id.toString(),
                    mode.packageVersion,
                    "blackAnim",
                    playerViewModel.selectEvent,
                    createDownloadCallback(WeakReference(this)),
                    mode.subTitle
                )
            }
        }
    }

    /**
     * Open hook; the selectEvent path also persists the id, and the origin path only sets it.
     */
    protected open fun setAudioEffectId(effectId: Long) {
        AudioEffectHelper.setEffectId(effectId)
    }

    /**
     * Saving the page mode before switching is what isModeSelected later compares against.
     */
    protected open fun switchToVideoPlayer() {
        TvSpUtils.savePlayerLastPageMode(TvDiscVideoPlayerFragment::class.java.name)
        playerViewModel.switchFragment(TvDiscVideoPlayerFragment::class.java)
    }

    protected open fun switchToDiscPlayer() {
        TvSpUtils.savePlayerLastPageMode(TvDiscPlayerFragment::class.java.name)
        playerViewModel.switchFragment(TvDiscPlayerFragment::class.java)
    }

    /**
     * A mode counts as selected only if its id is the current effect id and the saved page mode
     * matches its kind: disc player for "origin", video player for all others.
     */
    protected open fun isModeSelected(mode: PlayerAnimMode): Boolean {
        return if (mode.specialType == "origin") {
            TvSpUtils.getPlayerLastPageMode() == TvDiscPlayerFragment::class.java.name && mode.id == AudioEffectHelper.getCurrentId()
        } else {
            TvSpUtils.getPlayerLastPageMode() == TvDiscVideoPlayerFragment::class.java.name && mode.id == AudioEffectHelper.getCurrentId()
        }
    }

    /**
     * Subclasses can return false to skip focusing the playing card.
     */
    protected open fun shouldAutoFocus(): Boolean = true

    /**
     * Holds the fragment weakly so a pending download does not keep it alive. It notifies only
     * when the id matches the current mode and the fragment is still added. A null current mode
     * gives the string "null", which matches no numeric id.
     */
    protected open fun createDownloadCallback(fgRef: WeakReference<Fragment>): AIODownloadManager.NotifyFilter =
        object : AIODownloadManager.NotifyFilter {
            override fun shouldNotify(id: String): Boolean {
                return AudioEffectStore.currentMode()?.id.toString() == id &&
                        (fgRef.get()?.isAdded == true)
            }
        }

    /**
     * Valid only once onCreateView has run; earlier calls throw.
     */
    protected fun getBinding(): PlayerAnimModeBinding = binding!!
}
