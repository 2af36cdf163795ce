/*
 * Thread-safe registry of Trace2 objects keyed by id, plus an id generator. An empty id is treated
 * as absent by every lookup and rejected by putTrace.
 */
package com.netease.cloudmusic.monitor.impl;

import android.text.TextUtils;

import com.netease.cloudmusic.monitor.trace.Trace2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class TraceManager {

    /**
     * Static, so ids stay unique across all TraceManager instances within the process.
     */
    private static AtomicLong traceCounter = new AtomicLong();

    private final Map<String, Trace2> traces = new ConcurrentHashMap<>();

    public boolean containsTrace(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            return false;
        }
        return traces.containsKey(traceId);
    }

    /**
     * The counter starts at 1, so the first call with "play" gives "play@1", and an empty prefix
     * gives "unknown@N".
     */
    public String generateTraceId(String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            prefix = "unknown";
        }
        final long id = traceCounter.incrementAndGet();
        return prefix + "@" + id;
    }

    public Trace2 getTrace(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            return null;
        }
        return traces.get(traceId);
    }

    /**
     * Rejects a null trace or one with an empty id; a stored trace with the same id is replaced.
     */
    public boolean putTrace(Trace2 trace) {
        if (trace == null) {
            return false;
        }
        String id = trace.getId();
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        traces.put(id, trace);
        return true;
    }

    public Trace2 removeTrace(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            return null;
        }
        return traces.remove(traceId);
    }

}
