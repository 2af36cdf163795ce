/*
 * Shows a full-screen TV dialog of extra actions for one song: view its artist or artists, open
 * its album, play its MV, add it to a playlist, or queue it to play next. It is built through
 * newInstance. onCreate reads the song and source from the arguments, and onCreateView sets up the
 * window, focus styling and Back-key handling. onViewCreated attaches reporting tags, then
 * onActivityCreated observes the activity-scoped view models and binds the button actions. The
 * singers and collect pages swap with the main menu inside the same dialog through
 * showChildFragment and showMainMenu.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.app.TabViewModel
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.app.mine.UserPlaylistViewModel
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper
import com.netease.cloudmusic.tv.activity.SingleMusicQueue
import com.netease.cloudmusic.tv.activity.newplayer.ui.CollectMusicFragment
import com.netease.cloudmusic.tv.activity.newplayer.ui.SingersFragment
import com.netease.cloudmusic.tv.ui.PlaybackLauncher
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.netease.cloudmusic.utils.ColorUtils2
import com.sankuai.waimai.router.core.UriRequest
import kotlinx.android.synthetic.main.j0.*
import kotlinx.android.synthetic.main.j0.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MoreMenuSlideSheet : DialogFragment() {
    /**
     * Scoped to the activity, so it is shared with other screens; its tabIndex value is read as a
     * colour int that tints the sheet background.
     */
    val artistViewModel: TabViewModel by activityViewModels()

    /**
     * Scoped to the activity; supplies the user's playlists for the collect page and reports the
     * outcome of adding the song through addResult.
     */
    val playerViewModel: UserPlaylistViewModel by activityViewModels()

    /**
     * One helper is shared by the focus listeners of all five menu buttons.
     */
    val focusHelper = FocusEffects.HighlightHelper(2, false)

    /**
     * Created on first use and kept for the dialog's lifetime, so reopening a child page reuses
     * the same instance even after showMainMenu removes it from the child manager.
     */
    var singersFragment: Fragment? = null
    var collectFragment: CollectMusicFragment? = null

    private var childManager: FragmentManager? = null
    private var musicInfo: MusicInfo? = null
    private var fromWhere: String? = null
    private var rootContainer: ViewGroup? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // A success result acts only once the collect page has been created, by toasting,
        // returning to the menu and closing the dialog. A failure shows the server message and
        // returns to the menu without closing.
        playerViewModel.addResult.observe(viewLifecycleOwner) {
            if (it.result) {
                if (collectFragment != null) {
                    ToastUtils.showToast("收藏成功")
                    showMainMenu()
                    dismiss()
                }
            } else {
                ToastUtils.showToast(it.message)
                showMainMenu()
            }
        }

        artistViewModel.tabIndex.observe(viewLifecycleOwner) {
            if (it != null) {
                // The six colours are spaced evenly across the width, at 0, 0.2, 0.4, 0.6, 0.8 and
                // 1.0. The alpha climbs from 0 at the left edge and stays opaque from 60% of the
                // width onward.
                val drawable = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT, listOf(
                        ColorUtils2.withAlpha(it, 0F),
                        ColorUtils2.withAlpha(it, 0.33F),
                        ColorUtils2.withAlpha(it, 0.66F),
                        ColorUtils2.withAlpha(it, 1F),
                        ColorUtils2.withAlpha(it, 1F),
                        ColorUtils2.withAlpha(it, 1F)
                    ).toIntArray()
                )
                // rootContainer is assigned in onCreateView, which runs before this observer can
                // fire.
                rootContainer!!.background = drawable
            }
        }

        bindMenuActions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null cast throws if the argument is missing, so the sheet must be created with
        // newInstance.
        musicInfo = arguments?.getSerializable("music_info") as MusicInfo
        fromWhere = arguments?.getString("PARAM_FROM_WHERE")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features must be requested before the dialog's content is set, which happens once
        // this view is made.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background lets the layout's own gradient be the only visible
        // backdrop.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        val attributes = dialog?.window?.attributes
        attributes?.windowAnimations = R.style.a1k
        dialog?.window?.attributes = attributes

        val rootView = inflater.inflate(R.layout.j0, container, false)

        // Each menu button gets the shared highlight and a bold typeface while it holds focus.
        rootView.collectBtn.setOnFocusChangeListener { v, hasFocus ->
            focusHelper.onFocusChanged(rootView.collectBtn, hasFocus)
            v.applyFocusTypeface(hasFocus)
        }

        rootView.nextPlay.setOnFocusChangeListener { v, hasFocus ->
            focusHelper.onFocusChanged(rootView.nextPlay, hasFocus)
            v.applyFocusTypeface(hasFocus)
        }

        rootView.lookZj.setOnFocusChangeListener { v, hasFocus ->
            focusHelper.onFocusChanged(rootView.lookZj, hasFocus)
            v.applyFocusTypeface(hasFocus)
        }

        rootView.lookMv.setOnFocusChangeListener { v, hasFocus ->
            focusHelper.onFocusChanged(rootView.lookMv, hasFocus)
            v.applyFocusTypeface(hasFocus)
        }

        rootView.lookMusicPlayer.setOnFocusChangeListener { v, hasFocus ->
            focusHelper.onFocusChanged(rootView.lookMusicPlayer, hasFocus)
            v.applyFocusTypeface(hasFocus)
        }

        // This container receives the colour gradient set by the tabIndex observer.
        rootContainer = rootView.findViewById<ViewGroup>(R.id.a9k)

        // Back from a child page returns to the main menu instead of closing the dialog
        dialog?.setOnKeyListener { _, _, event ->
            if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK && child_fragment.visibility == View.VISIBLE) {
                showMainMenu()
                true
            } else {
                false
            }
        }

        return rootView
    }

    /**
     * Each option gets a click handler or is hidden according to the song data and the source
     * page. The collect button is always shown. It must run after the view exists, because the
     * synthetic view properties read from it.
     */
    fun bindMenuActions() {
        val musicInfo = this.musicInfo ?: return

        // Hidden when the song has no artists or when the sheet was opened with the FROM_ARTIST
        // source.
        if (musicInfo.artists != null && musicInfo.artists.isNotEmpty() && fromWhere != "FROM_ARTIST") {
            lookMusicPlayer.onClick {
                // With exactly one artist, the button routes straight to the artist detail,
                // passing the id as a string, and closes the dialog. With several artists, it
                // opens the singers child page instead.
                if (musicInfo.artists.size == 1) {
                    KRouter.route(
                        UriRequest(
                            it.context,
                            RouterUris.uriHelper.buildUri(listOf("TVArtistDetailActivity"))
                        ).putExtra(
                            "ARTIST_ID", musicInfo.artists[0].id.toString()
                        )
                    )
                    dismiss()
                } else {
                    if (singersFragment == null) {
                        singersFragment = SingersFragment.newInstance(musicInfo)
                    }
                    showChildFragment(singersFragment!!)
                }
            }
        } else {
            lookMusicPlayer.visibility = View.GONE
        }

        // An album id of 0 is treated the same as having no album.
        if (musicInfo.album != null && musicInfo.album.id != 0L && fromWhere != "FROM_ALBUM_DETAIL") {
            lookZj.onClick {
                KRouter.route(
                    UriRequest(
                        it.context,
                        RouterUris.uriHelper.buildUri(listOf("playlist/AlbumPlaylistActivity"))
                    ).putExtra("LIST_ID", musicInfo.album.id)
                )
                dismiss()
            }
        } else {
            lookZj.visibility = View.GONE
        }

        if (musicInfo.mvResourceInfo == null) {
            lookMv.visibility = View.GONE
        } else {
            lookMv.onClick {
                dismiss()
                KRouter.route(UriRequest(it.context, RouterUris.uriHelper.buildUri(listOf("videoplayer"))).apply {
                    putExtra("VIDEO_ID", musicInfo.mvResourceInfo.mvId)
                    putExtra("VIDEO_TYPE", 3)
                    putExtra("VIDEO_CHANNEL_ID", "")
                })
            }
        }

        collectBtn.onClick {
            if (!ErrorHandler.hasMusicUCookie()) {
                LoginDialog.showInFragment(it)
            } else if (!musicInfo.hasCopyRight()) {
                ToastUtils.showToast("该歌曲暂时不支持在电视端收听")
            } else {
                // Clearing earlier observers first keeps repeated clicks from stacking observers.
                // If the LiveData already holds a list, the observer receives it at once, before
                // the refresh below completes.
                playerViewModel.playlists.removeObservers(viewLifecycleOwner)
                playerViewModel.playlists.observe(viewLifecycleOwner) { list ->
                    if (list.isNotEmpty()) {
                        if (collectFragment == null) {
                            // The page is built with the first list received; later refreshes
                            // reuse that instance without passing the new list.
                            collectFragment = CollectMusicFragment.newInstance(musicInfo, list)
                        }
                        showChildFragment(collectFragment!!)
                    }
                }
                lifecycleScope.launch(Dispatchers.IO) { playerViewModel.refreshPlaylists() }
            }
        }
        nextPlay.apply {
            if (musicInfo.hasCopyRight() && !musicInfo.isBanned && musicInfo.canPlayMusic()) {
                onClick {
                    // When this check fails, the click does nothing. After a song is queued, the
                    // sheet stays open.
                    if (PlaybackLauncher.canQueueNext(true)) {
                        val queue = SingleMusicQueue.builder(musicInfo)
                            .autoPlay(false).addNext(true).build()
                        PlayEntranceHelper.addNextMusicToPlay(
                            activity,
                            queue,
                            musicInfo,
                            musicInfo.musicSource,
                            true
                        )
                    }
                }
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Restores the menu and removes whichever child pages exist in a single transaction, while
     * keeping the cached instances. commitAllowingStateLoss avoids an exception when this is
     * called from an observer after the state has been saved.
     */
    fun showMainMenu() {
        child_fragment.visibility = View.GONE
        menu_container.visibility = View.VISIBLE
        childFragmentManager.beginTransaction().apply {
            singersFragment?.let {
                remove(it)
            }
            collectFragment?.let {
                remove(it)
            }
            commitAllowingStateLoss()
        }
    }

    /**
     * Hides the menu, shows the child container and replaces its content with the given page,
     * adding a back stack entry named after the page's class.
     */
    fun showChildFragment(replaceFragment: Fragment) {
        menu_container.visibility = View.GONE
        child_fragment.visibility = View.VISIBLE
        childManager = childFragmentManager
        childManager!!.beginTransaction().apply {
            replace(R.id.iw, replaceFragment)
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            addToBackStack(replaceFragment.javaClass.name)
            commitAllowingStateLoss()
        }
    }

    /**
     * Brackets the action with the click tracker's start and end calls, so reporting wraps every
     * menu click.
     */
    private fun View.onClick(block: (View) -> Unit) {
        setOnClickListener {
            ClickTracker.onClickStart(it)
            block(it)
            ClickTracker.onClickEnd(it)
        }
    }

    /**
     * Views that are not a TextView are left unchanged.
     */
    private fun View.applyFocusTypeface(hasFocus: Boolean) {
        if (this is TextView) {
            if (hasFocus) {
                typeface = Typeface.DEFAULT_BOLD
            } else {
                typeface = Typeface.DEFAULT
            }
        }
    }

    companion object {
        /**
         * The argument keys must match those read in onCreate.
         */
        fun newInstance(musicInfo: MusicInfo, from: String): MoreMenuSlideSheet {
            val instance = MoreMenuSlideSheet()
            val args = Bundle().apply {
                putSerializable("music_info", musicInfo)
                putString("PARAM_FROM_WHERE", from)
            }
            instance.arguments = args
            return instance
        }

        /**
         * Tags the view for click reporting. resourceId becomes the cid, type defaults to "spm",
         * and position records the option's place in the menu.
         */
        fun bindClickReport(view: View, id: String, resourceId: String, position: Int, type: String = "spm") {
            ElementBuilder.newBuilder(view).setElementId(id).setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
                .createParams().setCid(resourceId).setCtype(type).setPosition(position)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reports the sheet's exposure with the song id as cid, or an empty cid when no song is
        // set.
        ElementBuilder.newBuilder(view)
            .setExposure(true)
            .setElementId("mod_tv_song_more")
            .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
            .createParams()
            .setCid(musicInfo?.id?.toString() ?: "")
            .setCtype("song")
        // Positions 1 to 5 follow the menu order: artist, album, MV, collect, next play.
        bindClickReport(view.lookMusicPlayer, "cell_tv_song_more_option", "view_artist", 1)
        bindClickReport(view.lookZj, "cell_tv_song_more_option", "view_album", 2)
        bindClickReport(view.lookMv, "cell_tv_song_more_option", "view_mv", 3)
        bindClickReport(view.collectBtn, "cell_tv_song_more_option", "add", 4)
        bindClickReport(view.nextPlay, "cell_tv_song_more_option", "next_play", 5)
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
