/*
 * Shows the signed-in user's playlists in a focusable TV grid, or an error panel when there is
 * nothing to show. onViewCreated wires the grid to the adapter and the parent's tab layout, then
 * observes login state. While logged in, each emission starts a PlaylistLoadTask, which calls
 * loadPlaylists in the background and either hands the list to the adapter or falls back to
 * onLoadFail. The task is kept in loadTask so that onDestroyView can cancel it. Subclasses choose
 * the endpoint and the report spm.
 */
package com.netease.cloudmusic.tv.atmosphere.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.Observer
import com.netease.cloudmusic.app.PlaylistSimple
import com.netease.cloudmusic.app.adapter.PlaylistAdapter
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.app.ui.MusicVerticalGridView
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.bilog.event.ElementBuilder as BiLogClient
import com.netease.cloudmusic.core.AccountHelper
import com.netease.cloudmusic.datareport.inject.fragment.ReportAndroidXFragment
import com.netease.cloudmusic.iot.ViewIds
import com.netease.cloudmusic.login.state.LoginStatus
import com.netease.cloudmusic.network.ApiClient
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.task.AsyncLoadTask
import com.netease.cloudmusic.task.AsyncTaskLoader
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.atmosphere.viewmodel.AtmosphereViewModel
import com.netease.cloudmusic.tv.atmosphere.source.RcmdModeSource
import com.netease.cloudmusic.tv.ui.ResourceHelper as AppResources
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView
import com.netease.cloudmusic.utils.IotLogger as AppLogger
import com.netease.cloudmusic.utils.DimenUtils

/**
 * The hosting fragment must be an AtmosphereModeFragmentBase, because onViewCreated casts
 * parentFragment to that type without a check.
 */
abstract class AtmosphereSourceListFragmentBase : ReportAndroidXFragment(R.layout.fragment_atmosphere_source_list) {

    /**
     * title is substituted into both the empty-list message and the login tip.
     */
    protected var title: String = context?.getString(R.string.tv_me)?:"我"
    /**
     * activityViewModels makes this fragment share one AtmosphereViewModel with the rest of the
     * activity, and its mode is passed to the adapter's source.
     */
    private val viewModel: AtmosphereViewModel by activityViewModels()
    /**
     * lazy defers reading viewModel until onViewCreated first uses the adapter, by which point the
     * fragment is attached to its activity.
     */
    private val adapter: PlaylistAdapter by lazy {
        PlaylistAdapter(RcmdModeSource(viewModel.getMode(), "PLAYLIST_MINE_MODE"))
    }
    /**
     * This field is overwritten on every logged-in emission, so only the most recently started
     * task is cancelled in onDestroyView.
     */
    private var loadTask: PlaylistLoadTask? = null

    abstract fun getReportSpm(): String

    abstract fun getApiPath(): String

    // Shows the error state; when the user is not logged in, a login button is offered
    private fun onLoadFail(isUserLogin: Boolean = true) {
        // The grid is set to INVISIBLE rather than GONE, so it keeps its layout space while the
        // error panel covers it.
        requireView().findViewById<LinearLayout>(ViewIds.errorState).visibility = View.VISIBLE
        requireView().findViewById<MusicVerticalGridView>(ViewIds.listView).visibility = View.INVISIBLE
        if (isUserLogin) {
            requireView().findViewById<ExcludeFontPaddingTextView>(ViewIds.errorText).apply {
                text = AppResources.getString(R.string.tv_atmosphere_playlist_empty).format(title)
            }
            requireView().findViewById<TVButton>(ViewIds.errorButton).visibility = View.INVISIBLE
        } else {
            // When logged out, the button reads as login and opens LoginDialog, with the dialog
            // call wrapped in ClickTracker start and end calls.
            requireView().findViewById<TVButton>(ViewIds.errorButton).apply {
                visibility = View.VISIBLE
            }.text = AppResources.getString(R.string.tv_login)
            requireView().findViewById<ExcludeFontPaddingTextView>(ViewIds.errorText).apply {
                text = AppResources.getString(R.string.tv_atmosphere_login_tip).format(title)
            }
            requireView().findViewById<TVButton>(ViewIds.errorButton).setOnClickListener {
                ClickTracker.onClickStart(it)
                LoginDialog.show(childFragmentManager)
                ClickTracker.onClickEnd(it)
            }
        }
    }

    override fun onDestroyView() {
        // PlaylistLoadTask's callbacks also check view == null, because cancellation might not
        // stop a task that is already finishing.
        loadTask?.cancel(true)
        AppLogger.log("AtmosphereSourceListFragmentBase","onDestroyView")
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MusicVerticalGridView>(ViewIds.listView).adapter =
            ItemBridgeAdapter(adapter)
        // If the parent fragment is missing or of another type, this cast throws when the view is
        // created.
        requireView().findViewById<MusicVerticalGridView>(ViewIds.listView).setMTabView(
            (parentFragment as AtmosphereModeFragmentBase).tabLayout)
        requireView().findViewById<MusicVerticalGridView>(ViewIds.listView)
            .configureFocusEdges(true, true, DimenUtils.dpToPx(7),DimenUtils.dpToPx(7))
        // Every emission re-checks AccountHelper.isLogin() instead of using the emitted value;
        // logging in starts a new load, and logging out shows the login prompt.
        LoginStatus.loginState().observe(viewLifecycleOwner, Observer {
            if(AccountHelper.isLogin()){
                loadTask = PlaylistLoadTask(context).also { it.doExecute() }
                AsyncTaskLoader(context, false).also { it.doExecute() }
            }else{
                onLoadFail(false)
            }
        })
        // The list's exposure report carries the spm supplied by the subclass.
        BiLogClient.of(view).elementId("mod_tv_atmosphere_listen_songlist")
            .reportPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE).params().key("spm").value(getReportSpm())
    }

    /**
     * Fetches up to 1000 playlists for the session user from the subclass's path through
     * PlaylistParser, and yields null when the response has no data.playlist.
     */
    open fun loadPlaylists(): List<PlaylistSimple>? {
        return ApiClient.request(getApiPath())
            .addParams("userId", Session.getInstance().userId)
            .addParams("limit", 1000)
            .execute(PlaylistParser, true) as List<PlaylistSimple>?
    }

    /**
     * It is an inner class so that it can reach the fragment's view, adapter and loadPlaylists.
     */
    inner class PlaylistLoadTask(context: Context?) :
        AsyncLoadTask<Void, List<PlaylistSimple>>(context, "加载中") {
        override fun realDoInBackground(vararg params: Void?): List<PlaylistSimple>? {
            return loadPlaylists()
        }

        /**
         * A failed request ends in the logged-in form of onLoadFail, which shows the empty-list
         * message.
         */
        override fun onError(e: Throwable?) {
            super.onError(e)
            // Skips UI updates once the fragment's view is gone.
            if (view == null) return
            onLoadFail()
        }

        override fun realOnPostExecute(result: List<PlaylistSimple>?) {
            if (view == null) return
            // A null result and an empty list both lead to the same empty-playlist message.
            if (result == null) {
                onLoadFail()
            } else {
                if (result.isEmpty()) {
                    onLoadFail()
                } else {
                    view?.findViewById<LinearLayout>(ViewIds.errorState)?.visibility =
                        View.INVISIBLE
                    view?.findViewById<MusicVerticalGridView>(ViewIds.listView)?.visibility =
                        View.VISIBLE
                    adapter.setItems(result, null)
                }
            }
        }
    }
}
