/*
 * Keeps a process-wide table that maps hosts to addresses, loading it first from a local cache
 * file and then refreshing it from a remote service on one background HandlerThread. start() posts
 * the cache load. A cache hit publishes the decoded table and, 30 seconds later, works out when
 * the next remote fetch is due; a miss or read error starts a fetch at once. Each remote fetch
 * reschedules itself: 24 hours after a success, or after a growing back-off after a failure.
 * Callers on any thread read the latest table through getAddress and getAddressList, which fall
 * back to the host they passed in.
 */
package com.ju.lib.datacommunication.network.http.address;

import android.os.Handler;
import android.os.HandlerThread;

import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 动态域名功能实现类
 */
public class ThirdDynamicAddressImpl implements DynamicAddressUseCase {

    private static final String TAG = "ThirdDynamicAddressImpl";

    /**
     * Volatile for the double-checked locking in getInstance, so no thread sees a partly built
     * instance.
     */
    private static volatile ThirdDynamicAddressImpl instance = null;

    private ThirdDynamicAddressManager manager;

    /**
     * Written only by the handler-thread tasks and read by getAddress callers on other threads;
     * volatile makes each newly published response visible to them. It stays null until the first
     * successful load.
     */
    private volatile ThirdAddressResponse addressResponse;

    /**
     * Back-off multiplier for failed remote fetches, touched only on the handler thread: reset to
     * 1 on success and raised by one after each failure, up to 480.
     */
    private int retryCount = 1;


    /**
     * All three tasks are posted to this one looper thread, so they never run at the same time.
     */
    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * Posted by start(). A missing cache file makes readCachedAddresses throw
     * FileNotFoundException, which the catch below turns into an immediate remote fetch, the same
     * as a null result.
     */
    private Runnable loadLocalTask = new Runnable() {
        @Override
        public void run() {
            try {
                HttpLog.info(TAG, "get from local start:");
                //读取本地缓存
                ThirdAddressResponse response = manager.readCachedAddresses();
                // 如果本地缓存存在，则定时下次更新；如果本地缓存不存在，立刻发起一次远程请求；
                if (response != null) {
                    // The cached file holds the addresses still encrypted, so they are decoded
                    // again after every load.
                    //解密动态域名
                    decodeAddresses(response);
                    addressResponse = response;
                    // The 30 s pause only defers the due-time check; nextUpdateTask then decides
                    // how long to wait before the actual fetch.
                    scheduleTask(nextUpdateTask, 30000);
                    if (HttpLog.isDebugEnabled()) {
                        HttpLog.debug(TAG, "doGetFromLocal mAddressResponse :", addressResponse);
                    }
                } else {
                    HttpLog.info(TAG, "doGetFromLocal mAddressResponse is null");
                    scheduleTask(remoteFetchTask, 0);
                }
            } catch (Exception e) {
                scheduleTask(remoteFetchTask, 0);
                HttpLog.info(TAG, "get from local fail:" + e);
            }
        }
    };

    /**
     * Scheduled only right after loadLocalTask has set addressResponse, so the timestamp read here
     * comes from the cached table.
     */
    private Runnable nextUpdateTask = new Runnable() {
        @Override
        public void run() {
            long delay = computeNextUpdateDelay(addressResponse.timeStamp);
            HttpLog.info(TAG, "next update time:" + delay);
            scheduleTask(remoteFetchTask, delay);
        }
    };

    private Runnable remoteFetchTask = new Runnable() {
        @Override
        public void run() {
            try {
                HttpLog.info(TAG, "get from remote start:");
                ThirdAddressResponse response = manager.fetchRemoteAddresses();
                // A non-zero code means the service answered but reported a failure; it is retried
                // the same way as a network error.
                if (response != null && response.code == 0) {
                    //解密动态域名
                    decodeAddresses(response);
                    addressResponse = response;
                    retryCount = 1;
                    // 24 * 60 * 60 * 1000 = 86,400,000 ms, a daily refresh. scheduleTask first
                    // removes any pending copy of this task, so at most one fetch is queued.
                    scheduleTask(remoteFetchTask, 24 * 60 * 60 * 1000);
                    if (HttpLog.isDebugEnabled()) {
                        HttpLog.debug(TAG, "doGetFromRemote mAddressResponse :", addressResponse);
                    }
                } else {
                    // Linear back-off: 3 minutes after the first failure, 6 after the second, and
                    // so on. retryCount stops at 480, so the delay tops out at 480 * 180,000 =
                    // 86,400,000 ms, the same 24 hours as the success interval, and the int
                    // product never overflows.
                    scheduleTask(remoteFetchTask, retryCount * 3 * 60 * 1000);
                    if (480 > retryCount) {
                        retryCount++;
                    }
                }
            } catch (Exception e) {
                // Exceptions from the fetch, the signature check or decoding take the same
                // back-off path as a failed response.
                scheduleTask(remoteFetchTask, retryCount * 3 * 60 * 1000);
                if (480 > retryCount) {
                    retryCount++;
                }
                HttpLog.info(TAG, "get from remote fail:" + e);
            }
        }
    };

