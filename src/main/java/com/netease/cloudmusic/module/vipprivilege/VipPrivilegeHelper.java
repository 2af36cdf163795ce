/*
 * Decides how the app responds when a song or other resource lacks a privilege: a toast, a prompt
 * or confirm dialog, a download, a background privilege refresh, or a purchase page. Callers come
 * in through showPrivilegeDialog, showPrivilegeByType or showPlayPrivilegeError. These pack their
 * arguments into a VipDialog whose builder slots (button, message, icon, title and priority ids,
 * data, cancelable, preview, title, footer) carry trigger actions, scenarios and flags.
 * handlePrivilegeRequest and showBuyVipDialog then read those values back by slot.
 * handlePrivilegeRequest sorts song states and passes unpaid and expired-cache songs to
 * showBuyVipDialog, which picks texts from PrivilegeTexts.texts and a purchase URL from PrimeUrls.
 */
package com.netease.cloudmusic.module.vipprivilege;

import app.dialog.core.AppDialog;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.StringRes;

import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.DimenRes;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.base2.ThemedActivity;
import com.netease.cloudmusic.meta.Album;
import com.netease.cloudmusic.meta.MV;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.SongPrivilege;
import com.netease.cloudmusic.module.transfer.download.DownloadHelper;
import com.netease.cloudmusic.module.vip.meta.BuyVipEntranceEntity;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.theme.core.ThemeInfo;
import com.netease.cloudmusic.ui.MaterialDiloagCommon.MaterialDialogHelper;
import com.netease.cloudmusic.utils.ImageUrlUtils;
import com.netease.cloudmusic.utils.MiscMusicHelper;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.StatisticsUtils;
import com.netease.cloudmusic.utils.StringUtils;
import com.netease.cloudmusic.utils.scene.SceneUtils;
import com.netease.cloudmusic.feature.alarm.AlarmState;
import com.netease.cloudmusic.vip.BuyVipEntranceHelper;
import com.netease.cloudmusic.lyric.template.LyricTemplateInfo;

/**
 * Holds only static methods and no fields, so each call works from its arguments, the VipDialog it
 * is given and the shared PrivilegeTexts.texts map.
 */
public class VipPrivilegeHelper {

    /**
     * simple dialog prompt for vip music.
     *
     * @param ctx
     */
    public static void showVipPromptDialog(Context ctx) {
        // Reached when a download (trigger 2) is blocked on a song that can still be played.
        MaterialDialogHelper.materialDialogPromtDialog(ctx, ResourceIds.playOnlyPromptMessage);
    }

