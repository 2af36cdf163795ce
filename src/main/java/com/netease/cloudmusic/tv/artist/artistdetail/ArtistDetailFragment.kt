/*
 * Shows an artist's detail page. It fetches the artist record through the view model's
 * playbackController and passes each load result to an ArtistDetailObserver, which drives the
 * status view and calls back into bindArtistInfo and showResourceTabs. bindArtistInfo fills the
 * header text and loads the cover image, whose palette colour tints the shadow layers and is
 * posted to the activity-scoped TabViewModel. The play, shuffle, MV and follow buttons each start
 * a one-shot load, and its states toggle the button's clickability and a loading dialog. The
 * follow state lives in viewModel.loading and is mirrored onto the follow button as a view tag,
 * which the follow click reads back.
 */
package com.netease.cloudmusic.tv.artist.artistdetail

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.app.TabViewModel
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.app.ui.TVFixedButton
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.core.livedata.observeOnce
import com.netease.cloudmusic.iot.binding.NewPlayerBinding
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.artist.artistdetail.bean.ArtistHomeInfoVO
import com.netease.cloudmusic.tv.artist.artistdetail.viewmodel.ArtistDetailViewModel
import com.netease.cloudmusic.tv.artist.artistresource.ArtistResourceFragment
import com.netease.cloudmusic.tv.artist.artistresource.ArtistResourceViewModel
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.MvCardVO
import com.netease.cloudmusic.tv.base.BaseLazyLoadFragment
import com.netease.cloudmusic.tv.flags.ViewReporter
import com.netease.cloudmusic.tv.ui.GradientLayerFactory
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.ColorPalette
import com.netease.cloudmusic.ui.PageLoadingDialog
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.timer.LiveEvents

/**
 * The binding exists only between onCreateView and onDestroyView. onActivityCreated runs after
 * onCreateView, so artistId and the views are ready when it fetches.
 */
