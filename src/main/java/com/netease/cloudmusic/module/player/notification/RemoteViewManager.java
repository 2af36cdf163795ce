/*
 * Takes player events, either as Messages through handleMessage or directly through onPlayerEvent,
 * and fans each code out in a fixed order: to the app-widget handler, to MediaSessionHandler, to
 * the foreground-notification handler, to connected BLE earphones and to peripherals. As a
 * BroadcastReceiver registered in the constructor, it also turns Bluetooth, screen, lyric and
 * media-session setting broadcasts into the same dispatch calls. NotificationHandler runs on the
 * player looper and owns building and dropping the foreground notification. It shares the volatile
 * notification fields and lastForegroundTime with the dispatch code. Two maps keyed by device
 * address record Bluetooth connect times so that connection durations can be logged. onDestroy
 * undoes the registration, the queued work and the foreground state.
 */
package com.netease.cloudmusic.module.player.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.facebook.datasource.DataSource;
import com.netease.cloudmusic.DimenRes;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2;
import com.netease.cloudmusic.meta.virtual.ResourceInfo;
import com.netease.cloudmusic.module.appwidget.AppWidgetHandler;
import com.netease.cloudmusic.module.bluetooth.channel.ble.BleManager;
import com.netease.cloudmusic.module.bluetooth.channel.ble.BleRequest;
import com.netease.cloudmusic.module.bluetooth.channel.ble.connection.BleConnection;
import com.netease.cloudmusic.module.bluetooth.channel.ble.impl.NeteaseBleHelper;
import com.netease.cloudmusic.module.bluetooth.channel.ble.impl.ScanResultCallback;
import com.netease.cloudmusic.module.player.PlayerLog;
import com.netease.cloudmusic.iot.spp.link.rfcomm.ConnectedDevice;
import com.netease.cloudmusic.iot.spp.link.rfcomm.PeripheralConnectionManager;
import com.netease.cloudmusic.peripheral.PeripheralManager;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.DeviceUtils;
import com.netease.cloudmusic.utils.StatisticsUtils;
import com.netease.cloudmusic.utils.PreferenceUtils;
import com.netease.cloudmusic.utils.BleDeviceFilter;
import com.netease.cloudmusic.utils.PlayerManager;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.MiscMusicHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Also implements PlaybackCallback, so playback status changes and player Messages arrive here
 * next to broadcasts, and the same dispatch helpers serve both paths.
 */
public class RemoteViewManager extends BroadcastReceiver implements PlaybackCallback {
    /**
     * Values for layoutDirection: NO_DEFINE means not computed yet; the first notification message
     * sets DARK when DeviceUtils.isNotificationLight() is true and LIGHT otherwise.
     */
    private static final int BG_STATE_NO_DEFINE = 0;
    private static final int BG_STATE_DARK = 1;
    private static final int BG_STATE_LIGHT = -1;
    private static final String TAG = "RemoteViewManager";
    private final PlayService playService;
    private final MediaSessionHandler remoteViewHandler;
    /**
     * Both fields are written by NotificationHandler on the player looper and read by
     * onPlayerEvent and dispatchToNotificationHandler, which onReceive calls on the main thread;
     * when both are null, no notification is shown.
     */
    private volatile Notification foregroundNotification;
    private volatile NotificationCompat.Builder notificationBuilder;
    private androidx.media.app.NotificationCompat.MediaStyle mediaStyle;
    private NotificationManagerCompat notificationManager;
    private Resources resources;
    private AppWidgetHandler appWidgetHandler;
    private NotificationHandler foregroundHandler;

    private int layoutDirection = BG_STATE_NO_DEFINE;
    /**
     * Cleared on SCREEN_ON; USER_PRESENT schedules the delayed screen-state callback only while
     * this is false.
     */
    private volatile boolean isScreenLocked;
    /**
     * Address to System.currentTimeMillis() at ACL connect; the ACL connect and disconnect
     * branches add and remove keys in step with connectedDeviceNames.
     */
    private HashMap<String, Long> connectTimeMap = new HashMap<>();
    private HashMap<String, String> connectedDeviceNames = new HashMap<>();
    private DataSource pendingDataSource;
    private int coverSize;
    /**
     * SystemClock.uptimeMillis() of the last foreground call that fell outside the 200 ms window;
     * it starts at 0, so the first call always counts as outside.
     */
    private long lastForegroundTime;

