/*
 * Turns a podcast-tab response into an ordered list of UI blocks for the presenter layer.
 * convertData walks vo.blockVOS in order and resolves each block's effective type. It drops types
 * that PodcastTypeChecker rejects, then dispatches to buildCreativeBlock or buildRecentPlayBlock;
 * types with no branch produce nothing. The recent-play branch reads its programs from the raw
 * JSONObject, not the typed model, so callers must pass the same response in both forms. Each
 * built block is stamped with traceId afterwards, and a back-to-top block closes any non-empty
 * result.
 */
package com.netease.cloudmusic.tv.podcasttab.convert

import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.relay.api.MusicRepository
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.block2.BackTopBlockPresenter
import com.netease.cloudmusic.tv.card.MoreCardPresenter
import com.netease.cloudmusic.tv.mapping.RecentPlayViewHolder
import com.netease.cloudmusic.tv.podcasttab.bean.PodcastTabModuleVo
import com.netease.cloudmusic.tv.podcasttab.bean.PodcastTabResultVo
import com.netease.cloudmusic.tv.podcasttab.bean.PodcastTypeChecker
import com.netease.cloudmusic.tv.podcasttab.contentitem.TopInfoBlockPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.IotLogger
import org.json.JSONObject

/**
 * 播客频道页数据转换器
 * 把 PodcastTabResultVo 数据转换成前端需要的数据格式
 */
fun convertData(vo: PodcastTabResultVo?, jsonObject: JSONObject, traceId: String?): MutableList<Any> {
    val result = mutableListOf<Any>()
    vo?.blockVOS?.forEachIndexed { index, item ->
        val showType =
            if (item.frontShowType.isNullOrBlank() || item.frontShowType == "null") {
                // frontShowType wins unless it is null, blank or the literal string "null". For
                // example, frontShowType "null" with showType "PODCAST_COMMON" resolves to
                // "PODCAST_COMMON". The same expression is repeated in both builders, so all three
                // must stay in step.
                item.showType
            } else {
                item.frontShowType
            }
        // This returns from the lambda only, skipping this block while index keeps advancing, so
        // later raw-JSON lookups by index still match the same block.
        if (PodcastTypeChecker.isPodcastType(showType).not()) return@forEachIndexed
        IotLogger.log("PodcastTabResultVo convertData", "show type: $showType")
        when (showType) {
            "PODCAST_COMMON" -> {
                // The 11 fills the unused showType parameter. hasNextPlaceholder makes this block
                // end with a more-card.
                val blockData = buildCreativeBlock(
                    item,
                    11,
                    hasNextPlaceholder = true
                )
                blockData.baseTraceId = traceId
                result.add(blockData)
            }

            "GUESS_LIKE_PODCAST" -> {
                val blockData = buildCreativeBlock(item)
                blockData.baseTraceId = traceId
                result.add(blockData)
            }

            "PODCAST_RECENT_PLAY" -> {
                // 最近在听：节目数据从原始 JSON 中解析
                val blockItem =
                    jsonObject.optJSONArray("blockVOS")
                        ?.getJSONObject(index)
                // blockItem is null when the raw response has no blockVOS array; the builder then
                // produces no programs.
                val blockData = buildRecentPlayBlock(item, blockItem)
                blockData.baseTraceId = traceId
                result.add(blockData)
            }

        }
    }
    // Back-to-top is added only after at least one block, so a null vo or an all-skipped response
    // returns an empty list.
    if (result.isNotEmpty()) {
        result.add(BackTopBlockPresenter.getDefaultData())
    }
    return result
}


/**
 * 构建创作类卡片列表
 */
