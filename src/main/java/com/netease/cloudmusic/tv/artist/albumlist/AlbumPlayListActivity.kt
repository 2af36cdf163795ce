/*
 * Shows one album: a header with name, artist, publish date, description, cover, play buttons and
 * a collect button, a song list fragment below it, and a detail panel that is built on demand.
 * onCreate injects the intent extras, lays out the header, and binds it each time the view model's
 * albumDetail emits. The collect button keeps its state in a view tag and toggles it through the
 * repository. Users without a login cookie get a login dialog first, and a successful login
 * invalidates the paging source. The details button inflates the panel once, and Back hides the
 * panel before it leaves the page.
 */
package com.netease.cloudmusic.tv.artist.albumlist

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.app.ListDetailActivity
import com.netease.cloudmusic.app.TvMusicItemHolder
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.app.PlaylistTab
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.bilog.putBIId as putId
import com.netease.cloudmusic.bilog.putBIType as putType
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.artist.albumlist.bean.AlbumDetailVO
import com.netease.cloudmusic.tv.artist.albumlist.viewmodel2.AlbumViewModel
import com.netease.cloudmusic.tv.flags.ViewReporter
import com.netease.cloudmusic.tv.task.ContentItem
import com.netease.cloudmusic.tv.task.TaskReporter
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.DateTimeUtils
import com.netease.cloudmusic.utils.ViewUtils
import kotlin.jvm.JvmField
import kotlin.math.ceil

@PageTrack(path = "page_tv_album_detail")
class AlbumPlayListActivity : ListDetailActivity(), ContentItem {
    /**
     * Album id from the LIST_ID extra; stays -1 when the extra is absent, and is also the collect
     * target and the report id.
     */
    @JvmField
    var listId = -1L

    @JvmField
    var fromKSong = false

    /**
     * Set from the fromtask extra and consumed by isEnabled, which clears it on first read.
     */
    @JvmField
    var fromTask = false

    /**
     * Task key from the taskKey extra; a blank key means onResume reports no task.
     */
    @JvmField
    var taskKey = ""
    /**
     * Inflated from detailStub on the first details click; null until then.
     */
    var detailPage: View? = null

    /**
     * Icon for the not-collected state, served to the base class as placeholderDrawable.
     */
    private val coverPlaceholder by lazy {
        ResourceHelper.getDrawable(R.drawable.ic_collect)
    }

    /**
     * Icon for the collected state, served to the base class as defaultCover.
     */
    private val defaultBackground by lazy {
        ResourceHelper.getDrawable(R.drawable.ic_collected)
    }
    private val TAG = "AlbumPlayListActivity"

    private lateinit var albumListFragment: AlbumListDetailFragment
    private val viewModel: AlbumViewModel by viewModels()
    /**
     * Fills the detail panel from the album; it is only reached while detailPage is null, so the
     * stub is inflated at most once.
     */
    private fun inflateDetailPage(album: AlbumDetailVO) {
        detailPage = binding.detailStub.inflate()?.apply {
            // Falls back to a solid dark grey when the base class supplies no background drawable.
            if (backgroundDrawable != null) {
                background = backgroundDrawable
            } else {
                this.setBackgroundColor(Color.parseColor("#2f2f2f"))
            }

            val cover = this.findViewById<SimpleDraweeView>(R.id.detailCover)
            cover.hierarchy.setPlaceholderImage(coverDrawable ?: ResourceHelper.getDrawable(R.drawable.default_cover))
            val playAll = this.findViewById<View>(R.id.detailTopBg)
            // Moves the gradient band to 94dp from the top and makes it 210dp tall, with no side
            // margins.
            val playAllParams = (playAll.layoutParams as ViewGroup.MarginLayoutParams)
            playAllParams.topMargin = ViewUtils.dp2pxInt(94)
            playAllParams.leftMargin = 0
            playAllParams.rightMargin = 0
            playAllParams.height = ViewUtils.dp2pxInt(210)
            playAll.layoutParams = playAllParams
            playAll.background = ResourceHelper.getDrawable(R.drawable.top_bg_gradient)
            this.findViewById<View>(R.id.detailTag).visibility = View.GONE
            this.findViewById<TextView>(R.id.detailName).run {
                text = album.name
            }
            this.findViewById<TextView>(R.id.detailAuthor).run {
                text = "by ${album.artistName}"
            }
            this.findViewById<TextView>(R.id.detailInfo).run {
                // A blank description shows a fixed placeholder text instead.
                text = album.description.ifBlank { "暂无简介" }
            }

            // INVISIBLE rather than GONE hides the play count while keeping its space in the
            // layout.
            this.findViewById<View>(R.id.detailPlayCountBackground).run {
                visibility = View.INVISIBLE
            }
            this.findViewById<View>(R.id.detailPlayCount).run {
                visibility = View.INVISIBLE
            }
        }

    }