    /**
     * prompt user to download a single song.
     *
     */
    public static void confirmDownload(final Context ctx, final MusicInfo music) {
        // The positive button downloads this same song, with a download action created for it at
        // click time.
        MaterialDialogHelper.materialDialogWithPositiveBtn(ctx
                , ResourceIds.downloadOnlyPromptMessage
                , ResourceIds.downloadOnlyPromptButton
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tracking calls wrap the download so each click's before and after events
                        // stay paired.
                        ClickTracker.beforeClick(view);
                        DownloadHelper.downloadMusicWithAction(ctx,
                                music,
                                DownloadHelper.createDownloadAction(ctx,music));
                        ClickTracker.afterClick(view);
                    }
                }
        );
    }

    /**
     * show music privilege prompt dialog
     */
    public static void showMusicPrivilegePrompt(MusicInfo music, Context ctx, int action, int priority) {
        // Action is passed as both trigger and action, so both ids reach the dialog with the same
        // value.
        showPrivilegeDialog(music, ctx, action, action, priority);
    }


    /**
     * show a specific privilege dialog.
     *
     * @param music
     * @param ctx
     * @param trigger
     * @param action
     * @param priority
     */
    public static void showPrivilegeDialog(MusicInfo music, Context ctx, int trigger, int action, int priority) {
        // Trigger goes in the message slot, action in the priority slot and priority in the icon
        // slot. handlePrivilegeRequest reads the button slot as its trigger action, the message
        // slot as priority and the icon slot as action. The button slot is not set here.
        VipDialog vipDialog = VipDialog.newBuilder(ctx)
                .setData(music)
                .setMessageResId(trigger)
                .setPriority(action)
                .setIconResId(priority)
                .build();
        handlePrivilegeRequest(vipDialog);
    }

    public static void handlePrivilegeRequest(final VipDialog vipDialog) {
        final Context ctx = vipDialog.getContext();
        Object obj = vipDialog.getData();
        int triggerAction = vipDialog.getButtonResId();
        int priority = vipDialog.getMessageResId();
        int action = vipDialog.getIconResId();
        // Any data that is not a MusicInfo, null included, gets the generic unavailable prompt,
        // because showOfflineStatusDialog receives no song.
        if (!(obj instanceof MusicInfo)) {
            showOfflineStatusDialog(null, triggerAction, priority, ctx);
            return;
        }

        final MusicInfo music = (MusicInfo) obj;
        // Logged before any branching, so every song request is recorded whichever response
        // follows.
        PrivilegeLogger.logPlayPrivilege(triggerAction, ctx, music, "method", "showMusicOperatePrompt");
        // showBuyVipDialog reads the priority slot as its trigger action, so a later buy-VIP call
        // with this dialog takes the song case (1) of its switch.
        vipDialog.setPriority(1);

        if (music.isUnknownPrivilege()) {
            PrivilegeLogger.logSp("song", music.getMusicName(), "songid", music.getMusicLibraryId(), "info", "unknownPrivilege");
            // The privilege is unknown, so no UI is shown here; a background PrivilegeActionTask
            // resolves it using the same trigger action.
            new PrivilegeActionTask(ctx).doExecute(new SongActionRequest[]{
                    SongActionRequest.builder(ctx).setMusic(music).setAction(triggerAction).build()});
            return;
        }

        // A caller-supplied condition that passes ends the request before any song state is
        // checked.
        if (vipDialog.getCondition() != null && vipDialog.getCondition().check()) {
            return;
        }
        if (!music.hasCopyRight() && !music.isPreSellSong() || music.isPreSellSong() && music.isPayedMusic()) {
            if (music.shouldGetToast()) {
                // The one-element array carries the fetched text from the background Runnable into
                // the UI-thread Runnable, because locals captured by inner classes must be final.
                final String[] toast = new String[1];
                LoadingTask.submitTask(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the LoadingTask worker, off the main thread, because it calls
                        // the repository.
                        toast[0] = MusicRepository.getInstance().getToast(music.getId());

                        // Showing the text needs an Activity that is not finishing. With any other
                        // Context, or a finishing Activity, the fetched text is dropped and
                        // nothing appears.
                        if (ctx != null && ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
                            ((Activity) ctx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String toast1 = null;
                                    // An empty server text falls back to the presale paid or
                                    // unpaid string; a song that is not presale then shows
                                    // nothing.
                                    if (TextUtils.isEmpty(toast[0])) {
                                        if (music.isPreSellSong()) {
                                            if (music.isPayedMusic()) {
                                                toast1 = NeteaseMusicApplication.getInstance().getString(ResourceIds.preSellPaidToast);
                                            } else {
                                                toast1 = NeteaseMusicApplication.getInstance().getString(ResourceIds.preSellUnpaidToast);
                                            }
                                        }
                                    } else {
                                        toast1 = toast[0];
                                    }
                                    if (!TextUtils.isEmpty(toast1)) {
                                        DialogUtils.showToast(toast1);
                                    }
                                }
                            });
                        }
                    }
                });
                // Returns at once, so the offline dialog below is not shown as well while the
                // toast is still loading.
                return;
            }
            showOfflineStatusDialog(music, triggerAction, priority, ctx);
            return;
        }

        if (music.isOutOfDateEncrptyDldMusic(null)) {
            // Swaps in a cache-only privilege built from the current one before the buy dialog, so
            // later reads of getSp() see the cache-only state.
            music.setSp(SongPrivilege.createCacheOnlySp(music.getSp()));
            showBuyVipDialog(vipDialog);
            return;
        }

        if (music.isFeeSong()) {
            if (music.isPayedMusic()) {
                // Example: a paid song with trigger 1 that can be downloaded but not played gets
                // the download confirmation instead of a purchase offer.
                if (triggerAction == 1 && music.canDownloadCanNotPlayMusic()) {
                    //can't play, but can dowload for payed user
                    confirmDownload(ctx, music);
                    return;
                } else if (triggerAction == 2 && music.canPlayCanNotDownloadMusic()) {
                    //can't download ,but can play for vip user
                    showVipPromptDialog(ctx);
                    return;
                }

                // Paid, but the trigger does not match what the song allows (for example trigger 1
                // on a song that plays but cannot be downloaded), so only the no-privilege toast
                // appears.
                DialogUtils.showToastById(ResourceIds.noPrivilegeToast);
                return;
            } else {
                // showBuyVipDialog reads the cancelable flag back as isVip2, the single-song
                // purchase variant. It is true only when action is 1 and the song can be bought on
                // its own.
                vipDialog.setCancelable(action == 1 && music.canBuySingleSong());
                showBuyVipDialog(vipDialog);
                return;
            }
        }

        // Not a fee song: a blocked download of a playable song gets the play-only prompt; every
        // other case ends in a toast.
        if (triggerAction == 2 && music.canPlayCanNotDownloadMusic()) {
            showVipPromptDialog(ctx);
        } else {
            // Unmatched private-cloud songs get their own toast before the offline status is
            // checked.
            if (music.isPrivateCloudNotMatchMusic()) {
                DialogUtils.showContextToastById(ctx, ResourceIds.privateCloudNotMatchedToast);
                return;
            }
            int msg;
            int offlineStatus = music.getSp().getOfflinestatus();
            // Offline status -100 selects the offline text; any other value, 0 included, gets the
            // generic unavailable text.
            if (offlineStatus == -100) {
                msg = ResourceIds.offlineSongToast;
            } else {
                msg = ResourceIds.songUnavailableToast;
            }
            DialogUtils.showToastById(msg);
        }
    }

    /**
     * show a song offline status prompt.
     *
     * @param music
     * @param trigger action type
     */
    public static void showOfflineStatusDialog(final MusicInfo music, int trigger, int priority, Context ctx) {
        // Without a song there is no status to read, so the generic unavailable prompt is shown.
        if (music == null) {
            MaterialDialogHelper.materialDialogPromtDialog(ctx, ResourceIds.songUnavailableToast);
            return;
        }

        // The song must carry a privilege object. Only status -100 opens the cache-expired dialog;
        // any other status returns without showing anything.
        int offlineStatus = music.getSp().getOfflinestatus();
        final String prefix = "o";
        if (offlineStatus == -100) {
            StatisticsUtils.deprecatedNoOp(prefix + 124);
            // Each button records its own event id, built from the prefix, and then keeps the
            // default button behaviour through super.
            MaterialDialogHelper.materialDialog(ctx, null,
                    ResourceIds.cacheExpiredMessage,
                    ResourceIds.cacheExpiredPositiveText,
                    ResourceIds.cacheExpiredNegativeText, new AppDialog.ButtonCallback() {
                        @Override
                        public void onNegative(AppDialog dialog) {
                            StatisticsUtils.deprecatedNoOp(prefix + 1241);
                            super.onNegative(dialog);
                        }

                        @Override
                        public void onPositive(AppDialog dialog) {
                            StatisticsUtils.deprecatedNoOp(prefix + 1242);
                            super.onPositive(dialog);
                        }
                    }
            );
        }
    }


    /**
     * show song offline status dialog with action trigger.
     */
    public static void showOfflineStatusDialogFor(MusicInfo music, int action, Context ctx) {
        // Action is passed as both trigger and priority.
        showOfflineStatusDialog(music, action, action, ctx);
    }

    /**
     * buy vip dialog.
     *
     */
    public static void showBuyVipDialog(VipDialog vipDialog) {
        // The page name comes from the dialog subtitle. If that is empty, it comes from the
        // semantic page name of the hosting ThemedActivity. It tags the statistics events and
        // purchase clicks below.
        final Context ctx = vipDialog.getContext();
        String pageName = vipDialog.getSubtitle();
        if (StringUtils.isEmpty(pageName) && MiscMusicHelper.getActivity(ctx) instanceof ThemedActivity) {
            ThemedActivity activity = (ThemedActivity) MiscMusicHelper.getActivity(ctx);
            pageName = activity.getSemanticPageName();
        }
        // Slots are read back as: priority is the trigger action that drives the switch, title id
        // is the quality or setting type, cancelable is the single-song variant, button id is
        // action, message id is action1, icon id is scenario action2, and the footer overrides the
        // trigger name.
        int triggerAction = vipDialog.getPriority();
        Object data = vipDialog.getData();
        int type = vipDialog.getTitleResId();
        boolean isVip2 = vipDialog.isCancelable();
        boolean isPreview = vipDialog.isPreview();
        String title = vipDialog.getTitle();
        final int action = vipDialog.getButtonResId();
        int action1 = vipDialog.getMessageResId();
        int action2 = vipDialog.getIconResId();
        boolean dismissAble = vipDialog.isDismissible();
        final String from = vipDialog.getFooter();

        // Null data, or a Long id of zero or less, has nothing to sell, so the outer else shows
        // the resource-unavailable text.
        if (data != null && (!(data instanceof Long) || ((Long) data) > 0)) {
            long resourceId = 0;
            String reason = "null";
            // Order matters: a positive type is tested before AlarmState, ThemeInfo and
            // LyricTemplateInfo. With a type set, those kinds get reason "setting" and resource id
            // 0. Themes and lyric templates never change reason from "null".
            if (data instanceof Long) {
                resourceId = (Long) data;
                reason = "song";
            } else if (data instanceof MusicInfo) {
                MusicInfo music = (MusicInfo) data;
                resourceId = music.getFilterMusicId();
                music.getAlbum().getId();
                reason = "song";
            } else if (data instanceof Album) {
                Album album = (Album) data;
                resourceId = album.getId();
                // Album data always takes trigger case 2, whatever trigger the caller passed.
                triggerAction = 2;
                reason = "album";
            } else if (data instanceof MV) {
                MV mv = (MV) data;
                resourceId = mv.getId();
                reason = "mv";
            } else if (type > 0) {
                reason = "setting";
            } else if (data instanceof AlarmState) {
                AlarmState state = (AlarmState) data;
                resourceId = state.getIndex();
                reason = "alarmring";
            } else if (data instanceof ThemeInfo) {
                resourceId = ((ThemeInfo) data).getId();
            } else if (data instanceof LyricTemplateInfo) {
                resourceId = ((LyricTemplateInfo) data).getId();
            } else {
                // Data of an unmatched kind gets the no-privilege text. showStringPrompt uses
                // action as its data type and action2 to decide between a modal prompt and a
                // toast.
                showStringPrompt(ctx, ResourceIds.noPrivilegeToast, action, action2);
                return;
            }

            final String buyVipFrom = pageName;
            String buyVipUrl = PrimeUrls.getPrimeUrl();

            // A non-empty footer overrides the name derived from the action.
            final String triggerString = TextUtils.isEmpty(from) ? PrivilegeUtils.getActionName(action) : from;
            // These defaults depend on the single-song flag; the switch below may replace them.
            String buyVipTitle = PrivilegeTexts.texts.get(isVip2 ? "vip2" : "vip");
            String buyVipButton = PrivilegeTexts.texts.get(isVip2 ? "vip2button" : "vipbutton");
            if (isVip2) {
                String vip2Link = PrivilegeTexts.texts.get("vip2link");
            }


            boolean showPayButton = false;
            boolean isTrial = false;
            int buttonEntranceType = -1;
            int sourceType = 0;
            String logLabel = null;
            // Each case can replace the title, button text, URL, reason and flags; the values set
            // here feed the entrance lookup and launch steps after the switch.
            switch (triggerAction) {
                default:
                    buyVipTitle = PrivilegeTexts.texts.get("unknow");
                    buyVipButton = PrivilegeTexts.texts.get("unknowbutton");
                    break;
                case 8:
                case 7:
                case 6:
                    // A user who is already VIP Pro sees nothing for triggers 6, 7 and 8.
                    if (SessionManager.getInstance().isVipPro()) {
                        return;
                    }

                    buyVipTitle = PrivilegeTexts.texts.get("buyVipPro");
                    buyVipButton = PrivilegeTexts.texts.get("buyVipProButton");
                    buyVipUrl = PrimeUrls.buildReferrerUrl(null);
                    // Trigger 7 is logged as skin; triggers 6 and 8 are both logged as alarm.
                    reason = triggerAction == 7 ? "skin" : "alarm";
                    break;
                case 2: {
                    // A dismissible dialog is handed to the fallback, which relaunches with the
                    // auto-dismiss flag off, or shows nothing when both album and song ids are
                    // known.
                    if (dismissAble) {
                        showFallbackPrivilegeDialog(ctx, 0, triggerAction, data, type, isVip2, title, action, action2);
                        return;
                    }
                    // Without a positive id the URL stays the generic prime URL.
                    if (resourceId > 0) {
                        buyVipUrl = PrimeUrls.buildPayFeeUrl(2, resourceId, 0);
                    }
                    // The caller's title is compared against text values: the album text selects
                    // album wording, and any title other than the plain VIP text falls back to the
                    // unknown wording.
                    if (PrivilegeTexts.texts.get("album").equals(title)) {
                        buyVipTitle = PrivilegeTexts.texts.get("album");
                        buyVipButton = PrivilegeTexts.texts.get("albumbutton");
                        if (resourceId > 0) {
                            int imgWdith = DimenRes.albumCoverSize;
                            ImageUrlUtils.createAlbumPicUrl(resourceId, NeteaseMusicUtils.dpToPx(imgWdith), NeteaseMusicUtils.dpToPx(imgWdith));
                        }
                    } else if (!PrivilegeTexts.texts.get("vip").equals(title)) {
                        buyVipTitle = PrivilegeTexts.texts.get("unknow");
                        buyVipButton = PrivilegeTexts.texts.get("unknowbutton");
                    }
                    // Album purchases never use the single-song variant.
                    isVip2 = false;
                    break;
                }
                case 1: {
                    if (resourceId > 0) {
                        // Builds the song purchase URL only for a positive id; type and context go
                        // into the URL built here.
                        buyVipUrl = PrimeUrls.buildUrl(resourceId, 0, type, 0, false, true, ctx);
                    }

                    if (data instanceof MusicInfo) {
                        MusicInfo music = (MusicInfo) data;
                        // Same background refresh as in handlePrivilegeRequest, but this time it
                        // uses action rather than the trigger action.
                        if (music.isUnknownPrivilege()) {
                            new PrivilegeActionTask(ctx).doExecute(new SongActionRequest[]{
                                    SongActionRequest.builder(ctx).setMusic(music).setAction(action).build()});
                            return;
                        }
                        // Starting value: only VIP songs start with the direct pay shortcut
                        // enabled; later branches may turn it on or off.
                        showPayButton = music.isVipMusic();
                        if (music.isAlbumFeeMusic()) {
                            // A paid album song that is only downloadable gets the download
                            // confirmation rather than a purchase page.
                            if (music.isPayedMusic() && music.canDownloadCanNotPlayMusic()) {
                                confirmDownload(ctx, music);
                                return;
                            } else {
                                if (dismissAble) {
                                    showFallbackPrivilegeDialog(ctx, 0, triggerAction, data, type, isVip2, title, action, action2);
                                    return;
                                }
                                music.getAlbum().getImage();
                                buyVipTitle = PrivilegeTexts.texts.get("album");
                                buyVipButton = PrivilegeTexts.texts.get("albumbutton");
                                reason = "album";
                                isVip2 = false;
                                showPayButton = false;
                            }
                        } else if (type == 999000) {
                            buyVipTitle = PrivilegeTexts.texts.get("superQuality");
                            buyVipButton = PrivilegeTexts.texts.get("superQualitybutton");
                            isVip2 = false;
                            showPayButton = true;
                            sourceType = 3;
                        } else if (type > 0) { //quality+
                            buyVipTitle = PrivilegeTexts.texts.get(isVip2 ? "commonQuality2" : "commonQuality");
                            buyVipButton = PrivilegeTexts.texts.get("commonQuality2button");
                            if (isVip2) {
                                String qualityLink = PrivilegeTexts.texts.get("commonQuality2link");
                            }
                            // Example: type 320000 is at least 160000, so source type is 2 and the
                            // pay shortcut keeps its isVipMusic value. Type 128000 is below the
                            // threshold, so the shortcut is turned off.
                            if (type >= 160000) {
                                sourceType = 2;
                            } else {
                                showPayButton = false;
                            }
                        } else if (showPayButton) {
                            // Only actions 1 and 2 keep the shortcut, and not when action1 is 8.
                            // Example: action 2 with action1 0 gives true; action 2 with action1 8
                            // gives false.
                            showPayButton = (action == 2 || action == 1) && action1 != 8;
                            // Songs downloadable at the QQ level get download wording, log label
                            // 128k and entrance type 16.
                            if (music.isQQCanDownloadMusic()) {
                                if (isVip2) {
                                    String qqLink = PrivilegeTexts.texts.get("vipDownloadLink");
                                }
                                buyVipTitle = PrivilegeTexts.texts.get("vipDownload");
                                buyVipButton = PrivilegeTexts.texts.get("vipDownloadButton");
                                logLabel = "128k";
                                buttonEntranceType = 16;
                            } else if (music.isEncrptDldPayMusic()) {
                                // If local play is enabled and the encrypted cache has expired, a
                                // renewal is offered. isTrial later blocks the direct pay
                                // shortcut.
                                if (PrivilegeUtils.isLocalPlayEnabled(ctx) && music.isOutOfDateEncrptyDldMusic(null)) {
                                    buyVipTitle = NeteaseMusicApplication.getInstance().getString(ResourceIds.renewCacheTitle);
                                    buyVipButton = PrivilegeTexts.texts.get("vipCacheOnlyRenewButton");
                                    // For QQ music a page event with label renewcache is logged
                                    // right away, and a listener is built that logs the matching
                                    // click event.
                                    if (music.isQQMusic()) {
                                        NeteaseMusicApplication.getInstance().getString(ResourceIds.qqMusicText);
                                        final String renewReason = reason;
                                        final long renewResourceId = resourceId;
                                        View.OnClickListener renewListener = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                ClickTracker.beforeClick(view);
                                                StatisticsUtils.logEvent("click", "trigger", triggerString, "name", "box",
                                                        "type", "playonline", "source", renewReason,
                                                        "sourceid", "" + renewResourceId, "label", "renewcache",
                                                        "page", buyVipFrom);
                                                ClickTracker.afterClick(view);
                                            }
                                        };
                                        StatisticsUtils.logEvent("page", "trigger", triggerString, "name", "box",
                                                "type", "playonline", "source", reason,
                                                "sourceid", "" + resourceId, "label", "renewcache",
                                                "page", buyVipFrom);
                                    }
                                    logLabel = "renewcache";
                                    isTrial = true;
                                    buttonEntranceType = 17;
                                    isVip2 = false;
                                } else {
                                    // A TS song keeps the earlier title and button unless action
                                    // is 2; the log label and entrance type are set either way.
                                    if (!music.isTSMusic() || action == 2) {
                                        if (isVip2) {
                                            String fullVipLink = PrivilegeTexts.texts.get("vipCacheOnlyLink");
                                        }
                                        buyVipTitle = PrivilegeTexts.texts.get("vipCacheOnly");
                                        buyVipButton = PrivilegeTexts.texts.get("vipCacheOnlyButton");
                                    }
                                    logLabel = "vipcache";
                                    buttonEntranceType = 16;
                                }
                            } else {
                                // Only the title changes for download-only songs; the button keeps
                                // its earlier text.
                                if (music.canDownloadCanNotPlayMusic()) {
                                    buyVipTitle = PrivilegeTexts.texts.get("downloadOnly");
                                    if (isVip2) {
                                        String dldOnlyLink = PrivilegeTexts.texts.get("downloadOnlyLink");
                                    }
                                }
                                buttonEntranceType = 16;
                            }
                        } else {
                            // A song that is not VIP gets the renewal offer when its cache has
                            // expired; otherwise it gets the unknown title, and its button text is
                            // unchanged.
                            if (PrivilegeUtils.isLocalPlayEnabled(ctx) && music.isOutOfDateEncrptyDldMusic(null)) {
                                buyVipTitle = NeteaseMusicApplication.getInstance().getString(ResourceIds.renewCacheTitle);
                                buyVipButton = PrivilegeTexts.texts.get("vipCacheOnlyRenewButton");
                                buttonEntranceType = 17;
                                logLabel = "renewcache";
                                isTrial = true;
                            } else {
                                buyVipTitle = PrivilegeTexts.texts.get("unknow");
                            }
                        }
                    } else {
                        buyVipTitle = PrivilegeTexts.texts.get("unknow");
                        buyVipButton = PrivilegeTexts.texts.get("unknowbutton");
                        isVip2 = false;
                    }
                    break;
                }
            }
            // -1 means no entrance type was chosen. Otherwise the entrance config for type 16 or
            // 17 supplies the button URL, with scene parameters carried over from the URL built so
            // far.
            if (buttonEntranceType != -1) {
                BuyVipEntranceEntity buyVipEntranceOrDefault = BuyVipEntranceHelper.getEntranceOrDefault(buttonEntranceType, buyVipButton, buyVipUrl);
                buyVipEntranceOrDefault.getBuyVipEntranceConfig().getPicUrl();
                buyVipUrl = SceneUtils.appendSceneParam(buyVipEntranceOrDefault.getBuyVipEntranceConfig().getButtonUrl(), buyVipUrl);
                buyVipEntranceOrDefault.getBuyVipEntranceConfig().getButtonText();
                buyVipEntranceOrDefault.getLogContext();
            }
            // Skips any dialog and opens the purchase page at once. Example: a VIP song with
            // action 2, action1 0 and scenario 1, not a trial, launches the trigger URL here.
            if (!isTrial && showPayButton && action2 == 1) {
                String payUrl = PrimeUrls.buildUrlWithTrigger(resourceId, action, type, sourceType, true, false, isPreview, ctx);
                payUrl = SceneUtils.appendSceneParam(payUrl, buyVipUrl);
                if (data instanceof MusicInfo) {
                    PrivilegeLogger.logPlayPrivilege(action, ctx, (MusicInfo) data, "scenario", action2, "method", "showPayDialog", "url", payUrl);
                }
                PrimeUrls.launchPurchase(ctx, payUrl);
                return;
            }
            // Scenarios 3 and 4 always open the super-quality purchase URL directly, without the
            // pay-button or trial checks above.
            boolean showSuperQuality = (action2 == 4 || action2 == 3);
            if (showSuperQuality) {
                String url1 = PrimeUrls.buildUrl(resourceId, action, type, sourceType, true, false, ctx);
                PrivilegeLogger.logSp("triggerAction", action, "scenario", action2, "method", "showPayDialog", "resourceId", resourceId, "url", url1);
                PrimeUrls.launchPurchase(ctx, url1);
                return;
            }
            // Final copies let the anonymous listeners capture values that the switch reassigned.
            final int finalTriggerAction = triggerAction;
            final long finalResourceId = resourceId;
            final String finalLogLabel = logLabel;
            final String finalBuyVipUrl = buyVipUrl;
            final String finalBuyVipFrom = buyVipFrom;
            // The single-song variant adds singleSong=true to the purchase URL.
            final String url2 = isVip2 ? PrimeUrls.appendParams(buyVipUrl, "singleSong", "true") : buyVipUrl;
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.beforeClick(view);
                    // Trigger 6 records an extra event id before the block check.
                    if (finalTriggerAction == 6) {
                        StatisticsUtils.deprecatedNoOp("f11k834");
                    }
                    // Stops when the app blocks the action, but still sends afterClick so tracking
                    // stays paired on both exits.
                    if (DialogUtils.shouldBlockAction(ctx)) {
                        ClickTracker.afterClick(view);
                        return;
                    }
                    // The host Activity's intent is passed on to the purchase launch; for any
                    // other Context it is null.
                    Intent intent = null;
                    if (ctx instanceof Activity) {
                        Activity activity = (Activity) ctx;
                        intent = activity.getIntent();
                    }
                    PrimeUrls.launchPurchaseIntent(ctx, finalBuyVipUrl, intent);
                    ClickTracker.afterClick(view);
                }
            };
            if (isVip2) {
                final String finalReason = reason;
                // The single-song variant replaces the default listener: it logs a tobuyone click
                // with the reason, id and label, then opens url2.
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.beforeClick(view);
                        StatisticsUtils.logEvent("click",
                                "trigger", TextUtils.isEmpty(from) ? PrivilegeUtils.getActionName(action) : from,
                                "type", "tobuyone",
                                "name", "box",
                                "source", finalReason,
                                "sourceid", "" + finalResourceId,
                                "label", finalLogLabel,
                                "page", finalBuyVipFrom);

                        if (DialogUtils.shouldBlockAction(ctx)) {
                            ClickTracker.afterClick(view);
                            return;
                        }
                        Intent intent = null;
                        if (ctx instanceof Activity) {
                            Activity activity = (Activity) ctx;
                            intent = activity.getIntent();
                        }
                        PrimeUrls.launchPurchaseIntent(ctx, url2, intent);
                        ClickTracker.afterClick(view);
                    }
                };
            }
            boolean hasMore = StringUtils.isNotBlank(title);
        } else {
            // Reached for null data or a Long id of zero or less.
            showStringPrompt(ctx, ResourceIds.resourceUnavailableToast, action, action2);
        }
    }

    /**
     * show privilege dialog for a music
     */
    public static void showPrivilegeByType(final Object data, final Context ctx, final String title, int privilegeType, final int action) {
        // Null data gets the resource-unavailable toast instead of a dialog.
        if (data == null) {
            DialogUtils.showToastById(ResourceIds.resourceUnavailableToast);
            return;
        }
        int type = 0;
        if (data instanceof MusicInfo) {
            type = 1;
        } else if (data instanceof Long) {
            // Example: Long data with privilegeType 0 becomes type 5, and with 4 it stays 4. Data
            // of any other unlisted kind keeps type 0.
            type = privilegeType == 0 ? 5 : privilegeType;
        } else if (data instanceof Album) {
            type = 2;
        } else if (data instanceof MV) {
            type = 4;
        }

        // Type goes into the button slot and so becomes showBuyVipDialog's action. The caller's
        // action becomes the trigger action. Close-after-buy is true only for songs. Scenario 1
        // comes from the default helper.
        showPrivilegeDialogDefault(ctx, type, data, 0, type == 1, title, action);
    }


    /**
     * show privilege dialog for a play error.
     */
    public static void showPlayPrivilegeError(Context ctx, Object data, int dataType, String title, int action) {
        // Data type 2 shows the title itself as a toast, without looking at data.
        if (dataType == 2) {
            DialogUtils.showToast(title);
            return;
        }
        // With no data, an Activity gets the generic unavailable prompt and any other Context gets
        // a toast.
        if (data == null) {
            if (ctx instanceof Activity) {
                showOfflineStatusDialogFor(null, action, ctx);
            }
            else {
                DialogUtils.showToastById(ResourceIds.songUnavailableToast);
            }
            return;
        }
        // Dialogs need an Activity; any other Context only gets the need-activity toast.
        if (ctx instanceof Activity) {
            // Maps data type 5 to privilege type 1 and 7 to 4, all else to 0. showPrivilegeByType
            // uses this only for Long data.
            if (dataType == 5) {
                showPrivilegeByType(data, ctx, title, 1, action);
            }
            else if (dataType == 7) {
                showPrivilegeByType(data, ctx, title, 4, action);
            }
            else {
                showPrivilegeByType(data, ctx, title, 0, action);
            }
        }
        else {
            DialogUtils.showToastById(ResourceIds.needActivityToast);
        }
    }

    private static void showPrivilegeDialogDefault(Context ctx, int type, Object data, int showCacheOnly,
            boolean closeAfterBuy, String from, int action)
    {
        // Scenario key 1 is the value that allows showBuyVipDialog's direct pay shortcut.
        showPrivilegeDialogDismissable(ctx, type, data, showCacheOnly, closeAfterBuy, from, action, 1);
    }

    private static void showPrivilegeDialogDismissable(Context ctx, int type, Object data, int showCacheOnly,
            boolean closeAfterBuy, String from, int action, int dialogKey)
    {
        // The auto-dismiss flag is on for every call through this path.
        launchPrivilegeDialog(ctx, type, data, showCacheOnly, closeAfterBuy, from, action, dialogKey, true);
    }

    private static void launchPrivilegeDialog(Context ctx, int type, Object data, int showCacheOnly,
            boolean closeAfterBuy, String from, int action1, int action2, boolean hasMore)
    {
        // Slots used here are the reverse of those showBuyVipDialog reads: type becomes action,
        // showCacheOnly becomes type, closeAfterBuy becomes the preview flag, from becomes the
        // title, action1 becomes the trigger action, and action2 becomes the scenario.
        VipDialog vipDialog = VipDialog.newBuilder(ctx)
                .setButtonResId(type)
                .setData(data)
                .setTitleResId(showCacheOnly)
                .setPreview(closeAfterBuy)
                .setTitle(from)
                .setPriority(action1)
                .setIconResId(action2)
                .setAutoDismiss(hasMore)
                .build();
        showBuyVipDialog(vipDialog);
    }

    @SuppressLint("ResourceType")
    private static void showStringPrompt(Context ctx, @StringRes int resId, int dataType, int action) {
        // A resource id of zero or less shows nothing.
        if (resId <= 0) {
            return;
        }
        String msg = ctx.getString(resId);
        showPrivilegeText(ctx, msg, dataType, action);
    }

    private static void showPrivilegeText(Context ctx, String msg, int dataType, int action)
    {
        // Data type 11 with action 2, 3 or 4 opens a modal prompt with the target text replaced;
        // everything else becomes a toast.
        if (dataType == 11 && isPromptEligible(action)) {
            String operation = ctx.getString(ResourceIds.promptReplacement);
            MaterialDialogHelper.materialDialogPromtDialog(ctx, msg.replace(ctx.getString(ResourceIds.promptReplaceTarget), operation));
        }
        else {
            DialogUtils.showToast(msg);
        }
    }

    private static boolean isPromptEligible(int action) {
        // Only these three actions qualify for the modal prompt.
        return action == 2
                || action == 3
                || action == 4;
    }

    // Falls back to the plain privilege dialog unless both an album id and a song id are known.
    private static void showFallbackPrivilegeDialog(Context ctx, long fromMusicId, int trigger1,
            Object data, int priority, boolean showVip, String artist1,
            int trigger2, int priority2) {
        long albumId = 0;
        long resourceId = 0;
        // Album data gives only an album id and MV data only a resource id, so both always
        // relaunch. A song with both ids positive shows nothing here.
        if (data instanceof MusicInfo) {
            MusicInfo music = (MusicInfo) data;
            albumId = music.getAlbum().getId();
            resourceId = music.getFilterMusicId();
            boolean onSale = music.isPreSellSong();
        }
        else if (data instanceof Album) {
            Album album = (Album) data;
            albumId = album.getId();
        }
        else if (data instanceof MV) {
            MV mv = (MV) data;
            // For MVs the id comes from the MV's privilege object, not from the MV itself.
            resourceId = mv.getMvPrivilege().getId();
        }

        if (albumId <= 0 || resourceId <= 0) {
            // trigger1 goes into the button slot and trigger2 into the priority slot. With callers
            // passing (triggerAction, action), the two values swap on re-entry, and the
            // auto-dismiss flag is off.
            launchPrivilegeDialog(ctx, trigger1, data, priority, showVip, artist1, trigger2, priority2, false);
        }
    }

    /**
     * The song's privilege in short (debug builds append it to song rows): payed, play and download
     * max bitrate, offline status.
     */
    public static String getPrivilegeText(Context context, MusicInfo music) {
        // A missing song or privilege gives an empty string, so the text can always be appended.
        if (music == null || music.getSp() == null) {
            return "";
        }
        com.netease.cloudmusic.meta.virtual.SongPrivilege sp = music.getSp();
        // Example output: " [payed 1, play 320000, dl 999000, offline 0]", read straight from the
        // privilege getters.
        return " [payed " + sp.getPayed() + ", play " + sp.getPlayMaxbr() + ", dl " + sp.getDownloadMaxbr()
                + ", offline " + sp.getOfflinestatus() + "]";
    }
}
