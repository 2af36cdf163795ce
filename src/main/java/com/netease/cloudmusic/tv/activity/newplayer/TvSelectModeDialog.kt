/*
 * Shows a player-mode picker dialog: a horizontally scrolling row of cards, one per display mode,
 * above a non-swipeable ViewPager2 whose page follows whichever card has focus. addModeViews
 * builds the cards and, in the same order, the list of preview fragment types. Once the row is
 * laid out, attachPagerAdapter hands that list and each card's horizontal center to the pager
 * adapter, so card index i and page i must stay aligned. Clicking a card asks the activity-scoped
 * PlayerAnimModeViewModel to switch mode and closes the dialog, while focus moving on and off the
 * mode-tagged views scrolls the container between two offsets. A separately loaded entrance image,
 * fed by ParentPlayerViewModel, adds a share button.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.getRecyclerView
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.app.dialog.ShareDialog
import com.netease.cloudmusic.app.ui.ToastUtil
import com.netease.cloudmusic.bilog.annotation.PageLogAnnotation as BILogPage
import com.netease.cloudmusic.bilog.event.ElementBuilder as BiLogClient
import com.netease.cloudmusic.iot.databinding.DialogTvSelectModeBinding
import com.netease.cloudmusic.iot.device.IotDeviceUtils
import com.netease.cloudmusic.music.audioeffect.AudioEffectHelper
import com.netease.cloudmusic.music.audioeffect.AudioEffectManager
import com.netease.cloudmusic.music.audioeffect.AudioEffectType
import com.netease.cloudmusic.music.audioeffect.EffectCardView
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.effectpager.DiscModeFragment
import com.netease.cloudmusic.tv.activity.newplayer.effectpager.FallScreenCoverModelFragment
import com.netease.cloudmusic.tv.activity.newplayer.effectpager.ImmerDiscModeFragment
import com.netease.cloudmusic.tv.activity.newplayer.effectpager.LyricEffectModelFragment
import com.netease.cloudmusic.tv.activity.newplayer.effectpager.ModelFragmentBase
import com.netease.cloudmusic.tv.activity.newplayer.effectpager.ModelPagerAdapter
import com.netease.cloudmusic.tv.activity.newplayer.effectpager.VideoEffectModelFragment
import com.netease.cloudmusic.tv.activity.viewmodel.CoverViewModel
import com.netease.cloudmusic.tv.activity.viewmodel.ListViewModel
import com.netease.cloudmusic.tv.activity.viewmodel.ParentPlayerViewModel
import com.netease.cloudmusic.tv.activity.viewmodel.PlayerAnimModeViewModel
import com.netease.cloudmusic.tv.fragment.TVPlayerModeDialogBase
import com.netease.cloudmusic.tv.playermode.AudioEffectStore
import com.netease.cloudmusic.tv.ui.ResourceHelper as AppResources
import com.netease.cloudmusic.tv.utils.DrawableUtils
import com.netease.cloudmusic.tv.utils.ShakeAnimator
import com.netease.cloudmusic.tv.utils.TvModeUtils
import com.netease.cloudmusic.tv.vipcontent.VipContentManager
import com.netease.cloudmusic.utils.IotLogger as AppLogger
import com.netease.cloudmusic.utils.DimenUtils
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayConnectionInfoManager
import com.netease.cloudmusic.utils.ImageUtils
import com.netease.cloudmusic.utils.LambdaObserver
import com.netease.cloudmusic.utils.SizeUtils
import com.netease.cloudmusic.utils.StringUtils
import com.netease.cloudmusic.utils.ViewUtils

/**
 * Dialog fragment for picking the player's display mode; it is open so subclasses can change the
 * card set and how dismissal happens.
 */
@Deprecated(message = "弃用")
@BILogPage(path = "page_tv_songplay_style")
open class TvSelectModeDialog : TVPlayerModeDialogBase() {

