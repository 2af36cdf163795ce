/*
 * Runs a background schedule that enforces a daily no-play window and a server-given remaining
 * play time, driven by numbered messages on one Handler. onStartCommand loads hours, tip and
 * reporting period from GameSdkUtils.commonInfo, then posts 102 to show the window reminder at
 * once or 101 to fetch remaining time. The fetch runs on TaskExecutor and comes back as 103, which
 * shows a reminder or schedules the next fetch or window start, while 104 repeats usage reports.
 * showReminder launches ReminderActivity and stops the service.
 */
package com.ju.component.rights.gamesdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Time;

import com.ju.component.account.task.TaskExecutor;
import com.ju.component.rights.gamesdk.activity.ReminderActivity;
import com.ju.component.rights.gamesdk.entity.RestTimeInfo;
import com.ju.component.rights.gamesdk.entity.SdkSceneResponse;
import com.ju.component.rights.gamesdk.net.SdkRequestClient;
import com.ju.component.rights.gamesdk.util.GameSdkUtils;
import com.ju.component.rights.gamesdk.util.ReportHelper;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 防沉迷提醒的后台服务
 */
public class AntiAddService extends Service {
    // 防沉迷功能相关
    private RestTimeInfo.RestTimeBean.ExtInfo restInfo;
    private String limitMessage = "您尚未满18岁，还是祖国的花朵，根据要求，每日22:00-8:00不可使用游戏哟，快去好好学习，健康成长吧~";
    private String reminderText = "亲爱的游戏用户，您尚未满18周岁，今日使用游戏时长已达1.5小时上限了，注意休息哟~";
    /**
     * True after scheduleLimit queues the next step; while it is set, onStartCommand queues
     * nothing new.
     */
    private boolean scheduled = false;
    private int limitStartHour = 22;
    private int limitEndHour = 8;
    private int intervalMinutes = 60;
    private long restMillis = -1;//保存在防沉迷页面上面展现的可玩时间

    /**
     * Returns today's epoch millis at h:00:00.000 in the default zone; an hour already passed
     * gives a time in the past, e.g. h=22 at 23:10 is 70 minutes ago.
     */
    private long hourToMillis(int h) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, h);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private void showReminder(String text) {
        Intent intent = new Intent();
        intent.setClass(GameSdkUtils.appContext, ReminderActivity.class);
        intent.putExtra("reminder", text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Clears all pending messages before stopping so no fetch, reminder or report fires
        // afterwards.
        handler.removeCallbacksAndMessages(null);
        stopSelf();
    }

    /**
     * Start hour is inclusive and end hour exclusive; with 22 and 8 the wrapping branch blocks
     * hours 22 through 7 and allows 8 through 21.
     */
    private boolean isPlayAllowed() {
        Time time = new Time();
        time.setToNow();
        int h = time.hour;
        if (limitEndHour > limitStartHour) {
            if (h >= limitStartHour && h < limitEndHour) {
                return false;
            }
        } else {
            if (h >= limitStartHour || h < limitEndHour) {
                return false;
            }
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    //sdk请求剩余可玩时间
                    loadRestInfo();
                    break;
                case 102:
                    //禁玩时段，弹出提醒
                    scheduled = false;
                    showReminder(limitMessage);
                    break;
                case 103:
                    //根据返回的剩余可玩时间判断弹框内容
                    if (restInfo != null) {
                        // For example 200 s gives 200000 ms, above the 180000 ms threshold, so
                        // scheduleLimit runs; 120 s would show tips at once.
                        restMillis = restInfo.getRemainSeconds() * 1000L;
                        reminderText = restInfo.getTips();
                        if (restMillis < 0) {
                            showReminder("没取到数据");
                        } else {
                            if (restMillis <= 180 * 1000L) {
                                showReminder(reminderText);
                            } else {
                                scheduleLimit();
                            }
                        }
                    } else {
                        // With no reply, clearing the flag lets the next onStartCommand try again.
                        scheduled = false;
                    }
                    break;
                case 104:
                    reportUsage();
                    break;
            }
        }
    };

    private void loadRestInfo() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //获取防沉迷剩余时间的接口
                restInfo = SdkRequestClient.getInstance().getLeftTime();
                handler.sendEmptyMessage(103);
            }
        });
    }

    private void scheduleLimit() {
        scheduled = true;
        long now = System.currentTimeMillis();
        // Delay to the next window start: at 23:00 with start 22 the raw value is -1 h, so adding
        // a day gives 23 h.
        long startts = hourToMillis(limitStartHour) - now;
        if (startts < 0) startts += 1000 * 3600 * 24;
        // The earlier event wins: 102 at window start if it comes before restMillis ends,
        // otherwise 101 to query again when restMillis has passed.
        if (startts < restMillis) {
            if (handler.hasMessages(102))
                handler.removeMessages(102);
            handler.sendEmptyMessageDelayed(102, startts);
        } else {
            handler.sendEmptyMessageDelayed(101, restMillis);
        }
        reportUsage();
    }

    /**
     * 定期上报游戏使用时长
     */
    private void reportUsage() {
        // Reports and reschedules only while isAppInBackground is true; otherwise the 104 chain
        // stops until scheduleLimit runs again.
        if (GameSdkUtils.isAppInBackground()) {
            HashMap<String, String> param = new HashMap<>();
            param.put("eventcode", "400001");
            param.put("packageName", GameSdkUtils.getPackageName());
            param.put("duration", String.valueOf(intervalMinutes));
            ReportHelper.getInstance().reportEvent(param);
            if (handler.hasMessages(104))
                handler.removeMessages(104);
            handler.sendEmptyMessageDelayed(104, intervalMinutes * 60 * 1000L);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        scheduled = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //接口下发拉起页时返回的防沉迷拉起页数据
        SdkSceneResponse.CommonInfo antiAddiction = GameSdkUtils.commonInfo;
        // When commonInfo is null the previous values or the field defaults stay in place.
        if (antiAddiction != null) {
            limitStartHour = antiAddiction.startHour;
            limitEndHour = antiAddiction.endHour;
            limitMessage = antiAddiction.tip;
            intervalMinutes = antiAddiction.durationMinutes;
        }
        if (!scheduled) {
            if (isPlayAllowed()) {
                // 调用服务器接口，取剩余可玩时间
                handler.sendEmptyMessage(101);
            } else {
                handler.sendEmptyMessage(102);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
