/*
 * Central entry point implementing Monitor as a process-wide singleton. A logging call is
 * validated, sampled by SampleManager, enriched by DataEnricher and paired with metadata from
 * MetaBuilder. ReportBuilder then turns it into JSON and submits it through IStatistic or, for
 * logImmediate with a listener, through the StatisticMonitor held by Logger. init must run first
 * so that the Monitor service, the crash-handler reporter and that StatisticMonitor are in place.
 * initDeviceIdAfterPermission then fills the static device fields, and the trace and sampler
 * methods delegate to TraceManager and SampleManager.
 */
package com.netease.cloudmusic.monitor.impl;

import android.Manifest;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.common.framework2.loading.LoadingDialogState;
import com.netease.cloudmusic.core.statistic.StatisticEnabledChecker;
import com.netease.cloudmusic.crashhandler.ActiveReporter;
import com.netease.cloudmusic.crashhandler.ReportLogger;
import com.netease.cloudmusic.monitor.Monitor;
import com.netease.cloudmusic.monitor.sampler.Sampler;
import com.netease.cloudmusic.monitor.trace.Trace2;
import com.netease.cloudmusic.monitor.statistic.LogUploader;
import com.netease.cloudmusic.monitor.statistic.MonitorConfiguration;
import com.netease.cloudmusic.monitor.statistic.StatisticMonitor;
import com.netease.cloudmusic.utils.DeviceInfoUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

public class MonitorImpl implements Monitor {

    private final SampleManager sampleHandler = new SampleManager();
    private final DataEnricher dataHandler = new DataEnricher();
    private final MetaBuilder metaHandler = new MetaBuilder();
    private final ReportBuilder logHandler = new ReportBuilder();
    private final TraceManager traceManager = new TraceManager();

    private MonitorImpl() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class Holder {
        static MonitorImpl instance = new MonitorImpl();
    }

    public static MonitorImpl getInstance() {
        return Holder.instance;
    }

    public static void init() {
        ServiceFacade.put(Monitor.class, getInstance());
        // Routes crash-handler reports into this singleton's logActiveReport and reportException.
        ReportLogger.reporter = new ActiveReporter() {
            @Override
            public void logActiveReport(String serviceName, Double rate, String target, Object... kvs) {
                MonitorImpl.getInstance().logActiveReport(serviceName, rate, target, kvs);
            }

            @Override
            public void reportException(String eventName, Throwable throwable) {
                MonitorImpl.getInstance().reportException(eventName, throwable);
            }
        };
        MonitorConfiguration.Builder builder = new MonitorConfiguration.Builder();
        builder.withProcessor(new LogUploader()).withStatisticLogger(new StatisticEnabledChecker() {
            @Override
            public boolean isEnabled() {
                // Statistics stay enabled while no loading dialog is showing. While one is
                // showing, they stay enabled only if no device id is stored and READ_PHONE_STATE
                // is not granted, so a stored id gives false.
                if (!LoadingDialogState.isShowing()) {
                    return true;
                }
                return !DeviceInfoUtils.hasStoredDeviceId()
                        && PermissionChecker.checkSelfPermission(ApplicationWrapper.getInstance(), Manifest.permission.READ_PHONE_STATE)
                        != PermissionChecker.PERMISSION_GRANTED;
            }
        });
        Logger.setCallback(new StatisticMonitor(new MonitorConfiguration(builder)));
    }

    /**
     * Fills DataEnricher's static fields. Before this call, events carry only the provider fields,
     * and callers may not send static underscore keys.
     */
    public void initDeviceIdAfterPermission() {
        dataHandler.initStaticData();
    }

    /**
     * A rate of -1 means the sampler's own rate is used, and realtime selects the real-time
     * statistic channel when the event is submitted.
     */
    private void logImpl(String name, int ver, Map<String, Object> data, boolean keepData, double rate, boolean realtime) {
        Sampler.SampleResult res;
        try {
            if (TextUtils.isEmpty(name)) {
                throw new MonitorException("empty name: " + name);
            }
            // -1 marks an unset version and passes; any other negative version, such as -2, is
            // rejected.
            if (ver != -1 && ver < 0) {
                throw new MonitorException("illegal version: " + ver);
            }
            if (data == null || data.isEmpty()) {
                throw new MonitorException("empty data: " + data);
            }
            res = sampleHandler.sample(name, ver, data, rate);
            // With debug logging on, misses are still enriched and formatted so they can be
            // printed, but a false res.hit keeps ReportBuilder from submitting them. Enrichment
            // writes into the caller's map in both cases.
            if (res.hit || Logger.isEnabled()) {
                data = dataHandler.enrich(data, keepData);
                Map<String, Object> tags = metaHandler.buildMeta(name, ver);
                Object text = logHandler.log(tags, data, res.hit, realtime);
                Logger.debug("%s(%f), name: %s, ver: %s, %s", (res.hit ? "HIT" : "MISS"), res.rate, name, ver, text);
            } else {
                Logger.debug("MISS(%f), name: %s, ver: %d", res.rate, name, ver);
            }
        } catch (MonitorException e) {
            Logger.debug("ERROR! name: %s, ver: %s, data: %s, keep: %b, rate: %f, exception: %s", name, ver, data, keepData, rate, e);
            e.printStackTrace();
        }
    }

