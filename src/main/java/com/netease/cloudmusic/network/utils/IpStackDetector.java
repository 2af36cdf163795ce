/*
 * Detects whether the device can reach IPv4, IPv6 or both, and caches the answer as an int. The
 * singleton is created lazily through a holder class. It registers for network state changes and
 * re-runs detection on a background task when it is created and after each change. Each probe
 * connects a UDP socket to a public address. A UDP connect sends no packets, so success reflects
 * only whether the system can route to that address family. Readers get the last completed result,
 * which is -1 until the first run finishes.
 */
package com.netease.cloudmusic.network.utils;

import android.net.NetworkInfo;

import com.netease.cloudmusic.appground.IAppGlobalEventManager;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.listener.NetworkStateListener;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.utils.DeviceInfoUtils;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class IpStackDetector implements NetworkStateListener {

    /**
     * volatile so that other threads see the value written by the background task.
     */
    private volatile int ipStack = -1;

    private static class InstanceHolder {
        private static final IpStackDetector instance = new IpStackDetector();
    }

    private IpStackDetector() {
        // If the event manager is absent, detection still runs once but is never refreshed on
        // network changes.
        final IAppGlobalEventManager appGlobalEventManager = ServiceFacade.get(IAppGlobalEventManager.class);
        if (appGlobalEventManager != null) {
            appGlobalEventManager.registerNetworkStateReceiver(this);
        }
        refreshIpStack();
    }

    public static IpStackDetector getInstance() {
        return InstanceHolder.instance;
    }


    @Override
    public void onReceiveNetworkState(int oldState, int newState, NetworkInfo networkInfo) {
        refreshIpStack();
    }

    private boolean checkIpv4() {
        try {
            // This is a literal address, so getByName parses it without a DNS lookup. The port
            // exists only to form a socket address.
            InetAddress ipv4 = InetAddress.getByName("8.8.8.8");
            InetSocketAddress targetAddress = new InetSocketAddress(ipv4, 80);
            boolean ipv4Connected = probeUdp(targetAddress);
            return ipv4Connected;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean checkIpv6() {
        try {
            // 2000:: is a global unicast IPv6 address, so connecting to it checks for an IPv6
            // route.
            InetAddress ipv6 = InetAddress.getByName("2000::");
            InetSocketAddress targetAddress = new InetSocketAddress(ipv6, 80);
            boolean ipv6Connected = probeUdp(targetAddress);
            return ipv6Connected;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean probeUdp(InetSocketAddress address) {
        boolean connected;
        DatagramSocket udpSocket = null;
        try {
            udpSocket = new DatagramSocket();
            udpSocket.setSoTimeout(3000);
            // connect throws SocketException when no route exists, and that counts as not
            // connected.
            udpSocket.connect(address);
            connected = true;
        } catch (SocketException e) {
            NetLog.debugWithTag("IPStackDetector", "UDP connect failed, address = " + address);
            connected = false;
        } finally {
            if (udpSocket != null) {
                udpSocket.close();
            }
        }
        return connected;
    }

    private void refreshIpStack() {
        LoadingTask.submitTask(new Runnable() {
            @Override
            public void run() {
                // The class-level lock runs one detection at a time, so refreshes from rapid
                // network changes queue instead of probing in parallel.
                synchronized (IpStackDetector.class) {
                    ipStack = detectIpStack();
                }
            }
        });
    }

    /**
     * -1: unknown
     * 0：ipv4 only
     * 1: ipv6 only
     * 2: ipv4 and ipv6
     */
    private int detectIpStack() {
        int ipStack;
        // With no network connection, the probes are skipped and the result is unknown.
        if (!DeviceInfoUtils.checkNetworkConnected()) {
            ipStack = -1;
            NetLog.debugWithTag("IPStackDetector", "getIPStack = " + ipStack);
            return ipStack;
        }

        boolean ipv4Connected = checkIpv4();
        boolean ipv6Connected = checkIpv6();

        // Both probes succeeding gives 2, IPv4 alone gives 0, IPv6 alone gives 1, and neither
        // gives -1.
        if (ipv4Connected) {
            if (ipv6Connected) {
                ipStack = 2;
            } else {
                ipStack = 0;
            }
        } else {
            if (ipv6Connected) {
                ipStack = 1;
            } else {
                ipStack = -1;
            }
        }
        NetLog.debugWithTag("IPStackDetector", "getIPStack = " + ipStack);

        return ipStack;
    }

    /**
     * -1: unknown
     * 0：ipv4 only
     * 1: ipv6 only
     * 2: ipv4 and ipv6
     */
    public int getIpStack() {
        return ipStack;
    }

    public boolean isIpv4Only() {
        return getIpStack() == 0;
    }

    public boolean isIpv6Only() {
        // Also false while the value is still -1.
        return getIpStack() == 1;
    }

}
