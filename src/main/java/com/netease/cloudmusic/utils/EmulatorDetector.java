/*
 * Guesses whether the app runs on an emulator by reading system properties and device features.
 * Each check method reads one property and returns a DetectResult with level 0 when the property
 * could not be read, 1 when its value matches a known emulator marker, and 2 otherwise. isEmulator
 * runs the checks in a fixed order and returns true on the first level 1. Otherwise it adds points
 * for unreadable properties and for a missing camera, flash or Bluetooth, and reports an emulator
 * only above three points.
 */
package com.netease.cloudmusic.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;

import com.netease.cloudmusic.common.ApplicationWrapper;

public class EmulatorDetector {

    /**
     * level is 0, 1 or 2 as set by the check methods; value holds the raw property text, or null
     * when the property could not be read.
     */
    public static class DetectResult {
        public DetectResult(int level, String value) {
            this.level = level;
            this.value = value;
        }
        public int level;
        public String value;
    }

    /**
     * @return null: 读取失败
     */
    private static String getSystemProperty(String key) {
        String result = null;
        try {
            // android.os.SystemProperties is not in the public SDK, so it is reached by
            // reflection; invoking get with a null receiver works because the method is static.
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            if (value != null) {
                result = (String) value;
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * system property 强关联的部分
     */
    private static DetectResult checkBoard() {
        String value = getSystemProperty("ro.product.board");
        if (value == null) {
            return new DetectResult(0, null);
        }
        int level = 2;
        // Matching is a case-insensitive substring search, so a board value containing "Goldfish"
        // in any case gives level 1.
        String lower = value.toLowerCase();
        if (lower.contains("android") || lower.contains("goldfish")) {
            level = 1;
        }
        return new DetectResult(level, value);
    }

    private static DetectResult checkManufacturer() {
        String value = getSystemProperty("ro.product.manufacturer");
        if (value == null) {
            return new DetectResult(0, null);
        }
        int level = 2;
        String lower = value.toLowerCase();
        if (lower.contains("genymotion") || lower.contains("netease")) {
            level = 1;
        }
        return new DetectResult(level, value);
    }

    private static DetectResult checkHardware() {
        String value = getSystemProperty("ro.hardware");
        if (value == null) {
            return new DetectResult(0, null);
        }
        int level = 2;
        String lower = value.toLowerCase();
        // Unlike the other checks, this compares the whole lower-cased value, so "vbox86" matches
        // but a value such as "vbox86p" stays at level 2.
        switch (lower) {
            case "cancro":
            case "vbox86":
            case "nox":
            case "ttvm":
            case "intel":
            case "vbox":
            case "android_x86":
                level = 1;
                break;
        }
        return new DetectResult(level, value);
    }

    private static DetectResult checkBaseband() {
        String value = getSystemProperty("gsm.version.baseband");
        if (value == null) {
            return new DetectResult(0, null);
        }
        int level = 2;
        // No lower-casing happens here; the value is searched as read.
        if (value.contains("1.0.0.0")) {
            level = 1;
        }
        return new DetectResult(level, value);
    }

    private static DetectResult checkModel() {
        String value = getSystemProperty("ro.product.model");
        if (value == null) {
            return new DetectResult(0, null);
        }
        int level = 2;
        String lower = value.toLowerCase();
        if (lower.contains("google_sdk") || lower.contains("emulator") || lower.contains("android sdk built for x86")) {
            level = 1;
        }
        return new DetectResult(level, value);
    }

    private static DetectResult checkPlatform() {
        String value = getSystemProperty("ro.board.platform");
        if (value == null) {
            return new DetectResult(0, null);
        }
        int level = 2;
        String lower = value.toLowerCase();
        if (lower.contains("android")) {
            level = 1;
        }
        return new DetectResult(level, value);
    }

    private static DetectResult checkFlavor() {
        String value = getSystemProperty("ro.build.flavor");
        if (value == null) {
            return new DetectResult(0, null);
        }
        int level = 2;
        String lower = value.toLowerCase();
        if (lower.contains("vbox") || lower.contains("sdk_gphone")) {
            level = 1;
        }
        return new DetectResult(level, value);
    }

    private static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    private static boolean hasCameraFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private static boolean hasBluetooth(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
    }

    @SuppressLint("SwitchDefaultError")
    public static boolean isEmulator() {

        Context context = ApplicationWrapper.getInstance().getApplicationContext();

        int trustPoints = 0;  // 可疑点数，高于阈值认为是模拟器

        // Level 2 matches no case and leaves the points unchanged; once any check returns level 1,
        // the checks after it are never run.
        switch (checkHardware().level) {
            case 0: trustPoints++; break;
            case 1: return true;
        }

        switch (checkFlavor().level) {
            case 0: trustPoints++; break;
            case 1: return true;
        }

        switch (checkModel().level) {
            case 0: trustPoints++; break;
            case 1: return true;
        }

        switch (checkManufacturer().level) {
            case 0: trustPoints++; break;
            case 1: return true;
        }

        switch (checkBoard().level) {
            case 0: trustPoints++; break;
            case 1: return true;
        }

        switch (checkPlatform().level) {
            case 0: trustPoints++; break;
            case 1: return true;
        }

        switch (checkBaseband().level) {
            // An unreadable baseband weighs two points, while each other unreadable property
            // weighs one.
            case 0: trustPoints+=2; break;
            case 1: return true;
        }

        if (!hasCameraFlash(context))
            trustPoints++;

        if (!hasCamera(context))
            trustPoints++;

        if (!hasBluetooth(context))
            trustPoints++;

        // Points can reach eleven: six for the single-weight properties, two for the baseband and
        // three for missing features. For example, an unreadable baseband plus no camera flash
        // gives 3, which is not an emulator, and adding no Bluetooth gives 4, which is.
        return trustPoints > 3;
    }
}
