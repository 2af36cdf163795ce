/*
 * Draws a text view whose background is built by a ShapeRender from the same styled attributes. It
 * can tint its compound drawables and can cap or derive its measured size. In compat mode, when
 * the width is not wrap_content, onLayout forces the gravity toward the side that holds a drawable
 * and records the drawable widths and padding. onDraw then shifts the canvas so text and drawable
 * appear at the gravity declared in XML. The shape setters only change stored parameters, so
 * invalidateShape must be called to rebuild the background.
 */
package com.netease.cloudmusic.ui.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.netease.cloudmusic.commonui.BackgroundStyleable;

@Deprecated
public class ColorTextView extends AppCompatTextView implements IShapeRender {

  /**
   * Sentinel for an unset tint, so a real color whose int value equals Integer.MIN_VALUE is also
   * treated as no tint.
   */
  public static int NO_COLOR = Integer.MIN_VALUE;
  private ShapeRender mShapeRender;
  private int tintColor = NO_COLOR;
  private Rect mVisibleRect = new Rect();

  /**
   * When false (the default with the one-argument constructor), the gravity correction in onLayout
   * and onDraw is skipped; from XML it defaults to true.
   */
  private boolean useCompat;

  public ColorTextView(Context context) {
    this(context, null);
  }

  /**
   * Width of the drawn content: one drawable's intrinsic width plus padding plus the measured
   * text. If both drawables exist, the right one's width replaces the left one's. The widths are
   * set only in onLayout, so they stay zero until a compat layout has run.
   */
  private float getBodyWidth() {
    float bodyWidth = 0;
    if (hasDrawableLeft()) {
      bodyWidth = drawableLeftWidth;
    }
    if (hasDrawableRight()) {
      bodyWidth = drawableRightWidth;
    }
    return bodyWidth + drawablePadding + getPaint().measureText(getText().toString());
  }

  private int drawableRightWidth;
  private int drawableLeftWidth;
  private int drawablePadding;

  /**
   * Compound drawables come as left, top, right, bottom, so indexes 0 and 2 are the horizontal
   * ones.
   */
  private Drawable getDrawableLeft() {
    return getCompoundDrawables()[0];
  }

  private Drawable getDrawableRight() {
    return getCompoundDrawables()[2];
  }

  private boolean hasDrawableLeft() {
    return getDrawableLeft() != null;
  }

  private boolean hasDrawableRight() {
    return getDrawableRight() != null;
  }

  /**
   * True means no gravity correction is needed: either the width wraps its content or compat mode
   * is off.
   */
  private boolean validate() {
    // 兼容老版本的Gravity
    return getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT || !useCompat;
  }

  @Override
  public void invalidateShape() {
    mShapeRender.invalidateShape();
  }

  /**
   * Reports whether any part of the view is visible in its own coordinates, reusing one rect
   * instead of allocating on each call.
   */
  public boolean isLocalVisible() {
    if (mVisibleRect == null) {
      mVisibleRect = new Rect();
    }
    return getLocalVisibleRect(mVisibleRect);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    Drawable[] drawables = getCompoundDrawables();
    for (Drawable draw : drawables) {
      if (tintColor != NO_COLOR && draw != null) {
        // mutate() gives each drawable its own state, so the filter does not change other users of
        // the same resource; SRC_ATOP keeps the drawable's alpha and replaces its color.
        draw.mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
      }
    }

    // Example: declared center, a left drawable, width 300 and body 100. Gravity was forced left,
    // so shifting by (300-100)/2 = 100 centers the content. The left and right cases subtract
    // horizontal padding, but the center case does not.
    float translateX = 0;
    if (isLeft(expectGravity) && hasDrawableRight()) {
      translateX = -(getWidth() - getBodyWidth() - getPaddingLeft() - getPaddingRight());
    }
    if (isCenter(expectGravity)) {
      if (hasDrawableLeft()) {
        translateX = (getWidth() - getBodyWidth()) / 2;
      }
      if (hasDrawableRight()) {
        translateX = -(getWidth() - getBodyWidth()) / 2;
      }
    }

    if (isRight(expectGravity) && hasDrawableLeft()) {
      translateX = getWidth() - getBodyWidth() - getPaddingRight() - getPaddingLeft();
    }
    // The shift applies under the same condition as the gravity change in onLayout, so the two
    // always pair up.
    canvas.translate(validate() ? 0 : translateX, 0);
    super.onDraw(canvas);
  }

