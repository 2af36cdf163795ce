/*
 * Collects device identifiers and network state. A combined device ID is built once from the IMEI,
 * MAC address, Android ID and a shortened local ID. It is persisted in default preferences under
 * "encrypt_" keys through Base64Utils, and older plain keys are migrated on read. The MAC address
 * is also cached in memory for the process. Network checks go through the ConnectivityManager,
 * either via NetworkInfo lookups that return null on failure or via NetworkCapabilities on newer
 * API levels, and several of them log what they saw under the "isNetworkConnected" tag.
 */
package com.netease.cloudmusic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.common.framework2.loading.LoadingDialogState;
import com.netease.cloudmusic.common.framework2.loading.LoadingHelper;
import com.netease.cloudmusic.service.api.IStatisticService;
import com.netease.is.deviceid.NEDeviceID;

import java.net.URLEncoder;

public class DeviceInfoUtils {
    /**
     * Written only under cacheLock in getMacAddress; volatile so that the unlocked first check
     * sees a fully published value.
     */
    private static volatile String cachedMacAddress;
    private static final Object cacheLock = new Object();

    private static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // A blank ID becomes the literal text "null", so the combined device ID still has four
        // tab-separated fields.
        return StringUtils.isBlank(androidId) ? "null" : androidId;
    }

    /**
     * Static synchronized, so it shares the class monitor with hasStoredDeviceId, and only one
     * thread at a time can read, migrate or create the stored ID.
     */
    public static synchronized String getDeviceId2() {
        // Only debuggable builds throw when this is called too early: before the privacy dialog is
        // confirmed when DeviceUtils.isAndroid10OrLater() is true, otherwise while the startup
        // permission flow is pending. Release builds skip both checks.
        if (AppUtils.isDebuggable()) {
            if (DeviceUtils.isAndroid10OrLater()) {
                if (!LoadingDialogState.isPrivacyConfirmed()) {
                    throw new SecurityException("请不要在隐私弹窗前调用本方法！");
                }
            } else if (LoadingHelper.isPermissionFlowPending()) {
                throw new SecurityException("请不要在启动页权限获取流程前调用本方法！");
            }
        }
        ApplicationWrapper instance = ApplicationWrapper.getInstance();
        String encryptedDeviceId = CommonPreferenceUtils.getDefaultPreferences().getString(
                "encrypt_deviceId", "");
        // The stored value is decoded and returned as is, so once written the same ID comes back
        // on every later call.
        if (StringUtils.isNotBlank(encryptedDeviceId)) {
            return Base64Utils.decodeBase64(encryptedDeviceId);
        }
        String deviceId = CommonPreferenceUtils.getDefaultPreferences().getString("deviceId", "");
        // A legacy plain value is copied into the encoded key so that later calls take the first
        // branch, and it is returned unchanged.
        if (StringUtils.isNotBlank(deviceId)) {
            CommonPreferenceUtils.getDefaultPreferences().edit().putString("encrypt_deviceId",
                    Base64Utils.encodeBase64(deviceId)).apply();
            return deviceId;
        }
        // Each part may be a placeholder: getImei can yield "null", "" or a null reference, which
        // string concatenation turns into "null", and the MAC address falls back to a fixed
        // address.
        String imei = getImei(instance);
        String macAddress = getMacAddress(instance);
        String androidId = getAndroidId(instance);
        String localId = getShortLocalId(instance);
        // Example: parts "null", "02:00:00:00:00:00", "abc" and "xyz" are joined with tabs and
        // Base64-encoded without line breaks. The result is then URL-encoded, so any '+', '/' or
        // '=' becomes %2B, %2F or %3D.
        String newToBase64 = Base64.encodeToString(
                (imei + "\t" + macAddress + "\t" + androidId + "\t" + localId).getBytes(),
                Base64.NO_WRAP);
        String encoder = URLEncoder.encode(newToBase64);
        // The stored form wraps the URL-encoded string with Base64Utils, so the first branch
        // decodes this exact value on the next call; when it is blank, nothing is stored and the
        // blank legacy value is returned.
        if (StringUtils.isNotBlank(encoder)) {
            CommonPreferenceUtils.getDefaultPreferences().edit().putString("encrypt_deviceId",
                    Base64Utils.encodeBase64(encoder)).apply();
            deviceId = encoder;
        }
        return deviceId;
    }

    private static String getShortLocalId(Context context) {
        String localID = NEDeviceID.getLocalID(context);
        if (StringUtils.isBlank(localID)) {
            localID = "null";
        }
        // Lengths are checked after trimming. Over 24 characters keeps the 16 at indexes 8 to 23,
        // 21 to 24 keeps the first 20, and 20 or fewer are kept whole. For example, a 32-character
        // ID yields characters 8 to 23, and "null" stays "null".
        String trimmed = localID.trim();
        if (trimmed.length() > 24) {
            localID = trimmed.substring(8, 24);
        } else if (trimmed.length() > 20) {
            localID = trimmed.substring(0, 20);
        } else {
            localID = trimmed;
        }
        return localID;
    }

    /**
     * Returns null when the service or the call fails. A NullPointerException is only printed; any
     * other exception is rethrown in debuggable builds and sent to CrashReportUtils otherwise.
     */
    public static NetworkInfo getActiveNetworkInfo2() {
        NetworkInfo activeNetworkInfo = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    ApplicationWrapper.getInstance().getSystemService("connectivity");
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            if (AppUtils.isDebuggable()) {
                e2.printStackTrace();
                throw e2;
            } else {
                CrashReportUtils.report(e2);
            }
        }
        return activeNetworkInfo;
    }

    /**
     * Same failure handling as getActiveNetworkInfo2, except that release builds drop other
     * exceptions without reporting them; typeName is a ConnectivityManager TYPE_ constant.
     */
    public static NetworkInfo getNetworkInfoByType(int typeName) {
        NetworkInfo ni = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    ApplicationWrapper.getInstance().getSystemService("connectivity");
            ni = connectivityManager.getNetworkInfo(typeName);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            if (AppUtils.isDebuggable()) {
                e2.printStackTrace();
                throw e2;
            }
        }
        return ni;
    }

    public static int getNetworkTypeCode() {
        return toNetworkTypeCode(getActiveNetworkInfo2());
    }

    /**
     * A connected network maps to 2 for Wi-Fi, 1 for mobile, 3 for Bluetooth and 4 for any other
     * type. Null or not connected gives 0, which isConnectedToNetwork treats as offline.
     */
    public static int toNetworkTypeCode(NetworkInfo netInfo) {
        int typeCode = 0;
        if (netInfo != null && netInfo.isConnected()) {
            switch (netInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    typeCode = 2;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    typeCode = 1;
                    break;
                case ConnectivityManager.TYPE_BLUETOOTH:
                    typeCode = 3;
                    break;
                default:
                    typeCode = 4;
                    break;
            }
        }

        return typeCode;
    }

    public static String getNetworkTypeName() {
        return toNetworkTypeName(getActiveNetworkInfo2());
    }

    public static String toNetworkTypeName(NetworkInfo networkInfo) {
        if (networkInfo == null) {
            return "null";
        }
        NetworkInfo.State state = networkInfo.getState();
        // Unlike toNetworkTypeCode, this counts a CONNECTING network; an unavailable network or
        // any other state gives the string "null".
        if (!(networkInfo.isAvailable() && (state == NetworkInfo.State.CONNECTED || state
                == NetworkInfo.State.CONNECTING))) {
            return "null";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else {
            // Every type other than Wi-Fi, ethernet and Bluetooth included, is classified by its
            // subtype.
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS: //1
                case TelephonyManager.NETWORK_TYPE_EDGE: //2
                case TelephonyManager.NETWORK_TYPE_CDMA: //4
                case TelephonyManager.NETWORK_TYPE_1xRTT: //7
                case TelephonyManager.NETWORK_TYPE_IDEN: //11
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_UMTS: //3
                case TelephonyManager.NETWORK_TYPE_EVDO_0: //5
                case TelephonyManager.NETWORK_TYPE_EVDO_A: //6
                case TelephonyManager.NETWORK_TYPE_HSDPA: //8
                case TelephonyManager.NETWORK_TYPE_HSUPA: //9
                case 10: //HSPA
                case 12: //EVDO_B
                case 14: //EHRPD
                case 15: //HSPAP
                    return "3g";
                case 13: //LTE
                    return "4g";
                case 20: //NR
                    return "5g";
                // A subtype matched by no case falls back to the subtype name: the three listed
                // names give "3g", and anything else gives "2g".
                default:
                    //中国移动 联通 电信 三种3G制式
                    String subtypeName = networkInfo.getSubtypeName();
                    if ("TD-SCDMA".equalsIgnoreCase(subtypeName)
                            || "WCDMA".equalsIgnoreCase(subtypeName)
                            || "CDMA2000".equalsIgnoreCase(subtypeName)) {
                        return "3g";
                    } else {
                        return "2g";
                    }
            }
        }
    }

    /**
     * Return the unique device id.<br>
     * Require
     * {@code <uses-permission android:name="android.permission.READ_PHONE_STATE"/>}
     *
     * @return the unique device id
     */
    public static String getImei(Context context) {
        // Runs only on API 23 or later, or when FeatureFlags.isAllowed() is true; otherwise it
        // returns the string "null" without reading anything.
        if (Build.VERSION.SDK_INT >= 23 || FeatureFlags.isAllowed()) {
            String encryptedImei = CommonPreferenceUtils.getDefaultPreferences().getString(
                    "encrypt_imei", "");
            // Lookup order: the encoded cache first, then a legacy plain value, which is migrated,
            // then the telephony service, which needs the phone-state permission.
            if (StringUtils.isNotBlank(encryptedImei)) {
                return Base64Utils.decodeBase64(encryptedImei);
            }

            String imei = CommonPreferenceUtils.getDefaultPreferences().getString("imei", "");
            if (StringUtils.isNotBlank(imei)) {
                CommonPreferenceUtils.getDefaultPreferences().edit().putString("encrypt_imei",
                        Base64Utils.encodeBase64(imei)).apply();
                return imei;
            }
            if (!LoadingHelper.hasPhoneStatePermission(context)) {
                // Without the permission, the string "null" is returned and nothing is cached, so
                // a later call after the grant can still read the IMEI.
                return "null";
            }
            IStatisticService statisticService = ServiceFacade.get("statistic",
                    IStatisticService.class);
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
                if (StringUtils.isNotBlank(imei)) {
                    CommonPreferenceUtils.getDefaultPreferences().edit().putString("encrypt_imei",
                            Base64Utils.encodeBase64(imei)).apply();
                }
                // A blank or null result is returned but not cached, so the next call queries the
                // service again.
                return imei;
            } catch (SecurityException e) {
                if (statisticService != null) {
                    statisticService.log3("sysdebug", "mspm", "runtimepermission",
                            "target", "securityexception",
                            "page", e.toString());
                }
                e.printStackTrace();
                return "";
            }
        } else {
            return "null";
        }
    }

    /**
     * Double-checked locking: the unlocked read serves the common case, and the second check under
     * cacheLock stops two threads from both querying.
     */
    public static String getMacAddress(Context context) {
        if (cachedMacAddress != null) {
            return cachedMacAddress;
        }
        synchronized (cacheLock) {
            if (cachedMacAddress != null) {
                return cachedMacAddress;
            }
            // A null context is passed through as a null application context.
            Context applicationContext =
                    (context == null) ? null : context.getApplicationContext();
            String macAddress = NEDeviceID.getWifi(applicationContext);
            // The fallback is cached too, so a blank first read is never retried during the
            // process.
            if (StringUtils.isBlank(macAddress)) {
                macAddress = "02:00:00:00:00:00";
            }
            cachedMacAddress = macAddress;

            return cachedMacAddress;
        }
    }

    /**
     * 判断当前是否为蓝牙网络<br>
     */
    public static boolean isBluetoothNetwork() {
        // Two steps: first the active network must be connected and of this type; failing that,
        // the Bluetooth network is looked up by type, since it can be connected without being the
        // active one.
        NetworkInfo info = getActiveNetworkInfo2();
        logNetworkInfo("isBluetoothNetwork", "type1", info);
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
            return true;
        }
        info = getNetworkInfoByType(ConnectivityManager.TYPE_BLUETOOTH);
        logNetworkInfo("isBluetoothNetwork", "type2", info);
        return info != null && info.isConnected();
    }

    /**
     * 是否已保存 deviceId
     *
     * @return true:deviceId 不为空 false:deviceId 为空
     */
    public static synchronized boolean hasStoredDeviceId() {
        // Reads the same two keys as getDeviceId2 but computes nothing and skips its debug checks,
        // so it can be called before the privacy dialog without throwing.
        String encryptedDeviceId = CommonPreferenceUtils.getDefaultPreferences().getString(
                "encrypt_deviceId", "");
        if (StringUtils.isNotBlank(encryptedDeviceId)) {
            return true;
        }
        String deviceId = CommonPreferenceUtils.getDefaultPreferences().getString(
                "deviceId", "");
        if (StringUtils.isNotBlank(deviceId)) {
            return true;
        }
        return false;
    }


    public static boolean isEthernetNetwork() {
        NetworkInfo info = getActiveNetworkInfo2();
        logNetworkInfo("isEthernetNetwork", "type1", info);
        // Same two-step check as isBluetoothNetwork, for ethernet.
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return true;
        }
        info = getNetworkInfoByType(ConnectivityManager.TYPE_ETHERNET);
        logNetworkInfo("isEthernetNetwork", "type2", info);
        return info != null && info.isConnected();
    }

    /**
     * 判断当前是否为蜂窝移动网络<br>
     * 不区分 2g 3g 4g，都算做蜂窝移动网络
     */
    public static boolean isMobileNetwork() {
        NetworkInfo info = getActiveNetworkInfo2();
        logNetworkInfo("isMobileNetwork", "type1", info);
        // Same two-step check as isBluetoothNetwork, for mobile data.
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        info = getNetworkInfoByType(ConnectivityManager.TYPE_MOBILE);
        logNetworkInfo("isMobileNetwork", "type2", info);
        return info != null && info != null && info.isConnected();
    }

    public static boolean isConnectedToNetwork() {
        // Any nonzero code means a connected active network, so this is true exactly when
        // getNetworkTypeCode is not 0.
        int type = getNetworkTypeCode();
        return type == 2 || type == 1 || type == 3 || type == 4;
    }

    /**
     * Used by checkNetworkConnected below API Q and, without the flag, below it; true only when
     * the active NetworkInfo exists and is connected.
     */
    private static boolean isNetworkConnectedWithNetworkInfo2() {
        NetworkInfo activeNetwork = getActiveNetworkInfo2();
        if (activeNetwork != null) {
            Log.d(
                "isNetworkConnected",
                "networkInfoTypeName = "
                    + activeNetwork.getTypeName()
                    + " networkInfoType = "
                    + activeNetwork.getType()
                    + " isConnected = "
                    + activeNetwork.isConnected()
            );
        }
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean checkNetworkConnected() {
        int version = Build.VERSION.SDK_INT;
        Log.d("DeviceInfoUtils", "isNetworkConnected: Version=" + version);
        // Order matters. The flag branch comes first and also covers Q and later, requiring a
        // validated internet network. Without the flag, Q and later check only the internet
        // capability, and older versions use NetworkInfo.
        if (version >= Build.VERSION_CODES.M && FeatureFlags.isActive()) {
            boolean connectedWithCapabilities = checkCapabilities(true);
            Log.d("DeviceInfoUtils", "isNetworkConnectedWithCapabilities(true): "
                + connectedWithCapabilities);
            return connectedWithCapabilities;
        }

        if (version >= Build.VERSION_CODES.Q) {
            boolean connectedWithCapabilities2 = isNetworkConnectedWithCapabilities2();
            Log.d("DeviceInfoUtils", "isNetworkConnectedWithCapabilities: "
                + connectedWithCapabilities2);
            return connectedWithCapabilities2;
        }

        boolean connectedWithInfo =
            isNetworkConnectedWithNetworkInfo2();
        Log.d("DeviceInfoUtils", "isNetworkConnectedWithNetworkInfo(): "
            + connectedWithInfo);
        return connectedWithInfo;
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private static boolean isNetworkConnectedWithCapabilities2() {
        return checkCapabilities(false);
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private static boolean checkCapabilities(Boolean validate) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
            ApplicationWrapper.getInstance().getSystemService("connectivity");
        Network activeNetwork = connectivityManager.getActiveNetwork();
        // No active network, or no capabilities for it, means not connected.
        if (activeNetwork == null) {
            return false;
        }
        NetworkCapabilities linkCapabilities =
            connectivityManager.getNetworkCapabilities(activeNetwork);
        if (linkCapabilities == null) {
            return false;
        }
        boolean caberbilitiesHasInternetCapability = linkCapabilities.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_INTERNET);
        boolean caberbilitiesHasValidatedCapability = true;
        boolean hasInternalCapabilities = false;
        // When validate is false the validated flag stays true, so only the internet capability
        // decides.
        if (validate) {
            caberbilitiesHasValidatedCapability = linkCapabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        if (caberbilitiesHasInternetCapability && caberbilitiesHasValidatedCapability) {
            hasInternalCapabilities = true;
        }
        // The transport flags below only feed the debug log; the result depends on the
        // capabilities alone.
        boolean hasWifiTransport = linkCapabilities.hasTransport(
            NetworkCapabilities.TRANSPORT_WIFI);
        boolean hasCellularTransport = linkCapabilities
            .hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);

        boolean hasEthernetTransport = linkCapabilities.hasTransport(
            NetworkCapabilities.TRANSPORT_ETHERNET);
        boolean hasBluetoothTransport = linkCapabilities
            .hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
        boolean hasVPNTransport = linkCapabilities
            .hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        boolean hasWifiAwareTransport = linkCapabilities
            .hasTransport(5);
        boolean hasLowPanTransport = linkCapabilities
            .hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN);

        // True when the network reports any of the listed transports; it is logged as
        // hasInternetTransport.
        boolean isAllFalse =
            hasWifiTransport || hasCellularTransport || hasEthernetTransport ||
                hasBluetoothTransport || hasVPNTransport || hasWifiAwareTransport ||
                hasLowPanTransport;

        Log.d(
            "isNetworkConnected",
            "<Capabilities> validate = " + validate
                + " <Capabilities> hasInternetCapabilities = " + hasInternalCapabilities
                + " <Capabilities> hasInternetCapability = " +
                caberbilitiesHasInternetCapability
                + " <Capabilities> hasValidatedCapability = " +
                caberbilitiesHasValidatedCapability
                + " <Transport> hasInternetTransport = " + isAllFalse
                + " <Transport> hasWifiTransport = " + hasWifiTransport
                + " <Transport> hasCellularTransport = " + hasCellularTransport
                + " <Transport> hasEthernetTransport = " + hasEthernetTransport
                + " <Transport> hasBluetoothTransport = " + hasBluetoothTransport
                + " <Transport> hasVPNTransport = " + hasVPNTransport
                + " <Transport> hasWifiAwareTransport = " + hasWifiAwareTransport
                + " <Transport> hasLowPanTransport = " + hasLowPanTransport
        );

        return hasInternalCapabilities;
    }

    /**
     * 判断当前是否为 wifi 网络<br>
     */
    public static boolean isWifiNetwork() {
        NetworkInfo info = getActiveNetworkInfo2();
        logNetworkInfo("isWifiNetwork", "type1", info);
        // Same two-step check as isBluetoothNetwork, for Wi-Fi.
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        info = getNetworkInfoByType(ConnectivityManager.TYPE_WIFI);
        logNetworkInfo("isWifiNetwork", "type2", info);
        return info != null && info.isConnected();
    }

    /**
     * Logs the caller's method name and step tag under the "isNetworkConnected" tag; a null info
     * is logged as such rather than skipped.
     */
    public static void logNetworkInfo(String methodName, String tag, NetworkInfo info) {
        if (info == null) {
            Log.d("isNetworkConnected", methodName + " " + tag + "\n networkInfo = null");
        } else {
            Log.d(
                "isNetworkConnected",
                methodName
                    + " "
                    + tag
                    + "\n"
                    + "networkInfoTypeName = " + info.getTypeName()
                    + " networkInfoType = " + info.getType()
                    + " isConnected = "
                    + info.isConnected()
            );
        }
    }
}
