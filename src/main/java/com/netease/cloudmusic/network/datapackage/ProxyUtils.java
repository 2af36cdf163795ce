/*
 * Helpers for routing traffic through data-package proxies. The nested classes hold mutable static
 * proxy endpoints, and autoSwitchProxy rotates the active endpoint after repeated failures, under
 * the class lock. ProxyAuth installs a process-wide Authenticator that answers only one host and
 * port. Its username is built from a fixed id, the phone number and a timestamp, and its password
 * is an MD5 of that username plus a decrypted secret. resetProxy clears the proxy and then tells
 * in-process listeners about the change through reflection; md5 and hmacSha1Sign are general
 * signing helpers.
 */
package com.netease.cloudmusic.network.datapackage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.netease.cloudmusic.utils.AesUtils;
import com.netease.cloudmusic.utils.DebugUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ProxyUtils {

    /**
     * Hex-encodes the MD5 of the UTF-8 bytes as two lowercase digits per byte, giving 32
     * characters. The & 0xff stops negative bytes from sign-extending. Any exception, including a
     * null src, returns an empty string.
     */
    public static String md5(String src) {
        StringBuilder sb = new StringBuilder();

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(src.getBytes("utf-8"));
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static boolean proxyConfigured;

    public static final class ProxyHosts {
        public static final class ProxyRotation {
            /**
             * Rotation candidates whose indexes line up with ports, fallbackHosts, fallbackPorts
             * and failCounts, so all five arrays must stay the same length.
             */
            public static String[] hosts = {
                "proxy-a.example",
                "proxy-b.example"
            };

            /**
             * The values are copied from ActiveProxy when this class is initialized, so later
             * changes to ActiveProxy ports do not reach these entries.
             */
            public static int[] ports = {
                ActiveProxy.activePort,
                ActiveProxy.activePort,
            };

            public static String[] fallbackHosts = {
                "proxy-a.example",
                "proxy-b.example"
            };

            public static int[] fallbackPorts = {
                ActiveProxy.activeFallbackPort,
                ActiveProxy.activeFallbackPort,
            };

            /**
             * Per-host failure counters that autoSwitchProxy increments and resets.
             */
            public static int[] failCounts = {
                0,
                0
            };
        }

        /**
         * The currently selected endpoint and its fallback. autoSwitchProxy overwrites all four
         * fields together from one rotation index.
         */
        public static final class ActiveProxy {
            public static String activeHost = "proxy-a.example";
            public static int activePort = 8143;
            public static String activeFallbackHost = "proxy-a.example";
            public static int activeFallbackPort = 8143;
        }

        /**
         * Decrypted with AesUtils when ProxyHosts is first initialized, from the same input
         * ProxyAuth uses.
         */
        public static String signingSecret = new String(AesUtils.decryptBytes(AesUtils.hexToBytes("8A450A9681D92217DE5C1222ED2CA980C8D298F46B3569E9B0367BC015150404DA9EBE35954F26B170DBC148D8977783"), "bc31b492d97541d4"));;
    }

    @SuppressLint("IllegalNamingError")
    public static final class DefaultProxies {
        public static final String keyMaterial = new String(AesUtils.decryptBytes(AesUtils.hexToBytes("2062593E456B4A0FA625C96FC1BEE2C616302C0AF8C3EA03317E4F276A9AE8E2A25862A4E6739CDEE8508A3E9F6462F5"), "bc31b492d97541d4"));
        public static String primaryHost = "203.0.113.10";
        public static int primaryPort = 80;
        /**
         * Copied from primaryHost once at initialization; reassigning primaryHost later does not
         * change it.
         */
        public static String backupHost = primaryHost;
        public static int backupPort = 9443;
    }

    @SuppressLint("IllegalNamingError")
    public static final class ProxyAuth {
        public static final class ProxyServerAddress {
            public static String host = "proxy-c.example";
            public static int port = 8089;
        }

        /**
         * Decrypted once in the static block below and read only by signWithSecret.
         */
        private static String signingSecret;
        static {
            signingSecret = new String(AesUtils.decryptBytes(AesUtils.hexToBytes("8A450A9681D92217DE5C1222ED2CA980C8D298F46B3569E9B0367BC015150404DA9EBE35954F26B170DBC148D8977783"), "bc31b492d97541d4"));
        }

        private static String signWithSecret(String username) {
            // The secret is uppercased before hashing, and the result is the 32-character
            // lowercase hex MD5 of "username&SECRET".
            String src = String.format("%s&%s", username, signingSecret.toUpperCase());
            String md5 = md5(src);
            return md5;
        }

        private static String buildAuthUser(DataPackageInfo pkg) {
            String uid = "YOUR_APP_ID";
            String cellphone = pkg.getCellphone();
            long ts = System.currentTimeMillis();

            // A null phone number formats as the text "null". The timestamp is read on each call,
            // so each auth challenge gets a new username and password pair.
            String username = String.format("%s&%s&%s", uid, cellphone, ts);
            return username;
        }

        public static void installProxyAuthenticator(final String proxyHost, final int proxyPort, final DataPackageInfo pkg) {
            // Replaces the process-wide default Authenticator, so a later call discards the
            // earlier one. pkg is read when a challenge arrives, not when the Authenticator is
            // installed.
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    // The host is compared case-insensitively and the port exactly; any other
                    // requester gets null, meaning no credentials.
                    if (getRequestingHost().equalsIgnoreCase(proxyHost) && proxyPort == getRequestingPort()) {
                        String username = buildAuthUser(pkg);
                        String password = signWithSecret(username);
                        return new PasswordAuthentication(username, password.toCharArray());
                    }

                    return null;
                }
            });
        }
    }

    /**
     * Reflectively calls the hidden static WebViewCore.sendStaticMessage with code 193 and the
     * given object; resetProxy passes null. Any reflection failure propagates to the caller.
     */
    private static void sendWebViewMessage(Object hostPort)
            throws ClassNotFoundException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {

        Class<?> webViewCoreCls = Class.forName("android.webkit.WebViewCore");
        Method sendStaticMessageMethod = webViewCoreCls.getDeclaredMethod("sendStaticMessage", int.class, Object.class);
        sendStaticMessageMethod.setAccessible(true);
        sendStaticMessageMethod.invoke(null, 193, hostPort);
    }

    /**
     * Walks Application.mLoadedApk.mReceivers, whose values are per-context maps of registered
     * receivers. For each receiver whose class name contains ProxyChangeListener, it calls
     * onReceive directly with a PROXY_CHANGE intent, delivering it in-process without a system
     * broadcast.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void notifyProxyChange(final Context context)
            throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException, IllegalArgumentException, NoSuchMethodException, InstantiationException, InvocationTargetException {

        Context appContext = context.getApplicationContext();

        Class<?> appCls = Class.forName("android.app.Application");
        Field loadedApkField = appCls.getDeclaredField("mLoadedApk");
        loadedApkField.setAccessible(true);
        Object loadedApk = loadedApkField.get(appContext);

        Class<?> loadedApkCls = Class.forName("android.app.LoadedApk");
        Field receiversField = loadedApkCls.getDeclaredField("mReceivers");
        receiversField.setAccessible(true);
        ArrayMap<?, ?> receivers = (ArrayMap<?, ?>) receiversField.get(loadedApk);
        for (Object receiverMap : receivers.values()) {
            for (Object rec : ((ArrayMap<?, ?>) receiverMap).keySet()) {
                Class<?> clazz = rec.getClass();
                if (clazz.getName().contains("ProxyChangeListener")) {
                    Method method = clazz.getDeclaredMethod("onReceive", Context.class, Intent.class);
                    Intent intent = new Intent("android.intent.action.PROXY_CHANGE");
                    method.invoke(rec, appContext, intent);
                }
            }
        }
    }

    public synchronized static void autoSwitchProxy() {
        // Does nothing unless isUnicom() holds. If the active host is not in the list, no count
        // changes.
        if (DataPackageProxy.isUnicom()) {
            String[] hosts = ProxyHosts.ProxyRotation.hosts;
            for (int i = 0; i < hosts.length; i++) {
                String host = hosts[i];
                if (ProxyHosts.ActiveProxy.activeHost.equals(host)) {
                    int failCount = ProxyHosts.ProxyRotation.failCounts[i];

                    // Counts a failure only while the count is below the threshold (3, or 13 in
                    // debug); a call that finds the count already at the threshold switches
                    // instead. With threshold 3 and the active host at index 0, calls one to three
                    // raise failCounts[0] to 3. The fourth call resets it to 0 and moves to index
                    // 1, and from index 1, (1+1)%2 wraps back to 0.
                    if (failCount == (DebugUtils.isDebuggable() ? 13 : 3)) {
                        ProxyHosts.ProxyRotation.failCounts[i] = 0;

                        int index = (i + 1) % hosts.length;
                        ProxyHosts.ActiveProxy.activeHost = hosts[index];
                        ProxyHosts.ActiveProxy.activePort = ProxyHosts.ProxyRotation.ports[index];

                        ProxyHosts.ActiveProxy.activeFallbackHost = ProxyHosts.ProxyRotation.fallbackHosts[index];
                        ProxyHosts.ActiveProxy.activeFallbackPort = ProxyHosts.ProxyRotation.fallbackPorts[index];
                        Log.d("ProxyUtils", "autoChange proxy");
                        // Without this break, the loop would reach the new active host at index+1
                        // and count a failure for it in the same call.
                        break;
                    } else {
                        failCount++;
                        ProxyHosts.ProxyRotation.failCounts[i] = failCount;
                        if (DebugUtils.isDebuggable()) {
                            Log.d("ProxyUtils", "proxy failCount:" + ProxyHosts.ActiveProxy.activeHost + "," + failCount);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns src unchanged when src or the key is empty, and also when signing throws one of the
     * caught exceptions. An empty charset defaults to UTF-8. On success, the result is the
     * HMAC-SHA1 bytes converted by NeteaseMusicUtils.bytesToHex.
     */
    public static String hmacSha1Sign(String src, String signKey, String charset) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(signKey)) {
            return src;
        }
        if (TextUtils.isEmpty(charset)) {
            charset = "UTF-8";
        }

        String ret = src;

        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            SecretKeySpec secret = new SecretKeySpec(signKey.getBytes(charset), "HmacSHA1");
            mac.init(secret);
            byte[] sign = mac.doFinal(src.getBytes(charset));
            ret = NeteaseMusicUtils.bytesToHex(sign);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException | InvalidKeyException e) {
            e.printStackTrace();
        }

        return ret;
    }

    private static void clearSystemProxy() {
        // These are process-wide system properties, read by any code that consults them.
        Properties props = System.getProperties();
        props.remove("http.proxyHost");
        props.remove("http.proxyPort");
        props.remove("https.proxyHost");
        props.remove("https.proxyPort");

        proxyConfigured = false;
    }

    /**
     * Below KitKat, the WebView proxy is cleared through the WebViewCore message with null. From
     * KitKat on, the properties are removed first so notified listeners see the cleared values.
     * Exceptions are printed and swallowed, so a reflection failure after clearing leaves the
     * properties removed but the listeners unnotified.
     */
    public static void resetProxy(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                sendWebViewMessage((Object) null);
            } else {
                clearSystemProxy();
                notifyProxyChange(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
