/*
 * A screen showing one artist's detail: the artist id and a karaoke flag come from the launching
 * intent into public fields, then an ArtistDetailFragment built from that id fills the single
 * container. The id also tags the page's data report, and the flag answers ArtistDetailGuard's
 * readiness check.
 */
package com.netease.cloudmusic.tv.artist.artistdetail

import android.os.Bundle
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.bilog.putBIId as putId
import com.netease.cloudmusic.bilog.putBIType as putType
import com.netease.cloudmusic.iot.binding.ActivityTvArtistDetailBinding
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.activity.BaseActivity

@PageTrack(path = "page_tv_artist_detail")
class ArtistDetailActivity : BaseActivity(), ArtistDetailGuard {
    @JvmField
    var artistId: String? = ""

    @JvmField
    var fromKSong = false

    /**
     * Ready only when the screen was opened with FROM_KSONG set to true.
     */
    override fun isReady(): Boolean {
        return fromKSong
    }

    private lateinit var binding: ActivityTvArtistDetailBinding

    override fun getDataReportParams(): MutableMap<String, Any> {
        return super.getDataReportParams().apply {
            putId(artistId)
            putType("artist")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before artistId is read below, so the fragment gets the intent's id rather than the
        // default.
        KRouter.inject(this)
        binding = ActivityTvArtistDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // replace leaves exactly one fragment in the container. commitAllowingStateLoss does not
        // throw if state is already saved, and a null id is passed on as an empty string.
        supportFragmentManager.beginTransaction().replace(
            binding.fragmentContainer.id, ArtistDetailFragment.newInstance(
                artistId ?: ""
            )
        ).setReorderingAllowed(true).commitAllowingStateLoss()
    }
}
