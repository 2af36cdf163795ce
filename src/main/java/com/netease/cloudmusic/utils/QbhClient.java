/*
 * Loads the native library when the class initializes, before its native method can run; that
 * method maps audio bytes plus length, sample rate and channel count to a byte array.
 */
package com.netease.cloudmusic.utils;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.nis.bugrpt.user.ReLinker;

public class QbhClient {
    static {
        ReLinker.loadLibrary(ApplicationWrapper.getInstance(), "qbh_client");
    }

    protected static native byte[] native_create_humming_fingerprint(byte[] wavIn, int datalen, int sampleRate, int channel);

}
