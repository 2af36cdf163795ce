package com.netease.cloudmusic.module.ad.meta;

import java.util.HashMap;

/**
 * One external monitor entry of an ad (Ad, Banner, AdUserData, AdVO). No caller reads its keys, so
 * it keeps the entry exactly as the server sent it and hands it on unchanged in the monitor report.
 */
public class AdExtMonitor extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
