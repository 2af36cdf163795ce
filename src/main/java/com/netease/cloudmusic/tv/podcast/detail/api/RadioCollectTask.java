/*
 * Subscribes to or unsubscribes from a radio in the background through MusicRepository. On status
 * 200 it updates the given Radio, calls the callback and broadcasts the change.
 * notifyCollectChanged is public and static, so other code can announce a subscription change
 * without running the task. It sends one local and one app-wide broadcast and also updates the
 * current program's radio.
 */
package com.netease.cloudmusic.tv.podcast.detail.api;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.app.ui.ToastUtils;
import com.netease.cloudmusic.meta.GenericRadio;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.Radio;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.utils.CurrentProgramUtils;

import java.io.IOException;

import org.json.JSONException;

/**
 * Task / 收藏 / 电台任务
 */
public class RadioCollectTask extends LoadingTask<Void, Void, Pair<Integer, Long>> {
    private long radioId;
    private boolean subscribe;
    /**
     * May be null; then no flags or counts are changed here and the broadcasts carry only the id
     * and flag.
     */
    private Radio radio;
    private RadioCollectCallback callback;

    public RadioCollectTask(Context context, long radioId, boolean subscribe, Radio radio, RadioCollectCallback callback) {
        super(context, "");
        this.radioId = radioId;
        this.subscribe = subscribe;
        this.radio = radio;
        this.callback = callback;
    }

    @Override
    protected Pair<Integer, Long> realDoInBackground(Void... voids) throws IOException, JSONException {
        return MusicRepository.getInstance().subscribeRadio(radioId, subscribe);
    }

    @Override
    protected void realOnPostExecute(Pair<Integer, Long> integerLongPair) {
        // The pair's first value is the response code and its second is the long handed to the
        // callback. Codes other than 200, 400 and 502 do nothing.
        if (integerLongPair.first == 200) {
            if (radio != null) {
                radio.setSubscribed(subscribe);
                radio.setSubed(subscribe);
                // The count is adjusted in memory by one, e.g. 10 becomes 11 on subscribe or 9 on
                // unsubscribe, without rereading it.
                radio.setSubCount(radio.getSubCount() + (subscribe ? 1 : -1));
            }

            if (callback != null) {
                callback.onCollectResult(radioId, integerLongPair.second, subscribe);
            }

            // A clone is passed because notifyCollectChanged clears the programs of the radio it
            // receives, which would otherwise empty the caller's object.
            notifyCollectChanged(radio != null ? radio.clone() : null, radioId, subscribe);
        } else if (integerLongPair.first == 400) {
            ToastUtils.showToast(context.getString(R.string.ud));
        } else if (integerLongPair.first == 502) {
            ToastUtils.showToast(context.getString(R.string.d4p));
        }

    }

    /**
     * Sets the flags on the passed radio, then sends COLLECT_RADIO through LocalBroadcastManager
     * with the id, the flag and, when present, a GenericRadio. It also sends
     * COLLECT_RADIO_FOR_PLAY as a normal app-wide broadcast.
     */
    public static void notifyCollectChanged(Radio radio, long id, boolean isSubscribe) {
        // 更新本地状态
        if (radio != null) {
            radio.setSubscribed(isSubscribe);
            radio.setSubed(isSubscribe);
        }

        Intent intent = new Intent("com.netease.cloudmusic.action.COLLECT_RADIO");
        intent.putExtra("id", id);
        intent.putExtra("collect", isSubscribe);
        if (radio != null) {
            intent.putExtra("object", (Parcelable) GenericRadio.create(radio));
        }

        Context context = NeteaseMusicApplication.getInstance();
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        Intent intentForPlay = new Intent("com.netease.cloudmusic.action.COLLECT_RADIO_FOR_PLAY");
        if (radio != null) {
            // Programs are cleared before the radio goes into the app-wide intent, so the list
            // does not travel with it.
            radio.setPrograms(null);
            intentForPlay.putExtra("object", radio);
        }
        context.sendBroadcast(intentForPlay);

        // Any exception here, including a null current program, is only printed; both broadcasts
        // have already gone out by then.
        try {
            Program current = CurrentProgramUtils.getCurrentProgram();
            if (current.getRadio() != null && current.getRadio().getRadioId() == id) {
                current.getRadio().setSubscribed(isSubscribe);
                current.getRadio().setSubed(isSubscribe);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface RadioCollectCallback {
        void onCollectResult(Object id, long djId, boolean collect);
    }
}
