package com.netease.cloudmusic.meta.metainterface;

import com.netease.cloudmusic.meta.virtual.LivingStatus;

/**
 * A profile that can be live on air.
 */
public interface ILiveProfile extends IProfile {

    LivingStatus getLivingStatus();

    void setLivingStatus(LivingStatus livingStatus);
}
