/*
 * Turns a recommend tab module's blocks into BlockData for the discovery page and writes them to
 * caches. checkSignInBlock caches the first sign-in block and, optionally, the whole block list in
 * the background. buildBlockDataList filters the blocks, derives a header and a link position for
 * each, and builds cards by show type. Sign-in blocks also get a string-keyed extra map from
 * buildSignInBlockData, holding the gift list, a 42-cell calendar and styling values.
 */
package com.netease.cloudmusic.tv.fragment.discovery

import com.netease.cloudmusic.DiscoveryCacheStore
import com.netease.cloudmusic.tv.maintab.cache.MainTabCache
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.presenter.bean.ClaimState
import com.netease.cloudmusic.tv.presenter.bean.TaskItemExtraData
import com.netease.cloudmusic.tv.recommend.bean.RecommendBlockVo
import com.netease.cloudmusic.tv.recommend.bean.RecommendFilter
import com.netease.cloudmusic.tv.recommend.bean.RecommendTabModuleVo
import com.netease.cloudmusic.tv.recommend.cache.RecommendCache
import com.netease.cloudmusic.tv.recommend.builder.RecommendBlockBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Returns at once; the work runs on the IO dispatcher in GlobalScope, so it is not tied to any
 * caller lifecycle and callers cannot wait for it to finish.
 */
internal fun checkSignInBlock(
    moduleVo: RecommendTabModuleVo,
    saveToCache: Boolean,
    cacheKey: String
) {
    GlobalScope.launch(Dispatchers.IO) {
        val blocks = moduleVo.blocks
        if (blocks.isNullOrEmpty()) return@launch
        // Only the first SIGN_IN block is looked at, and it is not saved when its cacheReplace
        // flag is set.
        val signInBlock = blocks.firstOrNull { it.showType == "SIGN_IN" }
        if (signInBlock != null && !signInBlock.cacheReplace) {
            RecommendCache.saveBlock(signInBlock)
        }
        // This happens whatever the sign-in check found: the whole non-empty list, sign-in block
        // included, goes under cacheKey.
        if (saveToCache) {
            DiscoveryCacheStore.saveDiscoveryBlocks(cacheKey, blocks)
        }
    }
}

/**
 * A null module or a null block list yields an empty list.
 */
