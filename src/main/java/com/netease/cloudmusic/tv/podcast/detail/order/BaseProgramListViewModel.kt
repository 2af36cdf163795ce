/*
 * Base view model for a podcast's paged program list, with the item source supplied by a subclass.
 * The Pager calls createSource whenever it needs a new source, and that source reads the protected
 * currentPage and asc fields. applyRefreshType must therefore run before the next source is
 * created, so that the source sees the intended page and order. The count and order it reports
 * come back through updateOrderInfo into orderInfoLiveData. The load methods fetch batches of
 * programs from the repository, observed once, and clickPreprocess gates the tapped view and
 * routes the result to the callbacks.
 */
package com.netease.cloudmusic.tv.podcast.detail.order

import android.view.View
import androidx.leanback.paging.PagingDataAdapter
import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.common.state.LoadState2 as LoadState
import com.netease.cloudmusic.common.viewmodel.AppViewModel
import com.netease.cloudmusic.core.livedata.observeOnce
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.podcast.detail.api.PodcastDetailRepository
import com.netease.cloudmusic.tv.podcast.detail.api.ProgramPagingSource

abstract class BaseProgramListViewModel : AppViewModel() {

    /**
     * Because this is a data class, two posts with the same count and order compare equal, so
     * distinctUntilChanged drops the second.
     */
    data class OrderInfo(val totalCount: Long, val orderAsc: Boolean) {
        override fun toString(): String {
            return "OrderInfo(totalCount=$totalCount, orderAsc=$orderAsc)"
        }
    }

    protected val TAG by lazy { this::class.java.simpleName }

    protected val repository = PodcastDetailRepository(viewModelScope)

    private val orderInfoSource = MutableLiveData<OrderInfo>()
    /**
     * Observers fire only when the count or the order actually differs from the last value.
     */
    val orderInfoLiveData: LiveData<OrderInfo> = orderInfoSource.distinctUntilChanged()

    val refreshEvent = LifeLiveData<Unit>()
    val resetEvent = LifeLiveData<Unit>()

    /**
     * Read by createSource when the next source is built; null means no page or order is
     * requested. Both are set only in applyRefreshType.
     */
    protected var currentPage: Int? = null
    protected var asc: Boolean? = null

    private val pageIndexSource = MutableLiveData<Int>()
    val pageIndexLiveData: LiveData<Int> = pageIndexSource
    val refreshRequests = LifeLiveData<Pair<RefreshType, Int>>()

    /**
     * The Pager is configured with initialPageSize, while pageSize is exposed separately for
     * subclasses to pass to their source.
     */
    private val initialPageSize = 5
    val pageSize = 10

    /**
     * cachedIn keeps loaded pages for collectors until viewModelScope ends. The lambda runs again
     * each time Paging needs a new source, such as after invalidation.
     */
    val pagingFlow = Pager(
        PagingConfig(
            pageSize = initialPageSize,
            enablePlaceholders = false
        )
    ) { createSource() }.flow.cachedIn(viewModelScope)

    var adapter: PagingDataAdapter<List<Program>>? = null

    abstract fun createSource(): ProgramPagingSource

    val orderInfo: OrderInfo?
        get() = orderInfoLiveData.value

    abstract fun createPlayInfo(): PlayExtraInfo

    /**
     * 检查加载结果状态并处理点击事件
     *
     * @param view 从UI组件传入，用于禁用或启用UI点击
     * @param status 加载结果的状态（错误、成功、加载中），在此方法中处理
     * @param onSuccess 加载成功时调用
     * @param onError 加载失败时调用
     */
    protected fun clickPreprocess(
        view: View,
        status: LoadState,
        onSuccess: () -> Unit,
        onError: (() -> Unit)? = null
    ) {
        // LOADING disables the view so repeated taps are ignored until ERROR or SUCCESS re-enables
        // it. Any other state returns without touching the view or calling a callback.
        when (status) {
            LoadState.ERROR -> {
                view.isClickable = true
                onError?.invoke()
            }
            LoadState.SUCCESS -> {
                view.isClickable = true
                onSuccess.invoke()
            }
            LoadState.LOADING -> view.isClickable = false
            else -> return
        }
    }

