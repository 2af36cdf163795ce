/*
 * Builds a view's background drawable from styled attributes and computes measure specs from an
 * aspect ratio and a width cap. ShapeParams.map reads the attributes once into a mutable parameter
 * object, and the setters change that object. invalidateShape turns it into a solid or gradient
 * GradientDrawable with shape, corners and stroke. When a disable color is set, the result is
 * wrapped in an enabled/disabled StateListDrawable. The holder view calls measureHeight and then
 * measureWidth from its onMeasure.
 */
package com.netease.cloudmusic.ui.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.netease.cloudmusic.commonui.BackgroundStyleable;

public class ShapeRender implements IShapeRender {

  /**
   * Sentinel for unset colors; the gradient and disable checks compare against it, so a color
   * equal to Integer.MIN_VALUE counts as unset.
   */
  public static int NO_COLOR = Integer.MIN_VALUE;
  private ShapeParams mShapeParams;
  /**
   * The view whose background is replaced on each invalidateShape call.
   */
  private View mHolderView;

  public ShapeRender(View holderView, AttributeSet attrs) {
    mHolderView = holderView;
    mShapeParams =
        ShapeParams.map(
            holderView.getContext(),
            attrs);
  }

  /**
   * Applies shape, corners and stroke to the given drawable and returns it, so the main and
   * disabled drawables share one outline. A circle ignores radius and radiusMode, and radiusMode
   * values other than the three constants leave square corners.
   */
  private GradientDrawable initGradientDrawable(GradientDrawable gradientDrawable, ShapeParams params) {
    if (params.circle) {
      gradientDrawable.setShape(GradientDrawable.OVAL);
    } else {
      if (params.radiusMode == ShapeParams.RADIUS_ALL) {
        gradientDrawable.setCornerRadius(params.radius);
      }
      if (params.radiusMode == ShapeParams.RADIUS_TOP) {
        setCornerRadii(
            gradientDrawable,
            params.radius,
            params.radius,
            0,
            0);
      }
      if (params.radiusMode == ShapeParams.RADIUS_BOTTOM) {
        setCornerRadii(
            gradientDrawable,
            0,
            0,
            params.radius,
            params.radius);
      }
    }
    // Stroke is always set; with the XML defaults (width 0, transparent) nothing shows.
    gradientDrawable.setStroke(params.strokeWith, params.strokeColor);
    return gradientDrawable;
  }

  /**
   * Fills the eight-value radii array as x/y pairs, so every corner is circular. Example:
   * RADIUS_TOP with radius 8 gives {8,8,8,8,0,0,0,0}, which rounds only the top two corners.
   */
  private void setCornerRadii(
      GradientDrawable drawable, float topStart, float topEnd, float bottomStart, float bottomEnd) {
    drawable.setCornerRadii(
        new float[]{
            topStart, topStart, topEnd, topEnd, bottomStart, bottomStart, bottomEnd, bottomEnd
        });
  }

  public ShapeParams getShapeParams() {
    return mShapeParams;
  }

