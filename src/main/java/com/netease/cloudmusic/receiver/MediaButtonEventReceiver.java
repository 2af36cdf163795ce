/*
 * Turns headset and media-key broadcasts into playback commands. Each key event must first pass a
 * line-control preference check, an idle-call check and a duplicate check, and only key-up events
 * go further. Play/pause and headset-hook presses then go through a click counter kept in static
 * fields. The counter posts delayed single-click (toggle pause) or double-click (next) runnables
 * on the main thread and cancels them as more clicks arrive. Other media keys, a third quick click
 * and a long press set an action on an Intent that starts PlayService, as a foreground service on
 * Oreo and later.
 */
package com.netease.cloudmusic.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.utils.DeviceUtils;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;

public class MediaButtonEventReceiver extends BroadcastReceiver {
    /**
     * Down time of the first quick click of the current sequence, or 0 when there is none. These
     * fields are static so the count survives across broadcasts, and each broadcast may get a new
     * receiver instance.
     */
    private static long firstClickDownTime = 0;
    /**
     * Down time of the second quick click, or 0 until a second click arrives within 500 ms of the
     * first.
     */
    private static long secondClickDownTime = 0;
    /**
     * Bound to the main looper, so the delayed click runnables run on the main thread, and a later
     * broadcast can remove them before they fire.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Event time and action of the last key event seen, used to drop a repeated delivery of the
     * same event.
     */
    private static long lastEventTime;
    private static int lastAction = -1;
    /**
     * Posted 500 ms after a first quick click and removed if a second click follows in time, so a
     * lone click toggles pause.
     */
    private static Runnable togglePauseRunnable = new Runnable() {
        @Override
        public void run() {
            PlayService.togglePauseMusic();
        }
    };
    /**
     * Posted 500 ms after a second quick click and removed if a third follows in time, so exactly
     * two clicks play the next track.
     */
    private static Runnable playNextRunnable = new Runnable() {
        @Override
        public void run() {
            PlayService.playNextMusic();
        }
    };

    @Override
    @SuppressLint("NewApi")
    public void onReceive(Context context, Intent intent) {
        IotLogger.debug("MediaButton", "receive MediaButtonEventReceiver:" + intent.getAction());
        // The lineControl preference defaults to true. When it is false, every broadcast is
        // ignored.
        if (!CommonPreferenceUtils.getDefaultPreferences().getBoolean("lineControl", true))
            return;

        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            TelephonyManager tManager = (TelephonyManager) NeteaseMusicApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // Buttons are ignored while a call is ringing or active. If the telephony service is
            // unavailable, nothing is blocked.
            if(tManager!=null && (tManager.getCallState() != TelephonyManager.CALL_STATE_IDLE)) {
                return;
            }
            KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return;
            } else {
                // The check compares event time and action together, so the down and up events of
                // one press are both kept.
                if (lastEventTime == event.getEventTime() && lastAction == event.getAction()) {
                    return;
                } else {
                    lastEventTime = event.getEventTime();
                    lastAction = event.getAction();
                }
            }

