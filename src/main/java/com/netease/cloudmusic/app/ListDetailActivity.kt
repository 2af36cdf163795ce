/*
 * Builds a list detail screen: onCreate inflates the panel, shows a hint, picks the first focused
 * button, puts ListDetailFragmentV2 in the container and wires the page buttons. Paging runs
 * through currentPage, which the selectedCount observer sets from the view model and the buttons
 * step and post back to countLiveData. loadCover fetches the cover, builds the cover and blurred
 * background drawables on a worker thread, applies them on the main thread and posts a colour to
 * playerViewModel.tabIndex. Subclasses can replace the drawables, the view model, isReady and the
 * fragment.
 */
package com.netease.cloudmusic.app

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.app.fragment.ListDetailFragmentV2
import com.netease.cloudmusic.app.ui.CoverDecor
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.iot.binding.FragmentPanelBinding
import com.netease.cloudmusic.iot.binding.DetailPanelBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.artist.artistdetail.ArtistDetailGuard
import com.netease.cloudmusic.activity.BaseActivity
import com.netease.cloudmusic.tv.block.PlaylistHintScene
import com.netease.cloudmusic.tv.playlist.RemoteShowMvConfig
import com.netease.cloudmusic.tv.ui.ColorPalette
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils

open class ListDetailActivity : BaseActivity(), ArtistDetailGuard {
    /**
     * Set in onCreate before any other method reads it; topInfoBinding is the top info panel
     * nested inside this binding.
     */
    protected lateinit var binding: FragmentPanelBinding
    protected lateinit var topInfoBinding: DetailPanelBinding

    open val defaultCover: Drawable? by lazy { ResourceHelper.getCompatDrawable(R.drawable.a17) }
    open val placeholderDrawable: Drawable? by lazy { ResourceHelper.getCompatDrawable(R.drawable.a15) }

    open val playlistViewModel by viewModels<MusicListViewModel>()

    val playerViewModel by viewModels<TabViewModel>()

    /**
     * Both are written by loadCover on a worker thread; once coverDrawable is non-null, later
     * bitmap callbacks return early, so the cover is built only once.
     */
    var backgroundDrawable: Drawable? = null
    var coverDrawable: Drawable? = null

    /**
     * Turns true when the cover load ends, after success or failure, so it means finished rather
     * than succeeded.
     */
    var isLoadFinished = false

    /**
     * currentPage is zero-based; the next button stops at pageCount - 1 and the previous button
     * stops at 0.
     */
    var currentPage = 0
    var pageCount = 0

    var presenter: PlaylistHintScene? = null
        private set

    private fun observePlayState() {
        // Only a PlaylistTab result enables play all and collect and makes the page number fully
        // opaque; any other result leaves them as they are.
        playlistViewModel.result.observe(this) {
            if (it is PlaylistTab) {
                topInfoBinding.playAll.isClickable = true
                topInfoBinding.collect.isEnabled = true
                binding.pageNum.alpha = 1F
            }
        }
    }

    /**
     * Returns false here, so requestInitialFocus picks playAll unless a subclass overrides this.
     */
    override fun isReady(): Boolean = false

    open fun isFromKSong(): Boolean = false

    // The list is not focusable while an overlay covers it.
    fun setListFocusable(focusable: Boolean) {
        binding.fragmentContainer.descendantFocusability =
            if (focusable) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }

    protected open fun requestInitialFocus() {
        val button = if (isReady()) {
            topInfoBinding.pauseButton
        } else {
            topInfoBinding.playAll
        }
        // The focus request runs 100 ms later on the button's queue, after onCreate has finished
        // building the rest of the screen.
        button.postDelayed({
            button.requestFocus()
        }, 100)
    }

    open fun showListFragment() {
        // replace swaps out any fragment already in the container instead of stacking a second
        // one, and commitAllowingStateLoss does not throw if state was already saved.
        supportFragmentManager.beginTransaction().apply {
            replace(binding.fragmentContainer.id, ListDetailFragmentV2())
            setReorderingAllowed(true)
        }.commitAllowingStateLoss()
    }

