/*
 * Collects one NetDataBean per network request and sends it to the statistics service.
 * onRequestStarted fills in the request fields and the start time, onResponseReceived adds the
 * code, message, protocol and timings, and setSize records the size. onRequestSucceeded or
 * onRequestFailed then marks the bean done and calls report. The isDone flag means only the first
 * of those two calls reaches report. All times come from SystemClock.elapsedRealtime, so they
 * measure durations, not wall-clock time.
 */
package com.netease.cloudmusic.network.cronet;

import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.network.datapackage.DataPackageProxy;
import com.netease.cloudmusic.utils.AppUtils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class NetworkStatisticsHelper {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static NetworkStatisticsHelper instance;

    /**
     * Read once from custom config at construction; enableLog can turn it on, but nothing turns it
     * off.
     */
    private boolean logEnabled;// 是否上报网络日志

    public static class NetDataBean implements INoProguard {
        long startTime;//请求开始时间，ms，不用上传
        long endTime;//收到服务器响应时间，ms，不用上传
        long callEndTime;//收到服务器响应之后body处理完成时间，ms，不用上传
        long readStartTime;//读取response body 的开始时间

        String url;//request.url().toString()
        int code;//响应码
        String error;//cronet: 异常码或 "-1"，其他: 异常类名
        String msg;//响应 message（为空时为 "success"），失败时为异常信息
        long time;//收到响应时间 - 请求开始时间
        String lib;//okhttp or cronet
        int freeFlow;//流量包代理类型
        String host;//请求域名
        String netType;//网络类型
        String type;//api/cdn/other
        String protocol;//响应协议名
        String method;//GET or POST
        boolean cronetOpen;//是否允许cronet
        boolean quicOpen;//是否启用quic
        String brand;
        String model;
        String path;
        boolean isDone; //请求是否完成（统计了请求时间、大小，并进行了上报）
        long readTime; //读取响应内容所用的时间，ms
        String size; //请求量（下载量）


        /**
         * Debug text only; host, readTime, isDone and the raw timestamps are left out.
         */
        @Override
        public String toString() {
            return "NetDataBean{" +
                    "url='" + url + '\'' +
                    "path='" + path + '\'' +
                    ", code=" + code +
                    ", error='" + error + '\'' +
                    ", msg='" + msg + '\'' +
                    ", time=" + time +
                    ", lib='" + lib + '\'' +
                    ", freeFlow=" + freeFlow +
                    ", netType='" + netType + '\'' +
                    ", type='" + type + '\'' +
                    ", protocol='" + protocol + '\'' +
                    ", method='" + method + '\'' +
                    ", cronetOpen='" + cronetOpen + '\'' +
                    ", quicOpen='" + quicOpen + '\'' +
                    ", brand='" + brand + '\'' +
                    ", model='" + model + '\'' +
                    ", size='" + size + '\'' +
                    '}';
        }
    }


    private NetworkStatisticsHelper() {
        ICustomConfig iCustomConfig = ServiceFacade.get(ICustomConfig.class);
        // Without the config service the gate stays false, and only the probe's report switch can
        // enable reporting.
        if (iCustomConfig != null) {
            logEnabled = iCustomConfig.getMainAppCustomConfig(false, "network#networkLogGate");
        }
    }


    private Pair<String, String> parseProxySource(String url) {
        Pair<String, String> result = new Pair<>("", "");
        try {
            if (TextUtils.isEmpty(url) || !url.startsWith("http://127.0.0.1")) {
                return result;
            }
            Uri uri = Uri.parse(url);
            // A path of "/" has no segments; the first segment is then taken as empty and the
            // task parameter is checked next.
            if (!TextUtils.isEmpty(uri.getPath())) {
                List<String> pathNodeList = uri.getPathSegments();
                String path = pathNodeList.isEmpty() ? "" : pathNodeList.get(0);
                if (path.endsWith("music.126.net")) {
                    return new Pair<>("thunder", path);
                }
            }

            String task = uri.getQueryParameter("task");
            if (!TextUtils.isEmpty(task)) {
                String targetUrl = URLDecoder.decode(task, StandardCharsets.UTF_8.name());
                targetUrl = Uri.parse(targetUrl).getHost();
                if (!TextUtils.isEmpty(targetUrl) && targetUrl.endsWith("music.126.net")) {
                    return new Pair<>("xiaodu", targetUrl);
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    public static synchronized NetworkStatisticsHelper getInstance() {
        if (instance == null) {
            instance = new NetworkStatisticsHelper();
        }
        return instance;
    }

    /**
     * Both log helpers write to Logcat only in debuggable builds, whatever the report gate says.
     */
    private void logError(String msg) {
        if (AppUtils.isDebuggable()) {
            Log.e("network_monitor", msg);
        }
    }

    private void logInfo(String msg) {
        if (AppUtils.isDebuggable()) {
            Log.i("network_monitor", msg);
        }
    }

    /**
     * Params are a flat alternating key/value list; nothing is sent when no IStatistic service is
     * registered.
     */
    private void reportStatistics(Object... params) {
        IStatistic iStatistic = ServiceFacade.get(IStatistic.class);
        if (iStatistic != null) {
            iStatistic.logWithMspm("network_monitor", "networkStatistics", params);
        }
    }

    /**
     * 当前 bean 是否是要统计的类型（api 或 cdn）
     */
    private boolean isTrackedType(NetDataBean dataBean) {
        return TextUtils.equals(dataBean.type, "api") || TextUtils.equals(dataBean.type, "cdn");
    }

    /**
     * Only logs, and only for api and cdn requests. It neither sets isDone nor reports, so a later
     * failure or success call can still report this bean.
     */
    public void onRequestCanceled(NetDataBean dataBean, Exception exception) {
        if (!isTrackedType(dataBean)) {
            return;
        }
        logError(dataBean.lib + " request canceled!" + dataBean.url + " message:" + exception.getMessage());
    }

    public void onRequestSucceeded(NetDataBean dataBean) {
        // Prevents a second report once success or failure has already been handled for this bean.
        if (dataBean.isDone) {
            return;
        }
        // readStartTime comes from onResponseReceived: a read start of 1000 ms and now 1250 ms
        // give readTime 250. If onResponseReceived never ran, readStartTime is 0 and readTime
        // becomes the whole uptime.
        long callEndTimeStamp = SystemClock.elapsedRealtime();
        //记录处理完body的时间
        dataBean.callEndTime = callEndTimeStamp;
        //用于上传，记录接受response到body处理完成的时间
        dataBean.readTime = callEndTimeStamp - dataBean.readStartTime;
        // 请求数据并且处理完成
        dataBean.isDone = true;
        // Reports every type, including "other"; only the log below is limited to api and cdn.
        report(dataBean);
        if (isTrackedType(dataBean)) {
            logInfo(dataBean.lib + " request success!" + dataBean.url + " protocol:" + dataBean.protocol + " size:" + dataBean.size);
        }
    }

    public void onRequestFailed(NetDataBean dataBean, Exception exception) {
        if (dataBean.isDone) {
            return;
        }
        // Cronet failures record the numeric code of the NetworkException as text, or "-1" otherwise; other libs
        // record the exception's simple class name.
        if ("cronet".equals(dataBean.lib)) {
            if (exception instanceof org.chromium.net.NetworkException) {
                dataBean.error = "" + ((org.chromium.net.NetworkException) exception).getErrorCode();
            } else {
                dataBean.error = "-1";
            }
        } else {
            dataBean.error = exception.getClass().getSimpleName();
        }
        // Replaces any message set by onResponseReceived with the exception's message, which can
        // be null.
        dataBean.msg = exception.getMessage();
        // Set whether or not report actually sends, so a later onRequestSucceeded is ignored.
        dataBean.isDone = true;// 请求结束
        report(dataBean);
        if (isTrackedType(dataBean)) {
            logError(dataBean.lib + " request failed!" + dataBean.url + " message:" + exception.getMessage());
        }
    }

    public void onResponseReceived(NetDataBean dataBean, Response response) {
        // The same instant ends the response wait and starts the body-read timing used by
        // onRequestSucceeded.
        long responseEndTime = SystemClock.elapsedRealtime();
        dataBean.endTime = responseEndTime;
        dataBean.readStartTime = responseEndTime;
        dataBean.code = response.code();
        dataBean.msg = (response.message() != null) ? response.message() : "success";
        // A start of 5000 ms and a response at 5320 ms give time 320; if onRequestStarted never
        // ran, startTime is 0.
        dataBean.time = responseEndTime - dataBean.startTime;
        // Stores the enum constant name, such as HTTP_1_1 or HTTP_2.
        dataBean.protocol = response.protocol().name();
    }

    public void onRequestStarted(NetDataBean dataBean, Request request) {
        CronetRequestChecker checker = CronetRequestChecker.INSTANCE;
        String type = "other";
        // The special-request check comes first, so a request that is both special and CDN is
        // typed "api"; anything else stays "other".
        if (checker.isSpecialRequest(request)) {
            type = "api";
        } else if (checker.isCdnRequest(request)) {
            type = "cdn";
        }
        // Records whether the checker would route this request through Cronet, which also picks
        // the error format in onRequestFailed.
        String lib = checker.shouldUseCronet(request) ? "cronet" : "okhttp";
        dataBean.url = request.url().toString();
        if (!TextUtils.isEmpty(dataBean.url)) {
            dataBean.path = Uri.parse(dataBean.url).getPath();
        }
        dataBean.host = Uri.parse(dataBean.url).getHost();
        dataBean.netType = CronetHelper.getNetType();
        dataBean.freeFlow = DataPackageProxy.getProxyType();
        dataBean.startTime = SystemClock.elapsedRealtime();
        dataBean.lib = lib;
        dataBean.type = type;
        dataBean.method = request.method();
        CronetConfig probe = CronetConfig.probe;
        dataBean.cronetOpen = probe.isCronetEnabled();
        dataBean.quicOpen = probe.isQuicEnabled();
        dataBean.brand = Build.BRAND;
        dataBean.model = Build.MODEL;
    }

    /**
     * Stored as given; report sends null if it was never set.
     */
    public void setSize(NetDataBean dataBean, String size) {
        dataBean.size = size;
    }

    public void enableLog() {
        this.logEnabled = true;
    }

    public void report(NetDataBean netDataBean) {
        CronetConfig probe = CronetConfig.probe;
        // Sends only when the probe's report switch or logEnabled is on; otherwise nothing leaves,
        // although the caller has already set isDone.
        if (probe.isReportEnabled() || logEnabled) {
            // Both values stay empty strings unless parseProxySource matches a loopback source.
            Pair<String, String> result = parseProxySource(netDataBean.url);
            String p2p = result.first;
            String p2pUrl = result.second;

            reportStatistics(
                    "url", netDataBean.url,
                    "host", netDataBean.host,
                    "code", netDataBean.code,
                    "error", netDataBean.error,
                    "msg", netDataBean.msg,
                    "time", netDataBean.time,
                    "lib", netDataBean.lib,
                    "freeFlow", netDataBean.freeFlow,
                    "netType", netDataBean.netType,
                    "type", netDataBean.type,
                    "protocol", netDataBean.protocol,
                    "method", netDataBean.method,
                    "cronetOpen", netDataBean.cronetOpen,
                    "quicOpen", netDataBean.quicOpen,
                    "path", netDataBean.path,
                    "brand", netDataBean.brand,
                    "model", netDataBean.model,
                    "size", netDataBean.size,
                    "readTime", netDataBean.readTime,
                    "p2p", p2p,
                    "p2pUrl", p2pUrl
            );
        }
    }
}
