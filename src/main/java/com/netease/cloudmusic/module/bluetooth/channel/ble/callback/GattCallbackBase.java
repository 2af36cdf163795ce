/*
 * Base for GATT operation callbacks that carries an optional Handler and a name; both are plain
 * fields that stay null until their setters run.
 */
package com.netease.cloudmusic.module.bluetooth.channel.ble.callback;

import android.os.Handler;

public class GattCallbackBase {
    private Handler handler;
    private String name;

    public Handler getHandler() {
        return handler;
    }

    public String getName() {
        return name;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setName(String name) {
        this.name = name;
    }
}
