/*
 * Builds and caches the list of visual effect cards, each with an id, title, image URLs and
 * membership flags. loadCards prefers cards parsed from the JSON in LyricEffectStore.config and
 * falls back to the built-in defaults when that yields nothing. It then drops the particle card on
 * blocked devices. The result is kept in cachedCards, and every lookup goes through getCards,
 * which loads on the first call. Screen size is checked once and reused for every choice of image
 * set.
 */
package com.netease.cloudmusic.music.audioeffect

import android.os.Build
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.NeteaseMusicUtils

object EffectCardManager {

    /**
     * Stays null until loadCards runs. It then holds either the parsed list or the same instance
     * as defaultCards, and loadCards removes items from it in place.
     */
    private var cachedCards: MutableList<EffectCardType>? = null
    /**
     * Null until checkIs4kScreen first runs, after which the answer is reused without asking the
     * display again.
     */
    private var cached4kScreen: Boolean? = null

    @get:JvmName("defaultCardsValue")
    private val defaultCards: MutableList<EffectCardType> by lazy {
        // checkIs4kScreen runs on first access, so the choice of image set is fixed at that
        // moment. Most cards use one background URL for every screen size.
        mutableListOf<EffectCardType>(
            EffectCardType(
                AudioEffectType.NULL.id,
                "经典黑胶",
                if (checkIs4kScreen()) "https://static.cdn.example/effect/null/cover_4k.png"
                else "https://static.cdn.example/effect/null/cover.png",
                if (checkIs4kScreen()) "https://static.cdn.example/effect/null/bg_4k.png"
                else "https://static.cdn.example/effect/null/bg.png",
                if (checkIs4kScreen()) "https://static.cdn.example/effect/null/immer_bg_4k.png"
                else "https://static.cdn.example/effect/null/immer_bg.png",
                isVip = false
            ),
            EffectCardType(
                AudioEffectType.STRETCH_FALSE.id,
                "水晶音波",
                if (checkIs4kScreen()) "https://static.cdn.example/effect/stretch/cover_4k.png"
                else "https://static.cdn.example/effect/stretch/cover.png",
                "https://static.cdn.example/effect/stretch/bg.png",
                if (checkIs4kScreen()) "https://static.cdn.example/effect/stretch/immer_bg_4k.png"
                else "https://static.cdn.example/effect/stretch/immer_bg.png",
                isVip = true
            ),
            EffectCardType(
                AudioEffectType.SPEAR.id,
                "音乐射线",
                if (checkIs4kScreen()) "https://static.cdn.example/effect/spear/cover_4k.png"
                else "https://static.cdn.example/effect/spear/cover.png",
                "https://static.cdn.example/effect/spear/bg.png",
                if (checkIs4kScreen()) "https://static.cdn.example/effect/spear/immer_bg_4k.png"
                else "https://static.cdn.example/effect/spear/immer_bg.png",
                isVip = true
            ),
            EffectCardType(
                AudioEffectType.ROTATE.id,
                "孤独星球",
                if (checkIs4kScreen()) "https://static.cdn.example/effect/rotate/cover_4k.png"
                else "https://static.cdn.example/effect/rotate/cover.png",
                "https://static.cdn.example/effect/rotate/bg.png",
                if (checkIs4kScreen()) "https://static.cdn.example/effect/rotate/immer_bg_4k.png"
                else "https://static.cdn.example/effect/rotate/immer_bg.png",
                isVip = false
            ),
            EffectCardType(
                AudioEffectType.WAVE.id,
                "迷幻水波",
                if (checkIs4kScreen()) "https://static.cdn.example/effect/wave/cover_4k.png"
                else "https://static.cdn.example/effect/wave/cover.png",
                "https://static.cdn.example/effect/wave/bg.png",
                if (checkIs4kScreen()) "https://static.cdn.example/effect/wave/immer_bg_4k.png"
                else "https://static.cdn.example/effect/wave/immer_bg.png",
                isVip = true
            ),
            EffectCardType(
                AudioEffectType.COLOR_CURVE.id,
                "跳动旋律",
                if (checkIs4kScreen()) "https://static.cdn.example/effect/color_curve/cover_4k.png"
                else "https://static.cdn.example/effect/color_curve/cover.png",
                "https://static.cdn.example/effect/color_curve/bg.png",
                if (checkIs4kScreen()) "https://static.cdn.example/effect/color_curve/immer_bg_4k.png"
                else "https://static.cdn.example/effect/color_curve/immer_bg.png",
                isVip = true
            ),
            EffectCardType(
                AudioEffectType.BAR_SCALE.id,
                "动感音阶",
                if (checkIs4kScreen()) "https://static.cdn.example/effect/bar_scale/cover_4k.png"
                else "https://static.cdn.example/effect/bar_scale/cover.png",
                "https://static.cdn.example/effect/bar_scale/bg.png",
                if (checkIs4kScreen()) "https://static.cdn.example/effect/bar_scale/immer_bg_4k.png"
                else "https://static.cdn.example/effect/bar_scale/immer_bg.png",
                isVip = true
            ),
            EffectCardType(
                AudioEffectType.DOT_SCALE.id,
                "爆炸粒子",
                if (checkIs4kScreen()) "https://static.cdn.example/effect/dot_scale/cover_4k.png"
                else "https://static.cdn.example/effect/dot_scale/cover.png",
                "https://static.cdn.example/effect/dot_scale/bg.png",
                if (checkIs4kScreen()) "https://static.cdn.example/effect/dot_scale/immer_bg_4k.png"
                else "https://static.cdn.example/effect/dot_scale/immer_bg.png",
                isVip = true
            ),
            EffectCardType(
                AudioEffectType.PARTICLE.id,
                "宇宙尘埃",
                if (checkIs4kScreen()) "https://static.cdn.example/effect/particle/cover_4k.png"
                else "https://static.cdn.example/effect/particle/cover.png",
                "https://static.cdn.example/effect/particle/bg.png",
                if (checkIs4kScreen()) "https://static.cdn.example/effect/particle/immer_bg_4k.png"
                else "https://static.cdn.example/effect/particle/immer_bg.png",
                isVip = true
            ),
        )
    }

