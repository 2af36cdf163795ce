/*
 * Gates music, program and MV downloads behind a chain of checks before anything reaches
 * DownloadManager's queue. For one song, doDownloadMusic works in this order: storage permission,
 * clearing a stale encrypted file, rejecting songs already downloaded or pending, the privilege
 * check, a quality choice, then login, free space and network. Each early stop calls the caller's
 * DownloadAction.cancel, and the network step mostly ends in dispose, either at once or from
 * showNetworkWarningDialog. Batches of ids go through PlaylistDownloadTask, which loads MusicInfo
 * objects in the background and then enqueues them. Calls from a process whose type isn't 1 are
 * sent as broadcasts instead, and a negative bitrate marks a choice made under paid limits.
 */
package com.netease.cloudmusic.module.transfer.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.LineHeightSpan;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.base2.PlaylistDownloadActivity;
import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.core.ErrorHandler;
import com.netease.cloudmusic.database.LocalMusicRepository;
import com.netease.cloudmusic.dialog.PermissionUtils;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.MusicInfoState;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.module.vipprivilege.MusicEncryptUtils;
import com.netease.cloudmusic.module.vipprivilege.PrimeUrls;
import com.netease.cloudmusic.module.vipprivilege.PrivilegeUtils;
import com.netease.cloudmusic.module.vipprivilege.SongPrivilegeHelper;
import com.netease.cloudmusic.network.datapackage.DataPackageProxy;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.resources2.ThemedDialogFactory;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.ui.MaterialDiloagCommon.MaterialDialogHelper;
import com.netease.cloudmusic.ui.MaterialDiloagCommon.MaterialSimpleListAdapter;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.DrawableUtils;
import com.netease.cloudmusic.utils.MiscMusicHelper;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.PaidSongUtils;
import com.netease.cloudmusic.utils.PlayStateUtils;
import com.netease.cloudmusic.utils.PreferenceHelper;
import com.netease.cloudmusic.utils.StatisticsUtils;
import com.netease.cloudmusic.utils.freeflow.FreeFlowConfigKt;
import com.netease.cloudmusic.utils.quality.QualityHelper;

