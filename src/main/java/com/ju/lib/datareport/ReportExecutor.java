/*
 * Runs the reporting pipeline for one app key as a state machine on a serial Looper. Message 0
 * checks for stored data, 1 saves an event, 2 asks for a strategy, 3 applies a fetched strategy, 4
 * decides whether a type's queue should upload, and 5 handles an upload result. Strategy fetches
 * and HTTP posts run on the supplied Executor and report back by posting message 3 or 5, so
 * TypeInfo counts, statuses and buffers are updated from handler messages. Each upload pass goes
 * through checkUploadable, delayUpload, loadBuffer and startUpload in that order, and a sent batch
 * is deleted from the database before the next pass starts.
 */
package com.ju.lib.datareport;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ju.lib.utils.log.HintManager;

import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * 数据汇报执行模块。
 */
class ReportExecutor {

    private static final String logTag = ReportExecutor.class.getSimpleName();

    // 策略锁
    private static final Object lock = new Object();

    /**
     * Holds the last strategy received. It is null until the first successful fetch, and while it
     * is null saveBean skips event-code filtering.
     */
    private Strategy strategy;
    private ReportPoster poster;
    private Context context;
    private String appKey;
    private String deviceId;
    private String appVersion;
    private Executor executor;
    private Handler handler;
    private Reporter.StrategyListener strategyListener;
    /**
     * Set by delayUpload through calcBatchSize and read by loadBuffer in the same uploadType pass,
     * so delayUpload must run before loadBuffer.
     */
    private int uploadBatchSize = 0;

    /**
     * Static, so it is shared by every executor in the process; notifyTraces walks it while
     * holding the set's monitor.
     */
    private static Set<ReportTrace> traces = new HashSet<>(); // 数据库变更跟踪列表。
    private static volatile boolean traceEnabled = false; // 是否允许跟踪

    /**
     * Keeps the application context rather than the context passed in. Sending message 0 at once
     * queues the first local-data check on the serial looper before any saved event is handled.
     */
    ReportExecutor(Context context, Looper serialLooper, Executor executor, String deviceId, String appKey,
                   String appVersion, Reporter.StrategyListener strategyListener) {
        this.context = context.getApplicationContext();
        this.deviceId = deviceId;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.executor = executor;
        this.strategyListener = strategyListener;
        handler = new Handler(serialLooper, callback);
        handler.sendEmptyMessage(0); // 开始执行步骤0
    }

