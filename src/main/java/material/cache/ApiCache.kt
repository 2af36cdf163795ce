/*
 * Keeps groups as JSON text on disk, under a key built from scene and group id, and keeps
 * materials in memory keyed by id. putGroup writes the group and then loads its material list into
 * the memory cache, so a later getMaterials call can find those materials. Reads return null or
 * empty on any miss or parse failure and do not throw.
 */
package material.cache

import android.app.Application
import androidx.collection.LruCache
import app.material.datasource.ObjectStore
import app.material.datasource.getGson
import app.material.datasource.toJson
import com.netease.aio.material.model.GroupVO
import com.netease.aio.material.model.MaterialCacheConfig
import com.netease.aio.material.model.MaterialVO

internal class ApiCache(
    application: Application,
    private val cacheConfig: MaterialCacheConfig,
) : CacheDirectory(application, "api_cache", cacheConfig.cacheParentFilePath) {
    /**
     * Holds at most 1000 materials and lives only in memory, while groups written by putGroup stay
     * on disk.
     */
    private val materialCache = LruCache<String, MaterialVO>(1000)

    companion object {

    }

    fun getGroup(scene: String, groupId: String?): GroupVO? {
        val objec = readObject(ObjectStore.buildKey(scene, groupId))
        var result: GroupVO? = null
        // A stored object that is not a String, or JSON that fails to parse, is swallowed here, so
        // the caller sees null just as on a miss.
        kotlin.runCatching {
            result = objec?.let {
                val json = it as String
                getGson().fromJson(json, GroupVO::class.java)
            }
        }
        return result
    }

    fun getMaterials(materialIds: List<String>): List<MaterialVO> {
        val result = arrayListOf<MaterialVO>()
        materialIds.forEach {
            // The lookup is all or nothing: for ids [a, b] with only a cached, the result is
            // empty, not [a].
            materialCache.get(it)?.apply { result.add(this) } ?: return emptyList()
        }
        return result
    }


    fun putGroup(scene: String, groupVO: GroupVO) {
        try {
            val key = ObjectStore.buildKey(scene, groupVO.groupId)
            writeObject(groupVO.toJson(), key)
            // A group without a material list is still written to disk; only the memory cache is
            // skipped.
            groupVO.materialList?.apply { putMaterials(this) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun putMaterials(materials: List<MaterialVO>) {
        try {
            materials.forEach { materialCache.put(it.id, it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
