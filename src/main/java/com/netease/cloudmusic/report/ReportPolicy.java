package com.netease.cloudmusic.report;

/**
 * Which events a reported element sends: exposure only, click only, both, or none.
 */
public enum ReportPolicy {
    REPORT_POLICY_ALL,
    REPORT_POLICY_EXPOSURE,
    REPORT_POLICY_CLICK,
    REPORT_POLICY_NONE;

    public boolean reportsClick() {
        return this == REPORT_POLICY_ALL || this == REPORT_POLICY_CLICK;
    }

    public boolean reportsExposure() {
        return this == REPORT_POLICY_ALL || this == REPORT_POLICY_EXPOSURE;
    }
}
