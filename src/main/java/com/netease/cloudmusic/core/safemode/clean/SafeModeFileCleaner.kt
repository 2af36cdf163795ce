/*
 * Wipes app-owned storage for safe-mode recovery: cache, internal files, external cache,
 * databases, shared preferences and the external files directory, plus any extra paths given.
 * Every routine ends in clearDirectory, which deletes the children of a directory but keeps the
 * directory itself, and skips children whose names are on a preserve list. A null context, a
 * missing or non-directory target, or an empty listing is silently skipped, so each step of
 * clearAll still runs when an earlier one found nothing.
 */
package com.netease.cloudmusic.core.safemode.clean

import android.content.Context
import android.os.Environment
import java.io.File

object SafeModeFileCleaner {
    private fun clearExternalStorage(context: Context?) {
        if (context == null) {
            return
        }
        // 检查是否安装存储卡
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // Names are matched only against direct children, so a kept folder survives with all
            // its contents.
            val preserve: MutableList<String> = ArrayList()

            preserve.add("xcrash") // xCrash EventID追踪日志目录
            preserve.add("nblog") // 日志库日志目录

            // 先找到external/{package}/files目录，清除files上一层的其他目录
            val file = context.getExternalFilesDir("xcrash")
            // getExternalFilesDir("xcrash") resolves to files/xcrash, so its parent is the
            // external files directory itself, and every child there except xcrash and nblog is
            // deleted; a null result is absorbed by clearDirectory's null check.
            clearDirectory(file?.parentFile, preserve)
        }
    }

    private fun clearInternalFiles(context: Context?) {
        if (context == null) {
            return
        }
        val preserve: MutableList<String> = ArrayList()
        preserve.add("localDataClear") // 静默卸载标识文件夹
        preserve.add("encryptStatistic") // 加密流水日志文件夹

        clearDirectory(context.filesDir, preserve)
    }


    /**
     * The parent of filesDir is the app's private data root, where databases and shared_prefs sit
     * as siblings; a null result makes the callers return early.
     */
    private fun getAppDataRoot(context: Context): String? {
        return context.filesDir?.parent
    }

    fun clearSharedPrefs(context: Context?) {
        if (context == null) {
            return
        }
        val appDataRoot = getAppDataRoot(context) ?: return
        val sp = File("$appDataRoot/shared_prefs")
        // A null preserve list means every preference file is removed.
        clearDirectory(sp, null)
    }

    fun clearAll(context: Context?, vararg filepath: String?) {
        clearCache(context)
        clearInternalFiles(context)
        clearExternalCache(context)
        clearDatabases(context)
        clearSharedPrefs(context)
        clearExternalStorage(context)

        // Each extra path is cleared through deletePath, which skips null entries.
        for (s in filepath) {
            deletePath(s)
        }
    }


    fun deletePath(path: String?) {
        if (path == null) {
            return
        }
        // The path itself is kept and only its contents go; a path that names a plain file is left
        // alone, since clearDirectory needs a directory.
        val p = File(path)
        clearDirectory(p, null)
    }

    fun clearDatabases(context: Context?) {
        if (context == null) {
            return
        }
        val appDataRoot = getAppDataRoot(context) ?: return
        val databases = File("$appDataRoot/databases")
        clearDirectory(databases, null)
    }

    fun clearExternalCache(context: Context?) {
        if (context == null) {
            return
        }
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            clearDirectory(context.externalCacheDir, null)
        }
    }

    fun clearCache(context: Context?) {
        if (context == null) {
            return
        }
        clearDirectory(context.cacheDir, null)
    }

    fun clearDirectory(file: File?, preserve: List<String>?) {
        if (file == null || !file.exists() || !file.isDirectory) {
            return
        }
        val children = file.listFiles()
        if (children == null || children.isEmpty()) {
            return
        }
        val childrenToDelete: MutableList<File> = ArrayList()
        for (temp in children) {
            // The match is an exact, case-sensitive name comparison, and a null list keeps
            // nothing.
            val exclude = preserve?.contains(temp.name) ?: false
            if (!exclude) {
                childrenToDelete.add(temp)
            }
        }
        // 先找出子文件，再整体删除
        for (task in childrenToDelete) {
            // The result of deleteRecursively is not checked, so a child that is only partly
            // deleted goes unreported.
            task.deleteRecursively()
        }
    }

    fun deleteNamed(file: File?, name: String?) {
        // Only direct children whose name equals name exactly are removed, recursively when they
        // are directories; nested matches are not searched.
        if (file == null || name == null || !file.exists() || !file.isDirectory) {
            return
        }
        val children = file.listFiles()
        children?.forEach { temp ->
            if (name == temp.name) {
                temp.deleteRecursively()
            }
        }
    }
}
