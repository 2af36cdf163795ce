/*
 * Keeps one process-wide instance. In init it loads a native library, starts device-ID collection
 * and builds an HTTP client, and getToken then serves tokens. getToken does no work until init has
 * succeeded. Each request runs on a shared single-thread executor, reads the device IDs, calls the
 * client and posts the Result to the main thread.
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

public class NEDevice {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so token requests from any caller run one at a time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public SecureHttpClient client;
    /**
     * Set inside the synchronized init but read without a lock by getToken, hence volatile.
     */
    public volatile boolean initialized = false;

    public NEDevice() {
    }

    public static NEDevice get() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * @throws com.netease.mobsec.deviceid.NEDeviceErrorException
     */
    public void getToken(String appKey, NECallback callback) {
        getToken(appKey, "", callback);
    }

    /**
     * @param callback 回调函数，不能为空
     * @throws NEDeviceErrorException callback为空时
     */
    public void getToken(final String appKey, final String extra, final NECallback callback) {
        if (callback == null) throw new NEDeviceErrorException(decryptString(new char[]{}, ""));
        if (!initialized) {
            // Early error results like this one reach the callback on the caller's thread, not
            // through mainHandler.
            callback.onResult(Result.ofCode(1003));
            return;
        }
        // The key must be exactly 32 characters; a 31-character key gets 1007 and nothing is
        // queued.
        if (TextUtils.isEmpty(appKey) || appKey.length() != 32) {
            callback.onResult(Result.ofCode(1007));
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DeviceIdProvider.awaitReady();
                final String deviceId = DeviceIdProvider.getUniqueId();
                final String aid = DeviceIdProvider.getSecondaryId();
                String realExtra = TextUtils.isEmpty(extra) ? "" : extra;

                final Result result = client.request(deviceId, aid, appKey, realExtra, true, false, false);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    public static class InstanceHolder {
        public static final NEDevice INSTANCE = new NEDevice();
    }

    /**
     * Synchronized so concurrent callers cannot load the library twice. Codes: 1007 for a null
     * context, 1008 outside the primary process or under the special UID, 200 if already done,
     * 1010 if the library load threw, 1011 if codec setup failed.
     */
    public synchronized int init(Context context) {
        if (context == null) {
            return 1007;
        }

        if (!DeviceIds.isPrimaryProcess(context) || DeviceIds.isSpecialUid()) {
            return 1008;
        }

        if (initialized) {
            return 200;
        }

        try {
            new LibraryLoader(new LibraryNameResolver(), new ApkResourceExtractor())
                    .load(context, decryptString(new char[]{}, ""), null, null);
        } catch (Exception e2) {
            return 1010;
        }

        // Exceptions are swallowed here, so only the initialized flag decides between 200 and
        // 1011.
        try {
            DeviceIdProvider.startFetch(context);
            initialized = PolyCodec.initLibrary(context, context.getAssets());
            client = new SecureHttpClient(context.getApplicationContext(), decryptString(new char[]{}, ""), 5000, null);
        } catch (Exception e) {
        }

        if (!initialized) {
            return 1011;
        }
        return 200;
    }

    /**
     * Rebuilds a string by overwriting the given array in place. Chars above 0xFF are only XORed
     * with the key byte at the index modulo the key length, so a non-empty array needs a non-empty
     * key.
     */
    public static String decryptString(char[] data, String xorKey2) {
        int xorKey2Length = xorKey2.length();
        for (int i = 0; i < data.length; i++) {
            int c = data[i];
            int i2 = i;
            if (c > 0xFF) {
                data[i] = (char) ((c ^ (xorKey2.charAt(i % xorKey2Length) & 0xFF)) & 0xFFFF);
            } else {
                // Rotates the byte right by one, so 0x03 becomes 0x81. The later steps add or
                // subtract constants modulo 256 and rotate again, which keeps each result in
                // 0..255.
                int v = ((c << 7) | (c >> 1)) & 0xFF;
                int v2 = (((v + i2) & 0xFF) ^ i2) & 0xFF;
                int v3 = (v2 + 149) & 0xFF;
                int v4 = ((v3 << 7) & 0xFF) ^ ((v3 >> 1) & 0xFF);
                int v5 = ((v4 & 0xFF) - 107) & 0xFF;
                int v6 = ((v5 << 5) & 0xFF) | ((v5 >> 3) & 0xFF);
                data[i] = (char) ((v6 & 0xFF) ^ (xorKey2.charAt(i % xorKey2Length) & 0xFF) & 0xFF);
            }
        }
        return new String(data);
    }
}
