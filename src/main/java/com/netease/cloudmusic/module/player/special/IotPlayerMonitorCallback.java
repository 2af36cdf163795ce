package com.netease.cloudmusic.module.player.special;

import com.alibaba.fastjson.JSON;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.module.player.datasource.MusicMeta;
import com.netease.cloudmusic.module.player.monitor.PlayerMonitor;
import com.netease.cloudmusic.module.player.monitor.model.PlayerMonitorBaseModel;
import com.netease.cloudmusic.monitor.Monitor;

import java.util.HashMap;

/**
 * Sends each player monitor report (start-up, play, skip, error, pending) to the Monitor service
 * under its event name, with the report's model beside its values; the monitor takes plain values
 * only, so a model or list goes as its JSON text.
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
        content.replaceAll((key, value) -> value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean ? value : JSON.toJSONString(value));
        monitor.log(eventName, content);
    }
}
