/*
 * Lists a track's artists as a row of focusable text buttons, and clicking one opens that artist's
 * detail screen. newInstance stores the track in the arguments and onCreate reads it back.
 * onCreateView inflates the layout, and onActivityCreated fills the singer container once the view
 * exists. Half a second later, focus moves to the container's second child.
 */
package com.netease.cloudmusic.tv.activity.newplayer.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.cloudmusic.datareport.inject.fragment.ReportAndroidXFragment
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.metainterface.IArtist
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.utils.dp2pxInt
import com.sankuai.waimai.router.core.UriRequest

class SingersFragment : ReportAndroidXFragment() {
    private var musicInfo: MusicInfo? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val lists: List<IArtist>? = musicInfo?.artists
        // A 1×18 dp GradientDrawable is drawn between children as the divider, and there is none
        // before the first child or after the last.
        requireView().findViewById<LinearLayout>(ResourceIds.singer_container)
            .showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        requireView().findViewById<LinearLayout>(ResourceIds.singer_container).dividerDrawable =
            GradientDrawable().apply {
                setSize(1.dp2pxInt(), 18.dp2pxInt())
            }
        // With no artists the container keeps only what the layout already holds.
        if (!lists.isNullOrEmpty()) {
            for (artist in lists) {
                requireView().findViewById<LinearLayout>(ResourceIds.singer_container).addView(TextView(activity).apply {
                    setTextColor(Color.WHITE)
                    textSize = 18f
                    val padding = 10.dp2pxInt()
                    setPadding(20.dp2pxInt(), padding, 20.dp2pxInt(), padding)
                    setBackgroundResource(R.drawable.ht)
                    isFocusable = true
                    isClickable = true
                    setAlpha(0.8f)
                    isFocusableInTouchMode = true
                    // A single line lets the MARQUEE ellipsize scroll long names instead of
                    // wrapping them.
                    setSingleLine(true)
                    ellipsize = TextUtils.TruncateAt.MARQUEE
                    setText(artist.getName())
                    // The route call is wrapped between beforeClick and afterClick, and the artist
                    // id is passed as a string under ARTIST_ID.
                    setOnClickListener {
                        ClickTracker.beforeClick(it)
                        KRouter.route(
                            UriRequest(
                                it.context, RouterUris.buildUri(listOf("TVArtistDetailActivity"))
                            ).putExtra("ARTIST_ID", artist.getId().toString())
                        )
                        ClickTracker.afterClick(it)
                    }
                    // The shared listener bolds the focused name.
                    setOnFocusChangeListener(BoldFocusChangeListener)
                })
            }
        }
        // Index 1 is the second child, so the let is skipped when there is no second child; view?
        // skips the focus call if the view is gone within the 500 ms.
        requireView().findViewById<LinearLayout>(ResourceIds.singer_container).postDelayed({
            view?.findViewById<LinearLayout>(ResourceIds.singer_container)?.getChildAt(1)
                ?.let {
                    it.requestFocus()
                }
        }, 500)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must hold the MusicInfo that newInstance stored, because this non-null
        // cast throws when the entry is missing.
        musicInfo = arguments?.getSerializable("PARAM_MUSIC_INFO") as MusicInfo
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.j1, container, false)
    }

    companion object {
        fun newInstance(musicInfo: MusicInfo) =
            SingersFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("PARAM_MUSIC_INFO", musicInfo)
                }
            }
    }
}
