/*
 * Resolves play URLs for immersive-audio tracks through the endpoint
 * immersive/audio/resource/detail/get. Each returned SongUrlInfo is cached by id, in a map shared
 * by all instances, until its expiry time. A lookup serves a live cached entry first; otherwise it
 * requests the track along with an uncached related track, stores every unexpired result, and
 * returns the one for the requested id. Failures are reported as numeric codes to the callback,
 * when that callback is a ProxyListener, and yield null.
 */
package com.netease.cloudmusic.module.player.datasource;

import androidx.collection.LongSparseArray;

import com.netease.cloudmusic.iot.base.audio.datasource.IotHttpBaseDataSourceProxy;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.SongUrlInfo;
import com.netease.cloudmusic.meta.virtual.UrlInfo;
import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.exception.HttpCodeException;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.network.request.BaseRequest;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.utils.IotLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DolbyImmersiveHttpDataSource extends HttpDataSource {
    private static final String TAG = "DolbyImmersiveHttpDataSource";
    /**
     * Static, so entries fetched by one instance serve every later instance; keyed by track id.
     */
    private static final LongSparseArray<SongUrlInfo> cacheMap = new LongSparseArray<>();
    private DolbyImmersiveHttpDataSource(BizMusicMeta<MusicInfo> bizMusicMeta) {
        super(bizMusicMeta);
    }

    public static DolbyImmersiveHttpDataSource newInstance(MusicInfo musicInfo) {
        return new DolbyImmersiveHttpDataSource(musicInfo);
    }

    @Override
    public UrlInfo getPlayUrlInfoInner(long milliseconds, long musicId, int id, long startTime, long relatedId, boolean flag, boolean isOldMode, BizMusicMeta<MusicInfo> extraMeta, BizMusicMeta<MusicInfo> meta2) {
        SongUrlInfo cache = cacheMap.get(musicId);
        // An entry is live only while getExpi is later than the current time; an expired entry is
        // removed so that the request below fetches it again.
        if ((cache != null) && (cache.getExpi() > System.currentTimeMillis())) {
            IotLogger.recordDebug(TAG, "cache: " + cache.toString());
            return cache;
        } else if (cache != null) {
            cacheMap.remove(musicId);
        }
        // Drops the related id when it equals the track id or already has a live entry, so only
        // missing data is requested; e.g. musicId 10 with a live entry for 20 sends [10].
        if (relatedId == musicId || (cacheMap.get(relatedId) != null && cacheMap.get(relatedId).getExpi() > System.currentTimeMillis())) {
            relatedId = 0L;
        }

        IotHttpBaseDataSourceProxy.ProxyListener proxyListener = null;
        try {
            // If the callback is not a ProxyListener, the cast fails, the listener stays null, and
            // errors go unreported.
            proxyListener = (IotHttpBaseDataSourceProxy.ProxyListener) getCallBack();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        try {
            JSONArray resourceIds = new JSONArray();
            resourceIds.put(musicId);
            if (relatedId != 0) {
                resourceIds.put(relatedId);
            }
            JSONObject result = ((BaseRequest) RequestFactory.api("immersive/audio/resource/detail/get")
                    .params("resourceIds", resourceIds.toString()))
                    .toJson();
            // Only code 200 with non-null data is parsed; any other code, or null data, reports
            // error code 40.
            if (result.getInt("code") == 200) {
                if (!result.isNull("data")) {
                    resourceIds = result.getJSONObject("data").getJSONArray("immersiveContentVOS");
                    for (int i = 0; i < resourceIds.length(); i++) {
                        SongUrlInfo songUrlInfo = MusicRepository.parseSongUrlInfo(resourceIds.getJSONObject(i));
                        // Each result is stored under its own id, so the related track's info is
                        // ready for its later call; results already expired are not cached.
                        if (songUrlInfo.getExpi() > System.currentTimeMillis()) {
                            cacheMap.put(songUrlInfo.getId(), songUrlInfo);
                        }
                    }
                    if (cacheMap.get(musicId) != null) {
                        IotLogger.recordDebug(TAG, "server:" + cacheMap.get(musicId).toString());
                    }
                    // Returns null, with no error callback, when the response holds no live entry
                    // for musicId.
                    return cacheMap.get(musicId);
                } else {
                    if (proxyListener != null) {
                        proxyListener.onFetchError(musicId, 40);
                    }
                }
            } else {
                if (proxyListener != null) {
                    proxyListener.onFetchError(musicId, 40);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (proxyListener != null) {
                // JSON failures report 70 or 80 depending on HttpCodeException.isCodeTwo, the same
                // as HTTP code failures; network failures always report 70.
                proxyListener.onFetchError(musicId, HttpCodeException.isCodeTwo(e) ? 70 : 80);
            }
        } catch (HttpCodeException httpCodeException) {
            if (proxyListener != null) {
                proxyListener.onFetchError(musicId, HttpCodeException.isCodeTwo(httpCodeException) ? 70 : 80);
            }
            httpCodeException.printStackTrace();
        } catch (NetworkException2 networkException2) {
            if (proxyListener != null) {
                proxyListener.onFetchError(musicId, 70);
            }
            networkException2.printStackTrace();
        }
        return null;
    }
}