    fun bindPageControls() {
        playlistViewModel.selectedCount.observe(this) {
            // The observed value is one-based: a value of 3 writes the count text and sets
            // currentPage to 2.
            val countText = PlaylistActivity.buildCountText(it, pageCount)
            binding.pageNum.text = countText
            binding.nextPageBtn.visibility = View.VISIBLE
            binding.prePageBtn.visibility = View.VISIBLE
            currentPage = it - 1
        }
        binding.nextPageBtn.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            // On the last page the click does nothing, but onClickEnd is still called so every
            // onClickStart is paired.
            if (currentPage == pageCount - 1) {
                ClickTracker.onClickEnd(view)
                return@setOnClickListener
            }
            // For example, currentPage 2 becomes 3 and 3 is posted, zero-based, unlike the
            // one-based selectedCount.
            currentPage++
            playlistViewModel.countLiveData.postValue(currentPage)
            ClickTracker.onClickEnd(view)
        }
        binding.prePageBtn.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            if (currentPage == 0) {
                ClickTracker.onClickEnd(view)
                return@setOnClickListener
            }
            currentPage--
            playlistViewModel.countLiveData.postValue(currentPage)
            ClickTracker.onClickEnd(view)
        }
    }

    protected fun loadCover(url: String?) {
        // Prefetches the image at a 120 dp square size rather than loading it into a view, so the
        // drawables are built by hand below.
        ImageLoadUtils.prefetchImage(
            ImageUrlUtils.getImageUrl(url, ViewUtils.dp2pxInt(120), ViewUtils.dp2pxInt(120)),
            object :
                ImageLoadUtils.ImageRequestContext(this@ListDetailActivity) {
                override fun onSafeFinalBitmapSet(
                    bitmap: Bitmap,
                    platformBitmapFactory: PlatformBitmapFactory?,
                    executorSupplier: ExecutorSupplier?
                ) {
                    if (coverDrawable != null) return
                    // Drawable creation, blurring and the palette run on a worker thread, and only
                    // the view updates are posted back to the main thread.
                    ThreadUtils.submitRunnable {
                        coverDrawable = BitmapDrawable(resources, bitmap)
                        backgroundDrawable = CoverDecor.createLightBlur(bitmap)
                            ?.let {
                                BitmapDrawable(
                                    resources, it
                                )
                            }
                        ThreadUtils.post {
                            topInfoBinding.cover.hierarchy.setImage(coverDrawable, 1f, true)
                            window?.decorView?.background = backgroundDrawable
                        }
                        // tabIndex receives a colour here: black for guests, otherwise the first
                        // palette colour of the bitmap.
                        playerViewModel.tabIndex.postValue(
                            if (TvUtils.isGuest()) Color.BLACK else ColorPalette.getPaletteColors(
                                bitmap
                            )[0]
                        )
                        isLoadFinished = true
                    }
                }

                override fun onSafeFailure(imageUrl: String?, throwable: Throwable?) {
                    isLoadFinished = true
                }
            }
        )
    }

    protected fun updatePlayMvVisibility() {
        topInfoBinding.playAllMV.isVisible = RemoteShowMvConfig.loadConfig().showPlayMv
    }

    protected fun showUnloggedText(url: String?) {
        // The avatar is loaded only when this session flag is false; otherwise the view is left
        // untouched.
        if (!Session.getInstance().isTvWhateverVip2) {
            ImageLoadUtils.loadImage(topInfoBinding.avatar, url)
        }
    }

    /**
     * Order matters: binding must be set before the presenter, observers, focus request, button
     * images, fragment and page controls use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentPanelBinding.inflate(layoutInflater)
        topInfoBinding = binding.playListTopInfo
        setContentView(binding.root)
        presenter = PlaylistHintScene(this, binding)
        presenter?.showHint(this)
        observePlayState()
        requestInitialFocus()
        binding.prePageBtn.setImageDrawable(ResourceHelper.getCompatDrawable(R.drawable.a0o))
        binding.nextPageBtn.setImageDrawable(ResourceHelper.getCompatDrawable(R.drawable.a0i))
        showListFragment()
        bindPageControls()
        // Only debug builds register the focus logger; onDestroy removes the same lazy instance
        // under the same check, so registration and removal stay paired.
        if (AppUtils.isDebuggable()) {
            window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
        }
    }

    val focusListener: ViewTreeObserver.OnGlobalFocusChangeListener by lazy {
        ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
            IotLogger.info("ListDetailActivityBase", "onGlobalFocusChanged oldFocus: $oldFocus  newFocus: $newFocus ")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (AppUtils.isDebuggable()) {
            window.decorView.viewTreeObserver.removeOnGlobalFocusChangeListener(focusListener)
        }
        // Dismisses the hint that onCreate showed through the same presenter.
        presenter?.dismissHint(this)
    }
}
