/*
 * Recognises the app's own BLE devices by name and relays star events to them. A name matches when
 * it contains a fixed prefix followed by one of the suffixes, and the same match gates extraction
 * of a four-character trailing code. Connection queries go to the BLE manager singleton. The
 * singleton owns a main-looper handler whose messages compare the playing track with the last one
 * sent, so repeated messages for one starred track write only once in a row.
 */
package com.netease.cloudmusic.module.bluetooth.channel.ble.impl;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.module.bluetooth.channel.ble.BleManager;
import com.netease.cloudmusic.module.bluetooth.channel.ble.callback.WriteCallback;
import com.netease.cloudmusic.module.bluetooth.channel.ble.connection.BleConnection;
import com.netease.cloudmusic.module.bluetooth.channel.ble.result.BleGattResult;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.utils.DebugUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

public class NeteaseBleHelper {
    /**
     * Suffix letters; a name matches when it contains the fixed prefix immediately followed by any
     * one of these.
     */
    public static final List<String> nameSuffixes = Arrays.asList("M", "N");
    private static final NeteaseBleHelper INSTANCE = new NeteaseBleHelper();
    /**
     * Bound to the main looper, so handleMessage runs there whatever thread posts to getHandler().
     */
    private StarHandler handler = new StarHandler(Looper.getMainLooper());

    private NeteaseBleHelper() {
    }

    public static NeteaseBleHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A null device or a blank name gives false; otherwise the result is true when the name
     * contains the prefix plus any suffix, anywhere in the name.
     */
    public static boolean isNeteaseDevice(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        String name = device.getName();
        if (StringUtils.isBlank(name)) {
            return false;
        }
        for (String nameSuffix : nameSuffixes) {
            if (name.contains("\u7f51\u6613\u4e91\u97f3\u4e50" + nameSuffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the last four characters of a matching name, else null; for example, a matching name
     * ending in "A1B2" yields "A1B2". The length check keeps substring from going negative.
     */
    public static String extractTrailingCode(String name) {
        if (StringUtils.isBlank(name) || name.length() < 4) {
            return null;
        }
        for (String nameSuffix : nameSuffixes) {
            if (name.contains("\u7f51\u6613\u4e91\u97f3\u4e50" + nameSuffix)) {
                return name.substring(name.length() - 4);
            }
        }
        return null;
    }

    public static boolean hasConnectedDevices() {
        return BleManager.getInstance().getConnections() != null
                && BleManager.getInstance().getConnections().size() > 0;
    }

    public static boolean isConnectedByName(String name) {
        return BleManager.getInstance().isConnected(name);
    }

    public Handler getHandler() {
        return handler;
    }

    // Sends a star event to every connected device when the playing track becomes starred.
    private static class StarHandler extends Handler {
        /**
         * Id of the track last starred and sent; 0 means none, which lets the next starred track
         * fire.
         */
        private long lastStarredId;

        public StarHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MusicInfo musicInfo = PlayService.getPlayingMusicInfo();
            if (musicInfo == null) {
                return;
            }
            long curId = musicInfo.getFilterMusicId();
            switch (msg.what) {
                case 25:
                    // Needs a positive id that differs from the last one sent and is starred; two
                    // 25 messages for starred track 42 send once, since the second sees
                    // lastStarredId 42.
                    if (curId > 0 && curId != lastStarredId && MusicInfo.isStarred(curId)) {
                        lastStarredId = curId;
                        List<BleConnection> connections = BleManager.getInstance().getConnections();
                        if (connections == null) {
                            return;
                        }
                        for (BleConnection connection : connections) {
                            // The write callback only logs, so it is attached only in debug
                            // builds; otherwise null is passed.
                            connection.write("010101", DebugUtils.isDebug() ? new WriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    NeteaseMusicUtils.log("BluetoothGattTest", "onWriteSuccess: " + NeteaseMusicUtils.bytesToHex(justWrite));
                                }

                                @Override
                                public void onWriteFailure(BleGattResult failure) {
                                    NeteaseMusicUtils.log("BluetoothGattTest", "onWriteFailure: " + failure.toString());
                                }
                            } : null);
                            NeteaseMusicUtils.log("BluetoothGattTest", "star music success");
                        }
                    }
                    break;
                case 26:
                    // Clears the guard only when it matches the playing track, so a later 25 for
                    // that track can send again.
                    if (curId == lastStarredId) {
                        lastStarredId = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
