/*
 * Shows the play queue as a full-screen dialog with a transparent window over the player activity.
 * While the dialog is resumed, the activity's content view is dimmed, and it is faded back when
 * the dialog is dismissed. Items normally flow from the activity-scoped PlayerViewModel's LiveData
 * into a PlayerListAdapter, and the count label is set at the same time; refreshItems instead
 * reads the list straight from PlayService. Clicking a row sends a navigation message and closes
 * the sheet, and focusing a row keeps it vertically centred. Cover URL pairs observed on the
 * activity's controller view model become a left-to-right gradient background.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.audio.player.IotPlayerControllerViewModel
import com.netease.cloudmusic.audio.player.PlayerViewModel
import com.netease.cloudmusic.iot.environment.IotEnvironment
import com.netease.cloudmusic.meta.IPlayingItem
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.virtual.SimpleMusicInfo
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.FocusChangeListener
import com.netease.cloudmusic.tv.activity.ItemClickCallback
import com.netease.cloudmusic.tv.activity.ItemClickListener
import com.netease.cloudmusic.tv.activity.PlayerListAdapter
import com.netease.cloudmusic.utils.DeviceUtils
import com.netease.cloudmusic.tv.util.FocusScroller
import app.palette.PaletteUtils
import com.netease.cloudmusic.utils.BitmapLoader
import com.netease.cloudmusic.utils.ColorAlphaUtils
import com.netease.cloudmusic.utils.DialogHelper
import com.netease.cloudmusic.utils.DimenUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.PlaybackNavigator
import org.renrevo.android.nova.widget.NovaRecyclerView

class NewTvPlayerListSlideSheet : DialogFragment() {

    private val playerViewModel: PlayerViewModel by activityViewModels()
    /**
     * The host activity must be a NewTvPlayerActivityBase whose controller is an
     * IotPlayerControllerViewModel. Otherwise the first access, in onActivityCreated, throws
     * ClassCastException.
     */
    private val playerController by lazy {
        (activity as NewTvPlayerActivityBase).getPlayerControllerViewModel() as IotPlayerControllerViewModel
    }

    private var recyclerView: NovaRecyclerView<SimpleMusicInfo>? = null
    private var adapter: PlayerListAdapter? = null
    private var countView: TextView? = null
    private var container: ViewGroup? = null

    // Asks the player to jump to the item with the given ref id
    private fun scrollToRef(id: Long) {
        PlaybackNavigator.sendMessage(300, 0, 0, id)
    }

    private fun initAdapter(context: Context) {
        adapter = PlayerListAdapter(object : ItemClickCallback {
        }, object : ItemClickListener {
            override fun onItemClicked(view: View, item: IPlayingItem?, position: Int) {
                // A null item leaves the sheet open. Any non-null item closes it, but only
                // SimpleMusicInfo and Program items send a navigation message.
                if (item != null) {
                    if (item is SimpleMusicInfo) {
                        scrollToRef(item.id)
                    } else if (item is Program) {
                        scrollToRef(item.mainSong.id)
                    }
                    dismiss()
                }
            }

        }, object : FocusChangeListener {

            override fun onItemFocusChanged(view: View, hasFocus: Boolean, position: Int) {
                recyclerView?.let {
                    if (!hasFocus) {
                        return
                    }
                    // The offset places the row's top half a row above the list's midpoint. For
                    // example, a 600 px list with a 100 px row gives 300 - 50 = 250, so the row's
                    // centre lands at 300.
                    val offset = view.height
                    FocusScroller.scrollToPositionWithOffset(it, position, (it.height / 2 - offset / 2))
                }
            }
        }, context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // requestFeature must come before super, because DialogFragment sets the dialog's content
        // there; requesting a feature after content is added throws.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        // Set after super so the dialog window fills the screen rather than wrapping its content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Bound to viewLifecycleOwner, so background updates stop once the view is destroyed.
        playerController.observeCoverUrls(viewLifecycleOwner) {
            loadBackground(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window lets the container's gradient and the dimmed activity show through.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.attributes?.let {
            it.windowAnimations = R.style.a0h
            dialog?.window?.attributes = it
        }
        val rootView = inflater.inflate(R.layout.oj, container, false)
        recyclerView = rootView.findViewById(R.id.a8p)
        countView = rootView.findViewById(R.id.aon)
        this.container = rootView.findViewById(R.id.a7t)

        // The adapter is only created when an activity is attached; otherwise the list gets a null
        // adapter.
        recyclerView?.let { rv ->
            activity?.let {

                initAdapter(it)
            }
            rv.adapter = adapter
            rv.setTextColor(Color.WHITE)
            rv.layoutManager =
                LinearLayoutManager(rv.context).also {
                    // Child views go back to the shared pool when the list detaches from the
                    // window.
                    it.recycleChildrenOnDetach = true
                }

        }

        // Center the playing item in the list, then focus it once it is laid out
        recyclerView?.post {
            // Posting defers this until after the first layout, so the list height and the first
            // child are measured. With no children, itemHeight is 0 and the offset is simply half
            // the list height; for example, 600 px with 80 px rows gives 260.
            val playingIndex = PlayService.getCurrentPlayIndex()
            val itemHeight = recyclerView?.getChildAt(0)?.height ?: 0
            (recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                playingIndex,
                (recyclerView?.height ?: 0) / 2 - itemHeight / 2
            )
            // The second post waits for the layout caused by the scroll. findViewByPosition
            // returns null until the playing row is laid out, and in that case no focus is
            // requested.
            recyclerView?.post {
                (recyclerView?.layoutManager as LinearLayoutManager).findViewByPosition(playingIndex)
                    ?.requestFocus()
            }
        }
        if (!IotEnvironment.isIot()) {
            DialogHelper.adjustDialog(dialog)
        }
        // Null lists are ignored. The count shows the list size in parentheses, for example
        // "(12)".
        playerViewModel.getPlayingItems().observe(viewLifecycleOwner, Observer<List<IPlayingItem>> {
            if (it != null) {
                adapter?.setItems(it)
                countView?.text = """(${it.size})"""
            }
        })
        // The load is triggered after the observer is registered, so the result reaches the
        // adapter.
        playerViewModel.loadPlayingItems()
        return rootView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Detaching the adapter releases the rows, which are recycled because of
        // recycleChildrenOnDetach.
        recyclerView?.adapter = null
        // Restores the content view to full opacity over 400 ms, undoing the 0.3 dim applied in
        // onResume.
        if (activity is NewTvPlayerActivityBase) {
            (activity as NewTvPlayerActivityBase).getContentView().animate().alpha(1f).duration = 400
        }
    }

    override fun onResume() {
        super.onResume()
        if (activity is NewTvPlayerActivityBase) {
            (activity as NewTvPlayerActivityBase).getContentView().animate().alpha(0.3f).duration = 400
        }
    }

    /**
     * Does nothing before the adapter exists. The source is the program refs when a program is
     * playing, otherwise the music list. A null or empty source shows the matching toast and
     * closes the sheet.
     */
    fun refreshItems() {
        adapter?.let { adapter ->
            val refs: List<*>? = if (PlayService.isPlayingProgram()) {
                PlayService.sPlayService.refs
            } else {
                PlayService.getPlayingMusicList()
            }
            if (refs.isNullOrEmpty()) {
                ToastUtils.show(if (PlayService.isPlayingProgram()) R.string.ag0 else R.string.afz)
                dismiss()
            } else {
                // Because of erasure, this cast only checks that the value is a List; element
                // types are not verified.
                @Suppress("UNCHECKED_CAST")
                adapter.setItems(refs as? List<IPlayingItem>)
                adapter.items?.let { items ->
                    countView?.text = """(${items.size})"""
                }
            }
        }
    }

    /**
     * pair.second is the main image and pair.first the small one, both requested as squares of 30
     * dp. A null URL becomes an empty string, and a null pair is ignored.
     */
    fun loadBackground(pair: Pair<String?, String?>?) {
        if (pair != null) {
            val size = DimenUtils.dpToPx(30)
            val url = ImageUrlUtils.getSpecificSizeUrl(pair.second, size, size) ?: ""
            val smallUrl = ImageUrlUtils.getSpecificSizeUrl(pair.first, size, size) ?: ""

            BitmapLoader.loadBitmap(url, smallUrl, object : BitmapLoader.SafeBitmapCallback(activity) {
                override fun onSafeFinalBitmapSet(
                    bitmap: Bitmap?,
                    factory: PlatformBitmapFactory?,
                    supplier: ExecutorSupplier?
                ) {
                    if (bitmap != null) {
                        // Black is used when the device wants a black background; otherwise the
                        // first palette colour from the cover is used.
                        val color = if (DeviceUtils.useBlackBackground()) {
                            Color.BLACK
                        } else PaletteUtils.extractColors(bitmap)[0]
                        // GradientDrawable spaces the six stops evenly at 0, 0.2, 0.4, 0.6, 0.8
                        // and 1. The colour is fully transparent at the left edge and fully opaque
                        // from 60% of the width onward.
                        val shaderColors = listOf(
                            ColorAlphaUtils.applyAlpha(color, 0f),
                            ColorAlphaUtils.applyAlpha(color, 0.33f),
                            ColorAlphaUtils.applyAlpha(color, 0.66f),
                            ColorAlphaUtils.applyAlpha(color, 1f),
                            ColorAlphaUtils.applyAlpha(color, 1f),
                            ColorAlphaUtils.applyAlpha(color, 1f)
                        )
                        val gradientDrawable = GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            shaderColors.toIntArray()
                        )
                        container?.background = gradientDrawable
                    }
                }
            }, null)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object Factory {

        /**
         * Returns a new sheet with no arguments; all data comes from the view models and
         * PlayService.
         */
        fun create(): NewTvPlayerListSlideSheet {
            return NewTvPlayerListSlideSheet()
        }
    }
}
