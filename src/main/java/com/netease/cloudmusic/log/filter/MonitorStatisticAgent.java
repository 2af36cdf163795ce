/*
 * Adapts StatisticUploader in three ways: the constructor swaps the inherited logger for a stub
 * built from StatisticConfigFactory's MONITOR_STATISTIC config when IStatisticStubService is
 * registered, uploads go straight to StatisticNetworkAgent.upload with uploading enabled, and
 * debug mode follows the presence of IABTestManager. Because of that constructor call, each new
 * agent also builds a full monitor config. The factory's monitor branch creates other agent
 * classes, so the nesting stops there.
 */
package com.netease.cloudmusic.log.filter;

import com.netease.cloudmusic.abtest2.IABTestManager;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.statistic.IStatisticStubService;
import com.netease.cloudmusic.core.statistic.UploadListener;
import com.netease.cloudmusic.core.statistic.encrypt.StatisticNetworkAgent;
import com.netease.cloudmusic.core.statistic.encrypt.StatisticUploader;
import com.netease.cloudmusic.network.domain.DomainConfig;

import java.io.File;
import java.util.List;

/**
 * Statistic uploader agent that reports through the monitor statistic stub.
 */
class MonitorStatisticAgent extends StatisticUploader {

    public MonitorStatisticAgent(DomainConfig config, String appKey,
            String host, UploadListener listener, String debugHost) {
        super(config, appKey, host, listener, debugHost);
        IStatisticStubService service =
                ServiceFacade.get(IStatisticStubService.class);
        // Without the stub service, logger keeps whatever the superclass constructor left in it.
        if (service != null) {
            logger = service.newStatisticStub(StatisticConfigFactory.createConfig(StatisticConfigFactory.MONITOR_STATISTIC));
        }
    }

    @Override
    protected StatisticNetworkAgent.UploadResult uploadFiles(List<File> filesToUpload, String debugHost) {
        return StatisticNetworkAgent.upload(filesToUpload, debugHost, isUploadEnabled());
    }

    @Override
    protected boolean isDebugEnabled() {
        // Only the service's presence counts; none of its settings are read.
        IABTestManager service = ServiceFacade.get(IABTestManager.class);
        return (service != null);
    }

    private boolean isUploadEnabled() {
        return true;
    }
}
