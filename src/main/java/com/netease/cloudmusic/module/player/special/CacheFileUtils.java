/*
 * Builds and parses the names of cached audio files and reads whole streams into memory. A name
 * starts with the file id and part index joined by a dash, then an optional dash and salt, then
 * .mp3; the uc!, idac! and idx! names add one more suffix to that mp3 name. parseFileId and
 * parseFileIndex read the first two dash-separated fields back. readBytes fills an array of the
 * requested length from a buffered stream and closes it, and readString and readFileString decode
 * that array with the platform default charset.
 */
package com.netease.cloudmusic.module.player.special;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CacheFileUtils {
    private static final String FILE_PART_SEPERATOR = "-";
    private static final String MP3_SUFFIX = ".mp3";
    private static final String UC_SUFFIX = ".uc!";
    private static final String IDAC_SUFFIX = ".idac!";
    private static final String IDX_SUFFIX = ".idx!";

    /**
     * For 123-4-ab.mp3 the parts are 123, 4 and ab.mp3, and the text before the first dot of the
     * second part gives 4; for 123-4.mp3 the second part 4.mp3 also gives 4. A name with no dash,
     * or a second part that is not a number, yields -1.
     */
    public static int parseFileIndex(@NonNull File file) {
        String[] sss = file.getName().split(FILE_PART_SEPERATOR);
        if (sss.length <= 1) {
            return -1;
        }
        try {
            return Integer.parseInt(sss[1].split("\\.")[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    @NonNull
    public static String getUcFileName(long fileId, int fileIndex, @Nullable String salt) {
        return getMp3FileName(fileId, fileIndex, salt) + UC_SUFFIX;
    }

    @NonNull
    public static String getIdacFileName(long fileId, int fileIndex, @Nullable String salt) {
        return getMp3FileName(fileId, fileIndex, salt) + IDAC_SUFFIX;
    }

    @NonNull
    public static String getIdxFileName(long fileId, int fileIndex, @Nullable String salt) {
        return getMp3FileName(fileId, fileIndex, salt) + IDX_SUFFIX;
    }

    @NonNull
    public static String getMp3FileName(long fileId, int fileIndex, @Nullable String salt) {
        return getKeyName(fileId, fileIndex) + (salt == null ? "" : FILE_PART_SEPERATOR + salt) + MP3_SUFFIX;
    }

    @NonNull
    public static String getKeyName(long fileId, int fileIndex) {
        return String.valueOf(fileId) + FILE_PART_SEPERATOR + fileIndex;
    }

    @NonNull
    public static long parseFileId(@NonNull File file) {
        // The first dash-separated field must be a whole number, so 123-4.mp3 gives 123, while a
        // name without a dash, such as abc.mp3, fails to parse and gives -1.
        String[] sss = file.getName().split(FILE_PART_SEPERATOR);
        if (sss.length == 0) {
            return -1L;
        }
        try {
            return Long.parseLong(sss[0]);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            return -1L;
        }
    }

    @Nullable
    public static String readString(@NonNull InputStream inputStream, long length) {
        byte[] bytes = readBytes(inputStream, length);
        return bytes == null ? null : new String(bytes);
    }

    @Nullable
    public static String readFileString(@Nullable String path) {
        if (android.text.TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            // The length is taken from the file before reading, and a missing file makes the
            // FileInputStream constructor throw FileNotFoundException, caught here as IOException.
            // A file over Integer.MAX_VALUE bytes makes readBytes throw a RuntimeException that is
            // not caught here.
            return readString(new FileInputStream(path), new File(path).length());
        } catch (IOException ex) {
            return null;
        }
    }

    // Always closes the given stream; returns null on I/O failure or non-positive count.
    @SuppressLint({"TryCatchError", "TryCatchExceptionError"})
    @Nullable
    public static byte[] readBytes(@NonNull InputStream inputStream, long count) {
        BufferedInputStream inputStream2 = null;
        try {
            // Counts above Integer.MAX_VALUE cannot fit in one array; the exception goes to the
            // Throwable branch, which closes the stream and rethrows it.
            if (count > 2147483647L) {
                throw new RuntimeException("want to read file which size > " + count);
            }
            if (count <= 0) {
                closeQuietly(inputStream);
                return null;
            }
            inputStream2 = new BufferedInputStream(inputStream, 8000);
            int totalCount = (int) count;
            byte[] b = new byte[totalCount];
            int allReadLen = 0;
            // Reads repeat because one read may return fewer bytes than asked; if the stream ends
            // early the loop stops and the tail of the array stays zero.
            while (totalCount != allReadLen) {
                int readLen = inputStream2.read(b, allReadLen, totalCount - allReadLen);
                if (readLen == -1) {
                    break;
                }
                allReadLen += readLen;
            }
            closeQuietly(inputStream2);
            return b;
        } catch (IOException ex) {
            ex.printStackTrace();
            if (inputStream2 != null) {
                closeQuietly(inputStream2);
            } else {
                closeQuietly(inputStream);
            }
            return null;
        } catch (Throwable th) {
            if (inputStream2 != null) {
                closeQuietly(inputStream2);
            } else {
                closeQuietly(inputStream);
            }
            throw th;
        }
    }

    @SuppressLint({"TryCatchExceptionError"})
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable th) {
            }
        }
    }
}
