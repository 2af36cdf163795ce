/*
 * Binds one song row in a list: it fills the row's name, info text, download-state icon and text
 * colors from a MusicInfo, wires its click handlers, and keeps the row in step with download
 * events. render(music, position) stores the song and position, then runs the render steps in a
 * fixed order. The int that renderSongStat returns is passed on to renderSongIcon and
 * renderSongMenu. The constructor adds the object as an observer of the context's lifecycle;
 * onCreate registers two local broadcast receivers and onDestroy removes them. Those receivers
 * change the bound song's local file state and ask the host to redraw the row. Many hooks here are
 * empty or return null and can be overridden.
 */
package com.netease.cloudmusic.ui.component.songitem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cloudmusic.ColorRes;
import com.netease.cloudmusic.DimenRes;
import com.netease.cloudmusic.IdRes;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResStyles;
import com.netease.cloudmusic.ThemeColors;
import com.netease.cloudmusic.activity.BaseActivity;
import com.netease.cloudmusic.common.framework2.base.ComponentLifecycle;
import com.netease.cloudmusic.core.util.PairUtils;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.MusicInfoState;
import com.netease.cloudmusic.meta.virtual.VideoPlayExtraInfo;
import com.netease.cloudmusic.module.transfer.download.DownloadConstants;
import com.netease.cloudmusic.module.transfer.download.DownloadIdentifier;
import com.netease.cloudmusic.module.vipprivilege.VipPrivilegeHelper;
import com.netease.cloudmusic.playlist.adapter.PlaylistItemAdapter;
import com.netease.cloudmusic.theme.core.ResourceRouter;
import com.netease.cloudmusic.theme.core.ThemeHelper;
import com.netease.cloudmusic.theme.ui.CustomThemeHighlightTextView;
import com.netease.cloudmusic.theme.ui.CustomThemeIconImageView;
import com.netease.cloudmusic.theme.ui.CustomThemeLinearLayout;
import com.netease.cloudmusic.theme.ui.ThemeProgressHelper;
import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.ui.component.IViewComponent;
import com.netease.cloudmusic.ui.drawable.SongInfoDrawable;
import com.netease.cloudmusic.utils.DebugUtils;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.LogHelper;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.SongDrawableUtils;

import java.util.HashSet;

/**
 * Row component generic over its host H, which supplies the context, network status, item-click
 * wiring and updateUI, and over the song type T.
 */
public class BaseMusicItemView<H extends IBaseMusicItemViewHost, T extends MusicInfo> implements IViewComponent<T,H>, ComponentLifecycle, PlaylistItemAdapter<T> {
    /**
     * Alpha on the 0–255 scale, about half opacity.
     */
    public static final int DRAWABLE_DISABLE_ALPHA = 127;
    public View view;
    public H host;
    public Context context;

    /**
     * Pixel sizes are read once, when the class loads, from dimension resources.
     */
    public static final int MusicCountContainerWidth = NeteaseMusicUtils.getDimensionPixelSize(DimenRes.musicCountContainerWidth);
    public static final int PlayAllPaddingLeft = NeteaseMusicUtils.getDimensionPixelSize(DimenRes.playAllPaddingLeft);
    public CustomThemeLinearLayout musicListItemContainer;
    public View songNameAndInfoArea;
    public CustomThemeIconImageView songStateIcon;
    public ImageView actionBtn;
    public CustomThemeHighlightTextView songName;
    public View songInfoContainer;
    public CustomThemeHighlightTextView songInfo;
    /**
     * findViewById returns null when the layout has no such view, so this field may be null.
     */
    @Nullable
    public ImageView songItemVideoBtn;
    /**
     * Song from the last render call; null until then. Both receivers compare incoming download
     * ids against it.
     */
    protected T curMusic;
    /**
     * Row position from the last render, passed back to host.updateUI when a download event
     * matches.
     */
    protected int position;
    protected String page ="list";
    private OnMvIconClickListener mvIconClickListener;

