/*
 * Toggles whether a song is starred: the background step checks permissions, then asks the
 * repository to star an unstarred song or unstar a starred one, and the main-thread step reports
 * the outcome. Results above 0 and -2 count as success; other codes select a toast, login notice
 * or VIP error. The repository call fills pageValue, whose int value goes to the listener. silent
 * suppresses download removal and the count tip.
 */
package com.netease.cloudmusic.task;

import android.app.Activity;
import android.content.Context;

import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.StringIds;
import com.netease.cloudmusic.base2.PlaylistDownloadActivity;
import com.netease.cloudmusic.core.ErrorHandler;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.PageValue;
import com.netease.cloudmusic.module.transfer.download.DownloadIdentifier;
import com.netease.cloudmusic.module.transfer.download.DownloadManager;
import com.netease.cloudmusic.module.vipprivilege.VipPrivilegeHelper;
import com.netease.cloudmusic.relay.api.MusicRepository;

public class SubscribeMusicTask extends LoadingTask<MusicInfo, Void, Integer> {
    private boolean silent;
    protected MusicInfo music;
    protected PageValue pageValue = new PageValue();
    protected SubscribeResultListener listener;
    protected boolean subscribed;

    public interface SubscribeResultListener {
        void onResult(boolean z, int i, int i2);
    }

    public SubscribeMusicTask(Context context, boolean showLoading, SubscribeResultListener listener2) {
        super(context, showLoading ? context.getString(StringIds.subscribing) : null);
        this.listener = listener2;
    }

    /**
     * params[0] must be present. -6 means the song cannot be subscribed and -9 means
     * hasMusicACookie is true while anonymous subscribing is not allowed; both return before any
     * repository call.
     */
    @Override
    protected Integer realDoInBackground(MusicInfo... params) {
        this.music = params[0];
        if (!this.music.canSub()) {
            return -6;
        }
        if (ErrorHandler.hasMusicACookie() && !this.music.canAnonimousSubscribe()) {
            return -9;
        }
        // subscribed holds the state before the toggle, so true later means this run unstarred the
        // song.
        this.subscribed = this.music.isStarred();
        String xLog = null;
        if (this.music.getMusicSource() != null) {
            xLog = this.music.getMusicSource().getExtraSourceLog(this.context);
        }
        int result = MusicRepository.getInstance().countSongs(xLog, this.music.getMusicLibraryId(), this.music.getCloudSongUserId(), !this.subscribed, this.pageValue);
        // Only a positive result updates the stored star state, using the page value's long value.
        if (result > 0) {
            PlaylistDownloadActivity.updateStarState(params[0].getId(), this.pageValue.getLongValue(), this.subscribed);
        }
        return Integer.valueOf(result);
    }

    /**
     * Runs instead of realOnPostExecute when the background step threw; the listener sees failure
     * with code -200 and a page value of 0.
     */
    @Override
    protected void onError(Throwable e) {
        super.onError(e);
        if (this.listener != null) {
            this.listener.onResult(false, -200, 0);
        }
    }

    @Override
    protected void realOnPostExecute(Integer result) {
        // Example: a starred song whose request returns 1 gives success with subscribed true, so
        // unless silent its download with type 1 is deleted; -2 also counts as success but updated
        // no star state.
        boolean success = result.intValue() > 0 || result.intValue() == -2;
        if (success && this.subscribed && !this.silent) {
            DownloadManager.getInstance().deleteDownload(new DownloadIdentifier(1, this.music.getId()), null);
        }
        if (this.listener != null) {
            this.listener.onResult(success, result.intValue(), this.pageValue.getIntValue());
        }
        if (success) {
            // The count tip appears only for non-silent success when hasMusicACookie is true and
            // isTierOne accepts the total; an Activity gets a dialog, any other context a toast.
            if (!this.silent && ErrorHandler.hasMusicACookie()) {
                int count = PlaylistDownloadActivity.totalMusicCount(0);
                if (PlaylistDownloadActivity.isTierOne(count)) {
                    if (this.context instanceof Activity) {
                        Context context = this.context;
                        PlaylistDownloadActivity.showConfirmDialog((Activity) context, context.getString(StringIds.subscribeCountTip, Integer.valueOf(count)), this.context.getString(StringIds.subscribeTipConfirm));
                        return;
                    }
                    DialogUtils.showContextToastById(this.context, StringIds.subscribeCountToast);
                }
            }
        } else if (result.intValue() == -8) {
            DialogUtils.showToastById(StringIds.subscribeDenied);
        } else if (result.intValue() == -7) {
            DialogUtils.showToastById(StringIds.subscribeBlocked);
        } else if (result.intValue() == -4) {
            DialogUtils.showContextToastById(this.context, StringIds.subscribeRefused);
        } else if (result.intValue() == -6) {
            DialogUtils.showContextToastById(this.context, StringIds.subscribeNotSupported);
        } else if (result.intValue() == -9) {
            DialogUtils.showToastById(StringIds.subscribeNeedLogin);
            if (this.context instanceof Activity) {
            }
        } else if (result.intValue() == -10) {
            VipPrivilegeHelper.showPlayPrivilegeError(this.context, this.music, 6, "", 3);
        } else {
            DialogUtils.showContextToastById(this.context, StringIds.subscribeFailed);
        }
    }

    /**
     * Same as the three-argument form, except that silent set to true skips the download deletion
     * and count tip after success.
     */
    public SubscribeMusicTask(Context context, boolean showLoading, SubscribeResultListener listener2, boolean silent2) {
        this(context, showLoading, listener2);
        this.silent = silent2;
    }
}