            // Only key-up events go further, so each press counts once and its length (event time
            // minus down time) is known.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return;
            }


            /**
             * 耳机按键：单击暂停/播放，双击下一首，三击或长按上一首，每次点击间隔需小于500毫秒
             */
            boolean doubleClick = false;
            if (KeyEvent.KEYCODE_HEADSETHOOK == event.getKeyCode() || KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == event.getKeyCode()) {
                //当secondClickDownTime=0&&firstClickDownTime!=0且当前事件发生时间与第一次点击按下时间间隔大于500ms，重置第一次点击
                if (secondClickDownTime == 0 && firstClickDownTime != 0 &&
                        (event.getEventTime() - firstClickDownTime) > 500) {
                    firstClickDownTime = 0;
                }

                // A second click more than 500 ms old ends the sequence, so this press starts a
                // new one.
                if (secondClickDownTime != 0 && (event.getEventTime() - secondClickDownTime) > 500) {
                    firstClickDownTime = 0;
                    secondClickDownTime = 0;
                }
                // Example: an up at 1000 after a down at 900 sets first=900 and posts the toggle.
                // An up at 1200 from a down at 1150 is 300 ms after the first, so second=1150 and
                // the toggle is swapped for next. An up at 1400 is 250 ms after the second, so
                // doubleClick is set, both runnables are removed and PLAYPREV is sent.
                if (firstClickDownTime > 0) {
                    if (secondClickDownTime == 0) {
                        if (event.getEventTime() - firstClickDownTime < 500) {
                            secondClickDownTime = event.getDownTime();
                            handler.removeCallbacks(togglePauseRunnable);
                            handler.postDelayed(playNextRunnable, 500);
                        } else {
                            firstClickDownTime = 0;
                        }
                    } else {
                        // A third click leaves first and second set. The sequence ends only when a
                        // later press finds them stale.
                        if (event.getEventTime() - secondClickDownTime < 500) {
                            doubleClick = true;
                            handler.removeCallbacks(playNextRunnable);
                            handler.removeCallbacks(togglePauseRunnable);
                        }
                    }
                } else {
                    // A press held 500 ms or longer is a long press. firstClickDownTime stays 0,
                    // and the PLAYPREV check below matches it.
                    if(event.getEventTime() - event.getDownTime() < 500) {
                        firstClickDownTime = event.getDownTime();
                        handler.removeCallbacks(playNextRunnable);
                        handler.postDelayed(togglePauseRunnable, 500);
                    } else {
                        firstClickDownTime = 0;
                    }
                }
            }

            Intent mediaButtonIntent = new Intent(context, PlayService.class);
            mediaButtonIntent.putExtra("action_source", 3);
            if (KeyEvent.KEYCODE_MEDIA_PLAY == event.getKeyCode()) {
                mediaButtonIntent.setAction("com.netease.cloudmusic.PLAY");
            } else if (KeyEvent.KEYCODE_MEDIA_PAUSE == event.getKeyCode()) {
                mediaButtonIntent.setAction("com.netease.cloudmusic.PAUSE");
            } else if (KeyEvent.KEYCODE_MEDIA_NEXT == event.getKeyCode()) {
                mediaButtonIntent.setAction("com.netease.cloudmusic.PLAYNEXT");
            } else if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == event.getKeyCode()  || doubleClick ||
                    (
                                (KeyEvent.KEYCODE_HEADSETHOOK == event.getKeyCode() ||
                                        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == event.getKeyCode())
                                && firstClickDownTime == 0 && (event.getEventTime() - event.getDownTime() > 500)
                            )
                    ) {
                // Reached by the previous key, by a third quick click, or by a long headset or
                // play/pause press that did not join a click sequence.
                mediaButtonIntent.setAction("com.netease.cloudmusic.PLAYPREV");
            } else if(KeyEvent.KEYCODE_MEDIA_STOP == event.getKeyCode()){
                mediaButtonIntent.setAction("com.netease.cloudmusic.STOPPLAY");
            }
            // Single and double headset or play/pause clicks leave the action null, so no intent
            // is sent here and the posted runnables act instead.
            if (mediaButtonIntent.getAction() != null) {
                // On Oreo and later, the service is started with startForegroundService and
                // flagged with FROM_START_FOREGROUND.
                if(DeviceUtils.isOreoOrLater()){
                    mediaButtonIntent.putExtra("FROM_START_FOREGROUND", true);
                    try {
                        NeteaseMusicApplication.getInstance().startForegroundService(mediaButtonIntent);
                    }catch (IllegalStateException e){

                    }catch (SecurityException e){
                        // A SecurityException whose message mentions a firewall or unfreeze shows
                        // a blocked-service toast. Any other SecurityException is rethrown.
                        if(e.getMessage()!=null &&(e.getMessage().toLowerCase().contains("firewall") || e.getMessage().toLowerCase().contains("unfreeze"))){
                            //防火墙拦截
                            DialogUtils.showToastById(ResourceIds.serviceBlockedToast);
                        }else{
                            throw e;
                        }
                    }
                } else {
                    NeteaseMusicApplication.getInstance().startService(mediaButtonIntent);
                }
            }
        }
    }

}