  @Override
  public void invalidateShape() {
    Drawable drawable;
    GradientDrawable gradientDrawable;
    // A gradient needs both start and end colors; with only one of them set, the solid fill color
    // is used instead.
    if (mShapeParams.startColor != NO_COLOR && mShapeParams.endColor != NO_COLOR) {
      GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
      // The orientation must be the exact name of a GradientDrawable.Orientation constant such as
      // TOP_BOTTOM. An unknown name throws, the exception is printed, and LEFT_RIGHT stays.
      if (!TextUtils.isEmpty(mShapeParams.orientation)) {
        try {
          orientation =
              GradientDrawable.Orientation.valueOf(mShapeParams.orientation);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      // A center color makes a three-stop gradient; otherwise the gradient has two stops.
      if (mShapeParams.centerColor != NO_COLOR) {
        gradientDrawable = new GradientDrawable(orientation, new int[]{mShapeParams.startColor, mShapeParams.centerColor, mShapeParams.endColor});
        drawable = gradientDrawable;
      } else {
        gradientDrawable = new GradientDrawable(orientation, new int[]{mShapeParams.startColor, mShapeParams.endColor});
        drawable = gradientDrawable;
      }
      gradientDrawable.setGradientCenter(0.5F, 0.5F);
    } else {
      // Solid case: fillColor defaults to transparent from XML, or to 0 when built without
      // attributes.
      gradientDrawable = new GradientDrawable();
      drawable = gradientDrawable;
      gradientDrawable.setColor(mShapeParams.fillColor);
    }

    initGradientDrawable(gradientDrawable, mShapeParams);

    // The enabled entry is added first because StateListDrawable uses the first matching state.
    // The disabled entry is a solid color only, so gradients apply just to the enabled look.
    if (mShapeParams.disableColor != Integer.MIN_VALUE) {
      StateListDrawable stateListDrawable = new StateListDrawable();
      GradientDrawable disableDrawable = new GradientDrawable();
      disableDrawable.setColor(mShapeParams.disableColor);
      initGradientDrawable(disableDrawable, mShapeParams);

      stateListDrawable.addState(
          new int[]{android.R.attr.state_enabled},
          drawable);
      stateListDrawable.addState(
          new int[]{-android.R.attr.state_enabled},
          disableDrawable);
      drawable = stateListDrawable;
    }

    mHolderView.setBackground(drawable);
  }

  /**
   * With a positive ratio, the height is forced EXACTLY to the width size divided by the ratio.
   * Example: width 300 and ratio 1.5 give height 200. A ratio of 0 (the default) passes the height
   * spec through.
   */
  public int measureHeight(int widthMeasureSpec, int heightMeasureSpec) {
    return mShapeParams.ratio > 0 ?
        View.MeasureSpec.makeMeasureSpec(
            (int) (View.MeasureSpec.getSize(widthMeasureSpec) / mShapeParams.ratio),
            View.MeasureSpec.EXACTLY
        )
        :
        heightMeasureSpec;
  }

  /**
   * Caps the width to maxWidth with EXACTLY only when maxWidth is positive and the incoming size
   * exceeds it. Example: maxWidth 200 and spec size 320 give EXACTLY 200, while size 150 keeps the
   * original spec.
   */
  public int measureWidth(int widthMeasureSpec, int heightMeasureSpec) {
    return mShapeParams.maxWidth > 0 && View.MeasureSpec.getSize(widthMeasureSpec) > mShapeParams.maxWidth ?
        View.MeasureSpec.makeMeasureSpec(mShapeParams.maxWidth, View.MeasureSpec.EXACTLY) : widthMeasureSpec;
  }

  @Override
  public void setCircle(boolean circle) {
    mShapeParams.setCircle(circle);
  }

  @Override
  public void setFillColor(int fillColor) {
    mShapeParams.setFillColor(fillColor);
  }

  @Override
  public void setRadius(int radius) {
    mShapeParams.setRadius(radius);
  }

  @Override
  public void setRadiusMode(int radiusMode) {
    mShapeParams.setRadiusMode(radiusMode);
  }

  /**
   * The int ratio widens to float, so only whole-number ratios can be set through this path, while
   * XML can supply fractional ones.
   */
  @Override
  public void setRatio(int ratio) {
    mShapeParams.setRatio(ratio);
  }

  @Override
  public void setStrokeColor(int strokeColor) {
    mShapeParams.setStrokeColor(strokeColor);
  }

  @Override
  public void setStrokeWith(int strokeWith) {
    mShapeParams.setStrokeWith(strokeWith);
  }

  /**
   * Mutable holder of the shape settings. getShapeParams returns this same object, so changes made
   * through it also show on the next invalidateShape.
   */
  public static class ShapeParams {

    private boolean circle;
    private int fillColor;
    private int radius = 0;
    public static final int RADIUS_ALL = 0;
    public static final int RADIUS_TOP = 1;
    public static final int RADIUS_BOTTOM = 2;
    /**
     * One of RADIUS_ALL, RADIUS_TOP or RADIUS_BOTTOM; 0 by default, so all corners round.
     */
    private int radiusMode;
    /**
     * Width-to-height ratio; values of 0 or below turn ratio sizing off.
     */
    private float ratio;
    private int strokeColor;
    private int strokeWith;
    private int startColor = NO_COLOR;
    private int endColor = NO_COLOR;
    private int centerColor = NO_COLOR;
    private int disableColor = NO_COLOR;
    /**
     * Name of a GradientDrawable.Orientation constant; null or empty means LEFT_RIGHT.
     */
    private String orientation;
    /**
     * Maximum width in pixels; a value that is not positive means no limit.
     */
    private int maxWidth;

    public int getFillColor() {
      return fillColor;
    }

    public int getRadius() {
      return radius;
    }

    public int getRadiusMode() {
      return radiusMode;
    }

    public float getRatio() {
      return ratio;
    }

    public int getStrokeColor() {
      return strokeColor;
    }

    public int getStrokeWith() {
      return strokeWith;
    }

    public void setCircle(boolean circle) {
      this.circle = circle;
    }

    public void setFillColor(int fillColor) {
      this.fillColor = fillColor;
    }

    public void setRadius(int radius) {
      this.radius = radius;
    }

    public void setRadiusMode(int radiusMode) {
      this.radiusMode = radiusMode;
    }

    public void setRatio(float ratio) {
      this.ratio = ratio;
    }

    public void setStrokeColor(int strokeColor) {
      this.strokeColor = strokeColor;
    }

    public void setStrokeWith(int strokeWith) {
      this.strokeWith = strokeWith;
    }

    /**
     * Returns a params object with Java defaults when attrs is null. Otherwise each attribute has
     * its own default, given in the calls below, and the typed array is recycled after reading.
     */
    public static ShapeParams map(Context context, AttributeSet attrs) {
      ShapeParams params = new ShapeParams();
      if (attrs != null) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, BackgroundStyleable.Background);
        if (typedArray != null) {
          // 定义圆角度
          params.setRadius(typedArray.getDimensionPixelSize(BackgroundStyleable.Background_radius, 0));
          // 定义颜色
          params.setFillColor(typedArray.getColor(BackgroundStyleable.Background_fillColor, context.getResources().getColor(android.R.color.transparent)));
          // 定义形状
          params.setCircle(typedArray.getBoolean(BackgroundStyleable.Background_circle, false));
          // 描边宽度
          params.setStrokeWith(typedArray.getDimensionPixelSize(BackgroundStyleable.Background_strokeWith, 0));
          // 描边颜色
          params.setStrokeColor(typedArray.getColor(BackgroundStyleable.Background_strokeColor, context.getResources().getColor(android.R.color.transparent)));

          // Read as a plain int, so any value is stored, but only the three constants have an
          // effect.
          params.setRadiusMode(typedArray.getInt(BackgroundStyleable.Background_radiusMode, RADIUS_ALL));
          params.setRatio(typedArray.getFloat(BackgroundStyleable.Background_ratio, 0));
          // 定义disable color
          params.disableColor = typedArray.getColor(BackgroundStyleable.Background_disableColor, NO_COLOR);

          // 定义渐变色
          params.startColor = typedArray.getColor(BackgroundStyleable.Background_startColor, NO_COLOR);
          params.centerColor = typedArray.getColor(BackgroundStyleable.Background_centerColor, NO_COLOR);
          params.endColor = typedArray.getColor(BackgroundStyleable.Background_endColor, NO_COLOR);
          params.orientation = typedArray.getString(BackgroundStyleable.Background_orientation);

          // Defaults to -1 when the attribute is absent, which measureWidth treats as no cap.
          params.maxWidth = typedArray.getDimensionPixelOffset(BackgroundStyleable.Background_maxWidth, -1);
          typedArray.recycle();
        }
      }
      return params;
    }
  }
}
