/*
 * Caches resolved play-URL info per track id and fetches entries from the song URL API when they
 * are missing, expired or of the wrong quality. Both load paths check the cache first. On a miss
 * they request the wanted id together with a prefetch id and cache a successful prefetch. They
 * then map non-200 results to numeric error codes for the listener, or trim the cache, rewrite the
 * URL's domain and store the result. The two sparse arrays are kept in step by id, and every
 * public method that reads or writes them is synchronized on the single shared instance.
 */
package com.netease.cloudmusic.module.player.notification;

import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.netease.cloudmusic.audio.player.url.SongUrlApi;
import com.netease.cloudmusic.audio.player.url.SongUrlParams;
import com.netease.cloudmusic.iot.base.audio.datasource.IotHttpBaseDataSourceProxy;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.SongUrlInfo;
import com.netease.cloudmusic.meta.virtual.freetrial.FreeTrialScene;
import com.netease.cloudmusic.module.player.PlayerLog;
import com.netease.cloudmusic.module.player.audition.AuditionHelper;
import com.netease.cloudmusic.module.player.special.ProcessUtils;
import com.netease.cloudmusic.module.vipprivilege.PrivilegeLogger;
import com.netease.cloudmusic.network.exception.HttpCodeException;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.PriorityDomainManager;
import com.netease.cloudmusic.utils.quality.QualityLevelParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SongUrlInfoCacheManager {
    private static SongUrlInfoCacheManager instance;

    /**
     * Resolved URL info keyed by track id; a hit re-puts the same object without touching
     * cacheTimes.
     */
    private final LongSparseArray<SongUrlInfo> urlCache = new LongSparseArray<>();
    /**
     * Time in milliseconds at which each id was fetched and stored; trimCache orders eviction by
     * it.
     */
    private final LongSparseArray<Long> cacheTimes = new LongSparseArray<>();

    /**
     * Does nothing below 10 entries; otherwise evicts ids from both arrays, oldest stored time
     * first, until 3 remain. For example, with 10 entries it removes 7, and with 12 it removes 9.
     */
    private void trimCache() {
        int total = urlCache.size();
        if (total < 10) {
            return;
        }

        // Ids are taken from cacheTimes, so an id present only in urlCache would not be evicted
        // here.
        List<Long> ids = new ArrayList<>();
        for (int index = 0; index < cacheTimes.size(); index++) {
            ids.add(cacheTimes.keyAt(index));
        }

        Collections.sort(ids, new Comparator<Long>() {
            @Override
            public int compare(Long id1, Long id2) {
                return (int) (cacheTimes.get(id1) - cacheTimes.get(id2));
            }
        });

        for (Long id : ids) {
            urlCache.remove(id);
            cacheTimes.remove(id);

            total--;
            // The count is decremented before this check, so the loop stops right after the
            // removal that leaves exactly 3.
            if (total <= 3) {
                return;
            }
        }
    }

    /**
     * Lazily creates the shared instance; the class-level lock stops two threads from each
     * creating one.
     */
    public static synchronized SongUrlInfoCacheManager getInstance() {
        if (instance == null) {
            instance = new SongUrlInfoCacheManager();
        }
        return instance;
    }

    /**
     * A null listener silently drops the error.
     */
    private void reportError(IotHttpBaseDataSourceProxy<MusicInfo>.ErrorListener errorListener, long id, int code) {
        if (errorListener != null) {
            errorListener.onError(id, code);
        }
    }

    /**
     * Also hands the URL info to the listener; it is used only for code 10 below.
     */
    private void reportErrorWithInfo(IotHttpBaseDataSourceProxy<MusicInfo>.ErrorListener errorListener, long id, int code, SongUrlInfo urlInfo) {
        if (errorListener != null) {
            errorListener.onErrorWithInfo(id, code, urlInfo);
        }
    }

    public synchronized void clear() {
        urlCache.clear();
        cacheTimes.clear();
    }

    /**
     * Mutates the given object in place, so on a cache hit the cached entry itself is rewritten; a
     * null result from the domain manager leaves the URL unchanged.
     */
    public void fixPriorityDomain(SongUrlInfo urlInfo) {
        Pair<String, PriorityDomainManager.PriorityDomain> fixResult = PriorityDomainManager.fixPriorityDomainForUrl(urlInfo.getUrl());
        if (fixResult != null) {
            urlInfo.setUrl(fixResult.first);
            urlInfo.setPriorityDomain(fixResult.second);
        }
    }

    /**
     * Loads by plain bitrate: a cache hit needs an unexpired entry with an identical br, and the
     * result is cached only for trial modes up to NORMAL. Returns null after reporting an error
     * code, or when an HTTP or network exception is caught.
     */
    @Nullable
    public synchronized SongUrlInfo loadSongUrlInfo(long accountId, long id, int br, long pid, long songId, int trialMode,
                                                    @Nullable String trialStrategy,
                                                    @Nullable IotHttpBaseDataSourceProxy<MusicInfo>.ErrorListener errorListener,
                                                    @Nullable Map<Long, String> cloudIdMap) {
        try {
            PlayerLog.logProcedureObject(
                    PlayerLog.tagWithHash("SongUrlInfoCacheManager", this),
                    "getPlaySongUrlInfo",
                    PlayerLog.buildJson("id", id, "userId", accountId, "cacheSize", urlCache.size())
            );

            SongUrlInfo cacheUrlInfo = urlCache.get(id);
            if (cacheUrlInfo != null) {
                // getExpi is compared with the wall clock, so it is an absolute expiry time in
                // milliseconds.
                if (cacheUrlInfo.getExpi() > System.currentTimeMillis()) {
                    // An unexpired entry with another bitrate is kept, and the method falls
                    // through to a fresh fetch that may overwrite it.
                    if (cacheUrlInfo.getBr() == br) {
                        fixPriorityDomain(cacheUrlInfo);
                        urlCache.put(id, cacheUrlInfo);
                        return cacheUrlInfo;
                    }
                } else {
                    removeCache(id);
                }
            }

            // The prefetch id becomes 0 when it equals the requested id or is already cached and
            // unexpired. For example, id 5 with songId 5 gives 0, while songId 7 with no cache
            // entry gives 7.
            long finalSongId = songId == id ? 0 :
                    (urlCache.get(songId) == null || urlCache.get(songId).getExpi() <= System.currentTimeMillis() ? songId : 0);

            LongSparseArray<SongUrlInfo> playUrlInfoMap = SongUrlApi.fetchSongUrlInfos(
                    Arrays.asList(id, finalSongId),
                    br,
                    Arrays.asList(accountId, pid),
                    true,
                    null,
                    trialMode,
                    trialStrategy,
                    cloudIdMap,
                    null
            );

            SongUrlInfo playUrlInfo = playUrlInfoMap.get(id);
            // Looked up by songId, not finalSongId. When songId equals id this is the same object
            // as playUrlInfo.
            SongUrlInfo prefetchUrlInfo = playUrlInfoMap.get(songId);

            if (prefetchUrlInfo != null && prefetchUrlInfo.getCode() == 200) {
                urlCache.put(songId, prefetchUrlInfo);
                cacheTimes.put(songId, System.currentTimeMillis());
            }

            // Codes: no entry gives 40; 404 for a logged-in account (accountId > 0) gives 30; -110
            // gives 20 if getPayed() > 0, else 10 with the info; any other non-200 code gives 40.
            if (playUrlInfo == null) {
                reportError(errorListener, id, 40);
                return null;
            } else if (playUrlInfo.getCode() != 200) {
                PrivilegeLogger.logSongUrlInfo(null, playUrlInfo, "method", "getPlaySongUrlInfo", "bitrate", br);

                if (playUrlInfo.getCode() == 404 && accountId > 0) {
                    reportError(errorListener, id, 30);
                } else if (playUrlInfo.getCode() == -110) {
                    if (playUrlInfo.getPayed() > 0) {
                        reportError(errorListener, id, 20);
                    } else {
                        reportErrorWithInfo(errorListener, id, 10, playUrlInfo);
                    }
                } else {
                    reportError(errorListener, id, 40);
                }

                return null;
            } else {
                // Trimming runs before the insert. A cache of 10 or more entries is cut to 3 and
                // then grows to 4 with this one.
                trimCache();
                fixPriorityDomain(playUrlInfo);

                // Trial modes above NORMAL are returned but not cached for id, though a matching
                // prefetch entry may already have been stored above.
                if (trialMode <= FreeTrialScene.NORMAL.getValue()) {
                    urlCache.put(id, playUrlInfo);
                    cacheTimes.put(id, System.currentTimeMillis());
                }
                return playUrlInfo;
            }
        } catch (HttpCodeException e) {
            // HTTP errors map to 70 when isCodeTwo holds, else 80, and network errors map to 70.
            // Other exceptions are not caught here.
            reportError(errorListener, id, HttpCodeException.isCodeTwo(e) ? 70 : 80);
            e.printStackTrace();
        } catch (NetworkException2 e) {
            reportError(errorListener, id, 70);
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Shorthand for loadSongUrlInfo with the NORMAL trial scene, no trial strategy and no cloud id
     * map.
     */
    @Nullable
    public synchronized SongUrlInfo getSongUrlInfo(long accountId, long id, int br, long pid, long songId, @Nullable IotHttpBaseDataSourceProxy<MusicInfo>.ErrorListener errorListener) {
        return loadSongUrlInfo(accountId, id, br, pid, songId, FreeTrialScene.NORMAL.getValue(), null, errorListener, null);
    }

    /**
     * Same flow as loadSongUrlInfo, but br is sent as a quality level together with the effect
     * list. The cache-hit test and the cache decision also differ.
     */
    @Nullable
    public synchronized SongUrlInfo fetchSongUrlInfo(long accountId, long id, int br, long pid, long songId,
                                                     int trialMode,
                                                     @Nullable String trialStrategy,
                                                     @Nullable IotHttpBaseDataSourceProxy<MusicInfo>.ErrorListener errorListener,
                                                     @Nullable Map<Long, String> cloudIdMap,
                                                     @Nullable List<String> immersiveTypeList) {
        try {
            IotLogger.debug("SongUrlInfoCacheManager", "getPlaySongUrlInfo:" + id + "," + accountId + "," + urlCache.size());

            SongUrlInfo cacheUrlInfo = urlCache.get(id);
            if (cacheUrlInfo != null) {
                if (cacheUrlInfo.getExpi() > System.currentTimeMillis()) {
                    // Converts the cached entry's level and real bitrate into a bitrate, and
                    // isSameProcess then decides whether it serves the requested br. A mismatch
                    // falls through to a fetch.
                    int songUrlLevelForByteLevel = QualityLevelParser.getBitrateForLevel(cacheUrlInfo.getLevel(), cacheUrlInfo.getRealBr());
                    if (ProcessUtils.isSameProcess(songUrlLevelForByteLevel, br)) {
                        SongUrlInfoCacheManager.this.fixPriorityDomain(cacheUrlInfo);
                        urlCache.put(id, cacheUrlInfo);
                        return cacheUrlInfo;
                    }
                } else {
                    removeCache(id);
                }
            }

            // Same prefetch-id rule as in loadSongUrlInfo: 0 when equal to id or already cached
            // and unexpired.
            long finalSongId = (songId == id)
                    ? 0
                    : ((urlCache.get(songId) == null || urlCache.get(songId).getExpi() <= System.currentTimeMillis()) ? songId : 0);

            SongUrlParams urlParams = new SongUrlParams.Builder()
                    .setIds(Arrays.asList(id, finalSongId))
                    .setLevel(br)
                    .setUserIds(Arrays.asList(accountId, pid))
                    .setEnhance(true)
                    .setTrialMode(trialMode)
                    .setSceneParams(trialStrategy)
                    .setSourceIdMap(cloudIdMap)
                    .setEffects(immersiveTypeList)
                    .build();
            LongSparseArray<SongUrlInfo> songUrlInfos = SongUrlApi.getSongUrlInfos(urlParams, null);

            SongUrlInfo currentUrlInfo = songUrlInfos.get(id);
            SongUrlInfo prefetchUrlInfo = songUrlInfos.get(songId);

            if (prefetchUrlInfo != null && prefetchUrlInfo.getCode() == 200) {
                urlCache.put(songId, prefetchUrlInfo);
                cacheTimes.put(songId, System.currentTimeMillis());
            }
            if (currentUrlInfo == null) {
                reportError(errorListener, id, 40);
                return null;
            } else if (currentUrlInfo.getCode() != 200) {
                PrivilegeLogger.logSongUrlInfo(null, currentUrlInfo, "method", "getPlaySongUrlInfo", "bitrate", br);

                if (currentUrlInfo.getCode() == 404 && accountId > 0) {
                    reportError(errorListener, id, 30);
                } else if (currentUrlInfo.getCode() == -110) {
                    if (currentUrlInfo.getPayed() > 0) {
                        reportError(errorListener, id, 20);
                    } else {
                        reportErrorWithInfo(errorListener, id, 10, currentUrlInfo);
                    }
                } else {
                    reportError(errorListener, id, 40);
                }
                return null;
            } else {
                SongUrlInfoCacheManager.this.trimCache();
                SongUrlInfoCacheManager.this.fixPriorityDomain(currentUrlInfo);
                // AuditionHelper decides whether the result is cached, instead of the trial-mode
                // threshold used by loadSongUrlInfo.
                if (AuditionHelper.instance.canCache(currentUrlInfo)) {
                    urlCache.put(id, currentUrlInfo);
                    cacheTimes.put(id, System.currentTimeMillis());
                }
                return currentUrlInfo;
            }
        } catch (HttpCodeException e) {
            reportError(errorListener, id, HttpCodeException.isCodeTwo(e) ? 70 : 80);
            e.printStackTrace();
        } catch (NetworkException2 e) {
            reportError(errorListener, id, 70);
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Removes the id from both arrays so they stay in step.
     */
    public synchronized void removeCache(long id) {
        urlCache.remove(id);
        cacheTimes.remove(id);
    }
}
