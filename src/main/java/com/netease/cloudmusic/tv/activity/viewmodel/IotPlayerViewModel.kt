/*
 * Exposes the LiveData an IoT player screen observes: cover drawable, controller colors, a count,
 * and three lists of `CardData` built from playing items. `refreshPlayingItems` fills
 * `playingItems`, which maps to `mappedCards` with the DEL button hidden. `localCards` follows
 * `PlaybackStateSync.playingQueue`, or a `requestReload` call, and shows the queue from the
 * current track on. `remoteCards` reloads recent history on a background thread after
 * `requestRefresh` or whenever playing info changes. The `CardTextFormatter` companion builds each
 * card's styled title with badges and artist, and marks the playing card by id.
 */
package com.netease.cloudmusic.tv.activity.viewmodel

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.app.dialog.ProgramFeeHelper
import com.netease.cloudmusic.app.ui.BackgroundTextSpan
import com.netease.cloudmusic.common.viewmodel.AppViewModel
import com.netease.cloudmusic.iot.device.isDisabledCheck
import com.netease.cloudmusic.meta.IPlayingItem
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.virtual.AISimpleMusicInfo
import com.netease.cloudmusic.meta.virtual.SimpleMusicInfo
import com.netease.cloudmusic.recentplay.manager.LocalPlayHistoryManager
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.card.MusicCardPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.QualityBadges
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.MainColorListener
import com.netease.cloudmusic.ui.span.CenterVerticalImageSpan
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.NetworkStatusUtils
import com.netease.cloudmusic.utils.PlaybackStateSync
import com.netease.cloudmusic.utils.dp
import com.netease.cloudmusic.utils.dp2pxFloat
import com.netease.cloudmusic.utils.quality.mvLabel
import com.netease.cloudmusic.utils.quality.trialLabel
import com.netease.cloudmusic.utils.quality.vipLabel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IotPlayerViewModel : AppViewModel() {
    private val TAG = "IotPlayerViewModel"

    /**
     * This class never writes these three values itself; it only hands the mutable objects out
     * through getters, so callers set and observe them.
     */
    private val coverDrawable = MutableLiveData<Drawable>()
    private val countData = MutableLiveData<Int>()
    private val statusData = MutableLiveData<MainColorListener.ControllerColorData>()
    private val playingItems = MutableLiveData<List<IPlayingItem>>()
    /**
     * This is the same object as `playingItems`, typed read-only so the getter cannot be used to
     * write it.
     */
    private val playingItemsView: LiveData<List<IPlayingItem>> = playingItems
    /**
     * Only the emission matters, never the Boolean. Several `postValue` calls made before the main
     * thread runs may merge into one delivery.
     */
    private val refreshRequest = MutableLiveData<Boolean>()
    private val reloadRequest = MutableLiveData<Boolean>()

    // 统一映射：从 Raw -> UI
    private val mappedCards: LiveData<List<CardData>> = Transformations.map(playingItemsView) { items ->
        if (items == null) emptyList() else items.toCardsWithActions(listOf(MusicCardPresenter.ButtonType.DEL))
    }

    // 本地播放：来自 PlaybackStateSync 的播放列表
    private val localCards: MediatorLiveData<List<CardData>> = MediatorLiveData<List<CardData>>().apply {
        // 当有 UI 主动刷新请求时，从同步状态取最新 raw
        addSource(reloadRequest) {
            // Reads the queue at the time of the request. A null value gives an empty card list.
            val raw = PlaybackStateSync.playingQueue.value
            postValue(raw.toCardsFromPlaying())
        }
        // 本地 raw 变化时直接映射
        addSource(PlaybackStateSync.playingQueue) { raw: List<SimpleMusicInfo>? ->
            postValue(raw.toCardsFromPlaying())
        }
    }

    // 最近播放：SimpleMusicInfo 卡片 + 特定操作
    private val remoteCards: MediatorLiveData<List<CardData>> = MediatorLiveData<List<CardData>>().apply {
        // Each call launches a new coroutine in `viewModelScope`. Calls are neither merged nor
        // cancelled, and each posts its own result.
        val reload = {
            viewModelScope.launch {
                try {
                    val list = withContext(Dispatchers.IO) {
                        // Reading the history runs on the IO dispatcher so the main thread does
                        // not block.
                        LocalPlayHistoryManager.getInstance().recentMusics.toSimpleCards()
                    }
                    postValue(list)
                } catch (_: Exception) {
                    // Any exception posts an empty list, so the card list is cleared rather than
                    // left unchanged.
                    postValue(emptyList())
                }
            }
        }
        // A refresh request reloads the list. So does a real change of `playingInfo`, because
        // `distinctUntilChanged` drops emissions that repeat the same value.
        addSource(refreshRequest) { reload() }
        // 播放信息变化时也刷新最近列表
        addSource(PlaybackStateSync.playingInfo.distinctUntilChanged()) { reload() }
    }

    // === Mapping helpers ===
    private fun List<MusicInfo>?.toSimpleCards(): List<CardData> {
        val playingMessage = "currentPlayingMusicId: ${PlayService.getPlayingId()}"
        // A null history yields no cards.
        if (this == null) return emptyList()
        // `biPosition` counts from 1: the third history entry gets `biPosition` 3.
        return this.mapIndexed { index, info ->
            val simple = SimpleMusicInfo(info)
            CardData(
                id = simple.id,
                title = CardTextFormatter.buildTitle(simple),
                isGray = !QualityBadges.isPlayable(info),
                isSelected = CardTextFormatter.isPlaying(simple),
                extraData = info,
                biPosition = index + 1,
                extraParam = mutableMapOf("hidden_buttons" to listOf(
                    MusicCardPresenter.ButtonType.ADD,
                    MusicCardPresenter.ButtonType.TOP,
                    MusicCardPresenter.ButtonType.DEL
                ))
            )
        }
    }

    private fun List<IPlayingItem>?.toCardsFromPlaying(): List<CardData> {
        val playingId = PlayService.getPlayingId()
        val playingMessage = "currentPlayingMusicId: $playingId"
        if (this == null) return emptyList()
        // The result is -1 when the playing id is not in the queue.
        val index = this.indexOfFirst { it.getId() == playingId }
        val indexMessage = "index: $index"

        // Earlier tracks are dropped. In a queue of 5 with the playing track at index 2, items 2–4
        // become 3 cards with `biPosition` 1–3. An index of 0 or -1 keeps the whole queue.
        // `subList` is a view backed by the queue list.
        val displayList = if (index > 0) {
            subList(index, size)
        } else {
            this
        }

        return displayList.toCardsWithActions(
            listOf(MusicCardPresenter.ButtonType.TOP, MusicCardPresenter.ButtonType.DEL)
        )
    }

    /**
     * `actions` is stored under `hidden_buttons`, meaning these buttons are hidden, not shown.
     */
    private fun List<IPlayingItem>.toCardsWithActions(actions: List<MusicCardPresenter.ButtonType>): List<CardData> {
        return this.mapIndexed { index, item ->
            CardData(
                id = item.getId(),
                title = CardTextFormatter.buildTitle(item),
                isGray = !(NetworkStatusUtils.isOnline() || PlayService.isMusicCacheComplete(item.getId())),
                isSelected = CardTextFormatter.isPlaying(item),
                extraData = item,
                biPosition = index + 1,
                extraParam = mutableMapOf("hidden_buttons" to actions)
            )
        }
    }

    fun clearCards() {
        // Only the recent list is cleared. The next refresh request or playing-info change fills
        // it again.
        remoteCards.postValue(emptyList())
    }

    fun getCoverDrawable(): MutableLiveData<Drawable> {
        return coverDrawable
    }

    fun getStatusData(): MutableLiveData<MainColorListener.ControllerColorData> {
        return statusData
    }

    fun getCountData(): MutableLiveData<Int> {
        return countData
    }

    fun getRemoteCards(): MediatorLiveData<List<CardData>> {
        return remoteCards
    }

    fun getLocalCards(): MediatorLiveData<List<CardData>> {
        return localCards
    }

    fun getPlayingItems(): List<IPlayingItem>? {
        // This is a snapshot. It is null until `refreshPlayingItems` has set a value.
        return playingItems.value
    }

    fun getPlayingItemsView(): LiveData<List<IPlayingItem>> {
        return playingItemsView
    }

    fun getMappedCards(): LiveData<List<CardData>> {
        return mappedCards
    }

    fun refreshPlayingItems() {
        // Program playback takes its list from `refs` on the service instance, which is null when
        // there is no instance. Otherwise the list comes from the music list.
        val items = if (PlayService.isPlayingProgram()) {
            PlayService.sPlayService?.refs
        } else {
            PlayService.getPlayingMusicList()
        }
        // `setValue` must run on the main thread. Because of type erasure, the cast checks only
        // that the value is a `List`; anything else, or null, stores null.
        playingItems.setValue(items as? List<IPlayingItem>)
    }

    fun requestRefresh() {
        // `postValue` can be called from any thread.
        refreshRequest.postValue(true)
    }

    fun requestReload() {
        reloadRequest.postValue(true)
    }

    /**
     * Because the companion is named, its functions are reachable as
     * `IotPlayerViewModel.buildTitle` or `CardTextFormatter.buildTitle`, without an instance.
     */
    companion object CardTextFormatter {
        /**
         * The title is assembled in this order: song name, AI icon, VIP label, trial label, MV
         * label, program icon, then " - artist". `song` and `artist` replace the item's own values
         * when they are given.
         */
        fun buildTitle(musicInfo: IPlayingItem, size: Int = 18.dp(), style: Int = Typeface.NORMAL, song: CharSequence? = null, artist: CharSequence? = null): CharSequence {
            // 歌名
            val songSpannableString = SpannableString(song ?: musicInfo.getName())
            // The size and style spans cover only the song name. Later appended parts keep their
            // own styling.
            songSpannableString.setSpan(AbsoluteSizeSpan(size), 0, songSpannableString.length, SPAN_EXCLUSIVE_EXCLUSIVE)
            songSpannableString.setSpan(StyleSpan(style), 0, songSpannableString.length, SPAN_EXCLUSIVE_EXCLUSIVE)
            val spannableStringBuilder = SpannableStringBuilder(songSpannableString)

            if (musicInfo is AISimpleMusicInfo && musicInfo.isRecommend) {
                // AI 推荐
                val aiSpannableString = SpannableString("  ")
                // The drawable may be null, and the span is still added.
                val aiDrawable = AppUtils.getDrawableWithContext(R.drawable.yn)
                aiDrawable?.setBounds(0, 0, 15.dp(), 15.dp())
                // The span covers [1, 2) of the two-space string, so the first space stays as a
                // gap and the second is drawn as the icon.
                aiSpannableString.setSpan(CenterVerticalImageSpan(aiDrawable), 1, aiSpannableString.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableStringBuilder.append(aiSpannableString)
            }

            // When `isDisabledCheck()` is true, no VIP label is added for either songs or
            // programs.
            if (!isDisabledCheck()) {
                // A VIP song and an unpurchased fee program both get the same `vipLabel`.
                if (musicInfo is SimpleMusicInfo && musicInfo.isVipSong) {
                    // VIP
                    spannableStringBuilder.append(vipLabel)
                } else if (musicInfo is Program && musicInfo.isFeeType && !musicInfo.isPurchased) {
                    // VIP
                    spannableStringBuilder.append(vipLabel)
                }
            }

            if (musicInfo is SimpleMusicInfo && musicInfo.needAuditionSong()) {
                // 试听
                if (!SessionManager.getInstance().isTvWhateverVip2) {
                    spannableStringBuilder.append(trialLabel)
                }
            }

            if (musicInfo is SimpleMusicInfo && musicInfo.mvResourceInfo != null) {
                // MV
                spannableStringBuilder.append(mvLabel)
            }

            // Every `Program` gets this icon whenever the helper returns a drawable, independent
            // of the VIP checks above.
            if (musicInfo is Program) {
                // 节目 vip 标签
                val programFeeDrawable = ProgramFeeHelper.getProgramDrawable(null, false)

                if (programFeeDrawable != null) {
                    val programFeeSpannableString = SpannableString("  ")
                    // The program icon is sized 25dp by 15dp and drawn with the same one-space-gap
                    // layout as the AI icon.
                    programFeeDrawable.setBounds(0, 0, 25.dp(), 15.dp())
                    programFeeSpannableString.setSpan(
                        CenterVerticalImageSpan(programFeeDrawable),
                        1,
                        programFeeSpannableString.length,
                        SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableStringBuilder.append(programFeeSpannableString)
                }
            }

            // 歌手
            val artistName = " - ${artist ?: musicInfo.getSingerName()}"
            val artistSpannableString = SpannableString(artistName)
            val artistColor = ResourceHelper.getColor(R.color.wv)
            // The background span and the text color use the same color resource.
            artistSpannableString.setSpan(BackgroundTextSpan(14f.dp2pxFloat(), artistColor), 0, artistSpannableString.length, SPAN_EXCLUSIVE_EXCLUSIVE)
            artistSpannableString.setSpan(ForegroundColorSpan(artistColor), 0, artistSpannableString.length, SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.append(artistSpannableString)

            // The builder itself is returned, still mutable.
            return spannableStringBuilder
        }

        fun isPlaying(musicInfo: IPlayingItem): Boolean {
            // Selection is decided by id alone, so two cards with the same id are both marked as
            // playing.
            return PlayService.getPlayingId() == musicInfo.getId()
        }
    }
}
