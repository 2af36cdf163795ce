package com.netease.cloudmusic;

import android.app.Application;
import android.content.Intent;

import com.netease.cloudmusic.core.patch.PatchApplicationLike;
import com.netease.cloudmusic.core.patch.RealApplication;
import com.netease.cloudmusic.iot.IotApplication;

/**
 * The delegate that {@link CloudMusicApplication} names: the patch loader creates it, and it creates
 * the TV build's real application, to which {@link PatchApplicationLike} forwards the application's life.
 */
public class CloudMusicApplicationLike extends PatchApplicationLike {

    public CloudMusicApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                     long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    protected RealApplication createRealApplication(Application application, PatchApplicationLike applicationLike) {
        return new IotApplication(application, applicationLike);
    }
}