class ArtistDetailFragment : BaseLazyLoadFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    private var binding: NewPlayerBinding? = null
    internal lateinit var viewModel: ArtistDetailViewModel
    private var artistInfo: ArtistHomeInfoVO? = null
    internal var statusController: StatusViewController? = null
    private var loadingDialog: PageLoadingDialog? = null
    /**
     * Stays empty unless arguments carry ARG_ARTIST_ID, which newInstance always puts there.
     */
    internal var artistId: String = ""

    /**
     * Throws a NullPointerException if read outside the onCreateView to onDestroyView window.
     * ArtistDetailObserver and every click listener go through it.
     */
    internal val getBinding: NewPlayerBinding
        get() = binding!!

    /**
     * Activity-scoped, so the palette colour posted in loadAvatarBackground is visible to anything
     * scoped to the same activity.
     */
    private val playerViewModelLazy = activityViewModels<TabViewModel>()
    /**
     * Fragment-scoped. initViews posts the info panel's focus state into its loadingLiveData.
     */
    private val resourceViewModelLazy = viewModels<ArtistResourceViewModel>()

    private val requireResourceViewModel:ArtistResourceViewModel
        get() = resourceViewModelLazy.value
    private val requirePlayerViewModel:TabViewModel
        get() = playerViewModelLazy.value
    /**
     * Reused for the first fetch. Its error retry re-observes with this same instance.
     */
    private val artistInfoObserver = ArtistDetailObserver(this)

    /**
     * The view is inflated with attachToParent false because the fragment manager adds the
     * returned root itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NewPlayerBinding.inflate(inflater, container, false)
        initViews()
        return getBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must be assigned before observeData and setupButtons, because both read it.
        viewModel = ViewModelProvider(this).get(ArtistDetailViewModel::class.java)
        observeData()
        setupButtons()
    }


    fun initViews() {
        // A missing argument leaves artistId as it was.
        arguments?.getString(ARG_ARTIST_ID)?.let { artistId = it }

        getBinding.lyricsScroll.mShowFadingTop = false
        getBinding.infoPanel.apply {
            // This is infoPanel, so top is its offset inside the scroll content. Gaining focus
            // scrolls the panel's top edge into view and posts true; losing focus scrolls back to
            // the header and posts false.
            onFocusPass = { hasFocus ->
                if (hasFocus) {
                    val scrollY = this.top
                    binding!!.lyricsScroll.smoothScrollTo(0, scrollY)
                    requireResourceViewModel.loadingLiveData.postValue(true)
                } else {
                    binding!!.lyricsScroll.smoothScrollTo(0, 0)
                    requireResourceViewModel.loadingLiveData.postValue(false)
                }
            }
        }
        // The cover holds focus until bindArtistInfo moves it to prevButton or nextButton and
        // turns the cover's focusability off.
        getBinding.coverImage.isFocusable = true
        getBinding.coverImage.requestFocus()
        statusController = StatusViewController(getBinding.includedBar.root, getBinding.lyricsScroll, getBinding.includedBar.bottomBar.root)
    }

    /**
     * Left empty: loading starts from observeData instead of the lazy-load hooks.
     */
    override fun fetchCachedData() {
    }

    override fun fetchData() {
    }

    private fun observeData() {
        // The first fetch sets scrollOnLoad, so the first success installs the resource tabs.
        // Refetches use their own observer, so they leave this flag untouched.
        viewModel.playbackController.loadArtistDetail(artistId).observeOnce(viewLifecycleOwner, artistInfoObserver.apply { scrollOnLoad = true })
        // Each network-state event refetches with a fresh observer. Because scrollOnLoad is false,
        // that success rebinds the header without replacing the resource tabs.
        LiveEvents.NetworkState.liveData().observeWithNoStick(viewLifecycleOwner){
            viewModel.playbackController.loadArtistDetail(artistId).observeOnce(viewLifecycleOwner, ArtistDetailObserver(this).apply { scrollOnLoad = false })
        }
        // Despite its name, viewModel.loading carries the follow flag. Each value repaints the
        // follow button and updates the cached artistInfo.
        viewModel.loading.observe(viewLifecycleOwner) { isFollow ->
            updateLikeState(getBinding.playButton, isFollow)
            artistInfo?.followed = isFollow
        }
    }

    internal fun bindArtistInfo(artist: ArtistHomeInfoVO) {
        artistInfo = artist
        val binding = getBinding

        binding.apply {
            durationView.text = artist.name
            binding.subtitleView.visibility = View.INVISIBLE
            // Below 10000 the count is formatted as is, e.g. 8500. At 123456 the code computes
            // 123456 / 10000f = 12.3456, formats it with "%.1f" to "12.3" and appends "万".
            titleView.text = if (artist.fansCount < 10000) {
                ResourceHelper.helper.getString(R.string.dai).format(artist.fansCount)
            } else {
                ResourceHelper.helper.getString(R.string.dai).format(String.format("%.1f", artist.fansCount / 10000f) + "万")
            }
            // Newlines become spaces. A blank result falls back to a string resource.
            artistView.text = artist.briefDesc.replace("\n", " ").trim().takeIf { it.isNotBlank() } ?: ResourceHelper.helper.getString(R.string.gc)

            // The identity icon shows only for a non-blank URL. A null avatarDetail or URL reaches
            // the elvis branch, whose lambda is invoked at once to hide the icon.
            artist.avatarDetail?.identityIconUrl?.let { url ->
                if (url.isNotBlank()) {
                    avatarImage.visibility = View.VISIBLE
                    ImageLoadUtils.loadImage(avatarImage, ImageUrlUtils.getImageUrl(url, ViewUtils.dp2pxInt(27), ViewUtils.dp2pxInt(27)))
                } else {
                    avatarImage.visibility = View.GONE
                }
            } ?: { avatarImage.visibility = View.GONE }()
            // Rebound on every bind, so the info dialog gets the latest artist.
            logoIcon.setOnClickListener { v ->
                ClickTracker.onClickStart(v)
                ArtistInfoDialog.newInstance(artist)
                    .show(childFragmentManager, ArtistInfoDialog::class.java.simpleName)
                ClickTracker.onClickEnd(v)
            }
        }

        // A null or blank picUrl falls back to a fixed default image.
        loadAvatarBackground(binding, artist.picUrl.takeIf { !it.isNullOrBlank() } ?: "https://images.example/obj/default_artist.png")
        // This feeds the observer in observeData, which sets the follow button's icon and tag.
        // Until then, follow clicks are ignored.
        viewModel.loading.postValue(artist.followed)
        // Focus goes to the karaoke button only when the activity explicitly enables it; otherwise
        // it goes to prevButton.
        if ((activity as? ArtistDetailGuard)?.isReady == true) {
            binding.nextButton.requestFocus()
        } else {
            binding.prevButton.requestFocus()
        }
        // A non-guard activity counts as not ready here, so focus goes to prevButton, while
        // setupButtons treats the same case as ready.
        binding.coverImage.isFocusable = false
    }

    private fun loadAvatarBackground(binding: NewPlayerBinding, url: String) {
        // Requests a 300x200 dp image. The callback runs once the final bitmap is set.
        ImageLoadUtils.loadImage2(binding.coverImage, ImageUrlUtils.getImageUrl(url, ViewUtils.dp2pxInt(300), ViewUtils.dp2pxInt(200)),
            object: ImageLoadUtils.ImageRequestContext(binding) {
                override fun onSafeFinalBitmapSet(bitmap: Bitmap?, factory: PlatformBitmapFactory?, supplier: ExecutorSupplier?) {
                    super.onSafeFinalBitmapSet(bitmap, factory, supplier)
                    // Null or recycled bitmaps are skipped before palette extraction reads their
                    // pixels.
                    bitmap?.takeIf { !it.isRecycled }?.apply {
                        try {
                            // Only the first palette colour is used. An empty result throws, the
                            // catch swallows it, and the shadows and mainColor stay unchanged.
                            val mainColor = ColorPalette.getPaletteColors(this)[0]
                            // The TabViewModel's tabIndex receives this colour int.
                            requirePlayerViewModel.tabIndex.postValue(mainColor)
                            val vectorDrawable = GradientLayerFactory
                            binding.topShadow.background = vectorDrawable.createGradientLayer(mainColor)
                            binding.bottomShadow.background = vectorDrawable.createColorLayer(mainColor)
                            // focusOverlay shares the same drawable instance as bottomShadow, not a copy.
                            binding.focusOverlay.background = binding.bottomShadow.background
                            // Stored on the artist record after the layers are applied.
                            artistInfo?.mainColor = mainColor
                        } catch (e: Throwable) {
                            // Main color extraction failure doesn't affect other features
                        }
                    }
                }
            }
        )
    }

    private fun setupButtons() {
        val likeBtn = getBinding.playButton
        // Only the listener is wired here. The button's state arrives later through
        // viewModel.loading.
        bindLikeButton(likeBtn, viewModel, artistId, viewLifecycleOwner)

        // Shared by play-all and shuffle. While the artist's songs load, the button is unclickable
        // and a page loading dialog is shown. Success or error re-enables the button and cancels
        // the dialog, and only success plays the songs with the given shuffle flag.
        fun handlePlayClick(view: View, shuffle: Boolean) {
            viewModel.resourceCache.loadArtistMusic(artistId).observeOnce(viewLifecycleOwner, Observer {
                when {
                    it.isLoading -> {
                        view.isClickable = false
                        loadingDialog = PageLoadingDialog(context).apply { show() }
                    }
                    it.isSuccess -> {
                        view.isClickable = true
                        loadingDialog?.cancel()
                        viewModel.playSongs(it.value, view.context, shuffle)
                    }
                    it.isError -> {
                        loadingDialog?.cancel()
                        view.isClickable = true
                    }
                    else -> {}
                }
            })
        }


        getBinding.prevButton.setOnClickListener { v ->
            ClickTracker.onClickStart(v)
            handlePlayClick(v, shuffle = false)
            ClickTracker.onClickEnd(v)
        }

        // A null isReady (activity not an ArtistDetailGuard) also gets the shuffle listener. Only
        // an explicit false hides the button.
        if ((activity as? ArtistDetailGuard)?.isReady != false) {
            getBinding.nextButton.setOnClickListener { v ->
                ClickTracker.onClickStart(v)
                handlePlayClick(v, shuffle = true)
                ClickTracker.onClickEnd(v)
            }
        }else{
            getBinding.nextButton.visibility=View.GONE
        }

        // Same loading and clickability pattern as handlePlayClick, applied to the artist's MV
        // list and playMvList.
        getBinding.menuButton.setOnClickListener { v ->
            ClickTracker.onClickStart(v)
            viewModel.artistInfoCache.loadArtistMvs(artistId).observeOnce(viewLifecycleOwner, Observer {
                when {
                    it.isLoading -> {
                        v.isClickable = false
                        loadingDialog = PageLoadingDialog(context).apply { show() }
                    }

                    it.isSuccess -> {
                        v.isClickable = true
                        loadingDialog?.cancel()
                        viewModel.playMvList(it.value, v.context)
                    }

                    it.isError -> {
                        v.isClickable = true
                        loadingDialog?.cancel()
                    }

                    else -> {}
                }
            })
            // Click tracking ends as soon as the request starts, before any result arrives.
            ClickTracker.onClickEnd(v)
        }

        // Report tags for the play-all and follow buttons.
        ViewReporter.reportClick(getBinding.prevButton, "btn_tv_playall")
        ViewReporter.reportClick(getBinding.playButton, "btn_tv_collect_artist")
    }

    /**
     * Handles follow and unfollow clicks on btn.
     */
    fun bindLikeButton(
        btn: View,
        viewModel: ArtistDetailViewModel,
        artistId: String,
        owner: LifecycleOwner
    ) {

        btn.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            // Without a login cookie, the login dialog opens and the click goes no further.
            if (!ErrorHandler.hasMusicUCookie()) {
                LoginDialog.showInFragment(view)
                ClickTracker.onClickEnd(view)
                return@setOnClickListener
            }

            // The tag is set only by updateLikeState. A click before the follow state has arrived
            // is ignored, after click tracking is closed.
            val isFollow = (btn.getTag(tagKey) ?: run {
                ClickTracker.onClickEnd(view)
                return@setOnClickListener
            }) as Boolean

            fun execute() {
                // Requests the opposite of the current state. If isFollow is true, the code calls
                // loadArtist(id, false) and on success posts false, which repaints the button. A
                // toast is shown only when following.
                viewModel.tabState.loadArtist(artistId, !isFollow).observeOnce(owner, Observer<LoadResult<String, String>> {
                    when {
                        it.isLoading -> view.isClickable = false
                        it.isSuccess -> {
                            view.isClickable = true
                            viewModel.loading.postValue(!isFollow)
                            if (!isFollow) ToastUtils.showToastResource(R.string.dap)
                        }
                        else -> {
                            view.isClickable = true
                            if (!isFollow) {
                                // A non-blank server message is shown; otherwise a fallback string
                                // resource is shown.
                                it.message.takeUnless { msg -> msg.isNullOrBlank() }?.let { msg ->
                                    ToastUtils.showToast(msg)
                                } ?: ToastUtils.showToastResource(R.string.dao)
                            }
                        }
                    }
                })
            }

            // Unfollowing asks for confirmation first, and only the left button runs the request.
            // A null context (detached fragment) does nothing.
            if (isFollow) {
                context?.let {
                    TvDialogHelper.showCommonDialog(it,
                        com.netease.cloudmusic.tv.ui.ResourceHelper.helper.getString(R.string.dar),
                        com.netease.cloudmusic.tv.ui.ResourceHelper.helper.getString(R.string.dbw),
                        com.netease.cloudmusic.tv.ui.ResourceHelper.helper.getString(R.string.dba),
                        onLeftClick = { execute() },
                        onRightClick = null)
                }
            } else {
                execute()
            }
            // Tracking closes before the asynchronous request or dialog completes.
            ClickTracker.onClickEnd(view)
        }
    }

    internal fun showResourceTabs() {

        // A fixed three-entry list, passed to ArtistResourceFragment together with artistId.
        val mTitles = arrayListOf(1, 2, 3)
        if(mTitles.size == 0) return
        val fm = childFragmentManager
        val trans = fm.beginTransaction()
        // replace swaps out any existing child in infoPanel, so repeated calls don't stack
        // fragments.
        trans.replace(getBinding.infoPanel.id, ArtistResourceFragment.newInstance(mTitles, artistId))
        trans.setReorderingAllowed(true)
        // The commit still goes through after state is saved, but the change can be lost if the
        // state is restored.
        trans.commitAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released in onDestroyView, so getBinding stays valid until then.
        binding = null
    }

    companion object {
        private const val ARG_ARTIST_ID = "ARTIST_ID"

        fun newInstance(artistId: String): ArtistDetailFragment {
            return ArtistDetailFragment().apply { arguments = Bundle().apply { putString(ARG_ARTIST_ID, artistId) } }
        }

        /**
         * Key for the follow flag's view tag. bindLikeButton reads the tag back with this same
         * key.
         */
        private val tagKey = -13875190
        /**
         * Sets the icon for the follow state and stores the flag as a tag. A button without this
         * tag ignores follow clicks.
         */
        fun updateLikeState(likeBtn: TVFixedButton, isFollow: Boolean) {
            likeBtn.setLeftDrawable(
                if (isFollow) com.netease.cloudmusic.tv.ui.ResourceHelper.helper.getAppCompatDrawable(R.drawable.a16)
                else com.netease.cloudmusic.tv.ui.ResourceHelper.helper.getAppCompatDrawable(R.drawable.a2b)
            )
            likeBtn.setTag(tagKey, isFollow)
        }
    }
}
