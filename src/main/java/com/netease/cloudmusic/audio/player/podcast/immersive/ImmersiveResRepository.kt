/*
 * Attaches immersive resources to programs, first from a shared cache of up to 1000 entries keyed
 * by program id and then by fetching the missing ids. The observer receives the list at whichever
 * point the flow stops: remote use is off, there is no network, the app is not in the main
 * process, nothing is missing, the fetch returns nothing, the fetch succeeds, or the task reports
 * an error.
 */
package com.netease.cloudmusic.audio.player.podcast.immersive

import android.content.Context

import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.audio.player.immersive.fetchMaterials
import com.netease.cloudmusic.cache.bounded.BoundedMap
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.task.LoadingTask
import com.netease.cloudmusic.utils.DeviceInfoUtils

object ImmersiveResRepository {
    private const val MAX_SIZE = 1000
    private val immersiveResCache: BoundedMap<Long, ImmersiveRes> = BoundedMap(MAX_SIZE)

    /**
     * 给Program赋上沉浸式资源
     */
    @JvmStatic
    @JvmOverloads
    fun attachImmersiveRes(
        context: Context,
        programs: List<Program>,
        observer: (data: List<Program>) -> Unit,
        useRemote: Boolean = true
    ) {
        // finalData is a new list, but it holds the same Program objects, which are changed in
        // place.
        val finalData = ArrayList<Program>(programs.size)
        for (program in programs) {
            // Programs that miss the cache keep whatever immersiveRes they already had.
            if (immersiveResCache.containsKey(program.id)) {
                program.immersiveRes = immersiveResCache[program.id]
            }
            finalData.add(program)
        }

        // 不使用远端、无网络或非主进程时，不去请求云端
        if (!useRemote || !DeviceInfoUtils.checkNetworkConnected() || !NeteaseMusicApplication.getInstance().isMainProcess) {
            observer.invoke(finalData)
            return
        }

        // 从网络获取沉浸式资源
        val filterList = finalData.filter { !immersiveResCache.containsKey(it.id) }
        val ids = ArrayList<Long>(filterList.size)
        for (program in filterList) {
            ids.add(program.id)
        }

        // 如果需要请求的id列表为空，直接回调
        if (ids.isEmpty()) {
            observer.invoke(finalData)
            return
        }

        object : LoadingTask<Void, Void, Map<Long, ImmersiveRes?>?>(context, "", true) {
            override fun realDoInBackground(vararg voids: Void): Map<Long, ImmersiveRes?>? {
                return fetchMaterials(ids)
            }

            override fun realOnPostExecute(result: Map<Long, ImmersiveRes?>?) {
                // The cache stays unchanged here, so these ids are requested again on the next
                // call.
                if (result == null || result.isEmpty()) {
                    observer.invoke(finalData)
                    return
                }

                immersiveResCache.putAll(result)

                val newDatas = ArrayList<Program>(finalData.size)
                // Programs still absent from the cache are reset to null, even when they carried a
                // value before.
                for (program in finalData) {
                    if (immersiveResCache.containsKey(program.id)) {
                        program.immersiveRes = immersiveResCache[program.id]
                    } else {
                        program.immersiveRes = null
                    }
                    newDatas.add(program)
                }

                observer.invoke(newDatas)
            }


            /**
             * After a failure the observer gets the cache-only result built before the request.
             */
            override fun onError(e: Throwable?) {
                super.onError(e)
                //网络请求失败，回调此数据
                observer.invoke(finalData)
            }
        }.doExecute()
    }
}
