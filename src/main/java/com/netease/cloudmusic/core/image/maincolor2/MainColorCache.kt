/*
 * Keeps one main-color string per image on disk, keyed by the first resource id of a Fresco cache
 * key. Writes, removals, reads and clearing run on Fresco's local-storage-read executor, which is
 * taken lazily from the initialized image pipeline. Each id maps to a file "<id>.text" inside one
 * of 100 bucket folders under the color cache directory. Writers stage the text in a temp file and
 * then rename it into place. Renames, reads, deletes and the full clear all hold the same lock, so
 * a reader sees either the old file or the complete new one.
 */
package com.netease.cloudmusic.core.image.maincolor2

import bolts.Task
import com.facebook.cache.common.CacheKey
import com.facebook.cache.common.CacheKeyUtil
import com.facebook.common.file.FileUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.core.image.maincolor.MainColorManager
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import kotlin.math.abs

class MainColorCache {

    /**
     * Base path used only when the app has no external files directory; in that case setRootPath
     * must be called before any disk access.
     */
    private var rootPath: String? = null

    /**
     * Holds the most recently resolved cache directory; every resolveColorCacheDir call overwrites
     * it.
     */
    private var colorCachePath: String? = null

    private var executor: Executor? = null

    fun setRootPath(fileRootPath: String) {
        this.rootPath = fileRootPath
    }

    /**
     * Shared by rename, read, delete and directory clear so that none of them overlaps another on
     * the same files.
     */
    private val lock = Object()

    private fun getResourceFile(resourceId: String): File {
        return File(getBucketDir(resourceId) + File.separator + "$resourceId.text")
    }

    /**
     * Any failure yields null, and so does a missing file, which readFromFile reports as null;
     * fetchMainColor then calls onCancel instead of throwing.
     */
    private fun readMainColor(cacheKey: CacheKey): String? {
        return try {
            val resourceId = CacheKeyUtil.getFirstResourceId(cacheKey)
            val resourceDir = getResourceDir(resourceId)
            synchronized(lock) {
                val file = File(resourceDir, "$resourceId.text")
                MainColorManager.logError("开始读取主色信息磁盘文件： resourceId $resourceId ${file.absolutePath}")
                MainColorUtils.readFromFile(file)
            }
        } catch (throwable: Throwable) {
            null
        }
    }

    // 优先使用外部存储目录，不可用时退回到根路径下
    private fun resolveColorCacheDir(): String {
        // Resolved again on every call, so if external storage becomes available or unavailable,
        // later calls switch between the two directories.
        colorCachePath = ApplicationWrapper.getInstance().getExternalFilesDir("Cache${File.separator}ImageColorCache")?.absolutePath
            ?: "${rootPath}${File.separator}ImageColorCache"
        return colorCachePath!!
    }

    private fun getResourceDir(resourceId: String): File {
        return File(getBucketDir(resourceId))
    }

    private fun getBucketDir(resourceId: String): String {
        // Spreads files over buckets 0..99: a hashCode of -1234 gives -1234 % 100 = -34, and abs
        // turns that into 34, so the file lives in ".../ImageColorCache/34".
        val bucket = abs(resourceId.hashCode() % 100).toString()
        return "${resolveColorCacheDir()}${File.separator}$bucket"
    }

    private fun saveMainColor(resourceId: String, mainColor: String) {
        val resourceDir = getResourceDir(resourceId)
        if (!resourceDir.exists()) {
            MainColorUtils.mkdirsSafely(resourceDir)
        }
        // Writing to a temp file first means a half-written color never appears under the final
        // name.
        val tempFile = MainColorUtils.createTempFile(resourceDir, resourceId)
        MainColorUtils.writeToFile(mainColor, tempFile)
        // An empty write is discarded rather than replacing an existing color with empty text.
        if (tempFile.length() > 0) {
            synchronized(lock) {
                val file = File(resourceDir, "${resourceId}.text")
                // A failure thrown here propagates to putMainColor's catch, which logs it.
                FileUtils.rename(tempFile, file)
                MainColorManager.logError("主色信息重命名： ${file.absolutePath} $mainColor")
            }
        } else {
            if (tempFile.exists()) {
                tempFile.delete()
            }
        }
    }

    fun clearDiskCache() {
        val executor = getExecutor()
        if (executor != null) {
            // Runs only when an executor is available; otherwise the call does nothing, and errors
            // inside are swallowed.
            executor.execute {
                try {
                    val file = File(resolveColorCacheDir())
                    synchronized(lock) {
                        if (file.exists()) {
                            MainColorManager.logError("清空主色磁盘文件 file${file.absolutePath}")
                            file.deleteRecursively()
                        }
                    }
                } catch (e: Throwable) {
                }
            }
        }
    }

    fun fetchMainColor(cacheKey: CacheKey, iMainColorFetchCallBack: ResultCallback) {
        // Reads on the local-storage executor; a null result (no file or a read error) reaches
        // onCancel, and anything else is passed to onResult as the stored text.
        Task.call(Callable {
            readMainColor(cacheKey)
        }, getExecutor()).continueWith {
            val result = it.result
            if (result == null) {
                iMainColorFetchCallBack.onCancel()
            } else {
                iMainColorFetchCallBack.onResult(result)
            }
        }
    }


    fun getExecutor(): Executor? {
        if (executor == null) {
            // Requires Fresco to be initialized; the executor is fetched once and then reused.
            val imagePipelineFactory = Fresco.getImagePipelineFactory()
            executor = imagePipelineFactory.imagePipeline.config.executorSupplier.forLocalStorageRead()
        }
        return executor
    }

    fun removeMainColor(resourceId: String) {
        val executor = getExecutor()
        if (executor != null) {
            executor.execute {
                try {
                    // Targets the same bucketed path that saveMainColor writes to.
                    val file = getResourceFile(resourceId)
                    synchronized(lock) {
                        if (file.exists()) {
                            MainColorManager.logError("删除主色信息磁盘文件： $resourceId${file.absolutePath}")
                            file.delete()
                        }
                    }
                } catch (e: Throwable) {
                }
            }
        }
    }


    fun putMainColor(cacheKey: CacheKey, mainColor: String) {
        val executor = getExecutor()
        if (executor != null) {
            executor.execute {
                try {
                    // The timing only feeds the log message.
                    val startTime = System.currentTimeMillis()
                    val resourceId: String = CacheKeyUtil.getFirstResourceId(cacheKey)
                    saveMainColor(resourceId, mainColor)
                    MainColorManager.logError(
                        "主色信息写入磁盘成功 " +
                                " const: ${System.currentTimeMillis() - startTime} resourceId: $resourceId $mainColor"
                    )
                } catch (e: Throwable) {
                    MainColorManager.logError("主色信息写入磁盘失败： ${cacheKey.uriString} error: ${e.message}")
                }
            }
        }
    }

    companion object
}
