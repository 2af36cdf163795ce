/*
 * Process-wide singleton that drains stored monitoring rows to the network on a timer. start
 * schedules a fixed-delay task on a one-thread scheduler, and each run calls sendData under a
 * sending flag so overlapping runs are skipped. sendData builds an HTTP batch, merged by
 * secondaryPolymerize when the product config enables it and otherwise by loadStoredData, plus a
 * "D" batch. It wraps each batch in common content, passes it to the config's data handler and
 * deletes the batch's row ids only when that call returns normally. uploadData instead sends
 * caller-supplied JSON on a ten-thread pool without touching the database.
 */
package com.netease.mam.agent.handler;

import android.text.TextUtils;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.config.product.ProductConfig;
import com.netease.mam.agent.db.StoredData;
import com.netease.mam.agent.network.NapmRequest;
import com.netease.mam.agent.tracer.TransactionState;
import com.netease.mam.agent.util.AppInfoUtils;
import com.netease.mam.agent.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadScheduler {

    private static final String TAG = "b";
    private static final int MAX_POLYMERIZE_ROUNDS = 3;

    private ScheduledFuture<?> uploaderTimerTask;
    /**
     * stop nulls this field; scheduleUpload then creates a fresh executor, which is what lets
     * restart work.
     */
    private ScheduledExecutorService uploaderService = Executors.newScheduledThreadPool(1);
    /**
     * Static while the instance is a singleton, so start and stop share the flag across every
     * getInstance caller.
     */
    private static boolean started = false;
    private final ExecutorService sendExecutor = Executors.newFixedThreadPool(10);

    /**
     * Only the first schedule after class load uses the short delay; a later restart waits a full
     * upload cycle before its first run.
     */
    private static boolean firstCycle = true;
    private AgentConfig config;
    /**
     * Set inside the instance lock but cleared outside it; volatile makes the clear visible to the
     * next scheduled run.
     */
    private volatile boolean sending = false;

    /**
     * The holder class creates the instance on the first getInstance call and captures the agent
     * config at that moment for all later uses.
     */
    private static class InstanceHolder {
        private final static UploadScheduler INSTANCE = new UploadScheduler(MamAgent.get().getConfig());
    }

    public static UploadScheduler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * cancel(false) lets an upload already in progress finish rather than interrupting it
     * mid-request.
     */
    private synchronized void cancelUploadTimer() {

        // try to close current open timer threads.
        started = false;
        if (uploaderTimerTask != null) {
            uploaderTimerTask.cancel(false);
            uploaderTimerTask = null;
        }
    }

    /**
     * Cancelling the previous future first keeps a single periodic task alive. With fixed delay
     * the next run is timed from the end of the previous one: with a 60-second cycle, the first
     * run comes at 3 s, and each later run comes 60 s after the previous one finishes.
     */
    private synchronized void scheduleUpload() {

            if (uploaderTimerTask != null) {
                uploaderTimerTask.cancel(false);
                uploaderTimerTask = null;
            }

            long period = config.getUploadCycle();
            // the first cycle starts after a short initial delay
            if (firstCycle) {
                period = 3;
                firstCycle = false;
            }

            if (uploaderService == null) {
                uploaderService = Executors.newScheduledThreadPool(1);
            }
            uploaderTimerTask = uploaderService.scheduleWithFixedDelay(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The check-and-set happens under the instance lock so two runs
                                // cannot both enter sendData, while sendData itself runs outside
                                // the lock so start and stop are not blocked by network I/O.
                                synchronized (UploadScheduler.this) {
                                    if (sending) {
                                        Logger.info("[" + TAG + "] is sending data, do not trigger this time");
                                        return;
                                    } else {
                                        sending = true;
                                    }
                                }

                                sendData();

                                sending = false;
                            } catch (Throwable throwable) {
                                sending = false;
                                Logger.error(TAG, "scheduleWithFixedDelay error : " + throwable.getMessage());
                            }

                        }
                    },
                    period,
                    config.getUploadCycle(),
                    TimeUnit.SECONDS);

    }

    /**
     * 二次聚合，类似sendData，但只关注聚合后的HTTP数据
     */
    private StoredData secondaryPolymerize() throws JSONException {
        // Aggregates allow-lose HTTP events with the same polymerize key, in up to three query
        // rounds. Returns null when no row yields a TransactionState or raw content.
        Logger.info("[" + TAG + "] start secondaryPolymerize");

        Map<String, TransactionState> stateMap = new HashMap<>();  //聚合map
        List<TransactionState> transactionStateList = new ArrayList<>();  //不允许丢弃的数据，不参与聚合
        StoredData storedData = new StoredData();  //聚合后的数据集
        storedData.setType("H");  //目前二次聚合只处理HTTP数据
        JSONArray dataJson = new JSONArray();
        int id = -1;
        int beforeCount = 0;  //聚合前事件总数

        // Each round passes the id of the last row it read, so successive rounds continue through
        // the table instead of re-reading the same rows.
        for (int i = 0; i < MAX_POLYMERIZE_ROUNDS; i++) {
            Logger.info("[" + TAG + "] secondaryPolymerize number of times: " + (i + 1));

            int currentSize = stateMap.size() + transactionStateList.size();
            int uploadPolymerizeThreshold = MamAgent.get().getConfig().getUploadPolymerizeThreshold();
            Logger.info("[" + TAG + "] secondaryPolymerize, uploadPolymerizeThreshold is " + uploadPolymerizeThreshold);
            // Only merged keys and non-aggregated states count toward the threshold; rows kept as
            // raw content do not.
            if (currentSize >= uploadPolymerizeThreshold) {
                Logger.info("[" + TAG + "] secondaryPolymerize, has polymerize size is enough");
                break;
            }

            // The query size shrinks with what is already collected: with an upload maximum of 100
            // and 40 entries gathered, this round asks for at most 60 rows.
            int maxNum = MamAgent.get().getConfig().getUploadMaxNum() - currentSize;

            List<StoredData> tempStoredDataList = config.getDbManager().queryStoredData("H", maxNum, id);
            int length = tempStoredDataList.size();
            if (length == 0) {
                Logger.info("[" + TAG + "] secondaryPolymerize, no more data");
                break;
            }
            beforeCount += length;

            try {
                for (StoredData tempStoredData : tempStoredDataList) {
                    // Ids form a comma list, e.g. rows 7, 8 and 9 give "7,8,9". Every row read,
                    // raw or merged, is listed here, so all of them are deleted together after a
                    // successful upload.
                    String isStrId = ",";
                    if (storedData.getIdStr().equals("")) {
                        isStrId = "";
                    }
                    // The id is recorded before parsing. If a row's JSON fails to parse, that row
                    // is already listed for deletion, the rest of the batch is skipped, and the
                    // next round queries from past it.
                    id = tempStoredData.getId();
                    storedData.setIdStr(storedData.getIdStr() + isStrId + id);

                    String content = tempStoredData.getContent();
                    JSONObject json = new JSONObject(content);
                    if (!json.has("serializable")) {
                        //常规HTTP直接收集原始数据
                        dataJson.put(content);
                        continue;
                    }

                    TransactionState state = TransactionState.parseFromSerializableString(json.optString("serializable"));
                    if (state == null) {
                        //解析失败的话，会保留原始数据，保证上传
                        dataJson.put(content);
                    } else {
                        if (state.isAllowLose() == false) {
                            //不允许丢弃的数据不聚合，后面会拼接到最后上传
                            transactionStateList.add(state);
                        } else {
                            String key = state.getPolymerizeKey();
                            if (!stateMap.containsKey(key)) {
                                stateMap.put(key, state);
                            } else {
                                // A repeat key is folded into the first state seen for that key;
                                // the null branch covers a key mapped to a null value.
                                TransactionState tempState = stateMap.get(key);
                                if (tempState != null) {
                                    tempState.accumulate(state);
                                    stateMap.put(key, tempState);
                                } else {
                                    stateMap.put(key, state);
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                Logger.error("[" + TAG + "] secondaryPolymerize error: " + e.getMessage());
            }
        }

        // Merged states come first, then non-discardable ones. Example: 10 discardable rows under
        // 3 keys plus 2 non-discardable rows give an after-count of 5.
        List<TransactionState> stateList = new ArrayList<>();
        stateList.addAll(stateMap.values());
        stateList.addAll(transactionStateList);
        if (stateList.isEmpty() && dataJson.length() == 0) {
            return null;
        }

        Logger.info("[" + TAG + "] secondaryPolymerize, before polymerize count :" + beforeCount);
        Logger.info("[" + TAG + "] secondaryPolymerize, after polymerize count :" + stateList.size());

        for (TransactionState transactionState : stateList) {
            dataJson.put(transactionState.toJSONObject());
        }

        // The array mixes raw row content, added as JSON strings, with merged state objects;
        // uploadStoredData later parses this text back into an array.
        storedData.setContent(dataJson.toString());

        return storedData;
    }

    /**
     * An HTTP upload failure leaves its rows in the database for a later cycle. A JSONException
     * from loading propagates to the scheduled run's catch block.
     */
    private void sendData() throws JSONException {

        StoredData httpStoredData = null;
        StoredData docStoredData = null;
        boolean httpFinish = false;
        boolean hasData = false;

        int uploadMaxNum = config.getUploadMaxNum();
        Logger.info("[" +TAG+ "] sendData, uploadMaxNum is "+uploadMaxNum);

        // load from db, check if has data.
        ProductConfig productConfig = MamAgent.get().getConfig().getProductConfig();
        if (productConfig != null && productConfig.isUploadPolymerizeOpen()) {
            httpStoredData = secondaryPolymerize();
        } else {
            httpStoredData = loadStoredData("H", uploadMaxNum);
        }

        if (httpStoredData == null || TextUtils.isEmpty(httpStoredData.getContent())) {
            httpFinish = false;
        } else {
            httpFinish = uploadStoredData(httpStoredData);
            hasData = true;
        }

        // loadStoredData never returns null, so only the content needs checking; it is empty when
        // no "D" rows exist.
        docStoredData = loadStoredData("D", uploadMaxNum);
        if (!TextUtils.isEmpty(docStoredData.getContent())) {
            uploadStoredData(docStoredData);
            hasData = true;
        }

        if (!hasData) {
            Logger.info("[" + TAG + "] sendData, database is empty now");
        }

        /** 修复堆积，在httpFinish的情况下，如果数据库还有超过uploadMaxNum条HTTP数据，立即再次触发数据上传 */
        if (httpFinish && config.getDbManager().countByType("H") >= uploadMaxNum) {
            Logger.info("[" + TAG + "] too many data, send data again");
            // This repeats inside the same scheduled run, so the sending flag stays set and timer
            // runs keep skipping until the backlog drops below uploadMaxNum or an HTTP upload
            // fails.
            sendData();
        }

    }

    public synchronized void start() {
        // if started, no need start again.
        if (started) {
            return;
        }

        // If the process is not allowed, started stays false, so a later start call checks again.
        if (AppInfoUtils.isProcessAllowed(MamAgent.get().getAgentContext())) {
            try {
                started = true;
                scheduleUpload();
            } catch (Exception e) {

                Logger.info(e.getMessage());
            }
        }
    }

    public synchronized void restart() {
        Logger.info("[" + TAG + "] restart upload cycle");
        // Because firstCycle is already false by now, the restarted schedule waits a full cycle
        // before its first upload.
        stop();
        start();
    }

    public synchronized void stop() {
        started = false;
        if (uploaderService != null) {
            // shutdown cancels the pending periodic run but lets a run already in progress finish;
            // the stale future is cancelled by the next scheduleUpload.
            uploaderService.shutdown();
        }
        uploaderService = null;
    }

    private UploadScheduler(AgentConfig config) {
        this.config = config;
    }

    private boolean uploadStoredData(StoredData tempData) {
        JSONObject packageJson_msg = NapmRequest.buildCommonContent(tempData.getType());
        try {
            JSONArray jsonArray = new JSONArray(tempData.getContent());
            packageJson_msg.put("data", jsonArray);
            // If handle throws, the delete below is skipped and the rows are read again on a later
            // cycle.
            config.getDataHandler().handle(null, packageJson_msg.toString(), tempData.getType());

            /** 上传成功则删除记录 */
            config.getDbManager().deleteByIds(tempData.getIdStr());
            return true;
        } catch (Exception e) {
            Logger.error("[Harvest]uploadData error : " + e.getMessage());
        }
        return false;
    }

    /**
     * 异步上传指定类型的数据
     */
    public void uploadData(final String type, final String json) {
        // The empty check runs on the caller's thread so nothing is queued for an empty payload.
        if (TextUtils.isEmpty(json)) {
            Logger.error("[Harvest]uploadData : type---" + type + ", json is empty!");
            return;
        }

        sendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject packageJson_msg = NapmRequest.buildCommonContent(type);
                try {
                    // HTTP payloads must parse as a JSON array and all other types as a single
                    // object. A failure is only logged, with no retry and no stored copy.
                    if (TextUtils.equals(type, "H")) {
                        JSONArray jsonArray = new JSONArray(json);
                        packageJson_msg.put("data", jsonArray);
                    } else {
                        JSONObject jsonObject = new JSONObject(json);
                        packageJson_msg.put("data", jsonObject);
                    }
                    config.getDataHandler().handle(null, packageJson_msg.toString(), type);
                } catch (Exception e) {
                    Logger.error("[Harvest]uploadData error : " + e.getMessage());
                }
            }
        });
    }

    /**
     * 从数据库查询数据
     */
    private StoredData loadStoredData(String dataType, int maxNum) throws JSONException {
        List<StoredData> storedDataList = config.getDbManager().queryStoredData(dataType, maxNum, -1);
        // Built with a null content argument, which is what callers see when no rows match.
        StoredData storedData = new StoredData(dataType, null);
        JSONArray messageJson = new JSONArray();

        if (storedDataList.size() == 0) {
            return storedData;
        }

        // A single "L" row passes through with its content as stored, without being wrapped in an
        // array.
        if (storedDataList.size() == 1 && "L".equals(dataType)) {
            storedData.setIdStr("" + storedDataList.get(0).getId());
            storedData.setId(storedDataList.get(0).getId());
            storedData.setContent(storedDataList.get(0).getContent());
            return storedData;
        }


        for (StoredData tempStoredData : storedDataList) {
            // Each row must parse as a JSON object; one malformed row throws out of the whole
            // load.
            messageJson.put(new JSONObject(tempStoredData.getContent()));
            String isStrId = ",";
            if (storedData.getIdStr().equals("")) {
                isStrId = "";
            }
            storedData.setIdStr(storedData.getIdStr() + isStrId + tempStoredData.getId());
        }

        storedData.setIdStr(storedData.getIdStr().substring(0, storedData.getIdStr().length()));
        storedData.setContent(messageJson.toString());

        return storedData;
    }
}
