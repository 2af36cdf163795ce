/*
 * A Serializable holder of per-event ad data: click, impression and request identifiers, an event
 * time, a list of AdExtMonitor entries, and a name and phone. It has only plain getters and
 * setters, with no parsing or checks, so values come back exactly as callers set them.
 */
package com.netease.cloudmusic.meta;

import com.netease.cloudmusic.module.ad.meta.AdExtMonitor;

import java.io.Serializable;
import java.util.ArrayList;

public class AdUserData implements Serializable {

    private String clickid;
    private long eventTime;
    private String impressid;
    /**
     * The setter stores the caller's list itself, so later changes to that list show through
     * getMonitors.
     */
    private ArrayList<AdExtMonitor> monitors;
    /**
     * reqId and requestid are separate fields with separate accessors; setting one leaves the
     * other unchanged.
     */
    private String reqId;
    private String requestid;
    private String name;
    private String phone;

    public String getClickid() {
        return clickid;
    }

    public long getEventTime() {
        return eventTime;
    }

    public String getImpressid() {
        return impressid;
    }

    public ArrayList<AdExtMonitor> getMonitors() {
        return monitors;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getReqId() {
        return reqId;
    }

    public String getRequestid() {
        return requestid;
    }

    public void setClickid(String clickid) {
        this.clickid = clickid;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setImpressid(String impressid) {
        this.impressid = impressid;
    }

    public void setMonitors(ArrayList<AdExtMonitor> monitors) {
        this.monitors = monitors;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    private static final long serialVersionUID = 1455664168296349765L;
}