    /**
     * isVip defaults to true and tagCode defaults to "". Cards built here rely on isVip alone,
     * while parsed cards carry a tagCode.
     */
    data class EffectCardType(
        val type: Long,
        val title: String,
        val imgUrl: String,
        val bgImgUrl: String,
        val immerBgImgUrl:String,
        val isVip: Boolean = true,
        val tagCode: String? = "",
    ) {

        val isSvip: Boolean
            get() = tagCode == "svip"

        /**
         * With tagCode "" or null, isVip decides the result. So a default card with isVip = true
         * counts, but a card tagged "svip" does not, even if isVip is true.
         */
        val isVipCard: Boolean
            get() = tagCode == "vip" || (tagCode.isNullOrEmpty() && isVip)

        val isBlackVip: Boolean
            get() = tagCode == "black_vip"
    }

    /**
     * Only an exact 3840 by 2160 report counts. A 2160 by 3840 portrait report or any other size
     * returns false.
     */
    private fun checkIs4kScreen(): Boolean {
        cached4kScreen?.also { return it }
        val width = DisplayUtils.getScreenWidthWithContext(null)
        val height = DisplayUtils.getScreenHeightWithContext(null)
        val screen4k = width == 3840 && height == 2160
        cached4kScreen = screen4k
        return screen4k
    }

