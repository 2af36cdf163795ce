/*
 * Static helpers that read device, app and network facts through the context app() returns, unless
 * a caller passes one, and turn counts, durations and sizes into display text. Every string digest
 * funnels into MD5, which hex-encodes through bytesToHex, and the token and id helpers reuse it.
 * Objects become strings through Java serialization plus Base64, or go into private app files, and
 * each of those four paths logs a failure and returns null or false instead of throwing. The
 * payload methods hand back their input. The only mutable shared state is two static fields: the
 * load flag and the notification state.
 */
package com.netease.cloudmusic.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.netease.cloudmusic.common.ApplicationWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Locale;

/**
 * The app's grab-bag of helpers: sizes, counts and durations as text, device and network facts,
 * digests, object files in the app's files folder, and the calls that the app's native library
 * serves. That library cannot be had: {@link #nativeInit} records that it is absent, and the
 * payload calls (serialdata, deserialdata, the cache and playback codecs) pass data through
 * unchanged, which the API server replacement reads as it is.
 */
public class NeteaseMusicUtils {
    private static final String TAG = "NeteaseMusicUtils";
    /**
     * Set only by nativeInit: true once System.loadLibrary returns, false after any throwable, and
     * false until nativeInit runs.
     */
    private static boolean sNativeLoaded;

    /**
     * The application-wide context behind every helper that takes no Context, such as dpToPx,
     * getDeviceId and the network checks.
     */
    private static Context app() {
        return ApplicationWrapper.getInstance();
    }

    /** The play notification state the play service last set (0: cleared); nothing reads it yet. */
    private static volatile int sNotificationState;

    public static void setNotificationState(int state) {
        sNotificationState = state;
    }

    // ---- native library ----

    public static void nativeInit(Context context) {
        // Throwable is caught, not Exception, because a missing library surfaces as
        // UnsatisfiedLinkError, an Error that a catch of Exception would let through to the
        // caller.
        try {
            System.loadLibrary("poison");
            sNativeLoaded = true;
        } catch (Throwable t) {
            sNativeLoaded = false;
            Log.w(TAG, "native library not present, payloads pass unchanged");
        }
    }

    public static String serialdata(String path, String data) {
        // The path is not read, and the very same string object comes back.
        return data;
    }

    public static String serialdatanew(int type, String path, String data) {
        return data;
    }

    /** Decodes the response in place and returns its length; a plain body is its own length. */
    public static int deserialdata(byte[] data) {
        // Nothing is changed in the array. A 512-byte body gives 512, and null gives -1, which no
        // real length (0 or more) can equal.
        return data == null ? -1 : data.length;
    }

    public static int deserialdatanew(int type, byte[] data) {
        // The type is ignored, so the result matches deserialdata.
        return deserialdata(data);
    }

    public static void decode(byte[] data, int offset, int length) {
    }

    public static byte[] encodeForCache(byte[] data, int length) {
        // The same array instance comes back and length is not read, so the argument and the
        // result are one buffer.
        return data;
    }

    public static byte[] decodeForPlayback(byte[] data, int length) {
        return data;
    }

    public static byte[] decrypt(byte[] data, int length) {
        return data;
    }

    public static byte[] encrypt(byte[] data, int length) {
        return data;
    }

    public static String signToken(String text) {
        return MD5(text);
    }

    public static String encryptId(String id) {
        return MD5(id);
    }

    public static String getToken(Object id) {
        // A null id hashes the text "null", because String.valueOf turns a null Object into those
        // four letters, while signToken(null) and encryptId(null) give "" through MD5.
        return MD5(String.valueOf(id));
    }

    // ---- logging ----

    public static void log(String tag, String msg) {
        // All four log helpers make the same call, handing tag and message unchanged to
        // IotLogger.debug.
        IotLogger.debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        IotLogger.debug(tag, msg);
    }

    public static void debugLog(String tag, String msg) {
        IotLogger.debug(tag, msg);
    }

    public static void d0(String tag, String msg) {
        IotLogger.debug(tag, msg);
    }

