/*
 * Wraps a native BILogger writer and runs each engine call (start, log, flush, setUserId,
 * setUploadInterval, forceUpload, close) as a task on one single-thread dispatcher, so writer
 * calls and most scheduling fields are handled in submission order on that thread. The constructor
 * validates the config, computes the expiry boundary and queues openLogger as its last step, so
 * every later call queues behind the open. The native writer calls back into onUpload with
 * candidate file paths. The engine drops invalid, expired and other-user files, applies a linear
 * backoff between uploads, hands the rest to the callback's createUploadTask and returns a
 * per-path result map. close queues the native close and then shuts the dispatcher down, after
 * which new submissions are silently dropped.
 */
package com.netease.cloudmusic.core.statistic;

import android.text.TextUtils;

import com.netease.cloudmusic.appground.IAppGroundManager;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.log.bilog.BILogHeaderInfo;
import com.netease.cloudmusic.log.bilog.BILogger;
import com.netease.cloudmusic.log.bilog.BILoggerListener;
import com.netease.cloudmusic.base.LogUtil;
import com.netease.nis.bugrpt.user.ReLinker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * BILog-backed logger engine.
 * <p>
 * This class wraps the native {@link BILogger} and hides implementation details
 * from callers. It handles process checks, file lifecycle, and uploads.
 */
class BiLoggerEngine implements ExtendedLoggerEngine, BILoggerListener {
    /**
     * Shared by all instances, so each engine's dispatcher thread gets a distinct suffix starting
     * at 1.
     */
    private static final AtomicInteger threadCounter = new AtomicInteger(1);

    /**
     * Set once by the static initializer; false after a failed library load, which makes
     * isUnavailable true for every engine and turns openLogger into an error report.
     */
    private static volatile boolean nativeLoaded;

    // Action dispatcher
    private final ExecutorService dispatcher = Executors.newSingleThreadExecutor(runnable -> {
        // The thread name carries the process name and the counter, e.g. the second engine in a
        // process ends in "-2".
        String name = String.format(Locale.getDefault(), "BI-Logger-Action-Dispatcher-%s-%d", ProcessNameResolver.getSafeProcessName(), threadCounter.getAndIncrement());
        return new Thread(runnable, name);
    });

    /*
     * Lifecycle state of the native logger, checked before every call into it:
     * STATE_UNINIT until it is opened, STATE_IDLE once opened,
     * STATE_CLOSING and STATE_CLOSED while and after it is closed.
     */
    private volatile int state = STATE_UNINIT;

    /**
     * Created in the constructor but opened only by openLogger on the dispatcher; each later use
     * is guarded by isUnavailable.
     */
    private final BILogger nativeWriter;

    /* Customized static params */
    final private String token;
    /**
     * Passed to StatisticPaths.setRootDir in scheduleUploadTask; the constructor does not check
     * it.
     */
    final private String uploadUrl;
    /**
     * cacheRoot, flushRoot and sequenceRoot must be non-empty for the constructor; flushRoot plus
     * separator plus token is also the directory used for upload paths and V2 migration temp
     * files.
     */
    final private String cacheRoot;
    final private String sequenceRoot;
    /**
     * May be null or empty, in which case scheduleUploadTask passes an empty archive path.
     */
    final private String archiveRoot;
    final private String flushRoot;
    /**
     * Narrowed to int when handed to the native open.
     */
    final private long maxFileBytes;
    /* Runtime tuning params */
    private long sizeLimit;
    /* Backoff upload scheduling state */
    private int uploadRound = 1;
    /**
     * Effective minimum gap between uploads in doUpload: sizeLimit times uploadRound, e.g. 60000
     * in round 3 gives 180000; setUploadInterval resets it to the plain limit.
     */
    private long currentSizeLimit;
    /**
     * Time of the last due flush in flushIfDue; onUpload also sets it when a callback arrives with
     * files.
     */
    private long lastFlushTime;
    /**
     * Start time of the last upload that passed the backoff check; it starts at 0, so the first
     * check compares against a gap measured from the epoch and lets the upload through.
     */
    private long lastUploadTime;
    /**
     * Both intervals depend on whether the app is in the background: flushIfDue uses the chosen
     * one as the minimum gap between flushes, and doUpload uses it as the catch-up gap; a positive
     * getSeqEnd from an upload result overwrites both.
     */
    private long backgroundIntervalMs;
    private long foregroundIntervalMs;

    /**
     * When true, doUpload stops early without a user and migrates files that carry no user; when
     * false and no user is set, filterByUser removes files that do carry one.
     */
    final private boolean requireLogin;

