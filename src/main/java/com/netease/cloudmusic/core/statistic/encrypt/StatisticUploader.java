/*
 * Serves as host for the statistic pipeline: it formats each event into a line of text, lists a
 * user's log files in the log directory, and uploads batches through StatisticNetworkAgent,
 * turning the reply into a LogResult keyed by file path. Network name and type are cached from
 * network-state callbacks and stamped into every encoded record. Upload request counts go to the
 * UploadListener given at construction, and the flush policy passed to handleLogItem becomes
 * StatisticNetworkAgent's shared static config. Debug reporting of errors, file events and
 * per-file sequence checks runs only when a subclass makes isDebugEnabled return true and logger
 * is set.
 */
package com.netease.cloudmusic.core.statistic.encrypt;

import android.annotation.SuppressLint;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.abtest2.IABTestManager;
import com.netease.cloudmusic.appground.IAppGlobalEventManager;
import com.netease.cloudmusic.appground.IAppGroundManager;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.BuildInfo;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.common.ThreadUtils;
import com.netease.cloudmusic.core.listener.NetworkStateListener;
import com.netease.cloudmusic.core.statistic.FlushPolicy;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.core.statistic.LogFileInfo;
import com.netease.cloudmusic.core.statistic.LogResult;
import com.netease.cloudmusic.core.statistic.ObjectArrays;
import com.netease.cloudmusic.core.statistic.StatisticConfig;
import com.netease.cloudmusic.core.statistic.StatisticLogger;
import com.netease.cloudmusic.core.statistic.UploadListener;
import com.netease.cloudmusic.core.statistic.UserIdUtils;
import com.netease.cloudmusic.core.statistic.encrypt.meta.SeqCheckMeta;
import com.netease.cloudmusic.core.statistic.encrypt.meta.SimpleFileInfo;
import com.netease.cloudmusic.network.datapackage.DataPackageProxy;
import com.netease.cloudmusic.network.domain.DomainConfig;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.service.api.IABTestService;
import com.netease.cloudmusic.utils.DeviceInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticUploader implements StatisticConfig.StatisticHost, NetworkStateListener {

    /**
     * Destination for debug records; while null, those records are dropped.
     */
    protected StatisticLogger logger = null;
    private final DomainConfig requestSender;
    private final String baseUrl;
    private final String channel;
    private final UploadListener requestCounter;
    private final String logDirectory;
    /**
     * Read from the device at construction and replaced on each network-state callback; volatile
     * so encodeLog on any thread sees the latest value.
     */
    private volatile String networkName = DeviceInfoUtils.getNetworkTypeName();
    private volatile int networkType = DeviceInfoUtils.getNetworkTypeCode();

    public StatisticUploader(DomainConfig requestSender,
                             String baseUrl,
                             String channel,
                             UploadListener listener,
                             String logDirectory) {
        this.baseUrl = baseUrl;
        this.requestSender = requestSender;
        this.channel = channel;
        this.requestCounter = listener;
        this.logDirectory = logDirectory;
        // The uploader registers itself here, so network updates start as soon as it is
        // constructed.
        ServiceFacade.get(IAppGlobalEventManager.class).registerNetworkStateReceiver(this);
    }

    private void reportLoggerOpen(String fileName) {
        try {
            // Debug data is a flat array of alternating keys and values.
            Object[] data = {"subtype", "onLoggerOpen", "msg", fileName, "processEnum", ApplicationWrapper.getInstance().getProcess()};
            writeDebugLog(data);
        } catch (NetworkException2 networkException2) {
            networkException2.printStackTrace();
        }
    }

    private void reportError2(int code, String reason) {
        try {
            Object[] data = {"subtype", "onerror", "code", code, "msg", reason};
            writeDebugLog(data);
        } catch (NetworkException2 networkException2) {
            networkException2.printStackTrace();
        }
    }

    private void reportLog(String reason) {
        try {
            Object[] data = {"subtype", "onlog", "msg", reason, "code", -1100};
            writeDebugLog(data);
        } catch (NetworkException2 networkException2) {
            networkException2.printStackTrace();
        }
    }

    private void writeDebugLog(Object[] data) {
        if (!isDebugEnabled()) {
            return;
        }
        // 给加密上报接口增加埋点统计
        Object[] cons = new Object[]{"mspm", "check_encrypt_statistic_detail", "action", "bi_logger_encypt"};
        StatisticLogger currentLogger = logger;
        if (currentLogger != null) {
            currentLogger.log("sysdebug", ObjectArrays.concat(cons, data));
        }
    }

    /**
     * Every file starts as false under its absolute path; uploadFiles then records the real
     * outcome.
     */
    private static Map<String, Boolean> buildFileMap(List<File> allFiles) {
        if (allFiles == null || allFiles.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, Boolean> map = new HashMap<>(allFiles.size());
        for (File file : allFiles) {
            map.put(file.getAbsolutePath(), false);
        }
        return map;
    }

    @Override
    public List<File> listLogFiles(final String filePrefix) {
        List<File> result = new ArrayList<>();
        if (TextUtils.isEmpty(filePrefix)) {
            return result;
        }
        // A default user id as prefix yields no files, as does an empty prefix or a missing
        // directory.
        if (UserIdUtils.isDefaultUserId(filePrefix)) {
            return result;
        }
        if (!StatisticFiles.isExistingDir(logDirectory)) {
            return result;
        }
        // Keeps regular files whose name up to the first underscore equals filePrefix exactly;
        // directories get "" from getFilePrefix and are also excluded explicitly.
        File[] files = new File(logDirectory).listFiles((dir, name) -> {
            File file = new File(dir, name);
            final String prefix = StatisticFiles.getFilePrefix(file);
            return !file.isDirectory() && prefix.equals(filePrefix);
        });
        // listFiles returns null on an I/O error, which is treated as no files.
        if (files != null && files.length > 0) {
            result.addAll(Arrays.asList(files));
        }
        return result;
    }

    @Override
    public String encodeLog(String eventName,
                            JSONObject json,
                            Map<String, Object> options,
                            long timestamp) {
        // The caller's JSON object is changed in place; a null one is replaced by a new object.
        if (json == null) {
            json = new JSONObject();
        }
        json.put("pid", android.os.Process.myPid());
        json.put("lca", ApplicationWrapper.getInstance().getProcess());
        json.put("_log_thoroughfare", this.channel);
        json.put("netstatus", networkName);

        IABTestService abTestService = ServiceFacade.get("abtest", IABTestService.class);
        String log = abTestService != null ? abTestService.getABTestLog() : null;
        if (log != null) {
            json.put("abtest", log);
        }
        // add libra ab log
        IABTestManager abTestManager = ServiceFacade.get(IABTestManager.class);
        if (abTestManager != null) {
            json.put("libra_abt", abTestManager.getLibraLogStr());
        }
        if (ServiceFacade.get(IAppGroundManager.class).isBackground()) {
            json.put("_ib", 1);
        }
        String buildType = BuildInfo.buildType;
        if (buildType != null) {
            json.put("buildType", buildType);
        }
        // The operator type is looked up only when the cached network type code is 1, and a result
        // of -1 is not written.
        if (networkType == 1) {
            int opType = DataPackageProxy.getOperatorType();
            if (opType != -1) {
                json.put("_card", opType);
            }
        }
        // Options are applied last, so they overwrite any same-named field set above.
        if (options != null) {
            for (Map.Entry<String, Object> entrys : options.entrySet()) {
                json.put(entrys.getKey(), entrys.getValue());
            }
        }
        // Output is seconds, event name and JSON joined by the \1 control character and ended with
        // a newline; a timestamp of 5000 ms gives "5".
        return timestamp / 1000 + "\1" +
                eventName + "\1" +
                json.toString() + "\n";
    }

    @Override
    public void removeLogFile(String filename) {
        // No file is deleted here; a debug record naming the file is posted on a background
        // thread.
        ThreadUtils.submitRunnable(() -> reportLoggerOpen(filename));
    }

    @Override
    @SuppressLint("CheckResult")
    public void moveLogFile(String filename) {
        ThreadUtils.submitRunnable(() -> reportLog(filename));
    }

    @Override
    public LogResult uploadFiles(List<File> fileList) {
        LogResult result = new LogResult();
        // Without a connection an empty LogResult is returned, and neither the agent nor the
        // request counter is called.
        if (!DeviceInfoUtils.checkNetworkConnected()) {
            return result;
        }

        Map<String, Boolean> filesMap = buildFileMap(fileList);
        // The agent sends at most five files, so any others stay false in the results map.
        StatisticNetworkAgent.UploadResult uploadResult = uploadFiles(fileList, buildUploadUrl(baseUrl));
        List<String> successFiles = uploadResult.getSuccessfiles();
        for (File f : fileList) {
            // A file counts as uploaded when its name, not its path, appears in the server's
            // success list.
            filesMap.put(f.getPath(), successFiles.contains(f.getName()));
        }
        result.setResults(filesMap);
        // rate becomes the sequence start and minRate the sequence end.
        result.setSeqStart(uploadResult.getRate());
        result.setSeqEnd(uploadResult.getMinRate());
        result.setCount(uploadResult.getRateTimes());
        result.setMessage(uploadResult.getXinfo());
        result.setFiles(uploadResult.getLocalDropFiles());
        // Only a request that was really sent is reported, so the no-files and no-connection cases
        // never reach the listener.
        if (uploadResult.getRequestCount() > 0) {
            UploadListener counter = this.requestCounter;
            if (counter != null) {
                // report request count to caller
                counter.onResult(uploadResult.getRequestCount());
            }
        }
        reportSeqCheck(result);
        return result;
    }

    @Override
    @SuppressLint("CheckResult")
    public void reportError(int code, String reason) {
        ThreadUtils.submitRunnable(() -> reportError2(code, reason));
    }

    @Override
    public void handleLogItem(FlushPolicy config) {
        // The policy is static in the agent, so it replaces the timeout and header policy for
        // every uploader.
        StatisticNetworkAgent.setConfig(config);
    }

    @Override
    public void handleFileInfo(LogFileInfo fileInfo) {

    }

    /**
     * Always false here; subclasses override it to turn on all debug reporting.
     */
    protected boolean isDebugEnabled() {
        return false;
    }

    protected void reportSeqCheck(LogResult logResult) {
        if (!isDebugEnabled()) {
            return;
        }
        final IStatistic statistic = ServiceFacade.get(IStatistic.class);
        if (statistic == null) {
            return;
        }
        final SeqCheckMeta meta = new SeqCheckMeta();
        meta.setScene("files_upload_response");
        meta.setChannel(this.channel);
        meta.setAction("bi_logger_encypt");
        meta.setXinfo(logResult.getMessage());
        // Paths with no stored file info, or no longer on disk as a regular file, are skipped.
        for (Map.Entry<String, Boolean> entry : logResult.getResults().entrySet()) {
            final LogFileInfo fileInfo = statistic.getStatisticFileInfo(entry.getKey());
            if (fileInfo == null) {
                continue;
            }
            String filepath = entry.getKey();
            final File file = new File(filepath);
            if (!file.exists() || !file.isFile()) {
                continue;
            }
            final SimpleFileInfo simpleFileInfo = new SimpleFileInfo();
            simpleFileInfo.setFilename(file.getName());
            simpleFileInfo.setFileSize(file.length());
            simpleFileInfo.setSeqStart(fileInfo.getSeqStart());
            simpleFileInfo.setSeqEnd(fileInfo.getSeqEnd());
            List<Long> seqs = fileInfo.getSeqs();
            if (seqs != null && !seqs.isEmpty()) {
                // Sequence numbers are joined with commas and null entries left empty, e.g. [1,
                // null, 3] becomes "1,,3".
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < seqs.size(); i++) {
                    builder.append(seqs.get(i) != null ? seqs.get(i).toString() : "");
                    if (i != seqs.size() - 1) {
                        builder.append(",");
                    }
                }
                simpleFileInfo.setSeqs(builder.toString());
            }
            // Boolean.TRUE.equals treats a null outcome as a failure.
            if (Boolean.TRUE.equals(entry.getValue())) {
                meta.getSuccessFiles().add(simpleFileInfo);
            } else {
                meta.getFailedFiles().add(simpleFileInfo);
            }
        }
        final JSONObject json = (JSONObject) JSON.toJSON(meta);
        json.put("mspm", "check_encrypt_statistic_seq");
        StatisticLogger currentLogger = this.logger;
        if (currentLogger != null) {
            currentLogger.logJSON("sysdebug", json);
        }
    }

    /**
     * Overridable; by default the domain config builds the encrypted-log URL from the base URL.
     */
    protected String buildUploadUrl(String url) {
        return requestSender.buildBiEncryptLogUrl(true, false, url);
    }

    protected StatisticNetworkAgent.UploadResult uploadFiles(List<File> files, String url) {
        // Overridable; isAsync false sends multiupload=false.
        return StatisticNetworkAgent.upload(files, url, false);
    }

    @Override
    public void onReceiveNetworkState(int state, int type, NetworkInfo networkInfo) {
        // Both cached values are derived from networkInfo; the state and type arguments are not
        // used.
        this.networkName = DeviceInfoUtils.toNetworkTypeName(networkInfo);
        this.networkType = DeviceInfoUtils.toNetworkTypeCode(networkInfo);
    }

}
