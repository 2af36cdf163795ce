/*
 * Wraps java.io.File operations for app storage paths, plus clearing preference stores by name.
 * Deleting a missing path does nothing, and reading a missing file returns an empty string rather
 * than null.
 */
package com.netease.cloudmusic.iot.storage

import android.annotation.SuppressLint
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.iot.prefs.PrefsProvider
import com.netease.cloudmusic.utils.FileUtils2
import java.io.File

/**
 * Description: 本地数据文件的读写与删除
 */
object FileStore {

    /**
     * 删除目录及其内容
     */
    fun deleteDir(dirPath: String) {
        File(dirPath).takeIf { it.exists() && it.isDirectory }?.deleteRecursively()
    }

    /**
     * 删除文件或目录
     */
    fun deletePath(filePath: String) {
        File(filePath).takeIf { it.exists() }?.apply {
            if (isDirectory) deleteRecursively() else delete()
        }
    }

    /**
     * 删除系统 SharedPreferences，并清空同名的 IKV 存储
     */
    @SuppressLint("MagicNumberError")
    fun clearSharedPrefs(name: String) {
        ApplicationWrapper.getInstance().deleteSharedPreferences(name)
        // The system file is deleted first, and any failure while clearing the IKV store is
        // swallowed by runCatching.
        runCatching { PrefsProvider.getPreferences(name).edit().clear().commit() }
    }

    /**
     * 读取文本文件
     */
    fun readFile(file: File): String? {
        // A null result can come only from FileUtils2.readText, and FlagStore relies on the empty
        // string for a missing file.
        return if (file.exists() && file.isFile) FileUtils2.readText(file.absolutePath) else ""
    }

    /**
     * 通过文件名读取文本
     */
    fun readFileByName(dirPath: String, name: String): String? {
        return readFile(File(dirPath, name))
    }

    /**
     * 创建文件并写入内容
     */
    fun writeFile(dirPath: String, name: String, content: String): Boolean {
        // Parent directories are made first because createNewFile throws when the parent is
        // missing.
        ensureDirExists(dirPath)
        val file = File(dirPath, name).apply {
            if (!exists()) createNewFile()
        }
        return FileUtils2.writeText(file.absolutePath, content)
    }

    /**
     * 确保目录存在
     */
    private fun ensureDirExists(dirPath: String) {
        File(dirPath).takeIf { !it.exists() }?.mkdirs()
    }
}