    /**
     * The host's context must also be a LifecycleOwner, or the cast in the constructor throws
     * ClassCastException. Each child view is looked up by id and may be null when the layout lacks
     * it; the render methods check for that before using them.
     */
    public BaseMusicItemView(View itemView, H viewHost) {
        this.view = itemView;
        this.host = viewHost;
        context = viewHost.getContext();
        // Ties the receiver registration in onCreate and onDestroy to the owner's lifecycle.
        this.combindLifeCycleOwner((LifecycleOwner) context);
        musicListItemContainer = itemView.findViewById(IdRes.musicListItemContainer);
        songNameAndInfoArea = itemView.findViewById(IdRes.songNameAndInfoArea);
        songStateIcon = itemView.findViewById(IdRes.songStateIcon);
        songInfo = itemView.findViewById(IdRes.songInfo);
        actionBtn = itemView.findViewById(IdRes.actionBtn);
        songName = itemView.findViewById(IdRes.songName);
        songInfoContainer = itemView.findViewById(IdRes.songInfoContainer);
        songItemVideoBtn=itemView.findViewById(IdRes.songItemVideoBtn);
    }

    @Override
    public void setItemClickForPlay(View.OnClickListener onClickForPlay) {
        // Sets the listener on the whole item view, not only on the container returned by getView.
        view.setOnClickListener(onClickForPlay);
    }

