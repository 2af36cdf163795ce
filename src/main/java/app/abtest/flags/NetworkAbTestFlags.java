/*
 * Supplies two fixed lists of flag-name strings through the interface's two getters, getFlags and
 * getSubFlags. Each call builds a new ArrayList, so callers may modify the result without touching
 * later calls. The 13 entries of getSubFlags are exactly the "FH-" entries of getFlags with that
 * prefix removed, in the same order.
 */
package app.abtest.flags;

import com.netease.cloudmusic.abtest2.OrderItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class NetworkAbTestFlags implements OrderItemClickListener {
    @Override
    public List<String> getFlags() {
        // The list holds 29 names, and each add appends in sequence, so the returned order is the
        // order of the lines below.
        List<String> res = new ArrayList<>();
        /**************网络仓后台ab开始*********************/
        res.add("enableUploadP2PDowngradeLog");
        res.add("enableUseP2PAndroid");
        res.add("vivo1415ThunderSdkInitEnable");
        res.add("pcdnRetryStrategy");
        res.add("xunlei-sdk-request-strategy-android");
        res.add("FH-webViewApm7140");
        res.add("FH-webViewProxyOnlyFreeFlow");
        res.add("FH-replaceHostOnlyFreeFlow");
        res.add("FH-webViewProxyIPv6First");
        res.add("FH-newapmsdk570");
        res.add("FH-cdnmonitor621");
        res.add("FH-apimonitor621");
        res.add("FH-aosApiHttps");
        res.add("FH-aosCDNHttps");
        res.add("thunder-pcdn-4g");
        res.add("xiaodu-pcdn-4g");
        res.add("xiaodu-pcdn-tv");
        res.add("xiaodu-pcdn");
        res.add("FH-quic-temp");
        res.add("FH-cronet-cdn");
        res.add("cronet-quic");
        res.add("end2end-log");
        res.add("FH-cronet");
        res.add("network-detect");
        res.add("baiduP2PDownload");
        res.add("baiduP2PVideo");
        res.add("baiduP2PAudio-tv");
        res.add("baiduP2PAudio");
        res.add("FH-noCookieInForm");
        /**************网络仓后台ab结束*********************/
        return res;
    }

    @Override
    public List<String> getSubFlags() {
        // A new list of 13 names is built on every call.
        List<String> res = new ArrayList<>();
        /**************网络仓后台ab开始*********************/
        res.add("webViewApm7140");
        res.add("webViewProxyOnlyFreeFlow");
        res.add("replaceHostOnlyFreeFlow");
        res.add("webViewProxyIPv6First");
        res.add("newapmsdk570");
        res.add("cdnmonitor621");
        res.add("apimonitor621");
        res.add("aosApiHttps");
        res.add("aosCDNHttps");
        res.add("quic-temp");
        res.add("cronet-cdn");
        res.add("cronet");
        res.add("noCookieInForm");
        /**************网络仓后台ab结束*********************/
        return res;
    }

}
