/*
 * Builds a TV home "discovery" page as a vertical grid of rows, using block data that the
 * activity-scoped DiscoveryViewModel loads. loadData clears the row list and asks the view model
 * for content. The contentLive observer then runs setupContent, which hands each block to
 * dispatchBlock by its blockCode, appends an end card and passes the finished list to the grid
 * adapter. Later events refresh rows in place: the banner models, the feature row's shared
 * adapter, or the first eleven cards of the playlist, audio book and children rows. A focus
 * listener on the grid switches between a placeholder view and the list container for the first
 * two rows. It can also schedule a one-time overlay hint.
 */
package com.netease.cloudmusic.tv.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.tv.activity.mainHelper.HomeRelayHintHelper
import com.netease.cloudmusic.tv.bean.Content
import com.netease.cloudmusic.tv.bean.EndCardContent
import com.netease.cloudmusic.tv.bean.FirstSightContent
import com.netease.cloudmusic.tv.bean.LiveModel
import com.netease.cloudmusic.tv.bean.PlaceholderContent
import com.netease.cloudmusic.tv.discovery.DiscoveryViewModel
import com.netease.cloudmusic.tv.fragment.discovery.FirstDrawAdapter
import com.netease.cloudmusic.tv.functionblock.FunctionBlockManager
import com.netease.cloudmusic.tv.homepage.FirstSightPresenter
import com.netease.cloudmusic.tv.homepage.TypeExclusiveReleaseContentPresenter
import com.netease.cloudmusic.tv.homepage.TypeRecommendSongMenuContentPresenter
import com.netease.cloudmusic.tv.homepage.YuncunContentPresenter
import com.netease.cloudmusic.tv.loadLocalAnim
import com.netease.cloudmusic.tv.selector.FirstSightPresenterSelector
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusVerticalGridView
import com.netease.cloudmusic.utils.EventObserver
import com.netease.cloudmusic.utils.Instances
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.PlayContinueAuth
import com.netease.cloudmusic.utils.fadeTo
import com.sankuai.waimai.router.core.UriRequest
import java.util.Arrays

/**
 * 发现
 */
@PageTrack(path = "page_tv_home")
@Deprecated("首页改版，该页面已废弃")
class DiscoveryContentFragment : TVHomePageFragment() {

    /**
     * Set in initView. The focus listener is added in addChildListener and removed again in
     * onDestroy.
     */
    private var gridView: TvFocusVerticalGridView? = null
    /**
     * Assigned in onAttach by casting the context, so a host that is not a MainActivity throws a
     * ClassCastException there.
     */
    private var activity: MainActivity? = null
    /**
     * Cached for the life of the fragment instance: onCreateView inflates only while this is null,
     * so initView and listener setup run once per instance.
     */
    private var rootView: View? = null
    private var progressBar: ProgressBar? = null
    /**
     * Stays null until showOverlayHint inflates the ViewStub, so the fade calls on it do nothing
     * before then.
     */
    private var overlayView: View? = null

    private var contentAdapter: FirstDrawAdapter? = null

    /**
     * Scoped to the activity, so loaded data outlives this fragment's view; its observers are
     * registered in onActivityCreated.
     */
    private val viewModel: DiscoveryViewModel by activityViewModels()

