/*
 * Bridges the agent's queue of captured request snapshots to the capture SDK. start initializes
 * the SDK with the agent's debug flag and a callback. Whenever the SDK invokes that callback, the
 * queued ApmRequestSnapshot entries are copied field by field into the SDK's RequestSnapshot type.
 * shutdown stops the SDK, and start needs MamAgent.get() to be non-null.
 */
package com.netease.mam.agent.snapshot;

import android.content.Context;

import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.collector.processor.RequestSnapshot.ApmRequestSnapshot;

import app.util.EmptyChecks;
import triton.sdk.TritonSdk;
import lib.monitor.netcapture.callback.CaptureCallback;
import lib.monitor.netcapture.data.network.request.model.RequestSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class RequestSnapshotCollector {

    /**
     * Uses the holder-class idiom: the instance is created on the first call, and JVM class
     * initialization makes that creation happen once.
     */
    public static RequestSnapshotCollector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private RequestSnapshotCollector() {
    }

    private static CaptureCallback createCaptureCallback() {
        return new CaptureCallback() {
            @Override
            public List<RequestSnapshot> onCapture() {
                // Returns null rather than an empty list, both when no agent exists and when the
                // queue is empty.
                if (MamAgent.get() == null) {
                    return null;
                }

                Queue<ApmRequestSnapshot> requestSnapshotQueue = MamAgent.get().getRequestSnapshotQueue();
                if (EmptyChecks.isEmptyCollection(requestSnapshotQueue)) {
                    return null;
                }

                // Iterates a copy taken at this moment; the queue itself is only read and not
                // drained here, so its entries remain for later captures.
                List<ApmRequestSnapshot> queueList = new ArrayList<>(requestSnapshotQueue);

                List<RequestSnapshot> requestSnapshotList = new ArrayList<>();
                for (ApmRequestSnapshot readySnapshot : queueList) {
                    // Null entries are skipped, so the result can be shorter than the queue.
                    if (readySnapshot == null) {
                        continue;
                    }

                    RequestSnapshot requestSnapshot = new RequestSnapshot();
                    requestSnapshot.setUrl(readySnapshot.getUrl());
                    requestSnapshot.setStatusCode(readySnapshot.getStatusCode());
                    requestSnapshot.setTrafficData(readySnapshot.getTrafficData());
                    requestSnapshot.setTime(readySnapshot.getTime());
                    requestSnapshot.setSendStart(readySnapshot.getSendStart());
                    requestSnapshot.setSendData(readySnapshot.getSendData());
                    requestSnapshot.setSendEnd(readySnapshot.getSendEnd());
                    requestSnapshot.setReceiveStart(readySnapshot.getReceiveStart());
                    requestSnapshot.setReceiveData(readySnapshot.getReceiveData());
                    requestSnapshot.setReceiveEnd(readySnapshot.getReceiveEnd());
                    requestSnapshot.setRtt(readySnapshot.getRtt());
                    requestSnapshot.setRecordTimeStamp(readySnapshot.getRecordTimeStamp());
                    requestSnapshotList.add(requestSnapshot);
                }
                return requestSnapshotList;
            }
        };
    }

    public void shutdown() {
        TritonSdk.getInstance().stop();
    }

    public void start(Context context) {
        TritonSdk.init(context)
                .setDebug(MamAgent.get().getConfig().isDebug())
                .setCaptureCallback(createCaptureCallback())
                .start();
    }

    private static class InstanceHolder {
        private static final RequestSnapshotCollector INSTANCE = new RequestSnapshotCollector();
    }
}
