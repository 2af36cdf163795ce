/*
 * A plain carrier of one ad's fields for a monitor report. Every field is public with no
 * accessors, so callers set them directly before it is serialized.
 */
package com.netease.cloudmusic.module.ad.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * The ad data that a monitor report sends (AdUtils serializes it as ad_data).
 */
public class AdMonitorData implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public int type;
    public String url;
    public String adSource;
    public String location;
    public long onlineTime;
    public long offlineTime;
    public long showTime;
    public ArrayList<String> imgs;
    public ArrayList<String> videos;
    /**
     * Each entry is passed on as the server sent it; this list and extMonitorInfo stay null until
     * a caller sets them.
     */
    public ArrayList<AdExtMonitor> monitors;
    public Map<String, ? extends Serializable> extMonitorInfo;
    public String pid;
    public String dspid;
    public String impressid;
    public String requestid;
    public String clickid;
    public String resourceId;
    public int resourceType;
    public int absolutePosition;
    public int relativePosition;
    public String target;
    public String style;
    public String button;
    public String anchorId;
    public String workId;
}
