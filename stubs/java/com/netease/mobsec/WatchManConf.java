// Stand-in for the security SDK's options (not served): the collection switches, channel and track id.
package com.netease.mobsec;

public class WatchManConf {
    public boolean collectApk;
    public boolean collectSensor;
    public String channel;
    public String customTrackId;
    private boolean onCoroutines;
    private AbstractNetClient netClient;

    public void setOnCoroutines(boolean onCoroutines) {
        this.onCoroutines = onCoroutines;
    }

    public void setAbstractNetClient(AbstractNetClient netClient) {
        this.netClient = netClient;
    }
}
