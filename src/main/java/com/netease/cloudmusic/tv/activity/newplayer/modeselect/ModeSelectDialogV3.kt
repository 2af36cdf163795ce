/*
 * Shows a TV dialog for choosing a player mode, with a status line naming the mode last used and
 * an optional promotional icon. show() creates the dialog and gives it a preselected mode id and a
 * dismiss callback before showing it. onViewCreated then wires three observers. The mode view
 * model's load state drives the status view, and on success puts the mode picker page into the
 * focus frame. The popup view model's result closes this dialog or its parent, and its popup info
 * starts an image prefetch whose callback fills in the icon.
 */
package com.netease.cloudmusic.tv.activity.newplayer.modeselect

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.iot.binding.FocusFrameBinding
import com.netease.cloudmusic.music.audioeffect.AudioEffectType
import com.netease.cloudmusic.music.audioeffect.EffectCardManager
import com.netease.cloudmusic.music.audioeffect.LyricEffectStore
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvFallScreenCoverPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvLyricPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvLyricVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.modeselect.page.PlayerModeSelectFragment
import com.netease.cloudmusic.tv.activity.viewmodel.ActivityPopupViewModel
import com.netease.cloudmusic.tv.capability.PlayerAnimModeManager
import com.netease.cloudmusic.tv.fragment.TVPlayerModeDialogBase
import com.netease.cloudmusic.tv.fragment.UnionModeSelectDialog
import com.netease.cloudmusic.tv.functionblock.FunctionBlockManager
import com.netease.cloudmusic.tv.quicklisten.QuickListenLayout
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.utils.EventObserver
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils

/**
 * Callers go through show() so that the preselected id and the dismiss callback are set before the
 * fragment is added.
 */
