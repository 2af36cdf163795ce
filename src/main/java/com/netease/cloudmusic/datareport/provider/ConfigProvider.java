/*
 * Receives a ReportConfig for the given puid string.
 */
package com.netease.cloudmusic.datareport.provider;

import com.netease.cloudmusic.reportcore.ReportConfig;

public interface ConfigProvider {

    void setConfig(String puid, ReportConfig configs);
}
