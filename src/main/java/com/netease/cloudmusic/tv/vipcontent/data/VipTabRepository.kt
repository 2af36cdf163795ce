/*
 * Builds the VIP tab's module list as a LoadResult. loadTabs fetches the server modules through
 * VipApi and the user's VIP info at the same time. It then adds a header, two title rows and a
 * footer around the server list. The title texts depend on whether the user is SVIP, and the
 * combined list is filtered to VipModuleFilter.supportedTypes and sorted by seq. A failed module
 * request or a thrown exception gives an error result instead.
 */
package com.netease.cloudmusic.tv.vipcontent.data

import app.vip.blackswitch.VipInfoFetcher
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.SequentLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.vipcontent.bean.VipModuleType
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabModuleVo
import com.netease.cloudmusic.tv.vipcontent.bean.VipUserInfoVo
import com.netease.iot.base.vip.meta.VipInfoVo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class VipTabRepository(scope: CoroutineScope) : SequentLoader<LoadResult<Unit, List<VipTabModuleVo>>>(scope) {

    /**
     * Retrofit proxy for VipApi, created once for each repository instance.
     */
    val api = RetrofitProvider.createDefaultRetrofit().create(VipApi::class.java)

    fun loadTabs() {
        loadSequent {
            fetchLiveData(Unit) {
                // Waits 3000 ms inside the fetch before either request starts.
                delay(3000)
                // Tabs and VIP info are loaded in parallel
                val tabs = loadAsync{
                    api.getModules()
                }
                val userInfo = loadAsync{
                    ApiResult.success(VipInfoFetcher.fetchVipInfo())
                }
                // Both awaits come after both loadAsync calls, so the requests overlap; only the
                // module result decides success, while VIP info may be absent.
                val result = tabs.await() as ApiResult<List<VipTabModuleVo>>
                val user = userInfo.await() as ApiResult<VipInfoVo?>
                try {
                    if (result.isSuccess) {
                        val list = result.data
                        // Null VIP data leaves userInfo null, so isSVip() == true is false and the
                        // non-SVIP strings are chosen.
                        val userInfo = user.data?.let { VipUserInfoVo.fromVipInfo(it) }
                        val ret = ArrayList<VipTabModuleVo>()
                        ret.add(
                            VipTabModuleVo(
                                moduleType = VipModuleType.headerType(),
                                seq = 0
                            )
                        )
                        // A null module list still yields the fixed header, title and footer rows.
                        if (list != null) {
                            ret.addAll(list)
                        }
                        val upTitle = if (userInfo?.isSVip() == true) {
                            ResourceHelper.getString(R.string.dhj)
                        } else {
                            ResourceHelper.getString(R.string.dhk)

                        }
                        val subTitle = if (userInfo?.isSVip() == true) {
                            ResourceHelper.getString(R.string.di4)
                        } else {
                            ResourceHelper.getString(R.string.di5)
                        }
                        // With the header at seq 0, a server module with seq 5 sorts between the
                        // header and the titles, while one with seq 10002 would land between the
                        // subtitle and the footer.
                        ret.add(
                            VipTabModuleVo(
                                    moduleType = VipModuleType.upTitleType(),
                                    text = upTitle,
                                    seq = 10000
                                )
                        )
                        ret.add(
                            VipTabModuleVo(
                                moduleType = VipModuleType.subTitleType(),
                                text = subTitle,
                                seq = 10001
                            )
                        )
                        ret.add(
                            VipTabModuleVo(
                                moduleType = VipModuleType.footerType(),
                                seq = 10003
                            )
                        )
                        // Keep only supported module types, ordered by seq
                        LoadResult.success(Unit, ret.filter {
                            // The filter also applies to the fixed rows, so any of them whose type
                            // is not in supportedTypes is dropped.
                            VipModuleFilter.supportedTypes.contains(it.moduleType)
                        }.sortedWith(VipTabSeqComparator()))
                    } else {
                        // Copies the exception, code and message from the failed ApiResult into
                        // the error.
                        LoadResult.error(Unit, null, error = result.exception, code = result.code, message = result.message)
                    }
                } catch (e: Throwable) {
                    // Exceptions raised while building the list become an error result that
                    // carries only the throwable.
                    LoadResult.error(Unit, error = e)
                }
            }
        }
    }
}
