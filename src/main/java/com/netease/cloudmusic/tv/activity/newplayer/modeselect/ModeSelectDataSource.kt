/*
 * Builds the blocks of the player's mode-select dialog: a "normal" block of built-in player
 * styles, one block per player skin group, and an audio effect block. loadBlocks runs the build
 * inside loadSequent and fetchLiveData, and emits a successful LoadResult with the blocks filtered
 * by showTypes. Every card asks isCardActive whether it is selected, by comparing it with the
 * saved last player page and the current effect ids. The three fixed cards are lazy, so their
 * selected state is computed once per instance and reused on later loads.
 */
package com.netease.cloudmusic.tv.activity.newplayer.modeselect

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.common.state.LoadState2
import com.netease.cloudmusic.core.livedata.remote.SequentLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.music.audioeffect.AudioEffectManager
import com.netease.cloudmusic.music.audioeffect.AudioEffectType
import com.netease.cloudmusic.music.audioeffect.EffectCardLoader
import com.netease.cloudmusic.music.audioeffect.EffectCardManager
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvFallScreenCoverPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvLyricPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvLyricVideoPlayerFragment
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.tv.capability.PlayerAnimModeManager
import com.netease.cloudmusic.tv.functionblock.FunctionBlockManager
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.iot.base.playeranimmode.data.PlayerModeGroup
import kotlinx.coroutines.CoroutineScope

/**
 * Description : 新播放器选曲post
 */
class ModeSelectDataSource(scope:CoroutineScope): SequentLoader<LoadResult<Unit, List<BlockData>>>(scope) {
    private val tag = "ModeSelectDataSource"

    private val placeholderDrawable: Drawable by lazy { ColorDrawable(Color.TRANSPARENT) }

    /**
     * The fixed cards all pass 0L to isCardActive; for the lyric and fall screen pages only the
     * page name is compared.
     */
    val discCard by lazy {
        CardData(
            id = 0L,
            biPosition = 1,
            title = ResourceHelper.getString(R.string.a0b),
            coverUrl = "https://p6.music.126.net/obj/wonDlsKUwrLClGjCm8Kx/22535715685/2eac/32b0/0bfa/068aea117fd5cdcc1e87f6627e66dca2.png",
            isSelected = isCardActive(
                0L,
                TvDiscPlayerFragment::class.java.name,
            )
        )
    }

    val fallScreenCoverCard by lazy {
        CardData(
            id = -1L,
            biPosition = 2,
            title = ResourceHelper.getString(R.string.ajb),
            coverUrl = "https://p5.music.126.net/obj/wonDlsKUwrLClGjCm8Kx/36026679646/b3fb/cbcc/f8e4/8ef534696ae4428c8f4725b15f098a30.png",
            isSelected = isCardActive(
                0L,
                TvFallScreenCoverPlayerFragment::class.java.name,
            )
        )
    }

    val lyricCard by lazy {
        CardData(
            id = -2L,
            biPosition = 3,
            title = ResourceHelper.getString(
                if (FunctionBlockManager.isLyricEffectBlocked()) R.string.a0c else R.string.a0d
            ),
            coverUrl = "https://p5.music.126.net/obj/wonDlsKUwrLClGjCm8Kx/36028151273/5231/9e39/6ede/713df6fcaacc8a0d6a1be60b6919003f.png",
            isSelected = isCardActive(
                0L,
                TvLyricPlayerFragment::class.java.name,
            )
        )
    }

    /**
     * isFullScreen only decides whether the first record-wall card may join the normal block.
     */
    fun loadBlocks(isFullScreen:Boolean = true) {
        loadSequent {
            fetchLiveData(Unit) {
                val data = mutableListOf<BlockData>()
                // Runs before any block is built, so createEffectBlock at the end reads
                // EffectCardManager cards after this call.
                EffectCardLoader.fetchEffectCardTypes()
                // This is a var because it is replaced by a copy below. data[0] must then be set
                // again, since the list still holds the old instance.
                var normalBlock = createNormalBlock()
                data.add(normalBlock)
                if(!FunctionBlockManager.isPlayerSkinBlocked()) {
                    PlayerAnimModeManager.fetchGroups().forEachIndexed { i, group ->
                        val groupBlockData = createGroupBlock(group, i)
                        // If the record-wall group has cards, only its first card goes into the
                        // normal block, and only when not playing FM and in full screen; otherwise
                        // the group is left out. For example, with 3 cards in full screen and no
                        // FM, the normal block gains 1 card and the other 2 are dropped. If the
                        // group has no cards, it is added as a block of its own.
                        if (group.groupKey == "tvRecordWall") {
                            groupBlockData.lists?.takeIf { it.isNotEmpty() }?.let {
                                if (!PlayService.isFMPlayer(PlayService.getPlayType()) && isFullScreen) {
                                    normalBlock = normalBlock.copy(lists = normalBlock.lists.orEmpty() + it.first())
                                    data[0] = normalBlock
                                }
                            } ?: run {
                                // This builds a new block rather than reusing groupBlockData; its
                                // content is the same.
                                data.add(createGroupBlock(group, i))
                            }
                        } else {
                            data.add(createGroupBlock(group, i))
                        }
                    }
                }
                data.add(createEffectBlock())

                // Every block built above has one of the listed types, so this filter only guards
                // against other show types.
                val result = data.filter { it.showType in showTypes }
                IotLogger.log(tag, "data size = ${result.size}, data = $result")
                if (AppUtils.isDebuggable()) {
                    // The cast holds because every card list built here contains only CardData.
                    IotLogger.log(tag, "data list ids = ${result.flatMap { it.lists.orEmpty() }.map { (it as CardData).id to it.title.toString() }}")
                }
                LoadResult(LoadState2.SUCCESS, Unit, result)
            }
        }
    }

