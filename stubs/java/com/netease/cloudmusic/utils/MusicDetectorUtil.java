// Stand-in for the app-private native audio fingerprint extractor (its native library can't be
// had): it computes no fingerprint, so each chunk counts as failed and the match is skipped.
package com.netease.cloudmusic.utils;

public final class MusicDetectorUtil {
    private MusicDetectorUtil() {
    }

    /** The fingerprint of duration seconds from begin in the file, or null when none is made. */
    public static byte[] FileAFPExtractorV2(String path, int begin, int duration) {
        return null;
    }
}
