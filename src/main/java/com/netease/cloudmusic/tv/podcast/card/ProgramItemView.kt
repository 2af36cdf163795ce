/*
 * Binds one podcast program into a music-style list row. Availability follows the fee rules, and
 * the now-playing state compares the program id with the view model's play info. bindSongInfo
 * writes a bold title plus a subtitle with the relative date, the listener count and the duration,
 * each count behind a small centred icon. Clicks go to ProgramClickListener, which reads back this
 * row's viewModel, binding, TAG and findLifecycleOwner.
 */
package com.netease.cloudmusic.tv.podcast.card

import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.netease.cloudmusic.app.TvMusicItemPresenter
import com.netease.cloudmusic.app.dialog.ProgramFeeHelper
import com.netease.cloudmusic.bottom.ActivityUtils
import com.netease.cloudmusic.iot.binding.MusicItemViewBinding
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.podcast.detail.order.BaseProgramListViewModel
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.ui.span.CenterVerticalImageSpan
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.DateTimeUtils
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.utils.setOnDebounceClickListener

class ProgramItemView(view: View, val viewModel: BaseProgramListViewModel) : TvMusicItemPresenter<Program>(view) {
    /**
     * isKeyNavEnabled returns this flag; it starts as false.
     */
    private var selected = false
    override fun isAvailable(program: Program): Boolean {
        return ProgramFeeHelper.canPlayProgram(program)
    }

    override fun isNowPlaying(program: Program): Boolean {
        return PlayService.isTheSameSourceAndSameSongCompareThePlayingMusic(program.id, viewModel.createPlayInfo())
    }

    fun bindProgram(program: Program) {
        super.bind(program)
        setNumber(program.serial.toString())
    }

    override fun bindExtras(program: Program) {
        // A new listener is installed on each bind and captures the current program, so a recycled
        // row plays the item bound last.
        binding.root.setOnDebounceClickListener(ProgramClickListener(this, program))
    }

    val binding = MusicItemViewBinding.bind(view)
    override fun bindSongInfo(program: Program) {
        // When the name is null, neither the title nor the subtitle is written.
        program.name?.let { name ->
            val nameSpan = SpannableStringBuilder(name).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            binding.musicTitle.text = nameSpan
            val createTimeSpan  =SpannableStringBuilder(DateTimeUtils.formatRelativeDate(program.createTime))
            // The text starts with five spaces, and the image span replaces the fourth (index 3).
            // That leaves three spaces before the icon and one between the icon and the count.
            val listenCountStr = SpannableString("     ${NeteaseMusicUtils.formatCount(program.listenerCount)}").apply {
                val listenerIcon = ResourceHelper.getCompatDrawable(R.drawable.ic_listen_count)!!
                listenerIcon.setBounds(0,0, ViewUtils.dp2pxInt(13), ViewUtils.dp2pxInt(13))
                setSpan(CenterVerticalImageSpan(listenerIcon), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            createTimeSpan.append(listenCountStr)
            // The duration is in milliseconds: 125000 becomes 125 seconds and is shown as "2:05".
            val durationStr = SpannableString("     ${formatTime(program.duration / 1000)}").apply {
                val durationIcon = ResourceHelper.getCompatDrawable(R.drawable.ic_duration)!!
                durationIcon.setBounds(0,0, ViewUtils.dp2pxInt(13), ViewUtils.dp2pxInt(13))
                val span = CenterVerticalImageSpan(durationIcon)
                setSpan(span, 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            createTimeSpan.append(durationStr)
            // Debug builds append the saved play position and the duration for inspection.
            if (AppUtils.isDebuggable()) {
                createTimeSpan.append(
                    SpannableString(" ${program.programPlayRecord?.playPostion ?: 0}/${program.duration}(test)")
                )
            }

            binding.musicArtists.text = createTimeSpan
        }
    }

    override fun bindArtwork(program: Program) {
        val drawable = ProgramFeeHelper.getProgramDrawable(program, false)
        ViewUtils.setDrawableLeft(binding.musicArtists, drawable)
        // The 9dp gap is applied only when a fee badge drawable exists; otherwise the padding is
        // zero.
        binding.musicArtists.setCompoundDrawablePadding(if (drawable == null) 0 else ViewUtils.dp2pxInt(9))
    }

    override val isKeyNavEnabled: Boolean
        get() = selected

    companion object {
        val TAG = "ProgramItemView"

        /**
         * Minutes are not folded into hours: 3725 seconds gives 62 minutes and 5 seconds, shown as
         * "62:05".
         */
        private fun formatTime(seconds: Long): String {
            val minutes = seconds / 60
            val remainingSeconds = seconds % 60
            return String.format("%d:%02d", minutes, remainingSeconds)
        }

        /**
         * findFragment throws when the view is not inside a fragment, and viewLifecycleOwner
         * throws before the fragment's view exists. In both cases the catch falls back to the
         * hosting activity, which may be null.
         */
        fun findLifecycleOwner(view: View): LifecycleOwner? {
            var observerLiveDataOwner: LifecycleOwner?
            try {
                val fragment = FragmentManager.findFragment<Fragment>(view)
                observerLiveDataOwner = fragment.viewLifecycleOwner
            } catch (e: Exception) {
                observerLiveDataOwner = ActivityUtils.findActivity(view)
            }
            return observerLiveDataOwner
        }
    }
}
