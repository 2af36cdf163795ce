/*
 * Resolves an app user id into a numeric user id, first from a preferences cache and otherwise by
 * a network request run on a thread pool. Results reach the caller through Listener. Failed
 * requests retry after a delay, up to a shared attempt limit that resets on network changes. A
 * fetched result reaches the listener only while the user id it was fetched for still matches the
 * listener's current user.
 */
package com.netease.mam.agent.userid;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.util.Logger;
import com.netease.mam.agent.util.PreferenceUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserIdManager {


    private final static String CACHE_KEY_PREFIX = "NAPM_USER_ID_CACHE_INFO_";
    static final String TAG = "c";
    private static final int RETRY_DELAY_MS = 10 * 1000;
    /**
     * 604,800,000 ms, which still fits in an int.
     */
    private static final int CACHE_EXPIRE_MS = 7 * 24 * 60 * 60 * 1000; //7天过期

    Listener listener;
    /**
     * Counts attempts across all user ids, not per id; only resetRetryCount clears it.
     */
    private int retryCount = 0;
    private static final int MAX_RETRY_COUNT = 3;
    private final ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Static, so only the first networkChanged call in the process is skipped, whichever instance
     * receives it.
     */
    private static boolean skipNextNetworkChange = true;

    public UserIdManager(@NonNull Listener listener) {
        this.listener = listener;
    }

    final void fetchUserId(String userId) {
        // Attempts 1 to 3 go ahead; the fourth call raises the count to 4 and returns without
        // notifying the listener.
        synchronized (this) {
            retryCount++;
            if (retryCount > MAX_RETRY_COUNT) {
                return;
            }
        }
        listener.onRequestUserIdStart();
        executor.submit(new UserIdRequestTask(userId, new UserIdRequestTask.Callback2() {
            @Override
            public void onFailed() {
                // Each failure gets its own Timer, cancelled inside its task so its thread ends
                // after the single retry 10 seconds later. The retry is dropped if the current
                // user changed in the meantime.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        if (TextUtils.equals(listener.getCurrentUserId(), userId)) {
                            fetchUserId(userId);
                        }
                    }
                }, RETRY_DELAY_MS);
            }

            @Override
            public void onSuccess(long numberUserId) {
                UserIdCache userIdCache = new UserIdCache();
                userIdCache.setOriginUserId(userId);
                userIdCache.setNumberUserId(numberUserId);
                userIdCache.setCacheTime(System.currentTimeMillis());
                String cacheKey = CACHE_KEY_PREFIX + userId;
                String userIdInfo = userIdCache.toJSONString();
                Logger.debug(TAG, "requestUserId: " + userIdInfo);
                // The cache is written even when the user has since changed, so a later request
                // for this id can use it.
                PreferenceUtils.putString(cacheKey, userIdInfo);
                //这里手机验证的是之前的请求携带的用户id和当前用户id是否一致,如果不一致则不回调
                if (TextUtils.equals(listener.getCurrentUserId(), userId)) {
                    listener.onUserIdSuccess(numberUserId);
                }
            }
        }));
    }

    public void requestUserId(String userId) {
        if (!MamAgent.get().isStart()) {
            return;
        }
        String cacheKey = CACHE_KEY_PREFIX + userId;
        String cacheStringData = PreferenceUtils.getString(cacheKey, "");
        UserIdCache userIdCache = UserIdCache.fromJSONString(cacheStringData);
        // A cached value is reported at once even when stale. For example, a cache stored 8 days
        // ago is 691,200,000 ms old, which is above the limit, so the listener first gets the old
        // number, then the entry is cleared and a fresh fetch follows.
        if (userIdCache != null) {
            Logger.debug(TAG, "requestUserId userIdCache: " + userIdCache.toJSONString());
            long numberUserId = userIdCache.getNumberUserId();
            listener.onUserIdSuccess(numberUserId);
            long currentTime = System.currentTimeMillis();
            long cacheTime = userIdCache.getCacheTime();
            if (cacheTime > 0 && currentTime - cacheTime <= CACHE_EXPIRE_MS) {
                return;
            } else {
                //缓存过期
                PreferenceUtils.putString(cacheKey, "");
            }
        }
        fetchUserId(userId);
    }

    public synchronized void resetRetryCount() {
        retryCount = 0;
    }

    public void networkChanged() {
        if (skipNextNetworkChange) {
            skipNextNetworkChange = false;
            return;
        }
        resetRetryCount();
        // -1 means no numeric id is known yet; only then does a network change trigger a fetch.
        if (listener.getCurrentNumberUserId() == -1) {
            fetchUserId(listener.getCurrentUserId());
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onUserIdSuccess(long numberUserId);

        void onRequestUserIdStart();

        long getCurrentNumberUserId();

        String getCurrentUserId();
    }

}
