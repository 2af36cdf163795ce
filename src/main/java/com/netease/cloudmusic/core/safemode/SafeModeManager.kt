/*
 * Counts crashes that happen within a startup window, keeps the count in named preferences, and
 * escalates recovery as the count rises. handleLaunch runs in the main process, reads the count
 * and schedules resetRunnable to clear it after safeTimeMillis. handleCrash increments the count
 * unless that window has already passed. At a count of 2 the normal interceptors run and a flag
 * file in the cache directory records that they ran; at 3 or 4 the strict interceptors run; at 5
 * or more the record is cleared. Launch-time recovery is handed to SafeModeService by binding it
 * with a mode extra, and isSafeModeOpen limits this to one bind per process.
 */
package com.netease.cloudmusic.core.safemode

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Process
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.core.safemode.log.SafeModeLog
import com.netease.cloudmusic.utils.Base64Utils
import com.netease.cloudmusic.utils.PreferenceHelper
import java.io.File
import java.lang.reflect.Field

object SafeModeManager {
    private val normalInterceptors: MutableList<SafeModeTask> = ArrayList()
    private val strictInterceptors: MutableList<StrictSafeModeTask> = ArrayList()
    /**
     * Set once the safe window passes; after that, handleCrash ignores crashes for the rest of
     * this process.
     */
    private var isOverSafeTime = false
    /**
     * Length of the startup window in milliseconds, used as the delay when handleLaunch posts
     * resetRunnable.
     */
    private var safeTimeMillis = 10000
    private var isSafeModeOpen = false
    /**
     * Last count read or written; any value below 2 needs no action.
     */
    private var safeModeValue = 0
    private var isEnabled: Boolean = true
    /**
     * Kept as a single instance so that removeCallbacks can cancel the exact reset that
     * handleLaunch posted.
     */
    private val resetRunnable: Runnable = Runnable { clearCrashRecord() }