    /**
     * Inflated in onCreateView; every other method reaches views through it.
     */
    protected lateinit var binding: DialogTvSelectModeBinding
    /**
     * True while focus is on a view without the "mode" tag, false while it is on a card or the
     * entrance button; onFocusChanged flips it so each scroll happens once per crossing.
     */
    private var modeFocused = false
    /**
     * Shared with the hosting activity; it tells whether the current song has a video and checks
     * it before the video mode is chosen.
     */
    protected val effectViewModel by activityViewModels<ListViewModel>()
    private val playerViewModel by activityViewModels<PlayerAnimModeViewModel>()
    /**
     * Scoped to this dialog itself, so its entrance data and dismiss event belong to this dialog
     * instance.
     */
    private val dialogViewModel: ParentPlayerViewModel by viewModels<ParentPlayerViewModel>(
        ownerProducer = { this },
    )
    /**
     * One card per player-fragment class, filled by createModeView; onViewCreated looks up the
     * current mode here to give it initial focus. A class added twice keeps only its last card.
     */
    private val cellViews = mutableMapOf<Class<out NewTvPlayerFragmentBase>, EffectCardView>()
    
    /**
     * Preview fragment type per card, kept in the same order as the children of modeContainer; the
     * pager adapter is given this list along with the card count.
     */
    private val modeFragmentTypes = mutableListOf<Class<out ModelFragmentBase>>()



    /**
     * Needs the cards laid out, because child centers come from window positions. It returns early
     * with no activity and sets the adapter only once. Swiping is disabled and the pager's
     * RecyclerView cannot take focus, so DPAD keys stay on the cards and the page changes only
     * through card focus.
     */
    private fun attachPagerAdapter() {
        val vp = binding.effectPager.takeIf { activity != null } ?: return
        if (vp.adapter != null) return
        val viewSize = binding.modeContainer.childCount
        val modeFragmentTypes = modeFragmentTypes;
        val childCenters = getChildCenters()
        vp.adapter = ModelPagerAdapter(this, viewSize, modeFragmentTypes, childCenters)
        vp.isUserInputEnabled = false
        vp.getRecyclerView().run {
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            isFocusable = false
        }
    }

    /**
     * Returns the scroll view to offset 0; used when focus comes back to a mode-tagged view.
     */
    private fun scrollContainerToStart() {
        binding.modeScrollView.scrollToOffset(0)
    }

    /**
     * Scrolls by 165 dp converted to pixels, e.g. 330 px on a screen with density 2, when focus
     * leaves the mode-tagged views.
     */
    private fun scrollContainerToEnd() {
        binding.modeScrollView.scrollToOffset(DimenUtils.dpToPx(165))
    }

    /**
     * Maps each child of modeContainer to the x of its center in window coordinates: a card whose
     * left edge is at 100 px and whose width is 200 px gives 200f. The values are only meaningful
     * after layout.
     */
    private fun getChildCenters(): List<Float> {
        return binding.modeContainer.children.map {
            val location = IntArray(2)
            it.getLocationInWindow(location)
            location[0] + it.width / 2f
        }.toList()
    }

    /**
     * Target value sent with the click log: 1 disc, 2 video, 3 lyric, 4 immersive disc; portrait,
     * fall-screen cover and any other class report 0. It is not the card's position in the row.
     */
    private fun modeIndexOf(cls: Class<out NewTvPlayerFragmentBase>) = 
        when {
            cls == TvDiscPlayerFragment::class.java -> 1
            cls == TvVideoPlayerFragment::class.java -> 2
            cls == TvLyricPlayerFragment::class.java -> 3
            cls == TvImmersiveDiscPlayerFragment::class.java -> 4
            else -> 0
        }

    /**
     * Returns the live map itself, so callers also see cards registered later.
     */
    fun getCellViews(): Map<Class<out NewTvPlayerFragmentBase>, EffectCardView> {
        return cellViews
    }

