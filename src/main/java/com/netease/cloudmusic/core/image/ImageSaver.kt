/*
 * Copies an image file into a shared MediaStore collection on Android Q and above. The target path
 * must lie under the public Pictures, Download or DCIM directories. Any existing MediaStore row
 * for that path is deleted first, then a new row is inserted with a name, MIME type, relative path
 * and date, and the file bytes are streamed into it. Success is judged afterwards by comparing the
 * source length with the target file's length on disk.
 */
package com.netease.cloudmusic.core.image

import android.annotation.SuppressLint
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.utils.IoUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

object ImageSaver {

    @JvmStatic
    fun copyToMediaStore(fromFile: File, toFile: File): Boolean {

        // Below Q, RELATIVE_PATH and the Downloads collection do not exist, so the method returns
        // false immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false
        }

        // Paths outside the three public directories are rejected without touching MediaStore.
        if (!isPublicDirectory(toFile.absolutePath)) {
            return false
        }

        // Deleting a row whose DATA column equals the target path keeps the insert from adding a
        // second entry for the same file.
        if (mediaStoreContains(toFile.absolutePath)) {
            deleteMediaStoreImage(toFile.absolutePath)
        }

        val context = ApplicationWrapper.getInstance()
        val contentResolver = context.contentResolver
        val name = toFile.name
        val collection = getMediaStoreUri(toFile.absolutePath)

        val newImageDetails = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, getMimeType(name))
            put(MediaStore.Images.Media.RELATIVE_PATH, getRelativePath(toFile))
            // DATE_ADDED is stored in seconds, so the millisecond modification time is divided by
            // 1000.
            put(MediaStore.Images.Media.DATE_ADDED, fromFile.lastModified() / 1000)
        }

        // A null insert result skips the copy entirely. IOExceptions during the copy are only
        // printed, and the final length check decides the result. Any other exception returns
        // false.
        try {
            contentResolver.insert(collection, newImageDetails)?.let { insertUri ->
                try {
                    FileInputStream(fromFile).use { fis ->
                        contentResolver.openOutputStream(insertUri).use { fos ->
                            IoUtils.copyStream(fis, fos, null)
                        }
                    }
                } catch (ie: IOException) {
                    ie.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        // If the file on disk does not match the source length, the new row is removed and false
        // is returned.
        if (fromFile.length() != toFile.length()) {
            deleteMediaStoreImage(toFile.absolutePath)
            return false
        }

        return true
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun deleteMediaStoreImage(path: String) {
        val context = ApplicationWrapper.getInstance()
        val collection = getMediaStoreUri(path)
        context.contentResolver.delete(collection, "${MediaStore.Images.Media.DATA} = ?", arrayOf(path))
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun mediaStoreContains(path: String): Boolean {
        val context = ApplicationWrapper.getInstance()
        val collection = getMediaStoreUri(path)
        context.contentResolver.query(
                collection,
                arrayOf(MediaStore.Images.Media.DATA),
                "${MediaStore.Images.Media.DATA} = ?",
                arrayOf(path),
                null).use { cursor ->
            return cursor?.moveToFirst() == true
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun getMediaStoreUri(path: String): Uri {
        // This is a substring match on "Download" anywhere in the path. For example,
        // /storage/emulated/0/Download/a.png maps to the Downloads collection, and every other
        // path maps to the Images collection.
        return if (path.contains(Environment.DIRECTORY_DOWNLOADS)) {
            MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        }
    }

    private fun getMimeType(name: String): String {
        // Matching ignores case via lowercasing, so "A.PNG" gives image/png. Any unlisted
        // extension, such as .bmp, falls back to image/jpeg.
        return when {
            name.toLowerCase(Locale.getDefault()).endsWith(".png") -> "image/png"
            name.toLowerCase(Locale.getDefault()).endsWith(".jpg") || name.toLowerCase(Locale.getDefault())
                    .endsWith(".jpeg") -> "image/jpeg"
            name.toLowerCase(Locale.getDefault()).endsWith(".webp") -> "image/webp"
            name.toLowerCase(Locale.getDefault()).endsWith(".gif") -> "image/gif"
            else -> "image/jpeg"
        }
    }

    @SuppressLint("ForbidDeprecatedUsageError")
    private fun getRelativePath(file: File): String {
        val fileDir = file.parentFile.absolutePath
        val rootDir = Environment.getExternalStorageDirectory().getAbsolutePath()

        // 如果保存文件目录为根目录
        if (TextUtils.equals(fileDir, rootDir)) {
            // 返回 DIRECTORY_PICTURES 标准目录
            return Environment.DIRECTORY_PICTURES
        }

        // The root prefix and its separator are stripped. For example, with root
        // /storage/emulated/0 and directory /storage/emulated/0/Pictures/App, the result is
        // "Pictures/App".
        return if (fileDir.startsWith(rootDir)) {
            fileDir.substring(rootDir.length + 1)
        } else {
            // 返回 DIRECTORY_PICTURES 标准目录
            Environment.DIRECTORY_PICTURES
        }
    }

    @SuppressLint("ForbidDeprecatedUsageError")
    private fun isPublicDirectory(path: String): Boolean {
        val picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath;
        val downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath;
        val dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath;

        // This is a plain string prefix test on the absolute paths, with no path normalization.
        return path.startsWith(picturesPath)
                || path.startsWith(downloadPath)
                || path.startsWith(dcimPath)
    }
}
