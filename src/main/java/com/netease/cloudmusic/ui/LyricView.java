/*
 * An Android view that draws song lyrics in step with playback, or a centered status message when
 * there are none to show. loadLyric filters by play type and asks LyricManager for lyrics. The
 * listener's callbacks then build a scrolling CommonLyric (setLyric), a static IntroductionLyric
 * (setLyricBrief), or move lrcState through setLrcState, which sets the message and notifies
 * ILyricStatusChange. After setLyric, LrcTimeUpdater calls onLrcTimerUpdate, which pushes the play
 * time into the lyric and schedules a redraw. User offset changes wait in adjustMusicId until a
 * reset or hide submits them, and detaching cancels all pending handler work.
 */
package com.netease.cloudmusic.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.netease.cloudmusic.ColorRes;
import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.MusicConfig;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.audioeffect.manager.AudioEffectManager;
import com.netease.cloudmusic.base2.ThemedActivity;
import com.netease.cloudmusic.lyric.LrcTimeUpdater;
import com.netease.cloudmusic.lyric.LyricFontSize;
import com.netease.cloudmusic.lyric.LyricLayout;
import com.netease.cloudmusic.lyric.LyricManager;
import com.netease.cloudmusic.meta.CommonLyric;
import com.netease.cloudmusic.meta.IntroductionLyric;
import com.netease.cloudmusic.meta.LyricInfo;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.tv.quicklisten.QuickListenManager;
import com.netease.cloudmusic.tv.quicklisten.QuickListenPlayHelper;
import com.netease.cloudmusic.ui.inter.ILyricStatusChange;
import com.netease.cloudmusic.utils.DeviceUtils;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.MiscMusicHelper;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.PlayHelper;
import com.netease.cloudmusic.utils.PlayerManager;
import com.netease.cloudmusic.utils.PreferenceHelper;
import com.netease.cloudmusic.utils.StatisticsUtils;
import com.netease.cloudmusic.utils.StringUtils;
import com.romainpiel.shimmer.Shimmer;

public class LyricView extends View implements LrcTimeUpdater.LrcTimeListener {
    private static final int MAGNET_DURATION = 500;
    /**
     * Delay in milliseconds that hidePlayCurset waits before checking again while the lyric is
     * still flinging or scrolling.
     */
    private static final int SHOW_ICON_DURATION = 5000;
    /**
     * Milliseconds the share hint stays up before mHideShareLrcHintRunnable clears
     * isShowingLrcShareHint and stops the shimmer.
     */
    private static int SHARE_LYRIC_VIEW_DURATION = 6000;
    /**
     * When true and quick listen is disabled, the first forced time dispatch after a load uses
     * QuickListenPlayHelper's last play index instead of the player state.
     */
    public boolean isInQuickListenPage;
    /**
     * Stored by each loadLyric call and told of every state change, with the text being shown;
     * every use checks it for null first.
     */
    protected ILyricStatusChange mLyricStatusChange;
    /**
     * Song whose lyrics were requested, assigned in loadLyric only after its early returns.
     * onLrcLoaded and onLrcTimerUpdate compare its filter id with the incoming id to ignore other
     * songs.
     */
    protected MusicInfo mMusicInfo;
    /**
     * Receives a copy of every onScroll from GestureListener before the lyric scrolls.
     */
    private GestureDetector.OnGestureListener extraGestureListener;
    protected GestureDetector.OnGestureListener gestureListener;
    /**
     * Status text drawn in place of lyrics. In onDraw an intro lyric wins over it, and it wins
     * over a scrolling lyric; initLyric sets it to null so the lyric shows.
     */
    protected CharSequence msg;
    /**
     * Created once, on the first loadLyric call that reaches the request. Its callbacks keep that
     * first call's playType, even for later loads, and destroy unregisters it.
     */
    private LyricManager.LyricListener onLrcLoadedListener;
    /**
     * Extra milliseconds added to every time passed to the lyric in updateLyricByTime.
     */
    private int mSpecialLyricPrefixOffset;
    private boolean textClick;
    /**
     * Makes the scroll or fling statistic log once per lyric; Lyric_Reset clears it.
     */
    private boolean alreadyLoggedScrollAction;
    /**
     * Hides the play-current container once scrolling has stopped, re-posting itself every
     * SHOW_ICON_DURATION while the lyric still moves.
     */
    private final Runnable hidePlayCurset;
    private final Runnable mHideShareLrcHintRunnable;
    private Shimmer shimmer;
    /**
     * onSingleTapUp forwards a tap to onClickListener only while this is true.
     */
    private boolean scrollFinishedBefore;
    /**
     * Written under the view's lock and read in synchronized updateLyricByTime, so redraws are
     * posted only while the view is in a window.
     */
    protected boolean attached;
    protected Paint pHighLight;
    /**
     * Set by initLyric and cleared by Lyric_Reset. updateLyricByTime passes the time to the lyric
     * only while it is true.
     */
    protected volatile boolean mLyricInit = false;
    protected CommonLyric lyric;
    /**
     * Handed to each lyric object when it is built, so changing it later affects only lyrics
     * created afterwards.
     */
    protected int lineOverColor = NeteaseMusicApplication.getInstance().getResources().getColor(ColorRes.lyricLineOver);
    /**
     * Fading edges are turned off on low resolution devices. Otherwise both edge strengths are
     * forced to full.
     */
    protected boolean sFadingEdgeEnable = !DeviceUtils.isLowResolutionDevice();
    protected Paint transPaint;
    /**
     * Current lyric status. It is changed only through setLrcState and drives isNoLrc and the
     * isLyric* capability checks.
     */
    private LyricInfo.LyricInfoType lrcState = LyricInfo.LyricInfoType.Lyric_Reset;
    protected GestureDetector gestureDetector;
    private View.OnClickListener onClickListener;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Active font. Pinch scaling and onLyricFontChange replace it, and the new value is persisted
     * through MiscMusicHelper.
     */
    protected LyricFontSize mLyricFont = MiscMusicHelper.getLyricFont();
    private LyricInfo mLyricInfo;
    private LoadedLyricListener mLoadedLyricListener;
    protected Paint pNormal;
    private View.OnClickListener onTextClickListener;
    private float startX;
    private float startY;
    /**
     * One handler carries every delayed task here, so destroy can cancel them all with
     * removeCallbacksAndMessages(null).
     */
    private Handler showPlayLrcHandler = new Handler();
    private final Runnable scrollToCurLyric;
    /**
     * Tap area of the status message, recomputed on each onDraw that draws msg. msgRect holds the
     * measured text bounds it is built from.
     */
    private final Rect textRect = new Rect();
    private final Rect msgRect = new Rect();
    /**
     * True for the three lyric-missing states and for an intro lyric. It blocks long press and
     * makes the adjust, qfy and translate checks fail.
     */
    private boolean isNoLrc;
    private boolean isBugReportable = true;
    /**
     * Nonzero means a user offset change is waiting for checkBeforeSaveLyricAdjustment to submit;
     * zero means nothing is pending.
     */
    private long adjustMusicId = 0;
    private int adjustVersion = 0;
    private boolean isShowingLrcShareHint = false;
    /**
     * Translation flag from the last loadLyric. The load-failed retry click reuses it.
     */
    protected boolean mIsShowTransition;
    protected int lineType = 1;

