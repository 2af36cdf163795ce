/*
 * Chooses the Shazam or the Philips detector from the stored "algorithmType_shazam" setting. The
 * boolean setting is first mapped to a type string, and that string is then compared.
 */
package com.netease.cloudmusic.utils.musicfile.fingerprint.detector;

import android.text.TextUtils;

import com.netease.cloudmusic.utils.SettingsStore;
import com.netease.cloudmusic.utils.musicfile.fingerprint.PhilipsFingerprintDetector;
import com.netease.cloudmusic.utils.musicfile.fingerprint.ShazamFingerprintDetector;

public class FingerprintDetectorFactory {
    private static String getAlgorithmType() {
        return isShazamAlgorithm() ? "algorithmType_shazam" : "algorithmType_philips";
    }

    public static FingerprintDetector create(String path) {
        if (TextUtils.equals(getAlgorithmType(), "algorithmType_shazam")) {
            return new ShazamFingerprintDetector(path);
        }
        // Any result other than the Shazam type string falls back to the Philips detector.
        return new PhilipsFingerprintDetector(path);
    }

    private static boolean isShazamAlgorithm() {
        return SettingsStore.getValue(false, Boolean.TRUE, "algorithmType_shazam");
    }
}