import app.dialog.core.AppDialog;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class DownloadHelper {
    /**
     * Pattern for Bitrate setting dialog
     */
    interface BitrateCallback {
        /**
         * Receives either the stored download bitrate, when the dialog is skipped, or the chosen
         * bitrate, negated when the dialog ran in paid-limited mode.
         */
        void onBitrateSelected(int bitrate);
    }

    /**
     * Only showDownloadToast consults this, and only when the device is not on a mobile network
     * without a connected proxy.
     */
    public interface BitrateProvider {
        /**
         * @return toast message resource id to show, or 0 for the default message
         */
        int chooseBitrate(boolean isPaidLimited);
    }

    /**
     * Pattern for post DownloadDialog dispose
     */
    public interface DownloadAction {
        /**
         * Continues the download; the network checks and the dialogs call it once the settings or
         * the user allow it.
         */
        void dispose();

        /**
         * Abandons the download; every early exit of doDownloadMusic calls it.
         */
        void cancel();

    }

    /**
     * Returns false only when ErrorHandler.hasMusicACookie() is true and the target type is
     * neither 1 nor 4.
     */
    private static boolean isDownloadAllowed(Context context, int targetType) {
        return !ErrorHandler.hasMusicACookie() || targetType == 1 || targetType == 4;
    }

    /**
     * Settles the single-song flow by network type code: 0 shows a no-network toast and cancels, 1
     * may warn before continuing, and any other code continues at once.
     */
    private static void handleDownloadByNetwork(Context context, int targetType, @NonNull final DownloadAction action) {
        int networkState = DeviceInfoUtils.getNetworkTypeCode();
        // Cannot use network
        if (networkState == 0) {
            DialogUtils.showToastById(ResourceIds.noNetwork);
            action.cancel();
        }
        // network is not wifi
        else if (networkState == 1) {
            // download only in wifi is enabled
            if (PreferenceHelper.getDefaultPreferences().getBoolean("donwloadPlayListOnlyInWiFI", true)) {
                showNetworkWarningDialog(context, 1, action, null);
            }
            else if (targetType == 1) {
                action.dispose();
            }
            // data package proxy connected
            else if (DataPackageProxy.isProxyConnected()) {
                action.dispose();
            }
            // download with non-wifi
            else {
                showNetworkWarningDialog(context, 2, action, null);
            }
        }
        // wifi download ok
        else {
            action.dispose();
        }
    }

    /**
     * Quality dialog without override options
     */
    private static void showQualityDialog(Context context, BitrateCallback callback, boolean isPaidLimited, long musicLibId) {
        showQualityDialogWithOptions(context, callback, isPaidLimited, musicLibId, null);
    }

    /**
     * Skips the dialog once a non-paid download has been made before, handing back QualityHelper's
     * stored download bitrate. Otherwise it shows four quality rows. The chosen row maps through
     * getDownloadQualityValues to a 1-based quality index, and that index maps through
     * getBitrateValues to the bitrate passed to the callback.
     */
    private static void showQualityDialogWithOptions(Context context, final BitrateCallback callback, final boolean isPaidLimited, final long musicLibId, CharSequence[] overrideQualityOptions) {
        final SharedPreferences sharedPreferences = PreferenceHelper.getDefaultPreferences();
        final boolean isFirstDownloadMusic = sharedPreferences.getBoolean("isFirstDownloadMusic", true);

        // Example: a returning user with isPaidLimited false gets the callback at once and sees no
        // dialog, while a paid-limited song shows the dialog every time.
        if (!isFirstDownloadMusic && !isPaidLimited) {
            int downLoadBitrate = QualityHelper.INSTANCE.getDownloadBitrate();
            callback.onBitrateSelected(downLoadBitrate);
            return;
        }

        CharSequence[] bitrateDescs = new CharSequence[]{
                context.getString(ResourceIds.qualityLow),
                context.getString(ResourceIds.qualityMedium),
                context.getString(ResourceIds.qualityHigh),
                context.getString(ResourceIds.qualityHighest)
        };

        // Only a first-time, non-paid dialog marks the top row, and the drawable replaces that
        // label's last character.
        if (isFirstDownloadMusic && !isPaidLimited) {
            SpannableString spannableString = new SpannableString(bitrateDescs[3]);
            int len = spannableString.length();
            spannableString.setSpan(new ImageSpan(DrawableUtils.getResourceDrawable(), ImageSpan.ALIGN_BASELINE), len - 1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bitrateDescs[3] = spannableString;
        }

        // 音质选择的弹出对话框
        final int[] arr = QualityHelper.INSTANCE.getDownloadQualityValues();

        CharSequence title;
        if (!isPaidLimited) {
            // Both spans below cover the title's last highlight-length characters, so they land on
            // the highlight only if the title format puts it at the end.
            String strDownloadAsGift = context.getString(ResourceIds.qualityDialogHighlight);
            String strTitle = context.getString(ResourceIds.qualityDialogTitle, strDownloadAsGift);
            SpannableString sss = new SpannableString(strTitle);
            sss.setSpan(MiscMusicHelper.createColoredSpan(), strTitle.length() - strDownloadAsGift.length(), sss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sss.setSpan(new LineHeightSpan() {
                @Override public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
                    // Lowering top and ascent by 7 dp adds that much space above the highlighted
                    // line.
                    int offset = DisplayUtils.dpToPx(7F);
                    fm.top -= offset;
                    fm.ascent -= offset;
                }
            }, strTitle.length() - strDownloadAsGift.length(), sss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title = sss;
        } else {
            title = new SpannableString(context.getString(ResourceIds.paidQualityDialogTitle));
            // Replacement labels are used only in paid-limited mode and only when the array is
            // non-empty; otherwise the four default labels stay.
            if (overrideQualityOptions != null && overrideQualityOptions.length > 0) {
                bitrateDescs = overrideQualityOptions;
            }
        }
        AppDialog dialog = MaterialDialogHelper.materialArrayDialog(context,
                title,
                bitrateDescs,
                null, null, -1, true, new MaterialSimpleListAdapter.MaterialSimpleListCallback() {
                    @Override
                    public void onSelection(AppDialog dialog, View view, int which, CharSequence label) {
                        super.onSelection(dialog, view, which, label);
                        // An unexpected row index keeps this default, the same entry as row 0.
                        int selectBitrate = arr[1];
                        switch (which) {
                            case 0: {
                                selectBitrate = arr[1];
                                break;
                            }
                            case 1: {
                                selectBitrate = arr[2];
                                break;
                            }
                            case 2: {
                                selectBitrate = arr[3];
                                break;
                            }
                            case 3: {
                                // vip download
                                if (isPaidLimited || SessionManager.getInstance().isWhateverMusicPackage2()) {
                                    selectBitrate = arr[4];
                                } else {
                                    // Show Purchase Activity
                                    String payUrl = PrimeUrls.buildPayUrl(PrimeUrls.songPlayQualityTag, 2, musicLibId);
                                    PrimeUrls.launchPurchase(context, payUrl);
                                    return;
                                }
                                break;
                            }
                        }

                        // first download
                        if (isFirstDownloadMusic && !isPaidLimited) {
                            sharedPreferences
                                    .edit()
                                    .putInt("downloadQuality", selectBitrate)
                                    .putBoolean("isFirstDownloadMusic", false)
                                    .apply();
                        }

                        // selectBitrate is a 1-based index into getBitrateValues. Example: with
                        // row 1 chosen and arr[2] holding 3, the callback gets
                        // getBitrateValues()[2], or its negative in paid-limited mode.
                        callback.onBitrateSelected(isPaidLimited ? -QualityHelper.INSTANCE.getBitrateValues()[selectBitrate - 1] : QualityHelper.INSTANCE.getBitrateValues()[selectBitrate - 1]);
                    }
                }
                , false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    /**
     * A usable space of zero means storage is unavailable and always blocks. Too little space
     * only shows a toast, and it blocks just for types 4 and 5.
     */
    private static boolean checkStorageSpace(Context context, long spareSpace, int type) {
        // spareSpace is in bytes and is compared with the usable space under
        // AppPaths.STORAGE_ROOT. Example: doDownloadMusic asks for 40 MiB with type 1, and a batch
        // of 10 songs asks for 400 MiB with type 3, so in both cases a shortage only shows a toast
        // and the download goes on.
        long usableSpace = new File(AppPaths.STORAGE_ROOT).getUsableSpace();

        // Storage unavailable
        if (usableSpace <= 0) {
            DialogUtils.showToastById(ResourceIds.storageUnavailable);
            return false;
        }
        // Not enough space
        else if (usableSpace < spareSpace) {
            DialogUtils.showToast(context.getString(ResourceIds.storageInsufficient, NeteaseMusicUtils.formatFileSize(spareSpace, false)));
            if (type == 4 || type == 5) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Returns true when the item may be downloaded. A downloaded item (file state 2) gets a
     * redownload dialog, and states 0 and 4 get the type's pending toast; both cases return false.
     */
    private static boolean checkDownloadable(Context context, final int type, final long id, Object obj) {
        DownloadIdentifier identifier = new DownloadIdentifier(type, id);
        MusicInfoState mis = DownloadManager.getInstance().getMusicInfoState(identifier, null);
        int state = mis.getFileState();
        // 本地文件存在的话直接修复文件状态
        if (type == 1
                && state != 2
                && id > 0 
                && LocalMusicRepository.getInstance().getMatchInfoText(id) != null) {
            state = 2;
        }
        switch (state) {
            case 2: {
                int messageId = 0;
                switch (type) {
                    case 1:
                        MusicInfo mi = null;
                        messageId = ResourceIds.musicAlreadyDownloaded;
                        if (obj instanceof MusicInfo) {
                            mi = (MusicInfo) obj;
                        }
                        // An outdated encrypted download hands control to PrivilegeUtils, and when
                        // that handles the action the redownload dialog is skipped.
                        if (mi != null && mi.isOutOfDateEncrptyDldMusic(mis)) {
                            if (PrivilegeUtils.handleAction(mi, context, 2)) {
                                return false;
                            }
                        }
                        break;
                    case 2:
                        messageId = ResourceIds.programAlreadyDownloaded;
                        break;
                    // Any type other than 1 and 2 gets the MV message.
                    default:
                        messageId = ResourceIds.mvAlreadyDownloaded;
                        break;
                }
                MaterialDialogHelper.materialDialogWithPositiveBtn(context,
                        messageId,
                        ResourceIds.redownload,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Redownload goes straight to the queue by id and skips the
                                // quality, storage and network checks.
                                ClickTracker.trackClickBegin(v);
                                if (type == 1) {
                                    DownloadManager.getInstance().enqueueMusicById(id);
                                } else if (type == 2) {
                                    DownloadManager.getInstance().enqueueProgramById(id);
                                } else if (type == 3) {
                                    DownloadManager.getInstance().enqueueMvById(id);
                                }
                                ClickTracker.trackClickEnd(v);
                            }
                        });

                return false;
            }
            case 4:
            case 0:
                DialogUtils.showToastById(type == 1 ? ResourceIds.musicDownloadPending :
                        type == 2 ? ResourceIds.programDownloadPending : ResourceIds.mvDownloadPending);
                return false;
            default:
                break;
        }
        return true;
    }

    /**
     * Estimates a batch size at 1 MiB per song. That is multiplied by 4, 6, 10 or 30 when the
     * bitrate equals getBitrateValues() entry 1, 2, 3 or 4, and any other value keeps 1 MiB.
     * Example: 5 songs at entry 2 give 5 × 6 = 30 MiB.
     */
    private static String formatBitrateSize(int quality, int songCount) {
        int[] values = QualityHelper.INSTANCE.getBitrateValues();
        // The long literals keep the product in long arithmetic, so a large song count does not
        // overflow int.
        long size = 1024l * 1024l * songCount;
        if (quality == values[1]) {
            size *= 4L;
        } else if (quality == values[2]) {
            size *= 6L;
        } else if (quality == values[3]) {
            size *= 10L;
        } else if (quality == values[4]) {
            size *= 30L;
        }
        return NeteaseMusicUtils.formatFileSizeText(size, false, false);
    }

    /**
     * dispose enqueues directly when isPlaysourceFromMyPlaylist accepts the song's source. It asks
     * for login when hasMusicACookie is true and the song cannot be subscribed anonymously.
     * Otherwise it opens PlaylistDownloadActivity with the calling activity's intent, or with null
     * when the context is not an Activity.
     */
    public static DownloadAction createDownloadAction(Context ctx, final MusicInfo mi) {
        return new DownloadAction() {
            @Override
            public void dispose() {
                // Dispose download event
                if (PlayExtraInfo.isPlaysourceFromMyPlaylist(mi.getMusicSource())) {
                    downloadSingleMusic(mi);
                } else if (ErrorHandler.hasMusicACookie() && !mi.canAnonimousSubscribe()) {
                    DialogUtils.showToastById(ResourceIds.loginRequired);
                } else {
                    PlaylistDownloadActivity.startDownloadForResult(ctx,
                            mi,
                            (ctx instanceof Activity) ? ((Activity) ctx).getIntent() : null);
                }
            }

            @Override
            public void cancel() {
                // cancel only forwards this action to DownloadCancelHelper.
                DownloadCancelHelper.cancelDownload(this);
            }
        };
    }
    /**
     * Enqueues without any of doDownloadMusic's checks and then shows the default added toast.
     */
    public static void downloadSingleMusic(MusicInfo mi) {
        DownloadManager.getInstance().enqueueMusic(mi);
        showDownloadToast(mi, null);
    }

    public static void downloadMusicWithAction(final Context context, final MusicInfo mi, @NonNull final DownloadAction action) {
        doDownloadMusic(context, mi, action, false);
    }

    /**
     * Order matters here. The stale-file cleanup runs before checkDownloadable, so a removed
     * encrypted file is no longer reported as downloaded. The privilege check runs before the
     * dialog, so a blocked song never asks for a quality. The download flag is passed only to the
     * privilege check.
     */
    public static void doDownloadMusic(final Context context, final MusicInfo mi, @NonNull final DownloadAction action, boolean download) {
        if (!PermissionUtils.requestStoragePermission(context)) {
            action.cancel();
            return;
        }
        
        
        // 清理已下载的加密非会员文件
        Pair<Integer, String> stateAndPath;
        // Only private cloud or permanently paid songs are checked. A downloaded file that is an
        // encrypted non-VIP copy loses its record, and the file itself is deleted only when at
        // least one record row was removed.
        if (mi.isPrivateCloudSong() || mi.isPermanentPayed()) {
            DownloadDao dao = DownloadDao.getInstance();
            stateAndPath = dao.getStateAndPath(1, mi.getId());
            if(stateAndPath != null && stateAndPath.first == 2) {
                if(MusicEncryptUtils.isEncryptedUnvipFile(mi, stateAndPath.second)) {
                    HashSet<DownloadIdentifier> identifiers = new HashSet<DownloadIdentifier>();
                    identifiers.add(new DownloadIdentifier(1, mi.getFilterMusicId()));
                    if(dao.deleteIdentifiers(identifiers) > 0) {
                        new File(stateAndPath.second).delete();
                    }
                }
            }
        }

        // 检查是否已经下载
        if (!checkDownloadable(context, 1, mi.getId(), mi)) {
            action.cancel();
            return;
        }

        // 特权检查
        if (PrivilegeUtils.handleActionWithFlag(mi, context, 2, download)) {
            action.cancel();
            return;
        }

        // 弹出音质选择对话框
        CharSequence[] overrideQualityOptions = QualityHelper.INSTANCE.getQualityLabels(context, mi);
        showQualityDialogWithOptions(context, new BitrateCallback() {
            @Override
            public void onBitrateSelected(int bitrate) {
                // check download status
                if (!isDownloadAllowed(context, 1)) {
                    action.cancel();
                    return;
                }
                // check storage space
                if (!checkStorageSpace(context, 1024L * 1024L * 40L, 1)) {
                    action.cancel();
                    return;
                }
                // 负数码率时设置targetBitrate
                if(bitrate < 0) {
                    mi.setTargetBitrate(bitrate);
                }
                handleDownloadByNetwork(context, 1, action);
            }
        }, PlayStateUtils.canDownloadFree(mi), mi.getMusicLibraryId(), overrideQualityOptions);
    }

    /**
     * Needs storage permission. The ids that filterMissingIds returns are loaded and enqueued in
     * the background, and an empty result starts no task.
     */
    public static void downloadMusicIds(ArrayList<Long> ids) {
        if (!PermissionUtils.ensureStorageWithMessage(ResourceIds.storagePermissionRationale)) {
            return;
        }
        // 过滤
        ids = DownloadManager.getInstance().filterMissingIds(ids);
        if (ids.size() > 0) {
            // This constructor sets action to 1, so the task enqueues directly with no dialogs.
            PlaylistDownloadTask task = new PlaylistDownloadTask(ids);
            task.doExecute();
        }
    }

    public static void addMusicToDownloadQueue(MusicInfo mi) {
        if (!PermissionUtils.ensureStorageWithMessage(ResourceIds.storagePermissionRationale)) {
            return;
        }

        ArrayList<MusicInfo> musics = new ArrayList<MusicInfo>();
        musics.add(mi);
        // The flag here is true, while the batch task passes the current wifi state instead.
        DownloadManager.getInstance().enqueueMusicListWithFlag(musics, true);
    }

    /**
     * Queue a music for download, broadcasting to the UI process when called from another process
     */
    public static void broadcastDownloadPlay(MusicInfo mi, int bitrate) {
        // A positive bitrate is stored negated and a zero or negative value unchanged, so 320
        // becomes -320 and -320 stays -320.
        mi.setTargetBitrate(bitrate > 0 ? -bitrate : bitrate);
        NeteaseMusicApplication app = NeteaseMusicApplication.getInstance();
        // Only process type 1 touches the queue; any other process sends the song in an intent
        // extra instead.
        if (app.getProcessType() != 1) {
            Intent intent = new Intent("com.netease.cloudmusic.action.DOWNLOAD_PLAY");
            intent.putExtra("music", mi);
            app.sendBroadcast(intent);
        } else {
            addMusicToDownloadQueue(mi);
        }
    }

    public static void broadcastNewPlaylistMusics(ArrayList<Long> ids) {
        // An empty list sends and enqueues nothing.
        if (ids.size() > 0) {
            NeteaseMusicApplication app = NeteaseMusicApplication.getInstance();
            if (app.getProcessType() != 1) {
                Intent intent = new Intent("com.netease.cloudmusic.action.DOWNLOAD_PLAYLIST_NEW_MUSICS");
                intent.putExtra("ids", ids);
                app.sendBroadcast(intent);
            } else {
                downloadMusicIds(ids);
            }
        }
    }

    /**
     * Resolves ids to MusicInfo off the main thread, then acts by mode. Mode 1 enqueues. Mode 2
     * opens PlaylistDownloadActivity for the first song after the quality dialog, and any other
     * mode asks for confirmation with an estimated size.
     */
    private static class PlaylistDownloadTask extends LoadingTask<Void, Void, ArrayList<MusicInfo>> {
        private List<Long> ids;
        private DownloadAction callback;
        /**
         * Starts at 0, and the shown constructor sets it to 1.
         */
        private int action = 0;
        private int privilegeType;
        private ArrayList<MusicInfo> cachedMusicList;

        PlaylistDownloadTask(List<Long> ids) {
            // A null context is passed, so activityIsFinishing below reports false and the result
            // is still handled.
            super(null);
            this.ids = ids;
            this.action = 1;
        }

        @Override
        protected boolean activityIsFinishing() {
            return context == null ? false : super.activityIsFinishing();
        }

        @Override
        protected ArrayList<MusicInfo> realDoInBackground(Void... params) {
            ArrayList<MusicInfo> musics = new ArrayList<MusicInfo>();
            // Songs already held in cachedMusicList are reused and their ids removed from ids, so
            // only the rest is fetched; with no cache, every id is fetched. Reused songs come
            // first in the returned list.
            int count = cachedMusicList != null ? cachedMusicList.size() : 0;
            if (count > 0) {
                Iterator<Long> iter = ids.iterator();
                while (iter.hasNext()) {
                    long id = iter.next();
                    for (int i = 0; i < count; i++) {
                        MusicInfo mi = cachedMusicList.get(i);
                        if (mi.getId() == id) {
                            musics.add(mi);
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException, and it also shrinks the list the
                            // task was given.
                            iter.remove();
                            break;
                        }
                    }
                }
            }
            final List<MusicInfo> infos = MusicRepository.getInstance().getMusicsByIds(ids);
            if (infos != null && infos.size() > 0) {
                musics.addAll(infos);
                // Fetched songs are also saved to LocalMusicRepository.
                LocalMusicRepository.getInstance().saveMusicInfos(infos, null);
            }
            return musics;
        }

        @Override
        protected void realOnPostExecute(ArrayList<MusicInfo> result) {
            if (action == 1) {
                // The current wifi state, from isWifiNetwork(), is passed as the enqueue flag.
                DownloadManager.getInstance().enqueueMusicListWithFlag(result, DeviceInfoUtils.isWifiNetwork());
            } else {
                LinkedHashMap<Long, MusicInfo> processed = new LinkedHashMap<Long, MusicInfo>();
                // A true result ends here; otherwise processed holds the songs allowed to
                // download, keyed by id in insertion order.
                if (PrivilegeUtils.downloadOrPrompt(context, result, processed, false, privilegeType)) {
                    return;
                }
                final ArrayList<MusicInfo> musics = new ArrayList<MusicInfo>(processed.values());
                final int count = musics.size();
                final boolean isPaidLimited = PlayStateUtils.hasFreeDownloadable(musics);
                showQualityDialog(context, new BitrateCallback() {
                    @Override
                    public void onBitrateSelected(int bitrate) {
                        // The check asks for 40 MiB per song with type 3, so a shortage only shows
                        // a warning.
                        if (!checkStorageSpace(context, 1024L * 1024L * 40L * count, 3)) {
                            return;
                        }

                        if (bitrate < 0) {
                            for (MusicInfo mi : musics) {
                                mi.setTargetBitrate(bitrate);
                            }
                        }
                        if (action == 2) {
                            if (musics.size() > 0) {
                                PlaylistDownloadActivity.startDownloadForResult(context, musics.get(0), null);
                            }
                        } else {
                            // Zero falls back to the stored download bitrate, and a paid-limited
                            // negative value is made positive so formatBitrateSize can match it.
                            showRemoveConfirmDialog(context, bitrate == 0 ? QualityHelper.INSTANCE.getDownloadBitrate() : Math.abs(bitrate), count, musics, callback);
                        }
                    }
                }, isPaidLimited, 0);
            }
        }
    }

    public static void showDownloadToast(MusicInfo mi, BitrateProvider provider) {
        boolean isPaidLimited = SongPrivilegeHelper.isPayEncryptedSong(mi);
        // On mobile without a connected proxy, only the network hint shows and the provider is not
        // asked.
        if (DeviceInfoUtils.isMobileNetwork() && !DataPackageProxy.isProxyConnected()) {
            DialogUtils.showToastById(isPaidLimited ? ResourceIds.paidMobileNetworkHint : ResourceIds.mobileNetworkHint);
            return;
        }
        int resId = 0;
        if (provider != null) {
            resId = provider.chooseBitrate(isPaidLimited);
        }
        // A positive id from the provider wins. Otherwise the paid, restricted or plain added
        // message is shown, in that order of priority.
        if (resId > 0) {
            DialogUtils.showToastById(resId);
        } else {
            boolean hasPlayRestriction = PaidSongUtils.isPlayRestrictedForSession(mi);
            DialogUtils.showToastById(isPaidLimited ? ResourceIds.paidDownloadAdded
                    : hasPlayRestriction ? ResourceIds.restrictedDownloadAdded
                            : ResourceIds.downloadAdded);
        }
    }

    /**
     * Queues the whole list only after the user confirms. The toast names the song when there is
     * exactly one, and the action, when given, is disposed afterwards.
     */
    private static void showRemoveConfirmDialog(Context context, int bitrate, int count, final ArrayList<MusicInfo> musics, final DownloadAction action) {
        String messageText = context.getString(ResourceIds.batchDownloadConfirm, count,
                formatBitrateSize(bitrate, count));
        MaterialDialogHelper.materialDialogWithPositiveBtn(context,
                messageText, ResourceIds.confirmDownload,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.trackClickBegin(v);
                        DownloadManager.getInstance().enqueueMusicList(musics);
                        showDownloadToast(musics.size() == 1 ? musics.get(0) : null, null);
                        if (action != null) {
                            action.dispose();
                        }
                        ClickTracker.trackClickEnd(v);
                    }
                });
    }

    /**
     * Type 1 is the wifi-only warning and type 2 the mobile warning used when wifi-only is off.
     * With a card, types 1 and 3 put the allow-mobile button on positive and free flow on
     * negative, while type 2 swaps them, and the callbacks below follow this layout. A non-null
     * listener replaces every built-in button behaviour.
     */
    public static void showNetworkWarningDialog(Context context, int type, final DownloadAction action, AppDialog.ButtonCallback listener) {
        AppDialog.BuilderParams builderParams = ThemedDialogFactory.createThemedDialog(context);
        // hasProxy is true when DataPackageProxy.isProxyActive() is false, and only then does the
        // no-card dialog for types 1 and 3 get a message.
        boolean hasProxy = !DataPackageProxy.isProxyActive();
        final boolean hasCard = DataPackageProxy.hasRedWhiteGoldCard();
        if (hasCard) {
            if (type == 1) {
                builderParams.title(ResourceIds.dataOffDownloadTitle);
                builderParams.content(ResourceIds.dataOffDownloadMessage);
                StatisticsUtils.logFreeflowClick(false, "dataOff_download", null);

            } else if (type == 2) {
                builderParams.title(ResourceIds.dataOnDownloadTitle);
                builderParams.content(ResourceIds.dataOnDownloadMessage);
                builderParams.positiveText(FreeFlowConfigKt.getFreeFlowText(ResourceIds.freeFlowHint));
                builderParams.negativeText(ResourceIds.continueDownload);
                StatisticsUtils.logFreeflowClick(false, "dataOn_download", null);

            } else if (type == 3){
                builderParams.title(ResourceIds.mobileDownloadTitle);
                builderParams.content(ResourceIds.dataOnDownloadMessage);
                StatisticsUtils.logFreeflowClick(false, "switchDataOn_download", null);
            }
            if (type == 1 || type == 3) {
                builderParams.positiveText(ResourceIds.allowMobileDownload);
                builderParams.negativeText(FreeFlowConfigKt.getFreeFlowText(ResourceIds.freeFlowHint));
            }
        } else {
            if (type == 1 || type == 3) {
                builderParams.title(ResourceIds.mobileDownloadTitle);
                if (hasProxy) {
                    builderParams.content(ResourceIds.mobileDownloadMessage);
                }
                builderParams.positiveText(ResourceIds.allowMobileDownload);
            } else {
                builderParams.content(ResourceIds.mobileDownloadMessage);
                builderParams.positiveText(ResourceIds.continueDownload);
            }
        }
        builderParams.neutralText(ResourceIds.cancel);
        builderParams.callback(new AppDialog.ButtonCallback() {

            @Override
            public void onPositive(AppDialog dialog) {
                if (listener != null) {
                    listener.onPositive(dialog);
                    return;
                }
                if (type == 1) {
                    StatisticsUtils.logFreeflowClick(true, "dataOff_download", "open");
                    // Type 1 acceptance stores wifi-only off with commit, so the setting is
                    // written before the download continues.
                    PreferenceHelper.getDefaultPreferences().edit().putBoolean("donwloadPlayListOnlyInWiFI", false).commit();
                    if (action != null) {
                        action.dispose();
                    }
                } else if (hasCard) {
                    StatisticsUtils.logFreeflowClick(true, "dataOn_download", "freeflow");
                } else {
                    if (action != null) {
                        action.dispose();
                    }
                }
            }

            @Override
            public void onNegative(AppDialog dialog) {
                if (listener != null) {
                    listener.onNegative(dialog);
                    return;
                }
                // For type 1, the negative button is free flow with a card and a plain cancel
                // without one; for the other types it is the continue button.
                if (type == 1) {
                    if (hasCard) {
                        StatisticsUtils.logFreeflowClick(true, "dataOff_download", "freeflow");
                    } else {
                        if (action != null) {
                            action.cancel();
                        }
                    }
                } else {
                    StatisticsUtils.logFreeflowClick(true, "dataOn_download", "continue");
                    action.dispose();
                }
            }

            @Override
            public void onNeutral(AppDialog dialog) {
                if (listener != null) {
                    listener.onNeutral(dialog);
                    return;
                }
                // The neutral button abandons the download whenever an action is given.
                if (action != null) {
                    action.cancel();
                }
            }
        });
        builderParams.cancelable(true).show();
    }

}