class ModeSelectDialogV3 : TVPlayerModeDialogBase() {

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            tag: String,
            selectedId: Long?,
            onDismiss: (() -> Unit)?
        ): TVPlayerModeDialogBase? {
            // When the fragment manager has already saved its state, nothing is shown and null is
            // returned, so the dismiss callback is never invoked.
            if (fragmentManager.isStateSaved) {
                IotLogger.recordDebug("ModeSelectDialogV2", "Cannot open dialog, state is already saved.")
                return null
            }
            return ModeSelectDialogV3().apply {
                setDismissCallback(onDismiss)
                // -1 means no selection: show(fm, tag, -1L, cb) stores null, 5L stores 5L, and
                // null stays null.
                setSelectedModeId(if (selectedId != null && selectedId == -1L) null else selectedId)
            }.also {
                it.show(fragmentManager, tag)
            }
        }
    }

    /**
     * viewModels() scopes both view models to this fragment, so they live as long as the dialog
     * and are not shared with the activity.
     */
    private val modeSelectViewModel by viewModels<ModeSelectViewModel>()
    private val popupViewModel by viewModels<ActivityPopupViewModel>()
    private var _binding: FocusFrameBinding? = null
    /**
     * Throws if read before onCreateView has set _binding, so every use here runs from
     * onViewCreated onward or from image callbacks started there.
     */
    private val binding get() = _binding!!
    /**
     * Built in onCreateView over the cover layout and the focus frame; the load observer and the
     * retry path switch it between loading, empty and error states.
     */
    var statusView: StatusViewController? = null
        private set
    private var onDismiss: (() -> Unit)? = null
    private var selectedId: Long? = null

    fun setSelectedModeId(id: Long?) {
        selectedId = id
    }

    fun setDismissCallback(callback: (() -> Unit)?) {
        onDismiss = callback
    }

    /**
     * Runs the base dismissal first and only then the callback given through setDismissCallback or
     * show().
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    /**
     * Builds the status text from the player page class name saved by TvSpUtils and the effect ids
     * in LyricEffectStore; a name that matches no branch leaves all three parts empty.
     */
    private fun refreshSelectedMode() {
        if (AtmosphereListenHelper.isListenEnabled()) {
            // INVISIBLE hides the text but keeps its space in the layout.
            binding.textView.visibility = View.INVISIBLE
            return
        }
        val currentPlayerName = TvSpUtils.getPlayerLastPageMode()
        var currentMode: String = ""
        var currentModeTitle: String = ""
        var typeName: String = ""
        when (currentPlayerName) {
            TvDiscPlayerFragment::class.java.name -> {
                // Disc pages choose between two labels by whether the effect id equals the NULL
                // effect type; the immersive branch does the same with the immersive id instead of
                // the current one.
                currentMode = if (LyricEffectStore.currentModeId() == AudioEffectType.NULL.id) {
                    ResourceHelper.getString(R.string.a0e)
                } else {
                    ResourceHelper.getString(R.string.dqh)
                }

                typeName = EffectCardManager.getCardTitleById(LyricEffectStore.currentModeId())
            }

            TvImmersiveDiscPlayerFragment::class.java.name -> {
                currentMode = if (LyricEffectStore.immersiveModeId() == AudioEffectType.NULL.id) {
                    ResourceHelper.getString(R.string.a0e)
                } else {
                    ResourceHelper.getString(R.string.dqh)
                }

                typeName = EffectCardManager.getCardTitleById(LyricEffectStore.immersiveModeId())
            }

            TvDiscVideoPlayerFragment::class.java.name -> {
                val lyricEffectId = LyricEffectStore.currentModeId()
                // Only the two video branches set currentModeTitle, so the record wall case below
                // can only come from them; typeName stays empty when no mode or title is found for
                // the id.
                currentModeTitle = PlayerAnimModeManager.findGroupKeyByModeId(lyricEffectId)
                currentMode = PlayerAnimModeManager.findGroupNameByModeId(lyricEffectId)
                val mode = PlayerAnimModeManager.findModeById(lyricEffectId)
                mode?.title?.let {
                    typeName = it
                }
            }


            TvImmersiveVideoPlayerFragment::class.java.name -> {
                val lyricEffectId = LyricEffectStore.immersiveModeId()
                currentModeTitle = PlayerAnimModeManager.findGroupKeyByModeId(lyricEffectId)
                currentMode = PlayerAnimModeManager.findGroupNameByModeId(lyricEffectId)

                val mode = PlayerAnimModeManager.findModeById(lyricEffectId)
                mode?.title?.let {
                    typeName = it
                }
            }

            TvLyricPlayerFragment::class.java.name -> {
                // When lyric effects are blocked, only the mode label is set, so the blank
                // typeName case below prints it alone.
                if (!FunctionBlockManager.isLyricEffectBlocked()) {
                    currentMode = ResourceHelper.getString(R.string.bj1)
                    typeName = ResourceHelper.getString(R.string.a0d)
                } else {
                    currentMode = ResourceHelper.getString(R.string.a0c)
                }
            }

            TvLyricVideoPlayerFragment::class.java.name -> {
                val lyricEffectId = LyricEffectStore.currentModeId()
                currentMode = ResourceHelper.getString(R.string.bj1)
                val mode = PlayerAnimModeManager.findModeById(lyricEffectId)
                mode?.title?.let {
                    typeName = it
                }
            }

            TvFallScreenCoverPlayerFragment::class.java.name -> {
                currentMode = ResourceHelper.getString(R.string.ajb)
            }
        }
        val pt = PlayService.getPlayType()
        // 18: 快听播放类型
        val isQL = pt == 18
        val isFm = PlayService.isFMPlayer(pt)
        IotLogger.recordDebug(
            "ModeSelectDialogV2",
            "setCurrentMode: playType=$pt, QUICK_LISTEN=18, isQuickListenPlaying=$isQL, groupKey=$currentModeTitle, isFM=$isFm, isInQuickListenPage=${QuickListenLayout.isMainActivity(activity)}"
        )
        // The record wall group takes priority when the play type is 18, an FM type, or
        // QuickListenLayout reports the host activity; it then shows a fixed label instead of the
        // group and mode names.
        val text = when {
            "tvRecordWall" == currentModeTitle &&
                (isQL || PlayService.isFMPlayer(pt) || QuickListenLayout.isMainActivity(activity)) ->
                "当前模式：${ResourceHelper.getString(R.string.a0b)}"
            // Example: currentMode "A" with an empty typeName gives the prefix plus "A". A
            // typeName of "A Pro" starts with "A" and is shown alone so "A" is not repeated. A
            // typeName of "B" gives "A - B". An empty currentMode makes startsWith true, so any
            // non-blank typeName is shown alone.
            typeName.isBlank() -> "当前模式：$currentMode"
            typeName.startsWith(currentMode) -> "当前模式：$typeName"
            else -> "当前模式：$currentMode - $typeName"
        }
        binding.textView.text = text
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the dialog framework adds the returned root view itself.
        _binding = FocusFrameBinding.inflate(inflater, container, false)
        statusView = StatusViewController.create(binding.includeCover.root, binding.focusFrame)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copied into the view model before the first load starts, since this fragment only
        // receives it through setSelectedModeId.
        modeSelectViewModel.selectedId = selectedId
        // On every successful load the status view switches to its empty state and the focus frame
        // gets a fresh picker page; commitAllowingStateLoss keeps the transaction from throwing if
        // state was already saved.
        modeSelectViewModel.dataSource.mediator.observe(viewLifecycleOwner, Observer {
            when {
                it.isLoading -> statusView?.showLoadingState()
                it.isSuccess -> {
                    statusView?.showEmptyState()
                    childFragmentManager.beginTransaction().apply {
                        replace(binding.focusFrame.id, PlayerModeSelectFragment.newInstance(0))
                    }.commitAllowingStateLoss()
                }
                it.isError -> {
                    IotLogger.recordDebug("ModeSelectDialogV2", "loaddata error: ${it.message}")
                    // The retry recomputes needRecordWall at click time using the same rule as the
                    // first load, so a change in play type since then is taken into account.
                    statusView?.showError {
                        val playType = PlayService.getPlayType()
                        val needRecordWall = activity !is MainActivity && playType != 18
                        modeSelectViewModel.dataSource.loadBlocks(needRecordWall)
                    }
                }
            }
        })
        popupViewModel.resultLiveData.observe(viewLifecycleOwner, EventObserver {
            // When this dialog is hosted inside a UnionModeSelectDialog, the whole parent is
            // closed; otherwise only this dialog is closed.
            if (parentFragment is UnionModeSelectDialog) {
                (parentFragment as UnionModeSelectDialog).dismiss()
            } else {
                dismiss()
            }
        })

        popupViewModel.popupInfo.observe(viewLifecycleOwner, DialogDataObserver())

        binding.imageView.tag = "mode"
        // The status text is computed only here; nothing in this class refreshes it later.
        refreshSelectedMode()
        popupViewModel.loadPopupInfo()
        // 不在主页且非快听播放时需要记录墙
        val playType = PlayService.getPlayType()
        // True only outside MainActivity and with a play type other than 18. For example, any
        // other activity with play type 18 gives false, as does MainActivity with any play type.
        val needRecordWall = activity !is MainActivity && playType != 18
        IotLogger.recordDebug("ModeSelectDialogV2", "onViewCreated: playType=$playType, QUICK_LISTEN=18, needRecordWall=$needRecordWall, activity=${activity?.javaClass?.simpleName}")
        modeSelectViewModel.dataSource.loadBlocks(needRecordWall)
    }

    /**
     * Prefetches the popup icon for each popup info emitted; the image is placed and made
     * clickable only when the callback delivers the bitmap.
     */
    private inner class DialogDataObserver : Observer<ActivityPopupViewModel.PopupInfo> {
        override fun onChanged(popupInfo: ActivityPopupViewModel.PopupInfo) {
            ImageLoadUtils.prefetchImage(popupInfo.actIcon, BitmapCallback(popupInfo, this@ModeSelectDialogV3.context))
        }

        /**
         * Declared as an inner class so it can reach the dialog's binding; the dialog's context is
         * handed to the request context.
         */
        private inner class BitmapCallback(val popupInfo: ActivityPopupViewModel.PopupInfo, context: Any?) :
            ImageLoadUtils.ImageRequestContext(context) {

            override fun onSafeFailure(dataSource: String?, t: Throwable?) {
                // A failed load removes the icon with GONE, so it takes no space.
                binding.imageView.visibility = View.GONE
            }

            override fun onSafeFinalBitmapSet(bitmap: Bitmap, bitmapFactory: PlatformBitmapFactory?, executorSupplier: ExecutorSupplier?) {
                val button = binding.imageView
                button.setImageBitmap(bitmap)
                button.background = DrawableFactory2.createButtonBackground(0, ViewUtils.dp2pxFloatInt(140), ViewUtils.dp2pxInt(3), -0x1)
                // Click tracking wraps the opening of the resource dialog, which gets the image
                // and URL from the same popupInfo as the icon, plus the dialog root view.
                button.setOnClickListener { v ->
                    ClickTracker.trackClickStart(v)
                    TvDialogHelper.showResourceClickDialog(button.context, popupInfo.popUpImg, popupInfo.popUpUrl, binding.root)
                    ClickTracker.trackClickEnd(v)
                }
                // The icon becomes focusable only once a bitmap arrives; gaining focus scales it
                // to 1.1 times its size, and losing focus restores it to 1.
                button.isFocusable = true
                button.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        button.animate().scaleX(1.1f).scaleY(1.1f).start()
                    } else {
                        button.animate().scaleX(1f).scaleY(1f).start()
                    }
                }
            }
        }
    }
}
