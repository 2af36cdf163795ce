/*
 * Shows the current play queue as a sheet that slides in from the right in landscape and up from
 * the bottom in portrait. onCreateViewInner builds the list and, after layout, scrolls it to the
 * playing item. createConfig picks position, size, animations and system bar flags from the
 * orientation. dismissWithToast refreshes the list from the play service, or shows a toast and
 * closes the sheet when the queue is empty. onDialogDismissed detaches the adapter from the list.
 */
package com.netease.cloudmusic.audio.player.playlist

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.cloudmusic.R
import com.netease.cloudmusic.bottom.BottomSheetConfig
import com.netease.cloudmusic.bottom.CommonDialogFragment
import com.netease.cloudmusic.common.framework2.base.NetworkUtils
import com.netease.cloudmusic.meta.virtual.SimpleMusicInfo
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.utils.DeviceUtils
import com.netease.cloudmusic.utils.DialogUtils
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.ToastUtils
import org.renrevo.android.nova.widget.NovaRecyclerView

class PlayerListSlideSheet : CommonDialogFragment() {

    companion object {
        fun createInstance(): PlayerListSlideSheet {
            return PlayerListSlideSheet()
        }
    }

    private var recyclerView: NovaRecyclerView<SimpleMusicInfo>? = null
    private var adapter: PlayerListAdapter? = null

    fun dismissWithToast() {
        // Without an adapter the method does nothing: there is no refresh and no dismissal.
        val listAdapter = adapter ?: return
        // Programs and songs come from separate play service collections, so the source depends on
        // whether a program is playing.
        val refs: Collection<*>? = if (PlayService.isPlayingProgram()) PlayService.sPlayService.refs else PlayService.getPlayingMusicList()

        if (!refs.isNullOrEmpty()) {
            @Suppress("UNCHECKED_CAST")
            listAdapter.setItems((if (refs is List<*>) refs else refs.toList()) as List<SimpleMusicInfo>)
            return
        }

        // 列表为空时提示并关闭
        ToastUtils.show(if (PlayService.isPlayingProgram()) R.string.empty_program_list else R.string.empty_music_list)
        dismiss()
    }

    override fun onCreateViewInner(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.player_list_slide_sheet, container, false)

        recyclerView = view.findViewById<NovaRecyclerView<SimpleMusicInfo>>(R.id.player_list)?.apply {
            // The list is stretched to fill the sheet only in portrait; in landscape it keeps the
            // size set in the layout.
            if (!NetworkUtils.FrameworkConfig.isLandscape()) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            adapter = this@PlayerListSlideSheet.adapter
            setTextColor(Color.WHITE)
            // setRecycleChildrenOnDetach lets the manager recycle its child views when the list is
            // detached from the window.
            layoutManager = LinearLayoutManager(context).apply { setRecycleChildrenOnDetach(true) }
        }
        // The scroll is posted so it runs after the list is attached and laid out.
        // scrollToPositionWithOffset places the playing item 480dp, converted to pixels, below the
        // list's top edge.
        recyclerView?.post {
            val pos = PlayService.getCurrentPlayIndex()
            (recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(pos, DisplayUtils.Dimens.dpToPx(480.toFloat()))
        }

        if (!DeviceUtils.shouldKeepSystemBars()) {
            DialogUtils.hideSystemBars(dialog)
        }
        return view
    }

    override fun createConfig(): BottomSheetConfig {
        return super.createConfig().apply {
            setTranslucentStatus(true)
            setDismissible(true)
            setDimEnabled(true)

            // In landscape the sheet is a side panel. With a fixed sheet height (any value other
            // than -1) it is anchored bottom-right; otherwise its height is set to -1 and it sits
            // on the right edge.
            if (NetworkUtils.FrameworkConfig.isLandscape()) {
                if (DisplayUtils.Dimens.getFixedSheetHeight() != -1) {
                    setGravity(Gravity.BOTTOM or Gravity.RIGHT)
                } else {
                    setHeight(-1)
                    setGravity(Gravity.RIGHT)
                }
                setWidth(0)
                setWindowAnimations(R.style.PlayerListSideAnimation)
            } else {
                // In portrait the sheet gets its own theme, width -1 and bottom gravity, with the
                // bottom slide animation.
                setTheme(R.style.PlayerListBottomTheme)
                setWidth(-1)
                setGravity(Gravity.BOTTOM)
                setWindowAnimations(R.style.PlayerListBottomAnimation)
            }
            // Devices that must keep their system bars get the fixed value 256. All others get
            // immersive sticky flags, which hide navigation and let the layout extend under the
            // bars.
            setSystemUiVisibility(if (DeviceUtils.shouldKeepSystemBars()) 256 else (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY))
            setNavigationBarColor(0)
        }
    }

    override fun onDialogDismissed(dialog: Dialog?) {
        super.onDialogDismissed(dialog)
        // Clearing the adapter on dismiss unbinds it from the list, so it no longer holds the
        // closed sheet's item views.
        recyclerView?.adapter = null
    }
}
