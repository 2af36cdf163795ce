// Stand-in for Cronet's ContextUtils (the Cronet implementation can't be had): the application
// context, the one Android hands to the running app.
package org.chromium.base;

import android.app.ActivityThread;
import android.content.Context;

public class ContextUtils {

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
