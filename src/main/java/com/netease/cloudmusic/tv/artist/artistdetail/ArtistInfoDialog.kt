/*
 * Builds its view in code: a focusable TextView inside a ScrollView. The text is filled from the
 * artist that newInstance stores as a serializable argument.
 */
package com.netease.cloudmusic.tv.artist.artistdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.netease.cloudmusic.tv.artist.artistdetail.bean.ArtistHomeInfoVO

/**
 * Shows the artist's full introduction: name, description and tags.
 */
class ArtistInfoDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing or wrong-typed argument gives null, which leaves the text empty.
        val artist = arguments?.getSerializable(ARG_ARTIST) as? ArtistHomeInfoVO
        val text = TextView(requireContext()).apply {
            isFocusable = true
            // Name, description, then one "title: detail" entry for each tag, each separated by a
            // blank line. A null tag list adds no entries.
            text = artist?.let { a ->
                (listOf(a.name, a.briefDesc) + (a.artistTagDTOS ?: listOf()).map { "${it.title}: ${it.detail}" })
                    .joinToString("\n\n")
            } ?: ""
        }
        return ScrollView(requireContext()).apply { addView(text) }
    }

    companion object {
        private const val ARG_ARTIST = "ARTIST"

        fun newInstance(artist: ArtistHomeInfoVO): ArtistInfoDialog {
            return ArtistInfoDialog().apply { arguments = Bundle().apply { putSerializable(ARG_ARTIST, artist) } }
        }
    }
}
