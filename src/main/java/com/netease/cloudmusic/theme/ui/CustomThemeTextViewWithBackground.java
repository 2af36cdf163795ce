/*
 * Draws a button-like text view whose rounded background, text colors and left/right drawable
 * tints all follow ThemeManager and the current button type. setButtonType turns one integer into
 * four boolean flags and then calls onThemeReset, which rebuilds tinted copies of the stored
 * drawables and sets the text color list. onDraw then reads the same flags plus the pressed,
 * selected and enabled states to pick the paint color, the style and an optional gradient shader.
 * The static color helpers take the flags as arguments, so the same rules can be evaluated without
 * an instance. When a left or right drawable exists, onDraw centers the drawables and the text
 * itself, using the text width measured in onMeasure.
 */
package com.netease.cloudmusic.theme.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.netease.cloudmusic.ColorPaletteKt;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.resources2.AttributeIds;
import com.netease.cloudmusic.resources2.ColorRes2;
import com.netease.cloudmusic.resources2.DrawableStates;
import com.netease.cloudmusic.theme.PictureThemeResetListener;
import com.netease.cloudmusic.theme.ThemeResetListener;
import com.netease.cloudmusic.theme.core.NoThemeResetter;
import com.netease.cloudmusic.theme.core.ThemeHelper;
import com.netease.cloudmusic.theme.core.ThemeResetter;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class CustomThemeTextViewWithBackground extends AppCompatTextView implements ThemeResetListener, PictureThemeResetListener {
    /**
     * Values accepted by setButtonType and the buttonType attribute. Each maps to at most one
     * flag, and any other value, including BUTTONTYPE_B100, leaves every flag false and draws as
     * the default type.
     */
    public static final int BUTTONTYPE_DEFAULT = 0;
    public static final int BUTTONTYPE_USETHEME = 1;
    public static final int BUTTONTYPE_USEONIMAGE = 2;
    public static final int BUTTONTYPE_FILLBACKGROUND = 3;
    public static final int BUTTONTYPE_USEONDARKIMAGE = 4;
    public static final int BUTTONTYPE_B100 = 100;

    protected int mType;
    /**
     * Shared by every background pass in onDraw, which overwrites its color, style and shader on
     * each draw; its 1dp stroke width also sets how far mDrawBounds is inset.
     */
    protected Paint mPaint = new Paint();
    private boolean mUseOnImage;
    private boolean mFillBackground;
    private boolean mUseOnDarkImage;
    /**
     * When false, onDraw paints no rounded background, and the constructors clear the view
     * background to color 0.
     */
    protected boolean mNeedBackground = true;
    private boolean mFillWhiteBackground;
    protected RectF mDrawBounds = new RectF();
    /**
     * Negative means a pill shape: drawRoundRectBg then uses half the measured height as the
     * corner radius.
     */
    private float mRoundedCornerRadius = -1;
    protected boolean mEnableSelected;
    private boolean mButtonDrawableWithoutTheme;
    private boolean mButtonDrawableWithoutTranslate;
    private boolean mUseTheme;
    /**
     * Text width in pixels, refreshed in onMeasure only while a left or right drawable is set;
     * onDraw uses it to center the drawable-plus-text group.
     */
    private float mTextWidth;
    // 是否显示主题渐变背景
    protected boolean mNeedThemeRedShader;
    /**
     * Created only outside edit mode, so it is null in layout previews, and every use checks for
     * null.
     */
    protected NoThemeResetter mThemeResetter;
    /**
     * Untinted source drawables. onThemeReset builds tinted copies from them each time, so
     * repeated resets start from the same image.
     */
    private Drawable mDrawableLeft;
    private Drawable mDrawableRight;
    /**
     * Gradients created lazily by getThemeRedShader for the normal and pressed states and then
     * reused, so each keeps the measured width and colors from its first creation.
     */
    private Shader mShader;
    private Shader mPressShader;

    /**
     * Without attributes every type flag stays false and setButtonType is not called, so no theme
     * colors are applied until setButtonType or a drawable setter runs.
     */
    public CustomThemeTextViewWithBackground(Context context) {
        super(context);
        if (!isInEditMode()) {
            mThemeResetter = new NoThemeResetter(this, this);
        }
        if (!isInEditMode()) {
            mPaint.setStrokeWidth(NeteaseMusicUtils.dpToPx(1));
        }
        mPaint.setAntiAlias(true);
        if (!mNeedBackground) {
            setBackgroundColor(0);
        }
    }

    public CustomThemeTextViewWithBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            mThemeResetter = new NoThemeResetter(this, this);
        }

        // All custom attributes are read before setButtonType runs, because onThemeReset uses the
        // drawables, flags and mEnableSelected read here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttributeIds.CustomThemeTextViewWithBackground, 0, 0);
        int leftDrawableResId = typedArray.getResourceId(AttributeIds.CustomThemeTextViewWithBackground_drawableLeft, 0);
        if (leftDrawableResId != 0) {
            mDrawableLeft = ContextCompat.getDrawable(context, leftDrawableResId);
        }
        int rightDrawableResId = typedArray.getResourceId(AttributeIds.CustomThemeTextViewWithBackground_drawableRight, 0);
        if (rightDrawableResId != 0) {
            mDrawableRight = ContextCompat.getDrawable(context, rightDrawableResId);
        }
        mButtonDrawableWithoutTheme = typedArray.getBoolean(AttributeIds.CustomThemeTextViewWithBackground_buttonDrawableWithoutTheme, false);
        mButtonDrawableWithoutTranslate = typedArray.getBoolean(AttributeIds.CustomThemeTextViewWithBackground_buttonDrawableWithoutTheme, false);
        mEnableSelected = typedArray.getBoolean(AttributeIds.CustomThemeTextViewWithBackground_enableSelected, false);

        mNeedBackground = typedArray.getBoolean(AttributeIds.CustomThemeTextViewWithBackground_needBackground, true);
        // A missing radius attribute yields -1, which selects the pill-shaped background.
        mRoundedCornerRadius = typedArray.getDimension(AttributeIds.CustomThemeTextViewWithBackground_roundedCornerRadius, -1);
        mNeedThemeRedShader = typedArray.getBoolean(AttributeIds.CustomThemeTextViewWithBackground_needThemeRedShader, true);
        mFillWhiteBackground = typedArray.getBoolean(AttributeIds.CustomThemeTextViewWithBackground_fillWhiteBackground,false);
        mType = typedArray.getInt(AttributeIds.CustomThemeTextViewWithBackground_buttonType, BUTTONTYPE_DEFAULT);

        typedArray.recycle();

        if (!isInEditMode()) {
            mPaint.setStrokeWidth(NeteaseMusicUtils.dpToPx(1));
        }
        mPaint.setAntiAlias(true);


        if (!mNeedBackground) {
            setBackgroundColor(0);
        }

        // Runs last: it turns mType into flags and calls onThemeReset, which needs mThemeResetter
        // and the drawables set above.
        setButtonType(mType);
    }

    /**
     * Recolors this View when the theme changes.
     * 切换了主题时，重新给这个控件设置颜色
     */
    @Override
    public void onThemeReset() {
        // Returns before any ThemeManager access, matching the constructors, which skip creating
        // mThemeResetter in edit mode.
        if (isInEditMode()) {
            return;
        }

        if (mThemeResetter != null) {
            mThemeResetter.saveCurrentThemeInfo();
        }

        Drawable drawableLeft;
        if (mDrawableLeft != null) {
            if (!mButtonDrawableWithoutTheme) {
                // Takes a new instance from the drawable's constant state, or the mutated original
                // when it has none, as the drawable to be tinted.
                drawableLeft = mDrawableLeft.getConstantState() == null
                        ? mDrawableLeft.mutate()
                        : mDrawableLeft.getConstantState().newDrawable();
                // Builds a state drawable from the untinted original and the copy, with the copy
                // also serving the selected state only when mEnableSelected. It is then tinted
                // with a list of normal, pressed and, optionally, selected colors; the third color
                // slot is null.
                drawableLeft = ThemeHelper.configDrawableThemeUseTintList(
                        DrawableStates.createStateDrawable(getContext(),
                                mDrawableLeft,
                                drawableLeft,
                                null,
                                null,
                                mEnableSelected ? drawableLeft : null
                        ), DrawableStates.createSelectedColorStateList(
                                getCompoundDrawableNormalColor(),
                                getCompoundDrawablePressedColor(),
                                null,
                                mEnableSelected ? getCompoundDrawableSelectedColor() : null));
            } else {
                // With buttonDrawableWithoutTheme the stored drawable is shown as is, without a
                // tint.
                drawableLeft = mDrawableLeft;
            }
        } else {
            drawableLeft = null;
        }

        Drawable drawableRight;
        if (mDrawableRight != null) {
            // Same tinting as the left drawable. The colors still depend on whether mDrawableLeft
            // is set, not on this right drawable.
            if (!mButtonDrawableWithoutTheme) {
                drawableRight = mDrawableRight.getConstantState() == null
                        ? mDrawableRight.mutate()
                        : mDrawableRight.getConstantState().newDrawable();
                drawableRight = ThemeHelper.configDrawableThemeUseTintList(
                        DrawableStates.createStateDrawable(getContext(),
                                mDrawableRight,
                                drawableRight,
                                null,
                                null,
                                mEnableSelected ? drawableRight : null
                        ), DrawableStates.createSelectedColorStateList(
                                getCompoundDrawableNormalColor(),
                                getCompoundDrawablePressedColor(),
                                null,
                                mEnableSelected ? getCompoundDrawableSelectedColor() : null));
            } else {
                drawableRight = mDrawableRight;
            }
        } else {
            drawableRight = null;
        }
        // Calls super directly because the overridden setter would store these tinted copies as
        // the new sources and call onThemeReset again, recursing without end. Top and bottom
        // drawables are cleared here on every reset.
        super.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawableRight, null);

        setDefaultTextColor();
    }

    /**
     * On-dark-image buttons get one fixed color for every state. The other types get a list with
     * normal, pressed, disabled and selected entries.
     */
    protected void setDefaultTextColor() {
        if (mUseOnDarkImage) {
            setTextColor(getNormalColor());
        } else {
            setTextColor(
                    DrawableStates.createSelectedColorStateList(
                            getNormalColor(),
                            getPressedColor(),
                            getUnableTextColor(),
                            getSelectedColor()));
        }
    }

    @ColorInt
    protected int getCompoundDrawableNormalColor() {
        // Themed buttons tint their drawables with their themed text color. The other types use
        // the static rules, with drawableLeft meaning that mDrawableLeft is set.
        if (mUseTheme) {
            return getNormalColor(false, true, false, false);
        }

        return getCompoundDrawableNormalColor(mFillBackground, mUseOnImage, mDrawableLeft != null);
    }

    @ColorInt
    protected int getCompoundDrawablePressedColor() {
        return getCompoundDrawablePressedColor(mUseTheme, mFillBackground, mUseOnImage, mDrawableLeft != null);
    }

    /**
     * Checked in order: on-image (the normal color overlaid with 0x33 black through
     * getPressedColor), themed, then the case where no custom-background, custom-dark or night
     * theme is active, and last the remaining themes. For example, the plain theme with an outline
     * button and no left drawable gives 0xB2FFFFFF; with a left drawable it gives 0xFFFFFFFF.
     */
    public static int getCompoundDrawablePressedColor(boolean useTheme, boolean fillBackground, boolean useOnImage, boolean drawableLeft) {
        if (useOnImage) {
            return getPressedColor(fillBackground, false, true, drawableLeft);
        }
        if (useTheme) {
            return getPressedColor(fillBackground, true, false, drawableLeft);
        }
        ThemeManager themeManager = ThemeManager.getInstance();
        if (!themeManager.isCustomBgTheme() && !themeManager.isCustomDarkTheme() && !themeManager.isNightTheme()) {
            return !fillBackground && !drawableLeft ? 0xB2FFFFFF : 0xFFFFFFFF;
        }
        if (fillBackground) {
            return themeManager.isNightTheme() ? 0xCCFFFFFF : 0xFFFFFFFF;
        } else {
            return drawableLeft ? 0xFF000000 : 0xB2000000;
        }
    }

    /**
     * Fill uses the raw theme color in every theme, and on-image defers to getNormalColor's
     * on-image branch. Otherwise the order is night, then custom themes (icon color [1] at alpha
     * 0xBF or 0x66), then black with alpha. For example, a custom theme with icon color 0xFF336699
     * and no left drawable gives 0x66336699.
     */
    public static int getCompoundDrawableNormalColor(boolean fillBackground, boolean useOnImage, boolean drawableLeft) {
        ThemeManager themeManager = ThemeManager.getInstance();
        if (fillBackground) {
            return themeManager.getThemeColor();
        } else if (useOnImage) {
            return getNormalColor(fillBackground, false, true, drawableLeft);
        } else if (themeManager.isNightTheme()) {
            return drawableLeft ? 0x3FFFFFFF : 0x19FFFFFF;
        } else if (themeManager.isCustomBgTheme() || themeManager.isCustomDarkTheme()) {
            return ColorUtils.setAlphaComponent(themeManager.getThemeColorBackgroundColorAndIconColor()[1], drawableLeft ? 0xBF : 0x66);
        } else {
            return drawableLeft ? 0x99000000 : 0x66000000;
        }
    }

    @ColorInt
    protected int getCompoundDrawableSelectedColor() {
        ThemeManager themeManager = ThemeManager.getInstance();
        if (themeManager.isNightTheme()) {
            return 0x33FFFFFF;
        } else if (themeManager.isCustomBgTheme() || themeManager.isCustomDarkTheme()) {
            return 0xBFFFFFFF;
        } else {
            return 0x7F000000;
        }
    }

    /**
     * True only when none of the on-image, fill or themed flags is set, so on-dark-image buttons
     * also count as default here.
     */
    private boolean isDefaultButtonType() {
        return !mUseOnImage && !mFillBackground && !mUseTheme;
    }

    @ColorInt
    private int getUnableColor() {
        ThemeManager themeManager = ThemeManager.getInstance();
        if (themeManager.isNightTheme()) {
            return 0x19FFFFFF;
        } else if (themeManager.isCustomBgTheme() || themeManager.isCustomDarkTheme()) {
            return ColorUtils.setAlphaComponent(themeManager.getThemeColorBackgroundColorAndIconColor()[1], 0x33);
        } else {
            return mDrawableLeft == null ? 0x4C000000 : 0x33000000;
        }
    }

    @ColorInt
    protected int getNormalColor() {
        // On-dark-image is evaluated as an on-image outline with no left drawable, so it gets the
        // on-image text color of the current theme.
        if (mUseOnDarkImage) {
            return getNormalColor(false, false, true, false);
        }

        return getNormalColor(mFillBackground, mUseTheme, mUseOnImage, mDrawableLeft != null, mFillWhiteBackground);
    }

    /**
     * Shorthand that never applies the white-fill exception.
     */
    public static int getNormalColor(boolean fillBackground, boolean useTheme, boolean useOnImage, boolean drawableLeft) {
        return getNormalColor(fillBackground, useTheme, useOnImage, drawableLeft, false);
    }

    /**
     * useTheme wins over every other flag: night gives 0xCCFFFFFF, otherwise icon color [1]. Fill
     * gives the theme color unless fillWhiteBackground and isCustomBgOrDarkThemeWhiteColor both
     * hold, which gives 0xcc000000. Outline colors depend on the theme, then on-image, then the
     * left drawable; for example, night with no image and a left drawable gives 0x26FFFFFF.
     */
    public static int getNormalColor(boolean fillBackground, boolean useTheme, boolean useOnImage, boolean drawableLeft, boolean fillWhiteBackground) {
        ThemeManager themeManager = ThemeManager.getInstance();
        if (useTheme) {
            if (themeManager.isNightTheme()) {
                return 0xCCFFFFFF;
            } else {
                return themeManager.getThemeColorBackgroundColorAndIconColor()[1];
            }
        } else {
            if (fillBackground) {
                if (fillWhiteBackground && themeManager.isCustomBgOrDarkThemeWhiteColor()) {
                    return 0xcc000000;
                } else {
                    return themeManager.getThemeColor();
                }
            } else {
                if (themeManager.isNightTheme()) {
                    return useOnImage ? 0x8CFFFFFF : (drawableLeft ? 0x26FFFFFF : 0x4CFFFFFF);
                } else if (themeManager.isCustomBgTheme() || themeManager.isCustomDarkTheme()) {
                    return useOnImage ? Color.WHITE : (drawableLeft ? 0x99ffffff : 0xccffffff);
                } else {
                    return useOnImage ? Color.WHITE : (drawableLeft ? 0x66000000 : 0x99000000);
                }
            }
        }
    }

    @ColorInt
    protected int getPressedColor() {
        return getPressedColor(mFillBackground, mUseTheme, mUseOnImage, mDrawableLeft != null);
    }

    /**
     * On-image overlays 0x33 black on the normal color with ColorUtils.compositeColors. Themed
     * buttons keep the normal color, so themed text shows no pressed change. Other types use fixed
     * colors, split by whether a night or custom theme is active.
     */
    public static int getPressedColor(boolean fillBackground, boolean useTheme, boolean useOnImage, boolean drawableLeft) {
        if (useOnImage) {
            return ColorUtils.compositeColors(0x33000000, getNormalColor(fillBackground, useTheme, true, drawableLeft));
        } else {
            if (useTheme) {
                return getNormalColor(fillBackground, true, false, drawableLeft);
            } else {
                ThemeManager themeManager = ThemeManager.getInstance();
                if (themeManager.isNightTheme() || themeManager.isCustomBgTheme() || themeManager.isCustomDarkTheme()) {
                    if (fillBackground) {
                        return ThemeManager.getInstance().isNightTheme() ? 0xCCFFFFFF : 0xffffffff;
                    } else {
                        return drawableLeft ? 0xB2000000 : 0xff000000;
                    }
                } else {
                    if (fillBackground) {
                        return 0xffffffff;
                    } else {
                        return drawableLeft ? 0xB2FFFFFF : 0xffffffff;
                    }
                }
            }
        }
    }

    protected boolean isNeedShader() {
        // The gradient is allowed only for themed buttons that are enabled and not selected.
        // onDraw also requires mNeedThemeRedShader and isRedTheme.
        return mUseTheme && !isSelected() && isEnabled();
    }

    @ColorInt
    private Integer getUnableTextColor() {
        // Themed buttons keep their normal color when disabled. On-image and fill lower the normal
        // color to alpha 0x4C, so 0xFF112233 becomes 0x4C112233; the other types use
        // getUnableColor.
        if (mUseTheme) {
            return getNormalColor();
        }
        return mUseOnImage || mFillBackground ? ColorUtils.setAlphaComponent(getNormalColor(), 0x4C) : getUnableColor();
    }

    @ColorInt
    protected Integer getSelectedColor() {
        ThemeManager themeManager = ThemeManager.getInstance();
        if (themeManager.isNightTheme()) {
            return 0x33FFFFFF;
        } else if (themeManager.isCustomBgTheme() || themeManager.isCustomDarkTheme()) {
            return 0xB2FFFFFF;
        } else {
            return 0x66000000;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures only when a left or right drawable exists, since onDraw uses mTextWidth only in
        // that case; the text is measured as a single line with the view's paint.
        if (getCompoundDrawables()[0] != null || getCompoundDrawables()[2] != null) {
            mTextWidth = getPaint().measureText(getText(), 0, getText().length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.onDraw(canvas);
            return;
        }
        if (mNeedBackground) {
            // Insets the bounds by half the stroke so a stroked outline stays inside the view. A
            // 3px stroke gives an inset of 1.5, so the bounds run from 1.5 to the width minus 1.5.
            float strokeWidth = mPaint.getStrokeWidth();
            float radius = strokeWidth / 2.0f;
            mDrawBounds.set(radius, radius, getMeasuredWidth() - radius, getMeasuredHeight() - radius);
            // On-image buttons first get a translucent black fill, then the style pass below draws
            // over it. The alpha is 255 times a base plus 0.2 when pressed: night, enabled and
            // pressed gives 255*0.35, which truncates to 89; when disabled the night base is 0.05
            // instead of 0.15.
            if (mUseOnImage) {
                boolean isNightTheme = ThemeManager.getInstance().isNightTheme();
                mPaint.setStyle(Paint.Style.FILL);
                if (!isEnabled()) {
                    mPaint.setColor(ColorUtils.setAlphaComponent(Color.BLACK, (int) (255 * ((isNightTheme ? 0.05f : 0.1f) + (isPressed() ? 0.2f:0f)))));
                } else {
                    mPaint.setColor(ColorUtils.setAlphaComponent(Color.BLACK, (int) (255 * ((isNightTheme ? 0.15f : 0.1f) + (isPressed() ? 0.2f:0f)))));
                }
                drawRoundRectBg(canvas);
            }
            setBackgroundStyle();
            // The shader is set only for this draw and cleared after it, so the shared mPaint
            // carries no gradient into later passes.
            boolean useShader = mNeedThemeRedShader && ThemeManager.getInstance().isRedTheme() && isNeedShader();
            if (useShader) {
                mPaint.setShader(getThemeRedShader());
            }
            drawRoundRectBg(canvas);
            if (useShader) {
                mPaint.setShader(null);
            }
        }
        // Leaves all drawing of the text and drawables to the platform layout, skipping the manual
        // centering below.
        if (mButtonDrawableWithoutTranslate) {
            super.onDraw(canvas);
            return;
        }
        Drawable leftDrawable = getCompoundDrawables()[0];
        Drawable rightDrawable = getCompoundDrawables()[2];
        // Without side drawables the normal text drawing is enough.
        if (leftDrawable == null && rightDrawable == null) {
            super.onDraw(canvas);
            return;
        }
        // super.onDraw is skipped from here on, so the text color for the current state is copied
        // to the paint by hand.
        getPaint().setColor(getCurrentTextColor());
        float width;
        int leftDrawableWidth = leftDrawable == null ? 0 : leftDrawable.getIntrinsicWidth();
        int rightDrawableWidth = rightDrawable == null ? 0 : rightDrawable.getIntrinsicWidth();
        int padding = getCompoundDrawablePadding();
        // Total width of the group. For example, 100px of text, a 24px left drawable, no right
        // drawable and 8px padding give 132, so on a 200px view the group starts at (200-132)/2 =
        // 34.
        width = mTextWidth + (leftDrawableWidth + rightDrawableWidth) + (leftDrawable != null ? padding : 0) + (rightDrawable != null ? padding : 0);
        if (leftDrawable != null) {
            // Moves to the drawable's top-left corner, centered vertically. The second translate
            // steps past the drawable and the padding, and shifts from the drawable's top to the
            // top of a text box of height getTextSize. The height offsets use integer division.
            canvas.translate((getWidth() - width) / 2f, (getHeight() - leftDrawable.getIntrinsicHeight()) / 2);
            leftDrawable.draw(canvas);
            canvas.translate(leftDrawable.getIntrinsicWidth() + padding, (getHeight() - getTextSize()) / 2f - (getHeight() - leftDrawable.getIntrinsicHeight()) / 2);
        } else {
            canvas.translate((getWidth() - width) / 2f, (getHeight() - getTextSize()) / 2f);
        }
        // Baseline that centers the glyphs in a box of textSize height. With size 40, ascent -37
        // and descent 10, textY = 20 - (-27)/2 = 33.5.
        float textY = getTextSize() / 2 - (getPaint().descent() + getPaint().ascent()) / 2;
        canvas.drawText(getText(), 0, getText().length(), 0, textY, getPaint());
        if (rightDrawable != null) {
            // Moves from the text origin past the text and the padding, and from the top of the
            // text box to the centered top of the right drawable.
            canvas.translate( mTextWidth + padding, (getHeight() - rightDrawable.getIntrinsicHeight()) / 2 - (getHeight() - getTextSize()) / 2f);
            rightDrawable.draw(canvas);
        }
    }

    protected void setBackgroundStyle() {
        // States are checked in the order pressed, selected, disabled, normal; setPressed keeps a
        // view from being pressed and selected at once. The type test in the disabled branch holds
        // for every flag combination, so any disabled view takes that branch. Themed buttons are
        // filled, and the other types are mostly stroked, though pressed buttons that are not
        // on-image are filled.
        if (isPressed()) {
            mPaint.setColor(getBackgroundPressedColor());
            mPaint.setStyle(mUseOnImage ? Paint.Style.STROKE : Paint.Style.FILL);
        } else if (isSelected()) {
            mPaint.setColor(getBackgroundSelectedColor());
            mPaint.setStyle(Paint.Style.STROKE);
        } else if (!isEnabled() && (isDefaultButtonType() || mUseOnImage || mUseTheme || mFillBackground)) {
            mPaint.setColor(getBackgroundUnableColor());
            mPaint.setStyle(mUseTheme ? Paint.Style.FILL : Paint.Style.STROKE);
        } else {
            mPaint.setColor(getBackgroundNormalColor());
            mPaint.setStyle(mUseTheme ? Paint.Style.FILL : Paint.Style.STROKE);
        }
    }

    protected void drawRoundRectBg(Canvas canvas) {
        // A negative radius gives a pill shape. A measured height of 60 gives a corner radius of
        // 30, and because the halving is integer, 61 also gives 30.
        if (mRoundedCornerRadius < 0) {
            canvas.drawRoundRect(mDrawBounds, getMeasuredHeight() / 2, getMeasuredHeight() / 2, mPaint);
        } else {
            canvas.drawRoundRect(mDrawBounds, mRoundedCornerRadius, mRoundedCornerRadius, mPaint);
        }
    }

    @ColorInt
    protected int getBackgroundNormalColor() {
        // On-dark-image uses white at alpha 0x4C in both the normal and pressed states.
        if (mUseOnDarkImage) {
            return ColorUtils.setAlphaComponent(Color.WHITE,  0x4C);
        }
        return getBackgroundNormalColor(mUseTheme, mFillBackground, mUseOnImage, mFillWhiteBackground);
    }

    @ColorInt
    public static int getBackgroundNormalColor(boolean useTheme, boolean fillBackground, boolean useOnImage) {
        return getBackgroundNormalColor(useTheme, fillBackground, useOnImage, false);
    }

    public static int getBackgroundNormalColor(boolean useTheme, boolean fillBackground,
                                               boolean useOnImage, boolean fillWhiteBackground) {
        // Outline types get a translucent color for each theme, brighter when on-image. Filled and
        // themed types use background color [0] in custom themes and the theme color otherwise,
        // except in white-fill custom themes, which get 0x33000000.
        ThemeManager themeManager = ThemeManager.getInstance();
        if (!useTheme && !fillBackground) {
            if (themeManager.isNightTheme()) {
                return useOnImage ? 0x66ffffff : 0x26ffffff;
            } else if (themeManager.isCustomBgTheme() || themeManager.isCustomDarkTheme()) {
                return useOnImage ? 0xccffffff : 0x4Cffffff;
            } else {
                return useOnImage ? 0xccffffff : 0x26000000;
            }
        } else {
            if (fillBackground && fillWhiteBackground && themeManager.isCustomBgOrDarkThemeWhiteColor()) {
                return 0x33000000;
            } else {
                return themeManager.isCustomBgTheme() || themeManager.isCustomDarkTheme()
                        ? themeManager.getThemeColorBackgroundColorAndIconColor()[0]
                        : themeManager.getThemeColor();
            }

        }
    }

    @ColorInt
    public static int getBackgroundPressedColor(boolean useTheme, boolean fillBackground, boolean useOnImage) {
        // On-image composites 0x33 black over the normal color. Themed and filled types pass the
        // theme color through ColorPaletteKt.darkenColor, a second time in custom themes, and
        // outline types keep their normal color. This overload never applies the white-fill
        // exception.
        if (useOnImage) {
            return ColorUtils.compositeColors(0x33000000, getBackgroundNormalColor(useTheme, fillBackground, useOnImage));
        } else if (useTheme || fillBackground) {
            int color = ColorPaletteKt.darkenColor(ThemeManager.getInstance().getThemeColor());
            if (ThemeManager.getInstance().isCustomBgTheme() || ThemeManager.getInstance().isCustomDarkTheme()) {
                color = ColorPaletteKt.darkenColor(color);
            }
            return color;
        } else {
            return getBackgroundNormalColor(useTheme, fillBackground, useOnImage);
        }
    }

    @ColorInt
    protected int getBackgroundPressedColor() {
        if (mUseOnDarkImage) {
            return ColorUtils.setAlphaComponent(Color.WHITE,  0x4C);
        }
        return getBackgroundPressedColor(mUseTheme, mFillBackground, mUseOnImage);
    }

    @ColorInt
    private Integer getBackgroundSelectedColor() {
        // Selected views draw only a stroke, in a fixed color chosen by theme.
        ThemeManager themeManager = ThemeManager.getInstance();
        if (themeManager.isNightTheme()) {
            return 0x19FFFFFF;
        } else if (themeManager.isCustomBgTheme() || themeManager.isCustomDarkTheme()) {
            return 0x4CFFFFFF;
        } else {
            return 0x26000000;
        }
    }

    @ColorInt
    private Integer getBackgroundUnableColor() {
        // Themed buttons use ColorPaletteKt.desaturateColor of the normal background, and filled
        // ones use the normal background at alpha 0x4C. Outline types get a fixed color per theme,
        // except that on-image in the plain theme uses its normal background at alpha 0x4C.
        if (mUseTheme) {
            return ColorPaletteKt.desaturateColor(getBackgroundNormalColor(mUseTheme, mFillBackground, true));
        } else if (mFillBackground) {
            return ColorUtils.setAlphaComponent(getBackgroundNormalColor(mUseTheme, mFillBackground, false), 0x4C);
        } else {
            ThemeManager themeManager = ThemeManager.getInstance();
            if (themeManager.isNightTheme()) {
                return 0x11FFFFFF;
            } else if (themeManager.isCustomBgTheme() || themeManager.isCustomDarkTheme()) {
                return 0x26FFFFFF;
            } else {
                return mUseOnImage ? ColorUtils.setAlphaComponent(getBackgroundNormalColor(mUseTheme, mFillBackground, true), 0x4C) : 0x26000000;
            }
        }
    }

    protected Shader getThemeRedShader() {
        // Horizontal gradient from the themeRedGradientStart color at x=0 to the state's
        // background color at the measured width, with CLAMP tiling. The pressed variant darkens
        // the start color by compositing 0x33 black over it, and each variant is built on first
        // use.
        if (isPressed()) {
            if (mPressShader == null) {
                mPressShader = new LinearGradient(0, 0, getMeasuredWidth(), 0,
                        ColorUtils.compositeColors(0x33000000, ThemeManager.getInstance().getColor(ColorRes2.themeRedGradientStart)),
                        getBackgroundPressedColor(), Shader.TileMode.CLAMP);
            }
            return mPressShader;
        } else {
            if (mShader == null) {
                mShader = new LinearGradient(0, 0, getMeasuredWidth(), 0,
                        ThemeManager.getInstance().getColor(ColorRes2.themeRedGradientStart), getBackgroundNormalColor(), Shader.TileMode.CLAMP);
            }
            return mShader;
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        // Selected views ignore a press so they keep the selected style, while a release still
        // passes through. invalidate is needed because the background is painted in onDraw, not by
        // a background drawable.
        if (pressed && isSelected()) {
            // 已选中时不进入按下状态
            return;
        }
        super.setPressed(pressed);
        invalidate();
    }

    public void setNeedBackground(boolean needBackground) {
        // Only changes the flag read by onDraw; it neither invalidates the view nor clears a
        // background color.
        mNeedBackground = needBackground;
    }

    public void setButtonType(int buttonType) {
        // Each flag compares the value with a distinct constant, so at most one flag is true;
        // onThemeReset then recolors the text and drawables for the new type.
        mUseOnImage = buttonType == BUTTONTYPE_USEONIMAGE;
        mFillBackground = buttonType == BUTTONTYPE_FILLBACKGROUND;
        mUseTheme = buttonType == BUTTONTYPE_USETHEME;
        mUseOnDarkImage = buttonType == BUTTONTYPE_USEONDARKIMAGE;
        onThemeReset();
    }

    public int getButtonType() {
        // Derived from the flags, so values such as BUTTONTYPE_B100 read back as
        // BUTTONTYPE_DEFAULT.
        if (mUseOnImage) {
            return BUTTONTYPE_USEONIMAGE;
        } else if (mFillBackground) {
            return BUTTONTYPE_FILLBACKGROUND;
        } else if (mUseTheme) {
            return BUTTONTYPE_USETHEME;
        } else if (mUseOnDarkImage) {
            return BUTTONTYPE_USEONDARKIMAGE;
        } else {
            return BUTTONTYPE_DEFAULT;
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        // Resource id 0 means no drawable. The top and bottom ids are ignored, and the call goes
        // through the Drawable overload so the result is tinted.
        setCompoundDrawablesWithIntrinsicBounds(left == 0 ? null : AppCompatDrawableManager.get().getDrawable(getContext(), left), null,
                right == 0 ? null :  AppCompatDrawableManager.get().getDrawable(getContext(), right), null);
    }

    /**
     * 设置只在setCompoundDrawablesWithIntrinsicBounds的方法前加了主题变色，
     * 当本地有自定义的drawable,而不希望给这个图片进行渐变的着色处理的时候，
     * 可以用这个方法
     */
    public void setCompoundDrawablesWithIntrinsicBoundsWithOutTheme(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Stores the drawables as sources without calling onThemeReset, so they show untinted
        // until the next theme reset. That reset tints them unless buttonDrawableWithoutTheme is
        // set, and it drops the top and bottom drawables.
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        this.mDrawableLeft = left;
        this.mDrawableRight = right;
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Stores the new sources; onThemeReset then replaces what super set with tinted copies.
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        this.mDrawableLeft = left;
        this.mDrawableRight = right;
        onThemeReset();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        // mThemeResetter is null in edit mode, because the constructors create it only outside
        // edit mode.
        if (mThemeResetter != null) {
            mThemeResetter.checkTheme();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs the same check when the view is attached to a window.
        if (mThemeResetter != null) {
            mThemeResetter.checkTheme();
        }
    }

    public void setIfNeedUpdateNoThemeInfo(boolean isNeedUpdate) {
        // Forwards the flag to the resetter; it has no effect in edit mode, where the resetter is
        // null.
        if (mThemeResetter != null) {
            mThemeResetter.setIsNeedNoThemeModeInPicture(isNeedUpdate);
        }
    }

    @Override
    public void resetInPictureNoThemeInfo(boolean setInPicture) {

    }
}
