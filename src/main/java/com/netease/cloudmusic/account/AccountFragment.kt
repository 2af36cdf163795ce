/*
 * Hosts the account page as a recycler list whose orientation and items depend on
 * FrameworkConfig.isLandscape. Landscape shows six items in one row; portrait shows the user item,
 * then two titled MinePortraitItem groups holding the same five other items. Lifecycle and
 * visibility callbacks send message 47 to the application with a true or false flag and tell the
 * view model when the page is visible. Incoming messages and podcast availability are forwarded to
 * the view model, and EventBus registration made at view creation is undone in onDestroyView.
 */
package com.netease.cloudmusic.account

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.IdRes
import com.netease.cloudmusic.LayoutRes
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.StringRes
import com.netease.cloudmusic.account.bean.AboutItem
import com.netease.cloudmusic.account.bean.AccountItem
import com.netease.cloudmusic.account.bean.FavoriteItem
import com.netease.cloudmusic.account.bean.FavoritePodcastItem
import com.netease.cloudmusic.account.bean.MinePortraitItem
import com.netease.cloudmusic.account.bean.RecentPlayItem
import com.netease.cloudmusic.account.bean.SettingItem
import com.netease.cloudmusic.account.bean.UserItem
import com.netease.cloudmusic.common.framework2.base.FrameworkConfig
import com.netease.cloudmusic.fragment.FragmentBase
import com.netease.cloudmusic.home.Refreshable
import com.netease.cloudmusic.home.repo.MyPodcastHomeRepo
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.page.FragmentContentHost
import com.netease.cloudmusic.ui.FadingEdgeNovaRecyclerView
import com.netease.cloudmusic.utils.ClickBindable
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.EventBusHelper

class AccountFragment : FragmentBase(), FragmentContentHost, ClickBindable, Refreshable {
    /**
     * The adapter lives as long as the fragment rather than its view, so each view creation
     * reattaches the same instance and replaces its items through setItems.
     */
    private val adapterLazy = lazy { AccountAdapter() }
    /**
     * Scoped to this fragment by the viewModels delegate, so every getter call below returns the
     * same instance.
     */
    private val viewModelLazy = viewModels<AccountViewModel>()

    private lateinit var accountRv: FadingEdgeNovaRecyclerView<AccountItem>
    private val viewModel
        get() = viewModelLazy.value

    private val adapter
        get() = adapterLazy.value

    /**
     * Both helpers send message 47 and differ only in the final flag: onResume and a visible
     * change send true, onPause and a hidden change send false.
     */
    private fun notifyPlaybackOn() {
        NeteaseMusicApplication.getInstance().sendMessage(47, 0, 0, true)
    }

    private fun notifyPlaybackOff() {
        NeteaseMusicApplication.getInstance().sendMessage(47, 0, 0, false)
    }

    /**
     * Only becoming visible asks the view model to refresh its visible state; hiding just sends
     * the false flag.
     */
    override fun onVisibilityChanged(visible: Boolean, fromWhere: Int) {
        super.onVisibilityChanged(visible, fromWhere)
        if (visible) {
            notifyPlaybackOn()
            viewModel.onPageVisible()
        } else {
            notifyPlaybackOff()
        }
    }

    /**
     * The safe casts turn a payload of the wrong type into null rather than throwing; any other
     * what value is ignored.
     */
    override fun handleMessage(msg: Message) {
        // Message 47 carries a MusicInfo, 1213 a Program
        when (msg.what) {
            47 ->
                viewModel.updateMusic(msg.obj as? MusicInfo)
            1213 ->
                viewModel.updateProgram(msg.obj as? Program)
        }
    }


    override fun onCreateViewInner(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            layoutInflater.inflate(LayoutRes.fragmentAccount, container, false).apply {
                accountRv = findViewById(IdRes.accountRv)
                // The orientation is fixed when the view is created and follows the same landscape
                // check as the item list below.
                accountRv.layoutManager = if (FrameworkConfig.isLandscape()) {
                    LinearLayoutManager(accountRv.context, RecyclerView.HORIZONTAL, false)
                } else {
                    LinearLayoutManager(accountRv.context, RecyclerView.VERTICAL, false)
                }
                accountRv.adapter = adapter
                // Enables the horizontal fade, turns off the right side and sets the length to
                // 60dp, so only the left edge fades.
                accountRv.setHorizontalFadingEdgeEnabled(true)
                accountRv.disableRightFade()
                accountRv.setFadingEdgeLength(DisplayUtils.dpToPx(60f))

                // In portrait the first group gets one 60dp value and the second gets 60dp and
                // 240dp.
                adapter.setItems(if (FrameworkConfig.isLandscape()) {
                    listOf(FavoriteItem(this@AccountFragment),
                            FavoritePodcastItem(this@AccountFragment),
                            RecentPlayItem(this@AccountFragment),
                            UserItem(this@AccountFragment),
                            SettingItem(this@AccountFragment),
                            AboutItem(this@AccountFragment))

                } else {
                    listOf(UserItem(this@AccountFragment),
                            MinePortraitItem(this@AccountFragment,
                                    getString(StringRes.mineGroupTitle), listOf(
                                    FavoriteItem(this@AccountFragment),
                                    FavoritePodcastItem(this@AccountFragment),
                                    RecentPlayItem(this@AccountFragment)),
                                    DisplayUtils.dpToPx(60f)),
                            MinePortraitItem(this@AccountFragment,
                                    getString(StringRes.moreGroupTitle),
                                    listOf(SettingItem(this@AccountFragment),
                                            AboutItem(this@AccountFragment)),
                                    DisplayUtils.dpToPx(60f), DisplayUtils.dpToPx(240f)
                            )
                    )
                })
                // Runs on every view creation, not only the first, because it sits inside
                // onCreateViewInner.
                viewModel.loadData()
                // Registered here and unregistered in onDestroyView, so the subscription follows
                // the view's lifetime.
                EventBusHelper.register(this@AccountFragment)
            }


    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)
    }

    override fun onPause() {
        super.onPause()
        notifyPlaybackOff()
    }

    override fun onResume() {
        super.onResume()
        // Together with onVisibilityChanged, both paths can send the true flag and call
        // onPageVisible for the same appearance.
        notifyPlaybackOn()
        viewModel.onPageVisible()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed; a false
        // value clears podcast data, and true leaves it as is.
        MyPodcastHomeRepo.podcastAvailable().observe(viewLifecycleOwner, Observer {
            if(it.not()) viewModel.clearPodcast()
        })
    }

    override fun refresh() {
        // Refresh requests from the Refreshable interface go straight to the view model.
        viewModel.refresh()
    }

    override fun onRestoreState(state: Bundle?) {

    }
}
