/*
 * Keeps a LinearLayout's background in step with the app theme. Background settings (type, card
 * flag, corner type and radius, left padding) come from XML attributes or setters and are only
 * stored; onThemeReset applies them through ThemeHelper, choosing the padded variant when a left
 * padding is set, then notifies an optional listener. A ThemeResetter, created only outside edit
 * mode, is asked to check the theme when the view attaches or finishes a temporary detach, unless
 * that check is turned off. An optional RoundedViewHelper draws ahead of the layout's own content.
 */
package com.netease.cloudmusic.theme.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.netease.cloudmusic.resources2.AttributeIds;
import com.netease.cloudmusic.theme.ThemeResetListener;
import com.netease.cloudmusic.theme.core.ThemeHelper;
import com.netease.cloudmusic.theme.core.ThemeResetter;
import com.netease.cloudmusic.ui.ad.AdImpressLinearLayout;
import com.netease.cloudmusic.ui.drawhelper.RoundedViewHelper;

public class CustomThemeLinearLayout extends AdImpressLinearLayout implements ThemeResetListener {

    protected int bgType;
    protected int newBgPaddingLeft;
    protected ThemeResetter mThemeResetter;
    @Deprecated
    protected int bgPaddingLeft;
    private boolean forCard;
    /**
     * When false, neither onAttachedToWindow nor onFinishTemporaryDetach asks the resetter to
     * check the theme; onThemeReset can still be called directly.
     */
    private boolean mNeedThemeResetWithOnAttachedToWindow = true;
    private RoundedViewHelper mRoundedViewHelper;
    private ThemeResetListener mOnThemeResetListener;
    private int cornerType = 0;
    /**
     * cornerType can come from XML, but cornerRadius is set only through setCornerType; both are
     * passed to every ThemeHelper call in onThemeReset and setNewBgPaddingLeft.
     */
    private int cornerRadius = 0;

    @Deprecated
    public void setBgPaddingLeft(int bgPaddingLeft, boolean forCard) {
    }

    @Deprecated
    public int getBgPaddingLeft() {
        return bgPaddingLeft;
    }

    /**
     * Unlike the AttributeSet constructor, this one reads no attributes and does not call
     * onThemeReset, so all background fields keep their defaults until set.
     */
    public CustomThemeLinearLayout(Context context) {
        super(context);
        if (!isInEditMode()) {
            mThemeResetter = new ThemeResetter(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mNeedThemeResetWithOnAttachedToWindow && mThemeResetter != null) {
            mThemeResetter.checkIfNeedResetTheme();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The helper is created only by the AttributeSet constructor outside edit mode; it draws
        // before super.onDraw, so its work comes ahead of the layout's own drawing.
        if(mRoundedViewHelper != null){
            mRoundedViewHelper.onDraw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (mNeedThemeResetWithOnAttachedToWindow && mThemeResetter != null) {
            mThemeResetter.checkIfNeedResetTheme();
        }
    }

    @Override
    public void onThemeReset() {
        if (mThemeResetter != null) {
            mThemeResetter.saveCurrentThemeInfo();
        }
        // A positive padding wins over bgType: with newBgPaddingLeft 16 the padded background is
        // rebuilt with padding 16, while with 0 or less configBg uses bgType, forCard and the
        // corner values.
        if (newBgPaddingLeft > 0) {
            setNewBgPaddingLeft(newBgPaddingLeft, forCard);
        } else {
            ThemeHelper.configBg(this, bgType, forCard, cornerType, cornerRadius);
        }

        // The listener is called last, after the background has been reapplied.
        if (mOnThemeResetListener != null) {
            mOnThemeResetListener.onThemeReset();
        }
    }

    /**
     * This setter, setCornerType and setForCard only store values; nothing changes on screen until
     * the next onThemeReset.
     */
    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public void setCornerType(int cornerType, int cornerRadius) {
        this.cornerType = cornerType;
        this.cornerRadius = cornerRadius;
    }

    public void setForCard(boolean forCard) {
        this.forCard = forCard;
    }

    public void setNeedThemeResetWithOnAttachedToWindow(boolean needThemeResetWithOnAttachedToWindow){
        this.mNeedThemeResetWithOnAttachedToWindow = needThemeResetWithOnAttachedToWindow;
    }

    /**
     * Applies the padded background at once and stores the padding, so later theme resets repeat
     * it; a padding of 0 is still applied now, but later resets fall back to configBg.
     */
    public void setNewBgPaddingLeft(int paddingLeft, boolean forCard) {
        ThemeHelper.configPaddingBg(this, paddingLeft, forCard, cornerType, cornerRadius);

        newBgPaddingLeft = paddingLeft;
        this.forCard = forCard;
    }

    /**
     * 设置Theme变化监听器，在onThemeReset方法被调起后会调用onThemeReset
     * @param onThemeResetListener
     */
    public void setOnThemeResetListener(ThemeResetListener onThemeResetListener){
        this.mOnThemeResetListener = onThemeResetListener;
    }

    /**
     * Stores the padding without applying it; it takes effect on the next onThemeReset.
     */
    public void setNewBgPaddingLeft(int newBgPaddingLeft) {
        this.newBgPaddingLeft = newBgPaddingLeft;
    }

    public CustomThemeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            mThemeResetter = new ThemeResetter(this);
        }
        // Attributes are read before the subclass hook and before the first onThemeReset, so XML
        // values are in place when the background is first applied.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttributeIds.CustomThemeContainer, 0, 0);
        forCard = typedArray.getBoolean(AttributeIds.CustomThemeContainer_forCard, false);
        newBgPaddingLeft = typedArray.getDimensionPixelSize(AttributeIds.CustomThemeContainer_bgPaddingLeft, 0);
        bgType = typedArray.getInteger(AttributeIds.CustomThemeContainer_bgType, 0);
        cornerType = typedArray.getInteger(AttributeIds.CustomThemeContainer_cornerType, 0);
        typedArray.recycle();

        // Subclasses can parse their own attributes here; since this runs before onThemeReset,
        // values they set are used by the first reset.
        onParseStyledAttributes(context, attrs);

        // In edit mode neither the rounded helper nor the first theme reset runs, so no theme
        // background is applied.
        if (!isInEditMode()) {
            mRoundedViewHelper = RoundedViewHelper.onParseStyledAttributes(this, context, attrs);
            onThemeReset();
        }
    }

    protected void onParseStyledAttributes(Context context, AttributeSet attrs) {

    }
}