    // The particle effect is off below Android 7.0 and on devices listed in the remote "closeMachine" config.
    private fun isParticleBlocked(): Boolean {
        if(Build.VERSION.SDK_INT < 24){
            return true
        }
        // Any exception while fetching or reading the config, such as a missing "closeMachine"
        // array, ends the block and falls through to false, so the device is not blocked.
        runCatching {
            val appCustomConfig = ServiceFacade.get(ICustomConfig::class.java).getAppCustomConfig("IuRPVVmc3WWul9fT", JSONObject(), "iot#tv_particle_enable")
            val brand = NeteaseMusicUtils.getDeviceBrand()
            val model = NeteaseMusicUtils.getDeviceModel()
            // The return inside the loop leaves isParticleBlocked directly, so the first matching
            // entry decides.
            appCustomConfig.getJSONArray("closeMachine").let { closeMachine ->
                for(i in 0 until closeMachine.size){
                    closeMachine.getJSONObject(i).let { obj ->
                        val blackBrand = obj.getString("brand")
                        val blackModel = obj.getString("model")
                        // An empty or missing brand or model in an entry matches any device, and
                        // comparisons ignore case. An entry with both fields empty blocks every
                        // device; one with brand "X" and no model blocks all models of brand X.
                        if((blackBrand.isNullOrEmpty() || brand.equals(blackBrand, true))
                            && (blackModel.isNullOrEmpty() || model.equals(blackModel, true))){
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    fun findCardById(id: Long): EffectCardType? {
        // Returns the first card whose type equals id, or null. This may trigger loading through
        // getCards.
        return getCards().find { it.type == id }
    }

    fun getCardTitleById(id: Long): String {
        // Falls back to an empty string when no card has this id.
        return getCards().find { it.type == id }?.title ?: ""
    }

    /**
     * After the first loadCards, cachedCards is never null again, so later calls skip loading and
     * never re-read the config.
     */
    fun getCards(): List<EffectCardType> {
        return cachedCards ?: loadCards()
    }

    fun loadCards(): List<EffectCardType> {
        // Runs only when the stored config is a non-empty string. A parse failure is turned into
        // null, so no cards come from JSON.
        LyricEffectStore.config?.takeIf { it.isNotEmpty() }?.also { result ->
            val typeList = runCatching { MoshiProvider.getMoshi().adapter(EffectCardTypeList::class.java).fromJson(result) }.getOrNull()
            val cardsFromJson = ArrayList<EffectCardType>()
            typeList?.jingyunEffectCardTypeList?.forEach {
                // Each entry takes all three URLs from image4k on a 4K screen and from image
                // otherwise.
                val item = EffectCardType(
                    it.id, it.name, if(checkIs4kScreen()) it.image4k.imgUrl else it.image.imgUrl, if(checkIs4kScreen()) it.image4k.bgImgUrl else it.image.bgImgUrl,  if(checkIs4kScreen()) it.image4k.immerBgImgUrl else it.image.immerBgImgUrl,
                    tagCode = it.tagCode,
                    isVip = (it.tagCode == "svip" || it.tagCode == "vip" || it.tagCode == "black_vip")
                )
                cardsFromJson.add(item)
            }
            // An empty parse leaves any earlier cachedCards in place instead of clearing it.
            if(cardsFromJson.isNotEmpty()){
                cachedCards = cardsFromJson
            }
        }
        if(cachedCards.isNullOrEmpty()){
            // The shared defaultCards instance is stored, not a copy.
            cachedCards = getDefaultCards()
        }
        val cards = cachedCards!!
        val iterator = cards.iterator()
        // The iterator lets items be removed during the loop. Because of short-circuiting,
        // isParticleBlocked runs only for particle cards, and the removal changes the cached list,
        // or defaultCards itself, for good.
        while (iterator.hasNext()) {
            if (iterator.next().type == AudioEffectType.PARTICLE.id && isParticleBlocked()) {
                iterator.remove()
            }
        }
        return cards
    }

    /**
     * Reads the cache only and never loads, so it is true before the first getCards or loadCards
     * call.
     */
    fun isCardsEmpty() = cachedCards.isNullOrEmpty()

    fun isVipEffect(id: Long) : Boolean {
        // Membership here comes from tagCode, with isVip used only when the tag is empty. For
        // example, a card with tagCode "vip" and isVip false still returns true.
        return getCards().any {
            it.type == id && (it.isSvip || it.isVipCard || it.isBlackVip)
        }
    }

    fun findVipCard(id: Long): EffectCardType?{
        // Unlike isVipEffect, this checks only the isVip flag and ignores tagCode.
        return getCards().firstOrNull {
            it.type == id && it.isVip
        }
    }

    /**
     * Returns the same mutable list that loadCards may trim, so changes through this reference
     * affect the defaults everywhere.
     */
    fun getDefaultCards(): MutableList<EffectCardType> {
        return defaultCards
    }


}
