/*
 * Keeps string-keyed values in a memory map backed by disk. Each key must first be registered with
 * a storage type, a value class and an array flag. get returns the memory copy if there is one;
 * otherwise it reads the stored text, parses it by the registered class and caches the result. put
 * writes JSON text to disk and the value to memory. Type 0 keys live in the "local_storage_file"
 * preferences and all other types in a file named by the key under the local storage directory.
 * Each get hit and each put restarts a three-minute timer whose message evicts the key from memory
 * only, leaving the disk copy.
 */
package com.netease.cloudmusic.utils;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.service.api.IStatisticService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheManager2 {
    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private volatile static CacheManager2 instance;

    /**
     * Registered storage type per key; 0 selects shared preferences, any other value a file.
     */
    private final HashMap<String, Integer> storageTypes = new HashMap<>();
    private final HashMap<String, Boolean> arrayFlags = new HashMap<>();
    private final HashMap<String, Class> valueClasses = new HashMap<>();

    /**
     * Can hold null for a key whose text failed to parse; get then returns that null from memory,
     * without reading disk again, until the eviction message runs.
     */
    private final HashMap<String, Object> memoryCache = new HashMap<>();
    /**
     * Runs on the application's global looper and takes the same lock as the synchronized public
     * methods, so an eviction never interleaves with a get or put.
     */
    private final Handler expiryHandler = new Handler(com.netease.cloudmusic.NeteaseMusicApplication.getInstance().getGlobalHandler().getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CacheManager2.this) {
                memoryCache.remove(msg.obj);
            }
        }
    };

    private CacheManager2() {
    }

    /**
     * The key is used unchanged as the file name.
     */
    private String getFilePath(String key) {
        return AppPaths.LOCAL_STORAGE_DIR + File.separator + key;
    }

    public static CacheManager2 getInstance() {
        if (instance == null) {
            synchronized (CacheManager2.class) {
                if (instance == null) {
                    instance = new CacheManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the raw stored text: "" for an unregistered key in release builds or for a missing
     * file, and null for an absent preference; get treats all of these as blank.
     */
    private String loadFromDisk(String key) {
        if (storageTypes.get(key) == null) {
            NullPointerException e =  new NullPointerException();
            if(AppUtils.isDebuggable()){
                throw e;
            } else {
                CrashReportUtils.report(e);
                StringBuilder builder = new StringBuilder();
                // Dumps every registration as "key-type;" pairs for the diagnostic log.
                for (Map.Entry<String, Integer> entry:storageTypes.entrySet()){
                    builder.append(entry.getKey()).append("-").append(entry.getValue()).append(";");
                }
                IStatisticService iStatisticService = ServiceFacade.get("statistic", IStatisticService.class);
                if (iStatisticService != null) {
                    iStatisticService.log3("sysdebug", "mspm", "cacheManagerKeytypeNPE"
                            , "key", key,"datas",builder.toString()
                            ,"sInstance", String.valueOf(hashCode()),"method","loadFromDisk",
                            "thread", Thread.currentThread().getId());
                }
            }
            return "";
        }
        // 类型0存放在SharedPreferences中，其余存放在文件中
        if (storageTypes.get(key) == 0) {
            return CommonPreferenceUtils.getPreferences("local_storage_file", true).getString(key, null);
        }

        String filePath = getFilePath(key);
        File file = new File(filePath);
        if(!file.exists()){
            return "";
        }
        return FileUtils2.readFile(filePath);
    }

    /**
     * Parses only when both the class and the array flag are registered, and returns null
     * otherwise. Arrays go through fastjson parseArray into a list, org.json JSONObject through
     * its own parser (null on malformed text), and everything else through fastjson parseObject.
     */
    private Object parseValue(String key, String value) {
        if (arrayFlags.containsKey(key) && valueClasses.containsKey(key)) {
            Class valueClass = valueClasses.get(key);
            if (arrayFlags.get(key)) {
                return JSON.parseArray(value, valueClass);
            }
            if (JSONObject.class.equals(valueClass)) {
                try {
                    return new JSONObject(value);
                } catch (JSONException e) {
                    return null;
                }
            }
            return JSON.parseObject(value, valueClass);
        }
        return null;
    }

    private void saveToDisk(String key, String value) {
        // Same unregistered-key handling as loadFromDisk, except that nothing is written.
        if (storageTypes.get(key) == null) {
            NullPointerException e =  new NullPointerException();
            if(AppUtils.isDebuggable()){
                throw e;
            } else {
                CrashReportUtils.report(e);
                StringBuilder builder = new StringBuilder();
                for (Map.Entry<String, Integer> entry:storageTypes.entrySet()){
                    builder.append(entry.getKey()).append("-").append(entry.getValue()).append(";");
                }
                IStatisticService iStatisticService = ServiceFacade.get("statistic", IStatisticService.class);
                if (iStatisticService != null) {
                    iStatisticService.log3("sysdebug", "mspm", "cacheManagerKeytypeNPE"
                            , "key", key,"datas",builder.toString()
                            ,"sInstance", String.valueOf(hashCode()),"method","saveToDisk",
                            "thread", Thread.currentThread().getId());
                }
            }
            return ;
        }
        if (storageTypes.get(key) == 0) {
            // apply commits the preference asynchronously; put stores the value in memory right
            // after, so reads come from there in the meantime.
            CommonPreferenceUtils.getPreferences("local_storage_file", true).edit().putString(key, value).apply();
            return;
        }

        String filePath = getFilePath(key);

        FileUtils2.writeFile(filePath, value);
    }

    private void scheduleExpiry(String key) {
        // Drops any pending eviction queued with this key object as token and queues a new one
        // 180000 ms (3 minutes) ahead, so a key leaves memory only after 3 minutes without access.
        expiryHandler.removeCallbacksAndMessages(key);
        expiryHandler.sendMessageDelayed(expiryHandler.obtainMessage(0, key), 180000);
    }

    /**
     * The cast is unchecked; a caller asking for the wrong T gets a ClassCastException at its own
     * assignment, not here.
     */
    public synchronized <T> T get(String key) {
        if (memoryCache.containsKey(key)) {
            scheduleExpiry(key);
            return (T) memoryCache.get(key);
        }

        String rawValue = loadFromDisk(key);
        // Blank text is not cached, so the next get reads disk again.
        if (StringUtils.isBlank(rawValue)) {
            return null;
        }

        Object value = parseValue(key, rawValue);
        memoryCache.put(key, value);
        scheduleExpiry(key);
        return (T) value;
    }

    /**
     * Reports registration, not whether any value has been stored.
     */
    public synchronized boolean contains(String key) {
        return storageTypes.containsKey(key);
    }

    /**
     * The first registration of a key wins; later calls with another type or class are ignored.
     */
    public synchronized void register(String key, int storageType, Class valueClass, boolean isArray) {
        if (storageTypes.containsKey(key)) {
            return;
        }
        storageTypes.put(key, storageType);
        valueClasses.put(key, valueClass);
        arrayFlags.put(key, isArray);
    }

    /**
     * JSONObject values are stored with their own toString and other values via fastjson, matching
     * the two parse paths in parseValue; the passed object itself goes into memory.
     */
    public synchronized void put(String key, Object value) {
        if (value instanceof JSONObject) {
            saveToDisk(key, value.toString());
        } else {
            saveToDisk(key, JSON.toJSONString(value));
        }
        memoryCache.put(key, value);
        scheduleExpiry(key);
    }
}
