/*
 * Fetches the VIP view-effect configuration, parses its string payload with Moshi into a list of
 * VipTabViewEffectVo, and exposes the outcome through the LiveData built in createResult. A
 * non-empty parsed list is kept in effects and reused on later conversions, while an empty or
 * unparsable list falls back to defaultEffects.
 */
package com.netease.cloudmusic.tv.vipcontent.data

import androidx.lifecycle.LiveData
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabViewEffectVo
import com.squareup.moshi.Types

/**
 * VIP视效配置列表
 * @constructor Create empty V i p coupon module
 * @see VipContentViewModel
 */
class VipCouponModule : VipContentViewModel() {
    /**
     * Fixed list of eight effects, built only on first access.
     */
    val defaultEffects by lazy {
        listOf(
            VipTabViewEffectVo(0, 1),
            VipTabViewEffectVo(0, 2),
            VipTabViewEffectVo(0, 4),
            VipTabViewEffectVo(0, 5),
            VipTabViewEffectVo(1, 5),
            VipTabViewEffectVo(1, 6),
            VipTabViewEffectVo(1, 7),
            VipTabViewEffectVo(2, 0),
        )
    }

    /**
     * Once this holds a non-empty list, convert returns it and ignores any newer payload.
     */
    var effects: List<VipTabViewEffectVo>? = null
    override fun createResult(): LiveData<out LoadResult<Unit, *>> =
        fetchLiveData(Unit) {
            loadConverted(Unit, loadFunc = {
                api.getViewEffectListRec()
            }, convert = {
                effects?.takeIf { it.isNotEmpty() } ?: run {
                    // The element type must be given explicitly, since Moshi cannot read a generic
                    // list type from the Kotlin type argument alone.
                    val type = Types.newParameterizedType(List::class.java, VipTabViewEffectVo::class.java)
                    val adapter = MoshiProvider.getMoshi().adapter<List<VipTabViewEffectVo>>(type)
                    // A null payload makes it!! throw a NullPointerException inside convert.
                    val list: List<VipTabViewEffectVo>? = adapter.fromJson(it!!)
                    if (list.isNullOrEmpty()) {
                        // 获取不到列表，则使用默认的内容
                        defaultEffects
                    } else {
                        // 获取到列表，则记录而且使用
                        effects = list
                        list
                    }
                }
            }, convertDefault = {
                defaultEffects
            })
        }
}
