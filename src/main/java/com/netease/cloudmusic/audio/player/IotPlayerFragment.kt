/*
 * Adds a play-mode button and a playlist button to the Iot player screen built by
 * IotPlayerFragmentBase. initViews wires both buttons to onClick. It also observes
 * IotClientService.openPlayingListLiveData, so the playlist sheet can be opened or closed from
 * outside as well as by a tap. A mode tap switches the mode through the player controller and
 * toasts the new mode. updateModeIcon redraws the button from a mode value of 1, 2 or 3. The
 * playlist sheet is held in playlistSheet, and that reference is dismissed when the sheet or the
 * fragment is hidden.
 */
package com.netease.cloudmusic.audio.player

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.IdRes
import com.netease.cloudmusic.LayoutRes
import com.netease.cloudmusic.ResStyles
import com.netease.cloudmusic.StringRes
import com.netease.cloudmusic.application.IotClientService
import com.netease.cloudmusic.audio.player.playlist.PlayerListSlideSheet
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.utils.PlayModeUtils
import com.netease.cloudmusic.utils.ToastUtils

open class IotPlayerFragment : IotPlayerFragmentBase() {
    private var playlistSheet: PlayerListSlideSheet? = null
    private var modeButton: ImageView? = null
    private var playListButton: ImageView? = null
    /**
     * Scoped to the activity, so this fragment shares the playlist data with anything else using
     * that activity's PlayListViewModel.
     */
    private val viewModel by activityViewModels<PlayListViewModel>()

    // toast text shown for each play mode
    private val modeIcons get() = mapOf(
        1 to if (PlayService.isPlayingProgram()) {
            // modeIcons is a getter, so the map is rebuilt on each access; key 1 shows the
            // program-order text only if a program is playing at that moment.
            StringRes.mode_program_order
        } else StringRes.mode_list_loop,
        3 to StringRes.mode_shuffle,
        2 to StringRes.mode_single_loop
    )

    override fun getLayoutId(): Int = LayoutRes.fragment_iot_player

    override fun initViewModel(activity: FragmentActivity) {
        setOperator(ViewModelProvider(activity).get(PlayerOperatorApi::class.java))
    }

    override fun trackClick(v: View) {
        super.trackClick(v)
        when (v) {
            // Both clicks report fixed element and page identifiers plus a target value that tells
            // the mode click from the playlist click.
            modeButton -> trackElementClick(v, "618a5b704a2b0c96b89ee1ed", oid = "618a217df0921a95d28081d6", map = HashMap<String, String>().apply {
                put("target", "change_mode")
            })
            playListButton -> trackElementClick(v, "618a5bb12f8c90b8f86b6105", oid = "618a22212f8c90b8f86b6065", map = HashMap<String, String>().apply {
                put("target", "play_list")
            })
        }
    }

    /**
     * Only hiding is handled: the current sheet is dismissed with its toast variant, while showing
     * needs no action here.
     */
    override fun onSheetStateChanged(hidden: Boolean) {
        if (hidden) {
            playlistSheet?.dismissWithToast()
        }
    }

    fun updateModeIcon(mode: Int?) {
        if (mode == null) {
            return
        }
        // The tag records the last mode shown on the button; a value outside 1 to 3 leaves both
        // tag and icon unchanged.
        when (mode) {
            1 -> {
                modeButton?.tag = 1
                applyIcon(modeButton, if (PlayService.isPlayingProgram()) ResStyles.ic_mode_program_order else ResStyles.ic_mode_list_loop)
            }
            2 -> {
                modeButton?.tag = 2
                applyIcon(modeButton, ResStyles.ic_mode_single_loop)
            }
            3 -> {
                modeButton?.tag = 3
                applyIcon(modeButton, ResStyles.ic_mode_shuffle)
            }
        }
    }

    override fun updatePlayIcon() {
        super.updatePlayIcon()
        applyIcon(playListButton, ResStyles.ic_play_list)
    }

    override fun onClick(v: View) {
        ClickTracker.beforeClick(v)
        super.onClick(v)
        when (v) {
            modeButton -> {
                // The mode is read back after switching, and its text is looked up in modeIcons;
                // the cast needs the mode to be 1, 2 or 3.
                playerController().switchPlayMode()
                val mode = PlayModeUtils.getPlayMode()
                val id = modeIcons[mode] as Int
                ToastUtils.showText(getString(id))
            }
            playListButton -> {
                showPlaylist()
            }
        }
        ClickTracker.afterClick(v)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            playlistSheet?.dismiss()
        }
    }

    private fun dismissSheet() {
        playlistSheet?.dismiss()
    }

    private fun noOp() {
        // do nothing
    }

    private fun showPlaylist() {
        viewModel.loadPlayList()
        // For example, a null or empty list after loading gives a toast, chosen by whether a
        // program is playing, and no sheet opens.
        if (viewModel.playList().value.isNullOrEmpty()) {
            val id =
                if (PlayService.isPlayingProgram()) StringRes.program_list_empty else StringRes.play_list_empty
            ToastUtils.show(id)
            return
        }
        // If instance() returns null, playlistSheet becomes null and nothing is shown.
        playlistSheet = PlayerListSlideSheet.instance()?.apply {
            val manager = this@IotPlayerFragment.childFragmentManager
            // When a fragment with the PlaylistDialog tag already exists, the sheet is removed at
            // once before it is shown again under the same tag.
            if (manager.findFragmentByTag("PlaylistDialog") != null) {
                manager.beginTransaction().remove(this).commitNowAllowingStateLoss()
            }
            this.show(manager, "PlaylistDialog")
        }
    }

    override fun initViews() {
        super.initViews()
        modeButton = contentRoot()?.findViewById(IdRes.play_mode)
        modeButton?.setOnClickListener(this)
        playListButton = contentRoot()?.findViewById(IdRes.play_list)
        playListButton?.setOnClickListener(this)
        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed; true opens
        // the playlist and false dismisses it.
        IotClientService.openPlayingListLiveData.observe(viewLifecycleOwner, Observer { open ->
            if (open) {
                showPlaylist()
            } else {
                dismissSheet()
            }
        })
        // Both handlers return true to consume the gesture: a double tap does nothing, and a
        // confirmed single tap goes to handleSingleTap.
        gestureSwitcher()?.setOnGestureListener(object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                noOp()
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                handleSingleTap()
                return true
            }
        })
    }
}
