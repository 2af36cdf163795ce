/*
 * Loads the list of audio effects for a content tab; createResult, the entry point inherited from
 * VipContentViewModel, wraps loadConverted in fetchLiveData. In loadConverted, the first block
 * picks one of two api calls using BlackVipSwitch, and the second parses the returned JSON with
 * Moshi into VipTabAudioEffectVo items. A non-empty parsed list is kept through setEffects and
 * returned; a null or empty parse returns defaultEffects instead.
 */
package com.netease.cloudmusic.tv.vipcontent.data

import androidx.lifecycle.LiveData
import app.vip.blackswitch.BlackVipSwitch
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabAudioEffectVo
import com.netease.cloudmusic.utils.IotLogger
import com.squareup.moshi.Types

class AudioEffectDataSource : VipContentViewModel() {
    /**
     * Holds the last non-empty list parsed from the server and stays null until such a parse
     * happens; the parse path here never stores defaultEffects in it.
     */
    private var effectList: List<VipTabAudioEffectVo>? = null

    fun setEffects(effects: List<VipTabAudioEffectVo>) {
        effectList = effects
    }

    /**
     * A list of five built-in effects, created on first access and then reused, so every fallback
     * below returns the same list instance.
     */
    val defaultEffects by lazy {
        listOf(
            VipTabAudioEffectVo().apply {
            id = 1035400
            name = "360°环绕"
            subTitle = "精密算法，360°旋转，音乐行星常伴左右"
            useCount = 49811583
            trackCount = 5910
            type = 3
            freeBeginTime = null
            freeEndTime = null
            soundType = 1
            animation = 1
            size = 91
            md5 = "aee35b9108e221a8bc57365192c7ea6f"
            link = "http://media.example/dmusic/73d475f9aed56c56d547dbfa37f232dd.ncae"
            version = "8.2.0"
            imgUrl = ""
            newAdd = 1
        },
        VipTabAudioEffectVo().apply {
            id = 13000
            name = "高解析人声"
            subTitle = "超强的解析力带来甜美人声与通透高音"
            useCount = 95045788
            trackCount = 15972
            type = 3
            freeBeginTime = null
            freeEndTime = null
            soundType = 1
            animation = 1
            size = 822
            md5 = "9d7bea51c96043a862bac679e0e49c16"
            link = "http://media.example/dmusic/0e23a65fa3b7c3e0a70cece7316a48f7.ncae"
            version = "5.4.0"
            imgUrl = ""
            newAdd = 0
        },
        VipTabAudioEffectVo().apply {
            id = 1036400
            name = "怀旧卡带机"
            subTitle = "一盘磁带只有 10 首歌，那时每一首都被珍藏"
            useCount = 10721364
            trackCount = 3232
            type = 3
            freeBeginTime = null
            freeEndTime = null
            soundType = 1
            animation = 0
            size = 6527
            md5 = "6be7ea5f303c75e2d7b15371991f9516"
            link = "http://media.example/dmusic/51de7c4b1beee9a954d3d11783dc18d6.ncae"
            version = "5.4.0"
            imgUrl = ""
            newAdd = 1
        },
        VipTabAudioEffectVo().apply {
            id = 23500
            name = "HiFi现场"
            subTitle = "亲临最躁最High的音乐现场"
            useCount = 57049785
            trackCount = 14387
            type = 3
            freeBeginTime = null
            freeEndTime = null
            soundType = 1
            animation = 0
            size = 30892
            md5 = "6de65dfbbadcbae6d4bb05d59e440783"
            link = "http://media.example/dmusic/b5c9bcb37d51088f3d9e5a1da54fe340.ncae"
            version = "5.4.0"
            imgUrl = ""
            newAdd = 1
        },
        VipTabAudioEffectVo().apply {
            id = 28500
            name = "NINEONE#专属音效"
            subTitle = "以梦为马，一路向前。乃万音效，云村黑胶VIP独家定制。"
            useCount = 13966611
            trackCount = 2179
            type = 3
            freeBeginTime = null
            freeEndTime = null
            soundType = 1
            animation = 0
            size = 309
            md5 = "92690f4969318e878fca3d8d00452028"
            link = "http://media.example/dmusic/4dd14e71c0220faa083c3df5c5620672.ncae"
            version = "5.4.0"
            imgUrl = ""
            newAdd = 1
        })
    }

    override fun createResult(): LiveData<out LoadResult<Unit, *>> {
        IotLogger.recordDebug(simpleName, "AudioEffectDataSource load data")
        return fetchLiveData(Unit) {
            loadConverted(Unit, {
                // The switch is read on each load, so changing it affects which endpoint the next
                // createResult call uses.
                if (BlackVipSwitch.isBlackVipOn()) {
                    api.getAudioEffectNewRec()
                } else {
                    api.getAudioEffectRec()
                }
            }, { json ->
                val type = Types.newParameterizedType(
                    List::class.java, VipTabAudioEffectVo::class.java
                )
                // Moshi is given a parameterized List type because a plain class token would lose
                // the element type to erasure.
                val adapter = MoshiProvider.moshi().adapter<List<VipTabAudioEffectVo>>(type)
                val result = adapter.fromJson(json!!)
                // Example: the JSON "[]" parses to an empty list and the JSON "null" parses to
                // null; both return defaultEffects and leave effectList unchanged.
                if (result.isNullOrEmpty()) defaultEffects
                else result.also {
                    setEffects(it)
                }
            }, {
                // The third block also returns the built-in list; loadConverted decides when it
                // runs.
                defaultEffects
            })
        }
    }
}
