/*
 * Formats statistic log entries into text lines and uploads log bytes through INetworkService. The
 * constructor registers the sender for network state changes, and onReceiveNetworkState keeps
 * networkState and networkType current for later format calls. format stamps each entry with a
 * persisted sequence number for its session key, plus process, network and A/B test fields. It
 * then writes seconds, version and JSON separated by character code 1. upload sends the bytes to a
 * URL built from logName, with the version in an oc parameter.
 */
package com.netease.cloudmusic.core.statistic.sender;

import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.abtest2.IABTestManager;
import com.netease.cloudmusic.appground.IAppGlobalEventManager;
import com.netease.cloudmusic.appground.IAppGroundManager;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.BuildInfo;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.listener.NetworkStateListener;
import com.netease.cloudmusic.core.statistic.StatisticConfig2;
import com.netease.cloudmusic.network.INetworkService;
import com.netease.cloudmusic.network.datapackage.DataPackageProxy;
import com.netease.cloudmusic.network.utils.UrlBuilder;
import com.netease.cloudmusic.service.api.IABTestService;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.PreferenceHelper;

import java.net.URLEncoder;
import java.util.Map;

public class BaseLogSender implements StatisticConfig2.LogProcessor, NetworkStateListener {

    /**
     * Seeded from the current device state and replaced on each network callback; format writes it
     * as netstatus.
     */
    protected String networkState = DeviceInfoUtils.getNetworkTypeName();
    protected int networkType = DeviceInfoUtils.getNetworkTypeCode();
    protected final String logName;
    protected final String logPrefix;
    protected final int processId;

    public BaseLogSender(String logName, String logPrefix) {
        this.logName = logName;
        this.logPrefix = logPrefix;
        this.processId = ApplicationWrapper.getInstance().getProcess();
        ServiceFacade.get(IAppGlobalEventManager.class).registerNetworkStateReceiver(this);
    }

    /**
     * Names the preference file that holds the sequence counter. For example, prefix log with
     * process 2 gives log_2, so each process keeps a separate counter.
     */
    protected String getSessionKey() {
        return logPrefix + "_" + processId;
    }

    @Override
    public String format(String version, JSONObject data, Map<String, Object> context, long timestamp) {
        String sessionKey = getSessionKey();
        // Reads the stored number (1 when unset) and commits its successor before using it,
        // wrapping from Long.MAX_VALUE back to 1. Successive calls therefore get 1, 2, 3 and so
        // on.
        long seq = PreferenceHelper.getNamedPreferences(sessionKey).getLong("logSeq", 1);
        PreferenceHelper.getNamedPreferences(sessionKey).edit()
                .putLong("logSeq", seq == Long.MAX_VALUE ? 1 : seq + 1)
                .commit();
        data.put("seq", seq);
        data.put("pid", android.os.Process.myPid());
        data.put("lca", processId);
        data.put("netstatus", networkState);
        // abtest is added only when the abtest service is registered and returns a non-null log;
        // break exits the labeled block to skip the put.
        asyncLogBuilder:
        {
            IABTestService abTestService = ServiceFacade.get("abtest", IABTestService.class);
            String abTestLog;
            if (abTestService != null) {
                abTestLog = abTestService.getABTestLog();
            } else {
                break asyncLogBuilder;
            }
            if (abTestLog != null) {
                data.put("abtest", abTestLog);
            }
        }
        // libra_abt is put whenever IABTestManager is registered, even if the string it returns is
        // null.
        asyncLogBuilder2:
        {
            IABTestManager abTestManager = ServiceFacade.get(IABTestManager.class);
            String libraStr;
            if (abTestManager != null) {
                libraStr = abTestManager.getLibraLogStr();
            } else {
                break asyncLogBuilder2;
            }
            data.put("libra_abt", libraStr);
        }
        // _ib is set to 1 only while the app is in the background; otherwise the key is absent.
        if (ServiceFacade.get(IAppGroundManager.class).isBackground()) {
            data.put("_ib", 1);
        }
        String bType = BuildInfo.buildType;
        if (bType != null) {
            data.put("buildType", bType);
        }
        StringBuilder builder = new StringBuilder();
        // Layout is seconds, char 1, version, char 1, JSON, newline. For example, timestamp
        // 12345678 ms with version v gives 12345, then v, then the JSON.
        builder.append(timestamp / 1000);
        builder.append((char) 1);
        builder.append(version);
        builder.append((char) 1);
        // _card is added only when networkType is 1 and the operator type is not -1. It still
        // reaches the output because data is serialized further down.
        if (this.networkType == 1) {
            int op = DataPackageProxy.getOperatorType();
            if (op != -1) {
                data.put("_card", Integer.valueOf(op));
            }
        }
        // Context entries go in last, so a context key overwrites any field with the same name set
        // above, such as seq.
        for (Map.Entry<String, Object> entry : context.entrySet()) {
            data.put(entry.getKey(), entry.getValue());
        }
        builder.append(data.toString());
        builder.append('\n');
        return builder.toString();
    }

    @Override
    public boolean upload(byte[] data, String version) {
        INetworkService networkService = ServiceFacade.get(INetworkService.class);
        if (networkService == null) {
            return false;
        }
        // The version is URL-encoded into the oc query parameter; without a registered
        // INetworkService the method returns false and sends nothing.
        String uploadUrl = UrlBuilder.buildUrlWithParam(logName, "oc", URLEncoder.encode(version));
        return networkService.uploadStatisticLog(uploadUrl, data);
    }

    @Override
    public void onReceiveNetworkState(int state, int type, NetworkInfo network) {
        this.networkState = DeviceInfoUtils.toNetworkTypeName(network);
        this.networkType = DeviceInfoUtils.toNetworkTypeCode(network);
    }

}
