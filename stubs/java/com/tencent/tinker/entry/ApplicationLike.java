// Stand-in for Tinker (hot-patch library, not served): the delegate that TinkerApplication creates and forwards to.
package com.tencent.tinker.entry;

import android.content.Context;
import android.content.res.Configuration;

public interface ApplicationLike {
    void onCreate();

    void onLowMemory();

    void onTrimMemory(int level);

    void onTerminate();

    void onConfigurationChanged(Configuration newConfig);

    void onBaseContextAttached(Context base);
}
