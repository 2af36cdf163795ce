/*
 * Sends a like request to the music repository in the background and, back on the main thread,
 * reports the result code to a listener, then broadcasts success or shows a toast or risk dialog
 * for a failure code. LikeRequest describes what is being liked and LikeResult carries the code,
 * an optional account hint and a thread id; both are Serializable so they can travel as Intent
 * extras. startLike builds and runs a task with no loading dialog.
 */
package com.netease.cloudmusic.task;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.StringIds;
import com.netease.cloudmusic.meta.AccountErrorHint;
import com.netease.cloudmusic.relay.api.MusicRepository;

import java.io.Serializable;

public class LikeTask extends LoadingTask<Void, Void, LikeTask.LikeResult> {
    private LikeErrorListener errorListener;
    /**
     * The request sent to the repository; it is also the payload broadcast on success and decides
     * which toast code 4 shows.
     */
    private LikeRequest likeType;
    /**
     * Takes priority over errorListener when both are set.
     */
    private LikeResultListener resultListener;

    public interface LikeErrorListener {
        void onErrorCode(int i);
    }

    public interface LikeResultListener {
        void onResult(int i, LikeResult likeResult);
    }

    public LikeTask(Context context, LikeRequest likeType2, LikeErrorListener errorListener2) {
        super(context);
        this.likeType = likeType2;
        this.errorListener = errorListener2;
    }

    @Override
    protected LikeResult realDoInBackground(Void... param) {
        return MusicRepository.getInstance().resolveRequest(this.likeType);
    }

    @Override
    protected void realOnPostExecute(LikeResult result) {
        // When neither listener is set nothing happens at all: no broadcast, no toast, no dialog.
        // Only one listener is notified, resultListener if present, otherwise errorListener.
        if (this.errorListener != null || this.resultListener != null) {
            LikeResultListener likeResultListener = this.resultListener;
            if (likeResultListener != null) {
                likeResultListener.onResult(result.getCode(), result);
            } else {
                this.errorListener.onErrorCode(result.getCode());
            }
            // Code 1 is broadcast so other screens can update; codes 2 to 5 show feedback; any
            // other code, including LikeResult's default of 0, stays silent.
            switch (result.getCode()) {
                case 1:
                    broadcastResult(this.likeType, result);
                    return;
                case 2:
                    DialogUtils.showToastById(StringIds.likeFailed);
                    return;
                case 3:
                    DialogUtils.showToastById(StringIds.likeRejected);
                    return;
                case 4:
                    if (this.likeType.isSpecialType()) {
                        DialogUtils.showToastById(StringIds.likeSpecialUnavailable);
                        return;
                    } else {
                        DialogUtils.showToastById(StringIds.likeUnavailable);
                        return;
                    }
                // The account hint supplies the risk dialog's texts and button target, and "zan"
                // is passed as the source type recorded in that dialog's statistics.
                case 5:
                    AccountErrorHint hint = result.getHint();
                    RiskTipTask.showRiskTip(this.context, hint.title, hint.subtitle, hint.buttonMsg, hint.buttonUrl, "zan");
                    return;
                default:
                    return;
            }
        }
    }

    public static class LikeRequest implements Serializable {
        private static final long serialVersionUID = 3728366812937482702L;
        private long id;
        private int position;
        private String threadId;
        private int type;

        public long getId() {
            return this.id;
        }

        public int getType() {
            return this.type;
        }

        /**
         * Types 90 and 10 get their own unavailable toast in realOnPostExecute.
         */
        public boolean isSpecialType() {
            int i = this.type;
            return i == 90 || i == 10;
        }

        public String getThreadId() {
            return this.threadId;
        }

        public void setType(int type2) {
            this.type = type2;
        }

        public void setPosition(int position2) {
            this.position = position2;
        }

        public void setThreadId(String threadId2) {
            this.threadId = threadId2;
        }
    }

    /**
     * Sends an in-process local broadcast carrying the request and result as Serializable extras;
     * only receivers registered with LocalBroadcastManager for the application context see it.
     */
    public static void broadcastResult(LikeRequest likeType2, LikeResult likeResult) {
        Intent intent = new Intent("com.netease.cloudmusic.action.LIKE");
        intent.putExtra("optLikeType", likeType2);
        intent.putExtra("optLikeResult", likeResult);
        LocalBroadcastManager.getInstance(NeteaseMusicApplication.getInstance()).sendBroadcast(intent);
    }

    public static class LikeResult implements Serializable {
        private static final long serialVersionUID = -1525309935130615710L;
        private int code = 0;
        private AccountErrorHint hint;
        private String threadId;

        public int getCode() {
            return this.code;
        }

        public AccountErrorHint getHint() {
            return this.hint;
        }

        public void setCode(int code2) {
            this.code = code2;
        }

        public void setHint(AccountErrorHint hint2) {
            this.hint = hint2;
        }

        public void setThreadId(String threadId2) {
            this.threadId = threadId2;
        }
    }

    /**
     * Runs the task on the shared executor with no params; doExecute may skip it and return null
     * when the executor is shut down.
     */
    public static void startLike(Context context, LikeRequest likeType2, LikeErrorListener errorListener2) {
        LikeTask likeTask = new LikeTask(context, likeType2, errorListener2);
        Void[] voidArr = new Void[0];
        likeTask.doExecute(voidArr);
    }
}
