package com.netease.cloudmusic.tv.activity.newplayer

import android.view.View
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.tvui.uni.databinding.TvUiUniItemMusicBinding

/** Binds a card of the to-sing list: its report element, as the sung list's cards have. */
object ToSingBinder : (View, CardData, TvUiUniItemMusicBinding) -> Unit {
    override fun invoke(view: View, cardData: CardData, vh: TvUiUniItemMusicBinding) {
        ElementBuilder.newBuilder(vh.leftContainer)
            .setElementId("cell_tv_ksong_resouce")
            .createParams()
            .setCtype("song")
            .setCid(cardData.id)
    }
}

/** Picks songs to sing through the search page, as the K-song zone's choose-song button does. */
object SongOrderClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        ClickTracker.onClickBefore(v)
        UrlRedirector.openRoute(v.context, "tv/search", mapOf("FROM_KSONG" to "true"))
        ClickTracker.onClickAfter(v)
    }
}

/** Picks songs to sing through the singer categories, as the K-song zone's choose-singer button does. */
object OrderSongsClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        ClickTracker.onClickBefore(v)
        UrlRedirector.openRoute(v.context, "TvArtistCategoryActivity", mapOf("FROM_KSONG" to "true"))
        ClickTracker.onClickAfter(v)
    }
}
