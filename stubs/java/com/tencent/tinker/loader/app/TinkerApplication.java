// Stand-in for Tinker (hot-patch library, not served): the Application the manifest names. It creates the
// delegate ApplicationLike named by the subclass and forwards the application's life to it; no patch is loaded.
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;

import com.tencent.tinker.entry.ApplicationLike;

public abstract class TinkerApplication extends Application {
    private final int tinkerFlags;
    private final String delegateClassName;
    private final boolean tinkerLoadVerifyFlag;
    private ApplicationLike applicationLike;

    /**
     * loaderClassName is ignored here; Tinker's own TinkerApplication uses it to run the patch
     * loader before the delegate is created.
     */
    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName, boolean tinkerLoadVerifyFlag) {
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
    }

    protected TinkerApplication(int tinkerFlags, String delegateClassName) {
        this(tinkerFlags, delegateClassName, null, false);
    }

    private ApplicationLike createDelegate(long elapsed, long millis) {
        try {
            // The delegate always gets an empty result Intent here, where Tinker passes the intent
            // its loader returned.
            return (ApplicationLike) Class.forName(delegateClassName, false, getClassLoader())
                    .getConstructor(Application.class, int.class, boolean.class, long.class, long.class, Intent.class)
                    .newInstance(this, tinkerFlags, tinkerLoadVerifyFlag, elapsed, millis, new Intent());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("create application delegate " + delegateClassName, e);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        long elapsed = SystemClock.elapsedRealtime();
        long millis = System.currentTimeMillis();
        super.attachBaseContext(base);
        applicationLike = createDelegate(elapsed, millis);
        applicationLike.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        applicationLike.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        applicationLike.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        applicationLike.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applicationLike.onConfigurationChanged(newConfig);
    }
}
