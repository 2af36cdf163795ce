/*
 * Sends an encoded device payload to one URL and decodes the reply into a Result. request builds
 * the payload with PolyCodec, checks the URL, and sends it through the supplied NTESCSNetClient or
 * through postBytes. It then reads a status and a data object from the JSON reply and passes the
 * data back to PolyCodec. Local failures map to codes 1000, 1002, 1003 and 1005, while transport
 * failures return 201 with the payload in Base64.
 */
package com.netease.mobsec.deviceid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.mobsec.xs.network.Result;
import com.netease.mobsec.xs.poly.PolyCodec;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureHttpClient {
    public final Context context;
    public final String url;
    public final int timeoutMs;
    /**
     * When this is null, request falls back to postBytes.
     */
    public final NTESCSNetClient netClient;

    public SecureHttpClient(Context context, String url, int timeoutMs, NTESCSNetClient netClient) {
        this.context = context;
        this.url = url;
        // The timeout is clamped to 500..10000 ms: 20000 becomes 10000, 100 becomes 500, and 3000
        // is kept.
        int maxTimeout = 10000;
        if (timeoutMs >= maxTimeout) {
            timeoutMs = maxTimeout;
        } else {
            int minTimeout = 500;
            if (timeoutMs < minTimeout) {
                timeoutMs = minTimeout;
            }
        }
        this.timeoutMs = timeoutMs;
        this.netClient = netClient;
    }

    public Result request(String deviceId, String statsDeviceId, String postParams, String pkg, boolean useSafeNetwork, boolean skipRandom, boolean skipDyn) {
        JSONObject root;
        byte[] payload = null;
        // A null context or empty postParams leaves payload null, which produces code 1000.
        if (this.context != null && !TextUtils.isEmpty(postParams)) {
            payload = PolyCodec.aec4f0df9b91(this.context, deviceId, statsDeviceId, postParams, pkg, useSafeNetwork, skipRandom, 0, skipDyn);
        }
        if (payload == null || payload.length <= 0) {
            return Result.fromCode(1000);
        }
        try {
            if (!DeviceIds.isValidUrl(this.url)) {
                return Result.fromCode(1003);
            }
            String basePost;
            NTESCSNetClient netClient = this.netClient;
            if (netClient != null) {
                basePost = netClient.sendPost(this.url, this.timeoutMs, payload);
            } else {
                basePost = postBytes(this.url, this.timeoutMs, payload);
            }
            // postBytes returns null on a non-200 response or any error. Flag 10 is
            // NO_WRAP|URL_SAFE, so the payload comes back as a single-line URL-safe string.
            if (TextUtils.isEmpty(basePost)) {
                String encodeToString = Base64.encodeToString(payload, 10);
                return new Result(201, encodeToString);
            }
            root = new JSONObject(basePost);
            String statusKey = decryptString(new char[]{}, "");
            // A missing or non-integer status throws JSONException, which maps to 1002.
            int statusCode = root.getInt(statusKey);
            // Any status other than 200 is passed through with empty data.
            if (statusCode != 200) {
                return new Result(statusCode, "");
            }
            String dataKey = decryptString(new char[]{}, "");
            JSONObject data = root.getJSONObject(dataKey);
            String input = data.toString();
            String deviceDataStr = "";
            // basePost is reused here to hold the decoded data.
            if (!(this.context == null || input.isEmpty())) {
                basePost = PolyCodec.wwy66f7bc987(this.context, input);
            } else {
                basePost = null;
            }
            if (!TextUtils.isEmpty(basePost)) {
                deviceDataStr = basePost;
            } else {
                // Decoding that yields nothing keeps the data empty and reports 1005.
                statusCode = 1005;
            }
            return new Result(statusCode, deviceDataStr);
        } catch (JSONException e) {
            return Result.fromCode(1002);
        } catch (Exception e2) {
            String encodeToString = Base64.encodeToString(payload, 10);
            return new Result(201, encodeToString);
        }
    }

    /**
     * Returns the response body, or null on a non-200 status, an exception, a null stream, a blank
     * charset name or an unsupported charset. The connection is always disconnected.
     */
    public final String postBytes(String urlStr, int timeoutMs, byte[] data) {
        HttpURLConnection conn = null;
        String str = null;

        try {
            // Proxy.NO_PROXY makes the connection go direct, ignoring system proxy settings.
            conn = (HttpURLConnection) (new URL(urlStr)).openConnection(Proxy.NO_PROXY);
            if (conn instanceof HttpsURLConnection) {
                SSLContext sc = SSLContext.getInstance(decryptString(new char[]{}, ""));
                // Null key and trust managers make SSLContext use the platform defaults.
                sc.init(null, null, new SecureRandom());
                HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
                SSLSocketFactory factory = sc.getSocketFactory();
                httpsConn.setSSLSocketFactory(factory);
            }

            String postMethod = decryptString(new char[]{}, "");
            conn.setRequestMethod(postMethod);

            String header = decryptString(new char[]{}, "");

            String value = decryptString(new char[]{}, "");
            conn.setRequestProperty(header, value);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setUseCaches(false);
            // Fixed-length mode sends exactly data.length bytes without buffering the body, so the
            // write below must match that count.
            conn.setFixedLengthStreamingMode(data.length);

            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
            os.write(data);
            os.flush();
            // The request body must be complete before getResponseCode waits for the reply.
            os.close();

            int responseCode = conn.getResponseCode();
            if (responseCode != 200) {
                return null;
            }

            InputStream in = conn.getInputStream();

            String charset = decryptString(new char[]{}, "");
            if (in != null) {
                // The decoded charset name must contain some non-whitespace character, otherwise
                // str stays null.
                boolean isBlank = true;
                int len = charset.length();
                for (int i = 0; i < len; ++i) {
                    if (!Character.isWhitespace(charset.charAt(i))) {
                        isBlank = false;
                        break;
                    }
                }
                if (!isBlank) {
                    try {
                        byte[] resultBytes = DeviceIds.readAllBytes(in);
                        str = new String(resultBytes, charset);
                    } catch (UnsupportedEncodingException e) {
                        // unsupported charset: no response text
                    }
                }
            }

            return str;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // Decodes an obfuscated string in place using the given key.
    public static String decryptString(char[] chars, String key) {
        // This uses the same scheme as the extractor's decoder, with 187 and 69 as the byte-path
        // constants.
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > '\u00ff') {
                chars[i] = (char) ((c ^ 0xff & key.charAt(i % length)) & 0xffff);
            } else {
                int step1 = ((((c << 7 | c >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 187 & 0xff;
                int step2 = ((step1 << 7 & 0xff ^ step1 >> 1 & 0xff) & 0xff) - 69 & 0xff;
                chars[i] = (char) (((step2 << 5 & 0xff | step2 >> 3 & 0xff) & 0xff ^ key.charAt(i % length)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }
}
