/*
 * Shows the current playing list as a leanback grid of music cards inside a player-mode dialog.
 * onCreateView builds the adapter, selects the current play index and fills the grid from the view
 * model's mapped cards. Both the initial call and a connectivity broadcast ask the view model to
 * refresh. Card clicks and delete buttons become song-id actions, and each bound card follows the
 * shared paused state to redraw its play button.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.Observer
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.iot.binding.TvListHeaderBinding
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.virtual.SimpleMusicInfo
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.activity.viewmodel.IotPlayerViewModel
import com.netease.cloudmusic.tv.card.CardLayoutType
import com.netease.cloudmusic.tv.card.MusicCardPresenter
import com.netease.cloudmusic.tv.card.changePlayStatus
import com.netease.cloudmusic.tv.fragment.TVPlayerModeDialogBase
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.PlaybackLauncher
import com.netease.cloudmusic.tvui.uni.databinding.TvUiUniItemMusicBinding
import com.netease.cloudmusic.utils.sendServiceMessage
import com.netease.cloudmusic.utils.ColorUtils2
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayConnectionInfoManager
import com.netease.cloudmusic.utils.PlaybackStateSync
import java.util.WeakHashMap

class NewTvPlayerListDialog : TVPlayerModeDialogBase() {

    private var _binding: TvListHeaderBinding? = null
    /**
     * Throws a NullPointerException if read while _binding is null, that is, before onCreateView
     * has inflated the layout.
     */
    private val binding get() = _binding!!

    private var adapter: ArrayObjectAdapter?= null

    private val viewModel: IotPlayerViewModel by activityViewModels()

    /**
     * Ignores the intent's contents, so any delivered broadcast triggers a reload. It is
     * registered in onCreateView and unregistered in onDestroyView.
     */
    private val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            viewModel.refreshPlayingItems()
        }
    }

    // 每个卡片根视图对应的播放状态观察者，解绑时用于移除
    private val playStatusObservers = WeakHashMap<View, Observer<PlaybackStateSync.PlaybackState>>()

    /**
     * Songs give their own id and programs give their main song's id. Any other extra data gives
     * null, and the click and delete callbacks then do nothing.
     */
    private fun getSongId(data: CardData): Long? {
        return (data.extraData as? SimpleMusicInfo)?.id ?: (data.extraData as? Program)?.let { it.mainSong.id }
    }

    /**
     * The fourth callback paints the play button at once and then keeps it in sync through an
     * observer stored under the card's root view. The fifth looks that observer up by the same
     * root and detaches it.
     */
    private fun setupAdapters() {
        adapter = ArrayObjectAdapter(
            MusicCardPresenter(
                { _, data, _ ->
                    // The player jumps to the playing-list item with this id.
                    getSongId(data)?.let { sendServiceMessage(300, 0, 0, it) }
                },
                { _, buttonType, data, _ ->
                    if (buttonType == MusicCardPresenter.ButtonType.DEL) {
                        getSongId(data)?.let { id -> PlaybackLauncher.removeMusic(id) }
                    }
                },
                { _, _, _, _ -> },
                { _, data, binding ->
                    changePlayButtonStatus(data, binding)
                    val observer = Observer<PlaybackStateSync.PlaybackState> { status ->
                        val message = "playStatusObserver play status: $status"
                        changePlayButtonStatus(data, binding)
                    }
                    // The map holds its root-view keys weakly, so an entry can vanish once the
                    // view is collected. Binding the same root again replaces the stored observer.
                    playStatusObservers[binding.root] = observer
                    PlaybackStateSync.pausedState.observe(viewLifecycleOwner, observer)
                },
                { binding ->
                    playStatusObservers[binding.root]?.let {
                        PlaybackStateSync.pausedState.removeObserver(it)
                    }
                },
                MusicCardPresenter.CardConfig()
            )
        )
    }

    private fun applyMainColor(@ColorInt mainColor: Int) {
        val backgroundDrawable = createGradient(mainColor)

        binding.root.background = backgroundDrawable
    }

    /**
     * A highlightColor from the base dialog takes precedence and is applied once. Otherwise the
     * background follows every colour the view model emits.
     */
    override fun observeBackground() {
        val highLight  = highlightColor
        if (highLight != null) {
            applyMainColor(highLight)
            return
        }

        viewModel.getCountData().observe(viewLifecycleOwner) { mainColor ->
            applyMainColor(mainColor)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TvListHeaderBinding.inflate(inflater, container, false)
        binding.gridView.apply {
            setScrollToTopWhenBack(false)
        }
        setupAdapters()
        binding.gridView.adapter = ItemBridgeAdapter(adapter)

        // Posted so the selection runs after the grid is attached. The focus request is posted
        // again so it lands after the selection.
        binding.gridView.post {
            val index = PlayService.getCurrentPlayIndex()
            binding.gridView.setSelectedPosition(index)
            // 延迟后再请求焦点
            binding.gridView.post { binding.gridView.requestFocus() }
        }

        // A null emission keeps the current items. setItems with a null diff callback replaces the
        // whole list, so 12 cards show "(12)" in the header.
        viewModel.getMappedCards().observe(viewLifecycleOwner) { list ->
            if (list != null) {
                adapter?.setItems(list, null)
                binding.leftText.text = "(${list.size})"
            }
        }

        // 初始刷新
        viewModel.refreshPlayingItems()

        // 注册广播
        activity?.registerReceiver(
            connectivityReceiver,
            IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        )

        return binding.root
    }

    override fun onDestroyView() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and runCatching swallows it.
        runCatching { activity?.unregisterReceiver(connectivityReceiver) }
        super.onDestroyView()
    }

    companion object {
        fun createDialog(): TVPlayerModeDialogBase {
            // The KSong dialog is picked only when multitrack is open and no program is playing.
            return if (MultiTrackManager.isOpen() && !PlayService.isPlayingProgram()) {
                NewTvPlayerKSongListDialog()
            } else {
                NewTvPlayerListDialog()
            }
        }

        /**
         * GradientDrawable spaces the six colours evenly at 0, 20, 40, 60, 80 and 100 percent of
         * the width. The left edge is transparent, opacity reaches 33% at 20% and 66% at 40%, and
         * the colour is solid from 60% onward.
         */
        fun createGradient(@ColorInt mainColor: Int): Drawable {
            val colors = listOf(
                ColorUtils2.adjustAlpha(mainColor, 0f),
                ColorUtils2.adjustAlpha(mainColor, 0.33f),
                ColorUtils2.adjustAlpha(mainColor, 0.66f),
                ColorUtils2.adjustAlpha(mainColor, 1f),
                ColorUtils2.adjustAlpha(mainColor, 1f),
                ColorUtils2.adjustAlpha(mainColor, 1f)
            ).toIntArray()

            val backgroundDrawable = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, colors
            )
            return backgroundDrawable
        }

        /**
         * Only the card matching the global current id shows a play state: ArtistType while the
         * paused state is Playing, and MvType for any other or null value. Every other card is
         * reset to MainPageType, so rebinding clears a stale state.
         */
        fun changePlayButtonStatus(
            cardData: CardData,
            binding: TvUiUniItemMusicBinding,
        ) {
            val currentPlayMusicId = GlobalPlayConnectionInfoManager.getInstance().currentId
            if (currentPlayMusicId == cardData.id) {
                when (PlaybackStateSync.pausedState.value) {
                    is PlaybackStateSync.PlaybackState.Playing -> {
                        binding.changePlayStatus(CardLayoutType.ArtistType)
                    }
                    else -> {
                        binding.changePlayStatus(CardLayoutType.MvType)
                    }
                }
            } else {
                binding.changePlayStatus(CardLayoutType.MainPageType)
            }
        }

    }
}
