package material.manager

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.lifecycle.LiveData
import app.material.datasource.FileUtils2
import app.material.datasource.ObjectStore
import app.material.datasource.PathmapJsonConverter
import app.material.datasource.toJson
import app.material.datasource.toLiveData
import app.material.download.Downloader
import app.material.download.MaterialApi
import app.material.remote.MaterialRepository
import com.netease.aio.material.model.DataSource
import com.netease.aio.material.model.GroupVO
import com.netease.aio.material.model.MaterialCacheConfig
import com.netease.aio.material.model.MaterialConfig
import com.netease.aio.material.model.MaterialSceneConfig
import com.netease.aio.material.model.MaterialSdkVersionConfig
import com.netease.aio.material.model.MaterialVO
import com.netease.aio.material.model.Pathmap
import com.netease.aio.material.model.materialId
import material.cache.ApiCache
import material.cache.FileCache
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class MaterialManager(builder: Builder) {

    /**
     * 用于构建MaterialManager的辅助类
     * 允许链式调用设置各种配置参数，最终通过 [build] 方法构造 MaterialManager 实例。
     */
    class Builder {
        /** 应用上下文 */
        var application: Application? = null
            private set

        /** 场景配置（可选，若未设置则使用默认配置） */
        var sceneConfig: MaterialSceneConfig? = null
            private set

        /** SDK 版本配置（可选，若未设置则使用默认配置） */
        var sdkVersionConfig: MaterialSdkVersionConfig? = null
            private set

        /** 缓存配置（可选，若未设置则使用默认配置） */
        var cacheConfig: MaterialCacheConfig? = null
            private set

        /** 下载服务实现（必须设置） */
        var downloadService: Downloader? = null
            private set

        /** HTTP 服务实现（必须设置） */
        var httpService: MaterialApi? = null
            private set

        /**
         * 设置应用上下文（必须调用）
         * @param application 应用上下文
         */
        fun setApplication(application: Application): Builder {
            this.application = application
            return this
        }

        /**
         * 设置 SDK 版本配置
         * @param sdkVersionConfig SDK 版本配置对象
         */
        fun setSdkVersionConfig(sdkVersionConfig: MaterialSdkVersionConfig): Builder {
            this.sdkVersionConfig = sdkVersionConfig
            return this
        }

        /**
         * 设置下载服务实现（必须调用）
         * @param downloadService 实现 [Downloader] 的下载器
         */
        fun setDownloadService(downloadService: Downloader): Builder {
            this.downloadService = downloadService
            return this
        }

        /**
         * 设置 HTTP 服务实现（必须调用）
         * @param httpService 实现 [MaterialApi] 的 HTTP 服务
         */
        fun setHttpService(httpService: MaterialApi): Builder {
            this.httpService = httpService
            return this
        }

        /**
         * 构建 MaterialManager 实例
         * @return 配置好的 MaterialManager 实例
         */
        fun build(): MaterialManager {
            // Throws a RuntimeException if the application, download service or HTTP service was
            // never set. A null scene, SDK version or cache config falls back to its default.
            return MaterialManager(this)
        }
    }

    /** 应用上下文 */
    private val application: Application = builder.application ?: throw RuntimeException("materialManager must config application")

    /** 物料配置（场景、SDK 版本、缓存） */
    private val sceneConfig: MaterialConfig = MaterialConfig(builder.sceneConfig ?: MaterialSceneConfig(), builder.sdkVersionConfig
            ?: MaterialSdkVersionConfig(), builder.cacheConfig ?: MaterialCacheConfig())

    /** 下载服务 */
    private val downloadService: Downloader = builder.downloadService ?: throw RuntimeException("materialManager must config downloadService")

    /** HTTP 服务 */
    private val httpService: MaterialApi = builder.httpService ?: throw RuntimeException("materialManager must config httpService")

    /** 共享偏好设置，用于读取物料组的时间戳 */
    private val preferences: SharedPreferences =
        application.getSharedPreferences("aio_material", Context.MODE_PRIVATE)

    /** API 数据缓存 */
    private val materialReadCache = ApiCache(application, sceneConfig.cacheConfig)

    /** 文件下载缓存 */
    private val materialFileCache = FileCache(application, downloadService, sceneConfig.cacheConfig)

    /** 远程数据仓库 */
    private val materialWebDataSource = MaterialRepository(httpService, sceneConfig)

    /**
     * 从缓存中获取物料组数据
     * @param group 组标识
     * @return 物料组 VO，若无缓存则返回 null
     */
    fun getGroup(group: String): GroupVO? {
        return materialReadCache.getGroup(sceneConfig.scene, group)
    }

    /**
     * 从远程获取物料组数据
     * 若时间戳与本地记录相同则使用缓存数据，否则缓存远程数据
     * @param sceneConfig 场景配置（可选）
     * @param group 组标识
     */
    fun observeGroup(sceneConfig: MaterialSceneConfig?, group: String): LiveData<DataSource<GroupVO>> {
        // This replaces the scene config on the shared MaterialConfig, so it also applies to every
        // later call on this manager.
        sceneConfig?.let { setSceneConfig(it) }
        val scene = this.sceneConfig.scene
        // The key uses the manager's current scene. When nothing is stored the value
        // is 0, so a remote timeStamp of 0 also counts as a match.
        val preTimeStamp = preferences.getLong(ObjectStore.buildKey(scene, group), 0L)
        return toLiveData(
            fetch = {
                materialWebDataSource.fetchGroup(group, preTimeStamp) as DataSource<GroupVO>
            },
            transform = {
                // 比较时间戳，若相同则尝试使用本地缓存
                when (it.data?.timeStamp) {
                    // A null remote timeStamp never matches, so it takes the else branch and
                    // nothing is written to the cache.
                    preTimeStamp -> {
                        // Matching timestamps reuse the cached group. If nothing is cached, the
                        // remote result is returned unchanged, and the cache is not rewritten.
                        getGroup(group)?.let { cachedData ->
                            DataSource.success(cachedData, it.message, it.code)
                        } ?: it
                    }
                    else -> {
                        // 缓存远程数据并返回原始数据
                        it.data?.let { data -> materialReadCache.putGroup(scene, data) }
                        it
                    }
                }
            })
    }

    /**
     * 查询素材在本地的路径
     * @param type 素材类型，对应素材组的name
     * @param id 素材id
     */
    fun getMaterialPath(type: String, id: String): String {
        return materialFileCache.getFirstChildPath(id, type)
    }

    /**
     * 获取materialId映射关系
     * 优先资源缓存，若缓存数据为空则从远程获取
     * @param pathmapList 映射列表
     */
    private suspend fun fetchMaterialMap(pathmapList: List<Pathmap>): Map<String, MaterialVO>? {
        val toMap = { voList: List<MaterialVO> -> voList.associateBy { it.id } }
        //素材的ids
        val ids = pathmapList.map { it.materialId() }
        //缓存中的素材
        val idMaterialMap = materialReadCache.getMaterials(ids)
        // getMaterials returns every id or none, so a non-empty cache hit is returned without a
        // remote fetch. Otherwise the full list is fetched remotely.
        return if (idMaterialMap.isNotEmpty()) {
            toMap(idMaterialMap)
        } else {
            val dataSource = materialWebDataSource.fetchMaterialList(ids.toJson())
            // A failed fetch yields null. A successful fetch with null data caches and returns an
            // empty map.
            return if (dataSource.isSuccess) {
                val dataList = dataSource.data ?: emptyList()
                materialReadCache.putMaterials(dataList)
                toMap(dataList)
            } else {
                null
            }
        }
    }

    /**
     * 更新场景配置
     * @param sceneConfig 新的场景配置
     */
    fun setSceneConfig(sceneConfig: MaterialSceneConfig) {
        // This mutates the config already passed to the cache and repository, rather than swapping
        // the object.
        this.sceneConfig.sceneConfig = sceneConfig
    }

    /**
     * 判断素材是否为文件类型元数据
     * @param vo 素材对象
     * @return 是否为文件元数据
     */
    private fun hasFileMeta(vo: MaterialVO): Boolean {
        // A material counts as file meta if its metaType is "FILE" or it has any non-empty
        // resource type.
        return vo.metaType == "FILE" || !TextUtils.isEmpty(vo.materialResourceType)
    }

    /**
     * 读取本地 JSON 文件（project.json 或 config.json）
     * @param id 素材 ID
     * @param md5 素材 MD5
     * @param materialResourceType 资源类型
     * @return Pair<原始 JSON 字符串, 解析后的 Map>，若读取失败返回 null
     */
    private fun readProjectJson(
        id: String, md5: String, materialResourceType: String
    ): Pair<String, Map<String, Any?>>? {
        return try {
            // Without an md5 no material folder can be located, so there is no JSON to read.
            if (md5.isEmpty()) return null
            val separator = File.separator
            // project.json takes precedence; config.json is only read when that yields null. Any
            // exception while reading returns null.
            PathmapJsonConverter.readJsonFile("${materialFileCache.getMaterialFile(id, md5, materialResourceType).absolutePath}${separator}project.json")
                ?: PathmapJsonConverter.readJsonFile("${materialFileCache.getMaterialFile(id, md5, materialResourceType).absolutePath}${separator}config.json")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 写入更新后的 JSON 文件（projectTemp.json）
     * @param id 素材 ID
     * @param md5 素材 MD5
     * @param materialResourceType 资源类型
     * @param originalJson 原始 JSON 字符串（可选）
     * @param paths 解析后的路径列表
     */
    private fun writeProjectJson(
        id: String, md5: String, materialResourceType: String, originalJson: String?, paths: List<Pathmap>
    ) {
        // Skipped without an md5, matching readProjectJson. The original project.json is never
        // overwritten; rewritten paths go to projectTemp.json.
        if (md5.isEmpty()) return
        val filePath = "${materialFileCache.getMaterialFile(id, md5, materialResourceType).absolutePath}${File.separator}projectTemp.json"
        // If the merge yields null, an empty file is still written.
        FileUtils2.saveProject(PathmapJsonConverter.mergePaths(originalJson, paths) ?: "", filePath)
    }

    /**
     * 下载组内物品所有文件
     * @param vo 物料对象
     * @param weight 进度权重
     * @param keepOnError 请求出错时是否无损
     * @param onProgress 进度回调
     */
    suspend fun resolveMaterial(vo: MaterialVO, weight: Float, keepOnError: Boolean, onProgress: ((Float) -> Unit)?): String {
        var progress = 0f
        // The material's own download takes 90% of the weight, and the remaining 10% is split
        // across its children. For example, weight 1.0 with 4 children gives 0.9 for this file and
        // 0.025 for each child.
        val projectFile = downloadFile(vo, weight * 0.9f) {
            progress = it
            onProgress?.invoke(it)
        }
        // An empty string is the failure result throughout this chain.
        if (projectFile.isEmpty()) return ""
        val id = vo.id
        val md5 = vo.md5 ?: ""
        val resourceType = vo.materialResourceType ?: ""
        val jsonPair = readProjectJson(id, md5, resourceType)
        // With no parseable path map there are no children, so the downloaded file is the result.
        val paths = PathmapJsonConverter.parsePathmaps(jsonPair?.second) ?: return projectFile
        // For an empty path list this is Infinity, but it is never used because the loop body does
        // not run.
        val childWeight = weight * ((1 - 0.9f) / paths.size)
        // If the child lookup fails, keepOnError still returns the parent file with its paths
        // unchanged.
        val materialMap = fetchMaterialMap(paths) ?: return if (keepOnError) projectFile else ""
        paths.forEach { path ->
            val materialVO = materialMap[path.materialId()]
            if (materialVO != null) {
                // This recurses, so each nested level splits its own share again into 90% for
                // itself and 10% for its children.
                val base = progress
                val filePath = resolveMaterial(materialVO, childWeight, keepOnError) {
                    progress = base + it
                    onProgress?.invoke(progress)
                }
                // With keepOnError, a failed child keeps its old path and the loop continues.
                // Without it, the whole resolve fails at the first failed child.
                if (filePath.isEmpty()) {
                    if (!keepOnError) return ""
                } else {
                    //替换新的路径
                    path.path = filePath
                }
            } else {
                // An id absent from the fetched map counts as a failed child.
                if (!keepOnError) return ""
            }
        }
        // This is reached only when every child either succeeded or keepOnError allowed skipping
        // it.
        writeProjectJson(id, md5, resourceType, jsonPair?.first, paths)
        return projectFile
    }

    /**
     * 下载组内物品所有文件
     * @param url 资源地址
     * @param id 物品 ID
     * @param md5 物品 MD5
     * @param materialResourceType 物品资源类型
     * @param metaType 元数据类型
     * @param isFileMeta 是否为文件类型元数据
     * @param weight 进度权重
     * @param keepOnError 请求出错时是否无损
     * @param onProgress 进度回调
     */
    suspend fun resolveMaterialPath(
        url: String, id: String, md5: String, materialResourceType: String, metaType: String = "", isFileMeta: Boolean = true, weight: Float = 1.0f, keepOnError: Boolean = true, onProgress: ((Float) -> Unit)? = null
    ): String {
        var progress = 0f
        // This uses the same 90/10 weight split and child handling as resolveMaterial, but starts
        // from raw fields instead of a MaterialVO.
        val projectFile = downloadArchive(url, id, md5, materialResourceType, metaType, isFileMeta, weight * 0.9f) {
            progress = it
            onProgress?.invoke(it)
        }
        if (projectFile.isEmpty()) return ""
        val jsonPair = readProjectJson(id, md5, materialResourceType)
        val paths = PathmapJsonConverter.parsePathmaps(jsonPair?.second) ?: return projectFile
        val childWeight = ((1 - 0.9f) / paths.size) * weight
        val materialMap = fetchMaterialMap(paths) ?: return if (keepOnError) projectFile else ""
        paths.forEach { path ->
            val materialVO = materialMap[path.materialId()]
            if (materialVO != null) {
                val base = progress
                val filePath = resolveMaterial(materialVO, childWeight, keepOnError) {
                    progress = base + it
                    onProgress?.invoke(progress)
                }
                if (filePath.isEmpty()) {
                    if (!keepOnError) return ""
                } else {
                    //替换新的路径
                    path.path = filePath
                }
            } else {
                if (!keepOnError) return ""
            }
        }
        writeProjectJson(id, md5, materialResourceType, jsonPair?.first, paths)
        return projectFile
    }

    /**
     * 下载单个物料的文件
     * @param vo 物料对象
     * @param weight 进度权重
     * @param onProgress 进度回调
     */
    suspend fun downloadFile(vo: MaterialVO, weight: Float, onProgress: ((Float) -> Unit)?): String = suspendCancellableCoroutine { continuation ->
        materialFileCache.downloadMaterial(vo.resourceUrl ?: "", vo.id ?: "", vo.md5 ?: "", vo.materialResourceType ?: "", vo.metaType ?: "", hasFileMeta(vo)) { path, status, downloadProgress ->
            onProgress?.invoke(downloadProgress * weight)
            // Only statuses 2 and 4 resume the coroutine, with the path or with an empty string.
            // Any other status only forwards progress, scaled by weight.
            when (status) {
                2 -> {
                    continuation.resume(path)
                }

                4 -> {
                    continuation.resume("")
                }
            }
        }
    }

    /**
     * 下载物品文件
     * @param url 资源地址
     * @param id 物品 ID
     * @param md5 物品 MD5
     * @param materialResourceType 物品资源类型
     * @param metaType 元数据类型
     * @param isFileMeta 是否为文件类型元数据
     * @param weight 进度权重
     * @param onProgress 进度回调
     */
    private suspend fun downloadArchive(
        url: String, id: String, md5: String, materialResourceType: String, metaType: String, isFileMeta: Boolean, weight: Float, onProgress: ((Float) -> Unit)?
    ): String = suspendCancellableCoroutine { continuation ->
        materialFileCache.downloadMaterial(url, id, md5, materialResourceType, metaType, isFileMeta) { path, status, downloadProgress ->
            onProgress?.invoke(downloadProgress * weight)
            // Same status handling as downloadFile: only 2 and 4 resume, and other statuses only
            // report progress.
            when (status) {
                2 -> {
                    continuation.resume(path)
                }

                4 -> {
                    continuation.resume("")
                }
            }
        }
    }
}
