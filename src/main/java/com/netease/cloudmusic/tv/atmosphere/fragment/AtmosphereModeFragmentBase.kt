/*
 * Base for the atmosphere mode pages. It inflates ModeBinding, runs the subclass's setupContent
 * once the view exists, and places the trigon view at a horizontal position passed in through the
 * arguments. The binding exists only from onCreateView to onDestroyView, so binding must be used
 * within that window.
 */
package com.netease.cloudmusic.tv.atmosphere.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.netease.cloudmusic.app.MusicTVTabLayout
import com.netease.cloudmusic.datareport.inject.fragment.ReportAndroidXFragment
import com.netease.cloudmusic.iot.binding.ModeBinding

abstract class AtmosphereModeFragmentBase : ReportAndroidXFragment() {

    abstract fun setupContent()

    val tabLayout: MusicTVTabLayout get() = binding.tablayout

    fun requestListFocus() {
        // Reads the nullable field, so this does nothing when no view exists.
        _binding?.tablayout?.requestFocus()
    }

    fun setTrigonTranslationX(translationX: Float) {
        binding.bgTrigon.translationX = translationX
    }

    fun showTrigonWithTranslation() {
        binding.bgTrigon.visibility = View.VISIBLE
        binding.listBg.visibility = View.VISIBLE
        // Posts the task to listBg so it runs later on the UI thread, once position and width can
        // be read. With no arguments nothing is posted, and a missing key reads as 0.
        arguments?.getFloat(ARGS_TRANSLATION_X)?.let { translationX ->
            binding.listBg.post(TrigonPositionTask(translationX, this))
        }
    }

    private var _binding: ModeBinding? = null
    protected val binding: ModeBinding
        get() = _binding!!

    fun getListLocationX(): Int {
        val location = IntArray(2).also { binding.listBg.getLocationInWindow(it) }
        return location[0]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ModeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupContent()
    }

    companion object ArgumentsFactory {

        private const val ARGS_TRANSLATION_X = "translationX"

        /**
         * Replaces any existing arguments with a new bundle that holds only the x value.
         */
        fun putTranslationArgs(translationX: Float, fragment: Fragment) {
            fragment.arguments = Bundle().apply {
                putFloat(ARGS_TRANSLATION_X, translationX)
            }
        }
    }

    /**
     * trigon位置计算任务
     */
    private class TrigonPositionTask(
        private val startX: Float,
        private val base: AtmosphereModeFragmentBase
    ) : Runnable {
        override fun run() {
            runCatching {
                // Centres the trigon on startX relative to the list: startX 500, list at window x
                // 200 and width 40 give 500 - 200 - 20 = 280. runCatching drops failures, such as
                // the view being gone before the task runs.
                base.setTrigonTranslationX(startX - base.getListLocationX() - base.binding.bgTrigon.width / 2f)
            }
        }
    }
}
