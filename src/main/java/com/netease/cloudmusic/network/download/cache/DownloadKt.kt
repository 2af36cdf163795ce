/*
 * Downloads a URL into a file and merges calls for an equal DownloadEntity into one transfer,
 * reporting (absolute path, state, progress) to every caller's callback. The download extension
 * first resolves the target directory and name with detectDestDir and detectFileName. It returns
 * state 2 at once when a usable cached file exists, and otherwise registers the callback in the
 * shared listenerMap under its lock. A dispatcher object passes each state change to the
 * registered callbacks and clears the entry on state 2 or 4. The transfer runs inline on a
 * background thread unless forceSync is set; otherwise it runs through the manager's listener and
 * startDownload.
 */
package com.netease.cloudmusic.network.download.cache

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.util.Base64
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.DownloadCallback
import com.netease.cloudmusic.network.download.DownloadManager
import com.netease.cloudmusic.network.model.DownloadEntity
import com.netease.cloudmusic.network.model.DownloadResult
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.utils.FileUtils2
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import logging.debug.DebugLog
import okhttp3.Call
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmOverloads

/**
 * Shared callback registry for entities in flight; a present key marks a running download, and all
 * reads and writes happen while holding this map's monitor, which getListeners also exposes.
 */
private val listenerMap: MutableMap<DownloadEntity, MutableList<(String, Int, Float) -> Unit>> = mutableMapOf()

@JvmOverloads
fun DownloadManager.download(url: String, file: File, id: String = "", md5: String? = null, fileName: String? = null, checkImage: Boolean = false, forceSync: Boolean = false, callback: ((String, Int, Float) -> Unit)? = null) {
    val destFileDir = detectDestDir(file);
    if (destFileDir == "") {
        throw java.lang.IllegalArgumentException("can not detect destFileDir from param file: ${file.absolutePath}")
    }
    val destFileName = detectFileName(file, url, id, md5, fileName);
    // With neither md5 nor id, the resolved file name becomes the id, so two calls for the same
    // target file build entities with the same id.
    val id = if (md5.isNullOrEmpty() && id.isEmpty()) {
        destFileName
    } else {
        id;
    }

    val downloadEntity = DownloadEntity.newBuilder()
        .id(id)
        .url(url)
        .md5(md5)
        .destFileDir(destFileDir)
        .destFileName(destFileName)
        .deleteTempFileOnFail(true)
        .needUnZip(false)
        .build();
    downloadEntity.tempfile = downloadEntity.tempFile;
    val cacheFile = File(destFileDir, destFileName);
    //文件已存在
    if (cacheFile.exists() && cacheFile.length() > 0) {
        // A matching md5 accepts the cache; a mismatch falls through to the image check or,
        // failing that, to a fresh download.
        if (md5 != null && NeteaseMusicUtils.calculateFileMD5(cacheFile.absolutePath) == md5) {
            callback?.invoke(cacheFile.absolutePath, 2, 1.0f)
            return;
        }
        if (checkImage) {
            val options = BitmapFactory.Options()
            // Only the header is decoded, and positive bounds mean the file is a readable image,
            // so no pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(cacheFile.absolutePath, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                callback?.invoke(cacheFile.absolutePath, 2, 1.0f)
                return;
            }
        }

        // Without md5 or an image check, any non-empty existing file is taken as complete.
        if (md5.isNullOrEmpty() && !checkImage) {
            callback?.invoke(cacheFile.absolutePath, 2, 1.0f)
            return;
        }
    }

    //需要同步
    val dispatcher = object : ((DownloadEntity, Int, Float) -> Unit) {
        override fun invoke(entity: DownloadEntity, state: Int, progress: Float) {
            synchronized(getListeners()) {
                if (entity != downloadEntity) {
                    return
                }
                // Tracks whether the caller's own callback was already in the list, so it receives
                // each event once and is called directly only when it was not registered.
                var mainThreadCallbackOk = false;
                getListeners().get(downloadEntity)?.forEach {
                    it.invoke(cacheFile.absolutePath, state, progress)
                    if (it == callback) {
                        mainThreadCallbackOk = true;
                    }
                }

                if (!mainThreadCallbackOk) {
                    callback?.invoke(cacheFile.absolutePath, state, progress)
                }

                // 2 = finished, 4 = error
                if (state == 2 || state == 4) {
                    // Terminal states detach this dispatcher from the manager and drop the
                    // entity's entry, so a later call starts a new download instead of joining
                    // this one.
                    this@download.removeListener(this);
                    getListeners().remove(downloadEntity)
                }
            }
        }
    }

    try {
        synchronized(listenerMap) {
            var chain: MutableList<(String, Int, Float) -> Unit>? = null;
            if (callback != null) {
                // Reuses an existing list, so the add below already attaches the callback to a
                // running download before the containsKey check returns.
                chain = getListeners().get(downloadEntity) ?: CopyOnWriteArrayList();
                if (!chain.contains(callback))
                    chain.add(callback)
            }

            //有请求正在下载
            if (getListeners().containsKey(downloadEntity)) {
                // Another call is downloading this entity, and its dispatcher will deliver events
                // to the callback just appended.
                return;
            }

            if (chain != null) {
                // Only a new list is stored; with a null callback no entry is created, so such
                // calls are not merged with each other.
                getListeners().put(downloadEntity, chain)
            }
        }

        // Off the main thread, unless forceSync is set, the download blocks the current thread and
        // only the final result is posted to the main thread; otherwise it goes through the
        // manager's listener mechanism.
        if (!forceSync && Looper.myLooper() != Looper.getMainLooper()) {
            val downloadCallback = object : DownloadCallback() {
                override fun onResponseFailure(call: Call, response: Response, e: Exception) {
                    super.onResponseFailure(call, response, e)
                    dispatcher.invoke(downloadEntity, 4, 0f);
                }

                override fun onProgress(curSize: Long, totalSize: Long, progress: Float, speed: Long) {
                    super.onProgress(curSize, totalSize, progress, speed)
                    dispatcher.invoke(downloadEntity, 1, progress)
                }

                override fun onMainSuccess(result: DownloadResult?, call: Call?, response: Response?) {
                    // A null result makes null == 0 false, so the failure paths below that pass
                    // null end in state 4.
                    if (result?.resultCode == 0) {
                        dispatcher.invoke(downloadEntity, 2, 1f)
                    } else {
                        dispatcher.invoke(downloadEntity, 4, 0f)
                    }
                }
            }

            if (DeviceInfoUtils.getNetworkTypeCode() == 0) {
                // A network type code of 0 stops before any file work and reports state 4 through
                // the null-result path.
                downloadCallback.onMainSuccess(null, null, null)
                return;
            }
            // The temp file is removed and recreated empty so the transfer starts from zero bytes;
            // if creating it fails, state 4 is reported.
            FileUtils2.deleteFile(downloadEntity.tempFile, false);
            if (!downloadEntity.tempFile.exists()) {
                try {
                    downloadEntity.tempFile.createNewFile()
                } catch (e: IOException) {
                    downloadCallback.onMainSuccess(null, null, null)
                    return;
                }
            }
            val result = RequestFactory.executeDownload(downloadEntity, downloadCallback)
            RequestFactory.getNetworkManager().postToMainThread(Runnable {
                downloadCallback.onMainSuccess(result, null, null)
            })
        } else {
            // The dispatcher is attached before startDownload so early events reach it, and it
            // ignores events for other entities.
            addListener(dispatcher)
            startDownload(downloadEntity);
        }
    } catch (e: Throwable) {
        // Any throwable, including one from executeDownload, reports state 4 and undoes both
        // registrations so the entity can be requested again.
        dispatcher.invoke(downloadEntity, 4, 0f)
        removeListener(dispatcher)
        synchronized(listenerMap) {
            listenerMap.remove(downloadEntity)
        }
    }
}