    // Cleanup params
    final private long expireBoundary;
    /**
     * "flush_" plus token, given to the native open and to StatisticPaths.
     */
    private final String flushDir;
    private String logTag = "BILoggerEngine";
    final private Map<String, Object> extraInfo;

    /**
     * May be null; reportFile does not check it, but it is only reached from doUpload's non-null
     * branch.
     */
    final private LoggerEngine.LoggerEngineCallback callback;

    // Session info (volatile)
    volatile private String userInfo;

    // Set once a due flush was triggered; allows an upload before the backoff interval ends.
    private boolean uploadPending;

    /**
     * BILogger.STATE_ACTIVE in the main process, STATE_IDLE elsewhere, fixed at construction and
     * passed to the native open.
     */
    final private int uploadMode;

    /**
     * Queued by onUpload when files arrive; it asks the callback to clearAll unless the writer is
     * unavailable.
     */
    private void notifyFlushed() {
        if (isUnavailable()) return;
        if (callback != null) callback.clearAll();
    }

    /**
     * STATE_CLOSING is set before the native close, so isUnavailable is already true while it
     * runs; if close throws, the state stays CLOSING and the engine remains unavailable.
     */
    private void closeInternal() {
        try {
            if (!isUnavailable()) {
                state = STATE_CLOSING;
                nativeWriter.close();
                state = STATE_CLOSED;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even when close fails. Tasks already queued still run but find the writer
            // unavailable, and new submissions are dropped.
            dispatcher.shutdown();
        }
    }

    /**
     * When unavailable, the field keeps its old value too. Otherwise the user is stored before the
     * native call and scheduleUploadTask is queued, which needs a non-empty userInfo.
     */
    private void setUserInfoInternal(String userInfo) {
        if (isUnavailable()) return;
        this.userInfo = userInfo;
        nativeWriter.setUserInfo(userInfo);
        scheduleUpload();
    }

    /**
     * Run through start(); it resets the native sequence to 0.
     */
    private void clearPending() {
        if (isUnavailable()) return;
        nativeWriter.setSeq(0);
    }

    /**
     * The fields change even when the writer is unavailable, so doUpload's backoff uses the new
     * value; uploadRound is kept, and the native setFlushInterval gets the value narrowed to int.
     */
    private void setSizeLimitInternal(long limit) {
        sizeLimit = limit;
        currentSizeLimit = limit;
        if (isUnavailable()) return;
        nativeWriter.setFlushInterval((int) limit);
    }

    /**
     * STATE_UNINIT is not checked here; with the library loaded, openLogger is the first
     * dispatcher task, so later tasks see STATE_IDLE.
     */
    private boolean isUnavailable() {
        return !nativeLoaded || state == STATE_CLOSED || state == STATE_CLOSING;
    }

    private void scheduleUpload() {
        submitRunnable(this::scheduleUploadTask);
    }

    /**
     * Null, missing or non-regular paths are skipped; otherwise the file's native header goes to
     * the callback with the batch error code.
     */
    private void reportFile(String k, int errorCode) {
        if (k == null) return;
        File f = new File(k);
        if (f.exists() && f.isFile()) {
            BILogHeaderInfo h = BILogger.readHeaderInfo(k);
            callback.writeHeaderLog(k, h, errorCode);
        }
    }

    private void notifyUploadStart() {
        submitRunnable(this::notifyFlushed);
    }

    private void closeAsync() {
        submitRunnable(this::closeInternal);
    }

    /**
     * Only with a current user and requireLogin true. Each file whose header has no user is
     * rewritten by migrateLog into a fresh temp name that carries the current user, and that file
     * is then renamed over the original; if migration fails, the path is removed from this upload.
     */
    private void migrateV2Logs(List<String> keys, boolean require) {
        if (!TextUtils.isEmpty(userInfo) && require) {
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String k = iterator.next();
                BILogHeaderInfo headerInfo = BILogger.readHeaderInfo(k);
                if (TextUtils.isEmpty(headerInfo.getUserInfo())) {//V2 log without user info, migrate it with the current user info
                    File f = new File(BILogger.getAvailableName(flushRoot + File.separator + token, "temp"));
                    String dest = f.getAbsolutePath();
                    if (BILogger.migrateLog(k, dest, userInfo)) {
                        f.renameTo(new File(k));
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Returns null once the dispatcher is shut down, and onUpload then returns its map without
     * doUpload results.
     */
    private <T> Future<T> submitCallable(Callable<T> callable) {
        StatisticChecks.requireNonNull(callable, "submitted task cannot be null");
        if (!dispatcher.isTerminated() && !dispatcher.isShutdown()) {
            return dispatcher.submit(callable);
        } else {
            return null;
        }
    }


    /**
     * Drops the task after shutdown, so engine calls made after close do nothing.
     */
    private void submitRunnable(Runnable runnable) {
        StatisticChecks.requireNonNull(runnable, "submitted task cannot be null");
        if (!dispatcher.isTerminated() && !dispatcher.isShutdown()) {
            dispatcher.submit(runnable);
        }
    }

    /**
     * Lists of two or fewer entries are left as they are even if old; otherwise each file older
     * than maxDate leaves the list and is reported as true.
     */
    private void filterExpired(List<String> keys, Map<String, Boolean> resultMap, long maxDate) {
        if (keys.size() <= 2) return;
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String k = iterator.next();
            if (StatisticChecks.isFileOlderThan(k, maxDate)) {
                iterator.remove();
                resultMap.put(k, true);
                LogUtil.e("StatisticUtils[" + token + "]", "filterExpiredFiles file=" + k);
            }
        }
    }

    private void filterByUser(List<String> files, boolean require) {
        if (TextUtils.isEmpty(userInfo) && !require) {
            Iterator<String> iterator = files.iterator();
            while (iterator.hasNext()) {
                BILogHeaderInfo headerInfo = BILogger.readHeaderInfo(iterator.next());
                if (!TextUtils.isEmpty(headerInfo.getUserInfo()))
                    iterator.remove();
            }
        }
    }

    /**
     * Paths that are not regular files leave the upload list and are reported as true.
     */
    private void filterInvalid(List<String> keys, Map<String, Boolean> resultMap) {
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String k = iterator.next();
            if (!StatisticChecks.isRegularFile(k)) {
                iterator.remove();
                resultMap.put(k, true);
            }
        }
    }

    /**
     * Constants for the native logger's lifecycle state, used to control access from worker threads.
     */
    final static int STATE_UNINIT = 100;
    final static int STATE_IDLE = 101;
    final static int STATE_CLOSING = 102;
    final static int STATE_CLOSED = 103;

    /**
     * Only queues clearPending, so the sequence reset happens after the open task.
     */
    @Override
    public void start() {
        submitRunnable(this::clearPending);
    }

    /**
     * Flushes regardless of the interval and, unlike flushIfDue, neither updates lastFlushTime nor
     * sets uploadPending.
     */
    private void forceFlushInternal() {
        if (isUnavailable()) return;
        nativeWriter.flush();
    }

    private void logInternal(String message) {
        if (isUnavailable()) return;
        nativeWriter.writeLog(message);
    }

    /**
     * Flushes only once the ground-dependent interval has passed since lastFlushTime, e.g. with
     * 10000 a call 5000 after the last flush returns. A due flush sets uploadPending, which lets
     * doUpload's round-one catch-up path through.
     */
    private void flushIfDue() {
        if (isUnavailable()) return;
        long now = System.currentTimeMillis();
        long expectInterval = ServiceFacade.get(IAppGroundManager.class).isBackground() ? backgroundIntervalMs : foregroundIntervalMs;
        if (lastFlushTime + expectInterval > now) return;
        lastFlushTime = now;
        uploadPending = true;
        nativeWriter.flush();
    }

    /**
     * Does anything only with the library loaded, in the main process and with a user. It builds
     * StatisticPaths for the archive and flush directories, gives it fetchFiles as the file
     * provider, and runs the V0 then V1 migrations.
     */
    private void scheduleUploadTask() {
        if (!nativeLoaded) return;
        if (!ProcessNameResolver.isMainProcess()) return;
        if (TextUtils.isEmpty(userInfo)) return;
        String flushDirPath = flushRoot + File.separator + token;
        String archiveDirPath = (TextUtils.isEmpty(archiveRoot)) ? "" : (archiveRoot + File.separator + token);
        StatisticPaths locations = new StatisticPaths(archiveDirPath, flushDirPath, flushDir, userInfo);
        locations.setRootDir(uploadUrl);
        locations.setEnabled(requireLogin);
        locations.setFileProvider(this::fetchFiles);
        LogMigrator.migrateV0Logs(locations);
        LogMigrator.migrateV1Logs(locations);
    }

    /**
     * Reports the open parameters through callback.deleteLogs before opening, then marks
     * STATE_IDLE and queues scheduleUploadTask. Without the native library it reports error -100
     * instead and leaves the state at STATE_UNINIT.
     */
    private void openLogger(String processName, String sequenceName, String tokenName) {
        if (nativeLoaded) {
            final String tips = String.format("open BILogger, process=%s, token=%s, userInfo=%s, seqName=%s", processName, token, userInfo, sequenceName);
            if (callback != null) callback.deleteLogs(tips);
            // Byte size and interval are narrowed to int; this engine is passed as the listener
            // that receives onError, onLog and onUpload.
            nativeWriter.open(cacheRoot, flushRoot, sequenceRoot, token, tokenName, flushDir, (int) maxFileBytes, (int) sizeLimit, uploadMode, this, sequenceName, userInfo);
            state = STATE_IDLE;
            scheduleUpload();
        } else {
            if (callback != null) callback.onError(-100, "native lib is not loaded");
        }
    }

    /**
     * Returns an empty list when no callback is set.
     */
    private List fetchFiles(String dirPath) {
        if (callback != null) return callback.getLogFiles(dirPath);
        return Collections.emptyList();
    }

    // BI callback
    @Override
    public void onError(int e, String msg) {
        // Forwarded on the dispatcher, so after close the error is dropped.
        submitRunnable(() -> {
            String message = "error happened: code=" + e + ", msg=" + msg;
            if (callback != null) callback.onError(e, msg);
        });
    }

    @Override
    public void onLog(String msg) {
        // Runs checkSuspicious on the dispatcher; onUpload's own progress message also passes
        // through here.
        submitRunnable(() -> {
            checkSuspicious(msg);
        });
    }

    /**
     * Messages starting with "upload cb " are ignored. The "onUpload cb" message sent by
     * onUpload does not match this prefix.
     */
    private void checkSuspicious(String msg) {
        if (msg == null) return;
        if (msg.startsWith("upload cb ")) return;
        String message = "log suspicious points: log=" + msg;
        if (callback != null) {
            callback.markUploaded(msg);
        }
    }

    /**
     * Blocks the caller until doUpload finishes on the dispatcher and returns its map. An empty
     * map comes back for null or empty keys, after shutdown, or when the wait fails.
     */
    @Override
    public HashMap<String, Boolean> onUpload(String token, ArrayList<String> keys) {
        HashMap<String, Boolean> resultMap = new HashMap<>();
        if (keys != null && !keys.isEmpty()) {
            onLog(String.format("onUpload cb %d files", keys.size()));
            notifyUploadStart();
            lastFlushTime = System.currentTimeMillis();
            try {
                Future<HashMap> future = submitCallable(() -> doUpload(keys));
                if (future != null) resultMap.putAll(future.get());
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        return resultMap;
    }

    /**
     * Invalid and expired files are collected before the login and backoff checks, so they appear
     * in the result even when the upload itself is deferred.
     */
    private HashMap doUpload(ArrayList<String> files) throws Exception {
        HashMap<String, Boolean> resultMap = new HashMap<>();
        if (isUnavailable()) return resultMap;
        String tips = "upload files, process=" + ProcessNameResolver.getSafeProcessName();
        filterInvalid(files, resultMap);
        filterExpired(files, resultMap, expireBoundary);
        if (requireLogin) {
            if (TextUtils.isEmpty(userInfo)) return resultMap;
        }
        long current = System.currentTimeMillis();
        // Inside the backoff gap, the batch waits unless this is round one after a due flush. Then
        // the shorter ground interval decides, e.g. limit 60000, interval 10000 and 15000 since
        // the last upload means it proceeds.
        if (lastUploadTime + currentSizeLimit > current) {
            if (uploadRound > 1 || !uploadPending) {
                return resultMap;
            } else {
                //判断是否超过补充日志间隔
                long expectInterval = ServiceFacade.get(IAppGroundManager.class).isBackground() ? backgroundIntervalMs : foregroundIntervalMs;
                if (lastUploadTime + expectInterval > current) {
                    return resultMap;
                }
            }
        }
        // Recorded before the task is created, so the next gap counts from the start of this
        // upload.
        lastUploadTime = current;
        uploadPending = false;
        filterByUser(files, requireLogin);
        migrateV2Logs(files, requireLogin);
        if (callback != null) {
            // A null result returns only the entries already collected by the filters, and the
            // tuning values stay unchanged.
            LogResult result = callback.createUploadTask(files);
            if (result == null) {
                return resultMap;
            }
            if (result.getResults() != null) resultMap.putAll(result.getResults());
            // Adjust upload params.
            if (result.getSeqStart() > 0) {
                sizeLimit = result.getSeqStart();
                currentSizeLimit = result.getSeqStart();
            }
            if (result.getSeqEnd() > 0) {
                backgroundIntervalMs = result.getSeqEnd();
                foregroundIntervalMs = result.getSeqEnd();
            }
            // A count of 0 goes back to round one; any other count adds a round, so the gap grows
            // with the number of consecutive non-zero results.
            if (result.getCount() == 0) {
                uploadRound = 1;
            } else {
                uploadRound++;
            }
            if (sizeLimit > 0) currentSizeLimit = sizeLimit * uploadRound;    //线性退避
            /*
             * Report the header info of files that failed to upload.
             */
            for (Map.Entry<String, Boolean> entry : resultMap.entrySet()) {
                // Only explicit false entries are reported; entries added by the filters are true.
                if (Boolean.FALSE.equals(entry.getValue())) {
                    reportFile(entry.getKey(), result.getErrorCode());
                }
            }
        }
        return resultMap;
    }


    /**
     * The flush may be skipped if the interval has not passed; forceUpload flushes
     * unconditionally.
     */
    @Override
    public void flush() {
        submitRunnable(this::flushIfDue);
    }

    /**
     * The user takes effect only when the task runs, and a successful set also queues
     * scheduleUploadTask.
     */
    @Override
    public void setUserId(String userId) {
        submitRunnable(() -> setUserInfoInternal(userId));
    }

    @Override
    public void close() {
        closeAsync();
    }

    @Override
    public void setUploadInterval(long interval) {
        submitRunnable(() -> setSizeLimitInternal(interval));
    }

    @Override
    public void forceUpload() {
        submitRunnable(this::forceFlushInternal);
    }

    @Override
    public void log(String message) {
        submitRunnable(() -> logInternal(message));
    }

    static {
        // Runs once when the class loads; a failed load is caught, so construction still succeeds
        // but each engine stays unavailable.
        try {
            ReLinker.loadLibrary(ApplicationWrapper.getInstance(), "bilog");
            nativeLoaded = true;
        } catch (IllegalArgumentException | UnsatisfiedLinkError e) {
            nativeLoaded = false;
        }
    }

    // Initialize and validate configuration values.
    BiLoggerEngine(CacheConfig config) {
        cacheRoot = StatisticChecks.requireNotEmpty(config.getCacheRoot(), "empty cache root dir");
        flushRoot = StatisticChecks.requireNotEmpty(config.getFlushRoot(), "empty flush root dir");
        sequenceRoot = StatisticChecks.requireNotEmpty(config.getSequenceRoot(), "empty sequence root dir");
        token = StatisticChecks.requireNotEmpty(config.getToken(), "empty token");
        // Only checked here; the engine keeps the name only in its process-prefixed form, seq_key.
        StatisticChecks.requireNotEmpty(config.getSequenceName(), "empty sequence name");
        logTag = logTag + "[" + token + "]";

        archiveRoot = config.getArchiveRoot();
        maxFileBytes = config.getMaxFileBytes();

        sizeLimit = config.getSizeLimit();
        currentSizeLimit = sizeLimit;
        backgroundIntervalMs = config.getBackgroundInterval();
        foregroundIntervalMs = config.getForegroundInterval();
        Calendar temp = Calendar.getInstance();
        temp.set(Calendar.HOUR_OF_DAY, 0);
        temp.set(Calendar.MINUTE, 0);
        temp.set(Calendar.SECOND, 0);
        temp.set(Calendar.MILLISECOND, 0);
        // Local midnight today minus whole days in long arithmetic, e.g. 3 days gives midnight
        // three days ago. A non-positive value, such as the builder default -1, is stored
        // unchanged.
        expireBoundary = config.getExpireDays() > 0 ? (temp.getTimeInMillis() - config.getExpireDays() * 1000L * 60L * 60L * 24L) : config.getExpireDays();

        extraInfo = config.getExtras();
        callback = config.getCallback();
        uploadMode = ProcessNameResolver.isMainProcess() ? BILogger.STATE_ACTIVE : BILogger.STATE_IDLE;
        userInfo = config.getUserInfo();

        uploadUrl = config.getUploadUrl();
        requireLogin = config.isRequireLogin();

        String process = ProcessNameResolver.getSafeProcessName();
        // Prefixing with the process name gives each process its own native token and sequence
        // names.
        String token_key = process + "_" + token;
        String seq_key = process + "_" + config.getSequenceName();
        flushDir = "flush_" + token;
        nativeWriter = new BILogger();
        // Queued last, so the open is the first task on the dispatcher.
        submitRunnable(() -> openLogger(process, seq_key, token_key));
    }
}
