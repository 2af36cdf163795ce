/*
 * Wraps one ad monitoring request as a ScheduledTask, sending either a conversion request or a
 * click or impression request for its content.
 */
package com.netease.cloudmusic.module.ad;

import com.netease.cloudmusic.handler.ScheduledTask;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class AdScheduledTask extends ScheduledTask<String> {
    private static final long serialVersionUID = 3182535737166662960L;

    public boolean isClickMonitor;
    // 是否为转化码
    private boolean isConversionMonitor;

    public AdScheduledTask(String content, int finalGap, boolean isClickMonitor, boolean isConversionMonitor) {
        // 15 * 24 * 3600 * 1000L is 1,296,000,000 ms, fifteen days, and the content's hash is
        // passed with it.
        super(content, finalGap, 1, NeteaseMusicUtils.hash(content), 15 * 24 * 3600 * 1000L);
        this.isClickMonitor = isClickMonitor;
        this.isConversionMonitor = isConversionMonitor;
    }

    @Override
    public boolean execute() {
        // The conversion flag wins, so isClickMonitor is ignored when it is set.
        if (isConversionMonitor) {
            return AdApi.sendConversionMonitor(mContent);
        }
        return AdUtils.requestThirdMonitor(mContent, isClickMonitor);

    }

    @Override
    public String getTaskName() {
        return "AdScheduledTask";
    }

}
