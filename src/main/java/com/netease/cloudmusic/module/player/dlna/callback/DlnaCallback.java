package com.netease.cloudmusic.module.player.dlna.callback;

import com.netease.cloudmusic.meta.virtual.DlnaDevice;

import java.util.List;

/**
 * What the DLNA controller reports: the device list, a lost connection and the renderer's volume.
 */
public interface DlnaCallback {

    void onDeviceChange(List<DlnaDevice> devices);

    void onLostConnect();

    void onVolumeChange(int volume);
}
