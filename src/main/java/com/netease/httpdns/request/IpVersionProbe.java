/*
 * Works out which IP stacks the device can reach by pinging the cached IPv4 and IPv6 server
 * addresses in parallel, then reports one result through the callback. detect blocks the calling
 * thread on a latch with a count of two until both ping tasks finish. Each task sets only its own
 * reachability flag, and the latch's countDown/await ordering makes those writes visible to the
 * thread that reads both flags afterwards. When IPv6 requests are switched off in the options, no
 * ping runs and IPv4 is reported at once.
 */
package com.netease.httpdns.request;

import com.netease.httpdns.module.NetworkEnvironment;

import app.httpdns.HttpDnsManager;
import dns.cache.ServerCache;
import dns.config.TaskExecutor;
import net.galtator.SocketPing;

import java.util.concurrent.CountDownLatch;

/**
 * 【IP协议栈探测器】
 * <b>功能说明：利用ping操作，来判断用户当前的网络协议栈版本</b>
 */
public class IpVersionProbe {

    /**
     * ipv4是否能ping通
     */
    private boolean ipv4Reachable = false;

    /**
     * ipv6是否能ping通
     */
    private boolean ipv6Reachable = false;

    interface Callback2 {
        void onResult(NetworkEnvironment networkType);
    }

    private IpVersionProbe.Callback2 callback;

    public IpVersionProbe(IpVersionProbe.Callback2 callback) {
        this.callback = callback;
    }

    /**
     * The callback may be null, in which case the result is dropped silently.
     */
    private void notifyResult(NetworkEnvironment networkType) {
        if (callback != null) {
            callback.onResult(networkType);
        }
    }

    /**
     * 检测当前网络是否支持ipv6/ipv4
     */
    public void detect() {
        if (!HttpDnsManager.getInstance().getOptions().isOpenIpv6Request()) {
            notifyResult(NetworkEnvironment.IPV4);
            return;
        }
        final String ipv4Address = ServerCache.getInstance().getUrl(NetworkEnvironment.IPV4);
        final String ipv6Address = ServerCache.getInstance().getUrl(NetworkEnvironment.IPV6);
        // One countDown per ping task, so await returns only after both pings have finished.
        CountDownLatch latch = new CountDownLatch(2);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SocketPing socketPing = new SocketPing();
                int ipv4Ping = socketPing.ping(ipv4Address);
                // A result of -1, or a time above this pinger's own timeout, leaves the flag
                // false.
                if (ipv4Ping != -1 && ipv4Ping <= socketPing.getTimeout()) {
                    ipv4Reachable = true;
                }
                latch.countDown();
            }
        });
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SocketPing socketPing = new SocketPing();
                int ipv6Ping = socketPing.ping(ipv6Address);
                if (ipv6Ping != -1 && ipv6Ping <= socketPing.getTimeout()) {
                    ipv6Reachable = true;
                }
                latch.countDown();
            }
        });

        // If the waiting thread is interrupted, its interrupt flag is restored and no result is
        // reported at all.
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return;
        }

        // For example, IPv4 reachable and IPv6 not gives IPV4, both reachable gives dual stack,
        // and neither gives FAILED.
        if (ipv6Reachable && ipv4Reachable) {
            notifyResult(NetworkEnvironment.IP_DUAL_STACK);
        } else if (ipv6Reachable) {
            notifyResult(NetworkEnvironment.IPV6);
        } else if (ipv4Reachable) {
            notifyResult(NetworkEnvironment.IPV4);
        } else {
            notifyResult(NetworkEnvironment.FAILED);
        }
    }
}
