package com.netease.cloudmusic.module.player.special;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.module.player.datasource.MusicMeta;
import com.netease.cloudmusic.module.player.monitor.PlayerMonitor;
import com.netease.cloudmusic.module.player.monitor.model.PlayerMonitorBaseModel;
import com.netease.cloudmusic.monitor.Monitor;

import java.util.HashMap;

/**
 * Sends each player monitor report (start-up, play, skip, error, pending) to the Monitor service
 * under its event name, with the report's model beside its values.
 */
public class IotPlayerMonitorCallback implements PlayerMonitor.Callback2 {

    @Override
    public void onReport(String eventName, MusicMeta musicMeta, PlayerMonitorBaseModel baseModel,
                         HashMap<String, Object> playMonitorModel) {
        Monitor monitor = ServiceFacade.get(Monitor.class);
        if (monitor == null) {
            return;
        }
        HashMap<String, Object> content = new HashMap<>(playMonitorModel);
        content.put("model", baseModel);
        monitor.log(eventName, content);
    }
}
