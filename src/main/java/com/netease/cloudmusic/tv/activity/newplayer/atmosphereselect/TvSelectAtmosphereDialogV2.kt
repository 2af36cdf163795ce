/*
 * A dialog that lists atmosphere choices. Once the view is created, it reads an optional category
 * code from its arguments. After the activity is created, it asks the repository to load blocks,
 * and on success it places a selection page fragment in the focus container. A refresh event on
 * the shared view model, fired by a card click, closes this dialog, or its UnionModeSelectDialog
 * parent when nested inside one. Callbacks run in the order onCreateView, onViewCreated,
 * onActivityCreated, and binding stays non-null from onCreateView until onDestroyView.
 */
package com.netease.cloudmusic.tv.activity.newplayer.atmosphereselect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.iot.databinding.ModeSelectDialogBinding
import com.netease.cloudmusic.tv.activity.newplayer.atmosphereselect.page.PlayerModeAtmosSelectFragment
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.tv.base.BaseLazyLoadFragment
import com.netease.cloudmusic.tv.fragment.TVPlayerModeDialogBase
import com.netease.cloudmusic.tv.fragment.UnionModeSelectDialog
import com.netease.cloudmusic.utils.EventObserver

class TvSelectAtmosphereDialogV2 : TVPlayerModeDialogBase() {

    companion object

    private var binding: ModeSelectDialogBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, since binding is null then.
     */
    private val requireBinding get() = binding!!

    private var statusHelper: StatusViewController? = null

    private val vm: AtmosphereSelectViewModel by viewModels()

    override val windowAnimations: Int
        get() = 0

    /**
     * Reads the video info that a card click stores through saveVideoInfo. When listening is off,
     * the label is hidden with INVISIBLE, so it still takes up its layout space.
     */
    private fun updateSelectedModelLabel() {
        if (AtmosphereListenHelper.isListenEnabled()) {
            binding!!.selectedModel.text = "当前氛围：${AtmosphereListenHelper.savedVideoInfo.videoName}"
        } else {
            binding!!.selectedModel.visibility = View.INVISIBLE
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The load starts before the mediator is observed. Observing with viewLifecycleOwner stops
        // updates once the view is destroyed.
        vm.repository.loadBlocks()
        vm.repository.mediator.observe(viewLifecycleOwner) {
            when {
                it.isSuccess -> {
                    val data = it.value
                    val message = "mode tab load success: $data"
                    // Every success result builds a new page fragment with argument 0 and replaces
                    // the container's content. commitAllowingStateLoss lets this run even after
                    // the state has been saved.
                    val fragment: BaseLazyLoadFragment = PlayerModeAtmosSelectFragment.newInstance(0)
                    childFragmentManager.beginTransaction()
                        .replace(requireBinding.vpFocusContainer.id, fragment)
                        .commitAllowingStateLoss()
                }

                // This branch is taken only once loading has finished with an error.
                !it.isLoading && it.isError -> {
                    val error = it.error
                    val message = "mode tab load error: $error"
                }
            }
        }
        vm.refreshEvent.observe(viewLifecycleOwner, EventObserver {
            val parent: Fragment? = parentFragment
            // When nested, dismissing the parent closes the whole union dialog, not just this
            // child.
            if (parent is UnionModeSelectDialog) {
                parent.dismiss()
            } else {
                dismiss()
            }
        })

        // Runs after the observers are set up, and binding is already set because onCreateView ran
        // earlier.
        updateSelectedModelLabel()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ModeSelectDialogBinding.inflate(inflater, container, false)
        statusHelper = StatusViewController.create(requireBinding.statusContainer.root, requireBinding.vpFocusContainer)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the views. Later calls to requireBinding will throw.
        binding = null
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // currentCategory changes only when code_param is present and not blank. This runs before
        // onActivityCreated starts the load.
        arguments?.let { argVal ->
            argVal.getString("code_param")
                ?.takeIf {
                    it.isNotBlank()
                }
                ?.let {
                    vm.currentCategory = it
                }
        }
    }

}
