/*
 * Turns a recommend tab module into the list of BlockData that the screen shows. Both buildBlocks
 * and loadFirstPageBlocks go through convertBlocks. It drops blocks that RecommendFilter rejects
 * and gives each remaining block its id, name, extra parameters and cards. Each card is built by
 * createCardData, whose fields depend on the showType of the block that holds it. The first-page
 * loader reads RecommendCache, swaps stale entries for fresh ones and sends them down the same
 * path.
 */
package com.netease.cloudmusic.tv.recommend.builder

import com.netease.cloudmusic.tv.functionblock.FunctionBlockManager
import com.netease.cloudmusic.tv.maintab.cache.MainTabCache
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.presenter.bean.TagInfo
import com.netease.cloudmusic.tv.recommend.bean.RecommendBlockVo
import com.netease.cloudmusic.tv.recommend.bean.RecommendFilter
import com.netease.cloudmusic.tv.recommend.bean.RecommendTabModuleVo
import com.netease.cloudmusic.tv.recommend.cache.RecommendCache
import com.netease.cloudmusic.tv.card.MoreCardPresenter
import com.netease.cloudmusic.utils.IotLogger
import org.json.JSONException
import org.json.JSONObject

object RecommendBlockBuilder {
    fun buildBlocks(vo: RecommendTabModuleVo?, homeSingedVideoData: CardData?): List<BlockData> {
        return convertBlocks(vo, homeSingedVideoData)
    }

    private fun convertBlocks(vo: RecommendTabModuleVo?, homeSingedVideoData: CardData?): List<BlockData> {
        // A null vo or null blocks yields an empty list rather than null.
        if (vo == null) return emptyList()
        // numbers the blocks that come without a linkPos of their own
        var count = 0
        // A GREETING block is dropped whenever MainTabCache.hasTopList() is true, in addition to
        // the RecommendFilter checks.
        return vo.blocks?.filter {
            RecommendFilter.isKnownBlockType(it.showType)
                    && RecommendFilter.isAllowedForIndex(it.showType, it.subscribeList?.size ?: 0)
                    && RecommendFilter.isLinkPosAllowed(it.linkPos)
                    && (it.showType != "GREETING" || !MainTabCache.hasTopList())
        }?.map { block ->
            val blockTrace = vo.traceId
            BlockData(
                block.linkPos.ifBlank { "code_${vo.hashCode()}_${count++}" },
                block.showType,
                name = if (block.showType == "GREETING") block.subscribeList?.getOrNull(0)?.title ?: "" else block.title,
                extraParam = if (block.showType == "RECENT_PLAYLIST" || block.showType == "BIG_CARD") {
                    mutableMapOf<String, Any>().apply {
                        // Only the first SELECTED_ACTIVITY entry goes into extraParam. The same
                        // entries are filtered out of the card list below, so the activity is not
                        // shown twice.
                        block.subscribeList?.find { it.showType == "SELECTED_ACTIVITY" }?.let {
                            put("extra_key_recent_activity", createCardData(it, block, null))
                        }
                    }
                } else {
                    null
                },
                lists = (if (homeSingedVideoData != null && block.showType == "BIG_CARD") listOf(
                    homeSingedVideoData
                ) else listOf()) + (block.subscribeList?.let { list: List<RecommendBlockVo> ->
                    var bannerCards: List<RecommendBlockVo>? = list
                    // For BIG_CARD, homeSingedVideoData is placed ahead of these cards when it is
                    // non-null.
                    var styles: List<String>? = null
                    when (block.showType) {
                        "MUSIC" -> bannerCards = list.map {
                            // MUSIC flattens the children's own subscribeList items into one list.
                            // Their resourceIds become the styles handed to every card as
                            // extraData. If nothing is left, bannerCards is null and the block
                            // gets no cards.
                            it.subscribeList ?: emptyList()
                        }.flatten().takeIf { it.isNotEmpty() }?.let { l ->
                            l.also {
                                styles = it.map { item -> item.resourceId }
                            }
                        }

                        "GREETING" -> {
                            bannerCards = if (list.size > 1) {
                                // With one entry or none, a GREETING block has no cards.
                                list[1].subscribeList
                            } else null
                        }

                        "RECENT_PLAYLIST", "BIG_CARD" -> bannerCards = list.filter { it.showType != "SELECTED_ACTIVITY" }
                    }
                    // Any showType not matched above keeps subscribeList unchanged as its cards.
                    bannerCards?.mapNotNull { card: RecommendBlockVo ->
                        if (block.showType == "BIG_CARD" && (FunctionBlockManager.isAtmosphereBlocked() && card.resourceType == "immersive")) {
                            return@mapNotNull null
                        }
                        // BIG_CARD also drops cards with a null or empty image URL.
                        if (block.showType == "BIG_CARD" && card.imageInfo?.url.isNullOrEmpty()) {
                            return@mapNotNull null
                        }
                        createCardData(card, block, styles)
                    }
                } ?: emptyList()),
                baseTraceId = blockTrace
            )
        } ?: emptyList()
    }