    /**
     * Each addView is paired with a modeFragmentTypes.add, keeping card index and page index
     * equal. With both remote flags on and a video present the row is disc, portrait, lyric,
     * video, immersive disc, fall-screen cover; with both off it has four cards and every later
     * index shifts down.
     */
    open fun addModeViews() {
        val modeViewContainer = binding.modeContainer
        // The divider is set before any card is added and is drawn only between children.
        applyDivider(modeViewContainer)
        val config = RemoteConfig.getInstance()
        val showVideoMode = config.showVideoMode
        val showPortraitMode = config.showPortraitMode
        binding.modeContainer.apply {
            addView(createModeView(TvDiscPlayerFragment::class.java))
            modeFragmentTypes.add(DiscModeFragment::class.java)

            if (showPortraitMode) {
                addView(createModeView(TvPortraitPlayerFragment::class.java))
                modeFragmentTypes.add(VideoEffectModelFragment::class.java)
            }

            addView(createModeView(TvLyricPlayerFragment::class.java))
            modeFragmentTypes.add(LyricEffectModelFragment::class.java)

            // The video card needs both the remote flag and a video for the song read from the
            // global player info.
            val musicId = GlobalPlayConnectionInfoManager.getInstance().currentMusicInfo?.id
            if (showVideoMode && effectViewModel.hasVideo(musicId)) {
                addView(createModeView(TvVideoPlayerFragment::class.java))
                modeFragmentTypes.add(VideoEffectModelFragment::class.java)
            }

            addView(
                createModeView(TvImmersiveDiscPlayerFragment::class.java)
            )
            modeFragmentTypes.add(ImmerDiscModeFragment::class.java)

            addView(createModeView(TvFallScreenCoverPlayerFragment::class.java))
           
            modeFragmentTypes.add(FallScreenCoverModelFragment::class.java)
        }
    }

    /**
     * Hook run when the dialog view model fires its dismiss event; subclasses can replace the
     * plain dismiss.
     */
    open fun dismissDialog() {
        dismiss()
    }

    /**
     * Cards and the entrance button carry the "mode" tag. The first focus move onto any other view
     * scrolls to the end offset; the first move back onto a tagged view scrolls to the start. A
     * null new focus changes nothing.
     */
    override fun onFocusChanged(oldFocus: View?, newFocus: View?) {
        newFocus ?: return
        if (!modeFocused && newFocus.tag != "mode") {
            scrollContainerToEnd()
            modeFocused = true
        } else if (modeFocused && newFocus.tag == "mode") {
            scrollContainerToStart()
            modeFocused = false
        }
    }

