/*
 * Records report events given as string maps. Each call first merges the shared extra params into
 * type-2 events. It then builds a ReportBeanData whose type is the first digit of eventType and
 * whose key is eventType followed by eventPos. report() hands the bean to ConstantlyReportExecutor
 * when its strategy is ready and it treats the event as realtime; otherwise ReportExecutor saves
 * it. reportImmediately() always saves it. startReportService launches ReportService, which
 * uploads stored crash reports.
 */
package com.ju.lib.datareport;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.ju.lib.utils.log.HintManager;

import java.util.Map;
import java.util.concurrent.Executor;

public class Reporter {

    private static final String TAG = "Reporter";
    private String deviceId;
    private String appKey;
    private String version;

    private Context context;
    private Map<String, String> extraParams;
    private ReportExecutor reportExecutor;
    private ConstantlyReportExecutor constantExecutor;
    private String sessionId = null;


    /**
     * constantExecutor is built first because ReportExecutor takes it as an argument.
     */
    Reporter(Context context, Looper looper, Executor executor, String deviceId, String appKey, String version) {
        this.context = context;

        constantExecutor = new ConstantlyReportExecutor();
        reportExecutor = new ReportExecutor(context, looper, executor, deviceId, appKey, version, constantExecutor);
        this.deviceId = deviceId;
        this.appKey = appKey;
        this.version = version;
    }

    /**
     * Modifies the caller's map in place, and extra params overwrite keys it already has. Example:
     * eventType "2051" gives type 2, so the params are merged; "1001" gives type 1, so nothing is
     * added. A non-digit first character makes Integer.parseInt throw, and the exception reaches
     * the caller of report().
     */
    private void mergeExtraParams(Map<String, String> bean) {
        if (bean == null || extraParams == null) {
            return;
        }
        String eventType = getEventType(bean);
        if (TextUtils.isEmpty(eventType)) {
            return;
        }
        int type = Integer.parseInt(eventType.substring(0,1));
        if (type == 2) {
            bean.putAll(extraParams);
        }
    }

    /**
     * Returns null, after a warning, when either field is missing. Example: eventType "2051" and
     * eventPos "10" give key "205110". The timestamp is in seconds.
     */
    private ReportBeanData createBean(int type, Map<String, String> bean) {
        String eventType = getEventType(bean);
        String eventPos = getEventPos(bean);
        if (TextUtils.isEmpty(eventPos) || TextUtils.isEmpty(eventType)) {
            HintManager.warn(TAG, "eventPos:", eventPos, ", eventType:", eventType);
            return null;
        }
        return new ReportBeanData(appKey, type, eventType + eventPos, bean,
                System.currentTimeMillis() / 1000);
    }

    private ReportBeanData createBeanFromEventType(Map<String, String> param) {
        String eventType = getEventType(param);
        if (TextUtils.isEmpty(eventType)) {
            return null;
        }
        // Type is the first character of eventType as a digit: "3..." gives 3.
        return createBean(Integer.parseInt(eventType.substring(0, 1)), param);
    }

    private String getEventPos(Map<String, String> param) {
        return getParam(param, "eventPos");
    }

    private String getEventType(Map<String, String> param) {
        return getParam(param, "eventType");
    }

    /**
     * Falls back to the lower-case key when the value is null or empty, so "eventType" also
     * matches "eventtype".
     */
    private String getParam(Map<String, String> params, String key) {
        String param = params.get(key);
        if (TextUtils.isEmpty(param)) {
            return params.get(key.toLowerCase());
        }
        return param;
    }

    /**
     * The extra names must match the ones ReportService.onStartCommand reads; a null or empty
     * device id makes the service stop at once.
     */
    static void startReportService(Context context, String deviceId, String version,
                                          String externalStrategyUrl) {
        Intent intent = new Intent(context, ReportService.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("version", version);
        intent.putExtra("external_strategy_url", externalStrategyUrl);
        context.startService(intent);
    }

    public void report(Map<String, String> param) {
        mergeExtraParams(param);
        ReportBeanData reportBean = createBeanFromEventType(param);
        if (reportBean == null) {
            return;
        }
        // Both checks must pass; until the strategy is ready, every event goes to storage.
        if(constantExecutor.isStrategyReady() && constantExecutor.isRealtimeReport(reportBean)){
            constantExecutor.enqueueReport(reportBean);
        }else{
            reportExecutor.saveReport(reportBean);
        }
    }

    public void reportImmediately(Map<String, String> param) {
        mergeExtraParams(param);
        ReportBeanData reportBean = createBeanFromEventType(param);
        if (reportBean == null) {
            return;
        }
        reportExecutor.saveReport(reportBean);
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        reportExecutor.setStrategyUrl(sessionId);
    }

    public interface StrategyListener {
        void onStrategyReceived(Strategy strategy);
    }
}
