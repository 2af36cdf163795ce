/*
 * Names a directory "<root>/aio_material/<subPath>" and creates it on construction. The root is
 * parentPath when it is non-empty, otherwise the app's cache directory. Subclasses store objects
 * and files under paths relative to this directory through readObject, writeObject and getSubDir.
 */
package material.cache

import android.app.Application
import android.text.TextUtils
import app.material.datasource.ObjectStore
import java.io.File

internal open class CacheDirectory(
    application: Application,
    subPath: String,
    parentPath: String = "",
    filePath: String = "${getMaterialRootPath(application, parentPath)}${File.separator}$subPath"
) : File(
    filePath
) {

    private var parentPath: String = parentPath

    init {
        println("AbsWorkPath  create: $filePath")
        ensureDir(filePath)
    }

    /**
     * Anything at the path that is not a directory, such as a plain file, is deleted first so
     * mkdirs can create the directory. Returns the mkdirs result, or true if the directory already
     * existed.
     */
    private fun ensureDir(path: String): Boolean {
        val dir = File(path)
        if (!dir.isDirectory) {
            dir.delete()
        }
        if (!dir.exists()) {
            return dir.mkdirs()
        }
        return true
    }

    /**
     * Uses the same replace-then-create steps as ensureDir and runs them on every call, but
     * ignores the mkdirs result.
     */
    fun getSubDir(fileName: String): File {
        val dir = File(this, fileName)
        if (!dir.isDirectory) {
            dir.delete()
        }
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun readObject(subPath: String): Any? {
        return ObjectStore.loadObject("${this.absolutePath}${File.separator}$subPath")
    }

    /**
     * An existing file is deleted before the save, and a missing one is created empty first. Any
     * exception turns into false; otherwise the result of saveObject is returned.
     */
    fun writeObject(any: Any, subPath: String): Boolean {
        return kotlin.runCatching {
            val file = File("${this.absolutePath}${File.separator}$subPath")
            if (file.exists()) {
                file.delete()
            } else {
                file.createNewFile()
            }
            ObjectStore.saveObject(any, file.absolutePath)
        }.getOrDefault(false)
    }

    companion object {
        /**
         * Prefers external cache storage and falls back to internal cache; the constructor throws
         * if both are null.
         */
        private fun getCacheRoot(application: Application): File {
            return application.externalCacheDir
                ?: application.cacheDir
                ?: throw RuntimeException("aio material center fail to open cache dir")
        }

        fun getMaterialRootPath(application: Application, parentPath: String) =
            "${(if (TextUtils.isEmpty(parentPath)) getCacheRoot(application) else File(parentPath)).absolutePath}${File.separator}aio_material"
    }
}
