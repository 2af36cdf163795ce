/*
 * Carries one queued diagnosis request. Every field is final except netEnvironment, which a
 * listener's onPreDiagnoseStartCheck may overwrite. ignoreCache is set true by AutoDiagnoManager,
 * and AutoDiagnoListener applies its ten-minute checks only when that flag is set.
 */
package com.netease.mam.agent.netdiagno;

public class DiagnoTask {
    public final DiagnoTarget target;
    public final String tag;
    public final NetDiagnoManager.DiagnoType type;
    public final NetworkDiagnoListener listener;
    public int netEnvironment;
    public final boolean ignoreCache;
    public final NetDiagnoManager.DiagnoProtocol protocol;

    public DiagnoTask(DiagnoTarget target, String tag, NetDiagnoManager.DiagnoType type, NetworkDiagnoListener listener, int netEnvironment, NetDiagnoManager.DiagnoProtocol protocol) {
        // The six-argument form leaves ignoreCache false, so these tasks skip AutoDiagnoListener's
        // throttling checks.
        this(target, tag, type, listener, netEnvironment, protocol, false);
    }

    public DiagnoTarget getTarget() {
        return target;
    }

    public void setNetEnvironment(int netEnvironment) {
        this.netEnvironment = netEnvironment;
    }

    public DiagnoTask(DiagnoTarget target, String tag, NetDiagnoManager.DiagnoType type, NetworkDiagnoListener listener, int netEnvironment, NetDiagnoManager.DiagnoProtocol protocol, boolean ignoreCache) {
        this.target = target;
        this.tag = tag;
        this.type = type;
        this.listener = listener;
        this.netEnvironment = netEnvironment;
        this.ignoreCache = ignoreCache;
        this.protocol = protocol;
    }

}
