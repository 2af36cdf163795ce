/*
 * Offers two disc-player display modes in a mode-selection dialog, sets the dialog window
 * background from a theme color, and runs an optional caller-supplied callback on dismissal.
 * addModeViews appends each mode view and its matching fragment class in step.
 */
package com.netease.cloudmusic.tv.vipcontent.contentitem.vieweffect

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvSelectModeDialog
import com.netease.cloudmusic.tv.activity.newplayer.effectpager.DiscModeFragment
import com.netease.cloudmusic.tv.activity.newplayer.effectpager.ImmerDiscModeFragment
import com.netease.cloudmusic.tv.theme.ThemeColor

class TvViewEffectSelectModeDialog : TvSelectModeDialog() {
    private var onDismissCallback: (() -> Unit)? = null

    override fun addModeViews() {
        binding.modeContainer.apply {
            setupModeContainer(this)

            binding.modeContainer.apply {
                // Each addView is followed by adding the matching fragment class, keeping the
                // views and modeFragmentClasses in the same order.
                addView(createModeView(TvDiscPlayerFragment::class.java))
                modeFragmentClasses.add(DiscModeFragment::class.java)

                addView(createModeView(TvImmersiveDiscPlayerFragment::class.java))
                modeFragmentClasses.add(ImmerDiscModeFragment::class.java)
            }
        }
    }

    /**
     * Passing null clears any earlier callback.
     */
    public fun setOnDismissCallback(callback: (() -> Unit)?) {
        onDismissCallback = callback
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Safe calls leave the background unchanged when no dialog or window exists yet.
        dialog?.window?.decorView?.background =
            ColorDrawable(ThemeColor.getColor(R.color.u7))
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal handling and does nothing when no callback was set.
        this.onDismissCallback?.invoke()
    }
}
