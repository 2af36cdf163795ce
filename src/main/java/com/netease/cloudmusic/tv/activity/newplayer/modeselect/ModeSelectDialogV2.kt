/*
 * Shows the player mode picker as a dialog: a tab strip with a pager when neither the lyric effect
 * nor the player skin is blocked, otherwise one page fragment in the focus container. onCreateView
 * builds the binding and status controller, onViewCreated hides the pager views when needed and
 * passes the preselected id to the view model, and onActivityCreated attaches observers before it
 * starts the loads. Block loading states drive the status view and fill the content. A popup
 * result dismisses the dialog, and page events move the pager. A header line shows the mode saved
 * for the last player page.
 */
package com.netease.cloudmusic.tv.activity.newplayer.modeselect

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.iot.databinding.ModeSelectDialogBinding
import com.netease.cloudmusic.music.audioeffect.AudioEffectHelper
import com.netease.cloudmusic.music.audioeffect.EffectCardManager
import com.netease.cloudmusic.music.audioeffect.AudioEffectType
import com.netease.cloudmusic.modeselect.contract.ModeSelectable
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvFallScreenCoverPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvLyricPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvLyricVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.modeselect.page.PlayerModePagerAdapter
import com.netease.cloudmusic.tv.activity.newplayer.modeselect.page.PlayerModeSelectFragment
import com.netease.cloudmusic.tv.activity.viewmodel.ActivityPopupViewModel
import com.netease.cloudmusic.tv.base.TvTabHost
import com.netease.cloudmusic.tv.fragment.TVPlayerModeDialogBase
import com.netease.cloudmusic.tv.functionblock.FunctionBlockManager
import com.netease.cloudmusic.tv.capability.PlayerAnimModeManager as AudioEffectStore
import com.netease.cloudmusic.tv.ui.ResourceHelper as AppResources
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.EventObserver
import com.netease.cloudmusic.app.mine.TabFocusListener

class ModeSelectDialogV2 : TVPlayerModeDialogBase(), ModeSelectable, TvTabHost {

    companion object {
        private const val TAG = "ModeSelectDialogV2"

        /**
         * Creates and shows the dialog at once, so the dismiss callback and selected id must be
         * set before show() adds the fragment.
         */
        fun createDialog(
            fragmentManager: FragmentManager,
            tag: String,
            selectedId: Long? = null,
            onDismiss: (() -> Unit)? = null
        ): TVPlayerModeDialogBase {
            val modeSelectDialogV2 = ModeSelectDialogV2()
            modeSelectDialogV2.onDismiss = onDismiss
            // -1 means no preselected mode
            if (selectedId != -1L) {
                modeSelectDialogV2.selectedId = selectedId
            }
            modeSelectDialogV2.show(fragmentManager, tag)
            return modeSelectDialogV2
        }
    }

    private val dialogViewModel by viewModels<ActivityPopupViewModel>()

    private val modeViewModel by viewModels<ModeSelectViewModel>()

    /**
     * Read only in onViewCreated of a fresh creation. A recreated dialog starts with null here and
     * relies on the view model instead.
     */
    var selectedId: Long? = null

    var onDismiss: (() -> Unit)? = null

    private var _binding: ModeSelectDialogBinding? = null

    private var modePageAdapter: PlayerModePagerAdapter? = null

    /**
     * Built in onCreateView over the status container and the focus container. Callers can read it
     * but not replace it.
     */
    var statusHelper: StatusViewController? = null
        private set

    /**
     * True only when neither block is active. It is evaluated on each read, so the result follows
     * the current FunctionBlockManager state.
     */
    private val isPagerMode: Boolean
        get() {
            return !(FunctionBlockManager.isLyricEffectBlocked() || FunctionBlockManager.isPlayerSkinBlocked())
        }

    /**
     * Non-null accessor, valid once onCreateView has inflated the layout.
     */
    private val binding get() = _binding!!

    /**
     * In non-pager mode the tab strip is hidden, so no initial focus target is returned.
     */
    override fun getInitialFocusView(): View? {
        if (!isPagerMode) {
            return null
        }
        return this._binding?.hgTitle
    }

