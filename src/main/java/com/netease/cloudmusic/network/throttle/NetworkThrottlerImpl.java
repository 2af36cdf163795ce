/*
 * Provides the single app-wide throttler, with a fixed directory under the app's files dir holding
 * the policy JSON, the downloaded bundle and a data folder. Creating the singleton also builds a
 * PolicyLoader, which registers its broadcast receivers and later writes into these paths.
 */
package com.netease.cloudmusic.network.throttle;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.utils.FileUtils2;

import java.io.File;

public class NetworkThrottlerImpl extends AbstractNetworkThrottler {
    private static final String configDir = ApplicationWrapper.getInstance().getFilesDir() + File.separator
            + "ThrottleConfig";

    public static final String policyFilePath = configDir + File.separator + "throttle_policy.json";

    //下载到本地的activity bundle
    public static final String bundleFilePath = configDir + File.separator + "throttle_bundle";

    public static final String dataDirPath = configDir + File.separator + "data";

    static {
        // Runs once at class load, before the singleton exists, so both directories are present
        // before PolicyLoader writes the policy file or moves the bundle.
        FileUtils2.createDirectory(new File(configDir), true);
        FileUtils2.createDirectory(new File(dataDirPath), true);
    }

    private static class SingletonHolder {
        private static final NetworkThrottlerImpl instance = new NetworkThrottlerImpl();
    }

    //用于管理线控配置的下载更新，以及活动bundle的下载更新
    private PolicyLoader loader = new PolicyLoader(this);

    public static NetworkThrottlerImpl getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    protected NetworkThrottler.EnsuranceTime getDefaultEnsuranceTime() {
        NetworkThrottler.EnsuranceTime ensuranceTime = new NetworkThrottler.EnsuranceTime();
        // These are fixed fallback window bounds. The API window starts 7,200,000 later than the
        // SDK window, and both windows share the same end value.
        ensuranceTime.setApiEnsuranceStartTime(1598091600000L);
        ensuranceTime.setApiEnsuranceEndTime(1598117400000L);
        ensuranceTime.setSdkEnsuranceStartTime(1598084400000L);
        ensuranceTime.setSdkEnsuranceEndTime(1598117400000L);

        return ensuranceTime;
    }

    private NetworkThrottlerImpl() {
    }

    @Override
    protected String getPreferenceName() {
        return "CMThrottleSharedPreferences";
    }
}
