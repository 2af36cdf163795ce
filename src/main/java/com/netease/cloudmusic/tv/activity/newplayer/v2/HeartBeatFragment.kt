/*
 * Shows either a splash overlay or a child PlayerFragment, based on the navigator held by the
 * activity-scoped PlayerViewModel. When the view is created or the fragment resumes, a navigator
 * whose isExitPending() is true gets the splash, and otherwise the player is attached. Pressing
 * play on the splash calls onUserStop() on the navigator, hides the splash and attaches the
 * player. The binding, the player reference and the main-thread handler's posts all belong to the
 * view and are cleared in onDestroyView.
 */
package com.netease.cloudmusic.tv.activity.newplayer.v2

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.datareport.inject.fragment.ReportAndroidXFragment
import com.netease.cloudmusic.iot.binding.SplashBinding
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.remoteconfig.XindongSplashRemoteConfig
import com.netease.cloudmusic.tv.maintab.viewmodel.MainTabViewModel
import com.netease.nmvideocreator.common.TaskExecutor

class HeartBeatFragment : ReportAndroidXFragment() {

    private var binding: SplashBinding? = null
    private val viewModel: PlayerViewModel by activityViewModels()
    var playerFragment: PlayerFragment? = null
        private set
    private val handler = Handler(Looper.getMainLooper())
    val backgroundViewModel: MainTabViewModel by activityViewModels()

    /**
     * Throws if read before onCreateView or after onDestroyView, so only code running between
     * those callbacks may use it.
     */
    private val requireBinding: SplashBinding get() = binding!!
    /**
     * Null when the view model holds no navigator, and both callers then fall back to showing the
     * player.
     */
    private val splashState get() = viewModel.navigator
    private fun hideSplashView() {
        requireBinding.splashView.isVisible = false
        showPlayer()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SplashBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping pending posts keeps a late config bind off a destroyed view. Clearing
        // playerFragment lets the next view attach a new player.
        handler.removeCallbacksAndMessages(null)
        binding = null
        playerFragment = null
    }


    private fun showPlayer() {
        // Makes repeated calls from onViewCreated, onResume and the splash click attach at most
        // one player per view.
        if (playerFragment != null) {
            return
        }

        val frag = PlayerFragment.newInstance()
        playerFragment = frag

        childFragmentManager.apply {
            beginTransaction().apply {
                replace(R.id.uy, frag)
                setReorderingAllowed(true)
            }.commit()
        }
    }

    private fun showSplash(navigator: PlayerNavigator) {
        requireBinding.splashView.isVisible = true
        requireBinding.splashView.setOnPlayClickListener {
            navigator.onUserStop()
            hideSplashView()
        }
        navigator.setOverlayVisible(true)
        // Loads the remote config in the background and binds it on the main thread.
        TaskExecutor.submit {
            val config = XindongSplashRemoteConfig.load()
            handler.post {
                // binding is read with ?. because the view may be destroyed before the background
                // load finishes.
                binding?.splashView?.bindConfig(config)
            }
        }

        backgroundViewModel.backgroundData.observe(viewLifecycleOwner) {
            requireBinding.splashView.setBgDrawable(it)
        }
    }



    override fun onResume() {
        super.onResume()
        val state = splashState
        if (state != null && state.isExitPending()) {
            // A resume while the splash is already visible does not set up its listeners and
            // observer again.
            if (!requireBinding.splashView.isVisible) {
                showSplash(state)
            }
        } else if (playerFragment == null) {
            showPlayer()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ElementBuilder.newBuilder(requireBinding.root)
            .setPageId("page_tv_rcmd_heart")

        val state = splashState
        if (state != null && state.isExitPending()) {
            showSplash(state)
        } else {
            showPlayer()
        }
    }

    companion object {
        fun newInstance(): HeartBeatFragment {
            return HeartBeatFragment()
        }
    }
}
