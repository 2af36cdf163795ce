/*
 * Shows the user's recently played playlists in a list and lets them delete entries. The fragment
 * observes a playlist result stream from an activity-scoped PlaylistViewModel. It switches between
 * a loading view, the list, an empty message and a retry error view, and starts the first load
 * once the view exists. Each row's delete button reaches the fragment through the adapter's
 * callback, which asks for confirmation. It then observes that delete's own result to show a
 * blocking loading dialog, remove the row locally and fall back to the empty message when no rows
 * remain.
 */
package com.netease.cloudmusic.recent.playlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.cloudmusic.ColorRes
import com.netease.cloudmusic.IdRes
import com.netease.cloudmusic.LayoutRes
import com.netease.cloudmusic.LoginHelper
import com.netease.cloudmusic.StringRes
import com.netease.cloudmusic.bilog.BiLogEvent
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.fragment.FragmentBase
import com.netease.cloudmusic.meta.recentplay.MyRecentPlaylistData
import com.netease.cloudmusic.recent.Error
import com.netease.cloudmusic.recent.Loading
import com.netease.cloudmusic.recent.RecentResult
import com.netease.cloudmusic.recent.RecentSuccess
import com.netease.cloudmusic.recent.util.LoadErrorHelper
import com.netease.cloudmusic.service.api.ICompatReverseInvokeService
import com.netease.cloudmusic.utils.ConfirmDialog
import org.renrevo.android.nova.widget.NovaRecyclerView

class MyRecentPlayListFragment : FragmentBase() {

    private lateinit var emptyView: LinearLayout
    private lateinit var recyclerView: NovaRecyclerView<MyRecentPlaylistData>


    /**
     * Scoped to the hosting activity, so the loaded playlists are shared with anything else in
     * that activity that uses this view model.
     */
    private val viewModel by activityViewModels<PlaylistViewModel>()

    /**
     * Created lazily on first access from onCreateViewInner. The callback receives a playlist and
     * its row index. The click log is sent as soon as delete is tapped, while the delete request
     * and its action log only happen after the dialog is confirmed.
     */
    private val adapter by lazy {
        PlaylistAdapter { p, index ->
            val confirmDialog = ConfirmDialog()
            confirmDialog.show(
                context!!,
                "是否要将歌单「${p.recentName}」删除？",
                onConfirm = {
                    observeDeleteResult(p, index)
                    BiLogEvent.actionEvent().send(null, { params ->
                        params.put("_resource_1_id", p.playlistId)
                        params.put("_resource_1_type", "list")
                        params.put("_resource_1_alg", p.alg ?: "")
                    }, {
                        setActionId("5f3ab1e381c235b0c828bc44")
                    })
                }
            )
            BiLogEvent.clickEvent().send(null, { params ->
                params.put("_resource_1_id", p.playlistId)
                params.put("_resource_1_type", "list")
                params.put("_resource_1_alg", p.alg ?: "")
            }, {
                setActionId("5f3ab1e3b1b200b0c2e37ec6")
            })
        }
    }

    /**
     * Created on first use and reused for every delete. Outside taps cannot close it, so it stays
     * up until the request reports success or error, or the view is destroyed.
     */
    private val dialogLazy = lazy {
        val dialog = (ServiceFacade.get("compatInvoke") as ICompatReverseInvokeService)
            .createPageLoadingDialog(context)
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCanceledOnTouchOutside(false);
        dialog
    }
    private val dialog by dialogLazy

    /**
     * Inflates the layout and wires up the list; this must run before onViewCreated, whose
     * observer uses the lateinit emptyView and recyclerView.
     */
    override fun onCreateViewInner(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(LayoutRes.fragmentMyRecentPlaylist, container, false)
        emptyView = view.findViewById(IdRes.emptyView)
        recyclerView = view.findViewById(IdRes.recentPlaylistRecyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        recyclerView.setTextColor(ContextCompat.getColor(context!!, ColorRes.recyclerTextColor))
        recyclerView.layoutManager = LinearLayoutManager(context).apply {
            recycleChildrenOnDetach = true
        }
        return view
    }

    override fun k0(savedInstanceState: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner so updates stop when the view is destroyed. An Error offers
        // a retry that calls loadPlaylists again, and its result arrives through this same
        // observer.
        viewModel.playlists().observe(
            viewLifecycleOwner,
            Observer<RecentResult<List<MyRecentPlaylistData>>?> { b ->
                when (b) {
                    is Loading -> recyclerView.showLoadView()
                    is RecentSuccess<List<MyRecentPlaylistData>> -> {
                        // An empty result shows the empty message instead of the list and leaves
                        // the adapter's previous items in place.
                        if (b.data.isEmpty()) {
                            emptyView.findViewById<TextView>(IdRes.emptyText)
                                .setText(StringRes.noRecentPlaylist)
                            emptyView.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                        } else {
                            adapter.setItems(b.data)
                            emptyView.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE
                        }
                        recyclerView.disableLoadMore()
                    }
                    is Error -> {
                        recyclerView.hideLoadView()
                        LoadErrorHelper.showError(recyclerView, b.message) {
                            viewModel.loadPlaylists()
                        }
                    }
                }
            })
        viewModel.loadPlaylists()
    }

    override fun onDestroyView() {
        // Checking isInitialized avoids creating the dialog only to dismiss it when no delete was
        // ever made.
        if (dialogLazy.isInitialized() && dialog.isShowing) {
            dialog.dismiss()
        }
        super.onDestroyView()
    }

    private fun observeDeleteResult(p: MyRecentPlaylistData, index: Int) {
        // The observer below stays attached through Loading and detaches itself on the first other
        // value, null included, so repeated deletes do not pile up observers on this stream.
        val c = viewModel.deletePlaylist(p)
        c.observe(
            viewLifecycleOwner,
            object : Observer<RecentResult<Boolean>?> {
                override fun onChanged(b: RecentResult<Boolean>?) {
                    val p = b is Loading
                    when (b) {
                        is Loading -> dialog.show()
                        is RecentSuccess<*> -> {
                            dialog.dismiss()
                            LoginHelper.showToast(StringRes.deleteSuccess)
                            // index is the position captured when the row was bound; removing from
                            // items and then notifying keeps the list and adapter in step, for
                            // example deleting index 2 of 5 leaves 4 rows.
                            adapter.items.removeAt(index)
                            adapter.notifyItemRemoved(index)
                            // Rebinding from index onward gives the shifted rows fresh indexes, so
                            // the row that moves from 3 to 2 reports 2 on its next delete.
                            adapter.notifyItemRangeChanged(index, adapter.itemCount)
                            if (adapter.items.isEmpty()) {
                                emptyView.findViewById<TextView>(IdRes.emptyText)
                                    .setText(StringRes.noRecentPlaylist)
                                emptyView.visibility = View.VISIBLE
                                recyclerView.visibility = View.GONE
                            }
                        }
                        is Error -> {
                            dialog.dismiss()
                            LoginHelper.showToast(StringRes.deleteFailed)
                        }
                    }
                    // Stop observing once the delete request has finished
                    if (!p) {
                        c.removeObserver(this)
                    }
                }
            })
    }
}