    // ---- sizes ----

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel at the app's display density. At density 2.75, 10 dp is 27.5
        // and becomes 28; at 1.5, 1 dp becomes 2.
        return Math.round(dp * app().getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int getDimensionPixelSize(int resId) {
        // The id is resolved through the app-wide resources, and an unknown id throws
        // Resources.NotFoundException.
        return app().getResources().getDimensionPixelSize(resId);
    }

    public static int getDimenPx(int resId) {
        return getDimensionPixelSize(resId);
    }

    public static boolean floatEquals(float a, float b) {
        // The tolerance is absolute, not relative. From 16 upward, neighbouring floats lie more
        // than 1e-6 apart, so there the test holds only for equal values, and NaN never equals
        // anything.
        return Math.abs(a - b) < 1e-6f;
    }

    // ---- drawables ----

    /** A copy of the drawable drawn at the given alpha (0–255); the original is left as it is. */
    public static Drawable getAlphaDrawable(Drawable drawable, int alpha) {
        // Null in gives null out.
        if (drawable == null) {
            return null;
        }
        // newDrawable() builds a second drawable, and mutate() gives it its own state, so the
        // setAlpha below does not reach other drawables that share the constant state.
        Drawable copy = drawable.getConstantState() != null ? drawable.getConstantState().newDrawable().mutate() : drawable.mutate();
        copy.setAlpha(alpha);
        return copy;
    }

    public static Drawable withAlpha(Drawable drawable, int alpha) {
        return getAlphaDrawable(drawable, alpha);
    }

    public static Drawable applyNightAlpha(Drawable drawable, int alpha) {
        return getAlphaDrawable(drawable, alpha);
    }

    // ---- texts ----

    /** Counts under 100,000 as they are, then in 万 (ten thousands) and 亿 (hundred millions). */
    public static String formatPlayCount(long count) {
        // Negative counts take this branch and show as "0" through Math.max.
        if (count < 100000) {
            return String.valueOf(Math.max(0, count));
        }
        if (count < 100000000L) {
            // Integer division drops the remainder, so 123,456 gives "12万" and 99,999,999 gives
            // "9999万".
            return (count / 10000) + "万";
        }
        // One rounded decimal: 150,000,000 gives "1.5亿". Locale.US keeps the decimal point a dot
        // whatever the device language.
        return String.format(Locale.US, "%.1f亿", count / 100000000.0);
    }

    public static String formatPlayCount(int count) {
        // Widened to long, so an int count meets the same thresholds.
        return formatPlayCount((long) count);
    }

    public static String formatCount(int count) {
        return formatCount((long) count);
    }

    /** Counts under 10,000 as they are, then with one decimal in 万 and 亿. */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(Math.max(0, count));
        }
        if (count < 100000000L) {
            // Worked example: 12,345 → 1.2345 → "1.2" → "1.2万". Likewise 10,000 → "1.0", which
            // trimZero cuts to "1万".
            return trimZero(String.format(Locale.US, "%.1f", count / 10000.0)) + "万";
        }
        // 250,000,000 gives "2.5亿", and 300,000,000 formats as "3.0", which trimZero cuts to "3亿".
        return trimZero(String.format(Locale.US, "%.1f", count / 100000000.0)) + "亿";
    }

    private static String trimZero(String number) {
        // Only a trailing ".0" is cut: "12.0" becomes "12", while "12.5" stays. This relies on
        // callers formatting with "%.1f", so there is exactly one decimal.
        return number.endsWith(".0") ? number.substring(0, number.length() - 2) : number;
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(long millis) {
        // Negative input counts as 0, and leftover milliseconds are dropped, so 65,999 ms is 65 s.
        long seconds = Math.max(0, millis) / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        // 65,000 ms gives "01:05" with the minutes padded. 3,725,000 ms is 3,725 s, so h=1, m=2,
        // s=5, giving "1:02:05" with the hour unpadded.
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatDuration(int millis) {
        return formatDuration((long) millis);
    }

    /** A count as formatCount writes it: every caller passes a count (subscribers, sales). */
    public static String formatTime(Context context, long count) {
        // The context is not read, so formatTime(ctx, 12345) gives "1.2万", exactly as formatCount
        // does.
        return formatCount(count);
    }

    /** Bytes as "12.3M" (or "1.2G", "512K"); with withB the unit ends in "B". */
    public static String formatFileSize(long size, boolean withB) {
        return formatFileSizeText(size, withB, false);
    }

    public static String formatFileSizeText(long size, boolean withB, boolean spaced) {
        String[] units = {"B", "K", "M", "G", "T"};
        double value = Math.max(0, size);
        int unit = 0;
        // Divides by 1024 per step and stops at "T", so 1536 bytes end as 1.5 in "K". Anything
        // past 1024 T stays in T with a larger number.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // The extra "B" is added only above unit 0, so 512 bytes read "512B", not "512BB", whether
        // or not withB is set.
        String suffix = units[unit] + (withB && unit > 0 ? "B" : "");
        // With withB and spaced, 1536 gives "1.5 KB". Without them, 1024 formats as "1.0", is
        // trimmed to "1", and gives "1K".
        return trimZero(String.format(Locale.US, "%.1f", value)) + (spaced ? " " : "") + suffix;
    }

    public static String formatForShow(String text) {
        // Trims the ends first, then folds each line break and its surrounding whitespace into one
        // space, so " a \n  b " becomes "a b". Null gives "".
        return text == null ? "" : text.trim().replaceAll("\\s*\\n\\s*", " ");
    }

    /** A wide (CJK, full-width) character, which takes two columns. */
    public static boolean Y(char c) {
        // Only the six blocks listed count as wide; characters of any other block, including the
        // CJK ideograph extension blocks, return false.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.HIRAGANA || block == Character.UnicodeBlock.KATAKANA
                || block == Character.UnicodeBlock.HANGUL_SYLLABLES;
    }

    /** Characters that a file name may not hold. */
    public static boolean containsIllegalCharacter(String name) {
        // Null counts as having none. The set is the same one buildFileName replaces.
        return name != null && name.matches(".*[\\\\/:*?\"<>|].*");
    }

    // ---- file names ----

    public static String buildFileName(String musicName, String artistName) {
        String name = TextUtils.isEmpty(artistName) ? musicName : artistName + " - " + musicName;
        // Each forbidden character becomes a space before trimming, so artist "A/B" and music "X"
        // give "A B - X". A null music name with no artist gives "".
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|]", " ").trim();
    }

    public static String buildMusicFileName(String singer, String title) {
        // The arguments go over in swapped order: singer becomes buildFileName's artist, and title
        // its music name.
        return buildFileName(title, singer);
    }

    /** Adds the suffix unless the path ends in it already. */
    public static String ensureSuffix(String path, String suffix) {
        // The check is case-sensitive and needs the dot, so ("a.MP3", "mp3") gives "a.MP3.mp3".
        return path.endsWith("." + suffix) ? path : path + "." + suffix;
    }

    /** A free path for a new file: "name.mp3", then "name(1).mp3", "name(2).mp3" … */
    public static String adjustFilePath(String path, String extension) {
        File file = new File(path);
        if (!file.exists()) {
            return path;
        }
        // Strips "." plus the extension, so "/d/song.mp3" with "mp3" gives base "/d/song". A path
        // without that ending stays whole, so "/d/song" becomes "/d/song(1).mp3".
        String base = path.endsWith("." + extension) ? path.substring(0, path.length() - extension.length() - 1) : path;
        // Counts up with no upper bound and returns the first "(i)" name with no existing file.
        for (int i = 1; ; i++) {
            String candidate = base + "(" + i + ")." + extension;
            if (!new File(candidate).exists()) {
                return candidate;
            }
        }
    }

    public static String getFileName(String path) {
        return FileUtils2.getFileName(path);
    }

    public static String getMusicFileName(long id, int bitrate) {
        // No extension: id 123 at 320 gives "123-320". The legacy names add the extension, joined
        // by a hyphen or an underscore.
        return id + "-" + bitrate;
    }

    /** Whether the name is a play cache file, named "<id>-<quality>-<md5>.mp3.uc!". */
    public static boolean isMusicCacheFile(String name) {
        // Only the ".uc!" ending is checked; parseMusicCacheFileName reads the parts.
        return name != null && name.endsWith(".uc!");
    }

    /** {id (Long), quality (Integer), md5 (String)} of a play cache file name; null if it is none. */
    public static Object[] parseMusicCacheFileName(String name) {
        if (name == null) {
            return null;
        }
        // Directories are dropped first, so a full path parses like its bare name.
        String base = new java.io.File(name).getName();
        int dot = base.indexOf('.');
        // Everything from the first dot on is cut before splitting. "123-320-ab12.mp3.uc!" gives
        // parts {"123", "320", "ab12"}, and any fourth part is ignored.
        String[] parts = (dot >= 0 ? base.substring(0, dot) : base).split("-");
        if (parts.length < 3) {
            return null;
        }
        try {
            // A non-numeric or out-of-range id or quality throws NumberFormatException, and then
            // the name counts as none.
            return new Object[]{Long.parseLong(parts[0]), Integer.parseInt(parts[1]), parts[2]};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String getLegacyMusicFileName(long id, int bitrate, String extension) {
        return id + "-" + bitrate + "." + extension;
    }

    public static String getLegacyMusicFileAltName(long id, int bitrate, String extension) {
        return id + "_" + bitrate + "." + extension;
    }

    public static String[] listFiles(String dir) {
        // File.list gives null, not an empty array, when the path is not a readable directory.
        return new File(dir).list();
    }

    public static long getFileLastModifiedTime(String path) {
        // Gives 0 for a missing or unreadable file, as File.lastModified does.
        return new File(path).lastModified();
    }

    /** The file's identity: its inode where the platform tells it, else its creation key. */
    public static long getFileInode(String path) {
        try {
            Object key = java.nio.file.Files.readAttributes(new File(path).toPath(),
                    java.nio.file.attribute.BasicFileAttributes.class).fileKey();
            // Returns the key's hashCode, not the key itself. It is -1 when the platform gives no
            // key, and a missing file throws IOException, which also ends in -1.
            return key == null ? -1 : key.hashCode();
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    // ---- digests ----

    public static String MD5(String text) {
        if (text == null) {
            return "";
        }
        // UTF-8 fixes the bytes, so the same text yields the same 32-character lowercase hex on
        // any device.
        return digest(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(String text) {
        return MD5(text);
    }

    public static String hash(String text) {
        return MD5(text);
    }

    public static String pathHash(String path) {
        return MD5(path);
    }

    public static String keyOf(Object key) {
        return MD5(String.valueOf(key));
    }

    private static String digest(byte[] bytes) {
        try {
            // -1 cannot come back here. If the algorithm lookup throws, the result is "".
            return bytesToHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The file is read in 8 KB pieces, so memory use does not grow with file size.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            return bytesToHex(md.digest());
        } catch (Exception e) {
            // Unlike MD5, failure here gives null, not "", for example for a missing file.
            return null;
        }
    }

    public static String calculateFileMD5(String path) {
        return getFileMd5(path);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xFF stops negative bytes from sign-extending, so byte -1 becomes "ff", not
            // "ffffffff".
            sb.append(String.format(Locale.US, "%02x", b & 0xFF));
        }
        return sb.toString();
    }

    // ---- object files ----

    public static String serialize(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The inner try closes the ObjectOutputStream before toByteArray runs, which flushes
            // its buffered tail into bytes.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                // A non-Serializable value throws NotSerializableException, an IOException, so
                // serialize returns null for it.
                out.writeObject(object);
            }
            // NO_WRAP writes one line with no breaks, and deserialize decodes with the same flag.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            IotLogger.error(TAG, "serialize: " + e);
            return null;
        }
    }

    public static Object deserialize(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            // Bad Base64, a corrupt stream or an unknown class is logged, and the result is null.
            return in.readObject();
        } catch (Exception e) {
            IotLogger.error(TAG, "deserialize: " + e);
            return null;
        }
    }

    /** Writes the object into the named file of the app's files folder; true when written. */
    public static boolean saveObject(Context context, Object object, String fileName) {
        // MODE_PRIVATE replaces any earlier file of that name. The name must be bare, because
        // openFileOutput rejects path separators.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            IotLogger.error(TAG, "saveObject " + fileName + ": " + e);
            return false;
        }
    }

    public static boolean saveObjectToFile(Context context, Object object, String fileName) {
        return saveObject(context, object, fileName);
    }

    public static boolean saveContent(Context context, Object content, String fileName) {
        return saveObject(context, content, fileName);
    }

    /** The object in the named file of the app's files folder; null when absent or unreadable. */
    public static Object loadObject(Context context, String fileName) {
        // Checked first, so a never-saved file returns null quietly instead of logging
        // openFileInput's FileNotFoundException.
        if (!new File(context.getFilesDir(), fileName).exists()) {
            return null;
        }
        try (FileInputStream fileIn = context.openFileInput(fileName);
             ObjectInputStream in = new ObjectInputStream(fileIn)) {
            return in.readObject();
        } catch (Exception e) {
            IotLogger.error(TAG, "loadObject " + fileName + ": " + e);
            return null;
        }
    }

    public static Object readObjectFromFile(Context context, String fileName) {
        return loadObject(context, fileName);
    }

    public static Serializable readSerializable(Context context, String fileName) {
        Object object = loadObject(context, fileName);
        // A stored null, or anything not Serializable, gives null.
        return object instanceof Serializable ? (Serializable) object : null;
    }

    /** The package bytes with their type tag: 1 for JSON text (it opens with '{'), 2 for binary. */
    public static androidx.core.util.Pair<Integer, byte[]> readAudioEffectStream(InputStream in, int length) throws IOException {
        // The array is sized to length up front, so a stream that ends early leaves zero bytes at
        // the tail, and the full-length array is still returned.
        byte[] data = new byte[length];
        int read = 0;
        // read may return fewer bytes than asked, so the loop repeats until length bytes arrive or
        // the stream ends with -1.
        while (read < length) {
            int n = in.read(data, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        int start = 0;
        // Only bytes actually read are scanned, and leading whitespace is skipped, so "  {" counts
        // as JSON.
        while (start < read && Character.isWhitespace(data[start])) {
            start++;
        }
        // When no bytes were read, or the first non-space byte is not '{', the type is 2, so an
        // empty stream counts as binary.
        return androidx.core.util.Pair.create(start < read && data[start] == '{' ? 1 : 2, data);
    }

    // ---- device and app ----

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getMobileName() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID comes back as "" instead of null.
        return id == null ? "" : id;
    }

    public static String getDeviceIdentifier() {
        return getDeviceId();
    }

    public static String getDeviceDescription(Context context) {
        // The context is not read. The text joins brand, model, release and SDK level from Build.
        return Build.BRAND + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }

    public static String getClientInfo(Context context) {
        // "versionName/versionCode". An unreadable package falls back to "" and 0, giving "/0".
        return getVersionName(context) + "/" + getVersionCode(context);
    }

    /** The app has no setting for it: translated names are always highlighted. */
    public static boolean shouldHighlightTransNames() {
        return true;
    }

    public static boolean isTvDevice() {
        // "android.software.leanback" is the feature name behind PackageManager.FEATURE_LEANBACK,
        // which TV devices declare.
        return app().getPackageManager().hasSystemFeature("android.software.leanback");
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for no extra sections. Any failure, such as NameNotFoundException,
            // gives null, and the callers fall back.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionName() {
        return getVersionName(app());
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The cache keys of one app version and language stay apart from the others'. */
    public static String getCacheKeySuffix(Context context) {
        // Version code 120 with language "zh" gives "120_zh". With unreadable package info it is
        // "0_zh".
        return getVersionCode(context) + "_" + Locale.getDefault().getLanguage();
    }

    public static long getAvailableStorageSize() {
        File dir = app().getExternalFilesDir(null);
        // Measures the external files folder when there is one; getExternalFilesDir gives null
        // when shared storage is unavailable, and then the data partition is measured.
        return new StatFs((dir != null ? dir : Environment.getDataDirectory()).getPath()).getAvailableBytes();
    }

    public static long getAvailableInternalMemorySize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static boolean isSpaceInsufficient(long needed) {
        // Uses the same measure as getAvailableStorageSize. A need exactly equal to the free space
        // is not insufficient.
        return getAvailableStorageSize() < needed;
    }

    // ---- network ----

    private static NetworkCapabilities capabilities() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is absent or no network is active, and the callers read null as no
        // network.
        return cm == null || cm.getActiveNetwork() == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
    }

    public static boolean isNetworkAvailable() {
        NetworkCapabilities caps = capabilities();
        // Only the INTERNET capability is checked, not NET_CAPABILITY_VALIDATED.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isNetworkConnected() {
        // isNetworkConnected and canUseNetwork give the same answer as isNetworkAvailable.
        return isNetworkAvailable();
    }

    public static boolean canUseNetwork() {
        return isNetworkAvailable();
    }

    /** "wifi", "ethernet", "mobile", or "none". */
    public static String getNetworkType() {
        NetworkCapabilities caps = capabilities();
        if (caps == null) {
            return "none";
        }
        // Transports are checked in the order Wi-Fi, Ethernet, cellular, so a network with several
        // takes the first match. A network with none of the three gives "other".
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ethernet";
        }
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "mobile" : "other";
    }

    public static String getNetworkType(boolean detailed) {
        // The flag is not read.
        return getNetworkType();
    }

    public static String getNetworkStatus() {
        return getNetworkType();
    }

    /** This device's first IPv4 address on a Wi-Fi/Ethernet interface (wlan) or on any other. */
    public static String getLocalIpAddress(boolean wlan) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Names starting with "eth" count alongside "wlan", so the wlan filter keeps
                // Ethernet interfaces too.
                boolean isWlan = nif.getName().startsWith("wlan") || nif.getName().startsWith("eth");
                if (nif.isLoopback() || !nif.isUp() || (wlan && !isWlan)) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 addresses are passed over, and the first IPv4 address in enumeration
                    // order wins.
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // An exception is logged and ends the search, which then returns null.
            IotLogger.error(TAG, "getLocalIpAddress: " + e);
        }
        return null;
    }

    public static String getLocalHostAddress(boolean wlan) {
        String address = getLocalIpAddress(wlan);
        // Falls back to the loopback address when no interface qualifies, so the result is never
        // null.
        return address != null ? address : "127.0.0.1";
    }
}
