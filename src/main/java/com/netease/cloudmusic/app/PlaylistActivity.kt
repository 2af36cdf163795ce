/*
 * Shows one playlist's detail screen on TV. Launch extras are injected into fields and then handed
 * to the shared playlistViewModel. Each emission of its loading LiveData rebuilds the top info
 * area from the paging source's PlayList, computes the page count and rebinds the subscribe,
 * details and atmosphere buttons. A sourceType of "ksong" hides the normal top area and shows a
 * separate karaoke header instead, with pages of 10 tracks rather than 8 and a delayed initial
 * focus. A detail overlay is inflated on first use from the details button and hidden again by
 * Back, with list focusability switched off and back on in step.
 */
package com.netease.cloudmusic.app

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.app.task.PlaylistSubscribeTask
import com.netease.cloudmusic.app.ui.CoverDecor
import com.netease.cloudmusic.app.ui.TVFixedButton
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.putBIAlg as putCalg
import com.netease.cloudmusic.bilog.putBIId as putId
import com.netease.cloudmusic.bilog.putBIType as putType
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.meta.PlayList
import com.netease.cloudmusic.meta.virtual.freetrial.FreeTrialScene
import com.netease.cloudmusic.playback.HeartbeatAbTest
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.activity.newplayer.ui.FlowLayout2 as FlowLayout
import com.netease.cloudmusic.utils.AppPrefs
import com.netease.cloudmusic.utils.DrawableUtils
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.dp2pxInt
import kotlin.jvm.JvmField

