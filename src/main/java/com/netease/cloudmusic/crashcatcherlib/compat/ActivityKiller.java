/*
 * Finishes an activity through hidden ActivityManager methods reached by reflection, with each
 * subclass choosing the variant for its SDK range. The constructor resolves the activity manager
 * object and its finishActivity method once and records whether both were found. The finish entry
 * points then pull an activity token out of a Message, by field, cast or method depending on the
 * subclass, and invoke the cached method with a cancelled result. The protected helpers are the
 * per-version pieces the subclasses choose from, and failures inside the finish calls are printed
 * rather than thrown.
 */
package com.netease.cloudmusic.crashcatcherlib.compat;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ActivityKiller {

    /**
     * Both are resolved once in the constructor and reused on every finish call; each stays null
     * when its resolution fails.
     */
    private Object mActivityManager;
    private Method mfinishActivityMethod;
    private boolean isSupReflect = false; // 当前系统是否支持反射

    /**
     * checkHook calls the subclass's getActivityManager and getFinishActivityMethod before the
     * subclass's own field initializers and constructor body run, so those overrides must not
     * depend on subclass instance fields.
     */
    public ActivityKiller() {
        checkHook();
    }

    private void checkHook() {
        // isSupReflect ends true only when both lookups return non-null without throwing; an
        // exception such as a missing hidden method leaves it false, possibly with the manager set
        // and the method still null.
        try {
            mActivityManager = getActivityManager();
            if (null == mActivityManager) {
                isSupReflect = false;
                return;
            }
            mfinishActivityMethod = getFinishActivityMethod(mActivityManager);
            if (null == mfinishActivityMethod) {
                isSupReflect = false;
                return;
            }
            isSupReflect = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSupReflect = false;
        }
    }

    public void finishActivityForLaunch(Message msg) {
        // A null token returns early, and the null checks skip the call when construction did not
        // resolve the manager or method; exceptions from token extraction or the invoke are
        // printed, not thrown.
        try {
            IBinder activityToken = getIBinderForLaunch(msg);
            if (null == activityToken) {
                return;
            }
            if ( null != mActivityManager && null != mfinishActivityMethod) {
                finishActivity(mfinishActivityMethod, mActivityManager, activityToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishActivityForResume(Message msg) {
        // Same flow as the launch path, but the token comes from getIBinderForOther.
        try {
            IBinder activityToken = getIBinderForOther(msg);
            if (null == activityToken) {
                return;
            }

            if ( null != mActivityManager && null != mfinishActivityMethod) {
                finishActivity(mfinishActivityMethod, mActivityManager, activityToken);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract Object getActivityManager() throws Exception ;
    protected abstract Method getFinishActivityMethod(Object instance) throws NoSuchMethodException;
    protected abstract IBinder getIBinderForLaunch(Message msg) throws Exception ;
    protected abstract IBinder getIBinderForOther(Message msg) throws Exception ;
    protected abstract void finishActivity(Method method, Object activityManagerObject, IBinder binder) throws Exception;

    // 16 - 25
    protected Object getActivityManagerV16_V25() throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        final Class<?> cls = Class.forName("android.app.ActivityManagerNative");
        final Method getDefaultMethod = cls.getDeclaredMethod("getDefault");
        // getDefault is static, hence the null receiver passed to invoke.
        final Object instance = getDefaultMethod.invoke(null);
        return instance;
    }

    // V26_V28
    protected Object getActivityManagerV26_V28() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        final Method getServiceMethod = ActivityManager.class.getDeclaredMethod("getService");
        final Object instance = getServiceMethod.invoke(null);
        return instance;
    }

    // 16 - 20
    protected Method getFinishActivityMethodV16_V20(Object instance) throws NoSuchMethodException {
        // getDeclaredMethod searches only the runtime class of instance, not its superclasses; a
        // NoSuchMethodException here reaches checkHook's catch, which records no support.
        final Method finishActivityMethod = instance.getClass().getDeclaredMethod("finishActivity", new Class[]{
                IBinder.class,
                int.class,
                Intent.class
        });
        return finishActivityMethod;
    }

    // 21-23
    protected Method getFinishActivityMethodV21_V23(Object instance) throws NoSuchMethodException {
        // sdk < 24
        Method finishActivityMethod = instance.getClass().getDeclaredMethod("finishActivity", new Class[]{
                IBinder.class,
                int.class,
                Intent.class,
                boolean.class
        });
        return finishActivityMethod;
    }

    // 24-28
    protected Method getFinishActivityMethodV24_V28(Object instance) throws NoSuchMethodException {
        Method finishActivityMethod;
        // android 7.0 及以上
        finishActivityMethod = instance.getClass().getDeclaredMethod("finishActivity", new Class[]{
                IBinder.class,
                int.class,
                Intent.class,
                int.class
        });

        return finishActivityMethod;
    }

    protected IBinder getIBinderForLaunchV16_V27(Message msg) throws NoSuchFieldException, IllegalAccessException {
        final Object stubObject = msg.obj;
        // Reads a field named token from msg.obj; a null obj or a missing field throws, and the
        // finish methods catch it.
        Field activityTokenField = stubObject.getClass().getDeclaredField("token");
        activityTokenField.setAccessible(true);
        IBinder activityToken = (IBinder) activityTokenField.get(stubObject);
        return activityToken;
    }

    protected IBinder getIBinderForOtherV16_V23(Message msg){
        // Throws ClassCastException when msg.obj is not an IBinder, which the finish methods
        // catch.
        final IBinder activityToken = (IBinder) msg.obj;
        return activityToken;
    }

    protected IBinder getIBinderForOtherV24_V27(Message msg) throws NoSuchFieldException, IllegalAccessException {
        final Object stubObject = msg.obj;
        // The token is read from a field named arg1 declared on msg.obj's class, not from the
        // Message's own int arg1.
        Field activityTokenField = stubObject.getClass().getDeclaredField("arg1");
        activityTokenField.setAccessible(true);
        IBinder activityToken = (IBinder) activityTokenField.get(stubObject);
        return activityToken;
    }

    protected void finishActivityV16_V20(Method finishActivityMethod, Object activityManagerObject, IBinder activityToken) throws InvocationTargetException, IllegalAccessException {
        // The arguments match the three-parameter lookup: token, cancelled result code and no
        // result intent.
        finishActivityMethod.invoke(activityManagerObject, new Object[]{
                activityToken,
                Activity.RESULT_CANCELED,
                null
        });
    }

    protected void finishActivityV21_V23(Method finishActivityMethod, Object activityManagerObject, IBinder activityToken) throws InvocationTargetException, IllegalAccessException {
        // Adds false for the fourth, boolean parameter found by the 21 to 23 lookup.
        finishActivityMethod.invoke(activityManagerObject, new Object[]{
                activityToken,
                Activity.RESULT_CANCELED,
                null,
                false
        });
    }

    protected void finishActivityV24_V28(Method finishActivityMethod, Object activityManagerObject, IBinder activityToken) throws InvocationTargetException, IllegalAccessException {
        // The method is made accessible before it is invoked, which the 16 to 20 and 21 to 23
        // variants do not do.
        finishActivityMethod.setAccessible(true);
        finishActivityMethod.invoke(activityManagerObject, new Object[]{
                activityToken,
                Activity.RESULT_CANCELED,
                null,
                0
        });
    }

    protected IBinder getIBinderV28(Message msg) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        final Object stubObject = msg.obj;
        // Gets the token from msg.obj through a declared getActivityToken method instead of
        // reading a field.
        Method getObjectMethod = stubObject.getClass().getDeclaredMethod("getActivityToken");
        IBinder activityToken = (IBinder) getObjectMethod.invoke(stubObject);
        return activityToken;
    }

    // 是否反射成功
    public boolean isSupReflect() {
        return isSupReflect;
    }
}
