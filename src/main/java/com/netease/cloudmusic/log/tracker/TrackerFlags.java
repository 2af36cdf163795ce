/*
 * Process-wide switches held in static fields, each false until assigned.
 */
package com.netease.cloudmusic.log.tracker;

public class TrackerFlags {
    public static boolean leakCanaryEnabled;
    public static boolean pnpTrackerEnabled;
}
