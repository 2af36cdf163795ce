package com.netease.mam.agent.netdiagno;

import android.text.TextUtils;

/**
 * getHost and getAddress both return diagnoseIp when it is non-empty. A null or empty IP falls
 * back to the domain.
 */
public class DiagnoTarget {

    private String domain;
    private String diagnoseIp;
    private boolean cacheable;

    public DiagnoTarget(String domain, String diagnoseIp, boolean cacheable) {
        this.domain = domain;
        this.diagnoseIp = diagnoseIp;
        this.cacheable = cacheable;
    }

    public String getHost() {
        if (TextUtils.isEmpty(diagnoseIp)) {
            return domain;
        }
        return diagnoseIp;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public String getAddress() {
        if (TextUtils.isEmpty(diagnoseIp)) {
            return domain;
        }
        return diagnoseIp;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public String getDiagnoseIp() {
        return diagnoseIp;
    }

    public String getDomain() {
        return domain;
    }

    public void setDiagnoseIp(String diagnoseIp) {
        this.diagnoseIp = diagnoseIp;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
