/*
 * Turns one parsed Dolby homepage module plus its raw JSON into a BlockData row, and holds the two
 * Dolby repositories on viewModelScope. buildBlock pairs each parsed resource with the raw
 * resources array by index. It adds song privileges and badge tags to SONG items, wraps each
 * resource as a CardData and may append a more card. convertShowType maps the module style to a
 * show type.
 */
package com.netease.cloudmusic.tv.dolbyregion.data

import android.graphics.drawable.Drawable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.meta.virtual.SongPrivilege
import com.netease.cloudmusic.tv.card.MoreCardPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.presenter.bean.TagInfo
import com.netease.cloudmusic.tv.ui.QualityBadges
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.tv.widgets.TagDrawable2
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.JsonUtils
import org.json.JSONException
import org.json.JSONObject

class DolbyRegionViewModel : ViewModel() {

    /**
     * Both repositories are created lazily on first access and bound to viewModelScope, which is
     * cancelled when the ViewModel is cleared.
     */
    val repository: DolbyRepository by lazy { DolbyRepository(viewModelScope) }
    val otherRepository: DolbyBlockRepository by lazy { DolbyBlockRepository(viewModelScope) }

    companion object {

        @Throws(JSONException::class)
        fun buildBlock(data: DolbyModuleBaseInfo, json: JSONObject, traceId: String?): BlockData {
            val resourceList = data.resources
            val resourcesJSON = json.getJSONArray("resources")
            val lists = mutableListOf<Any>()
            resourceList?.forEachIndexed { i, item ->
                var tagInfos: MutableList<Drawable>? = null
                if (item.resourceType == "SONG") {
                    val sp = JsonUtils.parseObject(
                        SongPrivilege::class.java,
                        resourcesJSON.getJSONObject(i).getJSONObject("songPrivilege").toString()
                    )
                    item.privilege = sp
                    // Non-SONG items keep null tags; a SONG gets a VIP tag when isVipFeeButNotQQ
                    // holds, then a quality badge if one is returned, so the list may be empty.
                    tagInfos = ArrayList<Drawable>().also {
                        if (sp.isVipFeeButNotQQ) {
                            it.add(TagDrawable2(1, "VIP"))
                        }
                        QualityBadges.getPrivilegeBadge(sp, 1)?.also { badge ->
                            it.add(badge)
                        }
                    }
                }
                lists.add(
                    CardData(
                        id = item.resourceId.toLong(),
                        title = item.mainTitle,
                        subTitle = item.subTitle,
                        detail = item.subTitle,
                        playCount = item.playCount,
                        coverUrl = item.coverUrl,
                        duration = item.duration,
                        resourceType = item.resourceType,
                        targetUrl = item.targetUrl,
                        extraData = if (data.style == "SONG_LIST") {
                            // Every card in a SONG_LIST module carries all of the module's
                            // resource ids, e.g. three songs give each card the same three ids.
                            resourceList.map {
                                it.resourceId
                            } as ArrayList<String>
                        } else {
                            null
                        },
                        tagInfos = tagInfos?.map { TagInfo(tagDrawable = it) } as ArrayList<TagInfo>?,
                        baseTraceId = traceId,
                    )
                )
            }

            // Only TWO_ROW_LIST modules end with a more card linking to the playlist square for
            // the module's cat.
            if (listOf("TWO_ROW_LIST").contains(data.style)) {
                lists.add(
                    MoreCardPresenter.MoreCardData(
                        UrlRedirector.buildUrl("TvPlayListSquareActivity", mapOf("tabCode" to data.cat))
                    )
                )
            }

            return BlockData(
                blockCode = data.positionCode,
                showType = convertShowType(data.style),
                name = data.title,
                lists = lists,
                extraData = DolbyExtra(data.cat, data.refreshPositionCode)
            )
        }

        /**
         * Unknown styles are logged and map to an empty string; DolbyRepository only passes styles
         * found in HomeSectionTypes.getSectionNames().
         */
        fun convertShowType(type: String) = when (type) {
            "ONE_ROW_LIST" -> "PLAYLIST"
            "TWO_ROW_LIST" -> "PLAYLIST"
            "BIG_TWO_ROW_LIST" -> "VIDEO"
            "ONE_ROW_BANNER" -> "ONE_ROW_BANNER"
            "SONG_LIST" -> "MUSIC"
            "BANNERS" -> "BANNER_DOLBY"
            else -> "".also {
                IotLogger.log("DolbyRegionVM", "convertShowType: unknown type: $type")
            }
        }
    }
}
