/*
 * Shows the TV player's audio effect cards. Pressing a card either opens a VIP or login dialog, or
 * applies the effect and switches to the disc player page. onCreateView creates the view binding.
 * The controller and the card binding are set up only on the first onResume. The controller's
 * timer is stopped when the fragment becomes hidden and when its view is destroyed. Page switching
 * goes through the activity-scoped PlayerAnimModeViewModel, and closing goes through the parent
 * player view model's close event, so a card press acts on the screens around this fragment.
 */
package com.netease.cloudmusic.tv.activity.newplayer.effectpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.fragment.FragmentBase
import com.netease.cloudmusic.iot.databinding.PlayerAnimModeBinding
import com.netease.cloudmusic.music.audioeffect.FftDataProvider as AudioEffectController
import com.netease.cloudmusic.music.audioeffect.EffectCardManager as AudioEffectData
import com.netease.cloudmusic.music.audioeffect.AudioEffectHelper
import com.netease.cloudmusic.music.audioeffect.EffectCardSizes as CardSizeConfig
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.viewmodel.ParentPlayerViewModel
import com.netease.cloudmusic.tv.activity.viewmodel.PlayerAnimModeViewModel
import com.netease.cloudmusic.tv.ui.ResourceHelper as AppResources
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.tv.vipcontent.VipReport as VipContentHelper
import com.netease.cloudmusic.utils.IotLogger as AppLogger
import com.netease.cloudmusic.utils.OnceValue as LiveEvent
import com.netease.cloudmusic.utils.clearCacheThen
import app.vip.icon.VipDisplayHelper
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import kotlinx.coroutines.launch

open class AudioEffectModelFragment : FragmentBase() {
    private val effectViewModel: PlayerAnimModeViewModel by activityViewModels()
    // Scoped to the grandparent fragment, falling back to this fragment when there is none
    private val parentViewModel: ParentPlayerViewModel by viewModels({ try { requireParentFragment().requireParentFragment() } catch (e: IllegalStateException) { this } })
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws a
     * NullPointerException outside that window.
     */
    private var _binding: PlayerAnimModeBinding? = null
    /**
     * Set after the first setupLayout call and never reset, including in onDestroyView, so setup
     * happens at most once per fragment instance.
     */
    private var hasLaunched = false
    protected val binding get() = _binding!!
    /**
     * Assigned inside setupLayout's coroutine; showEffectCards force-unwraps it, so cards must not
     * be bound before that assignment.
     */
    protected var effectController: AudioEffectController? = null
    private val TAG = "AudioEffectModelFragment"
    override fun onLoadData(state: Bundle?) {
    }

    override fun onVisibilityChanged(visibility: Boolean, from: Int) {
        super.onVisibilityChanged(visibility, from)
        AppLogger.log(AppLogger.DEFAULT_CATEGORY, TAG, "onVisibilityChanged: ${visibility}")
        // Only the hidden case acts: the timer is stopped here, and becoming visible again does
        // not restart it in this class.
        if (!visibility) {
            effectController?.stopTimer()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = PlayerAnimModeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view teardown, and does nothing if setupLayout never created a controller.
        effectController?.stopTimer()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        if(!hasLaunched) {
            setupLayout()
            hasLaunched = true
        }
    }

    private fun setupLayout() {
        // The nested launchWhenCreated is started only after effectController has been assigned,
        // which is what keeps the force-unwrap in showEffectCards from failing. The scroll view
        // settings below are applied directly in setupLayout rather than inside either coroutine.
        lifecycleScope.launch {
            effectController = AudioEffectController()
            lifecycleScope.launchWhenCreated {
                showEffectCards()
            }
        }
        binding.fadingScrollView.setMAutoScrollToCenter(true)
        binding.fadingScrollView.setMShowFadingBottom(false)
    }

    /**
     * Open for subclasses to override. It needs a live view and a non-null effectController. It
     * passes the controller and a single-card style to the binder. It also passes a flag that is
     * true only when the last recorded player page is TvDiscPlayerFragment, plus callbacks for a
     * card press, cashier parameters and tag icons.
     */
    open fun showEffectCards() {
        val container = binding.effectCardContainer
        CardSizeConfig.bind(
            container,
            binding.root.context,
            effectController!!,
            CardSizeConfig.getStyleSingle(),
            AppResources.getString(R.string.s_),
            isCurrentPlayerPage = TvSpUtils.getPlayerLastPageMode() == TvDiscPlayerFragment::class.java.name,
            onPlayNow = { _, cardId ->
                val effect = AudioEffectData.findCardById(cardId)
                if(VipDisplayHelper.checkPrivilegeAccess(effect?.isVip == true, effect?.tagCode ?: "", Session.getInstance().userPrivilege)) {
                    // VIP-gated cards open a dialog instead of applying the effect. An unknown
                    // cardId counts as non-VIP with an empty tag.
                    VipDialogHelper.showVipOrLoginDialog(childFragmentManager, {clearCacheThen {  }}, null, vipType = VipDisplayHelper.resolveCashierType(effect?.isVip == true, effect?.tagCode ?: "")) }
                else{
                    // Applies the effect and records the disc player as the last player before
                    // opening it. This is the value the isCurrentPlayerPage flag compares against when
                    // cards are bound again.
                    AudioEffectHelper.select(cardId)
                    TvSpUtils.savePlayerLastPageMode(TvDiscPlayerFragment::class.java.name)
                    // Goes through the activity-scoped view model, so the page change is visible
                    // to anything sharing this activity's PlayerAnimModeViewModel.
                    effectViewModel.openPage(TvDiscPlayerFragment::class.java)
                    // A new wrapper is created on every press, so each press sets a distinct value
                    // on the close event.
                    parentViewModel.closeEvent().value = LiveEvent(Unit)
                }
            },
            vipContentProvider = { effectId, isDecode, isLocal, -> VipContentHelper.createCashierParams(effectId, isDecode, isLocal)},
            bindTv = { effect, imageView -> VipDisplayHelper.showTagIcon(effect.isVip, effect.tagCode, imageView)}
        )
    }
}
