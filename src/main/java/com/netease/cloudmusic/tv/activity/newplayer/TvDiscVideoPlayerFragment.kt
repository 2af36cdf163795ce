/*
 * Drives a lyric-style player screen: a lyric view with song and singer names, plus a fallback
 * panel shown instead when the lyric status check reports that lyrics cannot be shown. Both view
 * bindings are bound to the same inner layout of the inflated GuidelineFrameBinding, so they are
 * valid only between onCreateView and onDestroyView. Color callbacks apply either default colors
 * or one theme color to the lyrics, text and fallback panel, and post the matching controller
 * color, or null, to the shared status data. The badge icon is rebuilt from the current quality
 * and a color that setSpeed stores as a view tag.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.netease.cloudmusic.iot.binding.GuidelineFrameBinding
import com.netease.cloudmusic.iot.binding.TvMainContentPlayerBinding
import com.netease.cloudmusic.iot.binding.TvMainNoLyricPlayerBinding
import com.netease.cloudmusic.meta.LyricInfo
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.QualityType
import com.netease.cloudmusic.music.audioeffect.AudioEffectManager
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.controller.TvPlayerController
import com.netease.cloudmusic.tv.activity.newplayer.ui.applyTextColor
import com.netease.cloudmusic.tv.activity.viewmodel.IotPlayerViewModel
import com.netease.cloudmusic.tv.activity.viewmodel.PlayerViewModel
import com.netease.cloudmusic.tv.capability.PlayerAnimModeManager
import com.netease.cloudmusic.tv.quicklisten.QuickListenLayout
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.MainColorListener
import com.netease.cloudmusic.ui.drawable.CommonMultiIconDrawable
import com.netease.cloudmusic.ui.inter.ILyricStatusChange
import com.netease.cloudmusic.utils.ColorUtils2
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.dp2pxInt
import com.netease.iot.base.playeranimmode.data.PlayerAnimMode
import app.material.cache.MaterialManager

class TvDiscVideoPlayerFragment : NewTvPlayerFragmentBase(), PlayerActions, ILyricStatusChange {

    override fun getTitle(): String = "classic"

    override fun resume() {
    }

    /**
     * Non-null only from onCreateView until onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: GuidelineFrameBinding? = null

    private val binding
        get() = _binding!!

    /**
     * Scoped to the activity, so this state is shared with other fragments of the same activity
     * rather than owned by this fragment.
     */
    protected val viewModel: PlayerViewModel by activityViewModels<PlayerViewModel>()

    protected val iotViewModel: IotPlayerViewModel by activityViewModels<IotPlayerViewModel>()

    private lateinit var contentBinding: TvMainContentPlayerBinding

    private lateinit var noLyricPlayerBinding: TvMainNoLyricPlayerBinding

    /**
     * Stays null until the quality observer first fires, so badges built earlier get a null
     * quality.
     */
    private var qualityType: QualityType? = null

    companion object {
        @JvmStatic
        fun newInstance(): TvDiscVideoPlayerFragment {
            return TvDiscVideoPlayerFragment()
        }

    }

    override fun showControls() {
        // Restores default colors on the lyric view and the fallback panel; invalidate forces the
        // lyric view to redraw with them.
        contentBinding.lyricView.applyDefaultColors()
        noLyricPlayerBinding.applyTextColor(null)
        contentBinding.lyricView.invalidate()
        contentBinding.songName.setTextColor(Color.WHITE)
        contentBinding.singerName.setTextColor(
            ResourceHelper.getColor(R.color.ws)

        )
        // Posting null clears any controller color that setProgress posted earlier.
        iotViewModel.getStatusData().postValue(null)
    }

    override fun logLyric(musicInfo: MusicInfo) {
        super.logLyric(musicInfo)
        // Resetting first keeps the previous song's lyrics from remaining while the new ones load;
        // the fragment itself is passed as the ILyricStatusChange listener.
        contentBinding.lyricView.reset()
        contentBinding.lyricView.loadLyric(2, musicInfo, viewModel.isSupported, this)
    }

    override fun logMusicName(name: String?) {
        // Both the lyric layout and the fallback panel get the name, so whichever is visible shows
        // the current song.
        contentBinding.songName.text = name
        noLyricPlayerBinding.lySongName.text = name
    }

    override fun logSingerName(name: String?) {
        contentBinding.singerName.text = name
        noLyricPlayerBinding.lySingerName.text = name
    }

    protected fun setQualityType(type: QualityType) {
        qualityType = type
    }

    override fun hideControls() {
        // Sets the fixed fallback color without updating the stored tag, so the quality observer
        // still prefers a color set by setSpeed.
        setIconColor(Color.parseColor("#FF3A3A"))
    }

    override fun setProgress(color: Int) {
        contentBinding.lyricView.applyThemeColor(color)
        noLyricPlayerBinding.applyTextColor(color)
        contentBinding.lyricView.invalidate()
        contentBinding.songName.setTextColor(color)
        // The singer name uses the theme color at 0.3 alpha so it stays dimmer than the song name.
        contentBinding.singerName.setTextColor(
            ColorUtils2.withAlpha(color, 0.3f)
        )
        iotViewModel.getStatusData().postValue(MainColorListener.ControllerColorData(color,MainColorListener.ColorMode.DEFAULT_MODE))
    }

    override fun setTitle(templatePath: String) {
        // Background is shown only when an anim mode is found and it is a record-wall mode; a null
        // mode hides it.
        val currentAnimMode = getAnimMode()
        var showBackground = false
        if (currentAnimMode != null) showBackground = currentAnimMode.isRecordWall()
        requirePlayerState().playerControllerHelper.setBackgroundVisible(showBackground)
    }

    override fun lyricChange(lrcState: LyricInfo.LyricInfoType?, remindMess: String?) {
        IotLogger.info("CommonFragment", "lrcState name ${lrcState?.name} ${lrcState?.ordinal}  remindMess $remindMess")
        // When true, the lyric view becomes INVISIBLE, which keeps its layout space, while the
        // names are GONE and the fallback panel shows remindMess, or an empty text if it is null.
        when (ILyricStatusChange.checkLyricStatus(lrcState, remindMess)) {
            true -> {
                contentBinding.lyricView.visibility = View.INVISIBLE
                contentBinding.songNameContainer.visibility = View.GONE
                contentBinding.singerName.visibility = View.GONE
                //歌词未加载状态
                noLyricPlayerBinding.flNoLyric.visibility = View.VISIBLE
                noLyricPlayerBinding.lyNoLyricView.text = remindMess ?: ""
            }

            false -> {
                contentBinding.lyricView.visibility = View.VISIBLE
                contentBinding.songNameContainer.visibility = View.VISIBLE
                contentBinding.singerName.visibility = View.VISIBLE
                //歌词未加载状态
                noLyricPlayerBinding.flNoLyric.visibility = View.GONE
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = GuidelineFrameBinding.inflate(inflater, container, false)
        // Both bindings wrap the content layout inside _binding's root, so they are only usable
        // between onCreateView and onDestroyView.
        contentBinding = TvMainContentPlayerBinding.bind(binding.layout)
        noLyricPlayerBinding = TvMainNoLyricPlayerBinding.bind(binding.layout)

        adjustLyricTopPadding(contentBinding.lyricView)

        // On each reported quality, rebuild the badges using the Int color tag left by setSpeed,
        // or the fixed fallback color when no Int tag is set.
        viewModel.observeDistinctQuality(viewLifecycleOwner) { qualityType ->
            setQualityType(qualityType)
            when (val c = contentBinding.imageView.getTag(R.id.iot_tag_lrctli_id_c)) {
                is Int -> {
                    setIconColor(c)
                }
                else -> {
                    setIconColor(Color.parseColor("#FF3A3A"))
                }
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The lyric view is destroyed before the binding is cleared, while contentBinding still
        // refers to the live view.
        contentBinding.lyricView.destroy()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the current effect id maps to an anim mode, its material package is requested;
        // otherwise page mode 0 is set.
        val animMode = PlayerAnimModeManager.findModeById(AudioEffectManager.LyricEffectStore.currentEffectId)

        if(animMode!=null)
        {
            MaterialManager.download(animMode.packageId, animMode.id.toString(), animMode.packageVersion, "blackAnim", viewModel.nowPlayingInfo, null, animMode.subTitle)

        }
        else
        {
            viewModel.setPageMode(0)
        }

        rootViewAddSpacer()
        // Tells the lyric view whether the hosting activity counts as the quick-listen main
        // activity.
        contentBinding.lyricView.isInQuickListenPage = QuickListenLayout.isMainActivity(activity)
    }

    private fun rootViewAddSpacer() {
        // Appends a 200dp full-width empty view after the existing children of the root.
        binding.root.addView(View(context), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2pxInt(200)))
    }

    override fun getAnimMode(): PlayerAnimMode? {
        return PlayerAnimModeManager.findModeById(AudioEffectManager.LyricEffectStore.currentEffectId)
    }

    override fun onControllerHidden() {
        super.onControllerHidden()
        // Spacing and focus scale come from the host activity, so hide and show scale the layout
        // by the same amounts.
        val delta1 = QuickListenLayout.getSpacing(activity)
        val delta2 = QuickListenLayout.getFocusScale(activity)
        TvPlayerController.scaleView(binding.layout, isScale = false, enableAnimation = true, scaleY = delta1, scaleXY = delta2)
    }

    override fun setSpeed(speed: Int) {
        setIconColor(speed)
        // Both icons get the color tag, but only the imageView tag is read back, by the quality
        // observer.
        contentBinding.imageView.setTag(R.id.iot_tag_lrctli_id_c, speed)
        noLyricPlayerBinding.icon.setTag(R.id.iot_tag_lrctli_id_c, speed)
    }

    override fun onControllerShown() {
        super.onControllerShown()
        val delta1 = QuickListenLayout.getSpacing(activity)
        val delta2 = QuickListenLayout.getFocusScale(activity)
        // Animation is skipped while a show is pending, so the layout scales at once.
        TvPlayerController.scaleView(binding.layout, isScale = true, enableAnimation = !this.isPendingShow, scaleY = delta1, scaleXY = delta2)
    }

    private fun setIconColor(colorInt: Int) {
        // Only the first two badges are used; getOrNull yields null in place of any badge that is
        // missing.
        val badges = PlayerSwitcher.buildBadges(colorInt, quality = qualityType)
        contentBinding?.imageView?.setImageDrawable(CommonMultiIconDrawable(arrayOf(badges.getOrNull(0), badges.getOrNull(1))))
        noLyricPlayerBinding?.icon?.setImageDrawable(CommonMultiIconDrawable(arrayOf(badges.getOrNull(0), badges.getOrNull(1))))
    }

}