  // 宽度不是 wrap_content 且开启兼容时，按 drawable 的位置调整 Gravity
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (validate()) {
      return;
    }

    // Captured here so onDraw can compute the body width; if both drawables exist, the right-side
    // gravity set last wins.
    drawablePadding = getCompoundDrawablePadding();

    if (hasDrawableLeft()) {
      drawableLeftWidth = getDrawableLeft().getIntrinsicWidth();
      setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }
    if (hasDrawableRight()) {
      drawableRightWidth = getDrawableRight().getIntrinsicWidth();
      setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Height is computed first from the incoming width spec, so a ratio uses the width before any
    // maxWidth cap.
    int height = mShapeRender.measureHeight(widthMeasureSpec, heightMeasureSpec);
    int width = mShapeRender.measureWidth(widthMeasureSpec, height);
    super.onMeasure(width, height);
  }

  /**
   * These setters forward to the shape parameters without redrawing; call invalidateShape
   * afterwards to apply them.
   */
  @Override
  public void setCircle(boolean circle) {
    mShapeRender.setCircle(circle);
  }

  @Override
  public void setFillColor(int fillColor) {
    mShapeRender.setFillColor(fillColor);
  }

  @Override
  public void setRadius(int radius) {
    mShapeRender.setRadius(radius);
  }

  @Override
  public void setRadiusMode(int radiusMode) {
    mShapeRender.setRadiusMode(radiusMode);
  }

  @Override
  public void setRatio(int ratio) {
    mShapeRender.setRatio(ratio);
  }

  @Override
  public void setStrokeColor(int strokeColor) {
    mShapeRender.setStrokeColor(strokeColor);
  }

  @Override
  public void setStrokeWith(int strokeWith) {
    mShapeRender.setStrokeWith(strokeWith);
  }

  public void setUseCompat(boolean useCompat) {
    this.useCompat = useCompat;
  }

  /**
   * Attributes are read before ShapeRender is created, and ShapeRender reads the same styleable
   * again for its own parameters. invalidateShape then sets the background right away.
   */
  public ColorTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, BackgroundStyleable.Background);
      useCompat = typedArray.getBoolean(BackgroundStyleable.Background_useCompat, true);
      tintColor = typedArray.getColor(BackgroundStyleable.Background_tintColor, NO_COLOR);

      // Raw gravity from XML, or -1 if absent. It is kept because onLayout overwrites the live
      // gravity.
      expectGravity = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "gravity", -1);
      typedArray.recycle();
    }
    mShapeRender = new ShapeRender(this, attrs);
    invalidateShape();
  }

  /**
   * Stays 0 when the view is built without attributes, which matches none of the checks below, so
   * no shift happens.
   */
  private int expectGravity;

  /**
   * Matches the exact values 1 or 17 only; any other combination is not treated as center.
   */
  private boolean isCenter(int gr) {
    return gr == 1 || gr == 17;
  }
  /**
   * Bit test example: 5 gives 5&5=5 (right), while 3 gives 3&5=1 (not right). 17 gives 17&5=1 and
   * 17&3=1, so center is neither left nor right.
   */
  private boolean isRight(int gr) {
    return gr > 0 && ((gr & 5) == 5);
  }

  private boolean isLeft(int gr) {
    return gr > 0 && ((gr & 3) == 3);
  }
}
