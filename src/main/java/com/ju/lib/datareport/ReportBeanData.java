/*
 * Holds one event in memory with its data as a string map; toReportBean turns it into a ReportBean
 * with that map written as a JSON object string.
 */
package com.ju.lib.datareport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ReportBeanData {
    String appKey;
    Map<String, String> data;
    String eventCode;
    long time;
    int type;

    public ReportBeanData(String str, int i, String str2, Map<String, String> map, long j) {
        this.appKey = str;
        this.type = i;
        this.eventCode = str2;
        // Copying into a new map means later changes to the caller's map do not affect this event.
        this.data = new HashMap<>();
        this.data.putAll(map);
        this.time = j;
    }

    String getEventCode() {
        return this.eventCode;
    }

    ReportBean toReportBean() {
        // A map holding k to v is stored as the string {"k":"v"}.
        return new ReportBean(this.appKey, this.type, this.eventCode, new JSONObject(this.data).toString(), this.time);
    }

    int getType() {
        return this.type;
    }
}
