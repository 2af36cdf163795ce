/*
 * Runs the atmosphere player on top of NewTvPlayerActivity and hosts one player fragment at a time
 * in container R.id.a8i. On each song change it makes a debounced content request to
 * AtmosphereViewModel. The content's specialResourceType then switches the player to mode 12 for
 * "marquee" or 11 for "atmosphereSpace", and handleCustomMode maps those two modes to their
 * fragments through loadFragment. Changes in ModeSelectionStore refresh the playlist view and
 * rewrite the title area and switch-button texts. Several base hooks are overridden to return
 * fixed values, turning off the playlist, atmosphere init and playback-dialog dismissal.
 */
package com.netease.cloudmusic.tv.activity.newplayer.podcast

import android.graphics.Color
import android.os.SystemClock
import android.view.ViewGroup.MarginLayoutParams
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.app.PlaybackStateIdle
import com.netease.cloudmusic.bilog.annotation.PageLogAnnotation as BiPage
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.PlayerCallbackHub
import com.netease.cloudmusic.tv.activity.newplayer.NewTvPlayerActivity
import com.netease.cloudmusic.tv.activity.newplayer.NewTvPlayerFragmentBase
import com.netease.cloudmusic.tv.atmosphere.AtmosphereModeDialog
import com.netease.cloudmusic.tv.atmosphere.ModeSelectionStore
import com.netease.cloudmusic.tv.atmosphere.viewmodel.AtmosphereViewModel
import com.netease.cloudmusic.tv.atmosphere.viewmodel.MarqueeViewModel
import com.netease.cloudmusic.tv.atmosphere.viewmodel.PodcastViewModel
import com.netease.cloudmusic.tv.ui.ResourceHelper as AppResources
import com.netease.cloudmusic.utils.DimenUtils
import com.netease.cloudmusic.utils.ViewUtils

/**
 * 氛围模式播放器
 * 继承自 NewTvPlayerActivity，支持氛围模式切换
 */
@BiPage(path = "page_tv_atmosphere_songplay")
class NewTvPodcastPlayerActivity : NewTvPlayerActivity() {


    // 上次加载内容的时间戳（用于防抖）
    private var lastSwitchTime = 0L

    /**
     * Activity-scoped model that supplies the content and playback-state streams observed in
     * initObservers.
     */
    private val viewModel: AtmosphereViewModel by viewModels()


    /**
     * Assigns only the inherited podcastViewModel field, scoped to this activity.
     */
    override fun initViewModel() {
        podcastViewModel = ViewModelProvider(this).get(PodcastViewModel::class.java)
    }

    override fun initObservers() {
        super.initObservers()
        window.decorView.setBackgroundColor(Color.TRANSPARENT)
        // 模式变化时同步按钮文字和标题样式
        ModeSelectionStore.instance.modeChanges().observe(this){
            // Runs before setupAtmosphereSwitch, which registers the switch click listener again
            // on every mode change.
            refreshPlaylistView()
            setupAtmosphereSwitch()
        }
        viewModel.contentLiveData().observe(this) {
            // Any other resource type is ignored and leaves the mode as it is.
            when (it.specialResourceType) {
                "marquee" -> {
                    // The guard skips switchMode when already in mode 12, but the marquee content
                    // is still published on every emission.
                    if (playerViewModel.modeLiveData().value != 12) {
                        playerViewModel.switchMode(12)
                    }
                    viewModel.marqueeContentLiveData().value = it.immersiveMarqueeContent
                }

                "atmosphereSpace" -> {
                    if (playerViewModel.modeLiveData().value != 11) {
                        playerViewModel.switchMode(11)
                    }
                }
            }
        }
        viewModel.playbackLiveData().observe(this) {
            // A fallback for idle playback with an empty container: mode 11 is forced so that some
            // player fragment gets loaded.
            if (it is PlaybackStateIdle && supportFragmentManager.findFragmentById(R.id.a8i) == null) {
                // 尚未加载播放 Fragment
                playerViewModel.switchMode(11)
            }
        }

    }

