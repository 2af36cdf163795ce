/*
 * A startup task that registers itself for app foreground and background changes and reacts to
 * each one. run registers the listener and, in the main process, logs daily statistics. Going to
 * the background sets inBackground, forces statistics uploads, tells the service and pauses the
 * play timer. Coming back logs daily statistics once per calendar day, reverses those steps only
 * if the background flag was set, and posts token refresh and persistence flushing to a worker.
 */
package com.netease.cloudmusic.feature.startup;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.annotation.WorkerThread;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.appground.AppGroundListener;
import com.netease.cloudmusic.appground.AppGroundManager3;
import com.netease.cloudmusic.appground.AppGroundCallbacks;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.feature.alarm.AlarmScheduler;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.persistence.PersistenceManager;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.theme.core.ResourceRouter;
import com.netease.cloudmusic.theme.core.ThemeConfig;
import com.netease.cloudmusic.utils.ActiveReporter;
import com.netease.cloudmusic.utils.CoverageUploader;
import com.netease.cloudmusic.utils.ForegroundReporter;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.MiscMusicHelper;
import com.netease.cloudmusic.utils.PlayHelper;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;
import com.netease.cloudmusic.utils.StatisticsUtils;

import java.util.Calendar;

public class AppForegroundJob implements StartupTask, AppGroundListener {
    private static final Long DAY_MILLIS = 86400000L;
    /**
     * Starts at 0, the epoch. The first reportDailyStats call therefore logs on any local date
     * whose day and month differ from the epoch's.
     */
    private long lastStatisticsTime;
    /**
     * Set only by onAppBackground. The foreground path uses it so that the service message and the
     * foreground report follow a real background period.
     */
    private boolean inBackground = false;


    /**
     * The default is one day in milliseconds, and the config lookup receives it as its fallback.
     * Any exception from the lookup is logged, and the default is returned.
     */
    @SuppressLint("TryCatchExceptionError")
    private long getRefreshTokenTimeLimit() {
        long refreshTokenTimeLimit = DAY_MILLIS;
        try {
            refreshTokenTimeLimit = ServiceFacade.get(ICustomConfig.class).getMainAppCustomConfig(refreshTokenTimeLimit, "iot#refresh_token_time_limit");

        }catch (Exception e){
            IotLogger.Companion.i("AppForgroundTriggerJob","getRequestTimeLimitByDays error" + e.getMessage());
        }
        return refreshTokenTimeLimit;
    }


    /**
     * 记录每日的统计
     */
    private void reportDailyStats() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastStatisticsTime);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);

        calendar.setTimeInMillis(System.currentTimeMillis());
        int dayOfMonthNow = calendar.get(Calendar.DAY_OF_MONTH);
        int monthNow = calendar.get(Calendar.MONTH);

        // Only day-of-month and month are compared, so one log per calendar date at most. At this
        // point the calendar holds the current time.
        if (dayOfMonth != dayOfMonthNow || month != monthNow) {
            // Skips the log when the stored time is exactly the time just read.
            if (lastStatisticsTime == calendar.getTimeInMillis()) {
                return;
            }
            lastStatisticsTime = System.currentTimeMillis();
            IStatistic statistic = ServiceFacade.get(IStatistic.class);
            if (statistic != null) {
                //一天统计一次皮肤使用情况
                statistic.log("skinusing", "id", ThemeConfig.getCurrentThemeId(),
                        "type", ResourceRouter.getInstance().getName(false));
                statistic.log("alarmringusing", "id", AlarmScheduler.getRingId(), "type", AlarmScheduler.getRingUri(), "on", AlarmScheduler.isEnabled());

                statistic.logDevBI("AppForgroundTriggerJob", "downloadWhenCacheComplete",
                        MiscMusicHelper.shouldDownloadWhenCached(false)+"|"+MiscMusicHelper.shouldDownloadWhenCached(true)+"|"+MiscMusicHelper.shouldDownloadLikedWhenCached(),
                        "is_4Gplay", !CommonPreferenceUtils.getDefaultPreferences().getBoolean("playPlayListOnlyInWiFI", true)
                        , "is_4Gdownload", !CommonPreferenceUtils.getDefaultPreferences().getBoolean("donwloadPlayListOnlyInWiFI", true));

            }
        }
    }

    /**
     * Runs off the main thread through LoadingTask on every foreground event. The token refresh
     * uses the configured time limit.
     */
    @WorkerThread
    private void runBackgroundTasks() {
        ActiveReporter.reportActiveClient(2);
        refreshToken();
        PersistenceManager.INSTANCE.flushIfMainProcess();
    }


    private void refreshToken() {
        NetworkManager.getInstance().getEventSettings().refreshToken(getRefreshTokenTimeLimit());
    }


    @Override
    public void onAppBackground(Activity activity) {
        // The flag is set first so that the next onAppForeground knows a background period
        // happened.
        inBackground = true;
        IStatistic statistic = ServiceFacade.get(IStatistic.class);
        if (statistic != null) {
            statistic.forceUpload();
            statistic.forceApmUpload();
        }
        // The same service message code as in onAppForeground, with the last argument true here
        // and false there.
        NeteaseMusicApplication.getInstance().sendMessageToService(1201, 0, 0, true);
        if (NeteaseMusicApplication.getInstance().isMainProcess()) {
            PlayHelper.getInstance().setPlayTimer(false);
        }
        CoverageUploader.uploadCoverage();
    }

    @Override
    public void onAppForeground(Activity activity) {
        reportDailyStats();
        // Clearing the flag makes the service message and the foreground report run once per
        // return from the background.
        if (inBackground) {
            inBackground = false;
            NeteaseMusicApplication.getInstance().sendMessageToService(1201, 0, 0, false);
            ForegroundReporter.report(2);
        }
        if (NeteaseMusicApplication.getInstance().isMainProcess()) {
            PlayHelper.getInstance().setPlayTimer(true);
        }
        // Passing the background work to LoadingTask keeps the network and persistence calls off
        // the calling thread.
        com.netease.cloudmusic.task.LoadingTask.performTask(this::runBackgroundTasks);
        StatisticsUtils.logSampled(1000, "onAppForeground", "activity", activity.toString(), "filterAd", SessionManager.getInstance().isGoogleChannel(), "step", 1);
    }


    @Override
    public void run() {
        // Registration has to happen here, because foreground callbacks start only after this
        // runs. The daily log at startup is limited to the main process.
        AppGroundManager3.register(this);
        if (NeteaseMusicApplication.getInstance().isMainProcess()) {
            reportDailyStats();
        }
    }

    @Override
    public boolean runImmediately() {
        return false;
    }

    /**
     * In the multi-process case, transitions are not handled directly. They are handed to
     * AppGroundCallbacks together with this listener.
     */
    @Override
    public void onAppBackgroundWithMultiProcess() {
        // Multi-process transitions are forwarded to AppGroundCallbacks with this
        // listener.
        AppGroundCallbacks.dispatchBackground(this);
    }

    @Override
    public void onAppForegroundWithMultiProcess() {
        AppGroundCallbacks.dispatchForeground(this);
    }
}
