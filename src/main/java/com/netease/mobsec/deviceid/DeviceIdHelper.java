/*
 * Chooses one of several vendor-specific ways to read a device advertising identifier, based on
 * the uppercased Build.MANUFACTURER, Build.BRAND or Build.PRODUCT and the API level. getOaid tests
 * the candidates in a fixed order and returns the result of the first match, so a device that fits
 * two branches only ever takes the earlier one. The first branch binds to a service itself and the
 * second reads Settings.Global values. The rest delegate to DeviceIds or AppIdHelper.
 * hasSystemPropertyValue and the isVendorGroup methods supply extra match tests, and decodeString
 * produces every name compared.
 */
package com.netease.mobsec.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 工具类，提供多种方式获取OAID等
 */
public class DeviceIdHelper {

    /**
     * Both flags are fixed at class load from SDK_INT. Most getOaid branches need API 29 or later,
     * while two accept API 28.
     */
    public static final boolean isAndroid10OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    public static final boolean isAndroid9OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

    /**
     * 获取OAID
     *
     * @return 当获取失败时，返回null
     */
    public static String getOaid(Context context) {
        // A main-thread call here throws IllegalArgumentException, whereas
        // AppIdHelper.getOaidFromService returns null in the same case.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException(decodeString(new char[]{}, ""));
        }

        final String manufacturer = Build.MANUFACTURER;
        final String curManufacturer = manufacturer.toUpperCase();
        // The manufacturer is uppercased before comparing, so each decoded name must be uppercase
        // to ever match.
        if (decodeString(new char[]{}, "").equals(curManufacturer) && isAndroid10OrLater) {
            BinderConnection binderConnection;
            String oaid;
            try {
                // getPackageInfo throws when the service package is absent, and the outer catch
                // turns that into null before any bind is tried.
                context.getPackageManager().getPackageInfo(decodeString(new char[]{}, ""), 0);
                Intent serviceIntent = new Intent();
                serviceIntent.setAction(decodeString(new char[]{}, ""));
                serviceIntent.setComponent(new ComponentName(decodeString(new char[]{}, ""),
                        decodeString(new char[]{}, "")));
                binderConnection = new BinderConnection();
                if (!context.bindService(serviceIntent, binderConnection, Context.BIND_AUTO_CREATE)) {
                    return null;
                }
                try {
                    IBinder binder = binderConnection.getBinder();
                    // reading the field makes sure the stub class is initialised
                    int transactionCode = IDeviceIdService.Stub.TRANSACTION_CODE;
                    IDeviceIdService idService;
                    if (binder == null) {
                        idService = null;
                    } else {
                        IInterface localInterface = binder.queryLocalInterface("");
                        idService = localInterface != null && localInterface instanceof IDeviceIdService
                                ? (IDeviceIdService) localInterface
                                : new IDeviceIdService.Stub.Proxy(binder);
                    }
                    // Unlike IIdService.getId in AppIdHelper, this call sends no package name or
                    // signature digest.
                    oaid = idService.getId();
                } catch (Exception e) {
                    context.unbindService(binderConnection);
                    return null;
                } catch (Throwable e) {
                    try {
                        context.unbindService(binderConnection);
                    } catch (Exception ignore) {
                    }
                    throw e;
                }
            } catch (Exception ignore) {
                return null;
            }
            // The unbind is best effort; the id read above is returned even if it throws.
            try {
                context.unbindService(binderConnection);
            } catch (Exception ignore) {
            }
            return oaid;
        }

