/*
 * Parses GSLB server responses into HostInfo entries, serializes a HostInfo back to JSON, and
 * keeps client settings that a response may carry under dnsclient: a cool time and a timeout, both
 * in seconds. parseGslbConfig handles a whole response: it builds each host's HostInfo through
 * parseHostInfo, then passes dnsclient to updateExtData. updateExtData keeps two static snapshots
 * under the Tools class lock: currentExtData, last reported to the listener, and fileExtData, last
 * written to the Config_GSLB file. loadGslbConfig reads that file and sends it down the same path
 * without writing it back.
 */
package com.ju.lib.datacommunication.network.http.dns;

import android.os.SystemClock;

import com.ju.lib.datacommunication.network.http.core.HostInfo;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tools {
    private static ExtData currentExtData;
    private static ExtData fileExtData;

    public static boolean isIpAddress(String value) {

        Pattern pattern = Pattern.compile("^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}" +
                "(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$");

        return pattern.matcher(value).matches();
    }

    private static String extDataToJson(ExtData extData) throws JSONException {
        if (null == extData) {
            return "";
        }

        JSONObject obj = new JSONObject();

        // The timeout is written as a string and the cool time as a number; jsonToExtData reads
        // both back because optDouble also parses numeric strings.
        obj.put("timeout", String.valueOf(extData.timeout));
        obj.put("cooltime", extData.coolTime);

        return obj.toString();
    }

    private static ExtData jsonToExtData(JSONObject ext) {
        Iterator<String> keys = ext.keys();
        int coolTime = -1;
        double timeout = -1;

        while (keys != null && keys.hasNext()) {
            String name = keys.next();

            // Keys match without regard to case, and a value that cannot be read as a number falls
            // back to 1.2 or 180 before the check.
            if ("timeout".equalsIgnoreCase(name)) {
                timeout = HttpDnsConfig.checkTimeout(ext.optDouble("timeout", 1.2));

            } else if ("cooltime".equalsIgnoreCase(name)) {
                coolTime = HttpDnsConfig.checkCoolTime(ext.optInt("cooltime", 180));

            }
        }

        // Null only when neither value ends up non-negative. If one key is missing, withDefaults
        // fills it, so {"cooltime":60} yields a timeout of 1.2.
        if (coolTime < 0 && timeout < 0) {
            HttpLog.log(HttpDns.TAG, "ext is invalid");
            return null;
        }

        ExtData newData = new ExtData(coolTime, timeout);
        HttpLog.log(HttpDns.TAG, newData.toString());

        return ExtData.withDefaults(newData);
    }

    private static void updateExtData(File folder, final JSONObject json, IGslbConfigListener listener) {
        ExtData newData = jsonToExtData(json);

        if (null == newData) {
            return;
        }

        // Compared and replaced under the lock, so two identical updates arriving together notify
        // the listener only once.
        synchronized (Tools.class) {
            if (newData.isSameAs(currentExtData)) {
                return;
            }
            currentExtData = newData;
        }

        // The listener is called outside the lock and before the file is written.
        if (listener != null) {
            listener.onConfigChanged(newData);
        }

        // A null folder means the settings came from the file, so writing them back is skipped.
        if (null == folder) {
            return;
        }

        synchronized (Tools.class) {
            if (!newData.isSameAs(fileExtData)) {
                boolean result = saveExtDataToFile(folder, newData);

                // fileExtData changes only after a successful write, so a failed write is retried
                // on the next update with the same values.
                if (result) {
                    fileExtData = newData;
                }
            }
        }
    }

    public static class ExtData {
        int coolTime = -1;
        double timeout = -1;

        /**
         * The boxed arguments are unboxed here, so passing null throws NullPointerException.
         */
        public ExtData(Integer coolTime, Double timeout) {
            this.coolTime = coolTime;
            this.timeout = timeout;
        }

        /**
         * Mutates and returns the same object. A missing value (negative) gets its default as long
         * as the other is present; for example (-1, 2.0) becomes (180, 2.0). If both are negative,
         * the result is null.
         */
        public static ExtData withDefaults(ExtData extData) {
            if (null == extData) {
                return null;
            }

            if (extData.coolTime >= 0 || extData.timeout >= 0) {
                if (extData.coolTime < 0) {
                    extData.coolTime = 180;
                }

                if (extData.timeout < 0) {
                    extData.timeout = 1.2;
                }
            } else {
                extData = null;
            }

            return extData;
        }

        /**
         * Truncates toward zero through secondsToMillis; for example, a cool time of 180 gives
         * 180000.
         */
        public long getCoolTimeMillis() {
            return secondsToMillis(coolTime);
        }

        public long getTimeoutMillis() {
            return secondsToMillis(timeout);
        }

        public boolean isSameAs(ExtData other) {
            if (null == other) {
                return false;
            }

            // Doubles are compared with ==, so only identical stored values count as the same.
            return coolTime == other.coolTime && timeout == other.timeout;
        }

        @Override
        public String toString() {
            return new StringBuffer().append("timeout = ")
                    .append(timeout).append(", coolTime = ")
                    .append(coolTime)
                    .toString();
        }
    }

    public static HostInfo parseHostInfoString(String host, String json) throws JSONException {
        // Passing -1 makes parseHostInfo take the base time from the JSON's own "time" field,
        // which hostInfoToJson writes.
        return parseHostInfo(host, new JSONObject(json), -1);
    }

    /**
     * Returns null if ttl is missing or not positive, or if no entry in "ips" is a valid address.
     * Invalid and duplicate addresses are dropped, and the first-seen order is kept. getString can
     * still throw JSONException for a non-string element.
     */
    public static HostInfo parseHostInfo(String host, JSONObject info, long baseTime) throws JSONException {
        long ttl = info.optLong("ttl");

        if (ttl <= 0) {
            return null;
        }

        JSONArray ips = info.optJSONArray("ips");

        if (null == ips || 0 >= ips.length()) {
            return null;
        }

        Set<String> iplist = new LinkedHashSet<String>(ips.length());

        for (int i = 0; i < ips.length(); i++) {
            String s_ip = ips.getString(i);

            if (isIpAddress(s_ip)) {
                iplist.add(s_ip);
            }
        }

        if (iplist.isEmpty()) {
            return null;
        }

        // Proxies are optional; a missing or empty "proxy" array gives an empty set rather than
        // null.
        Set<String> proxylist = new LinkedHashSet<String>(ips.length());
        ips = info.optJSONArray("proxy");

        if (null != ips && 0 < ips.length()) {
            for (int i = 0; i < ips.length(); i++) {
                String s_ip = ips.getString(i);

                if (isIpAddress(s_ip)) {
                    proxylist.add(s_ip);
                }
            }
        }

        // A positive baseTime from the caller wins. Otherwise the JSON "time" is used, and if that
        // is also not positive, the current elapsedRealtime is used.
        if (baseTime <= 0) {
            baseTime = info.optLong("time", baseTime);

            if (baseTime <= 0) {
                baseTime = SystemClock.elapsedRealtime();
            }
        }

        return new HostInfo.Builder()
                .setHost(host)
                .setTtl(ttl)
                .setTime(baseTime)
                .setIps(iplist)
                .setProxies(proxylist)
                .build();
    }

    /**
     * Writes only ttl, time and ips. Proxies are not stored, so reading the result back with
     * parseHostInfoString gives an empty proxy set.
     */
    public static String hostInfoToJson(HostInfo info) throws JSONException {
        JSONObject hostJson = new JSONObject();

        hostJson.put("ttl", info.getTtl());
        hostJson.put("time", info.getTime());

        List<String> ipList = info.getIps();

        JSONArray ipsArray = new JSONArray();
        for (int i = 0; i < ipList.size(); i++) {
            ipsArray.put(i, ipList.get(i));
        }

        hostJson.put("ips", ipsArray);

        return hostJson.toString();
    }

    public static List<HostInfo> parseGslbConfig(File folder, String j, IGslbConfigListener listener) throws JSONException {
        JSONObject response = new JSONObject(j);
        // Any retCode other than the string "0" gives an empty list, and dnsclient is not read in
        // that case; a missing retCode or data throws JSONException.
        if (!"0".equals(response.getString("retCode"))) {
            return Collections.emptyList();
        }

        JSONObject data = response.getJSONObject("data");
        Iterator<String> itr = data.keys();
        List<HostInfo> hostInfoList = new ArrayList<HostInfo>();

        // All hosts from one response share the same base time, so their ttls count from a single
        // moment.
        long baseTime = SystemClock.elapsedRealtime();
        while (itr.hasNext()) {
            String h = itr.next();
            // A host whose value is not an object throws and aborts the whole parse, while a host
            // that parseHostInfo rejects is only skipped.
            JSONObject info = data.getJSONObject(h);

            HostInfo hostinfo = parseHostInfo(h, info, baseTime);

            if (hostinfo != null) {
                hostInfoList.add(hostinfo);
            }
        }

        if (response.has("dnsclient")) {
            JSONObject ext = response.getJSONObject("dnsclient");

            if (ext != null) {
                updateExtData(folder, ext, listener);
            }
        }

        return hostInfoList;
    }

    public static boolean saveExtDataToFile(File folder, ExtData data) {
        File file = new File(folder, "Config_GSLB");

        OutputStreamWriter writer = null;
        try {
            // FileOutputStream truncates an existing file, so the file always holds only the
            // latest settings.
            if (!file.exists()) {
                boolean createFlag = file.createNewFile();
                HttpLog.log(HttpDns.TAG, "create GSLB config file : " + createFlag);
                if (!createFlag) {
                    return false;
                }
            }
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(extDataToJson(data));
            writer.flush();
            // true is returned only after flush; every exception is printed and leads to false.
            // The writer is closed in finally on every path.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException nameFormatException) {
            nameFormatException.printStackTrace();
        } finally {
            if (null != writer) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static void loadGslbConfig(File folder, IGslbConfigListener listener) {
        File file = new File(folder, "Config_GSLB");

        BufferedReader reader = null;
        try {
            if (!file.exists()) {
                HttpLog.log(HttpDns.TAG, "GSLB config file doesn't exist");
                // A missing file returns quietly, leaving both snapshots unchanged.
                return;
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            StringBuilder json = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, which is harmless for JSON written on a
                // single line by saveExtDataToFile.
                json.append(line);
            }

            JSONObject data = new JSONObject(json.toString());
            // Read or parse errors are printed and swallowed, so the caller cannot tell a bad file
            // from a missing one.
            updateExtData(null, data, listener);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static long secondsToMillis(double seconds) {
        // The cast truncates toward zero: 1.5 gives 1500, and the -1 "unset" value gives -1000.
        return (long) (seconds * 1000);
    }

    public interface IGslbConfigListener {
        void onConfigChanged(ExtData extData);
    }
}
