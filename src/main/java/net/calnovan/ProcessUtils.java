/*
 * Finds the name of the running process and decides whether it is the main process, the one whose
 * name equals the package name. getProcessName tries three sources in order, moving on whenever
 * one yields an empty name. First is Application.getProcessName on API 28 and later, then
 * ActivityThread.currentProcessName through reflection, then a scan of running processes for this
 * pid. isUIProcess caches the name it finds in a static field.
 */
package net.calnovan;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.httpdns.HttpDnsManager;

import java.lang.reflect.Method;

public class ProcessUtils {

	private static String cachedProcessName;

	public static String getProcessName(Context context) {
		String name = getProcessNameFromApplication();
		if (!TextUtils.isEmpty(name)) {
			return name;
		}

		name = getCurrentProcessName();
		if (!TextUtils.isEmpty(name)) {
			return name;
		}

		return getProcessNameByPid(context);
	}

	public static String getProcessNameByPid(Context context) {
		if (context == null) {
			return null;
		}

		String processName = null;
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			int myPid = android.os.Process.myPid();
			// processName stays null if no entry matches this pid or the lookup throws.
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == myPid) {
					processName = info.processName;
					break;
				}
			}
		} catch (Exception e) {
		}
		return processName;
	}

	public static String getCurrentProcessName() {
		String name = null;
		try {
			Class<?> c = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
			Method m = c.getDeclaredMethod("currentProcessName");
			m.setAccessible(true);
			Object r = m.invoke(null);
			if (r instanceof String) {
				name = (String) r;
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return name;
	}

	private static String getProcessNameFromApplication() {
		String processName = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			processName = Application.getProcessName();
		}
		return processName;
	}

	public static boolean isUIProcess() {
		Context context = HttpDnsManager.getInstance().getContext();
		if (context == null) {
			return false;
		}

		try {
			String mainProcessName = context.getPackageName();

			//确保别频繁执行不必要的代码
			if (TextUtils.isEmpty(cachedProcessName)) {
				cachedProcessName = ProcessUtils.getProcessName(context);
			}

			if (TextUtils.equals(mainProcessName, cachedProcessName)) {
				return true;
			}
		} catch (Exception e) {
			if (HttpDnsIpc.logger.isDebugEnabled()) {
				HttpDnsIpc.logger.info("WowSystemUtil[isUIProcess] error: " + e.getMessage());
			}
			// An error counts as the main process, while a missing context counts as not.
			return true;
		}
		return false;
	}
}