    /**
     * Builds the three runnables and turns on 25dp fading edges unless the device is low
     * resolution. initPaint then creates the paints and gesture detectors.
     */
    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hidePlayCurset = new Runnable() {
            @Override
            public void run() {
                // While a fling or scroll is still running, hiding is put off by another
                // SHOW_ICON_DURATION instead of cutting off the gesture.
                if (lyric != null && lyric.isFlingOrScrolling()) {
                    showPlayLrcHandler.postDelayed(this, SHOW_ICON_DURATION);
                } else {
                    hidePlayCurLyricView(true);
                }
            }
        };
        mHideShareLrcHintRunnable = new Runnable() {
            @Override
            public void run() {
                // If the host activity is gone or finishing, the runnable does nothing, so the
                // hint flag stays as it was.
                ThemedActivity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (null != shimmer && shimmer.isAnimating()) {
                    shimmer.cancel();
                }
                isShowingLrcShareHint = false;
            }
        };

        scrollToCurLyric = new Runnable() {
            @Override
            public void run() {
                if (lyric != null) {
                    invalidate();
                    lyric.scrollToCurLyric();
                }
            }
        };
        textClick = false;
        isNoLrc = false;
        if (sFadingEdgeEnable) {
            setVerticalFadingEdgeEnabled(sFadingEdgeEnable);
            setFadingEdgeLength(DisplayUtils.dpToPx(25.0f));
        }
        initPaint(context);
    }

    /**
     * Requires the view's context to be a ThemedActivity; any other context makes this cast throw
     * ClassCastException.
     */
    private ThemedActivity getActivity() {
        return (ThemedActivity) getContext();
    }

    private String getNoLrcInfo(int resId){
        return getResources().getString(resId);
    }

    /**
     * The shown count defaults to 0 when the preference is absent, so the hint counts as shown
     * only once the stored count reaches MusicConfig.shareLrcHintLimit.
     */
    private boolean isAlreadyShownLrcHint() {
        return PreferenceHelper.getDefaultPreferences().getInt(
                "alreadyShownShareLrcHintCount", 0) >= MusicConfig.shareLrcHintLimit;
    }

    /**
     * Switches the lyric back to draw type 0 and selects the sentence under the touch's y
     * position, if a lyric exists.
     */
    private void launchShareActivity(final MusicInfo musicInfo, MotionEvent e) {
        if (null != lyric) {
            lyric.setDrawType(0);
            lyric.getSelectSentencePos((int) e.getY());
        }
    }

    private void logForLongPressLyric(long songId) {
        StatisticsUtils.logEvent("click", "target", "lyric", "resource", "song", "resourceid", songId);
    }

    private void setBugReportable(boolean bugReportable) {
        isBugReportable = bugReportable;
    }
    /**
     * Changes the user offset by the chosen op, then toasts the new offset in seconds. It also
     * records the song id and lyric version so a later checkBeforeSaveLyricAdjustment can submit
     * the value. Intro lyrics and a missing lyric are ignored.
     */
    public void adjustUserLyricOffsetTime(UserAdjustLyricOffsTimeType op) {
        if (lyric == null || lyric.isIntroLyric()) {
            return;
        }
        switch (op) {
            case INCREASE_USER_OFFSET_TIME:
                getLyric().increaseUserOffsetTime();
                break;
            case DECREASE_USER_OFFSET_TIME:
                getLyric().decreaseUserOffsetTime();
                break;
            case RECOVERY_USER_OFFSET_TIME:
                getLyric().recoveryUserOffsetTime();
                break;
            default:
                break;
        }
        // Runs after every op, including the default branch where nothing changed.
        lyric.resetLyricSPosition();
        long userOffsetTime = lyric.getUserLyricOffsetTime();
        float userOffsetTime_abs = Math.abs(userOffsetTime);
        long sign = userOffsetTime % 1000;
        int num = sign < 0 ? -1 : (sign == 0 ? 0 : 1);
        // Float division keeps fractions. An offset of -1500 ms gives abs 1500.0, so the text is
        // "1.5", used with the negative-offset string; 2000 ms gives "2.0" with the positive
        // string.
        String text = userOffsetTime_abs / 1000 + "";
        String msg;
        if (userOffsetTime < 0) {
            msg = NeteaseMusicApplication.getInstance().getString(ResourceIds.lyricOffsetNegative, text);
        } else if (userOffsetTime > 0) {
            msg = NeteaseMusicApplication.getInstance().getString(ResourceIds.lyricOffsetPositive, text);
        } else {
            msg = NeteaseMusicApplication.getInstance().getString(ResourceIds.lyricOffsetRecovered);
        }
        // adjustVersion comes from mLyricInfo, which onLrcLoaded stores alongside the lyric it
        // builds.
        adjustMusicId = getLyric().getMusicId();
        adjustVersion = mLyricInfo.getLyricVersion();
        DialogUtils.showContextToast(getContext(), msg);
    }

    /**
     * Drops any pending scrollToCurLyric post, such as one queued by prepareToScrollToCurLyric.
     */
    public void cancelPrepareToScrollToCurLyric() {
        showPlayLrcHandler.removeCallbacks(scrollToCurLyric);
    }

    /**
     * Switches to the white-background colors and removes the paint shadows. The new lineOverColor
     * only reaches lyrics built after this call.
     */
    public void changeColorOnWhiteBackground() {
        pNormal.setColor(NeteaseMusicApplication.getInstance().getResources().getColor(ColorRes.lyricNormalOnWhite));
        pNormal.clearShadowLayer();
        pHighLight.setColor(NeteaseMusicApplication.getInstance().getResources().getColor(ColorRes.lyricHighlightOnWhite));
        pHighLight.clearShadowLayer();
        lineOverColor = NeteaseMusicApplication.getInstance().getResources().getColor(ColorRes.lyricLineOverOnWhite);
    }

    public void changeHighlightColor(int color) {
        pHighLight.setColor(color);
    }

    /**
     * Submits only when an adjustment is pending, the lyric is not an intro, and the offset
     * differs from the last saved value. It then copies the current offset into the pre value and
     * clears adjustMusicId, so an immediate second call submits nothing.
     */
    public void checkBeforeSaveLyricAdjustment() {
        if (0 != adjustMusicId && lyric != null && !lyric.isIntroLyric()) {
            if (lyric.getPreUserLyricOffsetTime() != lyric.getUserLyricOffsetTime()) {
                LyricManager.getInstance().submitLyricOffset(adjustMusicId, adjustVersion, lyric.getUserLyricOffsetTime());
                adjustMusicId = 0;
                lyric.setPreUserLyricOffsetTime(lyric.getUserLyricOffsetTime());
            }
        }
    }

    /**
     * Android calls this while drawing. As long as the lyric's scroller reports more movement,
     * invalidate keeps frames coming until the fling or scroll settles.
     */
    public void computeScroll() {
        if (lyric != null) {
            if (lyric.computeScrollOffset()) {
                invalidate();
            }
        } else {
            super.computeScroll();
        }
    }

    /**
     * Cancels every handler task, unregisters both listeners and stops the shimmer.
     * onDetachedFromWindow calls it, so a detached view needs a new loadLyric to get updates
     * again.
     */
    public void destroy() {
        showPlayLrcHandler.removeCallbacksAndMessages(null);
        LyricManager.getInstance().removeListener(onLrcLoadedListener);
        LrcTimeUpdater.getInstance().removeListener(this);
        if (shimmer != null) {
            shimmer.cancel();
        }
    }

    /**
     * Full-strength fading at the bottom whenever fading edges are on, no matter how far the
     * content is scrolled.
     */
    protected float getBottomFadingEdgeStrength() {
        if (sFadingEdgeEnable) {
            return 1.0f;
        }
        return super.getBottomFadingEdgeStrength();
    }

    protected MusicInfo getCurrentMusic() {
        return mMusicInfo;
    }

    public int getLineType() {
        return lineType;
    }

    public LyricInfo.LyricInfoType getLrcState() {
        return lrcState;
    }

    public CommonLyric getLyric() {
        return lyric;
    }

    public LyricInfo getLyricInfo() {
        return mLyricInfo;
    }

    public float getLyricSize(int textSize) {
        return mLyricFont.getSizePx(textSize);
    }

    protected Layout.Alignment getStaticLayoutLayoutAlign() {
        return Layout.Alignment.ALIGN_NORMAL;
    }

    protected float getTopFadingEdgeStrength() {
        if (sFadingEdgeEnable) {
            return 1.0f;
        }
        return super.getTopFadingEdgeStrength();
    }

    /**
     * Hides a visible play-current container and clears the lyric's selection. The lyric always
     * stops moving, and when reset is true its position is also reset. Intro lyrics are left
     * alone.
     */
    public void hidePlayCurLyricView(boolean reset) {
        if (getPlayCurLyricContainer() != null && getPlayCurLyricContainer().getVisibility() != GONE) {
            getPlayCurLyricContainer().setVisibility(GONE);
            if (lyric != null && !(lyric.isIntroLyric())) {
                lyric.setDrawType(0);
                lyric.setSelectedSentenceInfo(null);
            }
        }
        if (lyric != null && !(lyric.isIntroLyric())) {
            lyric.setMoving(false);
        }
        if (reset) {
            if (lyric != null && !lyric.isIntroLyric()) {
                lyric.resetLyricSPosition();
            }
        }
    }

    /**
     * Marks the lyric ready for time updates and clears msg, so onDraw draws the lyric instead of
     * a status message.
     */
    protected void initLyric(LyricInfo ls) {
        mLyricInit = true;
        msg = null;
        showLrcShareHint(ls);
        getVisibility();
    }

    /**
     * Builds fresh paint objects and gesture detectors. Because onLyricFontChange calls it again,
     * a font change also creates a new scale listener whose scaleFactor starts over from the new
     * font's minimum scale.
     */
    protected void initPaint(Context context) {
        pNormal = new Paint();
        pNormal.setAntiAlias(true);
        pNormal.setColor(NeteaseMusicApplication.getInstance().getResources().getColor(ColorRes.lyricNormal));
        pNormal.setTextSize(mLyricFont.getDefaultSizePx());
        pNormal.setShadowLayer(0.5f, 0.0f, 1.0f, 0x80000000);
        pHighLight = new Paint();
        pHighLight.setAntiAlias(true);
        pHighLight.setColor(NeteaseMusicApplication.getInstance().getResources().getColor(ColorRes.lyricHighlight));
        pHighLight.setTextSize(mLyricFont.getDefaultSizePx());
        pHighLight.setShadowLayer(0.5f, 0.0f, 1.0f, 0x99000000);
        gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(context, gestureListener);
        mScaleDetector = new ScaleGestureDetector(getContext(), new LyricViewScaleListener());
    }

    /**
     * Offset adjustment needs a scrolling, non-intro lyric in the Lyric_Showing state that is not
     * flagged as having no lyrics.
     */
    public boolean isLyricAdjustable() {
        return getLyric() != null
                && !getLyric().isIntroLyric()
                && !getLyric().isUnScrolling()
                && !isNoLrc()
                && (lrcState == LyricInfo.LyricInfoType.Lyric_Showing);
    }

    public boolean isLyricCanQfy() {
        return getLyric() != null && !getLyric().isIntroLyric()
                && getLyric().isCanQfy() && !isNoLrc()
                && (lrcState == LyricInfo.LyricInfoType.Lyric_Showing);
    }

    /**
     * Translation needs stored lyric info that reports a translation, while lyrics are showing.
     */
    public boolean isLyricTranslatable() {
        return mLyricInfo != null
                && mLyricInfo.isHasTranslation()
                && !isNoLrc()
                && (lrcState == LyricInfo.LyricInfoType.Lyric_Showing);
    }

    public boolean isNeedShowLrcShareHint(LyricInfo lrc) {
        return false;
    }

    public boolean isNoCollectedLrc() {
        return lrcState == LyricInfo.LyricInfoType.Lyric_Not_Collected;
    }

    public boolean isNoLocalLrc() {
        return lrcState == LyricInfo.LyricInfoType.Lyric_Local_Miss;
    }

    public boolean isNoLrc() {
        return isNoLrc;
    }

    public boolean isNoLyricsReally() {
        return lrcState == LyricInfo.LyricInfoType.Lyric_No_Lyrics;
    }

    public boolean isShowingLrcShareHint() {
        return isShowingLrcShareHint;
    }

    /**
     * Returns false only for a play type outside the accepted set, or a null music. It returns
     * true when lyrics already exist, when a no-lyrics state is already known, or after starting a
     * request.
     */
    public boolean loadLyric(final int playType, final MusicInfo musicInfo, boolean isShowTransition, ILyricStatusChange mLyricStatusChange) {
        mIsShowTransition = isShowTransition;
        this.mLyricStatusChange = mLyricStatusChange;
        // && binds tighter than ||, so this rejects any play type not in the listed set, and
        // separately any null musicInfo.
        if (playType != 2 && playType != 13 && playType != 6 && playType != 7 && playType != 9 && playType != 10 && playType != 17 || musicInfo == null) {
            return false;
        }
        if (getLyric() != null) {
            return true;
        }
        if (isNoCollectedLrc()) {
            return true;
        }
        if (isNoLyricsReally()) {
            return true;
        }
        mMusicInfo = musicInfo;
        NeteaseMusicUtils.logDebug("LrcLoader1", mMusicInfo.getMusicName());
        // A local miss is final unless the song has a positive filter id that a request can use.
        if (isNoLocalLrc() && mMusicInfo.getFilterMusicId() <= 0) {
            return true;
        }

        if (onLrcLoadedListener == null) {
            onLrcLoadedListener = new LyricManager.LyricListener() {
                @Override
                public void onError(long musicId) {
                    ThemedActivity activity = getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // A lyric that is already set wins over a late error.
                    if (getLyric() != null) {
                        return;
                    }
                    setLrcState(LyricInfo.LyricInfoType.Lyric_Loading_Error, playType);
                }

                @Override
                public void onLrcLoaded(LyricInfo lyricInfo) {
                    ThemedActivity activity = getActivity();
                    if (activity == null || activity.isFinishing() || lyricInfo == null) {
                        return;
                    }
                    // Results for any song other than the current mMusicInfo are dropped, so a
                    // slow response cannot replace newer lyrics.
                    if (mMusicInfo.getFilterMusicId() != lyricInfo.getMusicId()) {
                        return;
                    }
                    if (mLoadedLyricListener != null) {
                        mLoadedLyricListener.onLoadLyric(lyricInfo);
                    }
                    // Brief results become a static IntroductionLyric and skip the type switch
                    // entirely.
                    if (lyricInfo.needShowBrief()) {
                        setLyricBrief(lyricInfo);
                        postInvalidate();
                    } else {
                        LyricInfo.LyricInfoType type = lyricInfo.getLyricInfoType();
                        long userOffsetTime = lyricInfo.getLyricUserOffset();
                        NeteaseMusicUtils.logDebug("LrcLoadedManager", "---final---lyricInfoType = " + type);
                        switch (type) {
                            case Lyric_Loaded_Or_Update:
                            case Lyric_In_Local:
                                if (lyricInfo.isLyricNotCollected()) {
                                    setLrcState(LyricInfo.LyricInfoType.Lyric_Not_Collected, playType);
                                } else {
                                    setLyric(lyricInfo);
                                    // Registers for time updates keyed by the song's filter id.
                                    // This happens only when a scrolling lyric was created.
                                    LrcTimeUpdater.getInstance().addListener(mMusicInfo.getFilterMusicId(), LyricView.this);
                                }
                                if (lyric != null) {
                                    // A stored offset of -1 means no user offset, so it becomes 0.
                                    lyric.setUserLyricOffsetTime(userOffsetTime == -1 ? 0 : userOffsetTime);
                                }
                                // addCopyRight
                                lyricInfo.addCopyRightAndIndex(mMusicInfo);
                                mLyricInfo = lyricInfo;
                                // A forced dispatch right after loading makes the new lyric jump
                                // to the current point, even if the player's current song check in
                                // onLrcTimerUpdate would fail.
                                int playerState = PlayHelper.getInstance().getPlayerState();
                                int lrcTimerIndex;
                                if (isInQuickListenPage && !QuickListenManager.INSTANCE.isQuickListenEnabled()) {
                                    lrcTimerIndex = QuickListenPlayHelper.INSTANCE.getLastPlayIndex();
                                } else {
                                    lrcTimerIndex = playerState;
                                }
                                LrcTimeUpdater.getInstance().dispatchLrcUpdate(lrcTimerIndex, lyricInfo.getMusicId(), true);
                                break;
                            // Same version as before: keep the current lyric and only restore the
                            // saved user offset.
                            case Lyric_Version_Not_Update:
                                if (lyric != null) {
                                    lyric.setUserLyricOffsetTime(userOffsetTime == -1 ? 0 : userOffsetTime);
                                }
                                break;
                            case Lyric_No_Lyrics:
                                // For the negative results, a local lyric already on screen is
                                // kept and the state is left unchanged.
                                if (lyric != null && lyric.isLocalLyric()) {
                                    return;
                                } else {
                                    setLrcState(LyricInfo.LyricInfoType.Lyric_No_Lyrics, playType);
                                }
                                break;
                            case Lyric_Not_Collected:
                                if (lyric != null && lyric.isLocalLyric()) {
                                    return;
                                } else {
                                    setLrcState(LyricInfo.LyricInfoType.Lyric_Not_Collected, playType);
                                }
                                break;
                            case Lyric_Local_Miss:
                                if (lyric != null && lyric.isLocalLyric()) {
                                    return;
                                } else {
                                    setLrcState(LyricInfo.LyricInfoType.Lyric_Local_Miss, playType);
                                }
                                break;
                            case Lyric_Error:
                                if (lyric != null && lyric.isLocalLyric()) {
                                    return;
                                } else {
                                    // Lyric_Error goes through the same path as a load error,
                                    // ending in Lyric_Loading_Error unless a lyric exists.
                                    onError(mMusicInfo.getFilterMusicId());
                                }
                                break;
                            default:
                                break;

                        }
                    }
                }

                @Override
                public void onLrcStartLoad(long musicId) {
                    setLrcState(LyricInfo.LyricInfoType.Lyric_Loading, playType);
                }
            };
        }
        NeteaseMusicUtils.logDebug("LrcLoader3", mMusicInfo.getFilterMusicId() + "");
        // Both the translation and the rome flags follow isShowTransition.
        LyricManager.getInstance().requestLyric(onLrcLoadedListener, mMusicInfo)
                .setTranslationEnabled(mIsShowTransition)
                .setRomeEnabled(isShowTransition)
                .load();
        return true;
    }

    /**
     * attached is set even if super throws, so time updates still post redraws.
     */
    @SuppressLint({"TryCatchExceptionError"})
    protected void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
            synchronized (this) {
                attached = true;
            }
        } catch (Exception e1) {
            attached = true;
        }
    }

    /**
     * Detaching also runs destroy. This drops every pending callback, unregisters the loading
     * and time listeners and stops the shimmer.
     */
    public void onDetachedFromWindow() {
        // Cleared before destroy runs, so a concurrent updateLyricByTime stops posting redraws.
        synchronized (this) {
            attached = false;
        }
        super.onDetachedFromWindow();
        destroy();
    }
    @SuppressLint({"DrawAllocation"})
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lyric != null && lyric.isIntroLyric()) {
            lyric.drawLyric(canvas, getWidth(), getHeight());
            return;
        } else if (msg != null) {
            canvas.save();
            // When msg equals the hint-with-action string, only its last four characters are
            // measured, since only that part needs a tap area.
            boolean isShow = (getNoLrcInfo(ResourceIds.lyricHintWithAction)).equals(msg.toString());
            if (isShow) {
                // The start is clamped to 0, so messages shorter than four characters measure the
                // whole text.
                pNormal.getTextBounds(msg.toString(), msg.length() - 4 < 0 ? 0 : msg.length() - 4, msg.length(), msgRect);
            } else {
                pNormal.getTextBounds(msg.toString(), 0, msg.length(), msgRect);
            }
            // Wraps the message to the view width. Its height, not the single-line bounds, sets
            // the vertical extent used below.
            StaticLayout layout = new StaticLayout(msg, new TextPaint(pNormal), getWidth(), getStaticLayoutLayoutAlign(), 1.0f, 0.0f, false);
            msgRect.top = 0;
            msgRect.bottom = layout.getHeight();
            // Centers the block vertically: a view 800 tall with a 100-tall layout draws from
            // y=350.
            int start = ((getHeight() / 2) - ((msgRect.bottom - msgRect.top) / 2));
            canvas.translate(0.0f, (float) start);
            layout.draw(canvas);
            if (isShow) {
                // The tap area sits right of center, from half to one and a half times the
                // measured width. With a view 1080 wide and 60 measured, it spans 570 to 630.
                textRect.left = (getWidth() / 2) + ((msgRect.right - msgRect.left) / 2);
                textRect.right = (getWidth() / 2) + ((int) ((msgRect.right - msgRect.left) * 1.5));
                textRect.top = (getHeight() / 2) - (msgRect.bottom / 2);
                textRect.bottom = (getHeight() / 2) + (msgRect.bottom / 2);
            } else {
                // Otherwise the area is the whole text centered: 400 measured on a 1080-wide view
                // gives 340 to 740.
                textRect.left = (getWidth() / 2) - ((msgRect.right - msgRect.left) / 2);
                textRect.right = (getWidth() / 2) + ((msgRect.right - msgRect.left) / 2);
                textRect.top = (getHeight() / 2) - ((msgRect.bottom - msgRect.top) / 2);
                textRect.bottom = (getHeight() / 2) + ((msgRect.bottom - msgRect.top) / 2);
            }
            canvas.restore();
        } else if (lyric != null) {
            lyric.drawLyric(canvas, getWidth(), getHeight());
        }

    }

    /**
     * Ignores other songs. Otherwise it updates only when the player's current song matches, or
     * when the dispatch is forced, as after a fresh load.
     */
    public void onLrcTimerUpdate(int time, long musicId, boolean forced) {
        if (musicId == mMusicInfo.getFilterMusicId()) {
            MusicInfo musicInfo = PlayerManager.getInstance().getCurrentMusicInfo();
            if ((musicInfo !=null && (musicInfo.getFilterMusicId() == musicId) )|| forced){
                updateLyricByTime(time);
            }
        }
    }

    /**
     * The lyric rescales first and the font is persisted. initPaint then replaces the paint
     * objects, so the new ones must be handed back to the lyric, which still holds the old ones.
     */
    public void onLyricFontChange(LyricFontSize oldFont, LyricFontSize newFont) {
        if (lyric != null) {
            lyric.onLyricFontChange(oldFont, newFont);
            this.mLyricFont = newFont;
        } else {
            this.mLyricFont = newFont;
        }
        MiscMusicHelper.setLyricFont(mLyricFont);
        initPaint(getContext());
        if (lyric != null) {
            lyric.setpNormal(pNormal);
            lyric.setpHighLight(pHighLight);
        }
        invalidate();
    }

    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Only acts while the play-current container is visible. Each call cancels the previous post,
     * so repeated calls keep pushing the scroll back by 500 ms.
     */
    public void prepareToScrollToCurLyric() {
        if (getPlayCurLyricContainer() == null || getPlayCurLyricContainer().getVisibility() == GONE) {
            return;
        }
        cancelPrepareToScrollToCurLyric();
        showPlayLrcHandler.postDelayed(scrollToCurLyric, 500);
    }

    /**
     * Clears the lyric using the host activity's current play type.
     */
    public void reset() {
        setLrcState(LyricInfo.LyricInfoType.Lyric_Reset, getActivity().getPlayType());
    }

    public void screenOffAndCheckLyricAdjustment() {
        setKeepScreenOn(false);
        checkBeforeSaveLyricAdjustment();
    }


    /**
     * Computes the seek target from the selected line. It needs a non-intro lyric with a selected
     * sentence that has a line.
     */
    public void seekToPlayCurLyric() {
        if (lyric == null || lyric.isIntroLyric() || (lyric.getSelectedSentenceInfo() == null) || lyric.getSelectedSentenceInfo().getLine() == null) {
            return;
        }
        // The user offset is subtracted. A line starting at 30000 ms with a 500 ms offset gives
        // 29500.
        int position = lyric.getSelectedSentenceInfo().getLine().getStartTime() - (int) lyric.getUserLyricOffsetTime();
        if (!passSeekOperation(position, getCurrentMusic())) {
            return;
        }
        seekInner(position);
        // The container is hidden without resetting the lyric position.
        hidePlayCurLyricView(false);
    }

    private boolean passSeekOperation(int position, MusicInfo musicInfo) {
        return true;
    }

    private void seekInner(int position) {

    }

    public void setExtraGestureListener(GestureDetector.OnGestureListener listener) {
        extraGestureListener = listener;
    }

    public void setLoadedLyricListener(LoadedLyricListener listener) {
        mLoadedLyricListener = listener;
    }

    public void setLrcState(LyricInfo.LyricInfoType newState, int playType) {
        setLrcState(newState, playType, "");
    }

    /**
     * Draw type is 1 when the play-current container is visible and 0 otherwise. After setting
     * paints it enters Lyric_Showing with an empty old line, then initLyric clears msg.
     */
    public void setLyric(LyricInfo lyricInfo) {
        lyric = new CommonLyric(getActivity(), this, lyricInfo, (getPlayCurLyricContainer() == null || getPlayCurLyricContainer().getVisibility() != VISIBLE) ? 0 : 1, lineOverColor);
        setNoLrc(false);
        lyric.setpNormal(pNormal);
        lyric.setpHighLight(pHighLight);
        setLrcState(LyricInfo.LyricInfoType.Lyric_Showing, getActivity().getPlayType());
        initLyric(lyricInfo);
    }

    /**
     * Unlike setLyric, this leaves lrcState unchanged and sets isNoLrc, so capability checks treat
     * an intro as having no lyrics.
     */
    public void setLyricBrief(LyricInfo lyricInfo) {
        lyric = new IntroductionLyric(getActivity(), this, lyricInfo, lineOverColor, pNormal);
        setNoLrc(true);
        initLyric(lyricInfo);
    }

    public void setMsg(CharSequence charSequence) {
        setMsg(charSequence, null);
    }

    public void setNoLrc(boolean noLrc) {
        isNoLrc = noLrc;
    }

    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    public void setSpecialLyricPrefixOffset(int offset) {
        mSpecialLyricPrefixOffset = offset;
    }

    /**
     * Hiding lets the screen turn off, submits any pending offset, and 100 ms later hides the
     * container with a reset. Showing keeps the screen on.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == GONE || visibility == INVISIBLE) {
            screenOffAndCheckLyricAdjustment();
            showPlayLrcHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ThemedActivity activity = getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    hidePlayCurLyricView(true);
                }
            }, 100);
            return;
        }
        setKeepScreenOn(true);
        toggleBugReport();
    }

    protected void showPlayCurLyricIcon() {
        ThemedActivity activity = getActivity();
        if (activity != null && activity.isFinishing()) {
        }
    }

    protected void toggleBugReport() {
    }

    /**
     * Adds 50 ms plus the prefix offset before passing the time to the lyric: 10000 with no prefix
     * becomes 10050. Synchronized so it reads attached together with onAttachedToWindow and
     * onDetachedFromWindow.
     */
    protected synchronized void updateLyricByTime(int time) {
        if (lyric != null) {
            if (mLyricInit && !(lyric.isIntroLyric())) {
                lyric.setTime(time + 50 + mSpecialLyricPrefixOffset);
            }
            if (attached) {
                postInvalidate();
            }
        }
    }

    /**
     * Sets lrcState and isNoLrc, updates the message for the new state and reports it to
     * mLyricStatusChange. Nothing happens at all if the activity is gone or finishing.
     */
    public void setLrcState(LyricInfo.LyricInfoType newState, int playType, String oldLine) {
        ThemedActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        lrcState = newState;
        setNoLrc(lrcState == LyricInfo.LyricInfoType.Lyric_Not_Collected ||
                lrcState == LyricInfo.LyricInfoType.Lyric_No_Lyrics ||
                lrcState == LyricInfo.LyricInfoType.Lyric_Local_Miss);
        switch (newState) {
            // Reset submits pending offsets before dropping the lyric, so an adjustment is not
            // lost when the song changes.
            case Lyric_Reset:
                checkBeforeSaveLyricAdjustment();
                hidePlayCurLyricView(false);
                mLyricInit = false;
                lyric = null;
                alreadyLoggedScrollAction = false;
                if (mLyricStatusChange != null) {
                    mLyricStatusChange.lyricChange(newState, "");
                }
                break;
            case Lyric_Loading:
                setMsg(NeteaseMusicApplication.getInstance().getString(ResourceIds.lyricLoading));
                toggleBugReport();
                if (mLyricStatusChange != null) {
                    mLyricStatusChange.lyricChange(newState, NeteaseMusicApplication.getInstance().getString(ResourceIds.lyricLoading));
                }
                break;
            case Lyric_No_Lyrics:
                // A private-cloud song without a match always shows the not-collected text,
                // whatever the play type.
                String noLrcInfo = getNoLrcInfo((getCurrentMusic() != null
                        && getCurrentMusic().isPrivateCloudNotMatchMusic()) ? ResourceIds.lyricNotCollected : ResourceIds.noLyrics);
                // On play type 2 with no default visual effect, an impression is logged and the
                // text that offers the visual effect is used instead.
                if (playType == 2 && AudioEffectManager.getAnimDefaultId() == -1) {
                    StatisticsUtils.logEvent("impress", "target", "visualeffect_link", "pageid", mMusicInfo.getFilterMusicId(), "page", "songplay");
                    noLrcInfo = getNoLrcInfo(getCurrentMusic() != null
                            && getCurrentMusic().isPrivateCloudNotMatchMusic() ? ResourceIds.lyricNotCollected : ResourceIds.noLyricsWithVisualEffect);
                    setMsg(noLrcInfo);
                    if (mLyricStatusChange != null) {
                        mLyricStatusChange.lyricChange(newState, noLrcInfo);
                    }
                } else {
                    setMsg(noLrcInfo);
                    if (mLyricStatusChange != null) {
                        mLyricStatusChange.lyricChange(newState, noLrcInfo);
                    }
                }
                toggleBugReport();
                break;
            case Lyric_Not_Collected:
                int idx = ResourceIds.lyricNotCollected;
                setMsg(getNoLrcInfo(idx));
                toggleBugReport();
                if (mLyricStatusChange != null) {
                    mLyricStatusChange.lyricChange(newState, getNoLrcInfo(idx));
                }
                break;
            // A local miss shows the same not-collected text as Lyric_Not_Collected.
            case Lyric_Local_Miss:
                idx = ResourceIds.lyricNotCollected;
                setMsg(getNoLrcInfo(idx));
                toggleBugReport();
                if (mLyricStatusChange != null) {
                    mLyricStatusChange.lyricChange(newState, getNoLrcInfo(idx));
                }
                break;
            case Lyric_Loading_Error:
                // An error never replaces lyrics that are already set.
                if (getLyric() != null) {
                    return;
                }
                SpannableString str = new SpannableString(NeteaseMusicApplication.getInstance().getString(ResourceIds.lyricLoadFailed));
                // Underlines the last four characters, so the load-failed string must be at least
                // four characters long.
                str.setSpan(new UnderlineSpan(), str.length() - 4, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The retry click calls loadLyric again with this state's play type, the current
                // song and the saved flags, unless DialogUtils blocks the action.
                setMsg(str, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ClickTracker.trackClickBegin(v);
                        if (DialogUtils.shouldBlockAction(getActivity())) {
                            ClickTracker.trackClickEnd(v);
                            return;
                        }
                        loadLyric(playType, getCurrentMusic(), mIsShowTransition, mLyricStatusChange);
                        ClickTracker.trackClickEnd(v);
                    }
                });
                if (mLyricStatusChange != null) {
                    mLyricStatusChange.lyricChange(newState, str.toString());
                }
                toggleBugReport();
                break;
            case Lyric_Showing:
                toggleBugReport();
                // Showing passes the caller's oldLine through; setLyric passes an empty string.
                if(mLyricStatusChange != null ){
                    mLyricStatusChange.lyricChange(newState,oldLine);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replacing the message also replaces or clears its click listener, then schedules a redraw.
     */
    public void setMsg(CharSequence charSequence, View.OnClickListener listener) {
        this.msg = charSequence;
        this.onTextClickListener = listener;
        invalidate();
    }

    /**
     * When a hint is needed, it restarts the hide timer and swaps in a new 2500 ms shimmer,
     * keeping the hint up for SHARE_LYRIC_VIEW_DURATION. Otherwise it just clears the flag.
     */
    private void showLrcShareHint(LyricInfo lyricInfo) {
        if (isNeedShowLrcShareHint(lyricInfo)) {
            showPlayLrcHandler.removeCallbacks(mHideShareLrcHintRunnable);
            isShowingLrcShareHint = true;
            if (shimmer != null) {
                shimmer.cancel();
            }
            shimmer = new Shimmer();
            shimmer.setDuration(2500);
            showPlayLrcHandler.postDelayed(mHideShareLrcHintRunnable, SHARE_LYRIC_VIEW_DURATION);
        } else {
            isShowingLrcShareHint = false;
        }
    }

    /**
     * Returns null here, so every branch that needs the play-current container is skipped unless a
     * subclass returns a view.
     */
    protected View getPlayCurLyricContainer() {
        return null;
    }

    public enum UserAdjustLyricOffsTimeType {
        INCREASE_USER_OFFSET_TIME,
        DECREASE_USER_OFFSET_TIME,
        RECOVERY_USER_OFFSET_TIME
    }

    /**
     * Called with each result for the current song, before any state handling.
     */
    public interface LoadedLyricListener {
        void onLoadLyric(LyricInfo lyricInfo);
    }

    /**
     * Shrinks a view's height from the constructor's endHeight down to zero over the duration. It
     * then sets the view GONE once; endHeight is the starting height.
     */
    private class ExpandCollapseAnimation extends Animation {
        private boolean applyTransformationHadNotify = false;
        private View mAnimatedView;
        private int rawHeight;

        public ExpandCollapseAnimation(View view, int duration, int endHeight) {
            setDuration((long) duration);
            mAnimatedView = view;
            rawHeight = endHeight;
        }

        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime < 1.0f) {
                ViewGroup.LayoutParams lp = mAnimatedView.getLayoutParams();
                // Linear shrink: a start height of 200 at interpolated time 0.25 gives 150.
                lp.height = rawHeight - ((int) (rawHeight * interpolatedTime));
                mAnimatedView.requestLayout();
            } else if (!applyTransformationHadNotify) {
                mAnimatedView.setVisibility(GONE);
                applyTransformationHadNotify = true;
            }
        }
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Starts a lyric fling with vertical velocity divided by 1.7 and no vertical bounds: 3400
         * px/s becomes 2000.
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (lyric != null) {
                if (!alreadyLoggedScrollAction) {
                    StatisticsUtils.deprecatedNoOp("g121");
                    alreadyLoggedScrollAction = true;
                }
                showPlayCurLyricIcon();
                return lyric.fling((int) velocityX, (int) (velocityY / 1.7d), 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            }
            return false;
        }

        /**
         * Selects the pressed line and switches to draw type 2. A blank or missing line is handled
         * at once; a line with text is handled after 200 ms, re-checking the activity and lyric.
         * Local songs without a positive id use a clone carrying their match id.
         */
        public void onLongPress(final MotionEvent e) {
            if (isNoLrc() || lyric == null || lyric.isIntroLyric()) {
                return;
            }
            lyric.setMoving(false);
            LyricLayout info = lyric.getSelectSentenceInfo(e);
            lyric.setDrawType(2);
            MusicInfo songClip = getCurrentMusic();
            if (null != songClip && songClip instanceof LocalMusicInfo && songClip.getId() <= 0) {
                songClip = songClip.clone();
                songClip.setId(((LocalMusicInfo) songClip).getMatchId());
            }
            if (info == null || info.getLine() == null || !StringUtils.isNotBlank(info.getLine().getContent())) {
                if (lyric != null) {
                    launchShareActivity(songClip, e);
                    logForLongPressLyric(songClip.getId());
                }
            } else {
                final MusicInfo music = songClip;
                postDelayed(new Runnable() {
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing() && lyric != null) {
                            StatisticsUtils.deprecatedNoOp("g126");
                            launchShareActivity(music, e);
                            logForLongPressLyric(music.getId());
                        }
                    }
                }, 200);
            }
        }

        /**
         * Forwards the scroll to extraGestureListener, then asks the lyric to scroll by the
         * gesture distances.
         */
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if (lyric != null) {
                if (!alreadyLoggedScrollAction) {
                    StatisticsUtils.deprecatedNoOp("g121");
                    alreadyLoggedScrollAction = true;
                }
                showPlayCurLyricIcon();
                invalidate();
                if (extraGestureListener != null) {
                    extraGestureListener.onScroll(e1, e2, distanceX, distanceY);
                }
                return lyric.startScroll((int) distanceX, (int) distanceY, 0);
            }
            return false;
        }

        /**
         * The click fires only when a listener is set and scrollFinishedBefore is true; the tap is
         * then passed on to the default handling.
         */
        public boolean onSingleTapUp(MotionEvent e) {
            if (onClickListener != null && LyricView.this.scrollFinishedBefore) {
                onClickListener.onClick(LyricView.this);
            }
            return super.onSingleTapUp(e);
        }
    }

    /**
     * Multiplies each gesture step into scaleFactor, clamped to 0.5..3.0. Starting at 1.0, steps
     * of 1.2 then 1.5 give 1.8, and LyricFontSize.fromScale maps it to a font.
     */
    private class LyricViewScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private float scaleFactor = mLyricFont.getMinScale();

        private LyricViewScaleListener() {
        }

        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(0.5f, Math.min(scaleFactor, 3.0f));
            LyricFontSize newFont = LyricFontSize.fromScale(scaleFactor);
            // A new font is applied and announced. At LyricFontNormal while shrinking, or at
            // LyricFontHolyshit while growing, the current size is toasted again instead, unless
            // the isMiui device check is true.
            if (newFont != mLyricFont) {
                LyricView.this.onLyricFontChange(mLyricFont, newFont);
                DialogUtils.showToast(newFont.getTitle() +  NeteaseMusicApplication.getInstance().getString(ResourceIds.lyricFontSizeSuffix));
            } else if (newFont == LyricFontSize.LyricFontNormal && detector.getScaleFactor() < 1.0f && !DeviceUtils.isMiui()) {
                DialogUtils.showToast(newFont.getTitle() +  NeteaseMusicApplication.getInstance().getString(ResourceIds.lyricFontSizeSuffix));
            } else if (newFont == LyricFontSize.LyricFontHolyshit && detector.getScaleFactor() > 1.0f && !DeviceUtils.isMiui()) {
                DialogUtils.showToast(newFont.getTitle() + NeteaseMusicApplication.getInstance().getString(ResourceIds.lyricFontSizeSuffix));
            }
            return true;
        }
    }
}
