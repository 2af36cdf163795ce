/*
 * DataReportInner links DataReport to configuration. getConfiguration prefers the config
 * DataReport holds and falls back to the ReportConfig singleton. onEvent hands each event to the
 * filter and then the page provider, skipping whichever is unset. Data or visibility changes on a
 * view trigger an exposure report.
 */
package com.netease.cloudmusic.report.inner;

import android.view.View;

import com.netease.cloudmusic.reportcore.ReportConfig;
import com.netease.cloudmusic.reportcore.datareport.DataReport;
import com.netease.cloudmusic.reportcore.datareport.DataReportCallback;

import java.util.Map;

/**
 * Receives the events DataReport builds: the configured params provider adds the common params and
 * sees each event, then the configured reporter sends it on.
 */
public class DataReportInner implements DataReportCallback {

    private static final DataReportInner INSTANCE = new DataReportInner();

    public static DataReportInner getInstance() {
        return INSTANCE;
    }

    public ReportConfig getConfiguration() {
        ReportConfig config = DataReport.getInstance().getConfig();
        return config != null ? config : ReportConfig.getInstance();
    }

    public boolean isDebug() {
        return getConfiguration().getDebug();
    }

    @Override
    public void onEvent(String event, Map<String, Object> params) {
        // Read once, so both steps below use the same config object even if DataReport's config
        // changes during the call.
        ReportConfig config = getConfiguration();
        if (config.getFilter() != null) {
            // setCommonParams runs before logEvent, and the page provider then gets the same map
            // instance.
            config.getFilter().setCommonParams(params);
            config.getFilter().logEvent(event, params);
        }
        if (config.getPageProvider() != null) {
            config.getPageProvider().onEvent(event, params);
        }
    }

    public void onViewDataChanged(View view) {
        DataReport.getInstance().reportExposure(view);
    }

    public void onViewVisibilityChanged(View view, boolean visible, int type) {
        // Only becoming visible reports exposure; hiding does nothing, and type is not used.
        if (visible) {
            DataReport.getInstance().reportExposure(view);
        }
    }
}