    fun addNormalInterceptor(normalSafeModeInterceptor: SafeModeTask) {
        try {
            normalInterceptors.add(normalSafeModeInterceptor)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun addStrictInterceptor(strictSafeModeInterceptor: StrictSafeModeTask) {
        try {
            strictInterceptors.add(strictSafeModeInterceptor)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Ends the window in four steps: it marks the window as passed in memory, writes zero to the
     * stored count with an asynchronous apply, deletes the flag file, and drops any reset that is
     * still pending.
     */
    fun clearCrashRecord() {
        val task = ApplicationWrapper.getInstance()
            .appProcessName() + ";clearCrashRecord --------- "
        isOverSafeTime = true
        PreferenceHelper.getNamedPreferences("com.netease.cloudmusic.core.safemode.flag")
            .edit().putInt("safemode_value_key", 0).apply()
        val flagFile =
            File(ApplicationWrapper.getInstance().cacheDir.path + "/safemode")
        if (flagFile.exists()) {
            flagFile.delete()
        }
        val mainHandler =
            Handler(Looper.getMainLooper())
        mainHandler.removeCallbacks(resetRunnable)
    }

    /**
     * In the main process the interceptors and the callback run on the calling thread. In any
     * other process they run on a new thread, and the callback fires only after the interceptors
     * finish.
     */
    fun launchNormalSafeMode(function: (() -> Unit)? = null) {
        try {
            if (ApplicationWrapper.getInstance().isMainProcess) {
                doNormalSafeMode2()
                function?.invoke()
            } else {
                Thread {
                    doNormalSafeMode2()
                    function?.invoke()
                }.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun launchStrictSafeMode(function: (() -> Unit)? = null) {
        try {
            if (ApplicationWrapper.getInstance().isMainProcess) {
                doStrictSafeMode2()
                function?.invoke()
            } else {
                Thread {
                    doStrictSafeMode2()
                    function?.invoke()
                }.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Example: with a stored count of 1, a crash inside the window raises the count to 2, saves
     * it, and runs normal safe mode in this process.
     */
    fun handleCrash() {
        try {
            var task = ApplicationWrapper.getInstance().appProcessName()
            task += ";handleCrash --------- start"
            if (isOverSafeTime) {
                return
            }
            safeModeValue = getSafeModeValue() + 1
            // saveSafeModeValue uses commit, which writes synchronously, so the new count is
            // stored even if the process dies right after the crash.
            saveSafeModeValue(safeModeValue)
            task = ApplicationWrapper.getInstance().appProcessName()
            task += ";handleCrash --------- safeModeValue:" + safeModeValue + "; isOverSafeTime:" + isOverSafeTime
            val mainHandler =
                Handler(Looper.getMainLooper())
            // Cancels the pending reset so the timer does not later clear a count that a crash
            // just raised.
            mainHandler.removeCallbacks(resetRunnable)
            if (safeModeValue < 2) {
                return
            }
            when (safeModeValue) {
                2 -> {
                    launchNormalSafeMode()
                }
                in 3 until 5 -> {
                    // Other processes of the app are ended before strict safe mode runs here.
                    killSameUidProcesses()
                    launchStrictSafeMode()
                }
                else -> {
                    // A count of 5 or more resets to zero, so the escalation can start over.
                    if (safeModeValue >= 5) {
                        clearCrashRecord()
                    }
                }
            }
            task = ApplicationWrapper.getInstance().appProcessName()
            task += ";handleCrash --------- end"
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the main process reads the count and arms the reset timer; every other process returns
     * at once.
     */
    fun handleLaunch(context: Context) {
        try {
            if (!ApplicationWrapper.getInstance().isMainProcess) {
                return
            }
            safeModeValue = getSafeModeValue()
            var task = ApplicationWrapper.getInstance().appProcessName()
            task += ";launchProcess() -----------safeModeValue:$safeModeValue"
            val mainHandler =
                Handler(Looper.getMainLooper())
            // The timer is armed on every main-process launch, even at a count of 0, so staying
            // alive for safeTimeMillis clears the record.
            mainHandler.postDelayed(resetRunnable, safeTimeMillis.toLong())
            if (safeModeValue < 2) {
                return
            }
            // At a count of 2 the service is bound only when the flag file is absent, meaning the
            // normal interceptors have not run yet. If the file exists, the when below reaches
            // else and does nothing, because 2 is below 5.
            if (safeModeValue == 2) {
                if (!hasSafeModeFlag(context)) {
                    triggerNormalSafeMode(context)
                    return
                }
            }
            when (safeModeValue) {
                in 3 until 5 ->
                    triggerStrictSafeMode(context)

                else -> {
                    if (safeModeValue >= 5) {
                        clearCrashRecord()
                        return
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createSafeModeFlag(context: Context) {
        var task = ApplicationWrapper.getInstance().appProcessName()
        task += ";createSafeModeCleanFlag() -----------"
        try {
            val flagFile =
                File(context.cacheDir.path + "/safemode")
            if (!flagFile.exists()) {
                flagFile.createNewFile()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns a connection that does nothing; the bind only serves to start SafeModeService, whose
     * onBind does the work.
     */
    private fun createServiceConnection(): ServiceConnection {
        return object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {}
            override fun onServiceDisconnected(name: ComponentName) {}
        }
    }

    private fun doNormalSafeMode2() {
        try {
            var task = ApplicationWrapper.getInstance().appProcessName()
            task += ";doNormalSafeMode() -----------"
            SafeModeLog.log("SafeModeManager", "doNormalSafeMode")
            for (interceptor in normalInterceptors) {
                interceptor.execute()
            }
            // The flag is written after the interceptors so that a later launch at a count of 2
            // does not trigger them again.
            createSafeModeFlag(ApplicationWrapper.getInstance())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun doStrictSafeMode2() {
        try {
            var task = ApplicationWrapper.getInstance().appProcessName()
            task += ";doStrictSafeMode() -----------"
            SafeModeLog.log("SafeModeManager", "doStrictSafeMode")
            for (interceptor in strictInterceptors) {
                interceptor.onSafeMode()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getSafeModeValue(): Int {
        return PreferenceHelper.getNamedPreferences("com.netease.cloudmusic.core.safemode.flag")
            .getInt("safemode_value_key", 0)
    }

    private fun hasSafeModeFlag(context: Context): Boolean {
        val flagFile =
            File(context.cacheDir.path + "/safemode")
        return flagFile.exists()
    }

    // Kills every other process running under this app's uid, found via reflection.
    private fun killSameUidProcesses() {
        if (!isEnabled) {
            return
        }
        // runCatching absorbs any reflection or kill failure, so crash handling carries on.
        runCatching {
            val activityManager =
                ApplicationWrapper.getInstance().getSystemService(Context.ACTIVITY_SERVICE) ?: return
            val listMethod =
                activityManager::class.java.getDeclaredMethod(Base64Utils.decodeBase64("xMbX8dbNzcrNxOLT0/PRzMDG0NDG0A=="))
            val processInfos = (listMethod.invoke(activityManager) as? List<*>) ?: return
            val selfUid = Process.myUid()
            val selfPid = Process.myPid()
            var uidField: Field? = null
            var pidField: Field? = null
            for (info in processInfos) {
                if (info == null) continue
                // Both fields are resolved once, from the first non-null entry, and reused for the
                // remaining entries.
                if (uidField == null || pidField == null) {
                    val clazz = info::class.java
                    uidField = clazz.getDeclaredField("uid")
                    pidField = clazz.getDeclaredField("pid")
                }
                val processUid = uidField!!.get(info)
                val processPid = pidField!!.get(info)
                // Only entries with this app's uid are considered, and the current pid is skipped
                // so this process is not killed.
                if (processUid is Int && selfUid == processUid) {
                    if (processPid is Int && selfPid == processPid) {
                        continue
                    }
                    Process.killProcess(processPid as Int)
                }
            }
        }
    }

    private fun saveSafeModeValue(value: Int) {
        PreferenceHelper.getNamedPreferences("com.netease.cloudmusic.core.safemode.flag")
            .edit().putInt("safemode_value_key", value).commit()
    }

    private fun triggerNormalSafeMode(context: Context) {
        var task = ApplicationWrapper.getInstance().appProcessName()
        task += ";startNormalSafeModeService --------- isSafeModeOpen:$isSafeModeOpen"
        SafeModeLog.log("SafeModeManager", "triggerNormalSafeMode")
        // Prevents this process from binding the service a second time.
        if (isSafeModeOpen) {
            return
        }
        isSafeModeOpen = true
        val service = Intent(context, SafeModeService::class.java)
        // Mode 1 tells SafeModeService.onBind to run normal safe mode.
        service.putExtra("safemode_mode", 1)
        context.bindService(service, createServiceConnection(), Context.BIND_AUTO_CREATE)
    }

    private fun triggerStrictSafeMode(context: Context) {
        var task = ApplicationWrapper.getInstance().appProcessName()
        task += ";startStrictSafeModeService --------- "
        SafeModeLog.log("SafeModeManager", "triggerStrictSafeMode")
        if (isSafeModeOpen) {
            return
        }
        isSafeModeOpen = true
        val service = Intent(context, SafeModeService::class.java)
        // Mode 2 tells SafeModeService.onBind to run strict safe mode.
        service.putExtra("safemode_mode", 2)
        context.bindService(service, createServiceConnection(), Context.BIND_AUTO_CREATE)
    }
}