    /**
     * Sets the button's icon and text from hasCollected and installs its click handler;
     * placeholderDrawable goes with the collect label and defaultCover with the collected label.
     */
    private fun bindCollectButton(albumId: Long, hasCollected: Boolean) {
        if (!hasCollected) {
            topInfoBinding.atmosphereListen.setLeftDrawable(placeholderDrawable)
            topInfoBinding.atmosphereListen.setText(R.string.collect)
        } else {
            topInfoBinding.atmosphereListen.setLeftDrawable(defaultCover)
            topInfoBinding.atmosphereListen.setText(R.string.collected)
        }
        // The button's tag holds the current collect state
        topInfoBinding.atmosphereListen.setTag(R.id.need_multi_process_hint, hasCollected)
        topInfoBinding.atmosphereListen.setOnClickListener {
            ClickTracker.onClickStart(it)
            // Without a login cookie the click opens a login dialog instead; a successful login
            // sets loginResult, whose observer in onCreate reloads the detail.
            if (!ErrorHandler.hasMusicUCookie()) {
                LoginDialog().apply {
                    onLoginSuccess = {
                        playlistViewModel.loginResult.value = true
                    }
                }.show(supportFragmentManager, "login")
                ClickTracker.onClickEnd(it)
                return@setOnClickListener
            }
            // Reads the tag rather than hasCollected, so each click toggles from the latest
            // confirmed state; for example, a tag of true sends setSubscribed(false, id).
            val oldCollectState = it.getTag(R.id.need_multi_process_hint) as Boolean
            playlistViewModel.repository.setSubscribed(!oldCollectState, albumId.toString()).observe(this@AlbumPlayListActivity) { result ->
                if (result.isLoading) {
                    it.isClickable = false
                } else if (result.isSuccess) {
                    it.isClickable = true
                    // Only a success flips the stored state and the label; a failure leaves both
                    // as they were.
                    this.topInfoBinding.atmosphereListen.setTag(R.id.need_multi_process_hint, !oldCollectState)

                    if (!oldCollectState) {
                        ToastUtils.showToastResource(R.string.collect_success)
                        this.topInfoBinding.atmosphereListen.setLeftDrawable(defaultCover)
                        this.topInfoBinding.atmosphereListen.setText(R.string.collected)
                    } else {
                        this.topInfoBinding.atmosphereListen.setLeftDrawable(placeholderDrawable)
                        this.topInfoBinding.atmosphereListen.setText(R.string.collect)
                    }

                } else {
                    it.isClickable = true
                }
            }
            ClickTracker.onClickEnd(it)
        }
    }

    /**
     * Replaces the container's content with the album's song list fragment and keeps a reference
     * to it; commitAllowingStateLoss lets the commit run even after the state is saved, but then
     * it may not be restored.
     */
    override fun showListFragment() {
        supportFragmentManager.beginTransaction().apply {
            this.replace(binding.fragmentContainer.id, AlbumListDetailFragment.newInstance(listId.toString()).also {
                albumListFragment = it
            })
            this.setReorderingAllowed(true)
        }.commitAllowingStateLoss()
    }

    /**
     * Prepares the header before data arrives: hides the separate collect view, turns
     * atmosphereListen into the collect button with an 18dp icon, and places the cover gradient
     * 48dp from the top at 120dp tall.
     */
    fun setupTopInfo() {
        topInfoBinding.collect.visibility = View.GONE
        topInfoBinding.atmosphereListen.run {
            visibility = View.VISIBLE
            setIconSize(ViewUtils.dp2pxInt(18), ViewUtils.dp2pxInt(18))
            setText(R.string.collect)
            setLeftDrawable(placeholderDrawable)
        }
        ViewUtils.setMarginTop(topInfoBinding.coverBg, ViewUtils.dp2pxInt(48))
        topInfoBinding.coverBg.run {
            val lp = (layoutParams as ViewGroup.MarginLayoutParams)
            lp.topMargin = ViewUtils.dp2pxInt(48)
            lp.leftMargin = ViewUtils.dp2pxInt(0)
            lp.rightMargin = ViewUtils.dp2pxInt(0)
            lp.height = ViewUtils.dp2pxInt(120)
            layoutParams = lp
        }
        topInfoBinding.coverBg.background = ResourceHelper.getDrawable(R.drawable.top_bg_gradient)
    }


    /**
     * Returns fromTask once and then resets it, so only the first onResume after launch can report
     * the task.
     */
    override fun isEnabled(): Boolean {
        return fromTask.also { fromTask = false }
    }