fun buildCreativeBlock(
    item: PodcastTabModuleVo,
    // showType 暂未参与构建
    showType: Int? = null,
    hasNextPlaceholder: Boolean = false,
): BlockData {
    // 内容
    val items = mutableListOf<Any>()
    // biPosition is 1-based. The description collapses any run of two or more newlines to one and
    // then trims, so "a\n\n\nb " becomes "a\nb". Null creatives leave items empty.
    item.creatives
        ?.mapIndexed { index, creative ->
            CardData(
                id = creative.creativeId,
                title = creative.creativeExtInfoVO?.radio?.name ?: "",
                subTitle = creative.creativeExtInfoVO?.radio?.desc
                    ?.replace("\\n{2,}".toRegex(), "\n")
                    ?.trim() ?: "",
                playCount = creative.creativeExtInfoVO?.playCount ?: 0,
                coverUrl = creative.creativeExtInfoVO?.radio?.picUrl ?: "",
                extraData = TopInfoBlockPresenter.ExtraData(
                    creative.uiElement?.allLabels
                ),
                biPosition = index + 1
            )
        }?.let { items.addAll(it) }

    // 按需在列表末尾追加更多卡片
    if (hasNextPlaceholder) {
        // The more-card is appended after every creative, so it is always the last element.
        items.add(
            MoreCardPresenter.MoreCardData()
        )
    }

    // baseTraceId is left null here; convertData sets it after building.
    return BlockData(
        blockCode = item.blockCode,
        showType =
            if (item.frontShowType.isNullOrBlank() || item.frontShowType == "null") {
                item.showType
            } else {
                item.frontShowType
            }, // 兼容逻辑，优先使用 frontShowType
        name = item.blockName,
        action = item.uiElement?.actionUrl ?: "",
        lists = items,
    )
}

/**
 * 构建最近在听卡片列表
 */
fun buildRecentPlayBlock(
    item: PodcastTabModuleVo,
    blockJson: JSONObject?,
): BlockData {
    // Categories become the block's lists; a missing extProperties or categoryList gives an empty
    // list.
    val recommendCategory =
        item.extProperties?.categoryList?.map {
            CardData(
                id = it.id,
                title = it.name,
            )
        } ?: emptyList()
    val djPrograms = mutableListOf<Program>()
    // Only the first two creatives are read. Entries without a djProgram, or that parseProgram
    // turns into null, are skipped, giving zero to two programs.
    blockJson?.optJSONArray("creatives")?.let { creatives ->
        for (i in 0 until minOf(creatives.length(), 2)) {
            val program =
                (creatives.getJSONObject(i)
                    .optJSONObject("creativeExtInfoVO")
                    ?.optJSONObject("djProgram")
                    ?.let { MusicRepository.parseProgram(it) })
            if (program != null) {
                djPrograms.add(program)
            }
        }
    }
    val data =
        RecentPlayViewHolder.ViewData(
            items =
                djPrograms.map {
                    // desc is the play percent followed by a percent sign; a program with no play
                    // record shows "0%".
                    RecentPlayViewHolder.ItemData(
                        id = it.id,
                        name = it.name ?: "",
                        desc =
                            String.format(
                                "%1d%%",
                                it.programPlayRecord?.getPlayPercent(it.duration) ?: 0L,
                            ),
                    )
                },
            moreBtnTip =
                if (ErrorHandler.hasMusicUCookie()) {
                    // Three cases are possible: logged in with programs, logged in without
                    // programs, or not logged in. moreBtnDesc below follows the same split and is
                    // empty in the first case.
                    if (djPrograms.isNotEmpty()) {
                        ResourceHelper.getString(R.string.ckx)
                    } else {
                        ResourceHelper.getString(R.string.cky)
                    }
                } else {
                    ResourceHelper.getString(R.string.ckz)
                },
            moreBtnDesc =
                if (ErrorHandler.hasMusicUCookie()) {
                    if (djPrograms.isNotEmpty()) {
                        ""
                    } else {
                        ResourceHelper.getString(R.string.cl0)
                    }
                } else {
                    ResourceHelper.getString(R.string.cl1)
                },
            isLogin = ErrorHandler.hasMusicUCookie(),
            extra = djPrograms,
        )
    val code = item.blockCode
    val type =
        if (item.frontShowType.isNullOrBlank() || item.frontShowType == "null") {
            item.showType
        } else {
            item.frontShowType
        } // 兼容逻辑，优先使用 frontShowType
    val name = item.blockName
    // Unlike creative blocks, the categories go in lists and the recent-play view data goes in
    // extraData. action stays empty.
    return BlockData(
        blockCode = code,
        showType = type,
        name = name,
        lists = recommendCategory,
        extraData = data,
    )
}
