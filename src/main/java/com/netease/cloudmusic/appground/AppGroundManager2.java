package com.netease.cloudmusic.appground;

import android.app.Application;

import com.netease.cloudmusic.common.ServiceFacade;

/**
 * Starts following the app's foreground state: the ground manager hears the application's
 * activities, and it is registered as the IAppGroundManager service. The global event manager
 * hears the application's component callbacks and is registered as IAppGlobalEventManager.
 */
public class AppGroundManager2 {
    private static boolean sInitialized;

    public static synchronized void init(Application application) {
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        AppGroundManager manager = AppGroundManager.getInstance();
        application.registerActivityLifecycleCallbacks(manager);
        ServiceFacade.put(IAppGroundManager.class, manager);
        AppGlobalEventManager events = AppGlobalEventManager.getInstance();
        application.registerComponentCallbacks(events);
        ServiceFacade.put(IAppGlobalEventManager.class, events);
    }
}