    /**
     * Flat list of grid rows in display order. loadData clears it, the add and insert helpers fill
     * it, and setupContent hands it to contentAdapter.
     */
    private val items: MutableList<Any> = ArrayList()
    /**
     * One adapter shared by the feature row. updateBannerItems replaces its contents, so a refresh
     * changes the existing row instead of adding a second one.
     */
    private val mainAdapter = ArrayObjectAdapter(YuncunContentPresenter())
    /**
     * Created lazily on first use by addRowSection or fillAdapter and kept afterwards. Reusing it
     * is why addRowSection clears it before filling.
     */
    private val playlistAdapter by lazy {
        ArrayObjectAdapter(
            TypeRecommendSongMenuContentPresenter(context).apply {
                setListener(object : TypeRecommendSongMenuContentPresenter.SongMenuActionListener {
                    override fun onItemClick(view: View, item: Any?) {
                        (item as? Content.DataBean.WidgetsBean)?.resourceInfo?.id?.let {
                            val uri =
                                RouterUris.uriHelper.buildUri(listOf("playlist/detail")).buildUpon()
                                    .appendQueryParameter("LIST_ID", it).build().toString()
                            UrlRedirector.openUrl(view.context, uri)
                        }
                    }

                    override fun onPlayClick(item: Any?) {
                        // Asks for the block again; the result comes back through recPlaylistLive
                        // into fillAdapter, which swaps the cards in place.
                        viewModel.loadRecPlaylistBlock()
                    }

                    override fun onMoreClick(item: Any?) {
                        this@DiscoveryContentFragment.context?.let {
                            UrlRedirector.openRoute(it, "TvPlayListSquareActivity")
                        }
                    }
                })
            }
        )
    }
    /**
     * Same pattern as playlistAdapter, but the presenter is built only if the context is non-null
     * on first access, and it shows subtitles.
     */
    private val audioBookAdapter by lazy {
        ArrayObjectAdapter(
            context?.let { TypeRecommendSongMenuContentPresenter(it) }?.apply {
                showSubtitle = true
                setListener(object : TypeRecommendSongMenuContentPresenter.SongMenuActionListener {
                    override fun onItemClick(view: View, item: Any?) {
                        (item as Content.DataBean.WidgetsBean).targetUrl?.let {
                            UrlRedirector.openUrl(view.context, it)
                        }
                    }

                    override fun onPlayClick(item: Any?) {
                        viewModel.loadVoiceBookBlock()
                    }

                    override fun onMoreClick(item: Any?) {
                        this@DiscoveryContentFragment.context?.let {
                            UrlRedirector.openRoute(it, "TVPodcastCateActivity", mapOf("CATE_ID" to "10001"))
                        }
                    }
                })
            }
        )
    }

    /**
     * Children zone row: built like audioBookAdapter, and its play action reloads the children
     * zone block.
     */
    private val childrenAdapter by lazy {
        ArrayObjectAdapter(
            context?.let { TypeRecommendSongMenuContentPresenter(it) }?.apply {
                showSubtitle = true
                setListener(object : TypeRecommendSongMenuContentPresenter.SongMenuActionListener {
                    override fun onItemClick(view: View, item: Any?) {
                        (item as Content.DataBean.WidgetsBean).targetUrl?.let {
                            UrlRedirector.openUrl(view.context, it)
                        }
                    }

                    override fun onPlayClick(item: Any?) {
                        viewModel.loadChildrenZoneBlock()
                    }

                    override fun onMoreClick(item: Any?) {
                        this@DiscoveryContentFragment.context?.let {
                            UrlRedirector.openRoute(it, "TVPodcastCateActivity", mapOf("CATE_ID" to "13"))
                        }
                    }
                })
            }
        )
    }

    /**
     * Gates the overlay hint. While it is true and focus sits on row 0, a hint is scheduled;
     * moving focus past row 0 clears it.
     */
    private var pendingRefresh: Boolean = false

    private var listContainer: View? = null
    private var placeholderView: View? = null

    private var mainHelper: HomeRelayHintHelper? = null
    private var controller: FirstSightPresenter? = null

    /**
     * Clearing first makes the next setupContent build the rows from scratch instead of appending
     * to the old ones. The progress bar stays up and the grid stays hidden until setupContent
     * reverses both.
     */
    override fun loadData() {
        IotLogger.debug("TVAPISTATE", "loadData: ")
        if (items.isNotEmpty()) {
            items.clear()
        }
        viewModel.loadDiscovery()
        progressBar?.visibility = View.VISIBLE
        gridView?.visibility = View.INVISIBLE
    }

    private var callback: FragmentMarker? = null
    /**
     * The first visible event only clears this flag. Each later change to visible reloads the
     * feature block, which arrives in appendBannerItems.
     */
    private var skipFirstVisibility: Boolean = true

    override fun onVisibilityChanged(visible: Boolean, frowWhere: Int) {
        super.onVisibilityChanged(visible, frowWhere)
        IotLogger.notice(
            TAG,
            "visibility change onVisibilityChanged: $visible，" +
                    " isAdded: ${isAdded()}"
        )
        // Returning here skips both the exposure report and the feature reload for a fragment that
        // is not added.
        if (!isAdded()) {
            return
        }
        // Runs on every visibility change, hidden as well as visible; the report waits until the
        // lifecycle reaches resumed.
        lifecycleScope.launchWhenResumed {
            reportPageExposure()
            IotLogger.recordDebug(TAG, "launchWhenResumed")
        }
        if (visible) {
            if (skipFirstVisibility) {
                skipFirstVisibility = false
            } else {
                viewModel.loadYuncunFeatureBlock()
            }
        }
    }

