/*
 * Notification listener enabled on each successful connection; any characteristic change, whatever
 * its bytes, stars the playing track. Success and failure of enabling are only logged.
 */
package com.netease.cloudmusic.module.bluetooth.channel.ble.impl;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.module.bluetooth.channel.ble.callback.NotifyCallback;
import com.netease.cloudmusic.module.bluetooth.channel.ble.result.BleGattResult;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class StarMusicNotifyCallback extends NotifyCallback {

    @Override
    public void onNotifySuccess() {
        NeteaseMusicUtils.log("BluetoothGattTest", "onNotifySuccess");
    }

    @Override
    public void onNotifyFailure(BleGattResult failure) {
        NeteaseMusicUtils.log("BluetoothGattTest", "onNotifyFailure " + failure.toString());
    }

    @Override
    public void onCharacteristicChanged(byte[] data) {
        NeteaseMusicUtils.log("BluetoothGattTest", "onCharacteristicChanged " + NeteaseMusicUtils.bytesToHex(data));
        MusicInfo musicInfo = PlayService.getPlayingMusicInfo();
        // Stars only a track with a positive matched id that is not yet starred, and only while
        // playback is not paused by the user or stopped; the payload is logged but not parsed.
        if (musicInfo != null && musicInfo.getMatchedMusicId() > 0
                && !MusicInfo.isStarred(musicInfo.getFilterMusicId())
                && !PlayService.isPlayingPausedByUserOrStopped()) {
            PlayService.starMusic(musicInfo, 8);
        }
    }
}