    fun bindAlbumInfo(data: AlbumDetailVO) {
        topInfoBinding.playlistName.text = data.name
        topInfoBinding.creatorName.text = String.format(ResourceHelper.getString(R.string.album_artist_format), data.artistName)
        // The musicCount view shows the publish date on this page, not a song count.
        topInfoBinding.musicCount.text = String.format(ResourceHelper.getString(R.string.album_publish_time_format), DateTimeUtils.formatMonthDay(data.publishTime))
        topInfoBinding.musicCount.run {
            val lp = (layoutParams as ConstraintLayout.LayoutParams)
            lp.leftMargin = ViewUtils.dp2pxInt(29)
            layoutParams = lp
        }
        // Newlines become spaces so the description reads as one run of text; blank text falls
        // back to the no_description string.
        topInfoBinding.description.text = if (data.description.isNotBlank()) data.description.replace("\n", " ") else ResourceHelper.getString(R.string.no_description)
        loadCover(data.coverUrl)
        topInfoBinding.detailsBtn.run {
            visibility = View.VISIBLE
        }
        topInfoBinding.detailsBtn.run {
            setImageDrawable(ResourceHelper.getDrawable(R.drawable.ic_detail_info))
        }
        topInfoBinding.detailsBtn.setOnClickListener {
            ClickTracker.onClickStart(it)
            // Clicks are ignored until isLoadFinished is true.
            if (!isLoadFinished) {
                ClickTracker.onClickEnd(it)
                return@setOnClickListener
            }
            if (detailPage == null) {
                inflateDetailPage(data)
            }
            // List focus is turned off while the panel is open; onBackPressed turns it back on.
            setListFocusable(false)
            detailPage?.visibility = View.VISIBLE
            detailPage?.findViewById<View>(R.id.detailScrollView)?.requestFocus()

            ClickTracker.onClickEnd(it)
        }
        TvMusicItemHolder(topInfoBinding.playAll, playlistViewModel).playAllDefault()
        TvMusicItemHolder.bindPlayAllMv(topInfoBinding.playAllMV, playlistViewModel)
        // The K-song button is shown only when isFromKSong() is true, which is the value of the
        // FROM_KSONG extra.
        if (isFromKSong()) {
            TvMusicItemHolder(topInfoBinding.playAllKSong, playlistViewModel).playAll(openKSong = true)
        } else {
            topInfoBinding.playAllKSong.visibility = View.GONE
        }
        // Counts pages of 8 songs, rounded up: 17 songs give ceil(2.125) = 3, and a null song list
        // gives 0.
        pageCount = ceil((data.songIds?.size?.toDouble() ?: 0.0) / 8.0).toInt()

        // The collect target is listId, not an id taken from data.
        bindCollectButton(listId, data.collect)

        ViewReporter.reportClick(topInfoBinding.playAll, "btn_tv_playall")
        ViewReporter.reportClick(topInfoBinding.playAllMV, "btn_tv_play_mv")
        ViewReporter.reportClick(topInfoBinding.atmosphereListen, "btn_tv_collect_album")
    }

    override fun getLabel(): String {
        return taskKey
    }

    override fun isFromKSong(): Boolean {
        return fromKSong
    }

    /**
     * Adds the album id and the type "album" to the base report params.
     */
    override fun getDataReportParams(): MutableMap<String, Any> {
        val params = super.getDataReportParams()
        params.putId(listId)
        params.putType("album")
        return params
    }

    /**
     * Back first closes an open detail panel and restores list focus; the page closes only when
     * the panel is not showing.
     */
    override fun onBackPressed() {
        if (detailPage?.visibility == View.VISIBLE) {
            detailPage?.visibility = View.INVISIBLE
            setListFocusable(true)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the fields backed by extras are set before
        // super.onCreate and the lines below read them.
        KRouter.inject(this)
        super.onCreate(savedInstanceState)
        playlistViewModel.artistId = listId.toString()
        setupTopInfo()
        // Each emission posts a fresh PlaylistTab to result, then binds the header only when the
        // album is non-null.
        playlistViewModel.albumDetail.observe(this) {
            playlistViewModel.result.postValue(PlaylistTab())
            it?.run {
                bindAlbumInfo(this)
            }
        }
        playlistViewModel.loginResult.observe(this) {
            refreshDetail()
        }
    }

    /**
     * A new paging source loads the album detail again, so the collect state follows the login.
     */
    private fun refreshDetail() {
        playlistViewModel.pagingSource2?.invalidate()
    }

    override fun onResume() {
        super.onResume()
        // Reports only for a launch from a task with a non-blank key; isEnabled clears fromTask,
        // so later resumes skip this.
        if (isEnabled && taskKey.isNotBlank()) {
            TaskReporter.reportTask(taskKey) {
                // After the report, the presenter, if present, is asked to show after a delay,
                // with a params map that putSkipTaskParams has filled.
                presenter?.showAfterDelay(this@AlbumPlayListActivity, mutableMapOf<String, Any>().apply {
                    presenter?.putSkipTaskParams(this, true)
                }, null)
            }
        }
    }

    /**
     * These overrides give the base activity this page's icons and view model.
     */
    override val placeholderDrawable: Drawable?
        get() = coverPlaceholder

    override val playlistViewModel: AlbumViewModel
        get() = viewModel

    override val defaultCover: Drawable?
        get() = defaultBackground
}