    /**
     * Turns a displayed index into a data position. Only ascIn == true counts as ascending, so
     * null is treated as descending. For example, descending with max 50: index 10 gives offset
     * 40, and index 60 gives -10, which is clamped to 0.
     */
    fun loadProgramsAtIndex(
        id: Long,
        ascIn: Boolean?,
        index: Int,
        max: Long,
        owner: LifecycleOwner,
        view: View,
        onSuccess: (List<Program>?) -> Unit
    ) {
        // 倒序时计算真实的数据位置
        val offset = if (ascIn == true) index
        else (max - index).let {
            if (it < 0) null
            else it
        } ?: 0
        // The Long offset is narrowed to Int before windowing.
        loadProgramsPage(id, ascIn, offset.toInt(), owner, view, onSuccess)
    }

    fun loadProgramsPage(
        id: Long,
        ascIn: Boolean?,
        index: Int,
        owner: LifecycleOwner,
        view: View,
        onSuccess: (List<Program>?) -> Unit
    ) {
        // 从index前100条开始，共取201条
        val offset = (index - 100).let {
            if (it < 0) null
            else it
        } ?: 0
        // Loads a window of up to 201 programs starting 100 before index, clamped at 0. For
        // example, index 250 loads 150..350, while index 40 loads 0..200, so the window is not
        // centred near the start.
        repository.loadPrograms(id, ascIn, 201, offset)
            .observeOnce(owner, Observer { pr ->
                clickPreprocess(view, pr.status, {
                    onSuccess(pr.value)
                }, PageLoadFailureToast)
            })
    }

    /**
     * 按指定顺序加载节目集的节目
     *
     * @param id 节目集id
     * @param asc 是否正序加载
     */
    fun loadProgramsByOrder(
        id: Long,
        asc: Boolean?,
        owner: LifecycleOwner,
        view: View,
        onSuccess: (List<Program>?) -> Unit
    ) {
        // Uses the repository's own defaults for count and offset; only the order is chosen here.
        repository.loadPrograms(id, asc).observeOnce(owner, Observer { pr ->
            clickPreprocess(view, pr.status, {
                onSuccess(pr.value)
            }, OrderLoadFailureToast)
        })
    }

    /**
     * 加载指定节目集的所有节目
     *
     * @param id 节目集ID
     */
    fun loadAllPrograms(
        id: Long,
        owner: LifecycleOwner,
        view: View,
        onSuccess: (List<Program>?) -> Unit
    ) {
        repository.loadProgramPage(id).observeOnce(owner, Observer { pr ->
            clickPreprocess(view, pr.status, {
                onSuccess(pr.value)
            }, AllLoadFailureToast)
        })
    }

    fun updateOrderInfo(orderInfo: OrderInfo) {
        // postValue can be called off the main thread, but the value is applied later on the main
        // thread. Until then, orderInfo still returns the old value, and posts made before
        // dispatch keep only the last one.
        orderInfoSource.postValue(orderInfo)
    }

    fun setPageIndex(index: Int) {
        pageIndexSource.postValue(index)
    }

    /**
     * Only sets the fields that the next createSource call reads.
     */
    fun applyRefreshType(refreshType: RefreshType, index: Int) {
        when (refreshType) {
            /** 重排序 **/
            RefreshType.REORDER -> {
                currentPage = null
                // Flips the known order and resets the page; for example, orderAsc true becomes
                // asc false. With no order info yet, asc stays null.
                asc = orderInfoLiveData.value?.orderAsc?.not()
            }
            /** 更改页码 **/
            RefreshType.CHANGE_PAGE -> {
                currentPage = index
                asc = orderInfoLiveData.value?.orderAsc
            }
            // 刷新无需改变页码和顺序
            RefreshType.REFRESH -> {
                // Keeps the last posted page index; the index argument is ignored here.
                currentPage = pageIndexLiveData.value
                asc = orderInfoLiveData.value?.orderAsc
            }
            RefreshType.REFRESH_INIT -> {
                currentPage = index
                // Clears the order so the source is built with no order requested.
                asc = null
            }
        }
    }

    enum class RefreshType {
        REORDER, CHANGE_PAGE, REFRESH, REFRESH_INIT
    }

    /**
     * Failure callbacks passed to clickPreprocess as onError; all three show the same string
     * resource.
     */
    private object PageLoadFailureToast : () -> Unit {
        override fun invoke() {
            ToastUtils.showToastResource(R.string.dfd)
        }
    }

    private object OrderLoadFailureToast : () -> Unit {
        override fun invoke() {
            ToastUtils.showToastResource(R.string.dfd)
        }
    }

    private object AllLoadFailureToast : () -> Unit {
        override fun invoke() {
            ToastUtils.showToastResource(R.string.dfd)
        }
    }
}
