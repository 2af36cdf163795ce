/*
 * Discovers UPnP media renderers on Wi-Fi and drives the selected one by posting AVTransport and
 * RenderingControl actions through a cybergarage ControlPoint. init must run first: it stores the
 * callbacks, creates the main handler and a "DlnaThread" worker whose handler runs discovery
 * refreshes, stop and end-of-track checks, volume relays and playlist sends. Device and event
 * callbacks arrive on library threads and are reposted to the main handler before they touch the
 * device list or connection state. Pushed transport events and polled positions feed
 * checkPlayNext, which reports track completion to the playback callback. A connectivity receiver
 * releases the connection when Wi-Fi drops and restarts discovery when it returns.
 */
package com.netease.cloudmusic.module.player.dlna;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.base.LogUtil;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.meta.virtual.DlnaDevice;
import com.netease.cloudmusic.module.player.dlna.callback.DlnaCallback;
import com.netease.cloudmusic.module.player.dlna.exception.DlnaStateException;
import com.netease.cloudmusic.module.player.playback.DlnaPlayback;
import com.netease.cloudmusic.module.player.playback.PlaybackControl;
import com.netease.cloudmusic.module.player.special.AudioFormatRegistry;
import com.netease.cloudmusic.module.player.special.BroadcastHelper;
import com.netease.cloudmusic.utils.DebugUtils;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.ServiceStateTable;
import org.cybergarage.upnp.StateVariable;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.event.EventListener;
import org.cybergarage.xml.Node;
import org.cybergarage.xml.ParserException;
import org.cybergarage.xml.parser.XmlPullParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DLNA 设备发现与（UPnP）远程控制。
 */
public class DlnaController {

  private static final String DLNA_HELPER = "DlnaHelper";
  private static final String NEWLINE = "\n";

  /**
   * 根据 {@link #isFeatureEnabled()} 选择快速与慢速的设备刷新间隔；
   * 刷新次数达到 fastPollCount 后使用慢速间隔。
   */
  private static int fastPollInterval = isFeatureEnabled() ? 5 * 1000 : 15 * 1000,
          slowPollInterval = isFeatureEnabled() ? 60 * 1000 : Integer.MAX_VALUE,
          fastPollCount = 3;

  /**
   * Message codes for the worker handler built in init. WHAT_VOLUME_CHANGED carries the volume in
   * arg1, WHAT_WAIT_STOP carries a song id in obj, and WHAT_PLAYLIST carries the track index in
   * arg1, the seek time in arg2 and a List<Long> of ids in obj.
   */
  private static final int WHAT_STOP = 1,
          WHAT_VOLUME_CHANGED = 2,
          WHAT_REFRESH = 4,
          WHAT_EXIT = 6,
          WHAT_CHECK_NEXT = 7,
          WHAT_WAIT_STOP = 8,
          WHAT_PLAYLIST = 9;

  private Context context;
  private PlaybackControl.PlaybackCallback completionListener;
  private DlnaPlayback playbackController;
  private DlnaCallback callback;

  private HandlerThread workerThread;
  private Handler workerHandler, mainHandler;

  private ControlPoint controlPoint;
  private boolean searching;

  private Device selectedDevice;
  /**
   * Both values are in milliseconds. lastPosition is returned by getPosition when a query fails,
   * and songDuration, set by playUri, is the end point that checkPlayNext measures against.
   */
  private int lastPosition, songDuration;
  /**
   * Holds the last UPnP transport state string. It is set by playUri, play, stopPlayback or an
   * event. While it is blank, onEventNotify skips the check that the playing track is ours.
   */
  private String transportState = "";
  /**
   * A ring buffer of the last five polled positions, written by checkPlayNext. The index starts at
   * -1 so that the first increment lands on slot 0.
   */
  private int[] positionHistory = new int[5];
  private int positionIndex = -1;

  /**
   * Discovered renderers, kept unique by case-insensitive UDN through deviceAdded.
   */
  private List<Device> devices = new ArrayList<>();
  /**
   * currentUri and currentSongId are set by playUri. Events compare against them to detect that
   * another source took over, and WHAT_WAIT_STOP uses the song id to ignore stale checks.
   */
  private String currentUri;
  /**
   * Counts refresh ticks. getRefreshInterval uses it to switch from the fast interval to the slow
   * one.
   */
  private int refreshCount = 0;
  private long currentSongId = 0;

  /**
   * Holds the SIDs returned by subscribeEvents. onEventNotify drops notifications from any other
   * subscription.
   */
  private Set<String> subscriptionIds = new HashSet<>();

  private EventListener eventListener = new EventListener() {

    // Called on a library thread. The work is posted to the main handler and locked on the
    // controller, so it does not interleave with WHAT_STOP handling on the worker.
    @Override public void eventNotifyReceived(final String uuid, final long seq, final String varName, final String value) {
      mainHandler.post(new Runnable() {

        @Override public void run() {
          synchronized (DlnaController.this) {
            onEventNotify(uuid, seq, varName, value);
          }
        }
      });
    }
  };