    /**
     * Builds one card for a mode class and registers it in cellViews, or returns null with nothing
     * created when the class has no entry in modeResources. Call it before the card is added to
     * modeContainer, since the card's page index is taken from the current child count.
     */
    protected fun createModeView(cls: Class<out NewTvPlayerFragmentBase>): View? {
        modeResources[cls]?.let { (modeNameRes, modeLogoRes) ->
            val card = EffectCardView(
                binding.root.context,
                ratio = CARD_SCALE
            )
            AppLogger.log("mode", "当前模式：$cls")
            // onFocusChanged tests this tag to tell the card row from the pager area.
            card.innerCardContainer.tag = "mode"
            // Disc-style cards send DPAD-down focus to a fixed view id instead of the default
            // focus search.
            if (cls == TvDiscPlayerFragment::class.java || cls == TvImmersiveDiscPlayerFragment::class.java) {
                card.innerCardContainer.nextFocusDownId = R.id.aik
            }
            card.initCard()
            // Disc and immersive-disc cards only get a click listener when the device supports
            // effect modes; otherwise no branch matches and this method sets none for them.
            when {
                cls == TvVideoPlayerFragment::class.java -> {
                    ViewUtils.setClickListener(card.innerCardContainer) {
                        // The video check needs the playing song's id; without one the dialog just
                        // closes. The dialog is dismissed before the asynchronous check, so the
                        // mode switch or failure toast comes after it has gone.
                        val id = PlayService.getPlayingMusicInfo()?.id
                        id?.let {
                            dismiss()
                            effectViewModel.checkVideo(it) { isSuccess ->
                                if (isSuccess) {
                                    playerViewModel.switchPlayerMode(cls)
                                } else {
                                    ToastUtil.show(R.string.dce)
                                }
                            }
                        } ?: run {
                            dismiss()
                        }
                    }
                }
                cls == TvLyricPlayerFragment::class.java -> {
                    ViewUtils.setClickListener(card.innerCardContainer) {
                        playerViewModel.switchPlayerMode(cls)
                        dismiss()
                    }
                }
                // Unlike the other cards, choosing disc or immersive disc first writes 0 into its
                // stored effect id, then switches mode and closes.
                cls == TvDiscPlayerFragment::class.java && IotDeviceUtils.isEffectModeSupported() -> {
                    ViewUtils.setClickListener(card.innerCardContainer) {
                        AudioEffectHelper.setDiscEffectId(0L)
                        playerViewModel.switchPlayerMode(cls)
                        dismiss()
                    }
                }
                cls == TvImmersiveDiscPlayerFragment::class.java && IotDeviceUtils.isEffectModeSupported() -> {
                    ViewUtils.setClickListener(card.innerCardContainer) {
                        AudioEffectHelper.setImmersiveEffectId(0L)
                        playerViewModel.switchPlayerMode(cls)
                        dismiss()
                    }
                }
                cls == TvPortraitPlayerFragment::class.java -> {
                    ViewUtils.setClickListener(card.innerCardContainer) {
                        playerViewModel.switchPlayerMode(cls)
                        dismiss()
                    }
                }
                cls == TvFallScreenCoverPlayerFragment::class.java -> {
                    ViewUtils.setClickListener(card.innerCardContainer) {
                        playerViewModel.switchPlayerMode(cls)
                        dismiss()
                    }
                }
            }
            // Shake the card when there is no further card in the pressed direction
            card.innerCardContainer.setOnKeyListener { v, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // Only key-down events are handled; key-up events and other keys fall through
                    // to false.
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            val finder = FocusFinder.getInstance()
                            // findNextFocus searches only inside modeContainer, so the card at
                            // either end finds nothing: it shakes 2 dp toward the pressed side
                            // over 500 ms and the key is consumed. When a neighbour exists the
                            // listener returns false and normal focus search moves on.
                            finder.findNextFocus(binding.modeContainer, v, View.FOCUS_LEFT)?.let {} ?: run {
                                ShakeAnimator.create(v, false, DimenUtils.dpToPxFloat(-2), 500L, 3).start()
                                return@setOnKeyListener true
                            }
                        }
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            val finder = FocusFinder.getInstance()
                            finder.findNextFocus(binding.modeContainer, v, View.FOCUS_RIGHT)?.let {} ?: run {
                                ShakeAnimator.create(v, false, DimenUtils.dpToPxFloat(2), 500L, 3).start()
                                return@setOnKeyListener true
                            }
                        }
                    }
                }
                false
            }

            val logoView = SimpleDraweeView(card.context)
            // Logo corners use the shared 15 dp cornerRadius.
            logoView.hierarchy.roundingParams = RoundingParams().setCornersRadius(cornerRadius)
            logoView.setActualImageResource(modeLogoRes)
            val modeName = modeNameRes.let {
                AppResources.getString(it, card.context)
            }
            card.setContent(modeName, logoView)
            // The portrait card swaps its static logo for the playing song's cover, resized to 197
            // × 113 dp; with no current song, id 0 is requested. The observer is bound to
            // viewLifecycleOwner, so it stops with the dialog's view.
            if (cls == TvPortraitPlayerFragment::class.java) {
                // A new CoverViewModel on this fragment's lifecycleScope is made for each card
                // build rather than shared.
                val coverViewModel = CoverViewModel(lifecycleScope)
                coverViewModel.getCover(GlobalPlayConnectionInfoManager.getInstance().currentMusicInfo?.id ?: 0L)
                    .observe(viewLifecycleOwner, Observer {
                        if (it.isSuccess()) {
                            ImageUtils.loadImage(
                                logoView,
                                StringUtils.getResizedImageUrl(
                                    it.getData(),
                                    DimenUtils.dpToPx(197),
                                    DimenUtils.dpToPx(113)
                                )
                            )
                        }
                    })
            }
            // Read before the card is added, so it equals this card's position: the third card
            // sees two children and selects page 2 when focused.
            val indexOfCard = binding.modeContainer.childCount
            card.setOnFocusChangeInner { _, hasFocus ->
                if (hasFocus) {
                    // Passing false turns off smooth scrolling, so the page jumps straight to the
                    // focused card's preview.
                    binding.effectPager.setCurrentItem(indexOfCard, false)
                }
            }
            card.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            cellViews[cls] = card
            // The click log uses the mode name resource as sub value and modeIndexOf as target.
            BiLogClient.forView(card.innerCardContainer)
                .click("cell_tv_songplay_style")
                .setPolicy(ReportPolicy.REPORT_POLICY_CLICK).build().setSub(modeNameRes).setSpm("spm")
                .setTarget(modeIndexOf(cls))

            return card
        } ?: run {
            return null
        }
    }

    /**
     * Built on first use and reused by every later applyDivider call on this dialog.
     */
    private var dividerDrawable: Drawable? = null

    /**
     * Spaces children apart with an unfilled drawable 24.3 dp wide and 1 px high, shown only
     * between children and not at the ends.
     */
    protected fun applyDivider(container: LinearLayout) {
        val divider = SizeUtils.dpToPx(24.3).let { size ->
            dividerDrawable ?: GradientDrawable().apply {
                setSize(size, 1)
            }.also { dividerDrawable = it }
        }
        container.dividerDrawable = divider
        container.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    }

    /**
     * Builds the current-mode label from the activity's current player fragment. Disc and
     * immersive disc append the effect name when their stored effect id differs from the NULL
     * effect's; the two video variants take their disc counterpart's name plus the title of the
     * animation mode found for that id, or nothing if none is found. It then asks for the entrance
     * data observed in onViewCreated.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? PlayerActivityBase)?.getCurrentPlayerFragment()?.let {
            val modeResource = modeResources[it.javaClass]
            var modeName = modeResource?.first?.let { AppResources.getString(it) }
            var currentInfo = ""
            if (it.javaClass == TvDiscPlayerFragment::class.java && AudioEffectHelper.getDiscEffectId() != AudioEffectType.NULL.getId()) {
                currentInfo = AudioEffectManager.getEffectName(AudioEffectHelper.getDiscEffectId())
            }else if(it.javaClass == TvImmersiveDiscPlayerFragment::class.java && AudioEffectHelper.getImmersiveEffectId() != AudioEffectType.NULL.getId()){
                currentInfo = AudioEffectManager.getEffectName(AudioEffectHelper.getImmersiveEffectId())                
            }else if(it.javaClass == TvDiscVideoPlayerFragment::class.java){
                modeName = AppResources.getString(R.string.s_)
                currentInfo = AudioEffectStore.findAnimMode(AudioEffectHelper.getDiscEffectId())?.title ?: ""
            }else if(it.javaClass == TvImmersiveVideoPlayerFragment::class.java){
                modeName = AppResources.getString(R.string.auz)
                currentInfo = AudioEffectStore.findAnimMode(AudioEffectHelper.getImmersiveEffectId())?.title ?: ""
            }

            // With no extra info only the name is shown; otherwise name and extra are joined by a
            // dash.
            if(currentInfo.isNullOrBlank()){
                binding.selectedModel.setText("当前模式：${modeName}")
            }else{
                binding.selectedModel.setText("当前模式：${modeName} - $currentInfo")
            }
        }
        dialogViewModel.loadEntrance()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogTvSelectModeBinding.inflate(inflater, container, false)
        return binding.root
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the device cannot run without an effect, the leading NULL effect entry is dropped
        // from the shared effect list. Because only the first item is checked, reopening the
        // dialog removes nothing more once that entry is gone.
        if(!TvModeUtils.supportsNoEffect()){
            val list = AudioEffectManager.getEffects()
            list.firstOrNull()?.let {
                if(it.getEffectId() == AudioEffectType.NULL.getId()){
                    AudioEffectManager.getEffects().removeFirst()   
                }
            }
        }
        // Dismiss events go through the overridable dismissDialog.
        dialogViewModel.getDismissEvent().observe(viewLifecycleOwner, LambdaObserver { dismissDialog() })

        // Each entrance emission loads its image; only a successful load sets up the button, and a
        // failed load hides it.
        dialogViewModel.getEntrance().observe(viewLifecycleOwner, Observer { entrance ->
            val safeBitmapCallback = object : ImageUtils.SafeBitmapCallback(context) {
                override fun onSafeFinalBitmapSet(
                    finalBitmap: Bitmap,
                    bitmapFactory: PlatformBitmapFactory?,
                    executorSupplier: ExecutorSupplier?
                ) {
                    // Shows the image inside a transparent shape with a 3 dp white stroke and 140
                    // dp corner radius, and opens the share dialog with the entrance's name and
                    // url on click.
                    binding.resourcePosition.apply {
                        setImageBitmap(finalBitmap)
                        background = DrawableUtils.createShapeDrawable(
                            Color.TRANSPARENT,
                            radius = DimenUtils.dpToPxFloat(140),
                            strokeSize = DimenUtils.dpToPx(3),
                            strokeColor = Color.WHITE
                        )

                        setOnClickListener {
                            ShareDialog.show(
                                context,
                                entrance.getName(),
                                entrance.getUrl(),
                                binding.root
                            )
                        }
                    }

                    binding.resourcePosition.apply {
                        // Pivot is set after layout, once the width is known, so the focus zoom
                        // grows leftward from the right edge.
                        post {
                            pivotX = this.width.toFloat()
                        }

                        // Focusable so DPAD can reach it; it scales to 1.1 on focus and back to 1
                        // when focus leaves.
                        isFocusable = true
                        setOnFocusChangeListener { _, hasFocus ->
                            if (hasFocus) {
                                animate().scaleX(1.1f).scaleY(1.1f).start()
                            } else {
                                animate().scaleX(1f).scaleY(1f).start()
                            }
                        }
                    }
                }

                override fun onSafeFailure(
                    dataSourceSupplier: String?,
                    failureCause: Throwable?
                ) {
                    binding.resourcePosition.apply {
                        visibility = View.GONE
                    }
                }
            }

            ImageUtils.loadBitmap(entrance.getImageUrl(), safeBitmapCallback)

            // The click log attaches the entrance url.
            BiLogClient.forView(binding.resourcePosition)
                .click("btn_tv_songplay_style_activity_entrance")
                .setPolicy(ReportPolicy.REPORT_POLICY_CLICK).build().send { bi ->
                    bi["url"] = entrance.getUrl()
                }
        })

        // Tagged like the cards, so focusing it counts as being in the mode row for
        // onFocusChanged.
        binding.resourcePosition.apply {
            tag = "mode"
        }

        // Cards must exist before the posted block below reads their positions.
        addModeViews()

        // Posted so it runs after layout, when the child centers are valid.
        binding.modeContainer.post {
            attachPagerAdapter()
            val value = playerViewModel.getEffectIdLiveData().value
            // An effect id other than -1, or none at all, starts on page 0 with focus reset and
            // the container scrolled to its end, marking focus as outside the mode row; only -1
            // goes on to focus the card of the current mode.
            if (value == null || value != -1L) {
                binding.effectPager.setCurrentItem(0)
                binding.modeContainer.resetFocus()
                scrollContainerToEnd()
                modeFocused = true
                return@post
            }
            (activity as? PlayerActivityBase)?.getCurrentPlayerFragment()?.let {
                // Video variants have no card of their own, so focus goes to the disc or immersive
                // disc card; a mode without a card gets no focus request.
                val clazz = when (it) {
                    is TvDiscVideoPlayerFragment -> TvDiscPlayerFragment::class.java
                    is TvImmersiveVideoPlayerFragment -> TvImmersiveDiscPlayerFragment::class.java
                    else -> it.javaClass
                }
                cellViews[clazz]?.innerCardContainer?.requestFocus()
            }
        }

        // The page impression log carries the VIP type.
        BiLogClient.forView(view).setAutoImpress(true)
            .setPage("page_tv_songplay_style")
            .build()
            .addParam("vip_type", VipContentManager.getVipType())
    }

    companion object {
        /**
         * Computed once, when the companion object is initialized, from 15 dp.
         */
        private var cornerRadius = DimenUtils.dpToPxFloat(15)
        /**
         * Ratio handed to each EffectCardView.
         */
        private const val CARD_SCALE = 0.8f

        /**
         * Name string and logo drawable per mode class; a class missing here gets no card from
         * createModeView. Portrait and fall-screen cover share a logo, though the portrait card
         * replaces it with the song cover.
         */
        private val modeResources = mapOf(
            TvDiscPlayerFragment::class.java to (R.string.s_ to R.drawable.a03),
            TvLyricPlayerFragment::class.java to (R.string.b8e to R.drawable.a05),
            TvVideoPlayerFragment::class.java to (R.string.dlz to R.drawable.a06),
            TvImmersiveDiscPlayerFragment::class.java to (R.string.auz to R.drawable.a04),
            TvPortraitPlayerFragment::class.java to (R.string.c_0 to R.drawable.a4b),
            TvFallScreenCoverPlayerFragment::class.java to (R.string.ahx to R.drawable.a4b),
        )
    }

}