    /**
     * Locks on the activity instance, so concurrent callers run one at a time.
     */
    @Synchronized
    // 加载并替换当前播放 Fragment
    override fun loadFragment(fragmentClass: Class< out Fragment>) {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.a8i)
        // Returns early when the same fragment class is already shown, so a repeated switch to the
        // same mode does not rebuild it.
        if (currentFragment?.javaClass == fragmentClass) {
            return
        }
        // Only these two classes are handled; any other class returns without touching the
        // container.
        val fragment: NewTvPlayerFragmentBase = when (fragmentClass) {
            TvPodcastVideoPlayerFragment::class.java -> TvPodcastVideoPlayerFragment.create()

            TVAtmosphereMarqueeFragment::class.java -> TVAtmosphereMarqueeFragment.create()

            else -> return
        }
        setCurrentFragment(fragment)
        // A null from getCurrentFragment skips the transaction.
        getCurrentFragment()?.let {
            supportFragmentManager.commit {
                replace(R.id.a8i, it)
                setReorderingAllowed(true)
            }
        }
    }

    /**
     * handleSelectKey:默认模式下不处理该按键
     */
    override fun handleSelectKey(keyCode: Int): Boolean {
        // Returning false reports the key as unhandled in default mode, leaving it to other
        // handlers.
        return if (ModeSelectionStore.instance.isDefaultMode()) {
            false
        } else {
            super.handleSelectKey(keyCode)
        }
    }

    override fun shouldShowPlaylist(): Boolean {
        return false
    }

    override fun playerType(): Int {
        return 1
    }

    override fun shouldInitAtmosphere(): Boolean {
        return false
    }

    override fun registerFocusHelper() {
        PlayerCallbackHub.callback = this
        // releaseFocusHelper only clears the callback set here.
        PlayerCallbackHub.attach(1, false)
    }

    override fun initFirstFragment() {
        // 沉浸式背景，透明背景
        window.decorView.setBackgroundColor(Color.TRANSPARENT)
        val helper = getPlayerControllerHelper()
        helper.setFullScreenEnabled(true)
        helper.setBackgroundEnabled(true)
    }

    /**
     * 重写 onMusicInfoUpdated，在歌曲切换时更新沉浸式氛围内容
     */
    override fun onMusicInfoUpdated(musicInfo: MusicInfo) {
        super.onMusicInfoUpdated(musicInfo)
        // The mode is set first because getImmersiveId is read below for the load.
        immersiveViewModel.setCurrentMode(ModeSelectionStore.instance.currentMode())
        // 获取当前时间（毫秒）
        val currentTime = SystemClock.elapsedRealtime()
        // 防抖：500ms 内只加载一次
        if (currentTime - lastSwitchTime > 500) {
            viewModel.loadContent(immersiveViewModel.getImmersiveId())
            lastSwitchTime = currentTime
        }
    }

    override fun initPlayerViewModel() {
        // Assigns only the inherited marqueeViewModel field.
        marqueeViewModel = ViewModelProvider(this).get(MarqueeViewModel::class.java)
    }

    override fun releaseFocusHelper() {
        PlayerCallbackHub.callback = null
    }

    override fun handleCustomMode(mode: Int) {
        // Any mode other than 11 or 12 does nothing here.
        when (mode) {
            11 -> {
                loadFragment(TvPodcastVideoPlayerFragment::class.java)
            }

            12 -> {
                // 跑灯模式，加载 TVAtmosphereMarqueeFragment
                loadFragment(TVAtmosphereMarqueeFragment::class.java)
            }
        }
    }

    override fun dismissPlaybackDialogs(): Boolean {
        return false
    }

    // --- Atmosphere switch logic ---
    private fun applyDefaultTitle() {
        // The default title hides both icons and sets a zero left margin, while
        // applyAtmosphereTitle shows them with a 13dp margin. Reassigning layoutParams is what
        // makes the margin change apply.
        val helper = getPlayerControllerHelper()
        helper.titleIcon().isVisible = false
        helper.subtitleIcon().isVisible = false
        helper.marginView().let {
            val layoutParams = it.layoutParams as MarginLayoutParams
            layoutParams.leftMargin = 0
            it.layoutParams = layoutParams
        }
        helper.atmosphereSwitchView().text = AppResources.getString(R.string.av3)
        helper.titleText().text = getString(R.string.ca0)
        helper.subtitleText().text = getString(R.string.bqd)

    }

    private fun applyAtmosphereTitle() {
        val helper = getPlayerControllerHelper()
        helper.titleIcon().isVisible = true
        helper.subtitleIcon().isVisible = true
        helper.marginView().let {
            val layoutParams = it.layoutParams as MarginLayoutParams
            layoutParams.leftMargin = DimenUtils.dp(13)
            it.layoutParams = layoutParams
        }
        helper.atmosphereSwitchView().text = AppResources.getString(R.string.av0)
        helper.titleText().text = getString(R.string.c_z)
        helper.subtitleText().text = getString(R.string.bq9)
    }

    private fun setupAtmosphereSwitch() {
        val store = ModeSelectionStore.instance
        // When neither mode is active, both title setters are skipped and the previous texts
        // remain.
        if(store.isDefaultMode()){
            applyDefaultTitle()
        }else if(store.isAtmosphereMode()){
            applyAtmosphereTitle()
        }
        // Whatever the mode, the default switch is hidden and the atmosphere switch is shown.
        getPlayerControllerHelper().defaultSwitchView().isVisible = false
        getPlayerControllerHelper().atmosphereSwitchView().isVisible = true
        // ClickTracker wraps the dialog display. The immersive id is read at click time, not when
        // the listener is set.
        ViewUtils.setClickListener(getPlayerControllerHelper().atmosphereSwitchView()) {
            ClickTracker.beforeClick(it)
            // 弹出弹窗
            AtmosphereModeDialog(immersiveViewModel.getImmersiveId()).show(
                supportFragmentManager,
                "atmosphere"
            )
            ClickTracker.afterClick(it)
        }
    }


    companion object {

    }
}