internal fun buildBlockDataList(moduleVo: RecommendTabModuleVo?): List<BlockData> {
    // 仅在区块缺少 linkPos 时生成编码并递增
    var codeIndex = 0
    // A block is kept when its type and link position are allowed and it has children, with
    // SIGN_IN exempt from needing children. The greeting at TV_SING_ZONE_GREETING is dropped
    // whenever MainTabCache reports a top list.
    return moduleVo?.blocks?.filter {
        DiscoveryDataSource.isBlockType(it.showType) &&
                RecommendFilter.isLinkPosAllowed(it.linkPos) &&
                (!it.subscribeList.isNullOrEmpty() || it.showType == "SIGN_IN") &&
                !(it.showType == "GREETING" && it.linkPos == "TV_SING_ZONE_GREETING" && MainTabCache.hasTopList())
    }?.map { tabData ->
        val traceId = moduleVo.traceId
        // A greeting takes its header from its first child's title, or an empty string; every
        // other type uses its own title.
        val header = if (tabData.showType == "GREETING") {
            tabData.subscribeList?.getOrNull(0)?.title.orEmpty()
        } else {
            tabData.title
        }
        val footer = tabData.subTitle
        val showType = tabData.showType
        // The counter advances only for a missing or blank linkPos. Two such blocks get
        // code_<hash>_0 and code_<hash>_1, while blocks with a linkPos leave the counter alone.
        val linkPos = tabData.linkPos?.takeIf { it.isNotBlank() }
            ?: "code_${moduleVo.hashCode()}_${codeIndex++}"
        // The block's resourceType is passed as the user type, which decides whether gift and
        // calendar data are built.
        val extraBlockData = if (tabData.showType == "SIGN_IN") buildSignInBlockData(tabData, tabData.resourceType) else null

        // Task-center children map one-to-one to cards, with icon, status and button text read
        // from extInfo.
        val cardList = if (tabData.showType == "TASK_CENTER") {
            tabData.subscribeList?.map { it ->
                val taskTitle = it.title
                val taskSubTitle = it.subTitle
                val taskIconUrl = it.extInfo?.icon.orEmpty()
                val taskExtraData = TaskItemExtraData(
                    status = it.extInfo?.status.toTaskStatus(),
                    buttonText = it.extInfo?.btnTitle
                )
                val extraDataMap = mutableMapOf<String, Any>().apply {
                    it.extInfo?.generalizedObject?.let {
                        put("taskItemDialogVo", it)
                    }
                    it.extInfo?.taskKey?.takeIf { key -> key.isNotEmpty() }?.let {
                        put("taskItemTaskKey", it)
                    }
                    // Status and view type are always put here, so the map holds at least these
                    // two entries.
                    put("taskItemStatus", it.extInfo?.status.toTaskStatus())
                    put("taskItemExtraViewType", it.extInfo?.viewType.orEmpty())
                }.takeIf { it.isNotEmpty() }
                CardData(
                    title = taskTitle,
                    subTitle = taskSubTitle,
                    coverUrl = taskIconUrl,
                    extraData = taskExtraData,
                    extraParam = extraDataMap
                )
            } ?: emptyList()
        } else {
            val recommendBlockVoList = tabData.subscribeList
            var resourceIds: List<String>? = null
            // Signed-in blocks get no cards of their own, since their content goes into the extra
            // map.
            val subContentList = when (tabData.showType) {
                "SIGN_IN" -> null
                "PODCAST_VOICE", "MUSIC" -> {
                    val tempList = mutableListOf<RecommendBlockVo>()
                    recommendBlockVoList?.forEach {
                        tempList.addAll(it.subscribeList ?: emptyList())
                    }
                    // Stays null when the flattened list is empty; otherwise the same id list is
                    // passed for every card of the block.
                    resourceIds = tempList.takeIf { it.isNotEmpty() }?.map { it.resourceId }
                    tempList
                }
                "GREETING" -> recommendBlockVoList?.let {
                    // A greeting's cards come from its second child's children; with fewer than
                    // two children it gets no cards.
                    if (it.size > 1) {
                        it[1].subscribeList
                    } else {
                        null
                    }
                }
                else -> recommendBlockVoList
            }
            subContentList?.map {
                RecommendBlockBuilder.createCardData(it, tabData, resourceIds)
            } ?: emptyList()
        }
        BlockData(linkPos, showType, header, footer, "", cardList, extraParam = extraBlockData, baseTraceId = traceId)
    } ?: emptyList()
}

/**
 * Returns a map the sign-in presenter reads by key. The first child supplies the gift card list
 * and the second supplies the calendar, both only for the "default" user type. Skin, background
 * image and subscribe action are added for any user type when present.
 */
