/*
 * Downloads material into a temporary directory, then unzips or copies it into "<type>/<id>/<md5>"
 * under file_cache. Progress and results go to a callback. Before each download the whole cache is
 * trimmed against a configured megabyte limit. After a successful download, other md5 versions of
 * the same id are deleted, so each id keeps one version.
 */
package material.cache

import android.app.Application
import android.text.TextUtils
import app.material.datasource.FileUtils2
import app.material.download.Downloader
import com.netease.aio.material.model.MaterialCacheConfig
import com.netease.cloudmusic.bilog.BILog
import java.io.File
import java.util.zip.ZipFile

internal class FileCache(
    application: Application,
    private val downloadService: Downloader,
    private val cacheConfig: MaterialCacheConfig,
) : CacheDirectory(application, "file_cache", cacheConfig.cacheParentFilePath) {


    /**
     * A material counts as present only when its md5 directory exists and no "id/md5" entry is
     * left in download_tmp.
     */
    private fun isMaterialDownloaded(id: String, md5: String, materialType: String) =
        getMaterialFile(id, md5, materialType).exists() && !isTmpExists(id, md5)


    /**
     * Failures are reported as a debug log event, and any error inside logging itself is
     * swallowed.
     */
    private fun logDebug(msg: String) {
        runCatching {
            BILog.create("sysdebug").doBILog(view = null, params = {
                this["errorMsg"] = "下载失败：$msg"
            }, other = {
                this._mspm = "PlayerUiMode_DownloadDebugLog"
            })
        }
    }

    /**
     * Counts the given file itself plus every descendant. For example, a directory with one file
     * and one subdirectory holding one file gives 1+1+(1+1)=4.
     */
    private fun countFilesRecursive(file: File): Int {
        var fileCount = 1 // 当前文件或文件夹也算一个文件

        val childFiles = file.listFiles()
        childFiles?.forEach { childFile ->
            if (childFile.isDirectory) {
                fileCount += countFilesRecursive(childFile)
            } else {
                fileCount++
            }
        }

        return fileCount
    }

    private fun getTmpDir(): File = getSubDir("download_tmp")

    /**
     * An empty type maps to the "default" subdirectory.
     */
    private fun getTypeDir(materialType: String): File =
        getSubDir(materialType.ifEmpty { "default" })

    private fun isTmpExists(id: String, md5: String) = File(getTmpDir(), "$id/$md5").exists()

    // 回调状态：2 下载完成，4 失败
    fun downloadMaterial(
        url: String,
        id: String,
        md5: String,
        materialType: String,
        metaType: String,
        unzip: Boolean,
        callback: ((String, Int, Float) -> Unit)?,
    ) {
        // Reports failure (state 4) with an empty path when url, id or md5 is empty, or when both
        // types are empty.
        if (url.isEmpty() || id.isEmpty() || md5.isEmpty() || (materialType.isEmpty() && metaType.isEmpty())) {
            callback?.invoke("", 4, 0F)
            return
        }
        // materialType wins over metaType; the chosen value selects the type subdirectory.
        val finalType = if (!TextUtils.isEmpty(materialType)) materialType else metaType
        if (isMaterialDownloaded(id, md5, finalType)) {
            val file = getMaterialFile(id, md5, finalType)
            // With a materialType, or with metaType "FILE", the md5 directory itself is returned.
            // Otherwise its first listed child is returned, and an empty directory falls through
            // to a new download.
            if (!TextUtils.isEmpty(materialType) || "FILE" == metaType) {
                callback?.invoke(file.absolutePath, 2, 1F)
                return
            }
            val files = FileUtils2.listFiles(file)
            if (files.isNotEmpty()) {
                callback?.invoke(files[0].absolutePath, 2, 1F)
                return
            }
        }

        // maxFileCacheSize is read as megabytes. For example, 100 gives 104857600 bytes, which is
        // passed with 94371840 (90%) as the second bound.
        val maxSize = 1024L * 1024L * cacheConfig.maxFileCacheSize
        FileUtils2.trimDirectory(this, maxSize, (maxSize * 0.9).toLong())
        downloadService.download(url, getTmpDir(), md5) { path, progress, totalProgress ->
            try {
                var unzipPath = path
                // Only state 2 triggers unpacking; other states are forwarded with the
                // downloader's path unchanged.
                if (progress == 2) {
                    var unzipFile = getMaterialFile(id, md5, finalType)
                    if (unzipFile.exists()) {
                        // Clears any earlier copy of this md5 so stale files cannot mix with the
                        // new ones.
                        unzipFile.deleteRecursively()
                    }
                    unzipFile.mkdir()
                    if (unzip) {
                        //解压
                        if (!FileUtils2.unzipFile(
                                unzipFile, path
                            )
                        ) {
                            logDebug("下载文件 解压失败")

                            FileUtils2.deleteFile(unzipFile)
                            // The downloaded archive is removed too, so the next call downloads it
                            // again.
                            File(path).delete()
                            callback?.invoke("", 4, 0F)
                            return@download
                        }
                        //校验解压后，解压文件是否全部
                        val zipFileCount = ZipFile(path).use { it.size() }
                        // Subtracting one drops the md5 directory itself from the count. For
                        // example, 5 zip entries but only 4 extracted files counts as an
                        // incomplete unzip.
                        val fileCount = countFilesRecursive(unzipFile) - 1
                        if (fileCount < zipFileCount) {

                            logDebug(
                                "下载文件 解压文件不全，文件: " +
                                        "fileSize = $fileCount zipFileSize = $zipFileCount"
                            )
                            FileUtils2.deleteFile(unzipFile)
                            File(path).delete()
                            callback?.invoke("", 4, 0F)
                            return@download
                        }
                    } else {
                        val file = File(path)
                        if (file.isDirectory) {
                            file.copyRecursively(unzipFile, overwrite = true)
                        } else {
                            // A single downloaded file is copied inside the md5 directory, and the
                            // reported path becomes that file, not the directory.
                            unzipFile = file.copyTo(
                                File("${unzipFile.absolutePath}/${file.name}"), overwrite = true
                            )
                        }
                    }
                    // Removing the temporary download is what lets isMaterialDownloaded report
                    // this material as present.
                    File(path).deleteRecursively()

                    // 清理该素材目录下当前 md5 以外的文件
                    FileUtils2.deleteOthers(getMaterialDir(id, finalType), md5)
                    unzipPath = unzipFile.absolutePath
                }
                callback?.invoke(unzipPath, progress, totalProgress)
            } catch (ex: Exception) {
                logDebug(ex.toString())
                ex.printStackTrace()
                callback?.invoke("", 4, 0F)
            }
        }
    }

    fun getMaterialDir(id: String, materialType: String) = File(getTypeDir(materialType), id)

    fun getMaterialFile(id: String, md5: String, materialType: String) =
        File(getTypeDir(materialType), "$id/$md5")

    /**
     * Takes the first child of the id directory whatever its md5, and returns "" when the
     * directory is missing, empty, or reading fails.
     */
    fun getFirstChildPath(id: String, materialType: String): String {
        try {
            val file = getMaterialDir(id, materialType)
            if (file.exists()) {
                FileUtils2.listFiles(file).apply {
                    if (isNotEmpty()) return this[0].absolutePath
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }
}
