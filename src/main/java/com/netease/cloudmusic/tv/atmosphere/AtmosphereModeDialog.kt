/*
 * This dialog lets the user pick an atmosphere listening style from a recommend card and a
 * song-list card, and reports page and card exposure when it is created. After layout, the cards'
 * horizontal window centers go to a ModeFragmentHelper, which the cards' focus, click and down-key
 * callbacks then drive. A ModeSelectionStore LiveData observer marks the current mode and focuses
 * its card on its first call, and dismisses the dialog on any later call. Focus moving between
 * tabs and cards scrolls the content, and Back on a tab returns focus to the cards.
 */
package com.netease.cloudmusic.tv.atmosphere

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.google.android.material.tabs.TabLayout
import com.netease.cloudmusic.app.ui.ToastUtils as ToastUtil
import com.netease.cloudmusic.bilog.event.ElementBuilder as BiLogClient
import com.netease.cloudmusic.iot.databinding.ModeDialogBinding
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.fragment.TVPlayerModeDialogBase
import com.netease.cloudmusic.tv.ui.ResourceHelper as AppResources
import com.netease.cloudmusic.utils.DimenUtils

class AtmosphereModeDialog(private val immersiveId: Long) : TVPlayerModeDialogBase() {
    private var _binding: ModeDialogBinding? = null
    /**
     * Reading this before onCreateView assigns _binding throws a NullPointerException.
     */
    private val binding
        get() = _binding!!

    private lateinit var fgHelper: ModeFragmentHelper
    /**
     * Tracks whether focus is in the tab area, so scrolling happens only when focus crosses
     * between tabs and cards.
     */
    private var tabFocused = false
    /**
     * Stays true until the first mode callback, which initialises the selection. Every callback
     * after that dismisses the dialog.
     */
    private var shouldRefresh = true

    private fun scrollToTop() {
        binding.scrollView.scrollTo(0)
    }

    private fun scrollToTabOffset() {
        // Scrolls down by 175dp, converted to pixels, so the card row moves out of view.
        binding.scrollView.scrollTo(DimenUtils.dp2px(175))
    }

    private fun reportModeExposure() {
        BiLogClient
            .forView(binding.root)
            .page("page_tv_atmosphere_listen_style")
            .send(true)
        BiLogClient.forView(binding.recommendCard)
            .element("btn_tv_atmosphere_listen_style")
            .reportPolicy(ReportPolicy.REPORT_POLICY_CLICK)
            .params()
            .key("spm")
            .value("recommend")
            .position(1)
        BiLogClient.forView(binding.songListCard)
            .element("btn_tv_atmosphere_listen_style")
            .reportPolicy(ReportPolicy.REPORT_POLICY_CLICK)
            .params()
            .key("spm")
            .value("songlist")
            .position(2)
    }

    /**
     * Returns each child's horizontal center in window coordinates. For example, a child at window
     * x 100 with width 300 gives 250. The values are only meaningful after layout.
     */
    private fun getModeCardCenters(): List<Float> {
        return binding.modeContainer.children.map {
            val location = intArrayOf(0, 0)
            it.getLocationInWindow(location)
            location[0] + (it.width / 2f)
        }.toList()
    }

    private fun setupModeCards() {
        val fm = childFragmentManager
        val list = getModeCardCenters()
        // fgHelper is assigned before the callbacks below that read it are installed, so they
        // never touch an uninitialised lateinit.
        fgHelper = ModeFragmentHelper(fm, list)

        binding.recommendCard.apply {
            // 推荐卡片处理按下键盘下键移动焦点的处理
            executeKeyEvent = {
                var consumeIt = false
                when (it.keyCode) {
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // On this card, Down is swallowed without doing anything, so focus cannot
                        // leave it downward.
                        consumeIt = true
                    }
                }
                consumeIt
            }
            // 推荐卡片焦点变化处理
            onFocusChanged = {
                if (it) {
                    fgHelper.showPageOnFocus(0)
                }
            }
            // 点击推荐卡片切换到推荐模式并播放
            setOnClickListener {
                ClickTracker.begin(it)

                // The completion callback posts the new mode. Because the observer has already
                // used its first call, that post dismisses the dialog.
                ModeSelectionStore.apply {
                    setMode("RCMD_MODE")
                    playProgram(it.context, Program().apply {
                        this.id = programId()
                        this.coverUrl = coverUrl()
                    }, null, true) {
                        modeLiveData().postValue("RCMD_MODE")
                        ToastUtil.showToastResource(R.string.d_8)
                    }
                }

                ClickTracker.end(it)
            }
        }

        binding.songListCard.apply {
            // 下键可选择乐曲列表
            executeKeyEvent = {
                var consumeIt = false
                when (it.keyCode) {
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // Unlike the recommend card, Down here shows page 1 before consuming the
                        // key.
                        fgHelper.showPage(1)
                        consumeIt = true
                    }
                }
                consumeIt
            }
            // 显示乐曲列表
            onFocusChanged = {
                if (it) {
                    fgHelper.showPageOnFocus(1)
                }
            }
            setOnClickListener {
                ClickTracker.begin(it)

                fgHelper.showPage(1)

                ClickTracker.end(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ModeDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reportModeExposure()

        // Deferred with post so the card widths and positions are measured before the centers are
        // computed.
        binding.modeContainer.post {
            setupModeCards()
        }

        dialog?.setOnKeyListener { dialog, keyCode, event ->
            var handled = false
            // Only key-down is inspected, so the matching key-up returns false.
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 焦点在标签上时，返回键将焦点移回模式卡片区域
                    binding.root.findFocus()?.let {
                        // Back with focus on a tab moves focus to the card row instead of closing.
                        // Anywhere else, Back keeps its default handling.
                        if (it !is AtmosphereModeCard && it is TabLayout.TabView) {
                            binding.modeContainer.requestFocus()
                            handled = true
                        }
                    }
                }
            }
            handled
        }

        ModeSelectionStore.modeLiveData().observe(viewLifecycleOwner, {
            // 首次回调用于初始化选中状态，之后模式变化时关闭对话框
            if (shouldRefresh) {
                shouldRefresh = false
                if (ModeSelectionStore.isRecommendMode()) {
                    binding.selectedModel.text = AppResources.getString(R.string.dag)
                    // Posted so the icon and focus are applied after the container lays out.
                    binding.modeContainer.post {
                        binding.recommendCard.applyIcon()
                        binding.recommendCard.requestFocus()
                    }
                } else {
                    // Falls back to an empty name when no mode name is stored.
                    val name = ModeSelectionStore.currentModeName() ?: ""
                    binding.selectedModel.text = String.format(AppResources.getString(R.string.daf), name)
                    binding.modeContainer.post {
                        binding.songListCard.applyIcon()
                        binding.songListCard.requestFocus()
                    }
                }
            } else {
                // Any later mode change, such as the one posted after a recommend click, closes
                // the dialog.
                dismiss()
            }
        })
    }

    override fun onModeFocusMoved(oldFocus: View?, newFocus: View?) {
        // A null new focus is ignored and leaves tabFocused unchanged.
        newFocus ?: return
        if (!tabFocused && newFocus is TabLayout.TabView) {
            // 将卡片部分滚出可视范围
            scrollToTabOffset()
            tabFocused = true
        } else if (tabFocused && newFocus is AtmosphereModeCard) {
            scrollToTop()
            tabFocused = false
        }
    }
}