fun detectDestDir(file: File): String {
    // An existing directory is used as is; anything else, including a path not yet created, yields
    // its parent directory.
    val destFileDir = if (file.exists() && !file.isFile) {
        file.absolutePath;
    } else {
        file.parentFile?.absolutePath ?: ""
    }

    if (destFileDir.isNullOrEmpty()) {
        throw java.lang.IllegalArgumentException("can not detect destFileDir from param file: ${file.absolutePath}")
    }
    return destFileDir;
}

@JvmOverloads
fun detectFileName(file: File, url: String?, id: String = "", md5: String? = null, fileName: String? = null): String {
    // A name is derived only for an existing directory, preferring fileName, then md5, then id,
    // then a hash of the URL; otherwise the file's own name is kept.
    val destFileName = if (file.exists() && !file.isFile) {
        if (!fileName.isNullOrEmpty()) {
            fileName;
        } else if (!md5.isNullOrEmpty()) {
            md5;
        } else if (id.isNotEmpty()) {
            id;
        } else {
            val urlPart = if (!url.isNullOrEmpty()) {
                try {
                    // For a URL ending in /a.mp3?v=1#t the parts join to /a.mp3v=1t before
                    // hashing; scheme and host are left out, so equal paths on different hosts get
                    // the same name.
                    val parsedUrl = Uri.parse(url)
                    (parsedUrl?.path ?: "") + (parsedUrl?.query ?: "") + (parsedUrl?.fragment ?: "")
                } catch (e: Throwable) {
                    // Parse errors propagate in debuggable builds; in others the part becomes
                    // empty, which makes the check below throw.
                    if (AppUtils.isDebuggable()) {
                        throw e;
                    }
                    ""
                }
            } else {
                ""
            }
            hashName(urlPart);
        }
    } else {
        file.name;
    }
    if (destFileName.isEmpty()) {
        if (AppUtils.isDebuggable()) {
            DebugLog.log("url: $url")
        }
        throw java.lang.IllegalArgumentException("can not detect destFileName from parameters");
    }
    return destFileName;
}

/**
 * Returns the shared map itself, so synchronizing on the result takes the same lock used inside
 * download.
 */
fun getListeners() = listenerMap;

/**
 * Empty input is returned unchanged, which leads detectFileName to throw.
 */
private fun hashName(name: String) = if (name.isEmpty()) {
    name
} else {
    try {
        // URL-safe Base64 of the raw bytes is passed to NeteaseMusicUtils.MD5 and upper-cased; if
        // that throws, the upper-cased input is used instead.
        NeteaseMusicUtils.MD5(Base64.encodeToString(name.toByteArray(), Base64.URL_SAFE)).toUpperCase(Locale.CHINA)
    } catch (e: Throwable) {
        name.toUpperCase(Locale.CHINA);
    }
}
