/*
 * Throttles the network diagnoses the SDK starts on its own. A domain is diagnosed at most once
 * per ten minutes, and recentDomains stores the time its last accepted result was recorded.
 * autoDiagno checks that window before queuing; AutoDiagnoListener checks again before the task
 * runs and records accepted results. After the first network change, each change clears the map.
 */
package com.netease.mam.agent.netdiagno;

import com.netease.mam.agent.collector.DataCollector;
import com.netease.mam.agent.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class AutoDiagnoManager {

    private static final long DOMAIN_EXPIRE_MS = 10 * 60 * 1000;

    private static final Map<String, Long> recentDomains = new HashMap<String, Long>();

    private static void recordDomain(String domain) {
        synchronized (recentDomains) {
            recentDomains.put(domain, System.currentTimeMillis());
        }
    }

    private static boolean isRecentlyDiagnosed(String domain) {
        synchronized (recentDomains) {
            if (recentDomains.containsKey(domain)) {
                long lastTime = recentDomains.get(domain);
                return System.currentTimeMillis() - lastTime < DOMAIN_EXPIRE_MS;
            }
            return false;
        }
    }

    private static final long DIAGNO_INTERVAL_MS = 10 * 60 * 1000;

    public static void autoDiagno(DiagnoTarget target) {
        if (target == null) {
            return;
        }
        synchronized (recentDomains) {
            // A domain recorded less than ten minutes ago is skipped. An older entry is removed
            // before the diagnosis starts, and the domain is recorded again only when a result is
            // accepted.
            if (recentDomains.containsKey(target.getDomain())) {
                long lastTime = recentDomains.get(target.getDomain());
                if (System.currentTimeMillis() - lastTime < DIAGNO_INTERVAL_MS) {
                    return;
                }
                recentDomains.remove(target.getDomain());
            }
            startDiagno(target);
        }
    }

    private static long lastNetworkChangeTime;

    private static boolean ignoreFirstChange = true;

    private static void startDiagno(DiagnoTarget target) {
        if (NetDiagnoManager.getInstance() != null) {
            int netEnvironment = NetworkUtils.getNetEnvironment();
            NetDiagnoManager.getInstance().diagnoseTarget(target, "AutoDiagno",
                    NetDiagnoManager.DiagnoType.NETDIAGNO, new AutoDiagnoListener(), netEnvironment, true);
        }
    }

    public static class AutoDiagnoListener implements NetworkDiagnoListener {

        private long startTime = System.currentTimeMillis();

        @Override
        public boolean onPreDiagnoseStartCheck(DiagnoTask task) {
            if (task.ignoreCache) {
                // 由sdk自动发起的诊断
                task.setNetEnvironment(NetworkUtils.getNetEnvironment());
                // A task that waited in the queue more than ten minutes is refused. So is one
                // whose domain had a result recorded in the last ten minutes while it waited.
                if (System.currentTimeMillis() - startTime > DIAGNO_INTERVAL_MS)
                    return false;
                return !AutoDiagnoManager.isRecentlyDiagnosed(task.getTarget().getDomain());
            } else {
                return true;
            }
        }

        @Override
        public void onDiagnoFinished(NetDiagnoResult result) {
            if (result == null) {
                return;
            }
            // 网络切换前的诊断结果不能提交
            if (isBeforeNetworkChange(result)) {
                return;
            }
            // Only accepted results are recorded, so a null or discarded result leaves the domain
            // free to be diagnosed again.
            recordDomain(result.getDomain());
            DataCollector.getInstance().addNetDiagno(result);
        }
    }

    /**
     * lastNetworkChangeTime starts at zero, so no result is discarded until networkChanged has
     * recorded a change.
     */
    private static boolean isBeforeNetworkChange(NetDiagnoResult result) {
        return result.getDiagnoseStart() < AutoDiagnoManager.lastNetworkChangeTime;
    }

    /**
     * The first call only clears ignoreFirstChange and leaves the map and timestamp as they are.
     * Each later call empties the map and stamps the change time.
     */
    public static void networkChanged() {
        synchronized (recentDomains) {
            if (ignoreFirstChange) {
                ignoreFirstChange = false;
                return;
            }
            recentDomains.clear();
            AutoDiagnoManager.lastNetworkChangeTime = System.currentTimeMillis();
        }
    }

}