    /**
     * All three handlers share the player handler's looper, so widget, notification and
     * media-session work runs in order on that one thread and never on the caller's.
     */
    public RemoteViewManager(PlayService playService) {
        this.playService = playService;
        resources = playService.getResources();
        Looper looper = playService.getPlayerHandler().getLooper();
        appWidgetHandler = new AppWidgetHandler(looper);
        foregroundHandler = new NotificationHandler(looper);
        remoteViewHandler = new MediaSessionHandler(playService, looper);
        notificationManager = NotificationManagerCompat.from(playService);
        // The bonded-device scan is posted rather than run inline, so the constructor does not
        // wait on Bluetooth adapter queries.
        playService.runOnPlayerHandler(new Runnable() {
            @Override
            public void run() {
                notifyConnectedBluetoothDevice();
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.netease.cloudmusic.action.UPDATE_APPWIDGET");
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The connection-state action is registered only on Honeycomb or later, which matches the
        // SDK check in its onReceive branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        }
        filter.addAction("com.netease.cloudmusic.GONEFLOATLYRIC");
        filter.addAction("com.netease.cloudmusic.VISUALFLOATLYRIC");
        filter.addAction("com.netease.cloudmusic.LYRIC_ACTION_FROM_FLOAT_LYRIC_WIDGET");
        filter.addAction("com.netease.cloudmusic.LYRIC_ACTION_FROM_SETTING_CHANGE");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("com.netease.cloudmusic.action.NOTIFICATION_STYLE_CHANGED");
        filter.addAction("com.netease.cloudmusic.action.MEDIA_SESSION_SETTING_CHANGED");
        filter.addAction("com.netease.cloudmusic.action.SHOW_MEDIA_SESSION_LYRIC");
        filter.addAction("com.netease.cloudmusic.action.SHOW_MEDIA_SESSION_MUSIC_INFO");
        filter.addAction("com.netease.cloudmusic.action.SHOW_MEDIA_SESSION_PROGRESS");
        // If registration throws, the error is logged to both loggers and construction still
        // completes; the receiver then gets no broadcasts.
        try {
            playService.registerReceiver(this, filter);
        } catch (RuntimeException e) {
            IotLogger.error(TAG, e.getMessage());
            PlayerLog.logAbnormalObject(PlayerLog.tagWithHash(TAG, this), "RemoteViewManager exception", PlayerLog.buildJson("error", e.getMessage()));
        }
    }

    /**
     * Reports at most one bonded device to clients, as message 400: it skips devices with bond
     * state 10 or with preference key state two, and non-BLE devices also need key state one. The
     * loop breaks at the first match, so with two qualifying devices only the one that the Set's
     * iteration order yields first is sent. A missing adapter, a disabled adapter, a
     * SecurityException or a null bonded set ends the method without sending anything.
     */
    private void notifyConnectedBluetoothDevice() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {
            try {
                if (!btAdapter.isEnabled()) {
                    return;
                }
            } catch (SecurityException e) {
                // A SecurityException from isEnabled is printed and treated the same as a disabled
                // adapter.
                e.printStackTrace();
                return;
            }
            // only report while an A2DP device is connected
            if (btAdapter.getProfileConnectionState(2) != 2) {
                return;
            }
            Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
            if (pairedDevices == null) {
                return;
            }
            for (BluetoothDevice bluetoothDevice : pairedDevices) {
                if (bluetoothDevice.getBondState() == 10 || PreferenceUtils.isKeyStateTwo(bluetoothDevice.getAddress())) {
                    continue;
                }
                boolean isBle = BleDeviceFilter.isBleDevice(bluetoothDevice.getName());
                String deviceAddress = bluetoothDevice.getAddress();
                if (!isBle && !PreferenceUtils.isKeyStateOne(deviceAddress)) {
                    continue;
                }
                String msg = null;
                Resources res = playService.getResources();
                // BLE devices get a fixed string; other devices get a formatted string that
                // includes the device name.
                if (isBle) {
                    msg = res.getString(ResourceIds.bleDeviceConnected);
                } else {
                    msg = res.getString(ResourceIds.deviceConnected, bluetoothDevice.getName());
                }
                // Clients read the payload by position: index 0 is the display message and index 1
                // is the device address.
                ArrayList<Object> para = new ArrayList<>(2);
                para.add(0, msg);
                para.add(1, deviceAddress);
                playService.sendMessageToClient(400, 0, 0, para);
                break;
            }
        }
    }

    private boolean isProgramType(int type) {
        return PlayService.isProgramType(type);
    }

    @Override
    public void onStartCommand(Intent intent, int flag, int startId) {
    }

    /**
     * Clears any pending message 6, then always cancels the default notification and calls
     * startForeground with id 1. remain is the part of a 200 ms window not yet used: with
     * lastForegroundTime 1000 and now 1150, remain is 50, so message 6 is queued 50 ms later and
     * the timestamp stays the same; at now 1300 remain is -100 and lastForegroundTime becomes
     * 1300. Because message 6 is removed at the start, repeated calls inside one window leave a
     * single delayed message.
     */
    private void startForegroundNotification(Notification notification) {
        foregroundHandler.removeMessages(6);
        try {
            // wait out the rest of a 200 ms window since the last foreground call
            long remain = 200 - (SystemClock.uptimeMillis() - lastForegroundTime);
            playService.cancelDefaultNotification();
            playService.startForeground(1, notification);
            PlayerLog.logProcedureObject(PlayerLog.tagWithHash(TAG, this), "Foreground play notification time ", PlayerLog.buildJson("checkNotifyVehicleDevice", remain));
            if (remain > 0) {
                foregroundHandler.sendEmptyMessageDelayed(6, remain);
            } else {
                lastForegroundTime = SystemClock.uptimeMillis();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The Message carries playService as obj and the optional Bundle. Code -1001 first drops every
     * queued widget message, so a full refresh replaces stale updates; code 6 drops only pending
     * 50 messages before it is queued.
     */
    private void sendToPlayerHandler(int what, int arg1, int arg2, Bundle data) {
        Message msg = appWidgetHandler.obtainMessage(what, arg1, arg2, playService);
        msg.setData(data);
        if (what == -1001) {
            appWidgetHandler.removeCallbacksAndMessages(null);
        } else if (what == 6) {
            appWidgetHandler.removeMessages(50);
        }
        appWidgetHandler.sendMessage(msg);
    }

    /**
     * Forwards only codes 25 and 26, and only on JELLY_BEAN_MR2 or later while NeteaseBleHelper
     * reports connected devices. A new Message is obtained from the BLE handler so that it is
     * owned by that handler's queue.
     */
    private void updateBleEarphone(int what, int arg1, int arg2, Bundle data) {
        if (DeviceUtils.isJellyBeanMr2OrLater() && NeteaseBleHelper.hasConnectedDevices()) {
            if (what == 25 || what == 26) {
                Message newMessage = NeteaseBleHelper.getInstance().getHandler().obtainMessage(what, arg1, arg2);
                newMessage.setData(data);
                NeteaseBleHelper.getInstance().getHandler().sendMessage(newMessage);

                NeteaseMusicUtils.logDebug("BluetoothGattTest", "updateEarphone what is: " + what);
                PlayerLog.logProcedureObject(PlayerLog.tagWithHash(TAG, this), "updateEarphone what is", PlayerLog.buildJson("what", what));
            }
        }
    }

    private void handlePlayEvent(int event) {

    }

    /**
     * While no notification exists, only -1001 (build) and 3 (tear down) get past the first check.
     * For example, -1002 from a style change is dropped until a notification is built. Codes -1001
     * and -1002 become message 1, with the original code in arg1; 3 becomes message 2; the listed
     * update codes become message 3, with the code in arg1 and the Bundle attached; 12 becomes
     * message 5. Any other code is ignored.
     */
    private void dispatchToNotificationHandler(int what, Bundle data) {
        if (notificationBuilder == null && foregroundNotification == null && what != -1001 && what != 3) {
            return;
        }
        if (what == -1001 || what == -1002) {
            // A rebuild or teardown empties the queue first, so updates aimed at the old
            // notification cannot run after it.
            foregroundHandler.removeCallbacksAndMessages(null);
            foregroundHandler.sendMessage(foregroundHandler.obtainMessage(1, what, 0));
        } else if (what == 3) {
            foregroundHandler.removeCallbacksAndMessages(null);
            foregroundHandler.sendMessage(foregroundHandler.obtainMessage(2));
        } else if (what == 6
                || what == 8
                || what == 25
                || what == 26
                || what == 321
                || what == 320
                || what == 330
                || what == 29
                || what == 16) {
            // Update messages are not deduplicated; each one is queued behind the ones already
            // waiting.
            foregroundHandler.sendMessage(foregroundHandler.obtainMessage(3, what, 0, data));
        } else if (what == 12) {
            foregroundHandler.sendMessage(foregroundHandler.obtainMessage(5));
        }
    }

    /**
     * Forwards its listed codes, with the arguments and Bundle, to the PeripheralManager handler,
     * but only while a peripheral is connected; any other code is dropped.
     */
    private void updatePeripheral(int what, int arg1, int arg2, Bundle data) {
        if (PeripheralManager.isConnected()) {
            if (what == 25 || what == 26
                    || what == 1 || what == 3
                    || what == 8 || what == 6
                    || what == 5 || what == 4) {

                Message newMessage = PeripheralManager.getInstance().getHandler().obtainMessage(what, arg1, arg2);
                newMessage.setData(data);
                PeripheralManager.getInstance().getHandler().sendMessage(newMessage);

                NeteaseMusicUtils.logDebug("PeripheralManager", "updatePeripheral what is: " + what);
                PlayerLog.logProcedureObject(PlayerLog.tagWithHash(TAG, this), "updatePeripheral what is", PlayerLog.buildJson("what", what));
            }
        }
    }

    /**
     * Refreshes the session notifier, then sends -1001 only to MediaSessionHandler; the foreground
     * notification and the widgets are not touched.
     */
    public void refreshNotification() {
        remoteViewHandler.refreshNotifier();
        handlePlayerEvent(-1001);
    }

    /**
     * When computeSpectrum returns null, no event is sent; otherwise the sample rate, the
     * processed waveform and the spectrum arrays go out in one session event.
     */
    public void dispatchFftData(float[] waveform, int channelCount, int sampleRate) {
        Spectrum.SpectrumData data = Spectrum.computeSpectrum(waveform, channelCount, sampleRate);
        if (data == null) {
            return;
        }
        Bundle spectrumData = new Bundle();
        spectrumData.putInt("sample_rate", sampleRate);
        spectrumData.putFloatArray("wave_form_data", data.waveform);
        spectrumData.putFloatArray("fft_data", data.spectrum);
        remoteViewHandler.sendSessionEvent("fft_data_capture_action", spectrumData);
    }

    public void setBackground(boolean isBackground) {
        Bundle stateData = new Bundle();
        stateData.putBoolean("is_background", isBackground);
        remoteViewHandler.sendSessionEvent("is_background_action", stateData);
    }

    /**
     * A found result is stored as 1 and a miss as -1; the musicId argument goes under the
     * search_result_count key.
     */
    public void sendSearchResult(boolean isFound, int musicId) {
        Bundle data = new Bundle();
        data.putInt("search_result_key", isFound ? 1 : -1);
        data.putInt("search_result_count", musicId);
        remoteViewHandler.sendSessionEvent("com.netease.cloudmusic.iot.SEARCH_RESULT", data);
    }

    public boolean isLyricShowing() {
        return remoteViewHandler.isLyricEnabled();
    }

    /**
     * Returns the session's lyric-locked flag, which setFloatLyricLocked and the
     * SHOW_MEDIA_SESSION_PROGRESS broadcast set.
     */
    public boolean isMediaSessionShowing() {
        return remoteViewHandler.isLyricLocked();
    }

    public void handlePlayerEvent(int event) {
        remoteViewHandler.dispatchPlayerEvent(event);
    }

    public void setFloatLyricState(boolean show, int type) {
        remoteViewHandler.setLyricEnabled(show);
    }

    public void setFloatLyricLocked(Boolean locked) {
        // Boolean.TRUE.equals makes a null argument count as false instead of failing on unboxing.
        remoteViewHandler.setLyricLocked(Boolean.TRUE.equals(locked));
    }

    @Override
    public void handleMessage(Message message) {
        // Unpacks what, arg1, arg2 and obj unchanged, so a Message and a direct onPlayerEvent call
        // lead to the same dispatch.
        onPlayerEvent(message.what, message.arg1, message.arg2, message.obj);
    }

    @Override
    public void onPlaybackStatusChanged(int status) {
        // The status value is not used; every change runs a full media-session refresh.
        refreshNotification();
    }

    /**
     * Code 51 is dropped before any target sees it. The single Bundle built here is shared by all
     * five targets, and the call order is widget, session, notification, BLE, peripheral.
     */
    public void onPlayerEvent(int playerEvent, int arg1, int arg2, Object obj) {
        if (playerEvent == 51) {
            return;
        }

        // With no notification yet, code 8 is turned into -1001, so the first update builds the
        // notification. As a result, the widget queue is cleared and the peripheral gets nothing,
        // because -1001 is not in its list, although 8 is.
        if (playerEvent == 8 && notificationBuilder == null && foregroundNotification == null) {
            playerEvent = -1001;
        }

        Bundle bundle = null;
        // For codes 16 and 29, a non-null obj must be a ResourceInfo, since the cast would
        // otherwise throw ClassCastException; its id and liked state become the Bundle.
        if ((playerEvent == 16 || playerEvent == 29) && obj != null) {
            bundle = new Bundle();
            ResourceInfo info = (ResourceInfo) obj;
            bundle.putLong("id", info.getResourceId());
            bundle.putBoolean("isLiked", info.isPraised());
        }

        sendToPlayerHandler(playerEvent, arg1, arg2, bundle);

        handlePlayerEvent(playerEvent);

        dispatchToNotificationHandler(playerEvent, bundle);

        updateBleEarphone(playerEvent, arg1, arg2, bundle);

        updatePeripheral(playerEvent, arg1, arg2, bundle);

        handlePlayEvent(playerEvent);

        if (null == PlayerManager.getInstance().getCurrentMusicInfo()) {
            PlayService.getPlayingMusicInfo();
        }

    }

    public void onScreenStateChanged() {

    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first, so no broadcast can queue new work while teardown
        // runs.
        playService.unregisterReceiver(this);

        MiscMusicHelper.sendMessage2(3);

        if (pendingDataSource != null) {
            pendingDataSource.close();
        }

        // Every queue is emptied before stopForegroundWrapper, so a pending message 1 cannot call
        // startForeground again after it; the session handler is released last.
        appWidgetHandler.removeCallbacksAndMessages(null);
        foregroundHandler.removeCallbacksAndMessages(null);

        remoteViewHandler.removeCallbacksAndMessages(null);
        playService.stopForegroundWrapper(true);

        remoteViewHandler.release();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        switch (action) {
            case "com.netease.cloudmusic.action.NOTIFICATION_STYLE_CHANGED": {
                dispatchToNotificationHandler(-1002, null);
                break;
            }
            case "com.netease.cloudmusic.LYRIC_ACTION_FROM_FLOAT_LYRIC_WIDGET": {
                // A missing extra falls back to 320, which is one of the update codes; the value
                // goes to both the notification handler and the session.
                int state = intent.getIntExtra("com.netease.cloudmusic.LYRIC_ACTION_FROM_FLOAT_LYRIC_WIDGET", 320);
                dispatchToNotificationHandler(state, null);
                handlePlayerEvent(state);
                break;
            }
            case BluetoothAdapter.ACTION_STATE_CHANGED: {
                // The default is Integer.MIN_VALUE, so a missing extra never matches STATE_OFF. On
                // STATE_OFF, each remembered device gets a duration in whole seconds: connected at
                // 1,000,000 ms and switched off at 1,125,500 ms gives 125,500 / 1000 = 125. This
                // relies on both maps holding the same keys.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -2147483648);
                if (state == BluetoothAdapter.STATE_OFF && !connectTimeMap.isEmpty() && !connectedDeviceNames.isEmpty()) {
                    Iterator<Map.Entry<String, String>> it = connectedDeviceNames.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        StatisticsUtils.logEvent("bluetooth", "device", entry.getValue(), "switch", "off", "time", (System.currentTimeMillis() - connectTimeMap.get(entry.getKey())) / 1000);
                    }
                    connectTimeMap.clear();
                    connectedDeviceNames.clear();
                }
                break;
            }
            case "com.netease.cloudmusic.action.UPDATE_APPWIDGET":
                // customExtras defaults to 1 and travels as arg1 of widget message -1003.
                sendToPlayerHandler(-1003, intent.getIntExtra("customExtras", 1), 0, null);
                break;
            case Intent.ACTION_SCREEN_ON:
                isScreenLocked = false;
                handlePlayEvent(51);
                onScreenStateChanged();
                // Turning the screen on always re-enables the player timer, whatever the lock
                // state.
                playService.togglePlayerTimer(true);
                break;
            case "com.netease.cloudmusic.LYRIC_ACTION_FROM_SETTING_CHANGE":
                dispatchToNotificationHandler(intent.getIntExtra("com.netease.cloudmusic.LYRIC_ACTION_FROM_SETTING_CHANGE", 320), null);
                break;
            // A second connect from the same address overwrites both its name and its start time,
            // so the duration counts from the latest connect.
            case BluetoothDevice.ACTION_ACL_CONNECTED: {
                if (device != null) {
                    StatisticsUtils.logEvent("bluetooth", "device", device.getName());
                    connectedDeviceNames.put(device.getAddress(), device.getName());
                    connectTimeMap.put(device.getAddress(), System.currentTimeMillis());
                    StatisticsUtils.logEvent("bluetooth", "device", device.getName(), "switch", "on");
                }
                break;
            }
            case "com.netease.cloudmusic.action.MEDIA_SESSION_SETTING_CHANGED": {
                // A pattern above 1 rebuilds the media session with -1001; 1 or lower sends 3.
                int pattern = PreferenceUtils.getLockScreenPattern();
                if (pattern > 1) {
                    handlePlayerEvent(-1001);
                } else {
                    handlePlayerEvent(3);
                }
                break;
            }
            case "com.netease.cloudmusic.action.SHOW_MEDIA_SESSION_MUSIC_INFO": {
                remoteViewHandler.resetMetadata();
                break;
            }
            // Only when isScreenLocked is false, the screen-state callback is posted 2000 ms later
            // on the main handler, and the timer is turned back on.
            case Intent.ACTION_USER_PRESENT:
                if (!isScreenLocked) {
                    playService.runOnMainHandlerDelay(new Runnable() {
                        @Override
                        public void run() {
                            RemoteViewManager.this.onScreenStateChanged();
                        }
                    }, 2000);
                    playService.togglePlayerTimer(true);
                }
                break;
            case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED: {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    return;
                }
                // A missing extra yields 0, the value of BluetoothProfile.STATE_DISCONNECTED, so
                // it is handled as a disconnect; states other than connected and disconnected do
                // nothing.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
                if (device != null) {
                    final boolean isBle = BleDeviceFilter.isBleDevice(device.getName());
                    if (state == BluetoothProfile.STATE_DISCONNECTED) {
                        // Client messages are sent from the player thread: 400 with null clears
                        // the device report, and for BLE names 410 carries false.
                        playService.runOnPlayerHandler(new Runnable() {
                            @Override
                            public void run() {
                                playService.sendMessageToClient(400, 0, 0, null);
                                if (isBle) {
                                    playService.sendMessageToClient(410, 0, 0, Boolean.FALSE);
                                }
                            }
                        });

                        // A NetEase BLE device that is still connected by name has scanning
                        // stopped, and its connection is disconnected and removed from BleManager.
                        if (DeviceUtils.isJellyBeanMr2OrLater()) {
                            if (NeteaseBleHelper.isNeteaseDevice(device)
                                    && NeteaseBleHelper.isConnectedByName(device.getName())) {
                                BleManager.getInstance().stopScan();
                                BleConnection bleConnection = BleManager.getInstance().getConnection(device.getName());
                                if (bleConnection != null) {
                                    bleConnection.disconnect();
                                    BleManager.getInstance().removeConnection(bleConnection);
                                }
                            }
                        }

                        // Yunyin devices are torn down only if PeripheralConnectionManager still
                        // tracks them by name; the second lookup is null-checked before disconnect
                        // and removal.
                        if (PeripheralManager.isYunyinDevice(device) && PeripheralConnectionManager.getInstance().findDevice(device.getName()) != null) {
                            PlayerLog.logProcedureObject(PlayerLog.tagWithHash(TAG, this), "disconnect device", PlayerLog.buildJson("deviceName", device.getName()));
                            ConnectedDevice connectedDevice = PeripheralConnectionManager.getInstance().findDevice(device.getName());
                            if (connectedDevice != null) {
                                connectedDevice.disconnect();
                                PeripheralConnectionManager.getInstance().removeDevice(connectedDevice);
                            }
                        }

                    } else if (state == BluetoothProfile.STATE_CONNECTED) {
                        playService.runOnPlayerHandler(new Runnable() {
                            @Override
                            public void run() {
                                // Runs the bonded-device scan again, so clients get a fresh 400
                                // report for the newly connected device.
                                notifyConnectedBluetoothDevice();
                                if (isBle) {
                                    playService.sendMessageToClient(410, 0, 0, Boolean.TRUE);
                                }
                            }
                        });

                        if (DeviceUtils.isJellyBeanMr2OrLater()) {
                            if (NeteaseBleHelper.isNeteaseDevice(device)
                                    && !NeteaseBleHelper.isConnectedByName(device.getName())) {

                                // Scans without auto-connect for the name code taken from the
                                // device name, filtered by one service UUID, with a 30000 ms (30
                                // s) timeout; this happens only when no connection by that name
                                // exists yet.
                                BleRequest request = new BleRequest.BleRequestBuilder()
                                        .setAutoConnect(false)
                                        .setDeviceNames(new String[]{NeteaseBleHelper.extractTrailingCode(device.getName())})
                                        .setServiceUuids(new String[]{"9667b16e-b8c1-4d57-bb61-8de522e30000"})
                                        .setTimeout(30000)
                                        .build();

                                BleManager.getInstance().startScan(request, new ScanResultCallback());
                            }
                        }

                        // Yunyin devices are connected only when no tracked connection with that
                        // name exists, which prevents a duplicate link.
                        if (PeripheralManager.isYunyinDevice(device) && PeripheralConnectionManager.getInstance().findDevice(device.getName()) == null) {
                            PlayerLog.logProcedureObject(PlayerLog.tagWithHash(TAG, this), "connect device", PlayerLog.buildJson("deviceName", device.getName()));
                            PeripheralManager.getInstance().connect(device);
                        }
                    }
                }
                break;
            }
            case "com.netease.cloudmusic.action.SHOW_MEDIA_SESSION_PROGRESS": {
                // The progress flag defaults to true and is stored as the session's lyric-locked
                // flag.
                remoteViewHandler.setLyricLocked(intent.getBooleanExtra("show_media_session_progress", true));
                break;
            }
            case "com.netease.cloudmusic.action.SHOW_MEDIA_SESSION_LYRIC": {
                // After the lyric flag changes, the current song's metadata is pushed again, and
                // the session is rebuilt only while playback is not stopped.
                remoteViewHandler.setLyricEnabled(intent.getBooleanExtra("show_media_session_lyric", true));
                remoteViewHandler.onMusicChanged(playService.getCurrentMusic());
                if (!PlayService.isPlayingStopped()) {
                    handlePlayerEvent(-1001);
                }
                break;
            }
            case BluetoothDevice.ACTION_ACL_DISCONNECTED: {
                // Only devices recorded at ACL connect are logged; the elapsed time is turned into
                // whole seconds, and then both entries are removed so the maps stay in step.
                if (device != null
                        && !connectTimeMap.isEmpty()
                        && !connectedDeviceNames.isEmpty() && connectedDeviceNames.containsKey(device.getAddress())
                        && connectTimeMap.containsKey(device.getAddress())) {
                    StatisticsUtils.logEvent("bluetooth", "device", connectedDeviceNames.get(device.getAddress()), "switch", "off", "time", (System.currentTimeMillis() - connectTimeMap.get(device.getAddress())) / 1000);
                    connectedDeviceNames.remove(device.getAddress());
                    connectTimeMap.remove(device.getAddress());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Runs on the player looper. Message 2 drops all notification state and stops foreground.
     * Every other message first sets up layoutDirection and coverSize if needed; message 1 builds
     * the notification and message 3 handles an update.
     */
    private class NotificationHandler extends Handler {
        NotificationHandler(Looper l) {
            super(l);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                foregroundNotification = null;
                notificationBuilder = null;
                mediaStyle = null;
                playService.stopForegroundWrapper(true);
            } else {
                // layoutDirection and coverSize are computed once, by the first message that is
                // not 2, and are not read again when the light setting changes later.
                if (layoutDirection == RemoteViewManager.BG_STATE_NO_DEFINE) {
                    layoutDirection = DeviceUtils.isNotificationLight() ? RemoteViewManager.BG_STATE_DARK : RemoteViewManager.BG_STATE_LIGHT;
                    coverSize = resources.getDimensionPixelSize(DimenRes.notificationCoverSize);
                }
                boolean lightBg = DeviceUtils.isNotificationLight();
                if (!lightBg) {
                    int bgState = layoutDirection;
                }
                int sdkInt = Build.VERSION.SDK_INT;
                playService.getPackageName();

                int what = msg.what;
                if (what != 1) {
                    // updates are ignored within 200 ms of the last foreground call
                    if (what == 3 && SystemClock.uptimeMillis() - lastForegroundTime >= 200) {
                        int event = msg.arg1;
                        if (notificationBuilder != null || foregroundNotification == null || event == 25 || event == 26) {
                        }
                    }
                } else {
                    // Without a current song, nothing is built and foreground is not started.
                    if (playService.getCurrentMusic() == null) {
                        return;
                    }
                    int playType = PlayService.getPlayType();
                    // Only the -1001 rebuild, not -1002, sends message 16 to the player handler
                    // for program play types.
                    if (msg.arg1 == -1001 && isProgramType(playType)) {
                        playService.sendMessageByPlayerHandler(16, 0, 0, null);
                    }
                    Intent contentIntent = new Intent(playService, PlayerActivityV2.class);
                    contentIntent.setData(MiscMusicHelper.buildOrpheusUri("player"));
                    // Uses the same intent shape as
                    // PlayerNotificationHelper.createPlayerPendingIntent, with the fixed request
                    // code 10002.
                    PendingIntent pendingContentIntent = PendingIntent.getActivity(playService, 10002, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // The builder is cleared, and only the built notification is kept; the
                    // notification is posted on the netease_music channel in the musicplay group.
                    notificationBuilder = null;
                    foregroundNotification = new NotificationCompat.Builder(playService, "netease_music")
                            .setGroup("com.netease.cloudmusic.musicplay")
                            .setContentText(playService.getString(ResourceIds.notificationContent))
                            .setContentIntent(pendingContentIntent)
                            .build();
                    startForegroundNotification(foregroundNotification);
                }
            }
        }
    }
}
