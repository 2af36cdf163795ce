/*
 * Carries the raw-result list, the address list and the latch from CronetManager.diagnoseIp into
 * the Cronet context call; diagnoseIp returns that address list once the latch opens.
 */
package com.netease.cloudmusic.network.cronet;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.chromium.net.impl.CronetUrlRequestContext;

/**
 * 诊断IP的回调
 */
public final class IpDiagnoseCallback implements CronetUrlRequestContext.a_2 {
    public final List rawResults;
    public final List addresses;
    public final CountDownLatch latch;

    public IpDiagnoseCallback(List rawResults, List addresses, CountDownLatch latch) {
        this.rawResults = rawResults;
        this.addresses = addresses;
        this.latch = latch;
    }
}
