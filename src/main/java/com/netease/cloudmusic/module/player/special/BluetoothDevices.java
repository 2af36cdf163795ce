package com.netease.cloudmusic.module.player.special;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.netease.cloudmusic.common.ApplicationWrapper;

/**
 * The bluetooth audio output the sound goes to, as the audio manager lists it.
 */
public final class BluetoothDevices {

    private BluetoothDevices() {
    }

    /**
     * The product name of the first bluetooth output, or "" when there is none.
     */
    public static String getDeviceName() {
        AudioManager audioManager = (AudioManager) ApplicationWrapper.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return "";
        }
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            int type = device.getType();
            if (type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                return String.valueOf(device.getProductName());
            }
        }
        return "";
    }
}
