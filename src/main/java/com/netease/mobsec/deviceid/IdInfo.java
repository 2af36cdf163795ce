package com.netease.mobsec.deviceid;

/** A device id with the flag its provider returns beside it. */
public class IdInfo {
    public final String id;
    public final boolean flag;

    public IdInfo(String id, boolean flag) {
        this.id = id;
        this.flag = flag;
    }
}
