// Stand-in for the KOOM memory monitor (not served; its heap dump and thread tracking are native):
// the heap monitor loop; nothing is dumped or analysed here.
package com.kwai.koom.javaoom.monitor;

public class OOMMonitor {

    public static void startLoop(boolean clearQueue, boolean postAtFront, long delayMillis) {
    }
}
