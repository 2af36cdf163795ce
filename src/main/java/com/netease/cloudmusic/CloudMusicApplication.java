package com.netease.cloudmusic;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The Application the manifest names. The patch loader creates {@link CloudMusicApplicationLike}
 * from it, which creates the real application and forwards the application's life to it.
 */
public class CloudMusicApplication extends TinkerApplication {
    /** When the process started the application, for the start-up timings. */
    public static long sStartTime;

    public CloudMusicApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.netease.cloudmusic.CloudMusicApplicationLike");
        sStartTime = System.currentTimeMillis();
    }
}
