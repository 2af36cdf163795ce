/*
 * Base for the effect-panel pages. It inflates one shared layout, holds the binding only between
 * view creation and destruction, and calls the subclass's setupContent once the view exists.
 * Before the fragment is shown, its creator stores a horizontal offset with putTranslationX.
 * showTrigonAndBg later reads that offset and, after layout, lines the triangle up under it
 * relative to the background's left edge.
 */
package com.netease.cloudmusic.tv.activity.newplayer.effectpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.netease.cloudmusic.fragment.FragmentBase
import com.netease.cloudmusic.iot.databinding.FragmentModelEffectBinding

abstract class ModelFragmentBase : FragmentBase() {
    private var _binding: FragmentModelEffectBinding? = null

    /**
     * Centres the triangle on translationX measured from the background's left edge. Example:
     * offset 500, background at x 100 and triangle width 40 give 380. runCatching absorbs the
     * failure if the view was destroyed before this ran.
     */
    private class TrigonPositionTask(private val translationX: Float, private val base: ModelFragmentBase) : Runnable {
        override fun run() {
            runCatching {
                val indicatorX = translationX - base.effectBgX
                val trigonHalf = base.binding.effectBgTrigon.width / 2f
                base.setTrigonTranslationX(indicatorX - trigonHalf)
            }
        }
    }

    /**
     * Only valid between onCreateViewInner and onDestroyView; reading it outside that window
     * throws.
     */
    protected val binding: FragmentModelEffectBinding
        get() = _binding!!

    /**
     * The x position in window coordinates, so it is only meaningful once the view has been laid
     * out.
     */
    val effectBgX: Int
        get() {
            val location = IntArray(2)
            binding.effectBg.getLocationInWindow(location)
            return location[0]
        }

    fun setTrigonTranslationX(x: Float) {
        binding.effectBgTrigon.translationX = x
    }

    /**
     * 显示背景和三角，并按参数中的 translationX 在布局完成后对齐三角
     */
    fun showTrigonAndBg() {
        binding.effectBgTrigon.isVisible = true
        binding.effectBg.isVisible = true
        // Without arguments the background and triangle are shown, but the triangle keeps its
        // layout position. A missing key reads as 0.
        arguments?.let {
            val translationX = it.getFloat("translationX")
            // Posting waits until after layout, so the width and window position are known.
            binding.effectBg.post(TrigonPositionTask(translationX, this))
        }
    }

    override fun onCreateViewInner(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentModelEffectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onLoadData(args: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupContent()
    }

    abstract fun setupContent()

    companion object {
        // Replaces the whole argument bundle, so it must be called before the fragment is added.
        fun putTranslationX(translationX: Float, fragment: ModelFragmentBase) {
            val args = Bundle()
            args.putFloat("translationX", translationX)
            fragment.arguments = args
        }
    }
}