    // A CHECK_MORE card becomes a "more" entry; any other card becomes a CardData shaped by the block's showType.
    fun createCardData(cardVO: RecommendBlockVo, blockVO: RecommendBlockVo, styles: List<String>?): Any {
        return if (cardVO.showType == "CHECK_MORE") {
            MoreCardPresenter.MoreCardData(cardVO.interactive?.target ?: "")
        } else {
            CardData(
                id = if (blockVO.showType == "MUSIC") {
                    // A numeric id is parsed only for MUSIC blocks. A resourceId such as "abc"
                    // becomes 0, while stringId keeps the raw text.
                    cardVO.resourceId.toLongOrNull() ?: 0
                } else 0,
                stringId = cardVO.resourceId,
                resourceType = cardVO.resourceType,
                title = cardVO.title,
                subTitle = when (blockVO.showType) {
                    "MUSIC", "PODCAST_RADIO_BOOK" -> {
                        ""
                    }
                    "BIG_CARD" -> {
                        // MUSIC and PODCAST_RADIO_BOOK move subTitle into detail and leave
                        // subTitle empty. Other blocks use resourceDesc as detail.
                        cardVO.imageInfo?.onImageText ?: ""
                    }
                    else -> {
                        cardVO.subTitle
                    }
                },
                detail = when (blockVO.showType) {
                    "MUSIC", "PODCAST_RADIO_BOOK" -> {
                        cardVO.subTitle
                    }
                    else -> {
                        cardVO.resourceDesc
                    }
                },
                tagInfos = cardVO.tagInfo?.run {
                    // A present tagInfo becomes a one-element list. A missing one leaves tagInfos
                    // null.
                    listOf(
                        TagInfo(
                            tag = tag,
                            tagIcon = tagIcon,
                            height = height,
                            width = width,
                        )
                    )
                },
                coverUrl = cardVO.imageInfo?.url ?: "",
                targetUrl = cardVO.interactive?.target ?: "",
                extraParam = if (blockVO.showType == "BIG_CARD") {
                    // The icon map exists only for BIG_CARD cards that have an onImageIconUrl.
                    cardVO.imageInfo?.onImageIconUrl?.let {
                        mapOf("DEFAULT_ICON_URL" to it)
                    }
                } else null,
                subCards = cardVO.subscribeList?.map {
                    // An empty nested list becomes null through takeIf, so subCards is either null
                    // or non-empty.
                    CardData(
                        id = if (blockVO.showType == "ORDER_SINGED_SONG") {
                            it.resourceId.toLongOrNull() ?: 0
                        } else 0,
                        stringId = it.resourceId,
                        title = it.title,
                        subTitle = it.subTitle,
                    )
                }?.takeIf { it.isNotEmpty() },
                extraData = styles,
                biTransparent = try {
                    // The s_ctrp value is read from the card's logs JSON. Malformed JSON gives
                    // null instead of throwing.
                    JSONObject(cardVO.logs).optString("s_ctrp")
                } catch (e: JSONException) {
                    null
                }
            )
        }
    }

    // Blocks marked for replacement or cached without content are reloaded by linkPos;
    // without a first-page cache the local recommend data is used instead.
    suspend fun loadFirstPageBlocks(): List<BlockData>? {
        val localCacheData = RecommendCache.loadFirstPage()
        IotLogger.recordDebug("getRecommendPageLocalCacheData", "load local getFirstPageData Data: ${localCacheData?.map { it.linkPos }}")
        // Replacements that RecommendCache.getBlock cannot supply come back null and are removed
        // by mapNotNull, so they do not end the load.
        return (localCacheData?.map { if (it.cacheReplace) RecommendCache.getBlock(it.linkPos) else if (it.subscribeList.isNullOrEmpty()) RecommendCache.getBlock(it.linkPos) else it }?.mapNotNull { it }
            ?: RecommendCache.loadLocalRecommend())?.let {
                // No homeSingedVideoData is passed here, so BIG_CARD blocks from the cache get no
                // leading video card.
                convertBlocks(RecommendTabModuleVo(blocks = it), null)
            }
    }
}
