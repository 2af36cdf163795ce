/*
 * Builds VIP content rows for a Leanback list: each row's title comes from the module data, and
 * its content comes from the tab load result held in a fragment-scoped VipContentViewModel.
 * onCreateViewHolder inflates one binding and builds the holder subclass named by tClass through
 * reflection. onBindViewHolder sets the title and then observes the tab's LiveData, passing
 * success values to onBind and failures to onLoadDataError. The presenter keeps a single observer,
 * created on bind and removed and cleared on unbind, so bind and unbind calls must come in pairs.
 */
package com.netease.cloudmusic.tv.vipcontent.contentitem

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.leanback.widget.Presenter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.google.gson.JsonParser
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.iot.databinding.ItemTvVipContentBinding
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabModuleVo
import com.netease.cloudmusic.tv.vipcontent.tabs.VipContentViewModel
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects.HighlightHelper
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils

class VipContentBlockPresenter(
    val type: Int,
    val fragment: Fragment,
    private val tClass: Class<out ContentViewHolder>
) : Presenter() {

    /**
     * Scoped to the fragment, so every presenter in that fragment shares one instance; it is
     * resolved on first use, which happens during bind.
     */
    val viewModel: VipContentViewModel by lazy { ViewModelProvider(fragment).get(VipContentViewModel::class.java) }

    val tag = "VipContentBlockPresenter"

    abstract class ContentViewHolder(val binding: ViewBinding) : ViewHolder(binding.root) {

        open val highlightHelper: HighlightHelper by lazy { HighlightHelper(3, false) }

        /**
         * Receives the success value from the tab's LiveData, the shared view model and the
         * presenter's type.
         */
        abstract fun onBind(data: Any, viewModel: ViewModel, type: Int)

        abstract fun onLoadDataError(viewModel: VipContentViewModel, type: Int)

        // A leading VIP / SVIP prefix is shown as an icon instead of text
        fun setTitle(title: String) {
            // The prefix match ignores case, and the prefix is cut by length: "黑胶VIP" is 5
            // characters, so "黑胶VIP专区" becomes "专区". An SVIP title fails this check at its third
            // character and falls through to the next branch.
            if (title.startsWith("黑胶VIP", true)) {
                // The cast only succeeds for ItemTvVipContentBinding, which is the binding that
                // onCreateViewHolder always supplies.
                with(binding as ItemTvVipContentBinding) {
                    titleIcon.setActualImageResource(R.drawable.z7)
                    titleIcon.layoutParams = titleIcon.layoutParams.apply {
                        width = ViewUtils.dp2px(120f)
                        height = ViewUtils.dp2pxInt(21)
                    }
                    ViewUtils.setPaddingTop(titleIcon, 0)
                    itemTitle.text = title.subSequence(5, title.length)
                }
            } else if (title.startsWith("黑胶SVIP", true)) {
                with(binding as ItemTvVipContentBinding) {
                    titleIcon.setActualImageResource(R.drawable.z6)
                    titleIcon.layoutParams = titleIcon.layoutParams.apply {
                        width = ViewUtils.dp2px(82.5f)
                        height = ViewUtils.dp2pxInt(27)
                    }
                    ViewUtils.setPaddingTop(titleIcon, 0)
                    itemTitle.text = title.subSequence(6, title.length)
                }
            } else {
                with(binding as ItemTvVipContentBinding) {
                    itemTitle.text = title

                    // With no prefix, the title margin is cleared and the icon width is set to 0,
                    // so the text takes up the icon's space.
                    itemTitle.layoutParams = (itemTitle.layoutParams as ConstraintLayout.LayoutParams).apply {
                        leftMargin = ViewUtils.dp2pxInt(0)
                    }
                    titleIcon.layoutParams = titleIcon.layoutParams.apply {
                        width = 0
                    }
                }
            }
        }

        open fun onUnbind(holder: ViewHolder) {
        }

        open fun onAttachToWindow() {
        }

        open fun onDetachToWindow() {
        }
    }

    /**
     * Held per presenter, not per holder; the lambda captures the holder from the bind that
     * created it.
     */
    private var dataObserver: Observer<LoadResult<Unit, *>>? = null

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (viewHolder !is ContentViewHolder) {
            return
        }
        val data = item as? VipTabModuleVo ?: return
        val titleInfo = data.titleInfo
        // titleInfo is JSON; its tv.showName takes precedence over the plain show name
        val title = if (titleInfo.isNullOrBlank()) {
            data.showName
        } else {
            (kotlin.runCatching { JsonParser().parse(data.titleInfo).asJsonObject.get("tv").asJsonObject.get("showName").asString }.getOrNull()
                ?: data.showName)
        }
        viewHolder.setTitle(title)
        // Reuses an existing observer, so it is only replaced after onUnbindViewHolder clears it.
        if (dataObserver == null) {
            dataObserver = Observer { pr ->
                if (pr.isSuccess) {
                    pr.value?.let {
                        IotLogger.recordDebug(tag, "load data success, type: $type, error message: ${pr.error?.message}")
                        viewHolder.onBind(it, viewModel, type)
                    }
                } else if (pr.isError) {
                    IotLogger.recordDebug(tag, "load data error, type: $type, error message: ${pr.error?.message}")
                    viewHolder.onLoadDataError(viewModel, type)
                }
            }
        }
        // If the view model has no tab for this type, nothing is observed. Otherwise LiveData
        // delivers any value it already holds as soon as the owner is active.
        viewModel.getTabByType(type)?.result?.observe(fragment.viewLifecycleOwner, dataObserver!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val binding = ItemTvVipContentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The subclass must have a public constructor taking exactly a ViewBinding; if it does
        // not, getConstructor throws.
        val holder = tClass.getConstructor(ViewBinding::class.java).newInstance(binding)
        return holder as ViewHolder
    }

    override fun onUnbindViewHolder(holder: ViewHolder?) {
        // Removing the observer before clearing it stops the old holder from receiving updates,
        // and the next bind then creates an observer for its own holder.
        dataObserver?.let {
            viewModel.getTabByType(type)?.result?.removeObserver(it)
        }
        dataObserver = null
        (holder as ContentViewHolder).onUnbind(holder)
    }

    /**
     * Runs the base handling first, then forwards the event to the holder's hook; the same order
     * applies on detach.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder?) {
        super.onViewAttachedToWindow(holder)
        (holder as ContentViewHolder).onAttachToWindow()
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder?) {
        super.onViewDetachedFromWindow(holder)
        (holder as ContentViewHolder).onDetachToWindow()
    }
}