    /**
     * The NULL effect type is left out, and biPosition counts from 1 over the cards that remain. A
     * card is selected only when the last page is the disc or immersive disc page and the matching
     * effect id equals its type.
     */
    private fun createEffectBlock() = BlockData(
        blockCode = "effect",
        showType = "effect",
        name = ResourceHelper.getString(R.string.dqh),
        lists = EffectCardManager.getCards().filter { it.type != AudioEffectType.NULL.id }.mapIndexed { i, effectCard ->
            CardData(
                id = effectCard.type,
                biPosition = i + 1,
                title = effectCard.title,
                isSelected = isCardActive(effectCard.type, TvDiscPlayerFragment::class.java.name),
            )
        }
    )

    /**
     * The index is added to blockCode so that groups with the same name still get different codes.
     * The group named by the escaped literal is marked "lyric_theme" and all others "theme". The
     * inner i hides the group index, so biPosition is the position in the filtered list. Modes
     * with animType 1 are matched against the lyric video page and all others against the disc
     * video page.
     */
    private fun createGroupBlock(group: PlayerModeGroup, i: Int) = BlockData(
        blockCode = "${group.groupName}$i",
        showType = if (group.groupName == "\u6b4c\u8bcd\u52a8\u6548") "lyric_theme" else "theme",
        name = group.groupName,
        lists = group.list?.filter { it.id != AudioEffectType.NULL.id }?.mapIndexed { i, mode ->
            CardData(
                id = mode.id,
                biPosition = i + 1,
                title = mode.title,
                coverUrl = mode.coverUrl,
                tagDrawables = mutableListOf(placeholderDrawable),
                isSelected = isCardActive(
                    mode.id, if (mode.animType != 1) TvDiscVideoPlayerFragment::class.java.name else TvLyricVideoPlayerFragment::class.java.name
                ),
                extraData = mode
            )
        }?.let {
            // The shared lyricCard is put first in this group. If group.list is null, the block
            // gets an empty list and no lyric card.
            if (group.groupName == "\u6b4c\u8bcd\u52a8\u6548") listOf(lyricCard) + it else it
        } ?: listOf()
    )

    /**
     * The disc card is always shown. The fall screen card is shown only to non-guests in t1 or t2.
     * The lyric card is shown here only when the lyric effect is blocked, and then its title uses
     * the blocked string.
     */
    private fun createNormalBlock() = BlockData(
        blockCode = "normal",
        showType = "normal",
        name = ResourceHelper.getString(R.string.a0e),
        lists = mutableListOf<CardData>().apply {
            add(discCard)
            if (ModeSelectAbTest.isAnyGroupAndNotGuest()) add(fallScreenCoverCard)
            if (FunctionBlockManager.isLyricEffectBlocked()) add(lyricCard)
        }
    )

    /**
     * While atmosphere listening is on, nothing is selected. Otherwise value2 names the page the
     * card stands for, and value is compared with the effect id for that page. For example, with
     * last page TvImmersiveDiscPlayerFragment and immersive effect id 5, the effect card of type 5
     * is selected, and the disc card (0) is selected only if that id is 0.
     */
    private fun isCardActive(value: Long, value2: String): Boolean {
        return when {
            AtmosphereListenHelper.isListenEnabled() -> false
            else -> TvSpUtils.getPlayerLastPageMode().let {
                when {
                    // For lyric and fall screen cards only the page name is compared, so value is
                    // ignored.
                    value2 == TvLyricPlayerFragment::class.java.name
                            || value2 == TvFallScreenCoverPlayerFragment::class.java.name ->
                        it == value2

                    value2 == TvDiscPlayerFragment::class.java.name -> when (it) {
                        TvDiscPlayerFragment::class.java.name -> AudioEffectManager.getEffectId() == value
                        TvImmersiveDiscPlayerFragment::class.java.name -> AudioEffectManager.getImmersiveEffectId() == value
                        else -> false
                    }

                    value2 == TvDiscVideoPlayerFragment::class.java.name -> when (it) {
                        TvDiscVideoPlayerFragment::class.java.name -> AudioEffectManager.getEffectId() == value
                        TvImmersiveVideoPlayerFragment::class.java.name -> AudioEffectManager.getImmersiveEffectId() == value
                        else -> false
                    }

                    // Here the normal effect id is used, with no immersive variant.
                    value2 == TvLyricVideoPlayerFragment::class.java.name -> AudioEffectManager.getEffectId() == value

                    else -> false
                }
            }
        }
    }

    /**
     * The allowed block show types; showTypes exposes the same list that loadBlocks filters on.
     */
    companion object {
        private val SHOW_TYPES = listOf("normal", "effect", "theme", "lyric_theme")

        val showTypes: List<String>
            get() = SHOW_TYPES
    }
}
