/*
 * Fetches the throttle settings from the custom-config service and spreads them across the
 * throttler, the local files and the statistics loggers. reloadConfig runs the work on a
 * background thread in a fixed order: bucket, protection windows, policy file, bundle configs,
 * bundle download, flush interval, and then a cache clear. The policy is not loaded directly. It
 * is written to disk and a broadcast is sent, and the second receiver registered in the
 * constructor then reads that file into the throttler. The first receiver starts a reload when a
 * config-change broadcast carries the matching app key.
 */
package com.netease.cloudmusic.network.throttle;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.common.ThreadUtils;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.core.statistic.StatisticLogger;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.model.DownloadEntity;
import com.netease.cloudmusic.network.throttle.ThrottleConfig.BundleInfo;
import com.netease.cloudmusic.statistic.logconfig.LogUploadConfig;
import com.netease.cloudmusic.utils.IoUtils;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * 负责从服务器下载线控策略,并且下载到本地,并重新加载线控信息
 */
class PolicyLoader {
    /**
     * Holds the last reload task so that a new reload can cancel one that is still running.
     */
    private Future reloadFuture;

    /**
     * Maps each key of the bundle config object to its parsed list. The map is concurrent because
     * the background reload fills it.
     */
    private Map<String, List<BundleConfig>> bundleConfigs = new ConcurrentHashMap<>();

    private NetworkThrottler networkThrottler;

