/*
 * Runs one SPP connection to a peripheral and the key-action config that drives it. connect
 * remembers the device, builds the packet transport once, creates the connection on success, and
 * picks the first saved config whose space-free name appears in the device name. Incoming commands
 * reach responseListener. Command 1025 is a key press: its behaviour id is mapped to an action,
 * acknowledged with 1026, then performed on the playing track. Command 280 carries a config that
 * is saved and made current, and any other command goes to the callback of the latest sendData.
 * The connection, currentAction, callback and a main-looper handler are shared across these paths.
 */
package com.netease.cloudmusic.peripheral;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.netease.cloudmusic.iot.spp.BaseTransport;
import com.netease.cloudmusic.iot.spp.RealSppComm;
import com.netease.cloudmusic.iot.spp.link.rfcomm.ConnectedDevice;
import com.netease.cloudmusic.iot.spp.link.rfcomm.PeripheralConnectionManager;
import com.netease.cloudmusic.bluetooth.transport.callback.ConnectCallback;
import com.netease.cloudmusic.bluetooth.transport.config.PacketTransportConfig;
import com.netease.cloudmusic.bluetooth.transport.config.TransportConfig;
import com.netease.cloudmusic.bytes.ByteArrayUtils;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.module.peripheral.model.PeripheralAction;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PeripheralManager {

    public interface ResultCallback<T> {
        void onSuccess(int cmd, T result);

        void onFailure(int code, String msg);
    }

    /**
     * The packet transport calls this with each decoded response. The result can be null when
     * decoding failed.
     */
    private TransportConfig.Listener<String> responseListener = new TransportConfig.Listener<String>() {
        @Override
        public void onResult(int cmd, String result) {
            IotLogger.recordDebug(TAG, "cmd: " + Integer.toHexString(cmd) + ", result: " + result);
            if (cmd == 1025) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                try {
                    JSONObject object = new JSONObject(result);
                    // Key-press payloads without "behavier_id" are ignored, and so are presses
                    // while no config is current.
                    if (!object.isNull("behavier_id")) {
                        int id = object.getInt("behavier_id");
                        if (currentAction != null) {
                            int action = currentAction.getKeyActionMap().get(id);
                            if (action == 1) {
                                // With unstar support, the reply reports 6 when the playing track
                                // is already starred and 1 when it is not. When nothing is
                                // playing, the mapped action is reported unchanged.
                                if (currentAction.getSupportUnStar() == 1) {
                                    // 根据当前歌曲是否已喜欢决定上报的动作
                                    MusicInfo info = PlayService.getPlayingMusicInfo();
                                    if (info == null) {
                                        sendCommand(1026,
                                                JsonUtils.buildJsonObject("behavier_id", id, "action", action, "ret", 0).toString());
                                    } else {
                                        sendCommand(1026,
                                                JsonUtils.buildJsonObject("behavier_id", id, "action",
                                                        MusicInfo.isStarred(info.getFilterMusicId()) ? 6 :
                                                                1, "ret", 0).toString());
                                    }
                                } else {
                                    sendCommand(1026,
                                            JsonUtils.buildJsonObject("behavier_id", id, "action", action, "ret", 0).toString());
                                }
                            } else {
                                sendCommand(1026,
                                        JsonUtils.buildJsonObject("behavier_id", id, "action", action, "ret", 0).toString());
                            }
                            // The reply is sent before performAction, so the starred state it
                            // reports is read before this press changes it.
                            performAction(action);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (cmd == 280) {
                saveAction(result);
                // Message 1 makes PlayerStateHandler send the play and star state (command 1281)
                // half a second after the config is stored.
                handler.sendEmptyMessageDelayed(1, 500);
            } else {
                // This is whatever callback the latest sendData set. sendCommand sets it to null,
                // so responses that follow an internal command are dropped.
                if (callback != null) {
                    callback.onSuccess(cmd, result);
                }
            }
        }
    };

    private static final String TAG = "PeripheralManager";

    private PeripheralManager() {
    }

    /**
     * Double-checked locking on the volatile field creates the manager at most once.
     */
    public static PeripheralManager getInstance() {
        if (instance == null) {
            synchronized (PeripheralManager.class) {
                if (instance == null) {
                    instance = new PeripheralManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reports true when the connection manager lists any device, even if this manager has no
     * connection.
     */
    public static boolean isConnected() {
        return PeripheralConnectionManager.getInstance().getDevices() != null
                && PeripheralConnectionManager.getInstance().getDevices().size() > 0;
    }

    public static boolean isYunyinDevice(BluetoothDevice device) {
        if (device == null) return false;
        String name = device.getName();
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        // Only devices whose name starts with this fixed prefix count.
        return name.startsWith("云音乐");
    }

    public static boolean isDeviceConnected(String deviceName) {
        return PeripheralConnectionManager.getInstance().hasDevice(deviceName);
    }

    private ResultCallback callback;

    /**
     * Internal commands carry no callback and also clear any callback set earlier.
     */
    private void sendCommand(int command, String data) {
        sendData(null, command, data, null);
    }

    /**
     * 连接外设
     *
     * @param device 外设
     */
    public void connect(final BluetoothDevice device) {
        // device must not be null, because its name is read at once.
        IotLogger.recordDebug(TAG, "start connect: " + device.getName());
        this.device = device;
        PeripheralConnectionManager.getInstance().connectDevice(device, new ConnectCallback() {
            @Override
            public void setStateCallback(ConnectedDevice connectedDevice) {
                // The packet parser is built once and reused for every later connection, while a
                // new RealSppComm is made on each success.
                if (communicator == null) {
                    communicator = (PacketTransportConfig) new PacketTransportConfig.Builder()
                            .setProtocolType(TransportConfig.ProtocolType.PROTOCOL_PACKET)
                            .setCallbacks(new TransportConfig.DataParser<String>() {
                                @Override
                                public String parse(byte[] data) {
                                    try {
                                        // On IllegalStateException the parser yields null, and
                                        // responseListener receives a null result.
                                        return ByteArrayUtils.bytesToString(data);
                                    } catch (IllegalStateException e){
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            }, responseListener)
                            .build();
                }

                connection = new RealSppComm(connectedDevice, communicator);
                IotLogger.recordDebug(TAG, "connect success: " + connectedDevice.getAddress());

                ArrayList<PeripheralAction> actions = PeripheralActions.loadActions();
                // Cleared first so a config from an earlier device never carries over.
                currentAction = null;
                if (!actions.isEmpty()) {
                    for (PeripheralAction action : actions) {
                        String deviceName = connectedDevice.getDeviceName();
                        String actionName = action.getName();
                        // Spaces are dropped on both sides, and the first match wins. For example,
                        // device "Abc Speaker 2" becomes "AbcSpeaker2", which contains "Speaker2",
                        // so it matches a config named "Speaker 2".
                        if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(actionName)
                                && deviceName.replace(" ", "").contains(actionName.replace(" ", ""))) {
                            currentAction = action;
                            break;
                        }
                    }
                } else {
                    currentAction = null;
                }

                if (currentAction == null) {
                    // With no matching config, command 279 is sent with no data after 500 ms. A
                    // config that arrives later as command 280 is saved by responseListener.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendCommand(279, null);
                        }
                    }, 500L);
                } else {
                    // With a config, only the delayed player-state report is scheduled.
                    handler.sendEmptyMessageDelayed(1, 500);
                }
            }

            @Override
            public void connect(BluetoothDevice device) {
                // Clearing the connection makes later sendData calls fail at once with code 1003.
                connection = null;
                IotLogger.recordDebug(TAG, "connect failed: " + device.getName());
            }
        });
    }

    /**
     * Unparseable or nameless text is ignored. Otherwise it becomes the current config and
     * replaces the stored entry with the same name.
     */
    public void saveAction(String action) {
        PeripheralAction actionObj = PeripheralActions.parseAction(action);
        if (actionObj != null) {
            currentAction = actionObj;
            PeripheralActions.saveActions(actionObj.getName(), action);
        }
    }

    /** The stored key-action config of the named device (the play service's read call). */
    public String readConfig(String deviceName) {
        return getActionString(deviceName);
    }

    /** Stores a key-action config; false when it can't be parsed or has no name. */
    public boolean updateConfig(String actionConfig) {
        // Parsed first so the return value tells the caller whether anything was stored.
        if (PeripheralActions.parseAction(actionConfig) == null) {
            return false;
        }
        saveAction(actionConfig);
        return true;
    }

    public String getConnectedDeviceName() {
        // Needs a live connection, a remembered device, and the connection manager still listing
        // that device by name.
        if (connection != null && device != null
                && isDeviceConnected(device.getName())) {
            return device.getName();
        }
        return null;
    }

    public Handler getHandler() {
        return handler;
    }

    private PeripheralAction currentAction;

    public String getActionString(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return null;
        }

        // Only the current config is served. A config saved for another device returns null here,
        // even though it is stored.
        if (currentAction != null && deviceName.equals(currentAction.getName())) {
            return currentAction.getActionString();
        }
        return null;
    }

    public void performAction(int action) {
        MusicInfo info;
        switch (action) {
            case 1:
                // Tracks with a matched id of 0 or less are skipped. With unstar support,
                // starMusic is called whether or not the track is starred. Without it, starMusic
                // is called only for a track not yet starred.
                boolean support = (currentAction != null && currentAction.getSupportUnStar() == 1);
                info = PlayService.getPlayingMusicInfo();
                if (info != null && info.getMatchedMusicId() > 0
                        && (support || !MusicInfo.isStarred(info.getFilterMusicId()))) {
                    PlayService.starMusic(info, 8);
                }
                break;
            // Action 6 calls starMusic only when the track is already starred.
            case 6:
                info = PlayService.getPlayingMusicInfo();
                if (info != null && info.getMatchedMusicId() > 0) {
                    if (MusicInfo.isStarred(info.getFilterMusicId())) {
                        PlayService.starMusic(info, 8);
                    }
                }
                break;
            // Other action codes are acknowledged by the caller but have no effect here.
            default:
                break;
        }
    }

    /**
     * 发送数据
     *
     * @param cmd      指令
     * @param data     数据
     * @param callback 回调
     */
    public void sendData(String tag, int cmd, String data, ResultCallback callback) {
        // One field holds the callback for every request, so each call, even with null, takes over
        // failure reports and responses from earlier requests.
        this.callback = callback;
        if (connection == null) {
            IotLogger.recordDebug(TAG, "try to sendData, but mSppCom is null");
            if (this.callback != null) {
                // 1003 is the failure code for sending while no connection exists.
                this.callback.onFailure(1003,
                        "SppConnection is null");
            }
            return;
        }

        IotLogger.recordDebug(TAG, "sendData: " + Integer.toHexString(cmd) + ", data: " + data);
        connection.sendData(cmd, data, new BaseTransport.SendCallback() {
            @Override
            public void onSendSuccess() {
                IotLogger.recordDebug(TAG, "cmd: " + Integer.toHexString(cmd) + ", success!");
            }

            @Override
            public void onSendFailure(int code, String msg) {
                IotLogger.recordDebug(TAG, "cmd: " + Integer.toHexString(cmd) + ", failed!");
                // The callback is read when the failure happens, so a later sendData may receive
                // the failure of this send.
                if (PeripheralManager.this.callback != null) {
                    PeripheralManager.this.callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * 上报播放状态
     *
     * @param playing       0 暂停 1 播放
     * @param collectStatus 0 未收藏 1 已收藏
     */
    public void reportPlayerState(int playing, int collectStatus) {
        // collectStatus is sent as "collection" and playing as "isPlay", both as 0 or 1.
        sendCommand(1281,
                JsonUtils.buildJsonObject("isPlay", playing, "collection", collectStatus).toString());
    }

    /**
     * Expects an envelope whose "data" object is a config. Returns true once that object is passed
     * to saveAction, even if saveAction rejects it for having no name.
     */
    public boolean onDataReceived(String data) {
        if (TextUtils.isEmpty(data)) return false;

        try {
            JSONObject object = new JSONObject(data);
            if (!object.isNull("data")) {
                saveAction(object.getJSONObject("data").toString());
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each listed message code sends one state report, any other code is ignored, and nothing is
     * sent while no track is playing.
     */
    public static class PlayerStateHandler extends Handler {

        public PlayerStateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            IotLogger.recordDebug(PeripheralManager.TAG, "receive PlayerService state: " + msg.what);
            MusicInfo musicInfo = PlayService.getPlayingMusicInfo();
            if (musicInfo == null) {
                return;
            }
            // The filtered id is the one used for the starred check in the report.
            long filteredMusicId = musicInfo.getFilterMusicId();
            switch (msg.what) {
                case 1:
                case 8:
                case 3:
                case 4:
                case 5:
                case 6:
                case 25:
                case 26:
                    PeripheralManager.getInstance().reportPlayerState(
                            PlayService.isRealPlaying() ? 1 : 0,
                            MusicInfo.isStarred(filteredMusicId) ? 1 : 0);
                    break;

            }

        }
    }

    private RealSppComm connection;
    private BluetoothDevice device;

    /**
     * Bound to the main looper, so delayed reports and the delayed 279 request run on the main
     * thread.
     */
    private PlayerStateHandler handler = new PlayerStateHandler(Looper.getMainLooper());

    private static volatile PeripheralManager instance;

    /**
     * Built on the first successful connection and reused afterwards, so its response listener
     * stays this manager's responseListener.
     */
    private PacketTransportConfig communicator;
}
