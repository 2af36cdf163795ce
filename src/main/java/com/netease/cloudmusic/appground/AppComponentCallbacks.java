package com.netease.cloudmusic.appground;

import android.content.ComponentCallbacks2;

/**
 * The application's configuration and memory callbacks, passed on by the global event manager.
 */
public interface AppComponentCallbacks extends ComponentCallbacks2 {
}