    override fun onPageShow() {
        super.onPageShow()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each network state event reloads the whole page through loadData.
        LiveEvents.NetworkState.liveEvent().observeWithNoStick(viewLifecycleOwner, Observer {
            loadData()
        })

        // All observers use viewLifecycleOwner, so they stop when the view is destroyed.
        viewModel.contentLive.observe(viewLifecycleOwner, EventObserver<Content?> {
            // Null content is ignored, which leaves the progress bar showing.
            it ?: return@EventObserver
            Instances.getShared().logElapsed("LoadingTag", "DiscoveryViewModel监听到首页livedata")
            setupContent(it)
            onContentLoaded()
        })

        viewModel.discoveryBlockLive.observe(viewLifecycleOwner, EventObserver {
            // refreshFirstSight only republishes the banner models; it does not add or move a row.
            it?.let { refreshFirstSight(it) }
        })

        viewModel.yuncunFeatureLive.observe(viewLifecycleOwner, EventObserver {
            appendBannerItems(it)
        })

        viewModel.recPlaylistLive.observe(viewLifecycleOwner, EventObserver {
            fillAdapter(it, playlistAdapter)
        })

        viewModel.voiceBookLive.observe(viewLifecycleOwner, EventObserver {
            it?.let { fillAdapter(it, audioBookAdapter) }
        })

        viewModel.childrenZoneLive.observe(viewLifecycleOwner, EventObserver {
            fillAdapter(it, childrenAdapter)
        })
    }

