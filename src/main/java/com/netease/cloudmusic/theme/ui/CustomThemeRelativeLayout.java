/*
 * A RelativeLayout that reapplies a themed background whenever the theme changes, unless a
 * subclass opts out via canApplyBg. Background type, card flag and left padding come from XML or
 * setters; onThemeReset picks a padded background when the padding is positive and a plain one
 * otherwise, with no corner settings. Rounded drawing is delegated to a RoundedViewHelper built
 * from XML or replaced at runtime through setRadius. A ThemeResetter, created only outside edit
 * mode, rechecks the theme on attach and after a temporary detach.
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
import com.netease.cloudmusic.ui.ad.AdImpressRelativeLayout;
import com.netease.cloudmusic.ui.drawhelper.RoundedViewHelper;

public class CustomThemeRelativeLayout extends AdImpressRelativeLayout implements ThemeResetListener {

    protected int bgType;
    protected int newBgPaddingLeft;
    protected boolean forCard;
    protected ThemeResetter mThemeResetter;
    private RoundedViewHelper mRoundedViewHelper;

    /**
     * Applies the padded background immediately and records padding and card flag, so later resets
     * rebuild the same padded background.
     */
    public void setBgPaddingLeft(int bgPaddingLeft, boolean forCard) {
        ThemeHelper.configPaddingBg(this, bgPaddingLeft, forCard);

        this.newBgPaddingLeft = bgPaddingLeft;
        this.forCard = forCard;
    }

    public int getBgType(){
        return this.bgType;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mThemeResetter != null) {
            mThemeResetter.checkIfNeedResetTheme();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(mRoundedViewHelper != null){
            mRoundedViewHelper.onDraw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (mThemeResetter != null) {
            mThemeResetter.checkIfNeedResetTheme();
        }
    }

    @Override
    public void onThemeReset() {
        if (isInEditMode()) {
            return;
        }

        if (mThemeResetter != null) {
            mThemeResetter.saveCurrentThemeInfo();
        }
        // Subclasses returning false keep whatever background they set; the resetter has still
        // recorded the theme above.
        if (canApplyBg()) {
            if (newBgPaddingLeft > 0) {
                setBgPaddingLeft(newBgPaddingLeft, forCard);
            } else {
                ThemeHelper.configBg(this, bgType, forCard);
            }
        }
    }


    /**
     * 子类重写此方法返回false时，onThemeReset不修改底色；
     * @return  是否进行底色修改
     */
    public boolean canApplyBg() {
        return true;
    }

    /**
     * Clearing the padding makes the next onThemeReset use configBg with this type instead of the
     * padded background; nothing is applied until then.
     */
    public void setBgType(int bgType){
        this.bgType = bgType;
        this.newBgPaddingLeft = 0;
    }

    /**
     * A radius of zero or less turns rounding off on the existing helper, which stays referenced;
     * a positive radius replaces the helper with one from RoundedViewHelper.setRadius, and
     * invalidate makes onDraw run again with the new state.
     */
    public void setRadius(int radius) {
        if(radius <= 0){
            if(mRoundedViewHelper != null){
                mRoundedViewHelper.disableRoundedView(this);
            }
        }else{
            mRoundedViewHelper = RoundedViewHelper.setRadius(radius, this);
        }
        invalidate();
    }

    /**
     * The only constructor, so this layout must be built with an AttributeSet; the
     * RoundedViewHelper is parsed even in edit mode, while onThemeReset returns early there.
     */
    public CustomThemeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            mThemeResetter = new ThemeResetter(this);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttributeIds.CustomThemeContainer, 0, 0);
        forCard = typedArray.getBoolean(AttributeIds.CustomThemeContainer_forCard, false);
        newBgPaddingLeft = typedArray.getDimensionPixelSize(AttributeIds.CustomThemeContainer_bgPaddingLeft, 0);
        bgType = typedArray.getInteger(AttributeIds.CustomThemeContainer_bgType, 0);
        typedArray.recycle();

        mRoundedViewHelper = RoundedViewHelper.onParseStyledAttributes(this, context, attrs);//根据xml中设置的圆角创建RoundedViewHelper
        // Runs after every field is read, so the first background uses the XML values.
        onThemeReset();
    }
}
