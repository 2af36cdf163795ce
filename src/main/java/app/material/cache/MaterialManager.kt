/*
 * Builds one configured loader and uses it to look up local material paths and to download
 * materials on the IO dispatcher. Progress for each id goes to a LiveData kept in progressMap, and
 * the final path goes to the caller's pathInfo. download only posts progress into map entries that
 * already exist, so getProgress must run for an id before download for that progress to be seen.
 */
package app.material.cache

import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.MutableLiveData
import material.manager.MaterialManager as MaterialLoader
import app.material.sdk.service.HintManager
import app.material.sdk.service.OrderItemPresenter
import com.netease.aio.material.model.MaterialSdkVersionConfig
import com.netease.aio.material.model.SdkVersionVO
import com.netease.avsdk.NeAVEditorEngineClient
import com.netease.cloudmusic.common.ApplicationWrapper
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 加载素材管理
 * 封装具体下载等操作，对外提供接口
 */
object MaterialManager {

    /**
     * Built once, on first use of the object; the VIDEO_CLIP entry reads its version from the
     * editor engine at that moment.
     */
    val downloader: MaterialLoader = run {
        //当前用到的sdk
        val currentSdkVersion = MaterialSdkVersionConfig(
            listOf(
                SdkVersionVO(
                    "VIDEO_CLIP",
                    NeAVEditorEngineClient.getInstance(ApplicationWrapper.getInstance()).engineVersion
                ),
                SdkVersionVO("RECORD_SOUND", 1),
                SdkVersionVO("RECORD_SING", 0)
            )
        )
        MaterialLoader.Builder()
            .setApplication(ApplicationWrapper.getInstance())
            .setHttpService(OrderItemPresenter())
            .setDownloadService(HintManager())
            .setSdkVersionConfig(currentSdkVersion)
            .build()
    }


    // 素材id 对应的下载进度
    private val progressMap: ConcurrentHashMap<String, LifeLiveData<Float>> = ConcurrentHashMap()

    /**
     * 检查素材本地路径是否为空，为空时返回 true
     */
    fun checkFileExist(type: String, id: String): Boolean {
        val path = downloader.getMaterialPath(type, id)
        // A blank path means no local copy was found, so true here means the material is missing.
        val isEmpty = path.isBlank()
        return isEmpty
    }

    /**
     * 下载素材
     * @param [url] 下载地址
     * @param [id] 素材id
     * @param [type] 素材类型
     */
    fun download(
        url: String,
        id: String,
        ver: String,
        type: String,
        pathInfo: MutableLiveData<Triple<String, String, String>>,
        filter: NotifyFilter?,
        childRelativePath: String? //素材压缩包内子文件的相对路径，相对根目录
    ) {
        //使用异步下载
        GlobalScope.launch(Dispatchers.IO) {
            var realPath = ""
            try {

                // The callback posts progress only if getProgress has already created an entry for
                // this id; otherwise the values are dropped.
                realPath = downloader.resolveMaterialPath(
                    url,
                    id,
                    ver,
                    type
                ) { progress -> progressMap[id]?.postValue(progress) }
                if (realPath.isBlank()) {
                    // A blank result is reported as -1, the same as an exception, while 1 marks
                    // completion.
                    progressMap[id]?.postValue(-1F)
                } else {
                    progressMap[id]?.postValue(1F)
                    if (!childRelativePath.isNullOrBlank()) {
                        // For example, realPath "/m/a" with childRelativePath "x/y.json" becomes
                        // "/m/a/x/y.json" on a "/" separator.
                        val splitPath = realPath + File.separator + childRelativePath
                        realPath = splitPath
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                progressMap[id]?.postValue(-1F)
            } finally {
                // Runs on success and failure alike, so the path element is "" after any failure.
                if (filter == null) {
                    pathInfo.postValue(Triple(id, realPath, type))
                } else if (filter.shouldNotify(id)) {
                    pathInfo.postValue(Triple(id, realPath, type))
                }
            }
        }
    }

    /**
     * Asked once per finished download whether to post its path.
     */
    interface NotifyFilter {
        fun shouldNotify(id: String): Boolean
    }


    /**
     * Repeated calls for one id return the same LiveData, which download later fills.
     */
    fun getProgress(id: String): LifeLiveData<Float>? {
        if (!progressMap.containsKey(id)) {
            progressMap[id] = LifeLiveData()
        }
        return progressMap[id]
    }
}