@PageTrack(path = "page_tv_songlist_detail")
class PlaylistActivity : ListDetailActivity() {
    companion object {
        /**
         * Wraps the page text in two spaces on each side and styles the whole run as 60%-opaque
         * white (alpha 0x99) at 15dp; for example, page 2 of 5 gives the 7-character span "  2/5
         * ".
         */
        fun buildCountText(currentPage: Int, pageCount: Int): SpannableStringBuilder {
            val builder = SpannableStringBuilder()
            val playlistCount = SpannableString("  $currentPage/$pageCount  ")
            playlistCount.setSpan(
                ForegroundColorSpan(0x99FFFFFF.toInt()),
                0,
                playlistCount.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            playlistCount.setSpan(
                AbsoluteSizeSpan(15.dp2pxInt()),
                0,
                playlistCount.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(playlistCount)
            return builder
        }
    }

    /**
     * Stays -1 when no LIST_ID extra is given, and is passed on as the view model's cursorId.
     */
    @JvmField
    var listId: Long = -1L

    @JvmField
    var coverIconId = 0

    /**
     * The default "" does not survive injection: it becomes null when the extra is missing.
     */
    @JvmField
    var cornerIcon: String? = ""

    /**
     * Passed to the view model as its scene.
     */
    @JvmField
    var trailMode: Int = FreeTrialScene.NORMAL.value

    /**
     * Passed to the view model as offsetId, with -1 when no LOCATED_ID extra is given.
     */
    @JvmField
    var locatedId: Long = -1L

    /**
     * Passed to the view model's hasError flag.
     */
    @JvmField
    var fromDolbyRegion: Boolean = false

    @JvmField
    var fromKSong: Boolean = false

    /**
     * Compared against "ksong" in several places to switch to the karaoke layout, focus and
     * paging.
     */
    @JvmField
    var sourceType: String? = ""

    /**
     * When non-null and non-empty, this URL is used in place of the playlist's own coverImgUrl.
     */
    @JvmField
    var coverUrl: String? = null

    /**
     * Null until the overlay is first opened; after that it is only shown or hidden, never
     * inflated again.
     */
    var detailPage: View? = null

    /**
     * The star playlist branch overwrites the name and creator set earlier by the loading
     * observer, so this must run after those fields are filled; every other playlist gets the
     * details button instead.
     */
    private fun updateTopInfo(playList: PlayList) {
        if (playList.isMyStarPL) {
            topInfoBinding.playlistName.text = getString(R.string.deg)
            topInfoBinding.creatorName.text = ""
            topInfoBinding.collect.visibility = View.GONE
            topInfoBinding.description.visibility = View.GONE
            topInfoBinding.musicCount.text = playList.trackCount.toString() + "首"
            // View.foreground can only be set from API 23 on.
            if (Build.VERSION.SDK_INT >= 23) {
                topInfoBinding.cover.foreground = getDrawable(R.drawable.ma)
            }
            AppPrefs.setCurrentMyStarPlayList(playList.id)

            if (HeartbeatAbTest.isInTestGroup()) {
                topInfoBinding.heartBeat.visibility = View.VISIBLE
                TvMusicItemHolder(topInfoBinding.heartBeat, playlistViewModel).playAll(4)
                ElementBuilder.newBuilder(topInfoBinding.heartBeat).setElementId("btn_tv_songplay_heartbeat")
                    .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
            }
        } else {
            topInfoBinding.detailsBtn.visibility = View.VISIBLE
            topInfoBinding.detailsBtn.setImageDrawable(ResourceHelper.getDrawable(R.drawable.a72))
            topInfoBinding.detailsBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    ClickTracker.onClickStart(v)
                    // Clicks are ignored until loading finishes, but onClickEnd is still paired
                    // with onClickStart.
                    if (!isLoadFinished) {
                        ClickTracker.onClickEnd(v)
                        return
                    }
                    // open detail page
                    if (detailPage == null) {
                        showDetailPage(playList)
                    }
                    // Making the list unfocusable keeps D-pad focus inside the overlay;
                    // onBackPressed turns it back on.
                    setListFocusable(false)
                    detailPage?.visibility = View.VISIBLE
                    detailPage?.findViewById<View>(R.id.nx)?.requestFocus()
                    ClickTracker.onClickEnd(v)
                }
            })
        }
        // This check runs for both branches, so the collect button is hidden on the user's own
        // playlists.
        if (playList.isMyCreatePl) {
            topInfoBinding.collect.visibility = View.GONE
        }
    }

    /**
     * Inflates the stub once and fills it from playList; it relies on backgroundDrawable and
     * coverDrawable being set by the base class, falling back to a fixed grey colour and a bundled
     * drawable when they are not.
     */
    private fun showDetailPage(playList: PlayList) {
        detailPage = (findViewById<View>(ResourceIds.lowerX) as ViewStub).inflate()?.apply {
            if (backgroundDrawable != null) {
                background = backgroundDrawable
            } else {
                setBackgroundColor(Color.parseColor("#2f2f2f"))
            }
            // The placeholder is set only when TvUtils.isBelowLollipop() returns false.
            if (!TvUtils.isBelowLollipop()) {
                (findViewById<View>(R.id.no) as SimpleDraweeView).hierarchy.setPlaceholderImage(coverDrawable ?: ResourceHelper.getDrawable(R.drawable.m_))
            }
            findViewById<TextView>(R.id.nq).text = playList.name
            findViewById<TextView>(R.id.nn).text = "by " + playList.creator.nickname
            findViewById<TextView>(R.id.np).text = playList.description
            findViewById<TextView>(R.id.nr).text = NeteaseMusicUtils.formatPlayCount(playList.playCount)
            findViewById<View>(R.id.ns).background = CoverDecor.createRoundedGradient(21)

            findViewById<FlowLayout>(R.id.nu).apply {
                // A null tags list adds no chips at all; each tag adds one new TextView chip to
                // the flow layout.
                playList.tags?.let { tags ->
                    tags.forEach { tag ->
                        TextView(this@PlaylistActivity).apply {
                            // The value -1 is opaque white, so the chip fill has alpha 255*0.1 =
                            // 25 and the text colour below has alpha 204.
                            background = DrawableUtils.createRoundRectDrawable(ColorUtils.setAlphaComponent(-1, (255 * 0.1).toInt()), NeteaseMusicUtils.dpToPx(30f), 0, 0)
                            setHeight(33.dp2pxInt())
                            setPadding(18.dp2pxInt(), 0, 18.dp2pxInt(), 0)
                            setTextColor(ColorUtils.setAlphaComponent(-1, (255 * 0.8).toInt()))
                            textSize = 15f
                            text = tag
                            gravity = Gravity.CENTER
                            addView(this)
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on every loading emission, so each call replaces the previous click listener;
     * placeholderDrawable marks the unsubscribed state and defaultCover the subscribed one.
     */
    private fun updateSubscribeButton(playList: PlayList) {
        if (!playList.isSubscribed) {
            topInfoBinding.collect.setImageDrawable(placeholderDrawable)
        } else {
            topInfoBinding.collect.setImageDrawable(defaultCover)
        }
        topInfoBinding.collect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ClickTracker.onClickStart(v)
                // Without the login cookie a login dialog is shown and no subscribe task runs.
                if (!ErrorHandler.hasMusicUCookie()) {
                    LoginDialog().show(supportFragmentManager, "login")
                    ClickTracker.onClickEnd(v)
                    return
                }
                PlaylistSubscribeTask(v.context, playList,
                    object : PlaylistSubscribeTask.OnSubscribeListener {
                        override fun onSubscribed() {
                            // The icon and toast depend on playList.isSubscribed as it stands when
                            // this callback runs.
                            if (playList.isSubscribed) {
                                topInfoBinding.collect.setImageDrawable(defaultCover)
                                ToastUtils.showToastResource(R.string.a2m)
                            } else {
                                topInfoBinding.collect.setImageDrawable(placeholderDrawable)
                                ToastUtils.showToastResource(R.string.uy)
                            }
                        }
                    }
                ).execute(playList.id)
                ClickTracker.onClickEnd(v)
            }
        })
    }

    /**
     * Runs on every load even when coverIconId is left at its default of 0.
     */
    private fun showCoverIcon(coverIconId: Int) {
        topInfoBinding.coverIcon.apply {
            needDate = false
            setImageResource(coverIconId)
            visibility = View.VISIBLE
        }
    }

    override fun requestInitialFocus() {
        if (sourceType == "ksong") {
            // The karaoke header's play-all button gets focus 100 ms later rather than straight
            // away.
            binding.kSongListTopInfo.listPlayAll.postDelayed(DetailFocusRunnable(binding.kSongListTopInfo.listPlayAll), 100)
        } else {
            super.requestInitialFocus()
        }
    }

    override fun isFromKSong(): Boolean {
        return fromKSong
    }

    override fun getDataReportParams(): MutableMap<String, Any> {
        val params = super.getDataReportParams()
        // The report carries listId with type "list" and an empty alg value.
        params.putId(listId)
        params.putType("list")
        params.putCalg("")
        return params
    }

    override fun onBackPressed() {
        // Back first closes a visible overlay and gives focus back to the list; only a second Back
        // leaves the screen.
        if (detailPage?.visibility == View.VISIBLE) {
            detailPage?.visibility = View.INVISIBLE
            setListFocusable(true)
        } else {
            super.onBackPressed()
        }
    }

    private class DetailFocusRunnable(private val button: TVFixedButton) : Runnable {
        override fun run() {
            button.requestFocus()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the extras are already in the fields when the
        // base class's onCreate runs.
        KRouter.inject(this)
        super.onCreate(savedInstanceState)

        // Becomes empty when COVER_URL is absent, and the observer then uses the playlist's
        // coverImgUrl.
        val fallbackCover = coverUrl ?: ""
        topInfoBinding.atmosphereListen.visibility = if (AtmosphereListenHelper.isAvailable()) View.VISIBLE else View.GONE

        showUnloggedText(cornerIcon)

        playlistViewModel.cursorId = listId
        playlistViewModel.offsetId = locatedId
        playlistViewModel.scene = trailMode
        playlistViewModel.hasError = fromDolbyRegion

        // The emitted value is ignored; if the paging source has no playList yet, nothing is
        // updated.
        playlistViewModel.loading.observe(this, Observer { _ ->
            playlistViewModel.pagingSource?.playList?.let { playList ->
                updateSubscribeButton(playList)
                val cover = if (fallbackCover.isEmpty()) playList.coverImgUrl else fallbackCover
                // An empty playlist gets a half-transparent black window (Int.MIN_VALUE is
                // 0x80000000) and loads its cover directly instead of through loadCover.
                if (playList.trackCount == 0) {
                    window?.decorView?.setBackgroundColor(Int.MIN_VALUE)
                    ImageLoadUtils.loadImage(topInfoBinding.cover, cover)
                } else {
                    loadCover(cover)
                }
                playList.name?.let {
                    topInfoBinding.playlistName.text = it
                    if (sourceType == "ksong") {
                        binding.kSongListTopInfo.playlistName.text = it
                    }
                }
                topInfoBinding.playCount.visibility = View.VISIBLE
                NeteaseMusicUtils.formatPlayCount(playList.playCount)?.let {
                    topInfoBinding.playCount.text = it
                }
                topInfoBinding.playCountBackground.background = CoverDecor.createRoundedGradient(12)

                topInfoBinding.creatorName.text = "by " + playList.creator.nickname + " "
                topInfoBinding.musicCount.text = "· " + playList.trackCount + "首"
                if (sourceType == "ksong") {
                    binding.kSongListTopInfo.listMusicCount.text = "(" + playList.trackCount + ")"
                }


                // A null or blank description shows placeholder text; otherwise line breaks are
                // flattened so it fits on one line.
                if (playList.description.isNullOrBlank())
                    topInfoBinding.description.text = "暂无描述"
                else
                    topInfoBinding.description.text = playList.description.replace("\n", " ")


                // The page size is 10 for karaoke and 8 otherwise: for 17 tracks that gives
                // ceil(1.7) = 2 pages or ceil(2.125) = 3 pages, and 0 tracks gives 0 pages.
                val totalPage = Math.ceil(playList.trackCount.toDouble()
                    .div(if (sourceType == "ksong") 10.0 else 8.0)).toInt()
                pageCount = totalPage

                updateTopInfo(playList)
                showCoverIcon(coverIconId)

                topInfoBinding.atmosphereListen.setOnClickListener {
                    ClickTracker.onClickStart(it)
                    AtmosphereListenHelper.playPlayList(this, playList)
                    ClickTracker.onClickEnd(it)
                }

                // The MV visibility is updated only when at least one track carries MV resource
                // info.
                if (playList.tracks.any { it.mvResourceInfo != null }) {
                    updatePlayMvVisibility()
                }
            }
        })

        // Karaoke mode switches the view model to tabletMode and swaps the normal top area for the
        // karaoke header.
        if (sourceType == "ksong") {
            playlistViewModel.tabletMode = true
            topInfoBinding.root.visibility = View.GONE
            binding.kSongListTopInfo.root.visibility = View.VISIBLE

            TvMusicItemHolder(binding.kSongListTopInfo.listPlayAll, playlistViewModel).playAllDefault()
        }

        // Overrides the availability check made earlier, so karaoke launches never show the
        // atmosphere button.
        if (isFromKSong()) {
            topInfoBinding.atmosphereListen.visibility = View.GONE
        }

        ElementBuilder.newBuilder(topInfoBinding.atmosphereListen).setElementId("btn_tv_atmosphere_play")
            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)

        // The T1 heartbeat test group binds play-all with argument 4, the same value the heartbeat
        // button uses.
        if (HeartbeatAbTest.isGroupT1()) {
            TvMusicItemHolder(topInfoBinding.playAll, playlistViewModel).playAll(4)
        } else {
            TvMusicItemHolder(topInfoBinding.playAll, playlistViewModel).playAll()
        }
        TvMusicItemHolder.bindPlayAllMv(topInfoBinding.playAllMV, playlistViewModel)

        // The karaoke play-all button is bound only for karaoke launches and is hidden otherwise.
        if (isFromKSong()) {
            TvMusicItemHolder(topInfoBinding.playAllKSong, playlistViewModel).playAllDefault()
        } else {
            topInfoBinding.playAllKSong.visibility = View.GONE
        }
    }
}
