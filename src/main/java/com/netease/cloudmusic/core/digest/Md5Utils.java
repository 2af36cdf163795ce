/*
 * Streams a file through DigestInputStream to get its MD5 as text, and splits a long into two ints
 * or joins two ints into a long.
 */
package com.netease.cloudmusic.core.digest;

import android.util.Pair;

import com.netease.cloudmusic.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;

public class Md5Utils {
    public static String computeFileMd5(File file, CancelChecker checker) throws Throwable {
        DigestInputStream is = new DigestInputStream(new FileInputStream(file));
        try {
            byte[] buf = new byte[8 * 1024];
            // Bytes are read only to drive the digest; cancellation is checked after each 8 KB
            // chunk and aborts with a TypedRuntimeException of type 1.
            while (is.read(buf) != -1) {
                if (checker != null && checker.isCancelled()) {
                    throw new TypedRuntimeException(1);
                }
            }
            return com.netease.cloudmusic.module.player.special.Md5Utils.toHex(is.getDigest());
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    public static Pair<Integer, Integer> splitLong(long value) {
        int l = (int) value;
        // The Pair holds (high, low): 0x0000000100000002L gives (1, 2).
        int h = (int) (value >>> 32);
        return new Pair<>(h, l);
    }

    public static long combineLongs(int h, int l) {
        long value = (long) h << 32;
        // The mask stops sign extension: with h = 0 and l = -1 the result is 4294967295, not -1.
        value |= l & 0xFFFFFFFFL;
        return value;
    }
}
