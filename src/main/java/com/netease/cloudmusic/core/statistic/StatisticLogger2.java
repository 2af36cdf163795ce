/*
 * Writes statistic events as lines to a per-user file under config.logDir, then periodically
 * rotates, compresses and uploads those files. log and logJSON may be called from any thread; each
 * posts the write to one HandlerThread. That thread also handles three message kinds: TYPE_ADJUST
 * rotates, TYPE_UPLOAD uploads and TYPE_FINISH closes the stream. Only the process whose
 * getProcess() is 1 rotates on a timer. Other processes close their streams when its rotation
 * broadcast arrives, and they request a rotation by broadcast. Append info for every line is
 * mirrored across processes by broadcast. Formatting and the upload itself are done by
 * config.logProcessor.
 */
package com.netease.cloudmusic.core.statistic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.ISession;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.exception.CMNetworkIOException;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.IoUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

class StatisticLogger2 implements StatisticLogger {
    /**
     * Append stream to logDir/currentUserId. It is null while closed or after a failed open, and
     * in that state writeLog drops lines.
     */
    private FileOutputStream outputStream;
    private int logCount;  //计数/天，每天重置
    /**
     * Start of the rolling window for logCount. It resets on the first write more than 86,400,000
     * ms after this time, not at midnight.
     */
    private long dayStartTime = System.currentTimeMillis();
    private String currentUserId = "invalidId"; //保存上一次日志用户的Id
    /**
     * Inode of the file at the moment it was opened; Long.MIN_VALUE while no stream is open.
     */
    private long currentInode = Long.MIN_VALUE;

    private String logTag = "StatisticUtils"; //调试使用
    private static final Random random = new Random(); //采样率
    private Map<String, Object> appendInfo = new ConcurrentHashMap<>(); //附加到每条日志的信息，跨进程同步
    /**
     * Bound to handlerThread, so writes, rotation, uploads and closing run one at a time on that
     * thread.
     */
    protected Handler handler;
    private StatisticConfig2 config;
    private int pendingCount;
    private HandlerThread handlerThread = new HandlerThread("StatisticUtils");
    /**
     * Set true by each rotation and cleared by the first written line whose type is not
     * proxyAnalysis.
     */
    private boolean firstUpload = true;
    /**
     * Time between rotations, in ms.
     */
    private long uploadInterval;
    /**
     * Chosen once per instance with odds of 1 in 100,000. When true, every uploaded file also logs
     * a sysdebug marker.
     */
    private boolean sampleEnabled = random.nextInt(100000) == 0;
    private int writeCount = 0;

    /**
     * Size above which writeLine requests an early rotation: 5 MiB in debuggable builds, 2 MiB
     * otherwise.
     */
    private static final long MAX_FILE_SIZE = AppUtils.isDebuggable() ? 5 * 1024L * 1024L : 2 * 1024L * 1024L;

    private static final int TYPE_UPLOAD = 1;//上传数据
    private static final int TYPE_FINISH = 2;
    private static final int TYPE_ADJUST = 3;//切换文件

    private int processType;//进程类型


    private String getLogDir() {
        return config.logDir;
    }

    private File getLogFile(String userId) {
        return new File(resolveLogPath(userId));
    }

    /**
     * config.fileSuffix is used as the broadcast action when non-empty, otherwise
     * LogRotateActions.rotateLogAction. Rotation sends this action, and the other processes listen
     * for it.
     */
    private String getUploadAction() {
        return TextUtils.isEmpty(config.fileSuffix) ? LogRotateActions.rotateLogAction : config.fileSuffix;
    }

    /**
     * Delay between a rotation and its upload. It is StatisticLimits.uploadIntervalMs, or 5000 ms
     * when that value is zero or less.
     */
    private long getUploadInterval() {
        int ret = StatisticLimits.uploadIntervalMs;
        if (ret <= 0) {
            ret = 5000;
        }
        return ret;
    }

    /**
     * An empty session id maps to 0, so logged-out events share the file named 0.
     */
    private String getUserId() {
        String userId = ServiceFacade.get(ISession.class).getStrUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }

