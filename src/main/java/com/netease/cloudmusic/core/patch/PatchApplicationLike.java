/*
 * Tinker application delegate that sets up patching when the base context is attached and forwards
 * every lifecycle callback to a RealApplication built by the subclass. Each callback first runs
 * the Tinker superclass logic, then creates the RealApplication if it does not exist yet, then
 * forwards; this way the delegate exists whichever callback comes first. onBaseContextAttached
 * runs install before attachBaseContext, so crash handling and patch loading are in place before
 * the real application starts.
 */
package com.netease.cloudmusic.core.patch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.library.TinkerLoadLibrary;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.lang.reflect.Field;

public abstract class PatchApplicationLike extends DefaultApplicationLike {
    /**
     * Created once by createApplication and cast to RealApplication at each forward.
     */
    private Object mApplication;

    public PatchApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    protected abstract RealApplication createRealApplication(Application application, PatchApplicationLike applicationLike);

    private void createApplication() {
        if (mApplication == null) {
            mApplication = createRealApplication(getApplication(), this);
        }
    }

    private void install(Context base) {
        try {
            // Replaces the process-wide default handler for uncaught exceptions with a
            // CrashHandler bound to this delegate.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
            // Tinker gets load and patch reporters, a default listener, PatchResultService to
            // receive patch results, and UpgradePatch.
            TinkerInstaller.install(this, new TinkerLoadReporter(base), new TinkerPatchReporter(base), new DefaultPatchListener(base), PatchResultService.class, new UpgradePatch());
            PatchStatistics.registerLogReceiver(base);
            ApplicationInfo applicationInfo = base.getApplicationInfo();
            // primaryCpuAbi is a hidden ApplicationInfo field read by reflection; when it is null
            // or empty, installNavitveLibraryABI is skipped.
            Field f = applicationInfo.getClass().getDeclaredField("primaryCpuAbi");
            f.setAccessible(true);
            String primaryCpuAbi = (String) f.get(applicationInfo);
            if (!TextUtils.isEmpty(primaryCpuAbi)) {
                TinkerLoadLibrary.installNavitveLibraryABI(base, primaryCpuAbi);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);

        install(base);

        createApplication();
        ((RealApplication) mApplication).attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        createApplication();
        ((RealApplication) mApplication).onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createApplication();
        ((RealApplication) mApplication).onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        createApplication();
        ((RealApplication) mApplication).onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        createApplication();
        ((RealApplication) mApplication).onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        createApplication();
        ((RealApplication) mApplication).onTrimMemory(level);
    }
}