    /**
     * callback is kept only when the host implements FragmentMarker, and onDetach clears it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentMarker) {
            callback = context as FragmentMarker?
        }
        activity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        IotLogger.info("neteaseTv", "DiscoveryContentFragment onCreateView start")
        // On a second call the cached view is returned without inflating again or running setup a
        // second time.
        if (rootView == null) {
            rootView =
                inflater.inflate(R.layout.dh, container, false)
            listContainer = (rootView as ViewGroup).findViewById(R.id.ao5)
            placeholderView = (rootView as ViewGroup).findViewById(R.id.ao6)
            initView()
            addChildListener()
        }
        IotLogger.info("neteaseTv", "DiscoveryContentFragment onCreateView end")
        return rootView
    }

    private fun addChildListener() {
        gridView?.addOnChildViewHolderSelectedListener(childSelectedListener)
    }

    /**
     * position is the row index in the grid. Row 0 shows the placeholder and hides the list
     * container, and row 1 does the reverse; other rows leave both as they are. For example,
     * moving 0→1 shows the list, and moving 1→2 changes nothing.
     */
    private val childSelectedListener: OnChildViewHolderSelectedListener =
        object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                IotLogger.info(TAG, "onChildViewHolderSelected: $position")
                if (gridView == null) {
                    return
                }
                IotLogger.info(
                    TAG,
                    "onChildViewHolderSelected: 　isPressUp:${gridView?.isPressUp()} " +
                            "isPressDown:${gridView?.isPressDown()}"
                )
                if (position == 0) {
                    setPlaceholderVisible(true)
                } else if (position == 1) {
                    setPlaceholderVisible(false)
                }
                if (position == 0 && pendingRefresh) {
                    // After 20 seconds showOverlayHint checks pendingRefresh and the detached
                    // state again, since either can change during the delay.
                    parent?.postDelayed({ showOverlayHint() }, 20 * 1000L)
                } else if (position > 0) {
                    // Leaving row 0 cancels the hint state and fades out an overlay that is
                    // already showing.
                    pendingRefresh = false
                    overlayView?.fadeTo(false)
                }
            }
        }

    private fun setPlaceholderVisible(isShow: Boolean) {
        if (isShow) {
            listContainer?.isVisible = false
            placeholderView?.isVisible = true
        } else {
            listContainer?.isVisible = true
            placeholderView?.isVisible = false
        }
    }

    /**
     * The banner uses this so it lands at index 0 even when its block is not first. Given blocks
     * [REC_PLAYLIST, BANNER], the list becomes [banner, placeholder, playlist row, end card].
     */
    private fun insertItemAtTop(data: Any) {
        items.add(0, data)
    }

    private fun addEndItem() {
        addItem(EndCardContent())
    }

    private fun addItem(data: Any) {
        items.add(data)
    }

    /**
     * Must run after rootView is inflated. controller is created once and kept, and prefetching 20
     * items plus the extra layout space makes the grid lay out offscreen rows ahead of focus.
     */
    private fun initView() {
        IotLogger.info("neteaseTv", "DiscoveryContentFragment initView start")
        progressBar = rootView?.findViewById(R.id.a8p)
        gridView = rootView?.findViewById(R.id.v0)
        gridView?.setTabView(activity?.tabLayout)
        gridView?.setVerticalSpacing(ViewUtils.dp2px(31F))
        controller = controller ?: FirstSightPresenter(this)
        contentAdapter = FirstDrawAdapter(gridView, FirstSightPresenterSelector(controller!!))
        val adapter = ItemBridgeAdapter(contentAdapter)
        gridView?.adapter = adapter
        adapter.setAdapterListener(ItemBridgeListener())
        gridView?.layoutManager?.isItemPrefetchEnabled = true
        gridView?.setInitialPrefetchItemCount(20)
        configureGridSpacing()
        (context as? MainActivity)?.let {
            mainHelper = HomeRelayHintHelper(it)
            mainHelper?.showHint(it)
        }
        IotLogger.info("neteaseTv", "DiscoveryContentFragment initView end")
    }

    @SuppressLint("RestrictedApi")
    private fun configureGridSpacing() {
        gridView?.extraLayoutSpace = DisplayUtils.dpToPx(500F)
    }

    /**
     * If there are no blocks, nothing is added: the grid stays invisible and the progress bar
     * keeps spinning.
     */
    private fun setupContent(content: Content) {
        Instances.getShared().logElapsed("LoadingTag", "DiscoveryContentFragment解析完到开始塞数据")
        IotLogger.debug("TVAPISTATE", "setupContent: ")
        val blocks = content.data?.blocks
        if (blocks.isNullOrEmpty()) {
            IotLogger.debug("TVAPISTATE", "setupContent: EMPTY")
        } else {
            for (i in blocks.indices) {
                // A leading non-banner block gets a PlaceholderContent first, so row 0, the row
                // that shows placeholderView, is not a content row.
                if (i == 0 && "HOMEPAGE_BLOCK_TV_BANNER" != blocks[i].blockCode) {
                    addItem(PlaceholderContent())
                }
                val bean = blocks[i]
                dispatchBlock(bean)
                IotLogger.debug(
                    "TVAPISTATE",
                    "setupContent: " + "add" + blocks[i].title
                )
            }
            //添加尾部数据标
            addEndItem()
            // The full list is handed over in one call, and only then is the grid revealed.
            contentAdapter?.setItems(items, null)
            IotLogger.debug("TVAPISTATE", "setupContent: loadingGone")
            gridView?.visibility = View.VISIBLE
            progressBar?.visibility = View.INVISIBLE
            Instances.getShared().logElapsed("LoadingTag", "DiscoveryContentFragment塞完数据Loading结束")
        }
    }

    /**
     * Unknown block codes are silently skipped. Each known code adds at most one row, except an
     * empty banner block, which adds a placeholder instead.
     */
    private fun dispatchBlock(block: Content.DataBean) {
        when (block.blockCode) {
            "HOMEPAGE_BLOCK_TV_BANNER" -> {
                addFirstSightBlock(block, false)
            }

            "HOMEPAGE_BLOCK_TV_REC_PLAYLIST" -> {
                addRowSection(block, playlistAdapter)
            }

            "HOMEPAGE_BLOCK_TV_YUNCUN_FEATURE" -> {
                updateBannerItems(block, false)
            }
            "HOMEPAGE_BLOCK_TV_EXC_MLOG" -> {
                buildMlogSection(block)
            }

            "TV_VOICE_BOOK_RCMD" -> {
                addRowSection(block, audioBookAdapter)
            }

            "TV_CHILDREN_ZONE" -> {
                addRowSection(block, childrenAdapter)
            }
        }
    }

    /**
     * The row is added only when the block has at least six resources; with fewer, the block adds
     * nothing.
     */
    private fun buildMlogSection(block: Content.DataBean) {
        val presenter = TypeExclusiveReleaseContentPresenter(getActivity()).apply {
            setClickListener(object : TypeExclusiveReleaseContentPresenter.OnClickCallback {
                override fun onClick() {
                    this@DiscoveryContentFragment.context?.let {
                        val uri = RouterUris.uriHelper.buildUri(Arrays.asList("video/square"))
                        val playListJson = viewModel.playListJson
                        // A missing or non-numeric channelId is sent as -1.
                        val channelId = viewModel.channelId?.toIntOrNull() ?: -1
                        val request =
                            UriRequest(it, uri).putExtra("extInfo", playListJson)
                                .putExtra("needSelectTab", true)
                                .putExtra("channelId", channelId)
                        KRouter.route(request)
                    }
                }
            })
        }
        val adapter = ArrayObjectAdapter(presenter)
        block.resources?.let {
            if (it.size >= 6) {
                adapter.addAll(0, it)
                addItem(ListRow(HeaderItem(block.title), adapter))
            }
        }
    }

    /**
     * Keeps only resources whose targetUrl is a registered path; a null url is checked as an empty
     * string. Each kept resource becomes a LiveModel, with a missing duration treated as 0. If
     * every resource is filtered out, an empty FirstSightContent is still inserted. On a pending
     * refresh, the models are only posted and no row is added.
     */
    private fun addFirstSightBlock(block: Content.DataBean, isPendingRefresh: Boolean) {
        val resources = block.resources
        if (!resources.isNullOrEmpty()) {
            val firstSight = FirstSightContent()
            val liveModels: ArrayList<LiveModel> = ArrayList()
            for (i in resources.indices) {
                val targetUrl = resources[i].targetUrl ?: ""
                if (!UrlRedirector.isRegisteredPath(targetUrl)) {
                    continue
                }
                val resourceInfo = resources[i].resourceInfo
                val type = resources[i].resourceType ?: ""
                val model = LiveModel(
                    resourceInfo?.longTitle, resourceInfo?.shortTitle,
                    resourceInfo?.videoCoverUrl, resourceInfo?.videoUrl,
                    resourceInfo?.duration?.toInt() ?: 0, resources[i].resourceId,
                    LiveModel.resolveType(type), null, false,
                    targetUrl = resources[i].targetUrl
                )
                liveModels.add(model)
            }
            firstSight.liveModels = liveModels
            // postValue can be called from any thread; the value reaches observers later on the
            // main thread.
            viewModel.liveModelList.postValue(firstSight.liveModels)
            if (!isPendingRefresh) {
                insertItemAtTop(firstSight)
            }
        } else if (!isPendingRefresh) {
            // Unlike a banner with resources, this placeholder is appended at the current end of
            // the list and not placed at the top.
            addItem(PlaceholderContent())
        }
    }

    private fun refreshFirstSight(block: Content.DataBean) {
        addFirstSightBlock(block, true)
    }

    private fun appendBannerItems(block: Content.DataBean) {
        updateBannerItems(block, true)
    }

    /**
     * Needs at least 11 resources, keeps the first 11 and adds a "more" card marked by
     * innerCoverImgUrl "change". Given 15 resources, the row has 12 cards; given 10, no row is
     * added. The adapter is cleared first because the lazy adapters survive reloads.
     */
    private fun addRowSection(block: Content.DataBean, adapter: ArrayObjectAdapter) {
        val data = block.resources?.let {
            if (it.size >= 11) {
                if (it.size > 11) {
                    it.subList(0, 11)
                } else {
                    it
                }
            } else {
                null
            }
        }?.toMutableList() ?: return
        val moreItem = Content.DataBean.WidgetsBean().apply {
            resourceInfo = Content.DataBean.WidgetsBean.ResourceInfo().also {
                it.innerCoverImgUrl = "change"
            }
        }
        data.add(moreItem)
        adapter.clear()
        adapter.addAll(0, data)
        val headerItem = HeaderItem(block.title)
        val listRow = ListRow(headerItem, adapter)
        // The contentDescription is set from the block code; any other code gets an empty string.
        listRow.contentDescription = when(block.blockCode) {
            "HOMEPAGE_BLOCK_TV_REC_PLAYLIST" -> {
                "mod_tv_homepage_rcmd_list"
            }
            "TV_CHILDREN_ZONE" -> {
                "mod_tv_homepage_child_zone"
            }
            "TV_VOICE_BOOK_RCMD" -> {
                "mod_tv_homepage_audio_book"
            }
            else -> ""
        }
        addItem(listRow)
    }

    /**
     * Replaces cards 0 to 10 in place and leaves the "more" card at index 11 as it is. Blocks with
     * fewer than 11 resources change nothing. It expects addRowSection to have filled this adapter
     * already.
     */
    private fun fillAdapter(block: Content.DataBean, adapter: ArrayObjectAdapter) {
        block.resources?.let {
            if (it.size >= 11) {
                if (it.size > 11) {
                    it.subList(0, 11)
                } else {
                    it
                }
            } else {
                null
            }
        }?.let {
            for (i in it.indices) {
                adapter.replace(i, it[i])
            }
            //塞完之后设置好该模块落位
            block.resources?.let {
                for (i in it.indices) {
                    it[i].biPosition = i + 1
                }
            }
        }
    }

    /**
     * A null or empty block adds nothing. The row shows at most the first four resources. When the
     * atmosphere is blocked, any whose url contains "tv/immersive" are dropped, so six resources
     * with one immersive item among the first four give three cards. A pending refresh only
     * updates mainAdapter.
     */
    private fun updateBannerItems(block0: Content.DataBean, isPendingRefresh: Boolean) {
        if (block0.resources.isNullOrEmpty()) {
            return
        }
        block0.resources?.let {
            val block = if (it.size > 4) it.subList(0, 4) else it
            val list = mutableListOf<Any>()
            for (data in block) {
                if (!(FunctionBlockManager.isAtmosphereBlocked() &&
                            data.resourceInfo?.url?.contains("tv/immersive") == true)) {
                    list.add(data)
                }
            }
            mainAdapter.setItems(list, null)
        }
        // Only the first build adds the row; refreshes reuse the same mainAdapter row.
        if (!isPendingRefresh) {
            val headerItem = HeaderItem(block0.title)
            addItem(ListRow(headerItem, mainAdapter))
        }
        block0.resources?.let {
            //塞完之后设置好该模块落位
            for (i in it.indices) {
                it[i].biPosition = i + 1
            }
        }
    }

    /**
     * Shows at most once, because the tip is marked as shown right after it appears, so later
     * calls never reach the consumed ViewStub. It fades out again after five seconds.
     */
    private fun showOverlayHint() {
        if (isDetached) {
            return
        }
        if (!TvSpUtils.getShowDownTip() && pendingRefresh) {
            val viewStub = rootView?.findViewById<ViewStub>(R.id.ot)
            overlayView = viewStub?.inflate()
            overlayView?.findViewById<TextView>(R.id.an3)?.text = context?.getString(R.string.dcn)
            overlayView?.findViewById<View>(R.id.an0)?.background =
                LayerDrawable(arrayOf(ColorDrawable(0x99000000.toInt()), ColorDrawable(0x1AFFFFFF)))
            overlayView?.findViewById<SimpleDraweeView>(R.id.an2)?.loadLocalAnim(
                R.drawable.a6i,
                context
            )
            overlayView?.fadeTo(true)
            TvSpUtils.markShowDownTip()
            overlayView?.postDelayed({
                overlayView?.fadeTo(false)
            }, 5000)
        }
    }

    /**
     * Sets the shared needCheck flag first, so the helper's checks see the current login, hint and
     * test-group state before relay info is added to the map.
     */
    fun reportPageExposure() {
        val map = HashMap<String, Any>()
        HomeRelayHintHelper.needCheck = ErrorHandler.hasMusicUCookie() &&
                !HomeRelayHintHelper.hintShown &&
                PlayContinueAuth.isTestGroupEnabled()
        mainHelper?.addRelayInfo(map)
        activity?.let { mainHelper?.showHintWithData(it, map) }
    }

    /**
     * The listener is removed here rather than in onDestroyView, which fits the cached rootView
     * that outlives individual views.
     */
    override fun onDestroy() {
        super.onDestroy()
        gridView?.removeOnChildViewHolderSelectedListener(childSelectedListener)
        activity?.let { mainHelper?.dismissHint(it) }
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    /**
     * Adds no overrides, so the bridge adapter keeps its default callbacks.
     */
    private class ItemBridgeListener : ItemBridgeAdapter.AdapterListener()

    companion object {
        private const val TAG = "DiscoveryContentFragment"

        /**
         * The tab code is always stored. The parent code is stored only when it is non-null, so
         * readers find no key rather than a null value.
         */
        @JvmStatic
        fun newInstance(
            tabCode: String,
            parentCode: String?
        ): DiscoveryContentFragment {
            val oldFragment = DiscoveryContentFragment()
            val bundle = Bundle()
            bundle.putString(
                "bundleKeyTabCode",
                tabCode
            )
            parentCode?.let { bundle.putString("bundleKeyTabParentCode", it) }
            oldFragment.arguments = bundle
            return oldFragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