    private Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 检查本地数据步骤
                    checkLocalData();
                    return true;
                case 1: // 保存数据包
                    return saveBean(msg);
                case 2: // 上报操作
                    // Message 2 only starts a fetch from UNDONE; after an ERROR, a new fetch is
                    // started when dispatchUpload runs.
                    if (strategyStatus == Status.UNDONE) {
                        requestStrategy();
                    }
                    return true;
                case 3: // 执行策略
                    return handleStrategyDone(msg);
                case 4: // 判断是否要上传当前队列数据
                    Object obj4 = msg.obj;
                    // msg.obj must be the TypeInfo that delayUpload posted; any other object is
                    // logged and dropped.
                    if (!(obj4 instanceof TypeInfo)) {
                        HintManager.warn(logTag, "UPLOAD obj not TypeInfo！"); // DEBUG
                        return true;
                    }
                    TypeInfo type4 = (TypeInfo) obj4;
                    HintManager.debug(logTag, "UPLOAD handler step0"); // DEBUG
                    dispatchUpload(type4);
                    return false;
                case 5: // 上传完成处理
                    return handleUploadDone(msg);
            }
            return false;
        }
    };

    /**
     * arg1 comes from startUpload: 1 means the post counted as successful and 0 means it failed.
     */
    private boolean handleUploadDone(Message msg) {
        Object obj2 = msg.obj;
        if (!(obj2 instanceof TypeInfo)) {
            HintManager.warn(logTag, "UPLOAD_DONE obj not TypeInfo！"); // DEBUG
            return true;
        }
        TypeInfo type2 = (TypeInfo) obj2;
        HintManager.debug(logTag, "UPLOAD_DONE: ", msg.arg1); // DEBUG
        if (msg.arg1 != 0) {
            // 上传成功，则清除本地数据，然后根据队列中数量，尝试发下一轮请求。
            HintManager.info(logTag, "upload success count = ", type2.count, ", buffer = ", type2.buffer.size(),",key=",type2.firstBeanKey(),",eventCodes=",type2.describeBuffer()); // DEBUG
            type2.status = Status.DONE;
            // Deletes the exact beans that were uploaded rather than running a fresh query, so
            // rows saved during the upload stay queued.
            int delCount = ReportDatabase.getInstance(context).deleteReports(type2.buffer);
            HintManager.debug(logTag, "delete: ", delCount); // DEBUG
            // The count is reduced by the rows actually deleted and clamped at zero. For example,
            // a count of 12 with 10 rows deleted leaves 2, and uploadType runs again for those 2,
            // which takes them back through the delay check.
            if (delCount > 0) {
                type2.count -= delCount;
                if (type2.count < 0L)
                    type2.count = 0L;
                type2.buffer = null;
                uploadType(type2);
            } else {
                // JM_NOTE: 如果delete失败的话，那么count与数据库不一致，count未减，此时调用uploadType会非常耗时且无法解决问题，建议单纯减小buffer而不上传。
                type2.status = Status.UNDONE; // JM_TODO: 应该找个更合适的状态？
                HintManager.debug(logTag, "delete fail mBuffer: ", type2.buffer); // DEBUG
                type2.buffer = null;
            }
        } else {
            // 上传失败的策略: JM_TODO: count 校正操作。(先保持重置到未开始)
            if (ReportDatabase.getInstance(context).countByType(type2.type) > 100) {
                //大量的数据 需要特殊处理
                type2.status = Status.DONE;
                int delCount = ReportDatabase.getInstance(context).deleteReports(type2.buffer);
                if (delCount > 0) {
                    type2.count -= delCount;
                    if (type2.count < 0L)
                        type2.count = 0L;
                    type2.buffer = null;
                    uploadType(type2);
                } else {
                    // JM_NOTE: 如果delete失败的话，那么count与数据库不一致，count未减，此时调用uploadType会非常耗时且无法解决问题，建议单纯减小buffer而不上传。
                    type2.status = Status.UNDONE; // JM_TODO: 应该找个更合适的状态？
                    type2.buffer = null;
                }
            } else {
                // With 100 rows or fewer, the batch stays in the database and is read again on the
                // next attempt.
                type2.status = Status.UNDONE;
                type2.buffer = null;
            }
        }
        return true;
    }

    public static void notifyTraces(String rawData) {
        synchronized (traces) {
            for (ReportTrace trace : traces) {
                trace.trace(rawData);
            }
        }
    }

    private static enum Status {
        UNDONE, DOING, DONE, ERROR
    }

    /**
     * 策略请求状态
     */
    private Status strategyStatus = Status.UNDONE;

    /**
     * Passed to StrategyHelper on each fetch; it stays null unless setStrategyUrl is called.
     */
    private String strategyUrl = null; // 外部传入的策略地址

    /**
     * 执行策略请求操作
     */
    private void requestStrategy() {
        HintManager.debug(logTag, "requestStrategy"); // DEBUG
        // The DOING check stops a second fetch while one is running. The status is set after
        // execute on the handler thread, and the worker's answer comes back as message 3, where a
        // null strategy marks a failed fetch.
        if (strategyStatus == Status.DOING) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Strategy strategy = new StrategyHelper(context, appKey, deviceId,appVersion).withStrategyUrl(strategyUrl).loadStrategy();
                handler.obtainMessage(3, strategy).sendToTarget();
            }
        });
        strategyStatus = Status.DOING;
    }

    /**
     * 根据当前策略的状态分发上传
     */
    private void dispatchUpload(TypeInfo type) {
        HintManager.debug(logTag, "mStrategyStatus = ", strategyStatus); // DEBUG
        // DOING does nothing here because handleStrategyDone runs uploadType for every enabled
        // type once the strategy arrives.
        switch (strategyStatus) {
            case UNDONE:// 未初始化策略
            case ERROR:// 请求策略失败
                requestStrategy();
                break;
            case DOING:// 请求策略中
                break;
            case DONE:// 请求策略成功
                uploadType(type);
                break;
        }
    }

    /**
     * 按顺序走上传流程
     */
    private void uploadType(TypeInfo type) {
        // Each step returns true to stop the pass. loadBuffer reads the uploadBatchSize that
        // delayUpload sets, and it marks the type DOING, which checkUploadable uses to block a
        // second pass for the same type.
        if (checkUploadable(type)) {
            return;
        }
        // 队列延时上传步骤
        if (delayUpload(type)) {
            return;
        }
        if (loadBuffer(type)) {
            return;
        }
        // 最终的上传流程
        startUpload(type);
    }

    /**
     * 检查上传条件，不具备上传条件时返回true
     */
    private boolean checkUploadable(TypeInfo type) {
        if (type == null) {
            HintManager.debug(logTag, "upload type == null"); // DEBUG
            return true;
        }
        HintManager.info(logTag, "upload step1 type = ", type.type, ", status = ", type.status, ", count = ", type.count,",buffer beans:",type.describeBuffer()); // DEBUG
        // A type that is already uploading is skipped, so at most one batch per type is in flight.
        if (type.status == Status.DOING) {
            HintManager.debug(logTag, "Status uninit! "); // DEBUG
            return true;
        }
        if (type.count <= 0) {
            HintManager.debug(logTag, "Count uninit! "); // DEBUG
            return true;
        }
        if (poster == null) {
            HintManager.debug(logTag, "Poster uninit! "); // DEBUG
            return true;
        }
        // isStatus false means the strategy has turned this type off.
        if (type.strategy == null || !type.strategy.isStatus()) {
            HintManager.debug(logTag, "Strategy uninit! type.mStrategy = ", type.strategy); // DEBUG
            return true;
        }
        return false;
    }

    /**
     * 计算上报的数量
     */
    private int calcBatchSize(TypeInfo type) {
        // A non-positive fileSize falls back to 10. For example, 0 gives 10 and 25 gives 25.
        int batchSize = type.strategy.getFileSize();//上报最小的数量
        if (batchSize <= 0) {
            batchSize = 10;
        }
        return batchSize;
    }

    /**
     * 队列定时处理上传策略
     */
    private boolean delayUpload(TypeInfo type) {
        int batchSize = type.strategy.getFileSize();//上报最小的数量
        HintManager.debug(logTag, "fileSize = ", batchSize, ", type.mCount = ", type.count); // DEBUG
        uploadBatchSize = calcBatchSize(type);
        // The raw fileSize is compared here, not the fallback. A timer applies only when fewer
        // rows are stored than fileSize; at or above it, the pass goes straight to loadBuffer.
        // With fileSize 0 this branch never runs, because checkUploadable already required count
        // above 0.
        if (batchSize > type.count) {
            if (type.buffer == null || type.buffer.isEmpty()) {
                try {
                    type.buffer = ReportDatabase.getInstance(context)
                            .queryPage(appKey, type.type, uploadBatchSize);
                }catch (IllegalArgumentException ex){
                    type.buffer = ReportDatabase.getInstance(context).queryByTypeAndKey(appKey, type.type);
                    ex.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (type.buffer == null || type.buffer.isEmpty()) {
                HintManager.debug(logTag, "Buffer isEmpty! "); // DEBUG
                return true;
            }
            //上传周期(因为队列是FIFO,所以取第一个数时长计算之后上传)
            long delay = (type.buffer.get(0).getTime() + type.strategy.getDuration()) * 1000L
                    - System.currentTimeMillis(); // JM_TIP: 取buffer里第一个item当基准；item时间单位是秒。
            HintManager.info(logTag, "delay: ", delay, ",Duration:", type.strategy.getDuration(),",buffer beans:",type.describeBuffer()); // DEBUG
            // JM_TIP: 如果小于0，则不定时，马上走load buffer逻辑。
            if (delay > 0) {
                //  JM_NOTE:（延时大于0）如果之前已经在计时，删除原有的策略。 取消定时  开始新的定时，最长半小时
                if (delay > 1800000L) delay = 1800000L;
                // Removing any pending message 4 for this type first keeps a single timer per
                // type; when the timer fires, it enters dispatchUpload again with the same
                // TypeInfo.
                handler.removeMessages(4, type);
                Message msg = handler.obtainMessage(4, type);
                handler.sendMessageDelayed(msg, delay);
                return true;
            }
        }
        return false;
    }

    /**
     * 加载本地的buffer  处理分批次上传
     */
    private boolean loadBuffer(TypeInfo type) {
        // 类型减量步骤
        handler.removeMessages(4, type); // JM_TIP: 旧的定时任务失效。
        HintManager.info(logTag, "type.mBuffer: ", type.buffer == null ? 0 : type.buffer.size()); // DEBUG
        // The buffer is reloaded when there is none, or when it holds less than a batch while the
        // count says more rows exist. For example, a buffer of 3 with batch 10 and count 7 reloads
        // up to 10 rows, while a buffer of 3 with count 3 is kept.
        if (type.buffer == null || type.buffer.size() < uploadBatchSize && type.buffer.size() != type.count) {
            try {
                type.buffer = ReportDatabase.getInstance(context)
                        .queryPage(appKey, type.type, uploadBatchSize);
            }catch (IllegalArgumentException ex){
                type.buffer = ReportDatabase.getInstance(context).queryByTypeAndKey(appKey, type.type);
                ex.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (type.buffer == null || type.buffer.isEmpty()) {
            HintManager.debug(logTag, "Buffer isEmpty again! "); // DEBUG
            return true;
        }
        // Reaching this point means there is a non-empty buffer to send; marking the type DOING
        // next blocks new passes until message 5 arrives.
        HintManager.debug(logTag, "UPLOAD: ", type.type, ", ", type.buffer.size()); // DEBUG

        //  设置状态为上传中
        type.status = Status.DOING;
        return false;
    }

    /**
     * 开始上传 发送网络请求
     */
    private void startUpload(final TypeInfo type) {
        // The post runs on the executor, and its result returns to the handler as message 5 with
        // arg1 set to 1 or 0.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = true;
                try {
                    //附加上报时间
                    type.attachReportTime();
                    poster.post(type.strategy.getUrl(), type.buffer); // 网络请求
                } catch (Exception e) {
                    e.printStackTrace();
                    // A SocketTimeoutException with no message is counted as a successful upload,
                    // so the batch will be deleted; any other exception reports failure.
                    if (e.getMessage() == null && e instanceof SocketTimeoutException) {
                        //读超时视为上传成功
                        HintManager.debug(logTag, "UPLOAD: finish is read time out");
                        handler.obtainMessage(5, 1, 0, type).sendToTarget();
                        return;
                    }
                    success = false;
                }
                handler.obtainMessage(5, success ? 1 : 0, 0, type).sendToTarget();
            }
        });
    }


    /**
     * 检测所有数据类型的本地数据量，有数据则请求策略
     */
    private boolean checkLocalData() {
        // Types are checked in array order 0, 1, 2. The first type with rows under this app key
        // starts a fetch and ends the loop; with no rows stored, no fetch starts until a saved
        // event reaches dispatchUpload.
        for (TypeInfo type : typeInfos) {
            long count = ReportDatabase.getInstance(context).countByTypeAndKey2(appKey, type.type);
            if (count > 0) {
                HintManager.debug(logTag, "type = ", type, ", count = ", count); // DEBUG
                requestStrategy();
                return true;
            }
        }
        return true;
    }

    /**
     * Holds the queue state for one event type. count tracks the stored rows for this app key and
     * type, buffer is the batch being timed or uploaded, and strategy is this type's section of
     * the current Strategy.
     */
    private static class TypeInfo {
        final int type; // 事件类型，0-exception；1-debug；2.business
        long count = 0;
        Status status = Status.UNDONE;
        List<ReportBean> buffer;
        Strategy.TypeStrategy strategy;

        public TypeInfo(int type) {
            this.type = type;
        }
        public String describeBuffer(){
            StringBuffer buff = new StringBuffer();
            if(buffer==null ){
                buff.append("buffer isnull");
                return buff.toString();
            }
            for (ReportBean b : buffer) {
                try {
                    if(b!=null){
                        buff.append("{ id=");
                        buff.append(b.getId());
                        buff.append(",EventCode=");
                        buff.append(b.getEventCode());
                        buff.append("},");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return buff.toString();
        }
        public String firstBeanKey(){
            if(buffer!=null && !buffer.isEmpty() && buffer.get(0) != null ){
                return buffer.get(0).getAppKey();
            }
            return "";
        }
        public void attachReportTime() {
            // Only type 0 beans are changed, and only the in-memory beans. An extraMessage such as
            // "oom" becomes "oom,{reportTime:<current millis>}", and a message that already
            // contains "reportTime:" is left alone, so a retried batch is not stamped twice.
            if (buffer != null && type == 0) {
                //如果crash需要附属上时间
                for (ReportBean b : buffer) {
                    try {
                        String data = b.getData();
                        JSONObject obj = new JSONObject(data);
                        // Beans whose data has no extraMessage are skipped; beans whose data fails
                        // to parse are logged and left unchanged.
                        if (!obj.has("extraMessage")) {
                            continue;
                        }
                        String extraMessage = obj.optString("extraMessage", "");
                        StringBuilder sb = new StringBuilder();
                        if (!extraMessage.contains("reportTime:")) {
                            sb = sb.append(extraMessage).append(",{")
                                    .append("reportTime:").append("" + System.currentTimeMillis()).append("}");
                            obj.put("extraMessage", sb.toString());
                            b.setData(obj.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public String toString() {
            return "TypeInfo: mType = " + type + ", mStatus = " + status + ", mCount = " + count;
        }
    }

    /**
     * The order sets which type checkLocalData tests first and which type handleStrategyDone
     * handles first. Type 3 has no entry, so findTypeInfo returns null for it, and saveBean stores
     * such beans without counting them or starting an upload.
     */
    private TypeInfo[] typeInfos = new TypeInfo[]{ // 自动触发数据上传的数据类型顺序
            new TypeInfo(0), // exception
            new TypeInfo(1), // debug
            new TypeInfo(2) // business
    };

    private boolean saveBean(Message msg) {
        Object obj = msg.obj;
        if (!(obj instanceof ReportBeanData)) {
            HintManager.warn(logTag, "obj not ReportBeanData！"); // DEBUG
            return true;
        }
        ReportBean bean = ((ReportBeanData) obj).toReportBean();
        if (strategy != null) {
            // 如果初始化了当前策略，对事件进行过滤
            if (!strategy.getTags().contains(bean.getEventCode())) {
                HintManager.debug(logTag, "filter: ", bean.getEventCode()); // DEBUG
                if(strategyStatus == Status.UNDONE) {
                    requestStrategy();
                }
                return true;
            }
        }

        TypeInfo type = findTypeInfo(bean.getType());
        // A type whose strategy is turned off drops its events instead of storing them; while no
        // type strategy is set yet, events are stored.
        if(type!=null && type.strategy!=null){
            if( type.strategy!=null && !type.strategy.isStatus() ){
                HintManager.debug(logTag, "don't save bean.getEventCode(): ", bean.getEventCode(),"strategy status:false"); // DEBUG
                if(strategyStatus == Status.UNDONE) {
                    requestStrategy();
                }
                return true;
            }
        }
        // 进入保存步骤
        long id = ReportDatabase.getInstance(this.context).insertReport(bean);
        if (isTraceEnabled()) {
            notifyTraces(bean.toString());
        }
        HintManager.debug(logTag, "save: ", id, ", ", type,",eventCode:",bean.getEventCode()); // DEBUG
        // Only a successful insert for a known type raises the in-memory count and starts an
        // upload pass, and that pass may itself request the strategy if none is ready.
        if (type != null && id > 0) {
            type.count++;
            dispatchUpload(type); // JM_TIP: 本地存储新数据后，立即触发一次上传动作。
        }
        return true;
    }

    private TypeInfo findTypeInfo(int type) {
        for (int i = 0; i < typeInfos.length; i++)
            if (typeInfos[i].type == type) {
                return typeInfos[i];
            }
        return null;
    }

    /**
     * A null obj sets ERROR. Otherwise the method stores the strategy, informs the listener,
     * prunes rows whose codes the strategy does not list, and builds a poster from its compress
     * and encrypt flags. For each type, it then either recounts and starts a pass, or deletes the
     * type's rows.
     */
    private boolean handleStrategyDone(Message msg) {
        if (msg.obj == null) {
            HintManager.debug(logTag, "STRATEGY_DONE: obj is null"); // DEBUG
            // JM_NOTE: 请求策略或者解析失败，Error状态。
            synchronized (lock) {
                strategyStatus = Status.ERROR;
                lock.notifyAll();
            }
        } else {
            synchronized (lock) {
                HintManager.info(logTag, "mStrategy Status is done"); // DEBUG
                strategy = (Strategy) msg.obj;
                strategyStatus = Status.DONE;
                // 同步点
                lock.notifyAll();
            }
            strategyListener.onStrategyReceived(strategy);
            // 按策略的事件码清理本地数据
            ReportDatabase.getInstance(context).deleteByEventCodes(appKey, strategy.getTags());
            poster = new ReportPoster(strategy);
            for (TypeInfo type : typeInfos) {
                type.strategy = typeStrategyOf(type.type, strategy);
                if (type.strategy != null && type.strategy.isStatus()) {
                    // The count is read again from the database because the pruning above may have
                    // removed rows.
                    type.count = ReportDatabase.getInstance(context)
                            .countByTypeAndKey2( appKey, type.type);
                    HintManager.debug(logTag, appKey,", ",type.type, " init count: ", type.count); // DEBUG
                    uploadType(type);
                } else {
                    // 策略关闭的类型，删除其本地数据
                    ReportDatabase.getInstance(context)
                            .countByTypeAndKey( appKey, type.type);
                }
            }
        }
        return true;
    }

    /**
     * Type 3 shares the exception section with type 0; any other value gives null, which leaves
     * that type turned off.
     */
    private Strategy.TypeStrategy typeStrategyOf(int type, Strategy strategy) {
        switch (type) {
            case 0:
                return strategy.getException();
            case 1:
                return strategy.getDebug();
            case 2:
                return strategy.getBusiness();
            case 3:
                return strategy.getException();
        }
        return null;
    }

    /**
     * Can be called from any thread; the bean goes to the serial looper as message 1, so saves are
     * handled in the order they were sent.
     */
    public void saveReport(ReportBeanData bean) {
        handler.obtainMessage(1, 0, 0, bean).sendToTarget();
    }

    public void setStrategyUrl(String strategyUrl) {
        this.strategyUrl = strategyUrl;
    }

    public static boolean isTraceEnabled() {
        return traceEnabled;
    }

}