    @Override
    public void log(String name, Map<String, Object> data) {
        logImpl(name, -1, data, false, -1.0, false);
    }

    @Override
    public void log(String name, int ver, Map<String, Object> data) {
        logImpl(name, ver, data, false, -1.0, false);
    }

    @Override
    public void logImmediate(String name, Map<String, Object> data) {
        logImpl(name, -1, data, false, -1.0, true);
    }

    /**
     * Bypasses sampling and the version check and always sends, with version -1, through the
     * StatisticMonitor held by Logger; the listener receives the outcome.
     */
    @Override
    public void logImmediate(String name, Map<String, Object> data, Monitor.MonitorLogListener logListener) {
        try {
            if (TextUtils.isEmpty(name)) {
                throw new MonitorException("empty name: " + name);
            }
            if (data == null || data.isEmpty()) {
                throw new MonitorException("empty data: " + data);
            }
            data = dataHandler.enrich(data, false);
            Map<String, Object> tags = metaHandler.buildMeta(name, -1);
            Object text = logHandler.send(tags, data, logListener);
            Logger.debug("name: %s, ver: %s, %s", name, -1, text);
        } catch (MonitorException e) {
            Logger.debug("ERROR! name: %s, ver: %s, data: %s, exception: %s", name, -1, data, e);
            e.printStackTrace();
        }
    }

    @Override
    public void log(String name, int ver, Map<String, Object> data, boolean keepData, double rate) {
        logImpl(name, ver, data, keepData, rate, false);
    }

    /**
     * A rate of 1.0 always hits with the default RandomSampler, but a sampler registered for this
     * name can still decide otherwise.
     */
    @Override
    public void logNoSample(String eventName, Map<String, Object> data) {
        logImpl(eventName, -1, data, false, 1.0, false);
    }

    @Override
    public boolean containTrace(String traceId) {
        return traceManager.containsTrace(traceId);
    }

    @Override
    public boolean putTrace(Trace2 trace) {
        return traceManager.putTrace(trace);
    }

    @Override
    public String generateTraceId(String prefix) {
        return traceManager.generateTraceId(prefix);
    }

    @Override
    public Trace2 getTrace(String traceId) {
        return traceManager.getTrace(traceId);
    }

    @Override
    public Trace2 removeTrace(String traceId) {
        return traceManager.removeTrace(traceId);
    }

    @Override
    public void setSampler(String eventName, Sampler sampler) {
        sampleHandler.setSampler(eventName, sampler);
    }

    @Override
    public Sampler getSampler(String eventName) {
        return sampleHandler.getSampler(eventName);
    }

    @Override
    public void logActiveReport(String serviceName, Double rate, String target, Object... kvs) {
        // serviceName doubles as the event name here, unlike logDevBI, which passes its own event
        // name.
        MonitorReporter.logError(serviceName, rate, target, serviceName, kvs);
    }

    @Override
    public void logDevBI(String serviceName, Double rate, String target, String eventName, Object... kvs) {
        MonitorReporter.logError(serviceName, rate, target, eventName, kvs);
    }

    /**
     * Prints the trace to the console, then captures it as text and reports it at rate 1.0, with
     * message and stacktrace given as alternating names and values.
     */
    @Override
    public void reportException(String eventName, Throwable throwable) {
        throwable.printStackTrace();
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        logActiveReport(eventName, 1.0, "warn", "message", throwable.getMessage(), "stacktrace", sw.toString());
    }

    @Override
    public void reportException(Throwable throwable) {
        throwable.printStackTrace();
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        logActiveReport("ExceptionReport", 1.0, "warn", "message", throwable.getMessage(), "stacktrace", sw.toString());
    }
}
