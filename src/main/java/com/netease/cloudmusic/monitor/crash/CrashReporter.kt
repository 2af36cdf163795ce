/*
 * Finds crash logs written by xCrash, uploads their files and sends a parsed summary of each one
 * to the monitor service. initialize points xCrash at the app's external "xcrash" folder; on each
 * Java, native or ANR crash, its callback calls scheduleSearch and then the registered
 * CrashListener objects. scheduleSearch runs scanTombstones on one lazily started background
 * thread and repeats the scan every five minutes. Each scan reads every tombstone file with
 * parseCrashFile and readForeground, uploads it through uploadZip unless its stack was just
 * uploaded, reports it with reportCrash, and deletes the file once the report succeeds. State
 * shared between calls lives in the companion object and in MonitorPreferences.
 */
package com.netease.cloudmusic.monitor.crash

import android.Manifest
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import androidx.core.content.PermissionChecker
import com.netease.cloudmusic.appground.AppGroundManager3
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.framework2.loading.LoadingDialogState
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.cloudmusic.core.upload.UploadObject
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.monitor.impl.MonitorImpl
import com.netease.cloudmusic.monitor.sampler.RandomSampler
import com.netease.cloudmusic.monitor.upload.CrashPackageUploader
import com.netease.cloudmusic.network.INetworkService
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.AppVersionUtils
import com.netease.cloudmusic.utils.ChannelUtils
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.utils.FileUtils2
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.prefs.writePreference
import org.json.JSONObject
import xcrash.ICrashCallback
import xcrash.XCrash
import java.io.File

class CrashReporter {

    /**
     * Callback run from the xCrash crash handler, after a scan has been scheduled.
     */
    interface CrashListener {
        fun onCrash()
    }