internal fun buildSignInBlockData(blockVo: RecommendBlockVo, userType: String): Map<String, Any> {
    val blockExtraMap = mutableMapOf<String, Any>().also {
        if (userType == "default") {
            blockVo.subscribeList?.getOrNull(0)?.let { firstContentVo ->
                val giftTitle = firstContentVo.title //礼品卡标题
                val giftDesc = firstContentVo.subTitle //礼品卡描述
                val giftContentList = firstContentVo.subscribeList?.map {
                    val giftContentSubTitle = it.imageInfo?.onImageText.orEmpty()
                    val giftContentGrey = it.imageInfo?.type == "grey" // 是否灰色展示
                    val giftContentUrl = it.imageInfo?.url.orEmpty()
                    val giftContentWidth = it.imageInfo?.width ?: 0 //礼品卡宽度
                    val extraData = mapOf("gift_card_width" to giftContentWidth)
                    CardData(
                        title = it.title,
                        subTitle = giftContentSubTitle,
                        detail = it.subTitle,
                        isGray = giftContentGrey,
                        coverUrl = giftContentUrl,
                        extraParam = extraData
                    )
                } ?: emptyList()
                it["GIFT_LIST_BLOCK_DATA"] = BlockData(
                    name = giftTitle,
                    subName = giftDesc,
                    lists = giftContentList
                )
            }
            blockVo.subscribeList?.getOrNull(1)?.let { secondContentVo ->
                val calendarTitle = secondContentVo.title // 签到日历标题
                val calendarDesc = secondContentVo.subTitle // 签到日历描述
                val calendarContentList = secondContentVo.subscribeList?.map {
                    val calendarContentSubTitle = it.imageInfo?.onImageText.orEmpty()
                    val calendarContentGrey = it.imageInfo?.type == "grey" // 是否灰色展示
                    val calendarContentUrl = it.imageInfo?.url.orEmpty() // 背景图
                    CardData(
                        title = it.title,
                        subTitle = calendarContentSubTitle,
                        coverUrl = calendarContentUrl,
                        isGray = calendarContentGrey
                    )
                }
                // The first calendar item's subTitle is read as the sign-in count; missing or
                // non-numeric text counts as 0.
                val signInCount = secondContentVo.subscribeList?.getOrNull(0)?.subTitle?.toIntOrNull() ?: 0
                // For example, a count of 3 puts 2 empty cards before the calendar items, while a
                // count of 0 or 1 puts none.
                val prePlaceholderDataList = (signInCount - 1).takeIf { it > 0 }?.let { buildList(it) {
                    //日历前面补（签到次数-1）个占位数据
                    (1..(signInCount - 1)).forEach { _ -> add(CardData()) }
                }} ?: emptyList()
                val aDefaultCountOfDayUrlsInACalendar = 42
                // For example, with 2 leading placeholders and 5 calendar items, 42 - 2 - 5 = 35
                // trailing placeholders are added.
                val postPlaceholderDataNum = aDefaultCountOfDayUrlsInACalendar - prePlaceholderDataList.size - (calendarContentList?.size ?: 0)
                val postPlaceholderDataList = buildList(postPlaceholderDataNum) {
                    // 日历共42格，不足的部分在后面用占位数据填充
                    repeat(postPlaceholderDataNum) {
                        this.add(CardData())
                    }
                }
                // With no calendar children the list is empty and the placeholders are not used.
                it["SIGN_IN_CALENDAR_BLOCK_DATA"] = BlockData(
                    name = calendarTitle, subName = calendarDesc, lists = calendarContentList?.let { contentList ->
                        prePlaceholderDataList + contentList + postPlaceholderDataList
                    } ?: emptyList()
                )
            }
        }
        blockVo.skin?.let { skin ->
            it["SIGN_IN_SKIN"] = skin
        }
        blockVo.imageInfo?.url?.let { bgImage ->
            it["SING_IN_BLOCK_BG_IMAGE"] = bgImage
        }
        it["SIGN_IN_ACTIVITY_CLICK"] = blockVo.resourceId
        it["SIGN_IN_ACTIVITY_DETAIL_TEXT"] = blockVo.resourceDesc
        blockVo.interactive?.name?.let { value ->
            it["SIGN_IN_SUBSCRIBE_TITLE"] = value
        }
        blockVo.interactive?.target?.let { value ->
            it["SIGN_IN_SUBSCRIBE_ACTION"] = value
        }
        blockVo.interactive?.skin?.let { value ->
            it["SIGN_IN_SUBSCRIBE_SKIN"] = value
        }
        // Stored for every user type, so the reader can tell which of the sections above were
        // filled.
        it["SIGN_IN_USER_TYPE"] = blockVo.resourceType
    }
    return blockExtraMap
}

private fun Int?.toTaskStatus(): ClaimState {
    return when (this) {
        100 -> ClaimState.CLAIMED
        else -> ClaimState.TODO
    }
}
