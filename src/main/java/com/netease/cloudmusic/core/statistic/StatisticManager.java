/*
 * Implements StatisticLogger by sending most operations to a single-thread executor, so logging,
 * flushing, user id changes and shutdown run one at a time in submission order. The LoggerEngine
 * is created lazily, either by the delayed postInit task or by the first doLog, from the
 * ILoggerService found in ServiceFacade. Until state reaches 2, formatted lines are parked in
 * pendingLogs and then replayed once initialization finishes. Append info is kept in
 * otherAppendInfo, synced between processes through package-scoped broadcasts, and passed to the
 * host encoder for each line. Shutdown sets state to 3, unregisters the receiver, closes the
 * engine and stops the executor.
 */
package com.netease.cloudmusic.core.statistic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.log.bilog.BILogHeaderInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

class StatisticManager implements StatisticLogger {

    /**
     * 自定义广播
     */
    private static final String appendInfoAction = ApplicationWrapper.getInstance().getPackageName() + ".action.ENCYRPT_LOG_APPENDINFO_CHANGE";
    /**
     * Assigned by initLogger on the executor thread and null until then; most methods below check
     * it for null before use.
     */
    protected volatile LoggerEngine logger;
    /**
     * Lifecycle marker: 0 before init, 1 while the engine is being created or its user id is being
     * changed, 2 when lines can go straight to the engine, 3 after shutdownLogger. doUpload and
     * doForceUpload act only at 2, and doLog parks lines in any other state.
     */
    private volatile int state = 0;
    /**
     * 其他进程的logger附加信息
     */
    protected final Map<String, Object> otherAppendInfo = new ConcurrentHashMap<>();
    /**
     * Lines formatted while state is not 2, keyed by the line itself, so identical lines are kept
     * once and are replayed in hash order, not arrival order.
     */
    private final Map<String, String> pendingLogs = new ConcurrentHashMap<>();
    /**
     * One worker thread, so posted tasks never overlap and run in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            String name = String.format(Locale.getDefault(), "%s-Dispatcher", getClass().getSimpleName());
            return new Thread(r, name);
        }
    });

    /**
     * Mirrors append-info changes from other processes: a null key extra is ignored, a null value
     * removes the key, and broadcasts whose source_process equals this process are skipped because
     * putOtherAppendLogInfo already updated the local map.
     */
    private final BroadcastReceiver appendInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String key = intent.getStringExtra("key");
            if (key == null) {
                return;
            }
            Serializable value = intent.getSerializableExtra("value");
            int process = intent.getIntExtra("source_process", 100);
            if (process != ApplicationWrapper.getInstance().getProcess()) {
                if (value != null) {
                    otherAppendInfo.put(key, value);
                } else {
                    otherAppendInfo.remove(key);
                }
            }
        }
    };
    private StatisticConfig config;
    /**
     * Forwards each formatted line to the listeners held by IStatisticStubService; it looks the
     * service up on every call and does nothing if the service is absent or has no listeners.
     */
    private StatisticLogListener logListener = (name, log) -> {
        IStatisticStubService statisticStubService = ServiceFacade.get(IStatisticStubService.class);
        if (statisticStubService == null || statisticStubService.getIStatisticLogListeners().isEmpty()){
            return;
        }
        for(StatisticLogListener listener : statisticStubService.getIStatisticLogListeners()){
            listener.onLog(name,log);
        }
    };

    /**
     * Runs checkConfig, tells the stub listener it is attached, registers the append-info receiver
     * (passing RECEIVER_NOT_EXPORTED on API 33 and above, where that flag exists), then hands
     * postInit to DelayedScheduler so the engine is created later.
     */
    StatisticManager(StatisticConfig config) {
        this.config = checkConfig(config);
        StatisticConfig.StubListener listener = this.config.listener;
        if (listener != null) {
            listener.onStubAttached(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApplicationWrapper.getInstance().registerReceiver(appendInfoReceiver, new IntentFilter(appendInfoAction), Context.RECEIVER_NOT_EXPORTED);
        } else {
            ApplicationWrapper.getInstance().registerReceiver(appendInfoReceiver, new IntentFilter(appendInfoAction));
        }
        DelayedScheduler.INSTANCE.postDelayed(this::postInit);
    }

    private void doFlush() {
        if (logger != null) {
            logger.flush();
        }
    }

    private void applyFlushInterval(long maxAge) {
        if (logger != null) {
            logger.setUploadInterval(maxAge);
        }
    }

    /**
     * Runs on the executor after the tasks queued before it; the finally block shuts the executor
     * down even if unregistering or closing throws, and after that post drops every new task.
     */
    private void shutdownLogger() {
        try {
            this.state = 3;
            ApplicationWrapper.getInstance().unregisterReceiver(appendInfoReceiver);
            closeLogger(logger);
        } finally {
            executor.shutdown();
        }
    }

    /**
     * Queues doUpload, which flushes the engine only when state is 2.
     */
    private void scheduleUpload() {
        post(this::doUpload);
    }

    private LoggerEngine createLogger() {
        ILoggerService service = ServiceFacade.get(ILoggerService.class);
        if (service == null) {
            throw new IllegalStateException("No Logger Service is initialized.");
        }
        // The cache, flush and archive roots are the subfolders cache, flush and migrate under
        // getLogDir(); each single file is capped at 2097152 bytes, while config.maxFileSize caps
        // the total.
        CacheConfig cacheConfig = new CacheConfig.Builder()
                .setCacheRoot(buildLogPath("cache"))
                .setFlushRoot(buildLogPath("flush"))
                .setArchiveRoot(buildLogPath("migrate"))
                .setSequenceRoot(config.logDir)
                .setToken(config.logFileName)
                .setMaxFileBytes(2097152L)       // single log file max bytes
                .setSizeLimit(config.maxFileSize) // total files max bytes
                .setBackgroundInterval(config.maxFileCount)
                .setForegroundInterval(config.maxAge)
                .setExpireDays(config.priority)
                .setExtras(config.extraInfo)
                .setSequenceName(config.channel)
                .setUserInfo(config.userId)
                .setUploadUrl(config.sessionId)
                .setRequireLogin(config.enabled)
                .setCallback(new LoggerEngine.LoggerEngineCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        if (config.host != null) {
                            config.host.reportError(code, msg);
                        }
                    }

                    @Override
                    public void deleteLogs(String path) {
                        if (config.host != null) {
                            config.host.removeLogFile(path);
                        }
                    }

                    @Override
                    public void clearAll() {
                        notifyConfigListener();
                    }

                    @Override
                    public LogResult createUploadTask(List<String> sources) {
                        LogResult result = new LogResult();
                        // 给策略管理器一次审核机会
                        if (config.policy != null && config.policy.isEnabled()) {
                            result.setErrorCode(2001);
                            return result;
                        }
                        if (sources == null) {
                            return result;
                        }
                        List<File> files = new ArrayList<>();
                        for (String source : sources) {
                            files.add(new File(source));
                        }
                        return config.host.uploadFiles(files);
                    }

                    @Override
                    public void markUploaded(String path) {
                        if (config.host != null) {
                            config.host.moveLogFile(path);
                        }
                    }

                    @Override
                    public void writeHeaderLog(String sendUuid, BILogHeaderInfo headerInfo, int logCount) {

                        // Copies the header's uuid, error code and sequence range, uses sendUuid
                        // as the file path and logCount as the upload count, then hands the record
                        // to the host.
                        LogFileInfo fileInfo = new LogFileInfo();
                        fileInfo.setUuid(headerInfo.getUuid());
                        fileInfo.setFilePath(sendUuid);
                        fileInfo.setErrorCode(headerInfo.getErrorCode());
                        fileInfo.setSeqStart(headerInfo.getSeqStart());
                        fileInfo.setSeqEnd(headerInfo.getSeqEnd());
                        fileInfo.setUploadCount(logCount);

                        if (config.host != null) {
                            config.host.handleFileInfo(fileInfo);
                        }
                    }

                    @Override
                    public List<File> getLogFiles(String dirPath) {
                        if (config.host != null) {
                            return config.host.listLogFiles(dirPath);
                        }
                        // With no host the engine sees no files.
                        return Collections.emptyList();
                    }
                })
                .build();

        return service.newLogger(cacheConfig);
    }

    /**
     * State is 1 while the engine is built and 2 once it exists; only after that are parked lines
     * replayed and onInit fired. If createLogger throws, state stays 1 and logger stays null, so
     * the next doLog tries again.
     */
    private void initLogger(StatisticConfig config) {
        this.state = 1;
        this.config = checkConfig(config);
        logger = createLogger();
        this.state = 2;
        flushPendingLogs();
        notifyConfigListener();
    }

    /**
     * Stores the id on config first, so doLog's login check sees it even before an engine exists;
     * with an engine, state is 1 around setUserId and parked lines are replayed afterwards.
     */
    private void applyUserId(String userId) {
        config.userId = userId;
        if (logger != null) {
            this.state = 1;
            logger.setUserId(userId);
            this.state = 2;
            flushPendingLogs();
        }
    }

    /**
     * Null tasks, and posts made once the executor is shut down, are dropped silently; the catch
     * covers a shutdown that happens between the check and submit. submit keeps a task's exception
     * in its Future, so a failing task does not kill the worker thread.
     */
    private void post(Runnable task) {
        if (task == null) {
            return;
        }
        if (!executor.isTerminated() && !executor.isShutdown()) {
            try {
                executor.submit(task);
            } catch (RejectedExecutionException ignored) {
                // The executor shut down after the check; the task is dropped.
            }
        }
    }

    /**
     * Returns config unchanged, so callers can assign the result inline.
     */
    private StatisticConfig checkConfig(StatisticConfig config) {
        StatisticChecks.requireNonNull(config, "Statistic Configuration must be nonnull");
        StatisticChecks.requireNonNull(config.host, "Statistic Configuration must be nonnull");
        return config;
    }

    private void notifyConfigListener() {
        StatisticConfig.StubListener listener = config.listener;
        if (listener != null) {
            listener.onInit();
        }
    }

    private void closeLogger(LoggerEngine logger) {
        if (logger != null) {
            ILoggerService service = ServiceFacade.get(ILoggerService.class);
            if (service != null) {
                service.closeLogger(logger);
            }
        }
    }

    /**
     * Copies the map and clears it before writing; e.g. parking a, b, a leaves two keys, so two
     * lines are written. If logger is null, the copied lines are discarded.
     */
    private void flushPendingLogs() {
        if (!pendingLogs.isEmpty()) {
            Map<String, String> temp = new HashMap<>(pendingLogs);
            pendingLogs.clear();
            for (String key : temp.keySet()) {
                if (logger != null) {
                    logger.log(key);
                }
            }
        }
    }

    /**
     * The host encodes the line from the name, item, shared append info and timestamp; an empty
     * line comes back only when there is no host.
     */
    private String formatLog(String name, JSONObject logItem, Map<String, Object> appendInfo, long ts) {
        StatisticConfig.StatisticHost host = config.host;
        if (host == null) {
            return "";
        }
        return host.encodeLog(name, logItem, appendInfo, ts);
    }

    /**
     * Limits delivery to this package and tags the sender's process so that process ignores its
     * own broadcast; a null value means removal to the receivers.
     */
    private static Intent buildAppendIntent(String key, Serializable value) {
        Intent intent = new Intent(appendInfoAction);
        intent.setPackage(ApplicationWrapper.getInstance().getPackageName());
        intent.putExtra("key", key);
        intent.putExtra("value", value);
        intent.putExtra("source_process", ApplicationWrapper.getInstance().getProcess());
        return intent;
    }

    /**
     * E.g. subPath cache becomes config.sdkName, then the file separator, then cache.
     */
    private String buildLogPath(String subPath) {
        return getLogDir() + File.separator + subPath;
    }

    private String getLogDir() {
        return config.sdkName;
    }

    private void doForceUpload() {
        if (this.state != 2) {
            return;
        }
        if (logger != null) {
            logger.forceUpload();
        }
    }

    private void doUpload() {
        if (this.state != 2) {
            return;
        }
        if (logger != null) {
            logger.flush();
        }
    }

    /**
     * Runs on the executor thread. It filters the event, marks it if no user is logged in,
     * transforms it, initializes the engine on demand, formats the line, notifies listeners, and
     * then either writes the line or parks it.
     */
    private void doLog(String name, JSONObject logItem) {
        EventFilter formatter = this.config.formatter;
        // A matching formatter drops the event entirely: no upload trigger, no listener call and
        // no write.
        if (formatter != null && formatter.matches(name, logItem)) {
            return;
        }

        // 自定义上传策略
        StatisticLogFilter filter = this.config.filter;
        // A true result queues doUpload behind this task, and the event is still logged.
        if (filter != null && filter.filter(name, logItem)) {
            scheduleUpload();
        }

        // Mutates the caller's JSONObject: while no user id is set, each item gets
        // _moved_unlogin_log_ set to 1.
        if (TextUtils.isEmpty(this.config.userId)) {
            logItem.put("_moved_unlogin_log_", 1);
        }

        // 重定向日志
        JsonTransformer transformer = this.config.cache;
        JSONObject item = transformer != null ? transformer.transform(logItem) : logItem;

        long now = System.currentTimeMillis();

        // Fallback for when the delayed init has not run yet; after it succeeds, state is 2 and
        // this line is written directly.
        if (logger == null) {
            initLogger(this.config);
        }

        String line = formatLog(name, item, otherAppendInfo, now);
        if (line != null && config != null) {
            // Listeners see every formatted line, including lines that are only parked.
            logListener.onLog(config.logFileName,line);
        }
        // Any state other than 2 parks the line until the next flushPendingLogs.
        if (this.state != 2) {
            if (line != null) {
                pendingLogs.put(line, line);
            }
        } else {
            if (logger != null) {
                logger.log(line);
            }
        }
    }

    private void postInit() {
        post(this::initLoggerIfNeeded);
    }

    /**
     * Skips init when doLog has already created the engine.
     */
    private void initLoggerIfNeeded() {
        if (logger == null) {
            initLogger(config);
        }
    }

    private void setUserIdAsync(String userId) {
        applyUserId(userId);
    }

    /**
     * The uploader check runs on the caller's thread, and an accepted item is consumed and never
     * logged; otherwise doLog handles the object later on the executor, so callers should not
     * change it after logging.
     */
    private void handleLog(String name, JSONObject logItem) {
        UploadListener listener = this.config.uploader;
        if (listener != null && listener.accept(logItem)) {
            return;
        }
        post(() -> doLog(name, logItem));
    }

    @Override
    public void flush() {
        post(this::doFlush);
    }

    @Override
    public void setUserId(String userId) {
        post(() -> setUserIdAsync(userId));
    }

    @Override
    public void setFlushInterval(long maxAge) {
        post(() -> applyFlushInterval(maxAge));
    }

    @Override
    public void forceUpload() {
        post(this::doForceUpload);
    }

    /**
     * Reads info as alternating key/value pairs. E.g. log("play", "id", 5, "src") gives {id: 5},
     * since the loop stops before a trailing unpaired key; pairs with a null key or value are
     * skipped, keys go through toString(), and null info logs an empty object.
     */
    @Override
    public void log(String name, Object... info) {
        JSONObject output = new JSONObject();
        if (info != null) {
            for (int i = 0, end = info.length - 1; i < end; i += 2) {
                Object key = info[i];
                Object value = info[i + 1];
                if (key != null && value != null) {
                    output.put(key.toString(), value);
                }
            }
        }
        logJSON(name, output);
    }

    @Override
    public void logJSON(String name, JSONObject logItem) {
        handleLog(name, logItem);
    }

    /**
     * A null value is ignored rather than removing the key, and a null key makes ConcurrentHashMap
     * throw NullPointerException; the local map changes at once, and other processes learn of it
     * by broadcast.
     */
    @Override
    public void putOtherAppendLogInfo(String key, Serializable value) {
        if (value == null) {
            return;
        }
        otherAppendInfo.put(key, value);
        ApplicationWrapper.getInstance().sendBroadcast(buildAppendIntent(key, value));
    }

    /**
     * Sends a null value, which receivers in other processes treat as removal.
     */
    @Override
    public void removeOtherAppendLogInfo(String key) {
        if (key == null) {
            return;
        }
        otherAppendInfo.remove(key);
        ApplicationWrapper.getInstance().sendBroadcast(buildAppendIntent(key, null));
    }

    /**
     * Append info is cleared and the listener detached at once on the caller's thread, while the
     * engine is closed on the executor after the tasks already queued.
     */
    @Override
    public void shutdown() {
        otherAppendInfo.clear();
        StatisticConfig.StubListener listener = config.listener;
        if (listener != null) {
            listener.onStubDetached(this);
        }
        post(this::shutdownLogger);
    }
}