    public PolicyLoader(NetworkThrottler networkThrottler) {
        this.networkThrottler = networkThrottler;
        // Both receivers are registered on the application context in the constructor, so they
        // live as long as the process.
        ApplicationWrapper.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            @SuppressLint("CheckResult")
            public void onReceive(Context context, Intent intent) {
                if (intent != null && "YOUR_CONFIG_APP_KEY".equals(intent.getStringExtra("config_app_key"))) {
                    reloadConfig();
                }
            }
        }, new IntentFilter("com.netease.cloudmusic.action.CUSTOM_CONFIG_CHANGE"));

        ApplicationWrapper.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            @SuppressLint("CheckResult")
            public void onReceive(Context context, Intent intent) {
                // File reading is moved off the broadcast thread. If the policy file does not
                // exist yet, the stack trace is printed and nothing is loaded.
                ThreadUtils.submitRunnable(new Runnable() {
                    @Override
                    public void run() {
                        FileInputStream input = null;
                        try {
                            input = new FileInputStream(NetworkThrottlerImpl.policyFilePath);
                            PolicyLoader.this.networkThrottler.loadApiOptions(input);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            IoUtils.closeQuietly(input);
                        }
                    }
                });
            }
        }, new IntentFilter("throttle_policy_reload_action"));
    }

    /**
     * 下载activity资源包
     */
    private void downloadBundle(String url, String md5) {
        // Downloads happen only when getProcess() returns 1, so at most that process writes the
        // bundle file.
        if (ApplicationWrapper.getInstance().getProcess() != 1) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File destFile = new File(NetworkThrottlerImpl.bundleFilePath);
        // If the existing bundle's MD5 matches, nothing is downloaded. Otherwise the stale file is
        // deleted first, so a failed download leaves no outdated bundle behind.
        if (destFile.exists()) {
            String destFileMd5 = NeteaseMusicUtils.getFileMd5(destFile.getAbsolutePath());
            if (destFileMd5 != null && destFileMd5.equals(md5)) {
                return;
            } else {
                destFile.delete();
            }
        }
        File tempFile = null;
        try {
            // The temp file is created in the same directory as the destination. If it cannot be
            // created the method returns, so tempFile is never null in the finally block below.
            tempFile = File.createTempFile("tmp_", null, destFile.getParentFile());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        //下载activity bundle
        DownloadEntity entity = new DownloadEntity.Builder()
                .tempfile(tempFile)
                .deleteTempFileOnFail(true)
                .destFileDir(destFile.getParent())
                .destFileName(destFile.getName())
                .url(url)
                .md5(md5)
                .build();
        try {
            // After a successful download the bundle is handed to moveFile together with the data
            // directory. On failure, or on an IO or network exception, the destination is left
            // without a bundle.
            if (RequestFactory.executeDownload(entity, null).isSuccess()) {
                File dataDir = new File(NetworkThrottlerImpl.dataDirPath);
                NetworkThrottlerImpl.getInstance().moveFile(dataDir, destFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NetworkException e) {
            e.printStackTrace();
        } finally {
            // This removes the temp file in every outcome, whether success, failure or exception.
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    private static <T> T getCustomConfigSafely(ICustomConfig customConfig, String appKey, T defaultValue, String key) {
        try {
            // If the stored value's type does not fit T, the result is null, not defaultValue.
            // Callers also pass null as the default, and then check the result's type with
            // instanceof.
            return customConfig.getAppCustomConfig(appKey, defaultValue, key);
        } catch (ClassCastException e) {
            return null;
        }
    }

    private void sendReloadBroadcast() {
        // This is the broadcast that the second constructor receiver listens for to reload the
        // policy file into the throttler.
        ApplicationWrapper.getInstance().sendBroadcast(new Intent("throttle_policy_reload_action"));
    }

    private BundleInfo parseBundleInfo(JSONObject object) {
        try {
            BundleInfo info = new BundleInfo();
            // A missing key gives a null URL or MD5. downloadBundle then returns on an empty URL.
            info.setThrottleBundleUrl(object.getString("activity_bundle_url"));
            info.setThrottleBundleMd5(object.getString("activity_bundle_md5"));
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 解析api和sdk的保障时间段
     */
    private NetworkThrottler.EnsuranceTime parseEnsuranceTime(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            NetworkThrottler.EnsuranceTime ensuranceTime = new NetworkThrottler.EnsuranceTime();
            // getLongValue yields 0 for a missing key, so an absent field becomes a 0 bound rather
            // than an error.
            ensuranceTime.setApiEnsuranceStartTime(object.getLongValue("activity_Api_Ensurance_StartTime"));
            ensuranceTime.setApiEnsuranceEndTime(object.getLongValue("activity_Api_Ensurance_EndTime"));
            ensuranceTime.setSdkEnsuranceStartTime(object.getLongValue("activity_SDK_Ensurance_StartTime"));
            ensuranceTime.setSdkEnsuranceEndTime(object.getLongValue("activity_SDK_Ensurance_EndTime"));
            return ensuranceTime;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void saveConfigToFile(JSONObject object) {
        // The same process check as in downloadBundle applies, so only that process writes the
        // policy file and triggers reloads. A failed write sends no broadcast, and the throttler
        // keeps its previous options.
        if (ApplicationWrapper.getInstance().getProcess() != 1) {
            return;
        }
        if (object == null) {
            return;
        }
        String content = object.toJSONString();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (FileUtils2.writeToFile(NetworkThrottlerImpl.policyFilePath, content)) {
            sendReloadBroadcast();
        }
    }


    private void handleBundleInfoArray(JSONArray array) {
        // Only the first element of the array is used. An empty or null array, or a first element
        // that is not an object, ends the method without downloading.
        if (array == null || array.size() == 0) {
            return;
        }
        //根据配置桶计算下标，但始终取第一个元素
        try {
            String key = "YOUR_CONFIG_APP_KEY";
            int index = Math.abs((int) (ServiceFacade.get(ICustomConfig.class).getConfigBucket(key) % array.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject object = null;
        try {
            object = array.getJSONObject(0);
        } catch (Exception e) {

        }
        if (object == null) {
            return;
        }

        BundleInfo info = parseBundleInfo(object);
        if (info == null) {
            return;
        }

        downloadBundle(info.getThrottleBundleUrl(), info.getThrottleBundleMd5());
    }

    private void parseBundleConfigs(JSONObject object) {
        if (object == null) {
            return;
        }
        // The map is cleared before refilling, so keys missing from the new config are dropped. A
        // null config returns early and keeps the old entries.
        bundleConfigs.clear();
        for (String key : object.keySet()) {
            JSONArray jsonArray = object.getJSONArray(key);
            List<BundleConfig> bundleConfigs = BundleConfig.parseArray(jsonArray);
            this.bundleConfigs.put(key, bundleConfigs);
        }
    }


    private void applyEnsuranceTime(JSONObject object) {
        NetworkThrottler.EnsuranceTime ensuranceTime = parseEnsuranceTime(object);
        if (ensuranceTime != null) {
            networkThrottler.setApiEnsurance(ensuranceTime.getApiEnsuranceStartTime(),
                    ensuranceTime.getApiEnsuranceEndTime());
            networkThrottler.setSdkEnsurance(ensuranceTime.getSdkEnsuranceStartTime(),
                    ensuranceTime.getSdkEnsuranceEndTime());
        }
    }

    private void updateStatisticsInterval() {
        if (NetworkManager.getInstance() == null) {
            return;
        }

        long defaultInterval = LogUploadConfig.getLogUploadInterval();
        // The interval defaults to the log-upload setting. It is overridden by the custom config
        // only while throttling is enabled, and is reset to the default otherwise.
        long throttleInterval = defaultInterval;
        ICustomConfig customConfig = ServiceFacade.get(ICustomConfig.class);
        if (customConfig != null) {
            throttleInterval = customConfig.getAppCustomConfig("YOUR_CONFIG_APP_KEY", throttleInterval,
                    "networkThrottle#activity_log_interval");
        }

        if (!NetworkThrottlerImpl.getInstance().isThrottleEnabled()) {
            throttleInterval = defaultInterval;
        }

        // A non-positive interval leaves both loggers at their current flush interval.
        if (throttleInterval <= 0) {
            return;
        }
        StatisticLogger biStatistic = ServiceFacade.get(IStatistic.class).getBIStub();
        if (biStatistic != null) {
            biStatistic.setFlushInterval(throttleInterval);
        }
        StatisticLogger apmStatistic = ServiceFacade.get(IStatistic.class).getApmStub();
        if (apmStatistic != null) {
            apmStatistic.setFlushInterval(throttleInterval);
        }
    }

    private void applyConfigBucket(long configBucket) {
        networkThrottler.setUserBucket(configBucket);
    }

    void reloadConfig() {
        // cancel(true) interrupts a running reload. A reload that is already done is simply
        // replaced.
        if (reloadFuture != null) {
            if (!reloadFuture.isDone()) {
                //如果有在运行的线程取消
                reloadFuture.cancel(true);
            }
        }

        reloadFuture = ThreadUtils.submitRunnable(new Runnable() {
            @Override
            public void run() {
                // Without the config service nothing is applied, not even the cache clear at the
                // end.
                ICustomConfig customConfig = ServiceFacade.get(ICustomConfig.class);
                if (customConfig == null) {
                    return;
                }

                //根据桶计算配置
                long configBucket = customConfig.getConfigBucket("YOUR_CONFIG_APP_KEY");
                // The bucket is applied first, before any other step.
                applyConfigBucket(configBucket);

                //读取ensurance Time
                Object ensuranceTimeObject = getCustomConfigSafely(customConfig, "YOUR_CONFIG_APP_KEY",
                        null, "networkThrottle#client_configV2");
                // A value that is not a JSONObject becomes null, and parseEnsuranceTime then
                // returns null. In that case neither window is changed.
                applyEnsuranceTime(ensuranceTimeObject instanceof JSONObject ? (JSONObject) ensuranceTimeObject : null);

                //读取线控策略
                Object statusInfoObject = getCustomConfigSafely(customConfig, "YOUR_CONFIG_APP_KEY",
                        null, "networkThrottle#activity_api_status_info");
                // The policy is not applied here. It reaches the throttler only after the file
                // write and the reload broadcast, on another background task.
                saveConfigToFile(statusInfoObject instanceof JSONObject ? (JSONObject) statusInfoObject : null);

                //读取bundle 配置
                Object bundleConfig = getCustomConfigSafely(customConfig, "YOUR_CONFIG_APP_KEY",
                        null, "networkThrottle#activity_api_bundle_config");
                parseBundleConfigs(bundleConfig instanceof JSONObject ? (JSONObject) bundleConfig : null);

                //读取bundle信息
                Object bundleInfoArray = getCustomConfigSafely(customConfig, "YOUR_CONFIG_APP_KEY",
                        null, "networkThrottle#activity_api_bundle_info");
                handleBundleInfoArray(bundleInfoArray instanceof JSONArray ? (JSONArray) bundleInfoArray : null);

                //根据线控配置日志上报
                updateStatisticsInterval();

                //清空缓存
                networkThrottler.clearCache();
            }
        });
    }
}
