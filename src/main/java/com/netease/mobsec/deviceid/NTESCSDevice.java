/*
 * Keeps one process-wide instance that initV2 configures from an NTESCSConfig, storing the app
 * credentials and flags in static fields that every later token request reads. Tokens come either
 * synchronously on a worker thread or asynchronously through a callback. Both forms reuse a cached
 * token while it is younger than cacheTime minutes. Otherwise they call requestToken, which calls
 * DeviceIdProvider.awaitReady, reads the device IDs and queries the client. A successful request
 * refreshes cachedToken and cacheTimestamp, which the two forms share.
 */
package com.netease.mobsec.deviceid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.mobsec.xs.network.Result;
import com.netease.mobsec.xs.poly.PolyCodec;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NTESCSDevice {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public SecureHttpClient client;
    public volatile boolean initialized = false;
    /**
     * Token cache shared by both getToken forms; cacheTime is in minutes, and 0 turns caching off.
     */
    public static volatile String cachedToken = null;
    public static volatile long cacheTimestamp = 0;
    public static volatile int cacheTime = 0;

    /**
     * Filled by initV2 before initialized is set, and read by each requestToken call.
     */
    public static String appKey = "";
    public static String appSecret = "";
    public static boolean devInfoEnabled = true;
    public static boolean overseas = false;
    public static boolean collectWifiInfo = false;

    public NTESCSDevice() {
    }

    public static NTESCSDevice get() {
        return InstanceHolder.INSTANCE;
    }

    public final Result getToken() {
        if (!initialized) {
            return Result.ofCode(1003);
        }
        // Refused on the main thread with 1006, because requestToken first calls awaitReady and
        // then makes a client request.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return Result.ofCode(1006);
        }
        // Read once into a local, so the validity check and the returned token use the same value
        // even if another thread replaces the cache.
        String localToken = cachedToken;
        if (isCacheValid(localToken)) {
            return new Result(200, localToken);
        }
        Result result = requestToken();
        if (result.getCode() == 200) {
            cachedToken = result.getToken();
            cacheTimestamp = System.currentTimeMillis();
        }
        return result;
    }

    /**
     * @throws NEDeviceErrorException callback为空时
     */
    public void getToken(NECallback callback) {
        if (callback == null) throw new NEDeviceErrorException(decryptString(new char[]{}, ""));
        if (!initialized) {
            callback.onResult(Result.ofCode(1003));
            return;
        }
        String localToken = cachedToken;
        if (isCacheValid(localToken)) {
            callback.onResult(new Result(200, localToken));
            return;
        }
        // The request runs on the single executor thread, but the cache is updated on the main
        // thread just before the callback.
        executor.execute(() -> {
            Result result = requestToken();
            mainHandler.post(() -> {
                if (result.getCode() == 200) {
                    cachedToken = result.getToken();
                    cacheTimestamp = System.currentTimeMillis();
                }
                callback.onResult(result);
            });
        });
    }

    public final Result requestToken() {
        DeviceIdProvider.awaitReady();
        final String deviceId = DeviceIdProvider.getUniqueId();
        final String aid = DeviceIdProvider.getSecondaryId();
        return client.request(deviceId, aid, appKey, appSecret, devInfoEnabled, overseas, collectWifiInfo);
    }

    /**
     * True only when cacheTime is 1 to 59 minutes and the token has at least 20 chars and was
     * stored less than cacheTime minutes ago. With cacheTime 5 and cacheTimestamp 1,000,000 ms, a
     * now of 1,250,000 gives 950,000 < 1,000,000, so the token is valid. A now of 1,400,000 gives
     * 1,100,000, so it is fetched again.
     */
    public final boolean isCacheValid(String localToken) {
        int time = cacheTime;
        if (time <= 0 || time > 59) return false;
        if (TextUtils.isEmpty(localToken)) return false;
        if (localToken.length() < 20) return false;
        long now = System.currentTimeMillis();
        return now - time * 60L * 1000L < cacheTimestamp;
    }

    public static class InstanceHolder {
        public static final NTESCSDevice INSTANCE = new NTESCSDevice();
    }

    /**
     * Each deprecated init overload returns true only when initV2 returns 200.
     */
    @Deprecated
    public boolean init(Context context, String appKey) {
        return initV2(context, appKey, "", null) == 200;
    }

    @Deprecated
    public boolean init(Context context, String appKey, String appSecret) {
        return initV2(context, appKey, appSecret, null) == 200;
    }

    @Deprecated
    public boolean init(Context context, String appKey, String appSecret, NTESCSConfig config) {
        return initV2(context, appKey, appSecret, config) == 200;
    }

    public int initV2(Context context, String appKey) {
        return initV2(context, appKey, "", null);
    }

    public int initV2(Context context, String appKey, String appSecret) {
        return initV2(context, appKey, appSecret, null);
    }

    /**
     * Synchronized against concurrent initialization. Codes: 1007 for a null context or empty
     * appKey, 1008 outside the primary process or under the special UID, 200 if already done, 1009
     * for an invalid custom URL, 1010 if the library load threw, 1011 if codec setup failed.
     */
    public synchronized int initV2(Context context, String appKey, String appSecret, NTESCSConfig config) {
        if (context == null || TextUtils.isEmpty(appKey)) {
            return 1007;
        }

        if (!DeviceIds.isPrimaryProcess(context) || DeviceIds.isSpecialUid()) {
            return 1008;
        }

        if (initialized) {
            return 200;
        }

        // A null config is replaced by default settings so the getters below can be called.
        if (config == null) {
            config = new NTESCSConfig();
        }

        // A non-empty custom URL must pass validation; otherwise a built-in URL is chosen by the
        // overseas flag.
        String apiUrl = config.getUrl();
        if (!TextUtils.isEmpty(apiUrl)) {
            if (!DeviceIds.isValidUrl(apiUrl)) {
                return 1009;
            }
        } else if (config.isOverseas()) {
            apiUrl = decryptString(new char[]{}, "");
        } else {
            apiUrl = decryptString(new char[]{}, "");
        }

        try {
            new LibraryLoader(new LibraryNameResolver(), new ApkResourceExtractor())
                    .load(context, decryptString(new char[]{}, ""), null, null);
        } catch (Exception e2) {
            return 1010;
        }

        try {
            DeviceIdProvider.startFetch(context);
            boolean devInfoEnabled = config.isDevInfo();
            boolean overseas = config.isOverseas();
            boolean collectWifiInfo = config.getCollectWifiInfo();
            NTESCSDevice.appKey = appKey;
            NTESCSDevice.appSecret = appSecret;
            NTESCSDevice.devInfoEnabled = devInfoEnabled;
            NTESCSDevice.overseas = overseas;
            NTESCSDevice.collectWifiInfo = collectWifiInfo;
            // Any exception in this block is swallowed, which leaves the result to the initialized
            // flag.
            initialized = PolyCodec.initLibrary(context, context.getAssets());
            client = new SecureHttpClient(context.getApplicationContext(), apiUrl, config.getTimeout(), config.getNetClient());
            if (initialized) {
                // Clamped to 0..59 only after a successful codec setup. A configured 0 or negative
                // value turns caching off, and 100 becomes 59.
                cacheTime = config.getCacheTime();
                if (cacheTime <= 0) {
                    cacheTime = 0;
                } else if (cacheTime >= 59) {
                    cacheTime = 59;
                }
            }
        } catch (Exception ignored) {
        }
        if (!initialized) {
            return 1011;
        }
        return 200;
    }

    /**
     * Same in-place algorithm as NEDevice.decryptString but with the constants 130 and 126, so the
     * two cannot be swapped for each other.
     */
    public static String decryptString(char[] data, String xorKey2) {
        int xorKey2Length = xorKey2.length();
        for (int i = 0; i < data.length; i++) {
            int c = data[i];
            int i2 = i;
            if (c > 0xFF) {
                data[i] = (char) ((c ^ (xorKey2.charAt(i % xorKey2Length) & 0xFF)) & 0xFFFF);
            } else {
                int v = ((c << 7) | (c >> 1)) & 0xFF;
                int v2 = (((v + i2) & 0xFF) ^ i2) & 0xFF;
                int v3 = (v2 + 130) & 0xFF;
                int v4 = ((v3 << 7) & 0xFF) ^ ((v3 >> 1) & 0xFF);
                int v5 = ((v4 & 0xFF) - 126) & 0xFF;
                int v6 = ((v5 << 5) & 0xFF) | ((v5 >> 3) & 0xFF);
                data[i] = (char) ((v6 & 0xFF) ^ (xorKey2.charAt(i % xorKey2Length) & 0xFF) & 0xFF);
            }
        }
        return new String(data);
    }
}
