/*
 * Answers device questions from Build fields, system properties, the build.prop file and the
 * package manager: SDK level checks, manufacturer and ROM checks, resolution guesses, and whether
 * notification backgrounds are light. The EMUI level check and the Huawei theme app lookup are
 * computed once and held in static nullable Booleans. BuildPropReader loads build.prop into a
 * Properties object for isMiui, while other property reads go through SystemProperties by
 * reflection.
 */
package com.netease.cloudmusic.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ChannelConfig;
import com.netease.cloudmusic.common.StyleRes2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Some useful functions related to device.
 */
public class DeviceUtils {

    /**
     * Null until isEmuiAtLeast27 first runs, then holds its answer for the life of the process.
     */
    @SuppressLint("IllegalNamingError")
    private static Boolean cachedEmui27;
    /**
     * Null until isHuaweiThemeInstalled first runs; a failed lookup is cached as false, so it is
     * not retried.
     */
    private static Boolean cachedHuaweiThemeInstalled;

    public static boolean isKitKatOrEarlier() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isPieOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Returns true straight away on Lollipop or later without Flyme, or when the Huawei theme app
     * is installed. Otherwise it judges the system notification background itself.
     */
    public static boolean isNotificationLight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isFlyme()
                || isHuaweiThemeInstalled()) {
            return true;
        }
        // Samples the centre pixel of the platform drawable notification_bg_normal. Luminance is
        // weighted 0.2126 R + 0.7152 G + 0.0722 B, so pure white gives 255 ≥ 128, which counts as
        // light.
        Bitmap bitmap = BitmapFactory.decodeResource(ApplicationWrapper.getInstance()
                .getResources(), Resources.getSystem()
                .getIdentifier("notification_bg_normal", "drawable", "android"));
        if (bitmap != null) {
            int colorMiddle = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            return Color.red(colorMiddle) * 0.2126 + Color.green(colorMiddle) * 0.7152 + Color
                    .blue(colorMiddle) * 0.0722 >= 128;
        }
        // Fallback when the drawable cannot be decoded: reads the text colour of
        // StyleRes2.styleTwo, defaulting to black. A dark text colour (luminance below 128) is
        // taken to mean a light background, so black text gives 0 and returns true.
        int[] attr = new int[] { android.R.attr.textColor };
        TypedArray def = ApplicationWrapper.getInstance().obtainStyledAttributes(StyleRes2.styleTwo, attr);
        int defColor = def.getColor(0, Color.BLACK);
        def.recycle();
        return Color.red(defColor) * 0.2126 + Color.green(defColor) * 0.7152 + Color
                .blue(defColor) * 0.0722 < 128;
    }

    public static boolean isMarshmallowOrLaterCompat() {
        return isMarshmallowOrLater();
    }

    /**
     * 是否支持自定义全布局的通知，一体机不要用自定义通知，会有PendingIntent的data传递不了的bug.
     */
    public static boolean isFullNotificationSupported() {
        // True on every Lollipop or later device, and also for Xiaomi or Flyme devices on API 19
        // and 20.
        return isLollipopOrLater()
                || ((isXiaomi() || isFlyme()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }

    public static boolean isStandardRomDevice() {
        // Returns false for manufacturers starting with "yulong", and for "oppo" only below API
        // 23.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        return !manufacturer.startsWith("yulong") && !(manufacturer.startsWith("oppo") && isBelowMarshmallow());
    }

    public static void applyPreferences(SharedPreferences.Editor editor) {
        editor.apply();
    }

    /**
     * Setting a background drawable can replace the view's padding with the drawable's own
     * padding, so the four values are saved first and restored after.
     */
    public static void setBackgroundKeepPadding(View view, Drawable drawable) {
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();
        view.setBackgroundDrawable(drawable);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * 低分辨率设备。
     */
    public static boolean isLowResolutionDevice() {
        // Devices with an empty model are never low resolution, and any model containing "A0001"
        // always is. Below API 24 every other device returns false.
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        if (model.contains("A0001")) {
            return true;
        }
        // On API 26 and later, a screen width under 1080 pixels or one of the listed model
        // substrings marks the device as low resolution.
        if (Build.VERSION.SDK_INT >= 26) {
            DisplayMetrics dm = ApplicationWrapper.getInstance().getResources().getDisplayMetrics();
            return dm.widthPixels < 1080 || model.contains("TL10A") || model.contains("J3300") || model.contains("J610");
        }
        // On API 24 and 25, the test uses height instead: 1280 pixels or fewer, or one of a longer
        // list of model substrings.
        if (Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT <= 25) {
            DisplayMetrics dm = ApplicationWrapper.getInstance().getResources().getDisplayMetrics();
            return dm.heightPixels <= 1280
                    || model.contains("Y66") || model.contains("Redmi") || model.contains("GIONEE") || model.contains("ZTE")
                    || model.contains("510") || model.contains("HLTE200T") || model.contains("HLTE") || model.contains("Hisense")
                    || model.contains("M653");
        }
        return false;
    }

    public static Context wrapConfigContext(Context context) {
        // Below API 23 returns a new context built from an empty Configuration; from API 23 on,
        // the given context is returned unchanged.
        return Build.VERSION.SDK_INT < 23
                ? context.createConfigurationContext(new Configuration())
                : context;
    }

    /**
     * Profile 3 for model NTS-AL00 or the kong100038 channel, profile 2 for everything else.
     */
    public static int getDeviceProfile() {
        if (!"NTS-AL00".equals(Build.MODEL) && !ChannelUtils.isChannel("kong100038")) {
            return 2;
        }
        return 3;
    }

    /**
     * Reads the hidden android.os.SystemProperties.get(String) by reflection. Any failure,
     * including an unset property that parses as a non-number, leaves the result at 0.
     */
    private static int getEmuiApiLevel() {
        int level = 0;
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getDeclaredMethod("get", String.class);
            // get is static, so the Class object passed as the receiver is ignored by invoke.
            String hwEmuiApiLevel = (String) getMethod.invoke(classType, "ro.build.hw_emui_api_level");
            level = Integer.parseInt(hwEmuiApiLevel);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return level;
    }

    public static final SharedPreferences getPreferences(String name) {
        return PreferenceHelper.getPreferences(name, true);
    }

    public static int getChannelId() {
        return ChannelConfig.channelId;
    }

    /**
     * Uses the two-argument SystemProperties.get, so an unset property comes back as defaultVal
     * from the platform itself and not through the catch.
     */
    private static String getSystemProperty(String propName, String defaultVal) {
        String line;
        try {
            Class strCls = Class.forName("android.os.SystemProperties");
            Method getMethod = strCls.getMethod("get", new Class[]{String.class, String.class});
            line = (String)getMethod.invoke(strCls, new Object[]{propName, defaultVal});
        } catch (Exception e) {
            line = defaultVal; // 读不到就返回defaultVal吧。
            e.printStackTrace();
        }
        return line;
    }

    public static boolean isBelowMarshmallow() {
        return (Build.VERSION.SDK_INT < 23);
    }

    public static boolean isHuaweiThemeInstalled() {
        // A cached answer is returned without touching the package manager again.
        if (cachedHuaweiThemeInstalled != null) {
            return cachedHuaweiThemeInstalled;
        }
        try {
            // A found package with a non-empty packageName counts as installed;
            // NameNotFoundException counts as not installed.
            ApplicationInfo applicationInfo = ApplicationWrapper.getInstance().getPackageManager().getApplicationInfo("com.huawei.android.thememanager", PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);
            if (applicationInfo != null && !TextUtils.isEmpty(applicationInfo.packageName)) {
                cachedHuaweiThemeInstalled = true;
            } else {
                cachedHuaweiThemeInstalled = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            cachedHuaweiThemeInstalled = false;
        }
        return cachedHuaweiThemeInstalled;
    }

    @SuppressLint("IllegalNamingError")
    public static boolean isEmuiAtLeast27() {
        // The reflective property read runs only on the first call; later calls reuse the cached
        // Boolean.
        if (cachedEmui27 != null) {
            return cachedEmui27;
        }
        return cachedEmui27 = getEmuiApiLevel() >= 27;
    }

    public static boolean isHuawei() {
        return (Build.MANUFACTURER.equalsIgnoreCase("huawei"));
    }

    /**
     * The step sensor feature constants exist from API 19, so older versions return false without
     * asking the package manager.
     */
    public static boolean hasStepCounter(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PackageManager pm = c.getPackageManager();
            return pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
        }
        return false;
    }

    public static boolean hasStepDetector(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PackageManager pm = c.getPackageManager();
            return pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR);
        }
        return false;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 小米
     */
    @Deprecated
    public static boolean isXiaomi() {
        // Exact, case-sensitive match, unlike isVivo and isOppo, which ignore case.
        return "Xiaomi".equals(Build.MANUFACTURER);
    }


    /**
     * True only for a Xiaomi device whose build.prop holds exactly "V8" for
     * ro.miui.ui.version.name, so "V9" or a missing value returns false. Any exception while
     * reading also returns false.
     */
    public static boolean isMiui(){
        try {
            if(isXiaomi()){
                BuildPropReader buildProp = BuildPropReader.load();
                String version;
                if((version = buildProp.getProperty("ro.miui.ui.version.name", null)) != null && "V8".equals(version)){
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    public static boolean isMiuiV8OrLater() {
        try {
            String version = getSystemProperty("ro.miui.ui.version.name", null);
            if (version != null) {
                // Drops the first "V" and parses the rest, so "V10" gives 10 and passes. A value
                // that is not numeric throws and falls through to false.
                int v = Integer.parseInt(version.replaceFirst("V", ""));
                return isXiaomi() && v >= 8;
            }
        } catch ( Throwable e ) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isFlyme() {
        // Matches on the Build.DISPLAY string, not the manufacturer.
        return Build.DISPLAY.toLowerCase().startsWith("flyme");
    }

    public static boolean isMuMuEmulator() {
        return Build.MODEL.contains("MuMu");
    }

    public static boolean isAndroid7OrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isAndroid7_1OrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    public static boolean isOreoOrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isAndroid10OrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Reads the system partition's build.prop file once per load() into a Properties table.
     * Lookups fall back to the given default when the file could not be read.
     */
    public static class BuildPropReader {
        private final Properties props;

        private BuildPropReader() {
            props = new Properties();
            FileInputStream fis = null;
            try {
                // Environment.getRootDirectory() is the system partition root, so this opens
                // build.prop at its top level.
                File file = new File(Environment.getRootDirectory(), "build.prop");
                fis = new FileInputStream(file);
                props.load(fis);
            } catch(IOException e){
                return;
            } finally {
                IoUtils.closeQuietly(fis);
            }
        }

        public String getProperty(String name, String defaultValue) {
            return props.getProperty(name, defaultValue);
        }

        /**
         * Declares IOException, but the constructor catches it, so an unreadable file yields an
         * empty reader instead of throwing.
         */
        public static BuildPropReader load() throws IOException {
            return new BuildPropReader();
        }
    }
}