    /** The tab strip the pages' grids return the focus to. */
    override fun getTabView(): View? = _binding?.hgTitle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ModeSelectDialogBinding.inflate(inflater, container, false)
        // The controller switches between loading, empty and error states over the focus container
        // that holds the content.
        statusHelper = StatusViewController.create(binding.statusContainer.root, binding.vpFocusContainer)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isPagerMode) {
            _binding?.hgTitle?.isVisible = false
            _binding?.vpContent?.isVisible = false
        }
        // Only on first creation. After a restore the field is null again and would otherwise
        // overwrite the id the view model kept.
        if (savedInstanceState == null) {
            modeViewModel.selectedId = selectedId
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        this.onDismiss?.invoke()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is kept on the instance so the identity check below can tell whether the
        // pager already has it.
        if (modePageAdapter == null) {
            modePageAdapter = if (isPagerMode) PlayerModePagerAdapter(childFragmentManager) else null
        }
        // Each emission of the block source shows one state. A retry from the error view calls
        // loadBlocks again, which emits through this same observer.
        modeViewModel.dataSource.mediator.observe(viewLifecycleOwner) {
            when {
                it.isLoading -> {
                    statusHelper?.showLoadingState()
                }
                it.isSuccess -> {
                    statusHelper?.showEmptyState()
                    // 初始化view

                    if (!isPagerMode) {
                        // Replacing rather than adding means a repeated success leaves one page
                        // fragment. Allowing state loss avoids the exception a plain commit throws
                        // if the observer fires after state has been saved.
                        childFragmentManager.beginTransaction().run {
                            replace(binding.vpFocusContainer.id, PlayerModeSelectFragment.newInstance(0))
                            commitAllowingStateLoss()
                        }
                    } else {
                        binding.vpContent?.apply {
                            // Set once: setting it again would recreate the pages, and each new
                            // page loads the blocks again.
                            if (adapter !== modePageAdapter) {
                                adapter = modePageAdapter
                                binding.hgTitle.setupWithViewPager(binding.vpContent)
                                binding.hgTitle.setCustomListener(TabFocusListener(binding.hgTitle, binding.vpContent))
                            }
                        }
                    }
                }
                // The message is logged, and the error view gets a retry action.
                it.isError -> {
                    IotLogger.error(TAG, "loaddata error: ${it.message}")
                    statusHelper?.showError {
                        modeViewModel.dataSource.loadBlocks()
                    }
                }
            }
        }

        // Any delivered popup result closes the dialog. EventObserver is used so each event is
        // handled once.
        dialogViewModel.resultLiveData.observe(viewLifecycleOwner, EventObserver {
            dismiss()
        })

        // The event value is a page index, and the pager jumps to it without a scroll animation.
        modeViewModel.pageEvent().observe(viewLifecycleOwner, EventObserver {
            binding.vpContent.setCurrentItem(it, false)
        })
        // The header text comes from stored values and needs no loaded data. The loads start last,
        // after the observers are attached, so their emissions are seen.
        updateSelectedModeText()
        dialogViewModel.loadPopupInfo()
        modeViewModel.dataSource.loadBlocks()
    }


    /**
     * Maps the saved last player page class name to a mode string and an optional title. A name
     * that matches no branch leaves both empty, so only the label prefix is shown.
     */
    private fun updateSelectedModeText() {
        var currentMode = ""
        var currentTitle = ""
        when (TvSpUtils.getPlayerLastPageMode()) {
            TvDiscPlayerFragment::class.java.name -> {
                val discId = AudioEffectHelper.instance.discId()
                // An id equal to the NULL effect's id picks one string, and any other id picks the
                // second. The title still comes from the card manager for that id.
                currentMode = if (discId == AudioEffectType.NULL.id()) {
                    AppResources.getString(R.string.a0e)
                } else {
                    AppResources.getString(R.string.doe)
                }
                currentTitle = EffectCardManager.getCardTitleById(discId)
            }
            TvImmersiveDiscPlayerFragment::class.java.name -> {
                val discId = AudioEffectHelper.instance.immersiveDiscId()
                currentMode = if (discId == AudioEffectType.NULL.id()) {
                    AppResources.getString(R.string.a0e)
                } else {
                    AppResources.getString(R.string.doe)
                }
                currentTitle = EffectCardManager.getCardTitleById(discId)
            }
            TvDiscVideoPlayerFragment::class.java.name -> {
                val id = AudioEffectHelper.instance.discId()
                // Both the group name and the mode title come from the store for the disc id. A
                // missing mode yields an empty title, which drops the suffix below.
                currentMode = AudioEffectStore.findGroupNameByModeId(id)
                currentTitle = AudioEffectStore.findModeById(id)?.title ?: ""
            }
            TvImmersiveVideoPlayerFragment::class.java.name -> {
                val id = AudioEffectHelper.instance.immersiveDiscId()
                currentMode = AudioEffectStore.findGroupNameByModeId(id)
                currentTitle = AudioEffectStore.findModeById(id)?.title ?: ""
            }
            TvLyricPlayerFragment::class.java.name -> {
                // A blocked lyric effect gives a mode string with no title. Otherwise a fixed mode
                // and title pair is used.
                if (FunctionBlockManager.isLyricEffectBlocked()) {
                    currentMode = AppResources.getString(R.string.a0c)
                } else {
                    currentMode = AppResources.getString(R.string.bhk)
                    currentTitle = AppResources.getString(R.string.a0d)
                }

            }
            // Uses the non-immersive disc id to look up the title.
            TvLyricVideoPlayerFragment::class.java.name -> {
                val id = AudioEffectHelper.instance.discId()
                currentMode = AppResources.getString(R.string.bhk)
                currentTitle = AudioEffectStore.findModeById(id)?.title ?: ""
            }
            // Only a mode string is set here, and the title stays blank.
            TvFallScreenCoverPlayerFragment::class.java.name -> {
                currentMode = AppResources.getString(R.string.ahy)
            }
        }
        // A blank title drops the " - title" part. For example, mode X with title "" gives the
        // label followed by X, and mode X with title Y gives the label, X, " - ", Y.
        if (currentTitle.isBlank()) {
            binding.selectedModel.text = "当前模式：$currentMode"
        } else {
            binding.selectedModel.text = "当前模式：$currentMode - $currentTitle"
        }
    }

}
