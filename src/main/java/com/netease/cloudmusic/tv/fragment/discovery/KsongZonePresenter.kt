/*
 * Shows a TV karaoke-zone module in a leanback list: a billboard of up to six songs taken from the
 * bound block's first card, next to a record list of up to six recently played songs that is
 * loaded in the background. onBindViewHolder wires the header buttons and fills the billboard at
 * once. It then starts a coroutine that reads play history on the IO dispatcher and fills the
 * record list on the main thread. Both lists are built by populateCards, which inflates one row
 * per song with a play-state icon and two order buttons. Each row is collected into the shared
 * bindings list, which a payload bind walks later to refresh play icons and order buttons without
 * rebuilding the rows. A full bind clears bindings and the id lists before refilling them, and
 * cancels any earlier history load before starting a new one.
 */
package com.netease.cloudmusic.tv.fragment.discovery

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.leanback.widget.Presenter
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.app.dialog.SongOrderedDialog
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.iot.databinding.KsongZoneModuleBinding
import com.netease.cloudmusic.iot.databinding.KsongZoneMusicItemBinding
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.recentplay.manager.LocalPlayHistoryManager
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.loadLocalAnim
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.PlaybackLauncher
import com.netease.cloudmusic.tv.ui.QualityBadges
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.loadImage
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.tv.utils.redirect.handler.MusicRedirectInterceptor
import com.netease.cloudmusic.tv.widgets.buttons.MusicMenuItemData
import com.netease.cloudmusic.tv.widgets.buttons.setTvOnHoverListener
import com.netease.cloudmusic.tv.widgets.buttons.updateItem
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects as FocusAnimators
import com.netease.cloudmusic.tvui.uni.databinding.TvUiUniItemMusicMenuItemBinding
import com.netease.cloudmusic.utils.ColorUtils2
import com.netease.cloudmusic.utils.DrawableUtils
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayConnectionInfoManager
import com.netease.cloudmusic.utils.PlaybackStateSync
import com.netease.cloudmusic.utils.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KsongZonePresenter(private val fragment: Fragment) : Presenter() {

    /**
     * Row bindings from both lists of the current bind, in build order: billboard rows first, then
     * record rows once the history load finishes. The payload path in onBindViewHolder walks this
     * list, so it must be cleared whenever the rows are rebuilt.
     */
    private val bindings: ArrayList<SongItemBindings> = ArrayList()
    /**
     * Ids of every sub-card of the bound card, including those past the six rows shown. Billboard
     * rows keep a reference to this list and pass it to launchPlay, so a click reads whatever it
     * holds at click time.
     */
    private val cardIds: ArrayList<Long> = ArrayList()
    /**
     * Ids of the recent songs shown in the record list. It is refilled in place on the main
     * thread, so record rows that hold this reference see the latest ids.
     */
    private val songIds: ArrayList<Long> = ArrayList()
    /**
     * Pending history load from the last full bind; kept so the next bind can cancel it before
     * launching its own.
     */
    private var recentLoadJob: Job? = null

    /**
     * Resolves the id to a music object asynchronously and starts playback only if the playability
     * check passes. A null or empty result ends the callback quietly. Used for row clicks when
     * multi-track mode is open; addSongToNext and addSongToPlaylist follow the same load-check-act
     * shape.
     */
    private fun playSong(id: Long, anchor: View) {
        MusicRedirectInterceptor.loadMusics(listOf(id), { musics ->
            val first = musics?.firstOrNull() ?: return@loadMusics
            if (VipDialogHelper.checkMusicPlayable(first, anchor, null)) {
                PlaybackLauncher.playMusicNow(ApplicationWrapper.getInstance(), first, true)
            }
        })
    }

    /**
     * Rebuilds container with one row per entry in data, and does nothing beyond clearing it when
     * data is null. ids is the full id list handed to playback when a row is clicked. played lists
     * ids already queued, which decides the initial look of each add button. markVisited attaches
     * reporting element ids to the row and both buttons, and is true only for the billboard. Each
     * row is appended to bindings, so callers must clear that list first when replacing all rows.
     */
    private fun populateCards(
        container: ViewGroup,
        data: List<CardData>?,
        ids: List<Long>,
        played: List<Long>,
        markVisited: Boolean,
    ) {
        // Clearing first means a rebind replaces the rows instead of appending to the ones from
        // the previous bind.
        container.removeAllViews()
        data?.forEachIndexed { index, item ->
            val itemBinding = KsongZoneMusicItemBinding.inflate(LayoutInflater.from(container.context), container, false)
            // Both order buttons are inflated against the row root so their layout params fit it,
            // but they are attached only later, through addView with explicit 35dp params.
            val addOrderBinding = TvUiUniItemMusicMenuItemBinding.inflate(LayoutInflater.from(container.context), itemBinding.root, false)
            val topOrderBinding = TvUiUniItemMusicMenuItemBinding.inflate(LayoutInflater.from(container.context), itemBinding.root, false)
            // Numbers are 1-based: the row at index 0 shows "1".
            itemBinding.musicIndex.text = "${index + 1}"
            val displayText = "${item.title} - ${item.subTitle}"
            // Both spans start at the end of the title, so they cover the separator and the
            // subtitle. For title "Abc" and subTitle "Xy", displayText is "Abc - Xy" (length 8):
            // characters 3 to 8, " - Xy", get 14dp text in color wv, while "Abc" keeps the view's
            // own style.
            val titleLength = item.title.length
            val textView = itemBinding.musicInfo
            val spannable = SpannableString(displayText).apply {
                setSpan(AbsoluteSizeSpan(14, true), titleLength, displayText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(
                    ForegroundColorSpan(ResourceHelper.getColor(R.color.wv)),
                    titleLength,
                    displayText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            textView.text = spannable
            // The song id is stored as a boxed Long under R.id.ac. updateItemPlayState and the
            // payload refresh read it back with as? Long, so a row without this tag is never
            // treated as the current song.
            itemBinding.root.setTag(R.id.ac, item.id)
            // Every row starts unfocused: it shows its number, unless it is the current song,
            // which shows the play icon instead.
            updateItemPlayState(itemBinding, false)
            // When multi-track mode is open, the click resolves and plays just this song.
            // Otherwise it goes through launchPlay with the list's whole id list and the clicked
            // id, plus extra info whose sourceName is set to a fixed label.
            itemBinding.musicItem.setOnClickListener {
                ClickTracker.onClickBefore(it)
                if (MultiTrackManager.isOpen()) {
                    playSong(item.id, it)
                } else {
                    QualityBadges.launchPlay(ApplicationWrapper.getInstance(), fragment.viewLifecycleOwner, ids, item.id, it, null, PlayExtraInfo().apply { sourceName = "随心唱" }, true)
                }
                ClickTracker.onClickAfter(it)
            }
            // Shared by focus changes and hover on the row's main area. It runs through post, so
            // it sees focus state after the change has settled. Three outcomes follow. With focus,
            // the row is selected, gets background kg, shows the icon and scrolls the title as a
            // marquee. If focus has moved to one of the row's own order buttons (the root still
            // has focus), it keeps the background but is deselected. Otherwise the background is
            // cleared.
            val focusAction: (Boolean, View) -> Unit = { hasFocus, view ->
                view.post {
                    // Ellipsize is reset to END on every call, so the marquee runs only while the
                    // main area is focused.
                    textView.setEllipsize(TextUtils.TruncateAt.END)
                    if (hasFocus) {
                        view.isSelected = true
                        view.background = ResourceHelper.getCompatDrawable(R.drawable.kg)
                        updateItemPlayState(itemBinding, true)
                        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE)
                    } else if (itemBinding.root.hasFocus()) {
                        view.isSelected = false
                        view.background = ResourceHelper.getCompatDrawable(R.drawable.kg)
                        updateItemPlayState(itemBinding, false)
                    } else {
                        view.background = null
                        updateItemPlayState(itemBinding, false)
                    }
                }
            }
            itemBinding.musicItem.setOnFocusChangeListener { view, hasFocus ->
                focusAction(hasFocus, view)
            }
            itemBinding.musicItem.setTvOnHoverListener(focusAction)
            // Called when focus enters or leaves the row root as a whole. getChildAt(0) is the
            // row's first child from its layout, which comes before the two order buttons appended
            // below. The background stays while focus is anywhere in the row. Selection and the
            // play icon follow only that first child's own focus.
            itemBinding.root.onFocusPass = { hasFocus ->
                val focusChild = itemBinding.root.getChildAt(0)
                if (hasFocus) {
                    focusChild.background = ResourceHelper.getCompatDrawable(R.drawable.kg)
                    if (focusChild.hasFocus()) {
                        focusChild.isSelected = true
                        updateItemPlayState(itemBinding, true)
                    } else {
                        focusChild.isSelected = false
                        updateItemPlayState(itemBinding, false)
                    }
                } else {
                    focusChild.background = null
                    updateItemPlayState(itemBinding, false)
                }
            }
            container.addView(itemBinding.root)
            // The add button's look depends on whether this id is already in the remaining play
            // queue captured at bind time.
            updateOrderMenu(played.contains(item.id), addOrderBinding)
            // The visibility of both order buttons is set once here from
            // MultiTrackManager.isOpen(). The payload refresh changes their look but not their
            // visibility.
            addOrderBinding.root.setVisibility(if (MultiTrackManager.isOpen()) View.VISIBLE else View.GONE)
            addOrderBinding.root.setOnClickListener {
                ClickTracker.onClickBefore(it)
                addSongToPlaylist(item.id, it)
                ClickTracker.onClickAfter(it)
            }
            itemBinding.root.addView(addOrderBinding.root.apply {
                layoutParams = LinearLayout.LayoutParams(ViewUtils.dp2pxInt(35), ViewUtils.dp2pxInt(35)).apply {
                    leftMargin = ViewUtils.dp2pxInt(9)
                }
            })
            // The top button gets two fixed data sets: icon qd with a black text label and
            // background n0, and icon qd with no text in color wv and no background. updateItem
            // decides when each set applies.
            topOrderBinding.updateItem(
                MusicMenuItemData(icon = R.drawable.qd, text = "置顶", color = Color.BLACK, bg = R.drawable.n0),
                MusicMenuItemData(icon = R.drawable.qd, text = null, color = ResourceHelper.getColor(R.color.wv), bg = null),
            )
            topOrderBinding.root.setVisibility(if (MultiTrackManager.isOpen()) View.VISIBLE else View.GONE)
            topOrderBinding.root.setOnClickListener {
                ClickTracker.onClickBefore(it)
                addSongToNext(item.id, it)
                ClickTracker.onClickAfter(it)
            }
            itemBinding.root.addView(topOrderBinding.root.apply {
                layoutParams = LinearLayout.LayoutParams(ViewUtils.dp2pxInt(35), ViewUtils.dp2pxInt(35)).apply {
                    leftMargin = ViewUtils.dp2pxInt(9)
                }
            })
            // Kept for the payload refresh; the third binding is stored but never read in this
            // class.
            bindings.add(SongItemBindings(itemBinding, addOrderBinding, topOrderBinding))
            if (markVisited) {
                // Reporting ids are set on the row and on each button with content type "song" and
                // the song id as content id. This happens only for billboard rows, since the
                // record list passes false.
                ElementBuilder.newBuilder(itemBinding.musicItem).setElementId("cell_tv_ksong_resouce").createParams().setCtype("song").setCid(item.id)
                ElementBuilder.newBuilder(addOrderBinding.root).setElementId("cell_tv_ksong_resouce_request").createParams().setCtype("song").setCid(item.id)
                ElementBuilder.newBuilder(topOrderBinding.root).setElementId("cell_tv_ksong_resouce_up").createParams().setCtype("song").setCid(item.id)
            }
        }
    }

    /**
     * Resolves the id, and if the song is playable, places it to play next and shows the
     * ordered-songs dialog from the clicked view's context. Empty or null load results do nothing.
     */
    private fun addSongToNext(id: Long, anchor: View) {
        MusicRedirectInterceptor.loadMusics(listOf(id), { musics ->
            val first = musics?.firstOrNull() ?: return@loadMusics
            if (VipDialogHelper.checkMusicPlayable(first, anchor, null)) {
                PlaybackLauncher.playNextTrack(ApplicationWrapper.getInstance(), first)
                SongOrderedDialog.show(anchor.context)
            }
        })
    }

    /**
     * Same flow as addSongToNext, but appends the song to the queue rather than placing it next.
     */
    private fun addSongToPlaylist(id: Long, anchor: View) {
        MusicRedirectInterceptor.loadMusics(listOf(id), { musics ->
            val first = musics?.firstOrNull() ?: return@loadMusics
            if (VipDialogHelper.checkMusicPlayable(first, anchor, null)) {
                PlaybackLauncher.enqueueMusic(ApplicationWrapper.getInstance(), first)
                SongOrderedDialog.show(anchor.context)
            }
        })
    }

    /**
     * Only registers element ids on the two header buttons and the action area. The two header
     * buttons are set to report on click.
     */
    private fun reportBillboardShow(binding: KsongZoneModuleBinding) {
        val tapBuilder1 = ElementBuilder.newBuilder(binding.chooseSong).setElementId("mod_tv_name_song_request")
        tapBuilder1.setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
        val tapBuilder2 = ElementBuilder.newBuilder(binding.chooseSinger).setElementId("mod_tv_singer_song_request")
        tapBuilder2.setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
        ElementBuilder.newBuilder(binding.actionLayout).setElementId("mod_tv_ksong_hot")
    }

    /**
     * A row matching currentSongId always shows the icon in place of the number. The icon animates
     * while PlayService reports real playback, and is a static image from a resource URI
     * otherwise. Any other row shows the icon only while isFocussed is true and shows its number
     * otherwise. For example, an unfocused row for id 5 while song 5 plays shows the animation,
     * not "n".
     */
    private fun updateItemPlayState(itemBinding: KsongZoneMusicItemBinding, isFocussed: Boolean) {
        val tagId = itemBinding.root.getTag(R.id.ac) as? Long
        val currentPlayId = GlobalPlayConnectionInfoManager.getInstance().currentSongId
        if (tagId != null && tagId == currentPlayId) {
            itemBinding.musicIndex.visibility = View.INVISIBLE
            itemBinding.musicIcon.visibility = View.VISIBLE
            if (PlayService.isRealPlaying()) {
                itemBinding.musicIcon.loadLocalAnim(R.drawable.m4, itemBinding.musicIcon.context)
            } else {
                itemBinding.musicIcon.setImageURI("res:///2131559506")
            }
        } else {
            if (isFocussed) {
                itemBinding.musicIndex.visibility = View.INVISIBLE
                itemBinding.musicIcon.visibility = View.VISIBLE
            } else {
                itemBinding.musicIndex.visibility = View.VISIBLE
                itemBinding.musicIcon.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Chooses between two pairs of menu data. When the song is already queued, both entries show
     * string bzs with no icon; the second uses white text on background n_. When it is not queued,
     * both use icon qa; only the first carries text bzr, and the two differ in color. updateItem
     * decides how the pair is used.
     */
    private fun updateOrderMenu(isAdded: Boolean, addOrderBinding: TvUiUniItemMusicMenuItemBinding) {
        if (isAdded) {
            addOrderBinding.updateItem(
                MusicMenuItemData(icon = null, text = ResourceHelper.getString(R.string.bzs), color = ResourceHelper.getColor(R.color.vj), bg = null),
                MusicMenuItemData(icon = null, text = ResourceHelper.getString(R.string.bzs), color = Color.WHITE, bg = R.drawable.n_),
            )
        } else {
            addOrderBinding.updateItem(
                MusicMenuItemData(icon = R.drawable.qa, text = ResourceHelper.getString(R.string.bzr), color = ResourceHelper.getColor(R.color.vj)),
                MusicMenuItemData(icon = R.drawable.qa, text = null, color = ResourceHelper.getColor(R.color.vi)),
            )
        }
    }

    /**
     * A full bind. It ignores holders and items of other types, and returns early when the block's
     * first list entry is not a CardData. In that case the previous rows and lists are left as
     * they were.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        if (viewHolder is ModuleViewHolder && item is BlockData) {
            // Only the first entry of item.lists is used; any further entries are ignored.
            val card = item.lists.firstOrNull() as? CardData ?: return
            viewHolder.let { holder ->
                val binding = holder.binding
                reportBillboardShow(binding)
                binding.chooseSong.setOnClickListener {
                    ClickTracker.onClickBefore(it)
                    UrlRedirector.openRoute(binding.recordMore.context, "tv/search", mapOf("FROM_KSONG" to "true"))
                    ClickTracker.onClickAfter(it)
                }
                binding.chooseSinger.setOnClickListener {
                    ClickTracker.onClickBefore(it)
                    UrlRedirector.openRoute(binding.recordMore.context, "TvArtistCategoryActivity", mapOf("FROM_KSONG" to "true"))
                    ClickTracker.onClickAfter(it)
                }
                // The billboard name is an image loaded from the card's cover URL at 93x24dp. The
                // last argument is passed through to loadImage as is.
                binding.billboardName.loadImage(card.coverUrl, ViewUtils.dp2pxInt(93), ViewUtils.dp2pxInt(24), 3)
                binding.billBoardMore.setOnClickListener {
                    ClickTracker.onClickBefore(it)
                    UrlRedirector.openUrl(binding.root.context, card.targetUrl)
                    ClickTracker.onClickAfter(it)
                }
                // The billboard shows at most six rows. With nine subCards, previewList is
                // subCards[0..5], while cardIds below still gets all nine ids, so a click can
                // launch the full list.
                val previewList = if ((card.subCards?.size ?: 0) > 6) card.subCards?.subList(0, 6) else card.subCards
                // All three shared lists are cleared before the rows are rebuilt, so stale
                // bindings and ids from an earlier bind are not kept.
                bindings.clear()
                cardIds.clear()
                songIds.clear()
                card.subCards?.forEach {
                    cardIds.add(it.id)
                }
                // Ids of songs still waiting in the play queue, or an empty list when there is
                // none. The same snapshot is used for both lists to set each add button's initial
                // state.
                val playQueue = PlaybackStateSync.getRemainingQueue()?.map { it.id } ?: emptyList()
                populateCards(binding.billBoardList, previewList, cardIds, playQueue, true)
                // Up to 7 sung songs are loaded; more than 6 means the "more" entry is shown.
                recentLoadJob?.cancel()
                // Runs in the fragment's lifecycle scope, so the load stops with the fragment. It
                // reads history on the IO dispatcher, and any exception there becomes an empty
                // list, which shows the empty state rather than failing.
                recentLoadJob = fragment.lifecycleScope.launch(Dispatchers.IO) {
                    val recentMusics = runCatching {
                        LocalPlayHistoryManager.getInstance().getRecentMusicsUpTo(7)
                    }.getOrDefault(emptyList())
                    // Seven are requested but six are shown; the seventh only signals that more
                    // exist.
                    val topRecent = if (recentMusics.size > 6) recentMusics.subList(0, 6) else recentMusics
                    val loadedIds = ArrayList<Long>()
                    // loadedIds collects the shown ids in display order. It is copied into songIds
                    // on the main thread, not while on the IO dispatcher.
                    val cardDataList = topRecent.map { musicInfo ->
                        loadedIds.add(musicInfo.id)
                        CardData(
                            id = musicInfo.id,
                            title = musicInfo.name,
                            subTitle = musicInfo.artistsName,
                        )
                    }
                    // All view changes and the songIds update happen on the main thread.
                    withContext(Dispatchers.Main) {
                        // Worked cases: 7 results show six rows with the more button visible; 6
                        // results show all six and hide it; 0 results show the empty view and hide
                        // the shade.
                        binding.recordMore.visibility = if (recentMusics.size > 6) View.VISIBLE else View.GONE
                        binding.recordEmpty.visibility = if (recentMusics.isEmpty()) View.VISIBLE else View.GONE
                        binding.ksongRecordShade.visibility = if (recentMusics.isEmpty()) View.GONE else View.VISIBLE
                        songIds.clear()
                        songIds.addAll(loadedIds)
                        // Record rows pass false, so they get no reporting element ids, and their
                        // bindings are appended after the billboard rows.
                        populateCards(binding.recordList, cardDataList, songIds, playQueue, false)
                    }
                }
                binding.recordMore.setOnClickListener {
                    ClickTracker.onClickBefore(it)
                    UrlRedirector.openRoute(binding.recordMore.context, "recent/play", mapOf("FROM_KSONG" to "true", "SOURCE_TYPE" to "ksong"))
                    ClickTracker.onClickAfter(it)
                }
            }
        }
    }

    /**
     * Creates the module view once per holder; all static backgrounds and focus listeners are set
     * in ModuleViewHolder's init.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val binding = KsongZoneModuleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ModuleViewHolder(binding)
    }

    /**
     * Only bindings is cleared here; the id lists and any running history load are left as they
     * are.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        bindings.clear()
    }

    /**
     * Null or empty payloads fall back to the full bind. A first payload that is a List is treated
     * as the current queue ids, and every stored row is refreshed in place without rebuilding.
     * Other payload types do nothing.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?, payloads: MutableList<Any>?) {
        if (payloads.isNullOrEmpty()) {
            onBindViewHolder(viewHolder, item)
        } else if (payloads[0] is List<*>) {
            // Partial refresh: play-state icons and order buttons, using the id list in the payload.
            bindings.forEach { itemBindings ->
                val tagId = itemBindings.musicBinding.root.getTag(R.id.ac) as? Long
                // The current-song and focus logic repeats updateItemPlayState. The difference is
                // that focus is read from musicItem.hasFocus() instead of being passed in, and
                // rows that are not current also get their icon image reset.
                val currentPlayId = GlobalPlayConnectionInfoManager.getInstance().currentSongId
                if (tagId != null && tagId == currentPlayId) {
                    itemBindings.musicBinding.musicIcon.visibility = View.VISIBLE
                    itemBindings.musicBinding.musicIndex.visibility = View.INVISIBLE
                    if (PlayService.isRealPlaying()) {
                        itemBindings.musicBinding.musicIcon.loadLocalAnim(R.drawable.m4, itemBindings.musicBinding.musicIcon.context)
                    } else {
                        itemBindings.musicBinding.musicIcon.setImageURI("res:///2131559506")
                    }
                } else {
                    if (itemBindings.musicBinding.musicItem.hasFocus()) {
                        itemBindings.musicBinding.musicIcon.visibility = View.VISIBLE
                        itemBindings.musicBinding.musicIndex.visibility = View.INVISIBLE
                    } else {
                        itemBindings.musicBinding.musicIcon.visibility = View.INVISIBLE
                        itemBindings.musicBinding.musicIndex.visibility = View.VISIBLE
                    }
                    itemBindings.musicBinding.musicIcon.setImageURI("res:///2131559612")
                }
                // Each row's add button is redrawn according to whether its tagged id appears in
                // the payload list.
                val playQueue = payloads[0] as List<*>
                updateOrderMenu(playQueue.contains(tagId), itemBindings.orderBinding)
            }
        }
    }

    /**
     * Groups one row's bindings: the row itself, its add-to-queue button (orderBinding) and its
     * play-next button.
     */
    class SongItemBindings(
        val musicBinding: KsongZoneMusicItemBinding,
        val orderBinding: TvUiUniItemMusicMenuItemBinding,
        private val topBinding: TvUiUniItemMusicMenuItemBinding,
    )

    /**
     * Holds the module binding and sets up everything that does not depend on bound data: header
     * button backgrounds and focus effects, panel gradients and the more buttons' colors.
     */
    class ModuleViewHolder(val binding: KsongZoneModuleBinding) : Presenter.ViewHolder(binding.root) {
        /**
         * One highlight helper is shared by both header buttons and receives their focus changes.
         */
        private val focusAnimator = FocusAnimators.HighlightHelper(4, false, false)

        init {
            binding.chooseSong.setOnFocusChangeListener { view, hasFocus ->
                focusAnimator.onFocusChange(view, hasFocus)
            }
            // A StateListDrawable uses the first state set that matches, so the empty default set
            // is added last. Focused and hovered use the same gradient plus a 3dp white stroke,
            // and the default has no stroke.
            binding.chooseSong.background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_focused), GradientDrawable().apply {
                    cornerRadius = ViewUtils.dp2pxFloatInt(6).toFloat()
                    setColors(intArrayOf(Color.parseColor("#803507CE"), Color.parseColor("#CC9107E0")))
                    orientation = GradientDrawable.Orientation.BR_TL
                    setStroke(ViewUtils.dp2pxInt(3), Color.WHITE)
                })
                addState(intArrayOf(android.R.attr.state_hovered), GradientDrawable().apply {
                    cornerRadius = ViewUtils.dp2pxFloatInt(6).toFloat()
                    setColors(intArrayOf(Color.parseColor("#803507CE"), Color.parseColor("#CC9107E0")))
                    orientation = GradientDrawable.Orientation.BR_TL
                    setStroke(ViewUtils.dp2pxInt(3), Color.WHITE)
                })
                addState(intArrayOf(), GradientDrawable().apply {
                    cornerRadius = ViewUtils.dp2pxFloatInt(6).toFloat()
                    setColors(intArrayOf(Color.parseColor("#803507CE"), Color.parseColor("#CC9107E0")))
                    orientation = GradientDrawable.Orientation.BR_TL
                })
            }
            binding.chooseSinger.setOnFocusChangeListener { view, hasFocus ->
                focusAnimator.onFocusChange(view, hasFocus)
            }
            // Same structure as chooseSong's background, with a different gradient pair.
            binding.chooseSinger.background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_focused), GradientDrawable().apply {
                    cornerRadius = ViewUtils.dp2pxFloatInt(6).toFloat()
                    setColors(intArrayOf(Color.parseColor("#663507CE"), Color.parseColor("#B35707E0")))
                    orientation = GradientDrawable.Orientation.BR_TL
                    setStroke(ViewUtils.dp2pxInt(3), Color.WHITE)
                })
                addState(intArrayOf(android.R.attr.state_hovered), GradientDrawable().apply {
                    cornerRadius = ViewUtils.dp2pxFloatInt(6).toFloat()
                    setColors(intArrayOf(Color.parseColor("#663507CE"), Color.parseColor("#B35707E0")))
                    orientation = GradientDrawable.Orientation.BR_TL
                    setStroke(ViewUtils.dp2pxInt(3), Color.WHITE)
                })
                addState(intArrayOf(), GradientDrawable().apply {
                    cornerRadius = ViewUtils.dp2pxFloatInt(6).toFloat()
                    setColors(intArrayOf(Color.parseColor("#663507CE"), Color.parseColor("#B35707E0")))
                    orientation = GradientDrawable.Orientation.BR_TL
                })
            }
            binding.ksongBillBoardBackground.background = DrawableFactory2.createGradient(
                radius = ViewUtils.dp2pxFloatInt(6).toFloat(),
                color = intArrayOf(Color.parseColor("#1FE51AA1"), Color.parseColor("#4DE51AA1")),
                orientation = GradientDrawable.Orientation.BR_TL,
            )
            binding.billboardTitleArea.background = DrawableUtils.createTopRoundDrawable(ColorUtils2.applyAlpha(Color.WHITE, 0.06f), ViewUtils.dp2pxInt(6))
            binding.billBoardMore.apply {
                setOnFocusChangeListener { view, hasFocus ->
                    setFocusColor(hasFocus, view)
                }
                // Hover enter and exit recolor the text like focus does. Returning false leaves
                // the hover event unconsumed.
                setOnHoverListener { view, event ->
                    when (event.action) {
                        MotionEvent.ACTION_HOVER_ENTER -> setFocusColor(true, view)
                        MotionEvent.ACTION_HOVER_EXIT -> setFocusColor(false, view)
                    }
                    return@setOnHoverListener false
                }
                background = DrawableFactory2.createButtonBackground(
                    ResourceHelper.getColor(R.color.x9),
                    ViewUtils.dp2pxFloatInt(20).toFloat(),
                    0,
                    0,
                    0,
                )
            }
            binding.ksongRecordBackground.background = DrawableFactory2.createGradient(
                radius = ViewUtils.dp2pxFloatInt(6).toFloat(),
                color = intArrayOf(Color.parseColor("#1F2719E6"), Color.parseColor("#662719E6")),
                orientation = GradientDrawable.Orientation.BR_TL,
            )
            // recordMore gets only a focus listener here, not a hover one.
            binding.recordMore.setOnFocusChangeListener { view, hasFocus ->
                setFocusColor(hasFocus, view)
            }
            binding.recordMore.background = DrawableFactory2.createButtonBackground(
                ResourceHelper.getColor(R.color.x9),
                ViewUtils.dp2pxFloatInt(20).toFloat(),
                0,
                0,
                0,
            )
            binding.recordTitleArea.background = DrawableUtils.createTopRoundDrawable(ColorUtils2.applyAlpha(Color.WHITE, 0.06f), ViewUtils.dp2pxInt(6))
        }

        /**
         * Text turns black while focused and color wv otherwise. The view must be a TextView; the
         * cast throws for any other view.
         */
        private fun setFocusColor(isFocused: Boolean, view: View) {
            val textView = view as TextView
            if (isFocused) {
                textView.setTextColor(Color.BLACK)
            } else {
                textView.setTextColor(ResourceHelper.getColor(R.color.wv))
            }
        }
    }
}