        return userId;
    }

    //验证log文件是否被取走，或者用户面貌改变
    private synchronized void switchLogFile() {

        // Runs before every write. With a stream open, it returns at once unless the session user
        // changed or the inode at the path differs, for example after rotation renamed the file.
        // In those two cases the stream is closed and its file compressed. It then opens the new
        // user's file for appending.
        String newUserId = getUserId();
        File file;
        if (outputStream != null) {
            // Captured before closeStream, because closeStream resets currentUserId to invalidId.
            String oldUserId = currentUserId;
            if (!currentUserId.equals(newUserId)) {
                closeStream();
                file = new File(resolveLogPath(oldUserId));
                compressLogFile(file);
            } else if (currentInode != NeteaseMusicUtils.getFileInode(resolveLogPath(newUserId))
            ) {
                closeStream();
                file = new File(resolveLogPath(currentUserId));
                compressLogFile(file);
            } else {
                return;
            }
        }


        try {
            String absolutePath = resolveLogPath(newUserId);
            file = new File(absolutePath);
            file = file.getParentFile();
            if (!file.exists()) {
                file.mkdirs();
            }
            outputStream = new FileOutputStream(absolutePath, true);
            // The inode is read right after opening, so a later rename of this file shows up as a
            // mismatch.
            currentInode = NeteaseMusicUtils.getFileInode(resolveLogPath(newUserId));
            currentUserId = newUserId;
            String loginCookie = null;
            // For a logged-in user, the login cookie is saved in preferences under the user id.
            // uploadFiles later sends it with that user's files.
            if (!"0".equals(currentUserId) && NetworkManager.getInstance() != null) {
                loginCookie = NetworkManager.getInstance().getCookieStore().getLoginCookie();
            }
            if (loginCookie != null) {
                CommonPreferenceUtils.getNamedPreferences(getPreferenceName()).edit().putString(currentUserId, loginCookie).commit();

            }
            if (AppUtils.isDebuggable()) {
                Log.d(logTag, ">>>>init" + this.currentUserId);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean isProxyAnalysis(String type) {
        return "proxyAnalysis".equals(type);
    }

    /**
     * Opens or switches the file first and drops the line if no stream is open. It then counts the
     * line against the window limit before formatting and writing.
     */
    private void writeLog(String type, JSONObject jsonObj, long time) {
        switchLogFile();
        if (outputStream == null) return;
        if (System.currentTimeMillis() - dayStartTime > 86400 * 1000) {
            dayStartTime = System.currentTimeMillis();
            logCount = 0;
        }
        logCount++;

        // Once the count passes StatisticLimits.maxFileBytes inside the window, lines are dropped
        // until the window resets.
        if (logCount > StatisticLimits.maxFileBytes) {
            return; //break the day limit
        }
        try {
            String logLine = buildLogLine(type, jsonObj, time);
            writeLine(logLine);

            if (firstUpload && !isProxyAnalysis(type)) {
                firstUpload = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Compresses every entry in logDir except the current user's live file and existing .comp
     * files. Rotated files and files left by earlier users therefore become .comp files before
     * grouping.
     */
    private void cleanStaleFiles() {
        File dir = new File(getLogDir());
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                if (s.equals(String.valueOf(currentUserId)))
                    return false;
                if (s.endsWith(".comp")) {
                    return false;
                }
                return true;
            }
        });
        if (files == null) {
            return;
        }

        for (File f : files) {
            compressLogFile(f);
        }
    }

    /**
     * The map goes from user id to .comp file names, and nothing is sent unless NBLogRules allows
     * upload. Each file is read whole and passed, with that user's saved cookie (empty if none),
     * to logProcessor.upload. On success the file is deleted. The cookie is also removed once that
     * user is neither the stream's user nor the session user. A network exception abandons the
     * rest of that user's files and moves on to the next user.
     */
    private synchronized void uploadFiles(Map<String, List<String>> fs) {
        if (!com.netease.cloudmusic.module.nblog.NBLogRules.isUploadAllowed()) {
            return;
        }


        if (fs.size() == 0) return;

        for (Map.Entry<String, List<String>> entry : fs.entrySet()) {
            try {

                String key = entry.getKey();
                String cookie = CommonPreferenceUtils.getNamedPreferences(getPreferenceName()).getString(key, "");
                List<String> files = entry.getValue();

                for (String s : files) {

                    if (AppUtils.isDebuggable()) {
                        Log.d(logTag, ">>>>>uploadLog:" + s);
                    }

                    File f = new File(resolveLogPath(s));
                    byte[] data = new byte[0];
                    if (f.length() != 0) {
                        data = FileUtils2.readBytes(f.getAbsolutePath());
                    }

                    if (sampleEnabled) {
                        log("sysdebug", "mspm", "StatisticUtilsDoUpload", "obj", getClass().getSimpleName());
                    }

                    StatisticConfig2.LogProcessor processor = config.logProcessor;
                    if (processor != null && processor.upload(data, cookie)) {
                        f.delete();
                        if (AppUtils.isDebuggable()) {
                            Log.d(logTag, ">>>>>deletefiles:" + f.getAbsolutePath());
                        }
                        //上传成功
                        if (!currentUserId.equals(key) && !getUserId().equals(key)) {
                            CommonPreferenceUtils.getNamedPreferences(getPreferenceName()).edit().remove(key).commit();
                        }
                    }
                }
            } catch (CMNetworkIOException | NetworkException2 io) {
                io.printStackTrace();
            }
        }

    }


    /**
     * Handles TYPE_UPLOAD. It groups .comp names by the text before the first underscore; for
     * example, 123_98765.comp becomes 123_98765 and then user 123. It then trims the groups to the
     * size cap and uploads them unless config.enabledChecker reports disabled. A missing checker
     * counts as enabled.
     */
    private void uploadPendingLogs() {
        cleanStaleFiles();
        File logDir = new File(getLogDir());
        String[] names = logDir.list();
        if (names == null || names.length <= 0) {
            return;
        }

        HashMap<String, List<String>> validUserFilesMap = new HashMap<String, List<String>>();

        for (String name : names) {
            if (name.equals(String.valueOf(currentUserId))) continue;
            if (name.endsWith(".comp")) {
                int pos = name.lastIndexOf(".comp");
                String userId = name.substring(0, pos);
                userId = userId.split("_")[0];
                if (!validUserFilesMap.containsKey(userId)) {
                    validUserFilesMap.put(userId, new ArrayList<String>());
                }

                validUserFilesMap.get(userId).add(name);

            }
        }
        trimOldLogs(validUserFilesMap);
        StatisticEnabledChecker checker = config.enabledChecker;
        boolean disable = checker != null && !checker.isEnabled();
        if (!disable) {
            uploadFiles(validUserFilesMap);
        }

    }

    @Override
    public void setFlushInterval(long millis) {
        // Values of zero or less are ignored. A new value applies from the next rotation that gets
        // scheduled.
        if (millis <= 0) {
            return;
        }
        uploadInterval = millis;
    }

    private StatisticConfig2 checkConfig(StatisticConfig2 config) {
        if (config == null) {
            throw new IllegalArgumentException("Statistic Configuration must be nonnull");
        }
        if (config.logProcessor == null) {
            throw new IllegalArgumentException("Statistic Configuration.Callback must be nonnull");
        }
        return config;
    }

    /**
     * Throws IllegalArgumentException for a null config or logProcessor. The handler is created
     * before the receivers are registered and the first rotation is queued, because both post to
     * it.
     */
    StatisticLogger2(StatisticConfig2 config) {
        this.config = checkConfig(config);
        // The rotation period is config.maxFileSize when positive, else 120,000 ms.
        uploadInterval = config.maxFileSize > 0 ? config.maxFileSize : 2 * 60 * 1000;
        if (!TextUtils.isEmpty(config.userTag)) {
            logTag = config.userTag;
        }
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                if (what == TYPE_UPLOAD) {
                    uploadPendingLogs();
                } else if (what == TYPE_FINISH) {
                    closeStream();
                } else if (what == TYPE_ADJUST) {
                    if (firstUpload && pendingCount < 0 && msg.arg1 != 1) {
                        pendingCount++;
                    } else {
                        // Rotation only acts on a non-empty current file. A missing file reports
                        // length 0 and is skipped, but the next rotation is still queued below.
                        File currentFile = getLogFile(currentUserId);
                        //确保存在文件
                        if (currentFile.length() != 0) {
                            try {
                                // Example: user 123 gives 123_<nanoTime>, which is later
                                // compressed to 123_<nanoTime>.comp.
                                File targetFile = new File(resolveLogPath(currentUserId + "_" + System.nanoTime()));
                                currentFile.renameTo(targetFile);
                                closeStream();
                                ApplicationWrapper.getInstance().sendBroadcast(new Intent(getUploadAction()));
                                // Message id 1 is TYPE_UPLOAD, so uploadPendingLogs runs
                                // getUploadInterval() ms after the broadcast.
                                sendEmptyMessageDelayed(1, getUploadInterval());
                                pendingCount = 0;
                                firstUpload = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reopens the session user's file and queues the next rotation. The
                    // hasMessages check keeps at most one rotation pending, so forceUpload does
                    // not start a second timer.
                    if (!hasMessages(TYPE_ADJUST)) {
                        switchLogFile();
                        sendEmptyMessageDelayed(TYPE_ADJUST, uploadInterval);
                    }
                }
            }
        };

        processType = ApplicationWrapper.getInstance().getProcess();

        registerAppReceiver(appendInfoReceiver, new IntentFilter("com.netease.cloudmusic.action.LOG_APPENDINFO_CHANGE"));
        // The first rotation carries arg1 = 1.
        if (processType == 1) {
            handler.sendMessageDelayed(handler.obtainMessage(TYPE_ADJUST, 1, 0), 5000);
            registerAppReceiver(forceUploadReceiver, new IntentFilter("com.netease.cloudmusic.action.UPLOAD_LOGFILE"));
        } else {
            registerAppReceiver(uploadReceiver, new IntentFilter(getUploadAction()));
        }


    }

    /**
     * Runs only when NetworkManager exists and its log switch is on. If the grouped files total at
     * least 200 MiB, they are sorted oldest first. With ten or fewer files, the oldest are deleted
     * until the total falls below the cap; with more than ten, exactly the ten oldest go. Example:
     * five 50 MiB files give 250 MiB; deleting one leaves 200, which is not below the cap, so a
     * second goes and 150 remains.
     */
    private void trimOldLogs(Map<String, List<String>> list) {
        if (list == null) return;
        if (NetworkManager.getInstance() == null || !NetworkManager.getInstance().getConfig().getSwitchConfig().isEnabled("log")) {
            return;
        }
        long MAX = 200L * 1024 * 1024;
        long size = 0;
        List<File> files = new ArrayList<>();
        List<File> removeTargets = new ArrayList<>();
        for (Map.Entry<String, List<String>> userFileEntries : list.entrySet()) {
            for (String name : userFileEntries.getValue()) {
                File f = new File(resolveLogPath(name));
                if (f.exists()) {
                    size += f.length();
                    files.add(f);
                }
            }
        }

        if (size < MAX) return;
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                if (o1.lastModified() == o2.lastModified()) return 0;
                if (o1.lastModified() < o2.lastModified()) {
                    return -1;
                }
                return 1;
            }
        });

        if (files.size() <= 10) {
            for (File f : files) {
                removeTargets.add(f);
                size -= f.length();
                if (size < MAX)
                    break;
            }
        } else {
            removeTargets.addAll(files.subList(0, 10));
        }

        files.removeAll(removeTargets);
        for (File f : removeTargets) {
            f.delete();
        }
    }

    /**
     * Writes <name>.comp into logDir and deletes the source only after compression succeeds. On a
     * missing file or IOException it returns null and keeps the source.
     */
    private File compressLogFile(File f) {
        if (f == null || !f.exists()) {
            return null;
        }

        try {
            String name = f.getName() + ".comp";
            File targetFile = new File(resolveLogPath(name));
            FileUtils2.compress(f, targetFile.getAbsolutePath());
            f.delete();
            return targetFile;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resets the inode and user id to their sentinels, so the next switchLogFile opens a fresh
     * stream.
     */
    private synchronized void closeStream() {
        IoUtils.closeQuietly(outputStream);
        outputStream = null;
        currentInode = Long.MIN_VALUE;
        currentUserId = "invalidId";
    }


    /**
     * A null object becomes an empty one. The line comes from logProcessor.format, using the
     * shared append info and the event time.
     */
    private String buildLogLine(String type, JSONObject logObj, long when) {
        if (logObj == null) {
            logObj = new JSONObject();
        }

        StatisticConfig2.LogProcessor processor = config.logProcessor;
        String data = "";
        if (processor != null) {
            data = processor.format(type, logObj, appendInfo, when);
        }
        return data;
    }

    /**
     * In the process that drives rotation, it drops any queued rotation and runs one now with arg1
     * 0. Elsewhere it sends the force-upload broadcast, which only that process listens for.
     */
    @Override
    public void forceUpload() {
        if (processType == 1) {
            handler.removeMessages(TYPE_ADJUST);
            handler.sendEmptyMessage(TYPE_ADJUST);
        } else {
            ApplicationWrapper.getInstance().sendBroadcast(new Intent("com.netease.cloudmusic.action.UPLOAD_LOGFILE"));
        }
    }

    @Override
    public void log(final String type, Object... par) {

        // Arguments are read as key, value pairs. A trailing odd element is ignored, and a pair
        // with a null key or value is skipped; for example, (a, 1, b, null, c) yields only a=1.
        // Debuggable builds throw on values other than Long, Integer, Double, Float, String or
        // Boolean.
        final JSONObject logObj = new JSONObject();
        for (int i = 0; i < par.length - 1; i += 2) {
            Object v = par[i + 1];
            Object k = par[i];
            if (k == null || v == null)
                continue;

            if (AppUtils.isDebuggable()) {
                if (!(v instanceof Long) && !(v instanceof Integer) && !(v instanceof Double)
                        && !(v instanceof Float) && !(v instanceof String) && !(v instanceof Boolean)) {
                    throw new RuntimeException("value must be long,int,double,float,String,boolean:" + v);
                }
            }
            logObj.put(k.toString(), v);
        }

        logJSON(type, logObj);
    }

    @Override
    public void logJSON(final String type, JSONObject logObj) {
        // The transform and timestamp are taken on the calling thread, so delay on the handler
        // queue does not shift the recorded time.
        final JSONObject transformed = config.logTransformer != null ? config.logTransformer.transform(logObj) : logObj;
        final long time = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                writeLog(type, transformed, time);
            }
        });

    }

    @Override
    public void putOtherAppendLogInfo(String key, Serializable value) {
        // A null value is ignored, because removal goes through removeOtherAppendLogInfo. The
        // broadcast carries this process id, so the receiver in the sending process skips it.
        if (value == null) return;
        appendInfo.put(key, value);
        ApplicationWrapper.getInstance().sendBroadcast(buildAppendInfoIntent(key, value));
    }

    @Override
    public void removeOtherAppendLogInfo(String key) {
        if (key == null) return;
        appendInfo.remove(key);
        ApplicationWrapper.getInstance().sendBroadcast(buildAppendInfoIntent(key, null));
    }

    /**
     * Applies changes from other processes, treating a null value as removal. A missing
     * source_process extra defaults to 100.
     */
    private BroadcastReceiver appendInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String key = intent.getStringExtra("key");
            if (key == null) return;
            Serializable value = intent.getSerializableExtra("value");
            int sourceProcess = intent.getIntExtra("source_process", 100); //默认进程值
            int currentProcess = ApplicationWrapper.getInstance().getProcess();
            if (sourceProcess != currentProcess) {
                if (value != null) {
                    appendInfo.put(key, value);
                } else {
                    appendInfo.remove(key);
                }
            }
        }
    };
    private BroadcastReceiver forceUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            forceUpload();
        }
    };

    /**
     * Closes this process's stream when a rotation broadcast arrives, so its next write reopens
     * the file.
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.sendEmptyMessage(TYPE_FINISH);
        }
    };


    private static Intent buildAppendInfoIntent(String key, Serializable value) {
        Intent intent = new Intent("com.netease.cloudmusic.action.LOG_APPENDINFO_CHANGE");
        intent.putExtra("key", key);
        intent.putExtra("value", value);
        intent.putExtra("source_process", ApplicationWrapper.getInstance().getProcess());
        return intent;
    }


    private String getPreferenceName() {
        return "log_oc_prefer_file";
    }

    /**
     * On API 33 and up the receiver is registered as not exported, so it only gets broadcasts from
     * this app.
     */
    private static void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            ApplicationWrapper.getInstance().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ApplicationWrapper.getInstance().registerReceiver(receiver, filter);
        }
    }

    private String resolveLogPath(String name) {
        return getLogDir() + File.separator + name;
    }


    /**
     * Writes in the platform default charset. Writes 1 to 300 only count up; the 301st checks the
     * session user's file size and resets the counter. If the file is above MAX_FILE_SIZE,
     * forceUpload is called.
     */
    private void writeLine(String line) throws IOException {
        outputStream.write(line.getBytes());
        if (AppUtils.isDebuggable()) Log.d(logTag, line);

        if (writeCount < 300L) {
            writeCount++;
        } else {
            long size = new File(resolveLogPath(getUserId())).length();
            if (size > MAX_FILE_SIZE) {
                forceUpload();
            }
            writeCount = 0;
        }
    }

    @Override
    public void flush() {
        StatisticBinder.bind(this);
    }

    @Override
    public void setUserId(String userId) {

    }

    @Override
    public void shutdown() {

    }
}
