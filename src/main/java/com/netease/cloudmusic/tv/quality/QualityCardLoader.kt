/*
 * Builds the playback-quality cards for a track, each with a title, background, description, an
 * optional member badge and a flag marking the matching quality. loadQualityCards queues a
 * sequential load on the shared mediator. The user-rights request runs first, and its converted
 * data is kept globally in QualityUtils.freeLimitInfos. buildCardList then picks which
 * QualityTypes entries to show from the track's MusicInfo, the saved play quality and the feature
 * switches. It builds each entry through buildCard, which calls loadBadgeDrawable to choose and
 * scale the member icon.
 */
package com.netease.cloudmusic.tv.quality

import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import app.vip.blackswitch.BlackVipSwitch
import com.facebook.common.util.UriUtil
import com.netease.cloudmusic.dolby.DolbyDetectUtils
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.SequentLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.QualityType
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.functionblock.FunctionBlockManager
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.quality2.QualityTypes
import com.netease.cloudmusic.tv.sendvip.freelimit.bean.UserRightQueryResult
import com.netease.cloudmusic.tv.ui.scaleDrawable
import com.netease.cloudmusic.utils.AppSettings
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.QualityUtils
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.utils.quality.QualityHelper
import com.netease.iot.base.vip.icon.MemberIconManager
import kotlinx.coroutines.CoroutineScope

/**
 * The scope is passed straight to SequentLoader, so loads queued by loadQualityCards run in the
 * caller's coroutine scope.
 */
