/*
 * Front end for network diagnoses. init creates the single instance with a bounded task queue, and
 * each diagnose overload builds a DiagnoTarget and DiagnoTask and adds the task to that queue. One
 * background thread running DiagnoWorker consumes the queue. The worker starts lazily on the first
 * request and stops in stop; a later request starts a new worker and executor. getInstance returns
 * null until init has run.
 */
package com.netease.mam.agent.netdiagno;

import android.text.TextUtils;

import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.network.NapmRequest;
import com.netease.mam.agent.network.NapmResponse;
import com.netease.mam.agent.netdiagno.impl.DiagnoWorker;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class NetDiagnoManager {

    private static NetDiagnoManager instance = null;

    private ExecutorService executor;

    private BlockingQueue<DiagnoTask> taskQueue;

    private DiagnoWorker worker;

    private static volatile boolean started = false;

    private NetDiagnoseConfig config;

    private NetDiagnoManager(NetDiagnoseConfig conf) {
        // Queue capacity comes from the config, so a full queue rejects new tasks.
        taskQueue = new LinkedBlockingQueue<DiagnoTask>(conf.getQueueSize());
        this.config = conf;
    }

    public static NetDiagnoManager getInstance() {
        return instance;
    }

    /**
     * Follows the setting of the user-supplied HTTP client when the agent and that client exist;
     * otherwise diagnosis counts as enabled.
     */
    public static boolean isDiagnoEnabled() {
        if (MamAgent.get() != null && MamAgent.get().getConfig().getUserHttpClient() != null) {
            return MamAgent.get().getConfig().getUserHttpClient().isDiagnoseEnable();
        } else {
            return true;
        }
    }

    /**
     * Fetches a fixed page synchronously and returns its body only when the body contains "dns =";
     * a null response, an empty body or a body without that text yields an explanatory message
     * instead.
     */
    public static String getNsInfo() throws Exception {
        String nsInfo = null;
        NapmRequest request = new NapmRequest(4, null, null);
        request.setUrl("http://nsinfo.example/info.js");
        request.setMethod("GET");
        NapmResponse response = request.getResponse();
        if (response == null){
            return "can't get nsInfo: response is null";
        }
        nsInfo = response.getResponseBody();
        if (TextUtils.isEmpty(nsInfo)) {
            return "can't get nsInfo: response is null";
        }
        if (nsInfo.contains("dns =")){
            return nsInfo;
        }else{
            return "can't get nsInfo: response does not contains dns info.";
        }
    }

    /**
     * Only the first call after construction or after stop creates the worker and its
     * single-thread executor.
     */
    private synchronized void start() {
        if (!started) {
            started = true;
            this.worker = new DiagnoWorker(taskQueue);
            executor = Executors.newSingleThreadExecutor();
            executor.submit(this.worker);
        }
    }

    public NetDiagnoseConfig getConfig() {
        return this.config;
    }

    private static final DiagnoProtocol defaultProtocol = DiagnoProtocol.AUTO;

    public enum DiagnoProtocol {
        AUTO("a"), // default
        UDP("-U"), // -U
        ICMP("-I"); // -I

        private String command;

        DiagnoProtocol(String c) {
            this.command = c;
        }

        public String getCommand() {
            return command;
        }
    }

    public enum DiagnoType {
        NETDIAGNO,
        PING,
        TRACEROUTE,
        NSINFO;
    }

    public void diagnose(String host, String tag, DiagnoType type, NetworkDiagnoListener l, int netEnvironment,
                         DiagnoProtocol protocol) {
        // The host is used both as domain and as explicit IP, so getAddress returns it unchanged;
        // the target is non-cacheable and the task is not ignoreCache.
        diagnoseTarget(new DiagnoTarget(host, host, false), tag, type, l, netEnvironment, protocol, false);
    }

    /**
     * ExecutorService.shutdown does not interrupt work already running, so stopping depends on
     * worker.stop.
     */
    public synchronized void stop() {
        if (started){
            this.worker.stop();
            executor.shutdown();
            started = false;
        }
    }

    public void diagnose(String host, String tag, DiagnoType type, NetworkDiagnoListener l, int netEnvironment) {
        this.diagnose(host, tag, type, l, netEnvironment, defaultProtocol);
    }

    public void diagnose(String host, String tag, DiagnoType type, NetworkDiagnoListener l, int netEnvironment, boolean ignoreCache) {
        this.diagnoseTarget(new DiagnoTarget(host, host, false), tag, type, l, netEnvironment, defaultProtocol, ignoreCache);
    }

    public void diagnoseTarget(DiagnoTarget target, String tag, DiagnoType type, NetworkDiagnoListener l, int netEnvironment,
                               boolean ignoreCache) {
        diagnoseTarget(target, tag, type, l, netEnvironment, defaultProtocol, ignoreCache);
    }

    public void diagnoseTarget(DiagnoTarget target, String tag, DiagnoType type, NetworkDiagnoListener l, int netEnvironment, DiagnoProtocol protocol, boolean ignoreCache) {
        // A null listener is rejected before the worker is started.
        if (l == null) {
            throw new NullPointerException("listener is null");
        }
        // Starts the worker even when the request is then dropped for a blank host.
        start();
        String host = target.getAddress();
        // NSINFO tasks skip the host check and are queued with a null or blank host; other types
        // with such a host return without queuing.
        if (!type.equals(DiagnoType.NSINFO)) {
            if (host == null) {
                return;
            }
            if (host.trim().equals("")) {
                return;
            }
        }
        // When the queue is full, add throws IllegalStateException. That error, and any other
        // thrown here, is swallowed, so the caller gets no sign the task was dropped.
        try {
            taskQueue.add(new DiagnoTask(target, tag, type, l, netEnvironment, protocol, ignoreCache));
        } catch (Throwable e) {

        }
    }

    /**
     * Only the first call's config is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized NetDiagnoManager init(NetDiagnoseConfig conf) {
        if (NetDiagnoManager.instance == null) {
            NetDiagnoManager.instance = new NetDiagnoManager(conf);
        }
        return NetDiagnoManager.instance;
    }


}
