/*
 * Supplies chorus (refrain) timing for a song by checking the in-memory RefrainCache map first.
 * When offline it reads a JSON list kept in named shared preferences, and otherwise it calls the
 * song/chorus network API. A successful network result is written both to preferences, through
 * saveRefrain, and to the memory cache, so later offline calls can find it. findRefrainById reads
 * the memory cache alone and never triggers loading.
 */
package app.palette

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.request.ApiRequest
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.utils.JsonUtils
import com.netease.cloudmusic.utils.PreferenceHelper
import com.netease.iot.base.playeranimmode.data.RefrainModel
import com.google.gson.Gson
import com.netease.cloudmusic.network.callback.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Description:
 * 副歌数据仓库内存缓存
 */
class RefrainRepository {

    companion object{

        private const val CHORUS_ARRAY_KEY = "refrain_key"
        private const val CHORUS_ARRAY_SHAREDPREFERENCE = "refrain_model"
    }
    
    /**
     * 加载保存的Chourus数组
     */
    private fun loadRefrains(): MutableList<RefrainModel> {
        val pref = PreferenceHelper.getNamedPreferences(CHORUS_ARRAY_SHAREDPREFERENCE)
        // A null parse result becomes an empty mutable list, so callers can add to it directly.
        val refrains = JsonUtils.parseArray(pref.getString(CHORUS_ARRAY_KEY, ""), RefrainModel::class.java)
        return refrains ?: ArrayList()
    }

    /**
     * 存储Chorus信息，最多存50个
     */
    private fun saveRefrain(refrain: RefrainModel?) {
        if(refrain == null) return
        // Locking on the class object keeps the load, modify and write steps from interleaving
        // when several IO coroutines save at once; without the lock, one save could overwrite
        // another.
        synchronized(RefrainRepository::class.java) {
        var refrains = loadRefrains()
        val findRefrain = refrains.firstOrNull { it.id == refrain.id}
        if(findRefrain == null){
            // New songs go to the front, so the list stays newest first; with 50 stored, a new id
            // makes 51 entries, and subList keeps indexes 0..49, which drops the oldest.
            refrains.add(0, refrain)
            if(refrains.size > 50) refrains = refrains.subList(0, 50)
        }else{
            // An id that is already stored keeps its position; only its times and lock flag are
            // updated.
            findRefrain.startTime = refrain.startTime
            findRefrain.endTime = refrain.endTime
            findRefrain.ugcLocked = refrain.ugcLocked
        }
        val pref = PreferenceHelper.getNamedPreferences(CHORUS_ARRAY_SHAREDPREFERENCE)
        pref.edit().putString(CHORUS_ARRAY_KEY, JsonUtils.toJsonString(refrains)).apply()
        }
    }

    /**
     * 查询本地内存缓存的副歌
     */
    fun findRefrainById(songId: Long?): RefrainModel? {
        if(RefrainCache.getCache().containsKey(songId)){
            return RefrainCache.getCache()[songId]
        }
        return null
    }
    /**
     * 从网络请求副歌数据并做内存缓存，无网络时读取本地存储
     */
    @JvmOverloads
    fun fetchRefrain(lifecycleOwner: LifecycleOwner, songId: Long, listener: ((RefrainModel?) -> Unit)? = null) {
        // Cache hits and the offline path call the listener synchronously on the caller's thread;
        // only the network path delivers its result later, on the main thread.
        if(RefrainCache.getCache().containsKey(songId)) {
            listener?.invoke(RefrainCache.getCache()[songId])
            return
        }
        if (!DeviceInfoUtils.checkNetworkConnected()){
            val findChorus = loadRefrains().firstOrNull { it.id == songId }
            if (findChorus != null){
                // Only found entries are cached, so a miss is looked up again on the next call.
                RefrainCache.getCache()[songId] = findChorus
            }
            listener?.invoke(findChorus)
            return
        }

        // The job is bound to the owner's lifecycle scope, so it is cancelled once the owner is
        // destroyed, and the listener may then never run.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val refrain = kotlin.runCatching {
                val request: ApiRequest = RequestFactory.createUrlRequest("song/chorus")
                    .addParam("ids", listOf(songId).toString())
                request.execute4(JsonParser { obj ->
                    if (!obj.isNull("code") && obj.getInt("code") == 200 && !obj.isNull("chorus")) {
                        val songChorusArray = obj.getJSONArray("chorus")
                        if (songChorusArray.length() > 0) {
                            val songChorusJson = songChorusArray[0].toString()
                            val gson = Gson()
                            gson.fromJson(
                                songChorusJson,
                                RefrainModel::class.java
                            ).also {
                                saveRefrain(it)
                            }
                        } else null
                    } else null
                })
            }.getOrElse {
                null
            }

            withContext(Dispatchers.Main){
                // Null results are not cached, so a failed fetch is retried on the next call.
                if (refrain != null) RefrainCache.getCache()[songId] = refrain
                listener?.invoke(refrain)
            }
        }
    }

}