        final String brand = Build.BRAND;
        final String curBrand = brand.toUpperCase();
        if (decodeString(new char[]{}, "").equals(curManufacturer)
                || decodeString(new char[]{}, "").equals(curManufacturer)
                || decodeString(new char[]{}, "").equals(curBrand)) {
            String idKey = GlobalSettingsIdProvider.ID_SETTING_KEY;
            GlobalSettingsIdProvider.IdInfo idInfo = null;
            // Settings are read directly only on API 24 and later. Older releases, missing values
            // and any error fall through to GlobalSettingsIdProvider.queryIdInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    String id = Settings.Global.getString(context.getContentResolver(), idKey);
                    String flag = Settings.Global.getString(context.getContentResolver(), GlobalSettingsIdProvider.FLAG_SETTING_KEY);
                    // The stored values are used only when both the id and the flag are non-empty.
                    // An IdRefreshTask is also submitted to GlobalSettingsIdProvider.EXECUTOR
                    // while this call returns the values it just read. Boolean.parseBoolean turns
                    // any flag text other than "true" (in any case) into false.
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(flag)) {
                        GlobalSettingsIdProvider.EXECUTOR.execute(new IdRefreshTask(context));
                        idInfo = new GlobalSettingsIdProvider.IdInfo(id, Boolean.parseBoolean(flag));
                    }
                } catch (Throwable ignore) {
                }
            }
            if (idInfo == null) {
                idInfo = GlobalSettingsIdProvider.queryIdInfo(context);
            }
            // Only the id is returned; the flag held in IdInfo is dropped.
            return idInfo == null ? null : idInfo.id;
        }

        if ((decodeString(new char[]{}, "").equals(curManufacturer)
                || decodeString(new char[]{}, "").equals(curManufacturer)
                || decodeString(new char[]{}, "").equals(curBrand)) && isAndroid10OrLater) {
            return DeviceIds.queryDeviceIdByContentProvider(context);
        }
        if (decodeString(new char[]{}, "").equals(curManufacturer) && isAndroid10OrLater) {
            return DeviceIds.callProviderForId(context);
        }
        if (decodeString(new char[]{}, "").equals(curManufacturer) && isAndroid10OrLater) {
            return DeviceIds.getSecureSettingId(context);
        }
        if (isVendorGroupOne() && isAndroid10OrLater) {
            return AppIdHelper.getOaidFromService(context);
        }
        if (decodeString(new char[]{}, "").equals(curManufacturer) && isAndroid10OrLater) {
            return DeviceIds.getGlobalDeviceId(context);
        }
        if (decodeString(new char[]{}, "").equals(curManufacturer) && isAndroid9OrLater) {
            return DeviceIds.getDeviceIdFromProvider(context);
        }
        if (isVendorGroupThree() && isAndroid9OrLater) {
            return DeviceIds.getIdFromStartedService(context);
        }
        // A security-client id is kept only when it is at least 32 characters long. A null or
        // shorter result falls back to getIdFromComponentService.
        if (decodeString(new char[]{}, "").equals(curManufacturer) && isAndroid10OrLater) {
            String id = DeviceIds.getSecurityClientDeviceId(context);
            if (id != null && id.length() >= 32) {
                return id;
            }
            return DeviceIds.getIdFromComponentService(context);
        }
        // hasSystemPropertyValue lets a device whose manufacturer doesn't match still take this
        // branch when the property holds the expected value.
        if ((decodeString(new char[]{}, "").equals(curManufacturer) || hasSystemPropertyValue()) && isAndroid10OrLater) {
            return DeviceIds.getIdFromActionService(context);
        }
        if (isVendorGroupTwo() && isAndroid10OrLater) {
            return DeviceIds.getIdFromClassService(context);
        }
        if ((decodeString(new char[]{}, "").equals(curManufacturer)
                || decodeString(new char[]{}, "").equals(curBrand)) && isAndroid10OrLater) {
            return DeviceIds.getPrivateDid(context);
        }
        if (decodeString(new char[]{}, "").equals(curManufacturer) && isAndroid10OrLater) {
            return DeviceIds.getIdFromAltClassService(context);
        }
        if (decodeString(new char[]{}, "").equals(curManufacturer) && isAndroid10OrLater) {
            return DeviceIds.getPrivateDidByConstructor(context);
        }
        // Reached only when no branch above matched, including known devices below the API level
        // their branch needs.
        return null;
    }

    /**
     * Looks up a class and a two-String method by name, then invokes the method statically with
     * the property key and a default value. It returns true only when the result is non-empty and
     * equals the expected value, ignoring case. Any reflection error leaves propertyValue null,
     * which gives false.
     */
    public static boolean hasSystemPropertyValue() {
        String property = decodeString(new char[]{}, "");
        String propertyValue = null;
        if (!TextUtils.isEmpty(property)) {
            try {
                Class spClz = Class.forName(decodeString(new char[]{}, ""));
                Method method = spClz.getMethod(decodeString(new char[]{}, ""), String.class, String.class);
                propertyValue = (String) method.invoke(spClz, property, decodeString(new char[]{}, ""));
            } catch (Exception ignore) {
            }
        }
        return !TextUtils.isEmpty(propertyValue) && decodeString(new char[]{}, "").equalsIgnoreCase(propertyValue);
    }

    /**
     * Uses the same scheme as AppIdHelper.decodeString but with different constants (254 and 2
     * instead of 35 and 221). The two methods give different output for the same input, so each
     * class must use its own.
     */
    public static String decodeString(char[] arr, String keyStr) {
        int sl = keyStr.length();

        for (int i = 0; i < arr.length; i++) {
            char key = keyStr.charAt(i % sl);
            char c = arr[i];

            if (c > 255) {
                arr[i] = (char) ((c ^ 0xFF & key) & 0xFFFF);
                continue;
            }

            int value = ((c << 7 | c >> 1) & 0xFF) + i & 0xFF ^ i;
            value = (value & 0xFF) + 254 & 0xFF;
            value = ((value << 7 & 0xFF ^ value >> 1 & 0xFF) & 0xFF) - 2 & 0xFF;
            arr[i] = (char) (((value << 5 & 0xFF | value >> 3 & 0xFF) & 0xFF ^ key) & 0xFF);
        }

        return new String(arr);
    }

    /**
     * Makes three manufacturer comparisons and one product-prefix test. In getOaid it sends
     * matching devices on API 29 or later to AppIdHelper.getOaidFromService.
     */
    public static boolean isVendorGroupOne() {
        final String curManufacturer = Build.MANUFACTURER.toUpperCase();
        final String curProduct = Build.PRODUCT.toUpperCase();
        return decodeString(new char[]{}, "").equals(curManufacturer)
            || decodeString(new char[]{}, "").equals(curManufacturer)
            || decodeString(new char[]{}, "").equals(curManufacturer)
            || curProduct.startsWith(decodeString(new char[]{}, ""));
    }

    /**
     * Matches on either brand or manufacturer. In getOaid it sends matching devices on API 29 or
     * later to DeviceIds.getIdFromClassService.
     */
    public static boolean isVendorGroupTwo() {
        final String curManufacturer = Build.MANUFACTURER.toUpperCase();
        final String curBrand = Build.BRAND.toUpperCase();
        return decodeString(new char[]{}, "").equals(curBrand)
            || decodeString(new char[]{}, "").equals(curManufacturer);
    }

    /**
     * Makes three manufacturer comparisons and one brand comparison. In getOaid it sends matching
     * devices on API 28 or later to DeviceIds.getIdFromStartedService.
     */
    public static boolean isVendorGroupThree() {
        final String curManufacturer = Build.MANUFACTURER.toUpperCase();
        final String curBrand = Build.BRAND.toUpperCase();
        return decodeString(new char[]{}, "").equals(curManufacturer)
            || decodeString(new char[]{}, "").equals(curManufacturer)
            || decodeString(new char[]{}, "").equals(curManufacturer)
            || decodeString(new char[]{}, "").equals(curBrand);
    }

}
