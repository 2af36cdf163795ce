/*
 * Keeps a table of addresses for each domain key and refreshes it on one background looper thread.
 * start() reads the saved table first. If that works, a delayed check schedules a server fetch for
 * 24 hours after the table's timestamp; otherwise the server is asked at once. Each load and fetch
 * runs as a Runnable posted to that thread. A successful fetch reposts itself a day later, and a
 * failed one retries with a growing delay. Callers on any thread read the latest table through
 * getAddress or getAddressList, which fall back to the domain key itself when nothing matches.
 */
package com.ju.lib.datacommunication.network.http.address;

import android.os.Handler;
import android.os.HandlerThread;

import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DynamicAddressImpl implements DynamicAddressUseCase {
    private static final String TAG            = "DynamicAddressImpl";
    /**
     * Created once by getInstance with double-checked locking; volatile makes the fully built
     * object visible to other threads.
     */
    private static volatile DynamicAddressImpl instance = null;

    private HandlerThread             handlerThread;
    private Handler                   handler;
    /**
     * Replaced as a whole, and only after its addresses are decrypted, so readers on other threads
     * see either the old table or the fully prepared new one.
     */
    private volatile AddressResponse  addressResponse;
    private DynamicAddressManager     manager;
    /**
     * Multiplier for the retry delay, in steps of three minutes. Only the handler thread reads or
     * changes it; it is reset to 1 on success and capped at 480.
     */
    private int retryCount = 1;

    private DynamicAddressImpl(final String dir, final String appVersionName , final String deviceId) {
        manager = new DynamicAddressManager(dir , appVersionName , deviceId);
        handlerThread = new HandlerThread("DnamicAddress");
        handlerThread.start();
        initHandler();
    }

    private void initHandler() {
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Only the first call's arguments take effect; later calls return the existing instance and
     * ignore theirs.
     */
    public static final DynamicAddressImpl getInstance(final String dir , final String appVersionName , final String deviceId) {
        if (instance == null) {
            synchronized (DynamicAddressImpl.class) {
                if (instance == null) {
                    instance = new DynamicAddressImpl(dir , appVersionName , deviceId);
                }
            }
        }
        return instance;
    }

    @Override public void start() {
        postTask(getFromLocalTask, 0L);
    }

    @Override public String getAddress(String domainName) {
        List<String> addressList = getAddressList(domainName);
        if (addressList != null && !addressList.isEmpty()) {
            // Picks one entry at random, which spreads requests across the addresses listed for
            // the key.
            return addressList.get(new Random().nextInt(addressList.size()));
        }
        return domainName;
    }

    /**
     * Returns the list stored for the first entry whose addressType equals domainName, as the same
     * list object the table holds rather than a new one. No table, no match, an empty list or a
     * caught exception each give a one-element list holding domainName.
     */
    public List<String> getAddressList(String domainName) {
        List<String> resList = new ArrayList<String>();
        try {
            if (addressResponse == null || addressResponse.appServiceList == null) {
                resList.add(domainName);
                return resList;
            }
            for (AddressInfo addressInfo : addressResponse.appServiceList) {
                if (domainName.equals(addressInfo.addressType)) {
                    if(addressInfo.addressList == null || addressInfo.addressList.isEmpty()){
                        if(HttpLog.isDebug()){HttpLog.info(TAG, "address found null:" + domainName);}
                        resList.add(domainName);
                        return resList;
                    }
                    List<String> addressList = addressInfo.addressList;
                    if(HttpLog.isDebug()){HttpLog.info(TAG, "get address sucess:" + addressList);}
                    return addressList;
                }
            }
            resList.add(domainName);
            return resList;
        } catch (Exception e) {
            HttpLog.info(TAG, "get address fail:" + e);
            List<String> res = new ArrayList<String>();
            res.add(domainName);
            return res;
        }

    }

    private Runnable getFromLocalTask = new Runnable() {

        @Override public void run() {
            try {
                HttpLog.info(TAG, "get from local start:");
                AddressResponse response = manager.loadFromFile();
                // A null result means the file was empty, while a missing file throws; both paths
                // fall back to an immediate remote fetch.
                if (response != null) {
                    // The file holds addresses exactly as they were received, so they are
                    // decrypted on every load before the table is published.
                    decryptAddresses(response);
                    addressResponse = response;
                    // After 30 seconds, scheduleUpdateTask works out when the loaded table is due
                    // for a refresh.
                    postTask(scheduleUpdateTask, 30000);
                    if (HttpLog.isDebug()) {
                        HttpLog.debug(TAG, "doGetFromLocal mAddressResponse :", addressResponse);
                    }
                } else {
                    HttpLog.info(TAG, "doGetFromLocal mAddressResponse is null");
                    postTask(getFromRemoteTask, 0L);
                }
            } catch (Exception e) {
                postTask(getFromRemoteTask, 0L);
                HttpLog.info(TAG, "get from local fail:" + e);
            }
        }
    };

    private void postTask(Runnable runnable, long delay) {
        // Removing first leaves at most one pending post per Runnable, so a new schedule replaces
        // an older one instead of adding to it.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, delay);
    }

    private void decryptAddresses(AddressResponse response) {
        // A null appServiceList throws here. Both callers catch that, so the current table is kept
        // and a fetch or retry is posted.
        for (AddressInfo addressInfo : response.appServiceList) {
            List<String> addressInfoList = addressInfo.addressList;
            if (addressInfoList != null && !addressInfoList.isEmpty()) {
                List<String> adressList = new ArrayList<String>();
                for (String address : addressInfo.addressList) {
                    // decrypt returns null for a value it cannot decode, so the new list can hold
                    // null entries.
                    adressList.add(DynamicAddressTools.decrypt(address));
                }
                if (!adressList.isEmpty()) {
                    addressInfo.addressList = adressList;
                }
            }
        }
    }

    private Runnable scheduleUpdateTask = new Runnable() {

        @Override public void run() {
            // addressResponse is non-null here because this task is only posted right after
            // getFromLocalTask stores a table.
            long delay = calcNextUpdateDelay(addressResponse.timeStampRet);
            HttpLog.info(TAG, "next update time:" + delay);
            postTask(getFromRemoteTask, delay);
        }
    };

    // Time left until 24 hours after the given timestamp; 0 when an update is due now
    private long calcNextUpdateDelay(long timeStamp) {
        // timeStamp is compared with currentTimeMillis, so it must be in milliseconds. Example: a
        // table stamped 10 hours ago gives 86,400,000 − 36,000,000 = 50,400,000 ms, which means a
        // fetch in 14 hours.
        long nowTime = System.currentTimeMillis();
        HttpLog.info(TAG, "next update time nowTime:" + nowTime, ",timeStampRet:" + timeStamp);
        if (timeStamp <= 0L) {
            return 0;
        }
        if (nowTime < timeStamp) {
            return 0;
        }
        if ((nowTime - timeStamp) >= 24 * 60 * 60 * 1000L) {
            return 0;
        }
        return (timeStamp + 24 * 60 * 60 * 1000L - nowTime);
    }

    private Runnable getFromRemoteTask = new Runnable() {

        @Override public void run() {
            try {
                HttpLog.info(TAG, "get from remote start:");
                // "0" is sent when no table is held yet or when the table has no domainVersion.
                String domainVersion = "0";
                if (addressResponse != null && addressResponse.domainVersion != null && !"".equals(addressResponse.domainVersion)) {
                    domainVersion = addressResponse.domainVersion;
                }
                AddressResponse temressponse = manager.requestAddress(domainVersion);
                // The manager returns null when the HTTP call fails and returns the parsed reply
                // whatever its result code, so only resultCode 0 counts as success here.
                if (temressponse != null && temressponse.resultCode == 0) {
                    decryptAddresses(temressponse);
                    addressResponse = temressponse;
                    retryCount = 1;
                    postTask(getFromRemoteTask, 24 * 60 * 60 * 1000L);
                    if (HttpLog.isDebug()) {
                        HttpLog.debug(TAG, "doGetFromRemote mAddressResponse :", addressResponse);
                    }
                } else {
                    // Retry with a delay growing by 3 minutes per failure
                    postTask(getFromRemoteTask, 3 * retryCount * 60 * 1000);
                    // The cap of 480 limits the retry delay to 3 × 480 = 1440 minutes, which is
                    // one day. The first failures wait 3, then 6, then 9 minutes.
                    if(480 > retryCount){
                        retryCount++;
                    }
                }
            } catch (Exception e) {
                // A thrown request or decrypt error follows the same growing retry schedule as a
                // failed reply.
                postTask(getFromRemoteTask, 3 * retryCount * 60 * 1000);
                if(480 > retryCount){
                    retryCount++;
                }
                HttpLog.info(TAG, "get from remote fail:" + e);
            }
        }
    };
}