class QualityCardLoader(scope: CoroutineScope) :
    SequentLoader<LoadResult<List<Int>, List<CardData>>>(scope) {

    /**
     * Lazy, so the Retrofit instance is only created when the first free-limit query runs.
     */
    val service: UserRightApi by lazy {
        RetrofitProvider.createDefaultRetrofit().create(UserRightApi::class.java)
    }

    /**
     * Queries user rights for the given ids and types and returns the raw ApiResult to the
     * loader's convert step.
     */
    private suspend fun fetchFreeLimitInfo(resourceIds: List<Long>, resourceTypes: List<Int>): ApiResult<List<UserRightQueryResult>> {
        // joinToString uses its default ", " separator, so ids [1, 2] are sent as "1, 2".
        val result = service.queryUserRights(resourceIds.joinToString(), resourceTypes.joinToString())
        // Null data leaves the global QualityUtils.freeLimitInfos unchanged. Otherwise it is
        // replaced with the converted list, so it always reflects the last successful response.
        result.data?.let { list ->
            QualityUtils.freeLimitInfos = list.map { it.toQualityFreeLimitInfo() }
        }
        return result
    }

    /**
     * Every call returns the same mediator LiveData and adds one more sequential load to it.
     * Observers therefore receive each call's result in turn, not a fresh LiveData per call.
     */
    fun loadQualityCards(
        resourceIdList: List<Long>,
        resourceTypeList: List<Int>,
        musicInfo: MusicInfo?,
        showPrivileges: Boolean = true
    ): LiveData<LoadResult<List<Int>, List<CardData>>> = mediator.also { loadSequent {
        // The resource type list is both the load's input and the value passed to fetchLiveData.
        // The card list itself comes from the convert step, which runs buildCardList on the
        // response's data.
        fetchLiveData(resourceTypeList) {
            loadDataConvert(
                input = resourceTypeList,
                block = {
                    fetchFreeLimitInfo(
                        resourceIdList,
                        resourceTypeList
                    )
                },
                convert = { result ->
                    buildCardList(result, musicInfo, showPrivileges)
                }
            )
        }
    } }

    companion object {

        /**
         * Only the 320000, 999000 and 1999000 entries are later looked up in vipLevels. Filtering
         * does not depend on the list's order.
         */
        val bitrateList: List<Int> = listOf(
            128000,
            192000,
            320000,
            999000,
            1999000,
            2999000,
            3999000,
            4999000,
            4099000
        )

        /**
         * Turns one QualityType into a CardData. A missing background drawable gives an empty
         * coverUrl, and a missing description gives an empty detail.
         */
        private suspend fun buildCard(result: UserRightQueryResult?, type: QualityType, bitrate: Int, playQuality: Int, showPrivileges: Boolean): CardData {
            val title = type.title
            val titleAlis = type.titleAlis
            val bgImgUrl = type.bgDrawable?.let { UriUtil.getUriForResourceId(it).toString() } ?: ""
            val description = type.description ?: ""
            val typeBitrate = type.quality
            // With privileges shown, a card matches when its quality equals playQuality; otherwise
            // it is compared with the bitrate from settings. For example, a settings bitrate of
            // 320000 marks only the card whose type.quality is 320000. The match is passed on as
            // isGray.
            val active = if (showPrivileges) {
                playQuality == typeBitrate
            } else {
                bitrate == typeBitrate
            }

            // The list holds at most one badge and stays empty when loadBadgeDrawable returns
            // null.
            val buttons = mutableListOf<Drawable>()
            val iconDrawable = loadBadgeDrawable(result, type, bitrate)
            if (iconDrawable != null) buttons.add(iconDrawable)

            return CardData(
                title = title,
                subTitle = titleAlis,
                detail = description,
                coverUrl = bgImgUrl,
                tagDrawables = buttons,
                isGray = active,
                extraData = type
            )
        }

        /**
         * Cards are added in a fixed order: 3000, 4999, 4099, 3999, 2000, 999, 320 and 128, then
         * auto. Screens get them in that order. Each entry is changed on the value returned by
         * copy(), not on the getter's result.
         */
        suspend fun buildCardList(results: List<UserRightQueryResult>?, musicInfo: MusicInfo?, showPrivileges: Boolean): List<CardData> {
            val isLollipopOrLater = AppUtils.isLollipopOrLater()
            val vipLevels = mutableListOf<Int>()
            // A missing MusicInfo or sp gives freeLevel 0 and no vip levels.
            val freeLevel = musicInfo?.sp?.freeLevel ?: 0
            // vipLevels holds the bitrates above the free level, but only for VIP-fee tracks. With
            // freeLevel 320000, it contains 999000 and above, so the 320 card gets privilegeType 0
            // and the 999 card gets 1 or 3.
            if (musicInfo?.sp?.isVipFee == true) {
                bitrateList.forEach {
                    if (it > freeLevel) {
                        vipLevels.add(it)
                    }
                }
            }
            val cards = mutableListOf<CardData>()
            // A positive playMaxbr wins; otherwise maxbr is used, then 0. For example, playMaxbr 0
            // with maxbr 999000 gives 999000, so the 999, 320 and 128 cards are shown.
            val maxbr = musicInfo?.sp?.playMaxbr?.takeIf { it > 0 } ?: musicInfo?.sp?.maxbr ?: 0
            // This bitrate is only used by buildCard when privileges are hidden, while maxLevel is
            // used when they are shown.
            val bitrate = QualityHelper.qualityToBitrate(AppSettings.playQuality)
            cards.apply {
                // Both values are read once, and every card below is compared against them.
                val maxLevel = QualityUtils.getPlayQuality(AppSettings.playQuality, musicInfo)
                val playMaxLevel = musicInfo?.sp?.playMaxLevel ?: 0
                // When high quality is blocked, only the 999, 320, 128 and auto cards can appear.
                if (!FunctionBlockManager.isHighQualityBlocked()) {
                    if (
                        DolbyDetectUtils.isDolbySupported() &&
                        (musicInfo?.hasDolby() == true || (!showPrivileges)) &&
                        isLollipopOrLater
                    ) {
                        // 杜比音效
                        val result = results?.firstOrNull { it.resourceType == 25 }
                        // Looks up the first result with resourceType 25. If results are null or
                        // have no match, freeLimit is false and no free-limit badge is chosen.
                        QualityTypes.get3000Quality().copy().let { qualityType ->
                            qualityType.freeLimit = result?.isFreeLimitResource ?: false
                            add(buildCard(result, qualityType, bitrate, maxLevel, showPrivileges))
                        }
                    }
                    if ((musicInfo?.hasJyMaster() == true) || (!showPrivileges && isLollipopOrLater)) {
                        // 超清母带
                        val result = results?.firstOrNull { it.resourceType == 26 }
                        QualityTypes.get4999Quality().copy().let { qualityType ->
                            qualityType.freeLimit = result?.isFreeLimitResource ?: false
                            add(buildCard(result, qualityType, bitrate, maxLevel, showPrivileges))
                        }
                    }
                    if ((musicInfo?.hasImmersive() == true) || (!showPrivileges && isLollipopOrLater)) {
                        // 沉浸环绕声
                        val result: UserRightQueryResult? = results?.firstOrNull { it.resourceType == 27 }
                        QualityTypes.get4099Quality().copy().let { qualityType ->
                            qualityType.freeLimit = result?.isFreeLimitResource ?: false
                            add(buildCard(result, qualityType, bitrate, maxLevel, showPrivileges))
                        }
                    }
                    if ((musicInfo?.hasJyEffect() == true) || (!showPrivileges && isLollipopOrLater)) {
                        // 高清臻音
                        val result = results?.firstOrNull { it.resourceType == 28 }
                        QualityTypes.get3999Quality().copy().let { qualityType ->
                            qualityType.freeLimit = result?.isFreeLimitResource ?: false
                            add(buildCard(result, qualityType, bitrate, maxLevel, showPrivileges))
                        }
                    }
                    // With privileges hidden, this card and the ones below need no Android-version
                    // check. The cards above, except the 3000 one, show whenever privileges are
                    // hidden and the device is Lollipop or later.
                    if ((musicInfo?.hasHires() == true) || (!showPrivileges)) {
                        // Hi-Res
                        QualityTypes.get2000Quality().copy().let { qualityType ->
                            if (showPrivileges) {
                                // The privilege type is 1 or 3 when this bitrate is in vipLevels,
                                // depending on BlackVipSwitch, and 0 otherwise. It is only set
                                // when privileges are shown.
                                qualityType.privilegeType = when (vipLevels.contains(1999000)) {
                                    true -> when (BlackVipSwitch.isBlackVipOn()) {
                                        true -> 3
                                        false -> 1
                                    }

                                    false -> 0
                                }
                            }
                            // With playMaxLevel 999000, this flag is set only on cards whose
                            // quality is at most 999000.
                            if (playMaxLevel >= qualityType.quality) {
                                qualityType.canPayForOtherReason = true
                            }
                            // From here on, null is passed as the rights result, so these cards
                            // can only get the normal badges, never the free-limit ones.
                            add(buildCard(null, qualityType, bitrate, maxLevel, showPrivileges))
                        }
                    }
                }
                // Without privileges, every card from here down is shown regardless of maxbr.
                if (maxbr >= 999000 || !showPrivileges) {
                    QualityTypes.get999Quality().copy().let { qualityType ->
                        if (showPrivileges) {
                            qualityType.privilegeType = when (vipLevels.contains(999000)) {
                                true -> when (BlackVipSwitch.isBlackVipOn()) {
                                    true -> 3
                                    false -> 1
                                }

                                false -> 0
                            }
                        }
                        if (playMaxLevel >= qualityType.quality) {
                            qualityType.canPayForOtherReason = true
                        }
                        add(buildCard(null, qualityType, bitrate, maxLevel, showPrivileges))
                    }
                }
                if (maxbr >= 320000 || !showPrivileges) {
                    QualityTypes.get320Quality().copy().let { qualityType ->
                        if (showPrivileges) {
                            qualityType.privilegeType = when (vipLevels.contains(320000)) {
                                true -> when (BlackVipSwitch.isBlackVipOn()) {
                                    true -> 3
                                    false -> 1
                                }

                                false -> 0
                            }
                        }
                        if (playMaxLevel >= qualityType.quality) {
                            qualityType.canPayForOtherReason = true
                        }
                        add(buildCard(null, qualityType, bitrate, maxLevel, showPrivileges))
                    }
                }
                // The 128 card gets no privilege type or pay flag, only the maxbr or
                // showPrivileges gate.
                if (maxbr >= 128000 || !showPrivileges) {
                    QualityTypes.get128Quality().copy().let { qualityType ->
                        add(buildCard(null, qualityType, bitrate, maxLevel, showPrivileges))
                    }
                }
                // The auto card appears only when privileges are hidden, always as the last card.
                if (!showPrivileges) {
                    QualityTypes.getAutoQuality().copy().let { qualityType ->
                        add(buildCard(null, qualityType, bitrate, maxLevel, showPrivileges))
                    }
                }
            }
            return cards
        }

        /**
         * Returns a badge scaled to a 20dp height, or null when no icon type applies or the icon
         * fails to load.
         */
        private suspend fun loadBadgeDrawable(
            result: UserRightQueryResult?,
            qualityType: QualityType,
            bitrate: Int
        ): Drawable? {
            val textMaxSize = ViewUtils.dp2pxFloatInt(20)
            // The free-limit icons need a result that is marked free-limit and has leftTime above
            // 0. A leftTime of 0 falls back to the normal icons.
            val type = if (result != null && result.isFreeLimitResource && result.leftTime > 0L) {
                if (BlackVipSwitch.isBlackVipOn()) {
                    // When the switch is on, isBlackVip is checked first, so a type that matches
                    // both gets the black VIP icon. TV VIP and SVIP both map to the SVIP icon.
                    when {
                        qualityType.isBlackVip() -> {
                            MemberIconManager.IconType.BLACK_VIP_LIMITFREE
                        }

                        qualityType.isTvVip() || qualityType.isSVip() -> {
                            MemberIconManager.IconType.SVIP_LIMITFREE
                        }
                        else -> {
                            null
                        }
                    }
                } else if (qualityType.isTvVip()) {
                    MemberIconManager.IconType.VIP_LIMITFREE
                } else if (qualityType.isSVip()) {
                    MemberIconManager.IconType.SVIP_LIMITFREE
                } else {
                    null
                }
            } else {
                if (BlackVipSwitch.isBlackVipOn()) {
                    when {
                        qualityType.isBlackVip() -> {
                            MemberIconManager.IconType.BLACK_VIP_NORMAL
                        }

                        qualityType.isTvVip() || qualityType.isSVip() -> {
                            MemberIconManager.IconType.SVIP_NORMAL
                        }

                        else -> {
                            null
                        }
                    }
                } else if (qualityType.isTvVip()) {
                    MemberIconManager.IconType.VIP_NORMAL
                } else if (qualityType.isSVip()) {
                    MemberIconManager.IconType.SVIP_NORMAL
                } else {
                    null
                }
            }
            if (type == null) {
                return null
            }
            // The icon is loaded with the application context, not an activity.
            val memberIcon = MemberIconManager.loadDrawable(ApplicationWrapper.getInstance(), type)
            if (memberIcon != null) {
                // The scale factor is the 20dp pixel size divided by the icon's intrinsic height,
                // so taller icons are scaled down.
                memberIcon.scaleDrawable(textMaxSize / memberIcon.intrinsicHeight)
                return memberIcon
            }
            return null
        }

    }

}
