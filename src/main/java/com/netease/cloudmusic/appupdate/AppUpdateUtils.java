/*
 * Package-private helpers for the update flow: they check a downloaded file against an expected
 * MD5, delete old downloads, and read the app's version code and label from PackageManager.
 * isFileValid hashes the file through computeFileMd5 and toHexString, compares the result
 * case-insensitively, and on a mismatch calls deleteOldFiles on the file's parent folder. Every
 * method is static and no state is shared. Failures are printed rather than thrown, and come back
 * as null, zero or a fallback label.
 */
package com.netease.cloudmusic.appupdate;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class AppUpdateUtils {

    //计算md5
    private static String computeFileMd5(String filename) {
        // Returns null when MD5 is unavailable, the file cannot be opened or a read fails; the
        // finally block closes the stream whenever it was opened.
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(new File(filename));
            int data = 0;
            byte[] buffer = new byte[1024];
            while ((data = in.read(buffer)) > 0) {
                // Only the bytes actually read are hashed, so a short final chunk does not add
                // leftover buffer contents.
                digest.update(buffer, 0, data);
            }
            return toHexString(digest.digest());
        } catch (NoSuchAlgorithmException | FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first; for example byte -1
     * sign-extends to 0xFFFFFFFF, and each masked nibble is 0xf, giving "ff".
     */
    private static String toHexString(byte[] buf) {
        final char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
                'b', 'c', 'd', 'e', 'f'};
        final int bound = buf.length;
        final char[] value = new char[bound * 2];
        for (int i = 0, j = 0; i < bound; i++) {
            int x = buf[i];
            value[j++] = hexChars[(x >>> 4) & 0x0f];
            value[j++] = hexChars[x & 0x0f];
        }
        return new String(value);
    }

    /**
     * Returns true only when the file exists and its MD5 matches; an empty md5 returns false
     * without deleting anything, and a missing file triggers the cleanup only when clean is set.
     */
    static boolean isFileValid(String md5, File file, boolean clean) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            if(TextUtils.isEmpty(md5)){
                return false;
            }
            String fileMd5 = computeFileMd5(file.getAbsolutePath());
            // If hashing failed, fileMd5 is null and equalsIgnoreCase returns false, so the file
            // counts as invalid and the cleanup runs.
            boolean valid = md5.equalsIgnoreCase(fileMd5);
            if (!valid) {
                deleteOldFiles(file.getParent());
            }
            return valid;
        } else if(clean){
            deleteOldFiles(file.getParent());
        }
        return false;
    }


    /**
     * Non-recursive: deletes entries whose names contain ".apk" or ".temp" anywhere, so
     * "a.apk.bak" goes too, and returns quietly for an empty path or an unlistable folder.
     */
    static void deleteOldFiles(String dir) {
        if(TextUtils.isEmpty(dir)){
            return;
        }
        File folder = new File(dir);
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file != null && file.exists() && file.getName() != null && (file.getName().contains(".apk") || file.getName().contains(".temp"))) {
                file.delete();
            }
        }
    }



    static int getVersionCode(Context context) {
        int version = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    static String getAppLabel(String defaultLabel, Context context) {
        PackageManager pm = null;
        ApplicationInfo ai = null;
        try {
            pm = context.getPackageManager();
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // defaultLabel is used only when getApplicationInfo threw and left ai null.
        return (String) ((pm != null && ai != null) ? pm.getApplicationLabel(ai) : defaultLabel);
    }
}
