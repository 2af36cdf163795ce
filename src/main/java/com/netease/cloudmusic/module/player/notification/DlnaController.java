/*
 * Fronts the DLNA controller from the player.dlna package, which it creates and to which device,
 * volume and playback calls are delegated. Numeric commands given to dispatchMessage go to an
 * optional DlnaCallback in the controller field. So do device changes and lost connections
 * reported by the manager, and device selections. Each forward is skipped while that field is
 * null.
 */
package com.netease.cloudmusic.module.player.notification;

import android.content.Context;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.DlnaDevice;
import com.netease.cloudmusic.module.player.playback.PlaybackControl;

import java.util.List;

//负责 DLNA 设备控制的控制器
public class DlnaController {
    /**
     * Receives the forwarded events; every use checks it for null first.
     */
    private DlnaCallback controller;
    private com.netease.cloudmusic.module.player.dlna.DlnaController dlnaManager;

    public DlnaController() {
        dlnaManager = new com.netease.cloudmusic.module.player.dlna.DlnaController();
    }

    public void stopPlayback() {
        dlnaManager.shutdown();
    }

    public void pausePlayback() {
        dlnaManager.pause();
    }

    public List<DlnaDevice> getDevices() {
        return dlnaManager.getDevices();
    }

    public int getVolume() {
        return dlnaManager.getVolume();
    }

    public com.netease.cloudmusic.module.player.dlna.DlnaController getDlnaService() {
        return dlnaManager;
    }

    public int getMaxVolume() {
        return dlnaManager.getMaxVolume();
    }

    public DlnaDevice getCurrentDevice() {
        return dlnaManager.getCurrentDevice();
    }


    //将 DLNA 命令分发给回调
    public void dispatchMessage(int cmd, int arg1, int arg2, Object obj) {
        // Maps command codes to callbacks: 11 refresh, 9 seek to arg1, 6 pause, 3 and 100 stop, 8
        // set volume to arg1, and 51 play. Any other code is ignored.
        if (controller == null) {
            return;
        }
        switch (cmd) {
            case 11:
                controller.onRefresh();
                break;
            case 9:
                controller.onSeek(arg1);
                break;
            case 6:
                controller.onPause();
                break;
            case 3:
            case 100:
                controller.onStop();
                break;
            case 8:
                controller.onVolumeSet(arg1);
                break;
            case 51:
                // For 51, obj must be an Object[] holding the song at index 0 and an Integer
                // passed on as autoPlay at index 1; a non-MusicInfo first element is ignored.
                Object[] objs = (Object[]) obj;
                obj = objs[0];
                int autoPlay = (Integer) objs[1];
                if (obj instanceof MusicInfo) {
                    controller.onPlayMusic((MusicInfo) obj, autoPlay);
                }
                break;
        }
    }

    public void registerListener(Context context, PlaybackControl.PlaybackCallback playbackCallback, final com.netease.cloudmusic.module.player.dlna.callback.DlnaCallback callback) {
        // The wrapper sends device changes and lost connections to both the given callback and the
        // controller field, while volume changes reach only the given callback.
        dlnaManager.init(context, playbackCallback, new com.netease.cloudmusic.module.player.dlna.callback.DlnaCallback() {
            @Override
            public void onDeviceChange(List<DlnaDevice> devices) {
                callback.onDeviceChange(devices);
                if (controller != null) {
                    controller.onDeviceChange(devices);
                }
            }

            @Override
            public void onLostConnect() {
                callback.onLostConnect();
                if (controller != null) {
                    controller.onLostConnect();
                }
            }

            @Override
            public void onVolumeChange(int volume) {
                callback.onVolumeChange(volume);
            }
        });
    }

    public void release() {
        dlnaManager.reconnect();
    }

    public void selectDevice(DlnaDevice device) {
        dlnaManager.selectDevice(device);
        // The callback is told only after the manager has been asked to select the device.
        if (controller != null) {
            controller.onDeviceSelected(device);
        }
    }

    public void setVolume(int volume) {
        dlnaManager.setVolume(volume);
    }

    //DLNA 控制回调
    public interface DlnaCallback extends com.netease.cloudmusic.module.player.dlna.callback.DlnaCallback {
        /**
         * Through its parent interface, an implementer also gets device changes, lost connections
         * and volume changes. onSeek and onVolumeSet receive arg1 of the dispatched command.
         */
        void onPlayMusic(MusicInfo music, int autoPlay);

        void onSeek(int progress);

        void onRefresh();

        void onDeviceSelected(DlnaDevice device);

        void onVolumeSet(int progeress);

        void onPause();

        void onStop();

    }


}