    /**
     * Shrinks the rank text as the number gets more digits: 0–9 use 16dp, 10–99 use 15dp, 100–999
     * use 14dp, and anything larger 13dp. For example, position 250 gets 14dp, converted to pixels
     * and set in px units. A negative position or a null view changes nothing.
     */
    public static void adjustSongRankSize(TextView textView, int position) {
        if (position < 0) {
            return;
        }
        if (textView != null) {
            if (position<10) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, NeteaseMusicUtils.dpToPx(16));
            } else if (position<100) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, NeteaseMusicUtils.dpToPx(15));
            } else if (position< 1000) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, NeteaseMusicUtils.dpToPx(14));
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, NeteaseMusicUtils.dpToPx(13));
            }
        }
    }

    /**
     * Reads the adapter position from RecyclerView layout params. It returns
     * RecyclerView.NO_POSITION when there is no view or when the view's params are not
     * RecyclerView ones.
     */
    public final int getAdapterPosition() {
        View itemView = this.view;
        if (itemView == null) {
            return RecyclerView.NO_POSITION;
        }
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams instanceof RecyclerView.LayoutParams) {
            return ((RecyclerView.LayoutParams)layoutParams).getViewAdapterPosition();
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Callback for opening a video, by MV id or by URL, with extra play info.
     */
    public interface OnMvIconClickListener {
        void onMvIconClick(long mvId, VideoPlayExtraInfo videoExtraInfo);
        void onVideoClick(String videoUrl, VideoPlayExtraInfo videoExtraInfo);
    }

    /**
     * The long-click listener returns true, so the long press is consumed and no other long-click
     * handling runs for the container.
     */
    protected void renderSongItemLongClick(final T music) {
        if (musicListItemContainer == null){
            return;
        }
        musicListItemContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Hands the click wiring to the host, passing this component as the PlaylistItemAdapter.
     */
    protected void renderSongItemClick(PlaylistItemAdapter adapter, T music, int position) {
        host.renderSongItemClick(adapter, music, position);
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * Badge hooks that return null here and can be overridden per list.
     */
    protected Drawable getAlreadyBoughtDrawable(T music) {
        return null;
    }

    protected Drawable getDigtalAlbumDrawable(T music) {
        return null;
    }

    protected Drawable getNewSongDrawable(T music) {
        return null;
    }

    protected Drawable getOriginalSingerDrawable(T music) {
        return null;
    }

    /**
     * These badge lookups delegate to SongDrawableUtils.
     */
    protected Drawable getExclusive(T music) {
        return SongDrawableUtils.getExclusiveDrawable(music);
    }

    protected Drawable getQualityDrawable(T music) {
        return SongDrawableUtils.getQualityDrawable(music);

    }

    protected Drawable getPreSellDrawable(T music) {
        return SongDrawableUtils.getPreSellDrawable(music);
    }

    protected Drawable getAuditionDrawable(T music) {
        return SongDrawableUtils.getAuditionDrawable(music);
    }

    /**
     * A local state of 10 is what renderSongStat returns when isOutOfDateEncrptyDldMusic holds for
     * file state 2 or 8; no VIP badge is returned in that case.
     */
    protected Drawable getVipDrawable(int localState, T music) {
        return localState==10 ?null : SongDrawableUtils.getVipDrawable(music);
    }

    /**
     * Empty hook, called from render after the song icon step.
     */
    public void renderVideoIcon(T music) {

    }

    public boolean needVideoBtn() {
        return true;
    }

    private boolean needVideoBtnInDailyRcmdPage(T music) {
        boolean flag = false;
        return flag;
    }

    /**
     * Returns the inner container, not the item view passed to the constructor.
     */
    @Override
    public View getView() {
        return musicListItemContainer;
    }

    protected void clickItemMoreActionLog(T music, int position) {

    }

    protected void renderSongLabel(T music) {
        
    }

    public void renderOtherInfo(T music, int position) {

    }

    protected void renderSongNameIcon(T music) {

    }

    protected final  CharSequence getSongInfoText(T music, CharSequence originInfo) {
        if (!music.canHighLightMusic(host, isNetworkActive()) && music.canShowNoCopyrightRcmd()
                && enableRenderNoCopyrightRcmd()) {
            return buildUpNoCopyrightRcmdInfo(music, originInfo);
        }
        if (!DebugUtils.isDebug()) {
            return originInfo;
        }
        if (originInfo instanceof SpannableStringBuilder) {
            return ((SpannableStringBuilder) originInfo).append(VipPrivilegeHelper.getPrivilegeText(context, music));
        }
        return originInfo + VipPrivilegeHelper.getPrivilegeText(context, music);
    }

    /**
     * Shared switch read by getSongInfoText, getNoCopyrightRcmdDrawable, renderSongIcon and
     * renderSongEnable.
     */
    protected boolean enableRenderNoCopyrightRcmd() {
        return true;
    }

    /**
     * Returns null unless the song has a recommendation to show, the feature is on, and the
     * drawable resource resolves. Otherwise the drawable is tinted with the theme's recommendation
     * icon color.
     */
    private Drawable getNoCopyrightRcmdDrawable(T music) {
        if (!music.canShowNoCopyrightRcmd()) {
            return null;
        }
        if (!enableRenderNoCopyrightRcmd()) {
            return null;
        }
        final Drawable noCopyrightRcmdDrawable = context.getDrawable(ResStyles.noCopyrightRcmd);
        if (noCopyrightRcmdDrawable == null) {
            return null;
        }
        return ThemeHelper.configDrawableTheme(noCopyrightRcmdDrawable, ResourceRouter.getInstance()
                .getColorByDefaultColor(ThemeColors.noCopyrightRcmdIcon));
    }

    @NonNull
    private SpannableStringBuilder buildUpNoCopyrightRcmdInfo(T music, CharSequence originInfo) {
        SpannableStringBuilder ret = new SpannableStringBuilder();
        if (music.getNoCopyrightRcmd() != null
                && !TextUtils.isEmpty(music.getNoCopyrightRcmd().getTypeDesc())) {
            ret.append(music.getNoCopyrightRcmd().getTypeDesc());
            // The label color depends on the network state. With a 3-character label, the span
            // covers 0..3 and, being exclusive at both ends, does not spread over text appended
            // later.
            ret.setSpan(new ForegroundColorSpan(ResourceRouter.getInstance()
                            .getColorByDefaultColor(
                                    isNetworkActive() ? ThemeColors.noCopyrightEnabled : ThemeColors.noCopyrightDisabled)),
                    0, ret.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Drawable divideDrawable = getNoCopyrightDivideDrawable();
            if (divideDrawable != null) {
                ret.append(" ");
                // The image span covers only the space just appended. With a 3-character label,
                // the space sits at index 3 and the span runs from 3 to 4.
                ret.setSpan(new ImageSpan(divideDrawable, ImageSpan.ALIGN_BASELINE),
                        ret.length() - 1, ret.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        ret.append(originInfo);
        if (DebugUtils.isDebug()) {
            ret.append(VipPrivilegeHelper.getPrivilegeText(context, music));
        }
        return ret;
    }

    private Drawable getNoCopyrightDivideDrawable() {
        final Drawable noCopyrightDivideDrawable = context.getDrawable(ResStyles.noCopyrightDivider);
        if (noCopyrightDivideDrawable == null) {
            return null;
        }
        // ImageSpan draws with the drawable's bounds, so they are fixed here at 12 by 10 dp.
        noCopyrightDivideDrawable.setBounds(0, 0, DisplayUtils.dp(12), DisplayUtils.dp(10));
        return ThemeHelper.configDrawableTheme(noCopyrightDivideDrawable, ResourceRouter.getInstance()
                .getColorByDefaultColor(ThemeColors.noCopyrightDisabled));
    }


    public void renderSongName(T music) {
        if (songName == null) {
            return;
        }
        // Uses the song name together with its translated names, given the current network state.
        CharSequence name = music.getMusicNameAndTransNames(null, isNetworkActive());
        songName.setText(name);
    }

    public void renderSongInfo(T music) {
        if (songInfo == null) {
            return;
        }
        CharSequence info = SongDrawableUtils.getSongInfoText(music, true);
        // Base info comes from SongDrawableUtils and is then passed through getSongInfoText.
        songInfo.setText(getSongInfoText(music, info));
    }

    @Override
    public void render(T music, int position) {
        // Stored first, so the receivers and every later step refer to the new song and position.
        this.curMusic = music;
        this.position = position;
        renderSongRank(music, position);
        renderSongName(music);
        renderSongNameIcon(music);
        renderSongLabel(music);
        renderSongInfo(music);
        // The local state returned here may differ from the raw file state; for example, 10 is
        // returned for an expired encrypted download. Both the icon and menu steps receive it.
        int localState = renderSongStat(music);
        renderSongIcon(music,localState);
        renderVideoIcon(music);
        renderSongMenu(music, localState);
        renderSongEnable(music);
        renderSongItemClick(this, music, position);
        renderSongItemLongClick(music);
        renderOtherInfo(music, position);
    }

    /**
     * Does nothing when the song, the context or the info view is missing.
     */
    public void renderSongIcon(T music, int localState){
        if (music == null || context == null || songInfo == null) {
            return;
        }
        // Passes true instead of isNetworkActive(), so this check does not depend on current
        // connectivity.
        boolean hasCopyRight = music.canHighLightMusic(host, true);
        if (!hasCopyRight) {
            if (music.canShowNoCopyrightRcmd() && enableRenderNoCopyrightRcmd()) {
                SongInfoDrawable songInfoDrawable = SongInfoDrawable.createSongInfoDrawbale(context, getNoCopyrightRcmdDrawable(music));
                // Full alpha (255) while online; 127 when offline.
                ThemeHelper.configDrawableAlpha(songInfoDrawable, isNetworkActive() ? 255 : 127);
                songInfo.setCompoundDrawablesWithIntrinsicBounds(songInfoDrawable, null, null, null);
            } else {
                // Clears the left drawable so an icon set for a previous song bound to this row
                // does not remain.
                songInfo.setCompoundDrawables(null, null, null, null);
            }
            return;
        }
        // File states 2 and 8 are the downloaded states in renderSongStat; audition and pre-sell
        // lookups are skipped for them.
        boolean isHaospaceSong = localState == 2 || localState == 8;
        Drawable vipDrawable = getVipDrawable(localState, music);
        Drawable digitalAlbumDrawable = getDigtalAlbumDrawable(music);
        Drawable auditionDrawable = isHaospaceSong ? null : getAuditionDrawable(music);
        Drawable exclusive = getExclusive(music);
        Drawable quality = getQualityDrawable(music);
        Drawable preSellDrawable = isHaospaceSong ? null : getPreSellDrawable(music);
        Drawable alreadyBought = getAlreadyBoughtDrawable(music);
        Drawable originalSinger = getOriginalSingerDrawable(music);

    }

    public boolean clearFocusWhenShowingDialog() {
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Each row registers its own pair of receivers, and each receiver filters events by its row's
     * curMusic.
     */
    @Override
    public void onCreate() {
        LocalBroadcastManager.getInstance(context).registerReceiver(mDownloadListChangeReceiver,
                new IntentFilter("com.netease.cloudmusic.action.DOWNLOAD_QUEUE_CHANGE"));
        LocalBroadcastManager.getInstance(context).registerReceiver(mDownloadMusicStateReceiver,
                new IntentFilter("com.netease.cloudmusic.action.DOWNLOAD_STATE_CHANGE"));
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mDownloadMusicStateReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mDownloadListChangeReceiver);
    }

    /**
     * Handles download-queue changes for the bound song.
     */
    protected final BroadcastReceiver mDownloadListChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores events that arrive while the hosting activity is finishing.
            if (context instanceof BaseActivity && ((BaseActivity) context).isFinishing()) {
                return;
            }

            // A row that has not rendered yet throws in debug builds and quietly ignores the event
            // in release builds.
            if (curMusic == null) {
                if (DebugUtils.isDebug()) {
                    throw new RuntimeException("curMusic is null, bind it!");
                }
                return;
            }

            // A missing extra reads as 0, which matches none of the handled types.
            int type = intent.getIntExtra("queue_change_type", 0);
            if (type == 1 || type == -1 || type == -3) {
                @SuppressWarnings("unchecked")
                HashSet<DownloadIdentifier> identifiers = (HashSet<DownloadIdentifier>) intent.getSerializableExtra(
                        "queue_change_ids");
                // Queue change type mapped to the file state shown for the song
                int state = 0;
                // For example, type 1 keeps state 0, type -1 gives -1, and type -3 gives 6.
                if (type == -1) {
                    state = -1;
                } else if (type == -3) {
                    state = 6;
                }
                for (DownloadIdentifier identifier : identifiers) {
                    // Only identifiers of type 1 whose id equals the song's library id match.
                    // After the first match the state is set, the host redraws the row, and the
                    // loop stops.
                    if (identifier.type == 1 && identifier.id == curMusic.getMusicLibraryId()) {
                        curMusic.getLocalState().setFileState(state);
                        String message = BaseMusicItemView.this + " downloadMusic:" + curMusic.getMusicName() + ", state:" + state + ", position:" + position;
                        host.updateUI(curMusic, position);
                        break;
                    }

                }

            }
        }

    };
    /**
     * Handles per-download state changes for the bound song.
     */
    protected final BroadcastReceiver mDownloadMusicStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context instanceof BaseActivity && ((BaseActivity) context).isFinishing()) {
                return;
            }

            if (curMusic == null) {
                if (DebugUtils.isDebug()) {
                    throw new RuntimeException("curMusic is null, bind it!");
                }
                return;
            }
            DownloadIdentifier identifier = intent.getParcelableExtra("id");
            // Events for identifiers of any type other than 1 are dropped.
            if (identifier.type != 1) {
                String message = BaseMusicItemView.this + " return";
                return;
            }
            if (curMusic.getMusicLibraryId() == identifier.id) {
                // The long extra is split by PairUtils.fromLong, and its first element is the
                // state. When the extra is missing, DownloadConstants.DEFAULT_STATE is split
                // instead.
                int state = (Integer) PairUtils.fromLong(intent.getLongExtra("state", DownloadConstants.DEFAULT_STATE)).first;
                String filePath = null;
                // A file path is read only for state 2.
                if (state == 2) {
                    filePath = intent.getStringExtra("filepath");
                }
                MusicInfoState musicState = curMusic.getLocalState();
                String message = BaseMusicItemView.this + " downloadMusic:" + curMusic.getMusicName() + ", state:" + state + ", position:" + position + "，filePath：" + filePath;
                musicState.setFileState(state);
                // A null or empty path leaves the stored file path as it was.
                if (!TextUtils.isEmpty(filePath)) {
                    musicState.setFilePath(filePath);
                }
                host.updateUI(curMusic, position);
            }
        }
    };

    /**
     * Network status comes from the host.
     */
    public boolean isNetworkActive() {
        return host.isNetworkActive();
    }

    public void renderSongEnable(T music) {
        boolean enable = music.canHighLightMusic(host, isNetworkActive());
        if (!enable) {
            if (enableRenderNoCopyrightRcmd() && isNetworkActive()) {
                enable = music.canShowNoCopyrightRcmd();
            }
        }
        // Colors come from the application's resources, not the row context.
        Resources resources = NeteaseMusicApplication.getInstance().getResources();
        if (this.songName != null) {
            this.songName.setTextColorOriginal(resources.getColor(enable ? ColorRes.songNameEnabled : ColorRes.songNameDisabled));
        }
        if (this.songInfo != null) {
            this.songInfo.setTextColorOriginal(resources.getColor(enable ? ColorRes.songInfoEnabled : ColorRes.songInfoDisabled));
        }
    }

    /**
     * Maps the file state to the state icon and returns the local state for the later render
     * steps. When there is no icon view, the raw file state is returned and nothing is drawn.
     */
    public int renderSongStat(final T music) {
        MusicInfoState state = music.getLocalState();
        final int localState = state.getFileState();
        CustomThemeIconImageView localStateIconView = songStateIcon;
        if (localStateIconView == null) {
            return localState;
        }
        boolean isCloudMusic = needShowCloudIconInMusiclist(music);
        // Visibility is reset because an earlier bind of this row may have hidden the icon.
        localStateIconView.setVisibility(View.VISIBLE);
        // Stops any progress animation left running by an earlier state-4 bind.
        if (localStateIconView.getDrawable() instanceof Animatable) {
            ((Animatable) localStateIconView.getDrawable()).stop();
        }
        switch (localState) {
            // States -1, 3 and 9 share this logic: a cloud icon, otherwise an other-platform icon,
            // otherwise a hidden icon.
            case -1:
                if (isCloudMusic) {
                    localStateIconView.setNormalForegroundColor(ThemeColors.songStateIconNormal);
                    localStateIconView.setImageResource(ResStyles.songStateCloud);
                } else if (music.showOtherPlatformMusicIcon()) {
                    localStateIconView.setNormalForegroundColor(ThemeColors.songStateIconNormal);
                    localStateIconView.setImageResource(ResStyles.songStateOtherPlatform);
                } else {
                    localStateIconView.setVisibility(View.GONE);
                }
                break;
            // States 0, 1 and 6 show the download icon in the normal color, in its cloud variant
            // when needed.
            case 0:
            case 1:
            case 6:
                localStateIconView.setNormalForegroundColor(ThemeColors.songStateIconNormal);
                localStateIconView.setImageResource(isCloudMusic ? ResStyles.songStateCloudDownload : ResStyles.songStateDownload);
                break;
            case 2:
            case 8:
                // 76 out of 255 is about 30% opacity. For an expired encrypted download the icon
                // is dimmed and 10 is returned in place of 2 or 8.
                if (music.isOutOfDateEncrptyDldMusic(state)) {
                    localStateIconView.setNormalForegroundColor(ColorUtils.setAlphaComponent(ThemeColors.songStateIconDownloaded, 76));
                    localStateIconView.setImageResource(ResStyles.songStateDownload);
                    return 10;
                } else {
                    localStateIconView.setNormalForegroundColor(ThemeColors.songStateIconDownloaded);
                    localStateIconView.setImageResource(isCloudMusic ? ResStyles.songStateCloudDownload : ResStyles.songStateDownload);
                }
                break;
            case 3:
                if (isCloudMusic) {
                    localStateIconView.setNormalForegroundColor(ThemeColors.songStateIconNormal);
                    localStateIconView.setImageResource(ResStyles.songStateCloud);
                } else if (music.showOtherPlatformMusicIcon()) {
                    localStateIconView.setNormalForegroundColor(ThemeColors.songStateIconNormal);
                    localStateIconView.setImageResource(ResStyles.songStateOtherPlatform);
                } else {
                    localStateIconView.setVisibility(View.GONE);
                }
                break;
            // State 4 shows the theme's small progress drawable and starts it when it is
            // animatable.
            case 4:
                localStateIconView.setNormalForegroundColor(ThemeProgressHelper.getDrawableColor());
                localStateIconView.setImageDrawable(ThemeProgressHelper.getCustomThemeProgressBarSmallDrawable());
                if (localStateIconView.getDrawable() instanceof Animatable) {
                    ((Animatable) localStateIconView.getDrawable()).start();
                }
                break;
            case 7:
                localStateIconView.setNormalForegroundColor(ThemeColors.songStateIconNormal);
                localStateIconView.setImageResource(ResStyles.songStateError);
                break;
            case 9:
                if (isCloudMusic) {
                    localStateIconView.setNormalForegroundColor(ThemeColors.songStateIconNormal);
                    localStateIconView.setImageResource(ResStyles.songStateCloud);
                } else if (music.showOtherPlatformMusicIcon()) {
                    localStateIconView.setNormalForegroundColor(ThemeColors.songStateIconNormal);
                    localStateIconView.setImageResource(ResStyles.songStateOtherPlatform);
                } else {
                    localStateIconView.setVisibility(View.GONE);
                }
                break;
            // Other values keep whatever image the icon already had, and leave it visible.
            default:
                break;
        }
        return localState;
    }

    public void renderSongMenu(T music, int localState) {
        if (actionBtn == null) {
            return;
        }
        // The listener only reports the start and end of the click to ClickTracker.
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClickStart(v);
                ClickTracker.trackClickEnd(v);
            }
        });
    }

    public void setOnMvIconClickListener(OnMvIconClickListener mvIconClickListener) {
        this.mvIconClickListener = mvIconClickListener;
    }


    /**
     * Empty hook, called first in render.
     */
    public void renderSongRank(T music, int position) {
    }

    /**
     * renderSongStat uses this to choose the cloud variants of the icons.
     */
    public boolean needShowCloudIconInMusiclist(T music) {
        return music.needShowCloudIcon();
    }

    @Override
    public H getViewHost() {
        return host;
    }

    public String getPage() {
        return page;
    }

    @Override
    public void clickItemLog(T music, int position) {
        if (music != null && (!music.hasCopyRight() && !music.isPreSellSong())) {
            LogHelper.log("norighttoast", "type", "song", "id", music.getFilterMusicId());
        }
    }

    /**
     * Called from the constructor with the context cast to LifecycleOwner.
     */
    public void combindLifeCycleOwner(@NonNull LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }
}
