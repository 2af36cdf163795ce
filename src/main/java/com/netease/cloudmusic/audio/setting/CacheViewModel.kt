/*
 * Reports and clears on-disk caches for a settings screen. Both public methods launch on the IO
 * dispatcher and first post an empty state to their LiveData. They then run the companion's clean
 * and hand back a value or error state on the main thread. clean walks a fixed set of cache
 * folders chosen by bits in type. With force it only sums file lengths into a five-slot array;
 * without force it deletes the same files and returns null. Audio cache files tied to local songs,
 * and album images used by local music or downloads, are left out of both the total and the
 * deletion.
 */
package com.netease.cloudmusic.audio.setting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.common.AppPaths
import com.netease.cloudmusic.common.viewmodel.AppViewModel
import com.netease.cloudmusic.database.LocalMusicRepository
import com.netease.cloudmusic.module.transfer.download.DownloadManager
import com.netease.cloudmusic.state.EmptyState
import com.netease.cloudmusic.state.ErrorResult
import com.netease.cloudmusic.state.Result2
import com.netease.cloudmusic.state.ValueState
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class CacheViewModel : AppViewModel() {
    /**
     * Holds the measured total in bytes: EmptyState while a measurement runs, then ValueState or
     * ErrorResult.
     */
    val cacheSizeResult = MutableLiveData<Result2<Long>>()

    val clearResult = MutableLiveData<Result2<Unit>>()

    /**
     * Calls clean with force set, so type 0 still visits every folder, because each block also
     * runs on force; the slots are summed into one total, e.g. slots 1000, 200, 50, 0, 0 give
     * 1250.
     */
    fun loadCacheSize() {
        viewModelScope.launch(Dispatchers.IO) {
            cacheSizeResult.postValue(EmptyState.INSTANCE as Result2<Long>)
            val result = try {
                var size = clean(0, true)?.sum() ?: 0L
                // A null array from clean, or a sum of 0 or less, is reported as 0.
                if (size <= 0L) {
                    size = 0L
                }
                ValueState(size)
            } catch (t: Throwable) {
                ErrorResult(t)
            }
            // The result is set on the main thread because LiveData.setValue must not be called
            // from the IO dispatcher.
            withContext(Dispatchers.Main.immediate) {
                cacheSizeResult.setValue(result)
            }
        }
    }

    /**
     * 0x1111 sets bits 1, 16, 256 and 4096, so every folder block in clean runs, and force false
     * makes each block delete instead of measure.
     */
    fun clearCache() {
        viewModelScope.launch(Dispatchers.IO) {
            clearResult.postValue(EmptyState.INSTANCE as Result2<Unit>)
            val result = try {
                // The return value is null here and is ignored; success only means no exception
                // escaped clean.
                clean(0x1111, false)
                ValueState(Unit)
            } catch (t: Throwable) {
                ErrorResult(t)
            }
            withContext(Dispatchers.Main.immediate) {
                clearResult.setValue(result)
            }
        }
    }

    companion object {

        /** The cache sizes of a measuring pass (slots as in clean), logged when asked. */
        fun getResourceCacheSizes(typeFilter: Int, printLog: Boolean): LongArray? {
            // force is true here, so typeFilter does not narrow the pass and every folder is
            // measured.
            val sizes = clean(typeFilter, true)
            if (printLog) {
                android.util.Log.d("CacheViewModel", "cache sizes: ${sizes?.joinToString()}")
            }
            return sizes
        }

        /**
         * Each block runs when its bit is set in type or when force is true. Slot 0 gets the image
         * loader's disk cache size, slot 1 audio and music cache files, slot 2 image, album-image
         * and miscellaneous temp files, and slot 3 media cache and media temp files. A folder
         * whose listFiles returns null, for example a missing one, contributes nothing.
         */
        fun clean(type: Int, force: Boolean): LongArray? {
            var retArr: LongArray? = null
            if (force) {
                // Only a measuring pass allocates the array, which is why every later retArr!!
                // write sits inside a force branch.
                retArr = LongArray(5)
            }
            if (type and 256 != 0 || force) {
                if (force) {
                    retArr!![0] = ImageLoadUtils.getDiskCacheSize2()
                } else {
                    ImageLoadUtils.clearImageDiskCache()
                }
                val cacheDir = File(AppPaths.IMAGE_CACHE_DIR)
                if (cacheDir.exists() && cacheDir.isDirectory) {
                    cacheDir.listFiles()?.forEach {
                        if (!it.isDirectory) {
                            if (force) {
                                retArr!![2] += it.length()
                            } else {
                                it.delete()
                            }
                        }
                    }
                }
                // Keep-lists: audio cache files named by a local song's realMatchId survive. So do
                // album images referenced by local music or by downloads. Everything else in those
                // two folders is deleted, or measured with force.
                val songFileIdSet = HashSet<Long>()
                val imageUrlSet = HashSet<String>()
                // The keep-lists are built from the songs returned here; each song adds its
                // realMatchId and the download path of its album image.
                val localMusicList = LocalMusicRepository.getInstance().queryLocalMusics(null, null)
                localMusicList.forEach { songInfo ->
                    songFileIdSet.add(songInfo.realMatchId)
                    imageUrlSet.add(ImageUrlUtils.getDownloadImagePathForAlbum(songInfo.album.image))
                }
                imageUrlSet.addAll(DownloadManager.getInstance().getDownloadedPaths())
                val imageDir = File(AppPaths.ALBUM_IMAGE_DIR)
                imageDir.listFiles()?.forEach {
                    // Matching is by exact path string, so a file survives only if its path equals
                    // an entry from the local songs or from getDownloadedPaths.
                    if (!imageUrlSet.contains(it.path)) {
                        if (force) {
                            retArr!![2] += it.length()
                        } else {
                            it.delete()
                        }
                    }
                }
                val audioCacheDir = File(AppPaths.AUDIO_CACHE_DIR)
                audioCacheDir.listFiles()?.forEach {
                    try {
                        // A non-numeric name throws and is only logged, so that file is neither
                        // measured nor deleted; a name of 0 is never treated as a kept song.
                        val cacheId = it.name.toLong()
                        if (cacheId == 0L || !songFileIdSet.contains(cacheId)) {
                            if (force) {
                                retArr!![1] += it.length()
                            } else {
                                it.delete()
                            }
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
            // Bit 1 selects the music cache folder, whose bytes go to slot 1 together with the
            // unmatched audio cache files.
            if (type and 1 != 0 || force) {
                val path = AppPaths.MUSIC_CACHE_DIR
                val cacheDir = File(path)
                if (cacheDir.exists() && cacheDir.isDirectory) {
                    cacheDir.listFiles()?.forEach {
                        if (force) {
                            retArr!![1] += it.length()
                        } else {
                            it.delete()
                        }
                    }
                }
            }
            if (type and 4096 != 0 || force) {
                var cacheDir = File(AppPaths.OTHER_CACHE_DIR)
                if (cacheDir.exists() && cacheDir.isDirectory) {
                    cacheDir.listFiles()?.forEach {
                        if (!it.isDirectory) {
                            if (force) {
                                retArr!![2] += it.length()
                            } else {
                                it.delete()
                            }
                        }
                    }
                }
                // Download temp files are skipped while a download runs, so a transfer in progress
                // does not lose its partial file.
                if (!DownloadManager.getInstance().isDownloading()) {
                    cacheDir = File(AppPaths.DOWNLOAD_TEMP_DIR)
                    if (cacheDir.exists() && cacheDir.isDirectory) {
                        cacheDir.listFiles()?.forEach {
                            if (!it.isDirectory) {
                                // Only files untouched for over seven days qualify:
                                // 7*24*60*60*1000 is 604,800,000 ms, so a file modified three days
                                // ago stays.
                                if (it.lastModified() + 7 * 24 * 60 * 60 * 1000L < System.currentTimeMillis()) {
                                    if (force) {
                                        retArr!![2] += it.length()
                                    } else {
                                        it.delete()
                                    }
                                }
                            }
                        }
                    }
                }
                // There is no exists check here; listFiles returns null for a missing folder and
                // the ?. operator skips it.
                File(AppPaths.TEMP_DIR).listFiles()?.forEach {
                    if (!it.isDirectory) {
                        if (force) {
                            retArr!![2] += it.length()
                        } else {
                            it.delete()
                        }
                    }
                }
                cacheDir = File(AppPaths.MISC_CACHE_DIR)
                if (cacheDir.exists() && cacheDir.isDirectory) {
                    cacheDir.listFiles()?.forEach {
                        if (!it.isDirectory) {
                            if (force) {
                                retArr!![2] += it.length()
                            } else {
                                it.delete()
                            }
                        }
                    }
                }
                cacheDir = File(AppPaths.ROOT_DIR + File.separator + "ad_record")
                if (cacheDir.exists() && cacheDir.isDirectory) {
                    cacheDir.listFiles()?.forEach {
                        if (!it.isDirectory) {
                            if (force) {
                                retArr!![2] += it.length()
                            } else {
                                it.delete()
                            }
                        }
                    }
                }
                cacheDir = File(AppPaths.EXTRA_CACHE_DIR)
                if (cacheDir.exists() && cacheDir.isDirectory) {
                    cacheDir.listFiles()?.forEach {
                        if (!it.isDirectory) {
                            if (force) {
                                retArr!![2] += it.length()
                            } else {
                                it.delete()
                            }
                        }
                    }
                }
                val videoCachePaths = arrayOf(AppPaths.VIDEO_CACHE_DIR, AppPaths.VIDEO_PRELOAD_DIR)
                // Visits both video folders with the same files-only rule as the blocks above.
                for (i in 0..1) {
                    cacheDir = File(videoCachePaths[i])
                    if (cacheDir.exists() && cacheDir.isDirectory) {
                        cacheDir.listFiles()?.forEach {
                            if (!it.isDirectory) {
                                if (force) {
                                    retArr!![2] += it.length()
                                } else {
                                    it.delete()
                                }
                            }
                        }
                    }
                }
            }
            // Bit 16 selects the media cache and media temp folders, both counted into slot 3.
            if (type and 16 != 0 || force) {
                var cacheDir = File(AppPaths.MEDIA_CACHE_DIR)
                if (cacheDir.exists() && cacheDir.isDirectory) {
                    cacheDir.listFiles()?.forEach {
                        if (force) {
                            retArr!![3] += it.length()
                        } else {
                            it.delete()
                        }
                    }
                }
            }
            if (type and 16 != 0 || force) {
                if (force) {
                    retArr!![3] += 0L
                }
            }
            if (type and 256 != 0 || force) {
                if (force) {
                    retArr!![3] += 0L
                }
            }
            if (type and 16 != 0 || force) {
                val cacheDir = File(AppPaths.MEDIA_TEMP_DIR)
                if (cacheDir.exists() && cacheDir.isDirectory) {
                    cacheDir.listFiles()?.forEach {
                        if (force) {
                            retArr!![3] += it.length()
                        } else {
                            it.delete()
                        }
                    }
                }
            }
            // Returns null without force, otherwise the five slots; slot 4 is never written and
            // stays 0.
            return retArr
        }
    }
}