    companion object {
        private var eventListener: Reporter2? = null
        /**
         * Key/value pairs merged into the searchTags JSON of every report; a key named "process"
         * here replaces the process value parsed from the log.
         */
        private var extraInfo: HashMap<String, String>? = null
        /**
         * When set, uploadZip hands the zipped log to this object and uses its result as the
         * upload key, instead of calling CrashPackageUploader.
         */
        private var uploader: Transformer? = null
        /**
         * The thread starts on first access, so no thread exists until scheduleSearch first gets
         * past its checks; all scans then run one after another on this looper.
         */
        private val handlerLazy = lazy {
            val thread = HandlerThread("xcrash_crashReportThread")
            thread.start()
            Handler(thread.looper)
        }
        private var listeners: MutableList<CrashListener>? = null

        //添加监听
        fun addListener(crashListener: CrashListener) {
            // The list is created on the first registration, so before any addListener call the
            // crash callback notifies nobody.
            if (listeners == null) {
                listeners = ArrayList()
            }
            listeners?.add(crashListener)
        }

        // 初始化处理
        @JvmStatic
        fun initialize(context: Context, appSource: String?) {
            // One callback object serves Java, native and ANR crashes. Logging and scheduling sit
            // in a try block, so an exception there is printed and the listeners are still
            // notified.
            val listener = object : ICrashCallback {
                override fun onCrash(logPath: String?, emergency: String?) {
                    val log = "log path: $logPath, emergency: $emergency"
                    try {
                        ServiceFacade.get(IStatistic::class.java)?.logDevBI(
                            "xcrash",
                            "logpath",
                            logPath
                        )
                        // isCallback is true here, which is recorded as "fromCallback" in every
                        // dev BI event the scan logs.
                        scheduleSearch(context, true, appSource)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    listeners?.forEach {
                        it.onCrash()
                    }
                }

            }

            // Each crash kind keeps at most 10 logs and dumps at most 50 threads, and xCrash
            // rethrows after handling. The log directory is the same external "xcrash" folder that
            // scanTombstones lists, which is how crash files reach the scan.
            XCrash.init(context, XCrash.InitParameters().setAppVersion(AppVersionUtils.getFullVersion(context))
                .setJavaRethrow(true).setJavaLogCountMax(10).setJavaDumpAllThreadsCountMax(50).setJavaDumpNetworkInfo(false).setJavaCallback(listener)
                .setNativeRethrow(true).setNativeLogCountMax(10).setNativeDumpAllThreadsCountMax(50).setNativeDumpNetwork(false).setNativeCallback(listener).setNativeDumpElfHash(true)
                .setAnrRethrow(true).setAnrLogCountMax(10).setNativeDumpNetwork(false).setAnrCallback(listener).setPlaceholderCountMax(3)
                .setPlaceholderSizeKb(512)
                .setLogDir(context.getExternalFilesDir("xcrash").toString())
                .setLogFileMaintainDelayMs(5000).setAnrCallback { logPath, emergency ->
                    listener.onCrash(logPath, emergency)
                    // The ANR lambda first runs the shared callback and then passes the same path
                    // to ForwardingEventListener, which does nothing while eventListener is null.
                    ForwardingEventListener.onCrash(logPath, emergency)
                });
        }

        private val handler: Handler
            get() = handlerLazy.value

        /**
         * 崩溃监听
         */
        private object ForwardingEventListener : ICrashCallback {
            /**
             * Forwards only when eventListener has been set; otherwise the call is dropped.
             */
            override fun onCrash(logPath: String?, emergency: String?) {
                eventListener?.report(logPath, emergency);
            }

        }

        /**
         * Runs on the handler thread. Because runCatching is inline, each bare return below leaves
         * the whole method, and any exception thrown while handling a file stops the rest of the
         * scan and is logged by onFailure.
         */
        private fun scanTombstones(context: Context, isCallback: Boolean, appSource: String?) {
            //本次已上传的崩溃文件数量
            var uploadCount = 0

            runCatching {
                val pathDir = context.getExternalFilesDir("xcrash") ?: return
                // Only files whose names contain "tombstone" are processed; other files in the
                // folder are left alone.
                val files = FileUtils2.listFiles(pathDir.absolutePath) ?: return
                val filteredFiles = ArrayList<File>()
                for (file in files) {
                    if (file.name.contains("tombstone")) {
                        filteredFiles.add(file)
                    }
                }

                val extTrace = "find tombstones from callback $isCallback"
                if (filteredFiles.isEmpty()) {
                    //没有文件，结束本次上报扫描
                    return
                }

                // If either service is unavailable, the scan stops without uploading or deleting
                // anything, so the files wait for the next run.
                val statistic = ServiceFacade.get(IStatistic::class.java) ?: return
                ServiceFacade.get(INetworkService::class.java) ?: return

                var monitorTrace = "find ${filteredFiles.size} tombstones"

                for (file in filteredFiles) {
                    // A file can disappear between listing and processing, so missing ones are
                    // skipped.
                    if (!file.exists()) continue
                    //进行解析
                    val model = parseCrashFile(file, "com.netease")

                    //读取前台
                    val tick = System.currentTimeMillis()
                    // The stackTrace field holds the foreground answer, which reportCrash sends
                    // under "foreground".
                    model.stackTrace = readForeground(file)
                    val interval = System.currentTimeMillis() - tick
                    monitorTrace = "parse foreground line cost $interval"
                    // A file from which neither a message nor a crash type could be read is
                    // treated as invalid and deleted, so it is not rescanned every five minutes.
                    if (model.source == "" && model.crashType == "") {
                        //非法文件，不解析
                        file.delete()
                        continue
                    }
                    //设置文件大小
                    model.timestamp = file.length()

                    // The hash covers sessionId, which holds the captured stack text, so identical
                    // stacks produce identical hashes.
                    val md5 = NeteaseMusicUtils.md5(model.sessionId)

                    val oldUrl =
                        MonitorPreferences.getPreferences().getString("KEY_CRASH_UPLOAD_FILE_URL", "")
                    val oldMD5 =
                        MonitorPreferences.getPreferences().getString("KEY_CRASH_STACKTRACE_MD5", "")

                    // Only the most recent hash and key are stored. Example: stack A is uploaded
                    // and saved as key K, so a later file with stack A reuses K without uploading.
                    // For the sequence A, B, A, the second A is uploaded again, because B's pair
                    // replaced A's.
                    if (oldUrl.isNullOrEmpty() || oldMD5.isNullOrEmpty() || md5 != oldMD5) {
                        // 5242880 bytes is 5 × 1024 × 1024. uploadCount is local, so at most 20
                        // files are uploaded per scan; files beyond that get no upload key from
                        // this scan.
                        if (model.timestamp < 5242880) {
                            //文件大小 小于5M
                            if (uploadCount < 20) {
                                uploadCount += 1
                                //上传文件,返回key
                                model.userId = uploadZip(file.absolutePath, true)
                            }
                        } else {
                            //针对不小于5M的日志进行标记，将不会被上传
                            model.isHandled = true
                        }
                        // Files of 5 MB or more are still reported, with large=true and no
                        // resource key.
                        monitorTrace = "crash upload end ${model.userId}"
                    } else {
                        //url复用
                        model.userId = oldUrl
                        monitorTrace = "url reuse, md5 $md5 url $oldUrl"
                    }

                    // The pair is stored only when an upload key exists, so an upload that
                    // returned null leaves the previous pair in place.
                    if (!md5.isNullOrEmpty() && !model.userId.isNullOrEmpty()) {
                        MonitorPreferences.getPreferences().writePreference("KEY_CRASH_STACKTRACE_MD5", md5)
                            .putString("KEY_CRASH_UPLOAD_FILE_URL", model.userId).apply()
                        monitorTrace = "save, md5 $md5 url ${model.userId}"
                    }

                    //上报数据
                    reportCrash(model, object : Monitor.MonitorLogListener {
                        // Success path: the file is deleted only here. On failure it stays on disk
                        // and is reported again on the next scheduled scan.
                        override fun onEvent(event: String?, data: String?) {


                            statistic.logDevBI(
                                "xcrash",
                                "type",
                                model.crashType,
                                "message",
                                model.source,
                                "stacktrace",
                                model.sessionId,
                                "fromCallback",
                                isCallback,
                                "result",
                                "report success"
                            )
                            val result = file.delete()
                            val monitorTrace = "delete $file result $result"
                        }

                        // Failure path: the event goes both to dev BI and to an active warning
                        // report that carries the monitor's error message.
                        override fun onEventDetail(event: String?, data: String?, errMsg: String?) {


                            statistic.logDevBI(
                                "xcrash",
                                "type",
                                model.crashType,
                                "message",
                                model.source,
                                "stacktrace",
                                model.sessionId,
                                "fromCallback",
                                isCallback,
                                "result",
                                "report failure"
                            )


                            MonitorImpl.getInstance().logActiveReport(
                                "xcrash",
                                1.0,
                                "warn",
                                "name",
                                event,
                                "logBody",
                                data,
                                "errMsg",
                                errMsg
                            )
                        }
                    }, appSource)

                }
            }.onFailure {
                // Any exception from listing, parsing, uploading or reporting ends up here and
                // becomes one warning report with its message, or an empty string if there is
                // none.
                val strMsg = it.message ?: ""
                val extTrace = "report failed ${it.message}"
                MonitorImpl.getInstance().logActiveReport(
                    "xcrash",
                    1.0,
                    "warn",
                    "exception",
                    strMsg,
                    "fromCallback",
                    isCallback
                );
            }
        }

        /**
         * 读取崩溃文件中的前后台信息
         */
        private fun readForeground(file: File): String {
            // Looks for a line exactly equal to "foreground:". While the flag is set, each
            // following "yes" or empty line overwrites the result, and any other line clears the
            // flag. Example: "foreground:" then "yes" gives "yes". The result stays "unknown" if
            // the marker is missing or the file cannot be read.
            var readForeground = false
            var string = "unknown"
            try {
                file.bufferedReader().forEachLine {
                    if (it == "foreground:") {
                        readForeground = true
                    } else {
                        if (it == "yes" || it == "") {
                            if (readForeground) string = it.trim()
                        } else {
                            readForeground = false
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return string
        }

        /**
         * The source argument is not read. sessionId is set only when a captured section ends.
         */
        private fun parseCrashFile(file: File, source: String?): CrashModel {
            file.bufferedReader().use {
                val model = CrashModel()
                val buffer = StringBuilder()
                val newLine = "\n"

                /*是否是主线程*/
                var isMainThread = false
                /*是否java堆栈*/
                var isJavaStack = false
                /*是否native*/
                var isNativeBacktrace = false
                /*是否native错误行*/
                var isaddr = false

                /*读取行数*/
                var count = 0
                var line: String?
                val maxReadLine = 1000

                // Checked before each read, so at most 1001 lines are read: count runs from 0 to
                // 1000.
                do {
                    //文件过大，超过预设长度，直接返回
                    if (count > maxReadLine) break
                    line = it.readLine()

                    if (line == null) break

                    // Once a section flag is set, every following line is appended to the buffer
                    // until a blank line or the line cap closes the section.
                    if (isMainThread || isJavaStack || isNativeBacktrace || isaddr) {

                        // Closing a main-thread, Java or native section stores the buffer and
                        // stops parsing. Closing the fault-address section only stores the title
                        // and keeps reading, so a later native backtrace can be prefixed with it
                        // in sessionId.
                        if (line.trim().isEmpty() || count >= maxReadLine) {
                            if (isMainThread) {
                                model.reason = buffer.toString()
                                model.sessionId = model.reason
                                break
                            } else if (isJavaStack) {
                                model.location = buffer.toString()
                                model.sessionId = model.location
                                break
                            } else if (isNativeBacktrace) {
                                model.content = buffer.toString()
                                model.sessionId = model.title + "\n" + model.content
                                break
                            } else if (isaddr) {
                                model.title = buffer.toString()
                                isaddr = false
                            }
                        }

                        // Outside native backtraces, the first captured line becomes the short
                        // message reported as "message".
                        if (!isNativeBacktrace && model.source == "") model.source = line.trim()

                        buffer.append(line).append(newLine)
                    }

                    when {
                        // when takes only the first matching branch. Each header value is the text
                        // after the first colon, trimmed: "Rooted: No" gives "No". The model
                        // fields chosen here are read back by reportCrash under its own keys.
                        line.contains("Crash type") -> //crash类型
                            model.crashType = line.substringAfter(":").trim().trim()
                        line.contains("Start time") -> //启动时间
                            model.processName2 = line.substringAfter(":").trim().trim()
                        line.contains("Crash time") -> //崩溃时间
                            model.threadName = line.substringAfter(":").trim().trim()
                        line.contains("App ID") -> //APP ID
                            model.exceptionClass = line.substringAfter(":").trim().trim()
                        line.contains("App version") -> //app版本
                            model.osVersion = line.substringAfter(":").trim().trim()
                        line.contains("Rooted") -> //是否Root
                            model.pageName = line.substringAfter(":").trim().trim()
                        line.contains("API level") -> //API等级
                            model.appVersion = line.substringAfter(":").trim().trim()
                        line.contains("OS version") -> //系统版本
                            model.deviceModel = line.substringAfter(":").trim().trim()
                        line.contains("") ->
                            model.processName = line.substringAfter(":").trim().trim()
                        line.contains("pid") && line.contains(">>>") -> {
                            model.remark =
                                line.substringAfter(">>>").substringBefore("<<<").trim()
                        }
                        line.contains("main\" prio") && model.crashType == "" -> {
                            // java报错主线程
                            buffer.clear().append(line).append(newLine)
                            isMainThread = true
                        }
                        line.contains("backtrace") && model.crashType == "native" -> {
                            // 清空buffer去掉前面的日志
                            buffer.clear().append(line).append(newLine)
                            isNativeBacktrace = true
                        }
                        line.contains("fault addr") && model.crashType == "native" -> {
                            // 清空buffer去掉前面的日志
                            buffer.clear().append(line).append(newLine)
                            isaddr = true
                        }
                        line.contains("java stacktrace") && model.crashType == "java" -> {
                            // java堆栈
                            buffer.clear().append(line).append(newLine)
                            isJavaStack = true
                        }
                    }
                    count++
                } while (true)
                return model
            }
        }

        /**
         * Also called from inside scanTombstones' runCatching, so an exception here, such as the
         * cast below, ends that scan and is logged there.
         */
        private fun reportCrash(model: CrashModel, listener: Monitor.MonitorLogListener, appSource: String?) {
            // The sampler for this event name is created on first use and registered, so later
            // calls reuse the same instance.
            var sampler = MonitorImpl.getInstance().getSampler("PerfMonitor.XCrash")
            if (sampler == null) {
                sampler = RandomSampler().also {
                    MonitorImpl.getInstance().setSampler("PerfMonitor.XCrash", it)
                }
            }
            // The cast throws if a sampler of another type is already registered under
            // "PerfMonitor.XCrash".
            val randomSampler = sampler as RandomSampler

            // The rate is reset to 1.0 on every report, whatever value it held before.
            randomSampler.rate = 1.0

            val eventData = HashMap<String, Any?>()
            //事件名
            eventData["action"] = "mobile_monitor"
            eventData[""] = "NativeApplication"
            //崩溃分类
            eventData["category"] = "Error"

            //崩溃类型
            when (model.crashType) {
                "native" -> {
                    // Only "native" and "java" set a language. An empty crash type sends an empty
                    // type, and any other value sends "Undefine".
                    eventData["type"] = "Crash"
                    eventData["language"] = "Native"
                }

                "java" -> {
                    eventData["type"] = "Crash"
                    eventData["language"] = "Java"
                }

                "" -> {
                    eventData["type"] = ""
                }

                else -> {
                    eventData["type"] = "Undefine"
                }
            }

            //启动时间
            eventData["startTime"] = model.processName2

            //崩溃时间
            eventData["crashTime"] = model.threadName

            //AppId
            eventData["appId"] = model.exceptionClass

            //是否越狱
            eventData["rooted"] = model.pageName

            //API等级
            eventData["apiLevel"] = model.appVersion

            //系统版本
            eventData["osVersion"] = model.deviceModel

            //app版本
            eventData["appVersion"] = model.osVersion

            eventData[""] = model.processName

            //size
            eventData["size"] = model.timestamp

            //large
            eventData["large"] = model.isHandled

            //页面
            AppGroundManager3.getCurrentPage()?.also {
                // Page, resource and appsource are added only when non-null, so those keys are
                // absent rather than null.
                eventData["page"] = it
            }

            //前台header
            eventData["foreground"] = model.stackTrace

            //资源key
            model.userId?.also {
                eventData["resource"] = it
            }

            //app_source
            appSource?.also {
                eventData["appsource"] = it
            }

            //堆栈
            eventData["stackTrace"] = model.sessionId

            //简单错误描述
            eventData["message"] = model.source

            //额外tag信息
            val searchTag = JSONObject()
            // JSONObject.put replaces existing keys, so extraInfo entries are written after
            // process and win on a clash.
            searchTag.put("process", model.remark)
            extraInfo?.forEach {
                searchTag.put(it.key, it.value)
            }
            eventData["searchTags"] = searchTag.toString()

            // "dev" for debuggable builds or the "android" channel; everything else is "prod".
            eventData["env"] = if (AppUtils.isDebuggable() || ChannelUtils.channel == "android") "dev" else "prod"

            // The wrapper only relays both results to the caller's listener, which decides whether
            // the file is deleted.
            MonitorImpl.getInstance()
                .logImmediate("PerfMonitor.XCrash", eventData, object : Monitor.MonitorLogListener {
                    override fun onEvent(event: String?, data: String?) {
                        listener.onEvent(event, data)
                    }

                    override fun onEventDetail(event: String?, data: String?, errMsg: String?) {
                        listener.onEventDetail(event, data, errMsg)
                    }
                })
        }

        /**
         * The zip is always removed in finally, including when uploader returns early. This means
         * uploader's transform must have finished with the file when it returns.
         */
        private fun uploadZip(path: String, isCallback: Boolean): String? {
            val zipPath = zipFile(path)
            try {
                uploader?.also { transformer ->
                    return transformer.transform(zipPath)
                }

                var key: String? = null
                val uploadObject =
                    CrashPackageUploader.uploadPackage(File(zipPath), isCallback, null, null)?.let {
                        // The key is the objectKey of the pair's second element; a null pair or
                        // second element gives null, meaning no upload key.
                        return@let (it.second as UploadObject?)?.objectKey
                    }
                if (uploadObject != null) {
                    key = uploadObject
                }

                return key
            } finally {
                File(zipPath).delete()
            }
        }

        private fun zipFile(path: String): String {
            val file = File(path)
            // The archive sits next to the log: "a.log" is zipped to "a.log.zip".
            val zipPath = "$path.zip"
            FileUtils2.zip(file, zipPath)
            return zipPath
        }

        @JvmOverloads
        fun scheduleSearch(context: Context, isCallback: Boolean, appSource: String?) {
            // Scans start only once LoadingDialogState reports ready, and only when a device ID is
            // stored or READ_PHONE_STATE is granted; otherwise the call does nothing.
            if (!LoadingDialogState.isReady()) return
            if (!DeviceInfoUtils.hasStoredDeviceId() &&
                PermissionChecker.checkSelfPermission(
                    ApplicationWrapper.getInstance(),
                    Manifest.permission.READ_PHONE_STATE
                ) != PermissionChecker.PERMISSION_GRANTED
            ) {
                return
            }

            // Clearing pending posts first means repeated calls restart a single cycle instead of
            // stacking several five-minute loops.
            handler.removeCallbacksAndMessages(null)
            handler.post(object : Runnable {
                override fun run() {
                    val tick = System.currentTimeMillis()
                    scanTombstones(context, isCallback, appSource)
                    val interval = System.currentTimeMillis() - tick

                    val extTrace = "search tombstone cost $interval"
                    // The runnable reposts itself after each scan finishes, so scans are 300000 ms
                    // (five minutes) apart, measured from the end of one scan to the start of the
                    // next.
                    handler.postDelayed(this, 300000L)
                }

            })
        }
    }
}
