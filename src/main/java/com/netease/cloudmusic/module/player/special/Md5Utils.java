/*
 * Hashes text or bytes with MD5 into lowercase hex and checks a JSON record's md5 field against a
 * hash of its other fields. verifySignature first requires a positive version, musicId, filesize,
 * duration and bitrate, a non-null md5 and a parts array. It then rebuilds the hash with
 * buildSignature and compares the strings.
 */
package com.netease.cloudmusic.module.player.special;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;

import org.json.JSONObject;

public class Md5Utils {
    @SuppressLint({"TryCatchError", "TryCatchExceptionError"})
    @Nullable
    public static String md5Hex(@NonNull String string) {
        // getBytes() uses the platform default charset, so non-ASCII text hashes differently where
        // that default differs.
        return md5HexBytes(string.getBytes());
    }

    @SuppressLint({"TryCatchError", "TryCatchExceptionError"})
    @Nullable
    public static String md5HexBytes(@NonNull byte[] input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input);
            return toHex(digest.digest());
        } catch (Exception ex) {
            return null;
        }
    }

    @Nullable
    public static String toHex(@Nullable byte[] input) {
        if (input == null) {
            return null;
        }
        char[] hex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int length = input.length;
        char[] chars = new char[length * 2];
        int pos = 0;
        for (byte bit4 : input) {
            int pos2 = pos + 1;
            // A byte is sign-extended when shifted, so the & 15 mask is needed: the byte 0xA5
            // becomes int 0xFFFFFFA5, shifts to 0x0FFFFFFA, masks to 10 and gives a, and its low
            // nibble gives 5.
            chars[pos] = hex[(bit4 >>> 4) & 15];
            pos = pos2 + 1;
            chars[pos2] = hex[bit4 & 15];
        }
        return new String(chars);
    }

    public static boolean verifySignature(@NonNull JSONObject object) {
        if (object.optInt("version", -1) <= 0 || object.optLong("musicId", -1L) <= 0 || object.optLong("filesize", -1L) <= 0 || object.optLong("duration", -1L) <= 0 || object.optInt("bitrate", -1) <= 0 || object.isNull("md5") || object.optJSONArray("parts") == null || object.optJSONArray("parts").length() < 0) {
            return false;
        }
        String actualMd5 = buildSignature(object.optLong("musicId"), object.optInt("version"), object.optLong("filesize"), object.optLong("duration"), object.optJSONArray("parts").toString(), object.optInt("bitrate"), object.optString("filemd5"));
        return actualMd5.equals(object.optString("md5"));
    }

    @Nullable
    public static String buildSignature(long musicId, int version, long filesize, long duration, @Nullable String partsString, int bitrate, @Nullable String filemd5) {
        // Fields are joined with no separator, so musicId 12 and version 3 give the same prefix
        // 123 as musicId 1 and version 23.
        return md5Hex("" + musicId + version + filesize + duration + partsString + bitrate + (filemd5 == null ? "" : filemd5));
    }
}
