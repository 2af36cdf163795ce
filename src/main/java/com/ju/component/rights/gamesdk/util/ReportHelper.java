/*
 * Sends analytics events through a Reporter obtained from ReportManager. Both report methods run
 * on TaskExecutor, add common fields to the caller's map in fillCommonParams, then pass it to the
 * reporter for normal or immediate sending. The single instance is built when the class is
 * initialised, so GameSdkUtils.appContext and its device and version lookups must already work
 * then.
 */
package com.ju.component.rights.gamesdk.util;

import com.ju.component.account.manager.AccountInfoManager;
import com.ju.component.account.task.TaskExecutor;
import com.ju.lib.datareport.ReportManager;
import com.ju.lib.datareport.Reporter;

import java.util.HashMap;
import java.util.UUID;

public class ReportHelper {

    private Reporter reporter;
    private static ReportHelper instance = new ReportHelper();

    public static ReportHelper getInstance() {
        return instance;
    }

    public ReportHelper() {
        reporter = ReportManager.getInstance(GameSdkUtils.appContext, GameSdkUtils.getDeviceId(), GameSdkUtils.getVersionCode()).getReporter("YOUR_REPORT_APP_ID");
    }

    public void reportEvent(final HashMap<String, String> map) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The caller's map is modified here, on the executor thread.
                fillCommonParams(map);
                try {
                    reporter.report(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void reportEventImmediately(final HashMap<String, String> map) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                fillCommonParams(map);
                try {
                    reporter.reportImmediately(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void fillCommonParams(HashMap<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }

        // The first three characters of eventcode become eventType and the rest become eventPos:
        // 101005 gives 101 and 005.
        String eventCode = map.get("eventcode");
        if (eventCode != null) {
            map.put("eventType", eventCode.substring(0, 3));
            map.put("eventPos", eventCode.substring(3));
        }

        // These common fields overwrite caller values under the same keys; sessionid is a new
        // 32-character hex UUID for each event.
        map.put("eventtime", String.valueOf(System.currentTimeMillis()));
        map.put("deviceid", GameSdkUtils.getDeviceId());
        map.put("customerid", AccountInfoManager.getInstance().getCustomerId());
        map.put("subscriberid", AccountInfoManager.getInstance().getSubscriberId());
        map.put("appversionname", GameSdkUtils.getVersionName());
        map.put("appversioncode", GameSdkUtils.getVersionCode());
        map.put("sessionid", UUID.randomUUID().toString().replace("-", ""));
        map.put("logstamp", "132");
        map.put("version", "1.0");
        map.put("productcode" , "5");
        map.put("devicemsg" , GameSdkUtils.getDeviceModel()) ;
    }
}