    /**
     * Private, so instances come only from getInstance. The background thread starts here, but
     * nothing is loaded until start() is called.
     */
    private ThirdDynamicAddressImpl(String filePath, String clientId, String clientSecret, DynamicAddressParam param) {
        manager = new ThirdDynamicAddressManager(filePath, clientId, clientSecret, param);
        handlerThread = new HandlerThread("DnamicAddress");
        handlerThread.start();
        createHandler();

    }

    /**
     * getLooper() waits until the started thread has its looper, so the handler is bound to that
     * thread.
     */
    private void createHandler() {
        handler = new Handler(handlerThread.getLooper());
    }


    /**
     * Replaces each entry's address list in place with its decrypted values and leaves null or
     * empty lists untouched. An exception from decryption, or a null payload, propagates to the
     * calling task's catch block.
     */
    private void decodeAddresses(ThirdAddressResponse response) {
        for (AddressInfo info : response.payload) {
            List<String> addresses = info.addresses;
            if (addresses != null && !addresses.isEmpty()) {
                List<String> cachedAddresses = new ArrayList<>();
                for (String address : info.addresses) {
                    cachedAddresses.add(DynamicAddressTools.decrypt(address));
                }
                if (!cachedAddresses.isEmpty()) {
                    info.addresses = cachedAddresses;
                }
            }
        }
        if (HttpLog.isDebugEnabled()) {
            HttpLog.info(TAG, "decode end mAddressResponse.payload :", response.payload);
        }
    }

    /**
     * Returns the time left until 24 hours after the last update, treating the timestamp as epoch
     * milliseconds. Example: a timestamp 6 hours old gives 86,400,000 - 21,600,000 = 64,800,000
     * ms, which is 18 hours. A timestamp that is <= 0, in the future, or at least 24 hours old
     * gives 0, a fetch right away.
     */
    private long computeNextUpdateDelay(long timeStampRet) {
        long now = System.currentTimeMillis();
        long delay;
        HttpLog.info(TAG, "next update time nowTime:" + now, ",timeStampRet:" + timeStampRet);
        if (timeStampRet <= 0) {
            delay = 0;
        } else if (now < timeStampRet) {
            //异常，系统时间混乱，立马请求
            delay = 0;
        } else if (now - timeStampRet >= 24 * 60 * 60 * 1000) {
            //距上次更新已超过24小时，立马请求
            delay = 0;
        } else {
            //距上次更新满24小时后再拉取
            delay = timeStampRet + 24 * 60 * 60 * 1000 - now;
        }

        return delay;
    }

    /**
     * Double-checked singleton: only the first caller's arguments are used, and later calls get
     * the same instance whatever they pass.
     */
    public static final ThirdDynamicAddressImpl getInstance(String filePath, String clientId, String clientSecret,
                                                            DynamicAddressParam param) {
        if (instance == null) {
            synchronized (ThirdDynamicAddressImpl.class) {
                if (instance == null) {
                    instance = new ThirdDynamicAddressImpl(filePath, clientId, clientSecret, param);
                }
            }
        }
        return instance;
    }

    /**
     * Removing pending copies first means that rescheduling a task replaces its earlier timer
     * instead of adding a second run.
     */
    private void scheduleTask(Runnable action, long delay) {
        handler.removeCallbacks(action);
        handler.postDelayed(action, delay);
    }

    @Override
    public String getAddress(String host) {
        List<String> addressList = getAddressList(host);
        String address = host;
        if (addressList != null && !addressList.isEmpty()) {
            address = addressList.get(new Random().nextInt(addressList.size()));
        }
        return address;
    }

    /**
     * Looks for the first payload entry whose host equals the given one. When that entry has
     * addresses, the list stored in the response is returned itself, not a copy. Every other case
     * (no table yet, no match, an empty list, or an exception) returns a fresh list holding just
     * the host.
     */
    public List<String> getAddressList(String host) {
        List<String> addressList = new ArrayList<>();
        try {
            if (addressResponse == null || addressResponse.payload == null) {
                addressList.add(host);
            } else {
                List<AddressInfo> payload = addressResponse.payload;
                boolean find = false;
                for (AddressInfo address : payload) {
                    if (host.equals(address.host)) {
                        List<String> list = address.addresses;
                        if (list != null && !list.isEmpty()) {
                            List<String> addresses = address.addresses;
                            if (HttpLog.isDebugEnabled()) {
                                HttpLog.info(TAG, "get address sucess:" + addresses);
                            }
                            return addresses;
                        } else {
                            if (HttpLog.isDebugEnabled()) {
                                HttpLog.info(TAG, "address found null:" + host);
                            }
                            addressList.add(host);
                        }
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    addressList.add(host);
                }
            }
        } catch (Exception e) {
            HttpLog.info(TAG, "get address fail:" + e);
            addressList.add(host);
        }
        return addressList;
    }

    @Override
    public void start() {
        scheduleTask(loadLocalTask, 0);
    }
}