  private DeviceChangeListener deviceChangeListener = new DeviceChangeListener() {

    // Only MediaRenderer and CloudMusicTV device types are kept. Deduplication and the list change
    // run on the main handler, and listeners are notified only when a new UDN is added.
    @Override public void deviceAdded(final Device device) {
      if (!isMediaRenderer(device) && !isCloudMusicTv(device)) {
        return;
      }
      mainHandler.post(new Runnable() {

        @Override public void run() {
          String udn;
          int count = devices.size();
          for (int i = 0; i < count; i++) {
            udn = devices.get(i).getUDN();
            if (device.getUDN().equalsIgnoreCase(udn)) {
              return;
            }
          }
          devices.add(device);
          notifyDevicesChanged();
        }
      });
    }

    @Override public void deviceRemoved(final Device device) {
      if (!isMediaRenderer(device) && !isCloudMusicTv(device)) {
        return;
      }
      mainHandler.post(new Runnable() {

        @Override public void run() {
          removeDevice(device);
        }
      });
    }
  };

  /**
   * Captured when the object is built. The receiver acts only when Wi-Fi availability actually
   * changes from this value.
   */
  private boolean networkAvailable = DeviceInfoUtils.isWifiNetwork();

  private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

    // Regaining Wi-Fi clears the state and restarts discovery. Losing it runs stopWorkerThread,
    // which drops the connection but keeps the thread and the receiver, so discovery can resume
    // later.
    @Override public void onReceive(Context context, Intent intent) {
      if (DeviceInfoUtils.isWifiNetwork()) {
        if (!networkAvailable) {
          networkAvailable = true;
          restartDiscovery();
        }
      } else {
        if (networkAvailable) {
          networkAvailable = false;
          stopWorkerThread();
        }
      }
    }
  };

  private void notifyDevicesChanged() {
    callback.onDeviceChange(toDlnaDevices(devices));
  }

  /**
   * Stop is sent first because release disconnects and clears selectedDevice, after which
   * stopPlayback would return false without sending anything. release(true, true) then also
   * unregisters the receiver and quits the worker thread.
   */
  private void stopPlaybackAndRelease() {
    stopPlayback();
    release(true, true);
  }

  /**
   * 处理 DLNA 设备的推送事件。
   *
   * @param uuid      订阅的 SID
   * @param seq       事件的序号
   * @param varName   变量名
   * @param value     事件的变更数据
   */
  @SuppressWarnings("ResultOfMethodCallIgnored")
  private void onEventNotify(String uuid, long seq, String varName, String value) {
    // Events are ignored if they come from an unknown subscription, arrive while no device is
    // selected, or have a null value.
    if (!subscriptionIds.contains(uuid) || selectedDevice == null || value == null || !isConnected()) {
      return;
    }
    value = value.trim();
    LogUtil.e(DLNA_HELPER, ">>>>eventNotifyReceived, uuid:" + uuid + ", seq:" + seq + ", varName:" + varName + ", value:" + value.replaceAll(NEWLINE, "") + ", lastTransportState:" + transportState + "," + Thread.currentThread().getName());
    // The value is a LastChange XML document. Its first child holds elements whose "val"
    // attributes carry the changed variables.
    XmlPullParser parser = new XmlPullParser();
    Node node;
    try {
      node = parser.parse(value);
    } catch (ParserException e) {
      // URL 中存在未转义的 & 符号导致解析失败，转义后重新解析
      String input = value.replaceAll("(val.*=.*\"http://.*.music.example/song/media/outer/url\\?id=\\d+)&userid=(\\d+\")", "$1&amp;userid=$2");
      try {
        node = parser.parse(input);
      } catch (ParserException e1) {
        e1.printStackTrace();
        return;
      }
    }

    // A volume change is tried first. removeMessages plus the 200 ms delay keep only the latest
    // value from a burst. If a node is missing or the value is not a number, the event falls
    // through to transport-state handling.
    int volume;
    try {
      volume = Integer.parseInt(node.getNode(0).getNode("Volume").getAttribute("val").getValue());
      workerHandler.removeMessages(WHAT_VOLUME_CHANGED);
      workerHandler.sendMessageDelayed(workerHandler.obtainMessage(WHAT_VOLUME_CHANGED, volume, 0), 200L);
      return;
    } catch (NullPointerException | NumberFormatException | ArrayIndexOutOfBoundsException ignored) {
    }

    try {
      String currentTransportState = node.getNode(0).getNode("TransportState").getAttribute("val").getValue();
      // 如果检测到在播放，那么判断url与metadata中的歌曲是否一致
      // 当前音频地址与设备上的不一致，认为投屏被打断
      if (("PLAYING".equals(currentTransportState) || "TRANSITIONING".equals(currentTransportState)) && StringUtils.isNotBlank(transportState)) {
        // AVTransportURIMetaData is preferred, with CurrentTrackMetaData as the fallback.
        // Non-blank metadata is checked through parseSongIdFromMetadata, which itself throws
        // DlnaStateException while connected if the metadata is foreign or the id differs. Blank
        // metadata falls back to comparing CurrentTrackURI with currentUri.
        Node n = node.getNode(0).getNode("AVTransportURIMetaData");
        if (n == null) {
          n = node.getNode(0).getNode("CurrentTrackMetaData");
        }
        if (n != null) {
          String metadata = n.getAttribute("val").getValue();
          if (StringUtils.isNotBlank(metadata)) {
            long id = parseSongIdFromMetadata(metadata);
            if (id == 0) {
              throw new DlnaStateException();
            }
          } else {
            n = node.getNode(0).getNode("CurrentTrackURI");
            if (n != null) {
              String uri = n.getAttribute("val").getValue();
              if (StringUtils.isNotBlank(uri)) {
                if (!uri.equals(currentUri)) {
                  throw new DlnaStateException();
                }
              }
            }
          }
        }
      }
      // Only transitions act here. Each one cancels a pending WHAT_STOP, so a STOPPED that is
      // quickly followed by PLAYING never reports a stop. STOPPED is deferred by 3 s so that
      // WHAT_STOP can run checkPlayNext and tell a natural end from a real stop.
      if (!transportState.equals(currentTransportState)) {
        transportState = currentTransportState;
        workerHandler.removeMessages(WHAT_STOP);
        if ("PAUSED_PLAYBACK".equals(transportState)) {
          setPlaybackStatus(2);
        } else if ("PLAYING".equals(transportState)) {
          setPlaybackStatus(3);
          if (!workerHandler.hasMessages(WHAT_CHECK_NEXT)) {
            workerHandler.sendEmptyMessageDelayed(WHAT_CHECK_NEXT, 3000L);
          }
        } else if ("TRANSITIONING".equals(transportState)) {
          setPlaybackStatus(6);
        } else if ("NO_MEDIA_PRESENT".equals(transportState)) {
          //do nothing.
        } else if ("STOPPED".equals(transportState)) {
          workerHandler.sendEmptyMessageDelayed(WHAT_STOP, 3000L);
        }
      }
    } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
    } catch (DlnaStateException e) {
      // Another source now owns the renderer, so the device is deselected. onLostConnect fires
      // only if a device had been selected.
      boolean shouldStopPause = selectedDevice != null;
      selectDevice(null);
      if (shouldStopPause) {
        callback.onLostConnect();
      }
    }
  }

  /**
   * Uses the serial number, falls back to the UDN when the serial is blank, and returns "" if both
   * are null. selectDevice matches on this id.
   */
  public static String getDeviceId(Device device) {
    String sn = device.getSerialNumber();
    if (StringUtils.isBlank(sn)) {
      sn = device.getUDN();
    }
    return sn == null ? "" : sn;
  }

  /**
   * Returns Integer.MAX_VALUE off Wi-Fi, so the refresh chain effectively stops. In a debuggable
   * build, onRefreshTick increments the count first, so ticks 1 and 2 wait 5 s and tick 3 reaches
   * 3 >= fastPollCount and waits 60 s. In other builds the waits are 15 s, then Integer.MAX_VALUE.
   */
  private int getRefreshInterval() {
    if (!DeviceInfoUtils.isWifiNetwork()) {
      return Integer.MAX_VALUE;
    }
    return refreshCount >= fastPollCount ? slowPollInterval : fastPollInterval;
  }

  /**
   * Builds the control point and attaches the listeners but does not start it. refreshDevices
   * starts it while searching is false. This is synchronized with stopControlPoint.
   */
  private synchronized void startControlPoint() {
    controlPoint = new ControlPoint();
    controlPoint.addDeviceChangeListener(deviceChangeListener);
    controlPoint.addEventListener(eventListener);
  }

  /**
   * Runs during static initialization. If DebugUtils throws NullPointerException, the feature is
   * treated as disabled.
   */
  private static boolean isFeatureEnabled() {
    try {
      return DebugUtils.isDebuggable();
    } catch (NullPointerException e) {
      return false;
    }
  }

  private boolean isWorkerAlive() {
    return workerThread != null && workerThread.isAlive();
  }

  private boolean isMediaRenderer(Device device) {
    return device != null && "urn:schemas-upnp-org:device:MediaRenderer:1".equalsIgnoreCase(device.getDeviceType());
  }

  private boolean isCloudMusicTv(@Nullable Device device) {
    return device != null && "urn:schemas-upnp-org:device:CloudMusicTV:1".equalsIgnoreCase(device.getDeviceType());
  }

  private void releaseAll() {
    stopPlaybackAndRelease();
  }

  private void doStopControlPoint(boolean off) {
    stopControlPoint(off);
  }

  private String formatTimeWithMillis(int duration) {
    return formatTime(duration, true);
  }

  /**
   * Converts milliseconds to HH:MM:SS and drops sub-second precision. For example, 3725500 gives
   * 3725 s, which becomes "01:02:05", or "01:02:05.000" when appendMillis is true.
   */
  private String formatTime(int duration, boolean appendMillis) {
    int seconds = duration / 1000;
    return new StringBuilder().append(String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 3600 % 60)).append(appendMillis ? ".000" : "").toString();
  }

  /**
   * The local currentSongId shadows the field. While a device is selected, any of three cases
   * throws DlnaStateException through throwIfConnected: a parse failure, a missing
   * neteasemusicdlna node, or an id that differs from the field. When nothing is selected, the
   * result is always 0.
   */
  private long parseSongIdFromMetadata(String metadata) {
    long currentSongId = 0;
    try {
      XmlPullParser parser = new XmlPullParser();
      Node metadataNode = parser.parse(metadata);
      if (metadataNode == null) {
        return 0L;
      }
      if (metadataNode.getNode(0).getNode("neteasemusicdlna") == null) {
        if (!throwIfConnected()) {
          return 0L;
        }
      } else {
        currentSongId = Long.parseLong(metadataNode.getNode(0).getNode("netease:musicId").getValue());
        if (currentSongId != this.currentSongId && !throwIfConnected()) {
          return 0L;
        }
      }
    } catch (ParserException | NumberFormatException e) {
      if (!throwIfConnected()) {
        return 0L;
      }
    }
    return selectedDevice != null ? currentSongId : 0L;
  }

  /**
   * Dereferences selectedDevice directly, so a device must be selected. It posts SetPlayList with
   * JSON of the form {musicIndex, seekPosition, musicIds:[...]} and does nothing if the renderer
   * lacks the action.
   */
  private void sendPlayList(@NonNull List<Long> ids, int musicIndex, int seekPosition) {
    Action action = selectedDevice.getAction("SetPlayList");
    if (action != null) {
      try {
        JSONObject obj = new JSONObject();
        obj.put("musicIndex", musicIndex);
        obj.put("seekPosition", seekPosition);
        JSONArray query = new JSONArray();
        for (Long id : ids) {
          query.put(id.longValue());
        }
        obj.put("musicIds", query);
        action.setArgumentValue("PlayList", obj.toString());
        if (action.postControlAction()) {
          action.getArgumentValue("Result");
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * When searching is false, the control point is stopped and started again, and searching is set
   * only if start succeeds. Once searching is set, later ticks only call search(). Nothing happens
   * until a control point exists.
   */
  private void refreshDevices() {
    NeteaseMusicUtils.logDebug(DLNA_HELPER, ">>>>>refreshDevices:" + searching);
    if (controlPoint == null) {
      return;
    }
    if (searching) {
      controlPoint.search();
    } else {
      controlPoint.stop();
      try {
        if (controlPoint.start()) {
          searching = true;
        }
      } catch (InternalError ignored) {
        // start() 可能抛出 InternalError，此时保持未搜索状态，下次刷新时重试
      }
    }
  }

  /**
   * Library exceptions from a refresh are logged so the refresh chain survives. When the count
   * reaches Integer.MAX_VALUE it wraps to fastPollCount + 1, which avoids overflow and keeps the
   * slow interval. The next tick is scheduled only while the worker thread is alive.
   */
  private void onRefreshTick() {
    try {
      refreshDevices();
    } catch (ArrayIndexOutOfBoundsException | NullPointerException e) {
      e.printStackTrace();
    }
    if (++refreshCount == Integer.MAX_VALUE) {
      refreshCount = fastPollCount + 1;
    }
    if (isWorkerAlive()) {
      workerHandler.sendEmptyMessageDelayed(WHAT_REFRESH, getRefreshInterval());
    }
  }

  /**
   * Throws when a device is selected and returns false otherwise. The `!throwIfConnected()`
   * branches therefore return 0 only when disconnected.
   */
  private boolean throwIfConnected() {
    if (selectedDevice != null) {
      throw new DlnaStateException();
    }
    return false;
  }

  /**
   * Each call stores the remote position in the ring. needNext is true if the position has reached
   * songDuration, or if any of the last five samples lies within 3 s (mode true) or 6 s (mode
   * false) of it. For example, with a duration of 200000 and a sample of 196500, the gap is 3500:
   * that fails mode true but passes mode false. Zeroed slots match whenever songDuration is at
   * most the tolerance.
   */
  private boolean checkPlayNext(boolean mode) {
    positionIndex = ++positionIndex % positionHistory.length;
    //直接拿远端的position判断
    int position = getPosition();
    positionHistory[positionIndex] = position;
    boolean needNext = position >= songDuration;
    if (!needNext) {
      int offset = 3000;
      for (int index : positionHistory) {
        if (Math.abs(index - songDuration) <= (mode ? 1 : 2) * offset) {
          needNext = true;
          break;
        }
      }
    }
    LogUtil.e(DLNA_HELPER, ">>>>mPositions:" + Arrays.toString(positionHistory) + "," + songDuration);
    if (needNext) {
      LogUtil.e(DLNA_HELPER, ">>>>checkPlayNext needNext," + mode);
      // In mode true, a near-end sample only schedules WHAT_WAIT_STOP with the current song id 3 s
      // later, and the final check runs then. In mode false, the history is cleared so the next
      // song starts fresh, and completion is reported at once.
      if (mode) {
        if (!workerHandler.hasMessages(WHAT_WAIT_STOP)) {
          workerHandler.sendMessageDelayed(workerHandler.obtainMessage(WHAT_WAIT_STOP, currentSongId), 3000L);
        }
      } else {
        Arrays.fill(positionHistory, 0);
        workerHandler.removeMessages(WHAT_STOP);
        completionListener.onCompletion();
      }
    }
    return needNext;
  }

  /**
   * Parses "H:MM:SS" into milliseconds, so "0:03:25" gives 205000. A fractional seconds field such
   * as "25.500" throws NumberFormatException, and the method returns 0.
   */
  private int parseTimeToMillis(String time) {
    int millis = 0;
    try {
      String[] temps = time.split(":");
      millis = (Integer.parseInt(temps[0]) * 3600 + Integer.parseInt(temps[1]) * 60 + Integer.parseInt(temps[2])) * 1000;
    } catch (NumberFormatException | IndexOutOfBoundsException e) {
      e.printStackTrace();
    }
    return millis;
  }

  /**
   * disconnect clears the list and the selection, notifies listeners and stops the control point
   * (discarding it when off). All pending worker and main messages are dropped. Only
   * quitWorkThread also unregisters the receiver and ends the thread.
   */
  private void release(boolean quitWorkThread, boolean off) {
    disconnect(off);
    if (workerHandler != null) {
      workerHandler.removeCallbacksAndMessages(null);
    }
    mainHandler.removeCallbacksAndMessages(null);
    if (quitWorkThread) {
      try {
        context.unregisterReceiver(networkReceiver);
      } catch (IllegalArgumentException ignored) {
      }
      if (workerThread != null && workerThread.isAlive()) {
        workerThread.quit();
      }
    }
  }

  /**
   * The thread, the receiver and a stopped control point are kept (off = false). restartDiscovery
   * can then resume through requestRefresh.
   */
  private void stopWorkerThread() {
    if (isWorkerAlive()) {
      release(false, false);
    }
  }

  /**
   * When called on the main looper, stopping is handed to LoadingTask so the control point
   * shutdown runs off the main thread. On any other thread it runs inline.
   */
  private void stopControlPointAsync(final boolean off) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
      LoadingTask.submitTask(() -> {
        doStopControlPoint(off);
      });
    } else {
      stopControlPoint(off);
    }
  }

  private synchronized void stopControlPoint(boolean off) {
    if (controlPoint == null) {
      return;
    }
    controlPoint.stop();
    // Detaching the listeners and nulling the field make later refreshes no-ops until
    // startControlPoint builds a new control point.
    if (off) {

      controlPoint.removeDeviceChangeListener(deviceChangeListener);
      controlPoint.removeEventListener(eventListener);
      controlPoint = null;
    }
  }

  /**
   * Pushes an empty device list to the callback. onLostConnect fires only if a device was selected
   * before clearing.
   */
  private void clearConnection() {
    boolean shouldStopPause = selectedDevice != null;
    devices.clear();
    selectedDevice = null;

    notifyDevicesChanged();
    if (shouldStopPause) {
      callback.onLostConnect();
    }
  }

  private void disconnect(boolean off) {
    clearConnection();
    stopControlPointAsync(off);
  }

  private DlnaDevice toDlnaDevice(Device device) {
    if (device == null) {
      return null;
    }
    return new DlnaDevice(device.getFriendlyName(), getDeviceId(device), isCloudMusicTv(device));
  }

  private List<DlnaDevice> toDlnaDevices(List<Device> devices) {
    List<DlnaDevice> dlnaDevices = new ArrayList<>();
    for (Device d : devices) {
      dlnaDevices.add(new DlnaDevice(d.getFriendlyName(), getDeviceId(d), isCloudMusicTv(d)));
    }
    return dlnaDevices;
  }

  public void unregisterNetworkReceiver(Context c) {
    try {
      c.unregisterReceiver(networkReceiver);
    } catch (IllegalArgumentException ignored) {
    }
  }

  /**
   * Resetting the count brings back the fast interval. Removing the pending WHAT_REFRESH keeps a
   * single refresh chain instead of two running in parallel.
   */
  public void requestRefresh() {
    if (!isWorkerAlive()) {
      return;
    }
    refreshCount = 0;
    workerHandler.removeMessages(WHAT_REFRESH);
    workerHandler.sendEmptyMessage(WHAT_REFRESH);
  }

  public List<DlnaDevice> getDevices() {
    return toDlnaDevices(devices);
  }

  /**
   * A blocking control call. It returns 0 if nothing is selected, if the service or action is
   * missing, or if the post fails.
   */
  public int getVolume() {
    if (selectedDevice == null) {
      return 0;
    }
    Service service = selectedDevice.getService("urn:schemas-upnp-org:service:RenderingControl:1");
    if (service == null) {
      return 0;
    }
    Action action = service.getAction("GetVolume");
    if (action == null) {
      return 0;
    }
    action.setArgumentValue("InstanceID", 0);
    action.setArgumentValue("Channel", "Master");
    if (action.postControlAction()) {
      return action.getArgumentIntegerValue("CurrentVolume");
    }
    return 0;
  }

  /**
   * Reads the upper bound from the allowed value range of the Volume state variable. It returns
   * 100 when there is no device, no range, or the bound is not a number.
   */
  public int getMaxVolume() {
    if (selectedDevice == null) {
      return 100;
    }
    Service service = selectedDevice.getService("urn:schemas-upnp-org:service:RenderingControl:1");
    if (service == null) {
      return 100;
    }
    ServiceStateTable sst = service.getServiceStateTable();
    for (int i = 0; i < sst.size(); i++) {
      StateVariable var = sst.getStateVariable(i);
      if (var.getName().equals("Volume") && var.getAllowedValueRange() != null) {
        String maximum = var.getAllowedValueRange().getMaximum();
        if (!TextUtils.isEmpty(maximum)) {
          try {
            return Integer.parseInt(maximum);
          } catch (NumberFormatException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return 100;
  }

  /**
   * A failed post keeps the previous lastPosition. A RelTime that does not parse yields 0, which
   * passes the >= 0 test and resets lastPosition to 0.
   */
  public int getPosition() {
    if (selectedDevice == null) {
      return 0;
    }
    Service service = selectedDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
    if (service == null) {
      return 0;
    }
    Action action = service.getAction("GetPositionInfo");
    if (action == null) {
      return 0;
    }
    action.setArgumentValue("InstanceID", 0);
    if (action.postControlAction()) {
      String relTime = action.getArgumentValue("RelTime");
      int millis = parseTimeToMillis(relTime);
      if (millis >= 0) {
        lastPosition = millis;
      }
    }
    return lastPosition;
  }

  public DlnaDevice getCurrentDevice() {
    return toDlnaDevice(selectedDevice);
  }

  /**
   * 启动 DLNA 工作线程并开始刷新设备列表。
   * <p>
   * 如果工作线程仍在运行，会先结束它，然后重新创建。
   *
   * @param c                   业务上下文
   * @param completionListener  DLNA 播放完毕的回调
   * @param callback            DLNA 设备事件（音量变更，断开连接）回调
   */
  public void init(Context c, PlaybackControl.PlaybackCallback completionListener, DlnaCallback callback) {
    context = c;
    this.completionListener = completionListener;
    this.callback = callback;
    // Handler() binds to the calling thread's Looper, so init is expected to run on the main
    // thread.
    mainHandler = new Handler();
    // An existing worker loses its queued messages and is replaced. The old handler's messages
    // would otherwise run against the new state.
    if (workerThread != null && workerThread.isAlive()) {
      workerHandler.removeCallbacksAndMessages(null);
      workerThread.quit();
    }
    workerThread = new HandlerThread("DlnaThread");
    workerThread.start();
    workerHandler = new Handler(workerThread.getLooper()) {

      @SuppressWarnings({"ResultOfMethodCallIgnored", "unchecked"})
      @Override public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
          // Cancels any pending WHAT_WAIT_STOP. If the stop was not near the end of the track,
          // status 1 is reported as a plain stop.
          case WHAT_STOP:
            synchronized (DlnaController.this) {
              removeMessages(WHAT_WAIT_STOP);
              LogUtil.e(DLNA_HELPER, ">>>>handleMessage WHAT_STOP");
              if (!checkPlayNext(false)) {
                setPlaybackStatus(1);
                LogUtil.e(DLNA_HELPER, ">>>>onStop dlna");
              }
            }
            break;
          case WHAT_VOLUME_CHANGED:
            DlnaController.this.callback.onVolumeChange(msg.arg1);
            break;
          case WHAT_REFRESH:
            onRefreshTick();
            break;
          // Reschedules itself every 3 s while isPlaying is true. The chain ends once the state
          // leaves PLAYING, and playUri or a PLAYING event starts it again.
          case WHAT_CHECK_NEXT:
            LogUtil.e(DLNA_HELPER, ">>>>handleMessage WHAT_CHECK_NEXT");
            if (!isPlaying()) {
              return;
            }
            if (!workerHandler.hasMessages(WHAT_CHECK_NEXT)) {
              workerHandler.sendEmptyMessageDelayed(WHAT_CHECK_NEXT, 3000L);
            }
            checkPlayNext(true);
            break;
          case WHAT_EXIT:
            stopPlayback();
            break;
          case WHAT_WAIT_STOP:
            LogUtil.e(DLNA_HELPER, ">>>>handleMessage WHAT_WAIT_STOP");
            // obj is a boxed song id. Completion is confirmed only if the same song is still
            // current 3 s later, so a check left over from the previous track does nothing.
            if (currentSongId == Long.parseLong(msg.obj.toString())) {
              checkPlayNext(false);
            }
            break;
          case WHAT_PLAYLIST:
            int index = msg.arg1;
            int time = msg.arg2;
            List<Long> ids = (List<Long>) msg.obj;
            sendPlayList(ids, index, time);
            break;
          default:
            break;
        }
      }
    };

    // 避免重复注册
    unregisterNetworkReceiver(c);
    // With searching false, the first refresh starts the control point. refreshDevices does
    // nothing until one exists, and only reconnect creates it through startControlPoint.
    searching = false;

    // The receiver is registered for connectivity changes, then the first refresh runs immediately
    // on the worker.
    BroadcastHelper.Companion.registerReceiver(c, networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    workerHandler.removeMessages(WHAT_REFRESH);
    workerHandler.sendEmptyMessage(WHAT_REFRESH);
  }

  /**
   * 重连 DLNA
   */
  public void reconnect() {
    // Rebuilds the control point and sets searching to false, so the next refresh tick starts it.
    // No refresh is scheduled from here. On the main looper, the rebuild runs through LoadingTask.
    clearConnection();
    if (Looper.getMainLooper() == Looper.myLooper()) {
      LoadingTask.submitTask(() -> {
        doStopControlPoint(true);
        startControlPoint();
        searching = false;
      });
    } else {
      stopControlPoint(true);
      startControlPoint();
      searching = false;
    }
  }

  public boolean isConnected() {
    return selectedDevice != null;
  }

  public boolean isPlaying() {
    return transportState.equals("PLAYING");
  }

  /**
   * Updates both the playback callback and the DlnaPlayback. setPlaybackController and init must
   * have been called first.
   */
  public void setPlaybackStatus(int state) {
    completionListener.onPlaybackStatusChanged(state);
    playbackController.setState(state);
  }

  public boolean pause() {
    if (selectedDevice == null) {
      return false;
    }
    Service service = selectedDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
    if (service == null) {
      return false;
    }
    Action action = service.getAction("Pause");
    if (action == null) {
      return false;
    }
    action.setArgumentValue("InstanceID", 0);
    return action.postControlAction();
  }

  /**
   * When supportFastStart is set and the registry knows the format's extension, that MIME type is
   * used. Otherwise the type is "audio/mpeg". The duration is sent as "HH:MM:SS.000" inside
   * metadata built by ModeSelectDialogViewModel.buildMetadata.
   */
  public boolean playUri(long songId, String artist, String songName, String albumName, String coverUrl, int duration, String url, String format, boolean supportFastStart) {
    if (selectedDevice == null) {
      return false;
    }
    Service service = selectedDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
    if (service == null) {
      return false;
    }
    Action setUri = service.getAction("SetAVTransportURI");
    if (setUri == null) {
      return false;
    }
    Action playAction = service.getAction("Play");
    if (playAction == null) {
      return false;
    }

    if (TextUtils.isEmpty(url)) {
      return false;
    }
    boolean specifiedType;
    String mimeType;
    if (supportFastStart && (mimeType = AudioFormatRegistry.getMimeType(FileUtils2.getExtension(format))) != null) {
      specifiedType = true;
    } else {
      specifiedType = false;
      mimeType = "audio/mpeg";
    }
    String metadata = ModeSelectDialogViewModel.buildMetadata(songId, artist, songName, albumName, coverUrl
            , formatTimeWithMillis(duration), url, mimeType, specifiedType);
    setUri.setArgumentValue("InstanceID", 0);
    setUri.setArgumentValue("CurrentURI", url);
    setUri.setArgumentValue("CurrentURIMetaData", metadata);
    // A failed SetAVTransportURI is retried once after a blocking 500 ms sleep on the calling
    // thread.
    if (!setUri.postControlAction()) {
      SystemClock.sleep(500L);
      if (!setUri.postControlAction()) {
        return false;
      }
    }
    playAction.setArgumentValue("InstanceID", 0);
    playAction.setArgumentValue("Speed", "1");
    // After Play succeeds, pending stop checks are cancelled and the next track's tracking state
    // is reset. The first CHECK_NEXT runs immediately, and TRANSITIONING makes the next PLAYING
    // event count as a transition.
    if (playAction.postControlAction()) {
      workerHandler.removeMessages(WHAT_WAIT_STOP);
      workerHandler.removeMessages(WHAT_STOP);
      if (!workerHandler.hasMessages(WHAT_CHECK_NEXT)) {
        workerHandler.sendEmptyMessage(WHAT_CHECK_NEXT);
      }
      lastPosition = 0;
      currentSongId = songId;
      currentUri = url;
      songDuration = duration;
      transportState = "TRANSITIONING";
      Arrays.fill(positionHistory, 0);
      return true;
    }
    return false;
  }

  /**
   * Removes only the first entry whose UDN matches, case-insensitively. If that entry was the
   * selected device, it is deselected and onLostConnect fires. Listeners are notified only when
   * something was removed.
   */
  public void removeDevice(Device device) {
    String udn;
    Iterator<Device> it = devices.iterator();
    while (it.hasNext()) {
      udn = it.next().getUDN();
      if (device.getUDN().equalsIgnoreCase(udn)) {
        it.remove();
        if (selectedDevice != null && selectedDevice.getUDN().equalsIgnoreCase(udn)) {
          boolean shouldStopPause = selectedDevice != null;
          selectedDevice = null;
          if (shouldStopPause) {
            callback.onLostConnect();
          }
        }
        notifyDevicesChanged();
        break;
      }
    }
  }

  /**
   * Clears the connection and forces the next refresh to restart the control point. requestRefresh
   * returns early if the worker thread is not running.
   */
  public void restartDiscovery() {
    clearConnection();
    searching = false;
    requestRefresh();
  }

  public boolean play() {
    if (selectedDevice == null) {
      return false;
    }
    Service service = selectedDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
    if (service == null) {
      return false;
    }
    Action action = service.getAction("Play");
    if (action == null) {
      return false;
    }
    action.setArgumentValue("InstanceID", 0);
    if (action.postControlAction()) {
      // The state is set without waiting for an event, so isPlaying turns true as soon as the
      // renderer accepts Play.
      transportState = "PLAYING";
      return true;
    }
    return false;
  }

  /**
   * Sends a REL_TIME target with whole-second precision. The history is reset to the target so
   * that samples from before the seek cannot trigger completion. Index 0 makes the next sample
   * land in slot 1.
   */
  public boolean seek(int position) {
    if (selectedDevice == null) {
      return false;
    }
    Service service = selectedDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
    if (service == null) {
      return false;
    }
    Action action = service.getAction("Seek");
    if (action == null) {
      return false;
    }
    action.setArgumentValue("InstanceID", 0);
    action.setArgumentValue("Unit", "REL_TIME");
    action.setArgumentValue("Target", formatTime(position, false));
    if (action.postControlAction()) {
      lastPosition = position;
      Arrays.fill(positionHistory, 0);
      positionIndex = 0;
      positionHistory[positionIndex] = position;
      return true;
    }
    return false;
  }

  /**
   * Matches DlnaDevice.getSerialNumber against getDeviceId. If no device matches, the previous
   * selection is kept. null always deselects.
   */
  public void selectDevice(DlnaDevice device) {
    if (device == null) {
      selectedDevice = null;
    } else {
      for (Device d : devices) {
        if (getDeviceId(d).equals(device.getSerialNumber())) {
          selectedDevice = d;
          break;
        }
      }
    }
  }

  /**
   * Sends the value as given, with no check against getMaxVolume.
   */
  public boolean setVolume(int volume) {
    if (selectedDevice == null) {
      return false;
    }
    Service service = selectedDevice.getService("urn:schemas-upnp-org:service:RenderingControl:1");
    if (service == null) {
      return false;
    }
    Action action = service.getAction("SetVolume");
    if (action == null) {
      return false;
    }
    action.setArgumentValue("InstanceID", 0);
    action.setArgumentValue("Channel", "Master");
    action.setArgumentValue("DesiredVolume", volume);
    if (action.postControlAction()) {
      return true;
    }
    return false;
  }

  /**
   * 设置接收 DLNA 播放状态的控制类。
   */
  public void setPlaybackController(DlnaPlayback playbackController) {
    this.playbackController = playbackController;
  }

  public boolean stopPlayback() {
    if (selectedDevice == null) {
      return false;
    }
    Service service = selectedDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
    if (service == null) {
      return false;
    }
    Action action = service.getAction("Stop");
    if (action == null) {
      return false;
    }
    action.setArgumentValue("InstanceID", 0);
    // On success, lastPosition, transportState and the history are reset so that a later
    // checkPlayNext starts from zero.
    if (action.postControlAction()) {
      lastPosition = 0;
      transportState = "STOPPED";
      Arrays.fill(positionHistory, 0);
      return true;
    }
    return false;
  }

  /**
   * Locks on a snapshot of the device and checks again inside the lock. Both services use a 36000
   * s timeout. It returns true only when AVTransport and RenderingControl both subscribe, though
   * an AVTransport SID stays recorded even if the second subscription fails.
   */
  public boolean subscribeEvents() {
    Device device = selectedDevice;
    if (device == null) {
      return false;
    }
    // 因为有断网重连以及消息队列的执行时间不固定，所以有可能在订阅的过程中，selectedDevice被释放了
    synchronized (device) {
      if (selectedDevice == null) {
        return false;
      }
      Service service = selectedDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
      if (service == null) {
        return false;
      }
      subscriptionIds.clear();
      if (controlPoint != null && controlPoint.subscribe(service, 36000)) {
        subscriptionIds.add(service.getSID());
        if (selectedDevice == null) {
          return false;
        }
        service = selectedDevice.getService("urn:schemas-upnp-org:service:RenderingControl:1");
        if (controlPoint != null && service != null && controlPoint.subscribe(service, 36000)) {
          subscriptionIds.add(service.getSID());
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The queue is cleared immediately so no scheduled work runs during teardown. The blocking Stop
   * and the release run on LoadingTask when called on the main looper.
   */
  public void shutdown() {
    if (isWorkerAlive()) {
      workerHandler.removeCallbacksAndMessages(null);
      if (Looper.getMainLooper() == Looper.myLooper()) {
        LoadingTask.submitTask(() -> {
          releaseAll();
        });
      } else {
        stopPlaybackAndRelease();
      }
    }
  }

  /**
   * Unsubscribes AVTransport first, then RenderingControl, and removes each SID once it succeeds.
   * It returns true only when both succeed and a device is still selected.
   */
  public boolean unsubscribeEvents() {
    if (selectedDevice == null) {
      return false;
    }
    Service service = selectedDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
    if (service == null) {
      return false;
    }
    if (controlPoint.unsubscribe(service)) {
      subscriptionIds.remove(service.getSID());
      if (selectedDevice == null) {
        return false;
      }
      service = selectedDevice.getService("urn:schemas-upnp-org:service:RenderingControl:1");
      if (service == null) {
        return false;
      }
      if (controlPoint.unsubscribe(service)) {
        subscriptionIds.remove(service.getSID());
        return true;
      }
    }
    return false;
  }
}
