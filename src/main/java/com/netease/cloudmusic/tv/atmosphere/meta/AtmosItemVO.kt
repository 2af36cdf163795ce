package com.netease.cloudmusic.tv.atmosphere.meta

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.tv.presenter.bean.CardData
import java.io.Serializable

data class AtmosItemVO(
    val coverImg: String = "",
    val coverTxt: String = "",
    val id: Long = 0L,
    val name: String = "",
    val subTitle: String = "",
    val trpId: String = "",
    val trpType: String = ""
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -90000058L
    }

    /**
     * The title comes from coverTxt, not name. The item itself is kept as extraData so callers
     * can read every field back.
     */
    fun convertToDataClass(): CardData {

        return CardData(
            id = id,
            title = coverTxt,
            coverUrl = coverImg,
            extraData = this
        )
    }
}
