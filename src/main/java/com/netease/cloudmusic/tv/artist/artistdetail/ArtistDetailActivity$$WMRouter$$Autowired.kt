package com.netease.cloudmusic.tv.artist.artistdetail

import d.m.a.a.a_2
import d.m.a.a.f.e_2
import d.m.a.a.f.f_2

class `ArtistDetailActivity$$WMRouter$$Autowired` : e_2 {
    private var service: f_2? = null
    override fun inject(target: Any) {
        service = a_2.g(f_2::class.java)
        val activity = target as ArtistDetailActivity
        val intent = activity.intent
        // getStringExtra gives null when ARTIST_ID is absent, which replaces the empty default.
        run { activity.artistId = intent.getStringExtra("ARTIST_ID") }
        // When FROM_KSONG is absent, the field keeps its current value, false by default.
        run { activity.fromKSong = intent.getBooleanExtra("FROM_KSONG", activity.fromKSong) }
    }

}
