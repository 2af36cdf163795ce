/*
 * Holds a single close button and is meant to sit in the same parent as a content view, which is
 * the parent's first child, reserving a strip below it. onMeasure takes the content's width and
 * the content's height plus the close area. When the content is match-parent, it also adds that
 * area to the content's bottom margin. measuredCloseAreaHeight remembers how much was added, so a
 * re-measure applies only the difference and removeSelf can subtract it again. onLayout centres
 * the button at the bottom, and isTouchInCloseArea uses the same height to test touches near the
 * bottom of a window.
 */
package app.dialog.core;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

public class CloseButtonContainer extends ViewGroup {

    /**
     * Close-area height last added to the content's bottom margin; 0 when the button is gone or
     * after removeSelf.
     */
    private int measuredCloseAreaHeight;

    CloseButtonContainer(Context context) {
        super(context);
        addCloseButton(context);
    }

    private static int dpToPx(@NonNull Context context, @Dimension(unit = Dimension.DP) int dp) {
        // Rounds half away from zero, and a nonzero dp never becomes 0 px: if 1dp gives 0.3px, the
        // result is 1, or -1 for negative dp.
        if (dp == 0) {
            return 0;
        }

        float r = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        int px = (int) (r >= 0 ? r + 0.5f : r - 0.5f);
        if (px != 0) {
            return px;
        }
        if (dp > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    public static View createCloseButton(Context context) {

        AppCompatImageButton closeButton = new AppCompatImageButton(context);
        closeButton.setId(ViewIds.closeButton);
        // 32dp square button; at density 2.0 that is 64px, with a 40dp top margin of 80px.
        int closeIconSizeInPx = dpToPx(context, 32);
        closeButton.setImageResource(DrawableIds.closeIcon);

        MarginLayoutParams layoutParams = new MarginLayoutParams(
                closeIconSizeInPx, closeIconSizeInPx);
        layoutParams.topMargin = dpToPx(context, 40);

        closeButton.setLayoutParams(layoutParams);
        return closeButton;
    }

    static int computeCloseAreaHeight(Context context) {
        // The same sum as the measured close area while the button has no bottom margin, e.g. 72px
        // at density 1.0 and 144px at 2.0.
        return dpToPx(context, 32) + dpToPx(context, 40);
    }

    private void addCloseButton(Context context) {
        View closeButton = createCloseButton(context);
        // Goes through super.addView because this class's own addView throws.
        super.addView(closeButton, -1, closeButton.getLayoutParams());
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Other children are refused, so the close button stays the only child that the
        // getChildAt(0) calls expect.
        throw new RuntimeException("not support");
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        throw new RuntimeException("not support");
    }

    boolean isTouchInCloseArea(Window window, MotionEvent event) {
        // The hit zone spans the full decor width and a bottom strip of close-area height, each
        // widened by the window touch slop.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();
        View decor = window.getDecorView();

        // E.g. a 1000px decor with a 144px close area puts the zone from y 856 minus slop down to
        // the bottom.
        int closeAreaY = decor.getHeight() - getMeasureCloseAreaHeight();

        return x >= -slop && x <= decor.getWidth() + slop
                && y >= closeAreaY - slop  && y <= decor.getHeight() + slop;
    }

    View getCloseButton() {
        return getChildAt(0);
    }

    int getMeasureCloseAreaHeight() {
        return measuredCloseAreaHeight;
    }

    public void removeSelf() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }

        // The first child is the content whose bottom margin onMeasure enlarged.
        View original = parent.getChildAt(0);
        if (original != this) {
            ViewGroup.LayoutParams params = original.getLayoutParams();
            // Takes back only what onMeasure added, under the same match-parent condition.
            if (params instanceof MarginLayoutParams && params.height == LayoutParams.MATCH_PARENT) {
                ((MarginLayoutParams) params).bottomMargin -= measuredCloseAreaHeight;
            }
        }

        // Reset before removal so a later attach starts adding margin from zero.
        measuredCloseAreaHeight = 0;
        parent.removeView(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View closeButton = getChildAt(0);
        if (closeButton.getVisibility() != View.GONE) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) closeButton.getLayoutParams();
            int closeButtonMeasureWidth = closeButton.getMeasuredWidth();
            int closeButtonMeasureHeight = closeButton.getMeasuredHeight();
            // Centred horizontally, with the bottom edge at the container's bottom minus the
            // button's bottom margin.
            int left = (r - l - closeButtonMeasureWidth) / 2;
            int top = b - t - closeButtonMeasureHeight - layoutParams.bottomMargin;
            closeButton.layout(left, top,
                    left + closeButtonMeasureWidth,
                    top + closeButtonMeasureHeight);
            forceLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int closeAreaHeight = 0;
        View closeButton = getChildAt(0);
        ViewGroup parent = (ViewGroup) getParent();
        // Detached: measure as zero and leave the remembered area height as it was.
        if (parent == null) {
            setMeasuredDimension(width, height);
            return;
        }

        // If this container is itself the first child there is no content to follow, so width and
        // height stay 0.
        View targetContainer = parent.getChildAt(0);
        if (closeButton.getVisibility() != View.GONE) {
            // The button must be measured before its height plus margins can form the close area,
            // e.g. 64px + 80px = 144px.
            measureChildWithMargins(closeButton, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (targetContainer != this) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) closeButton.getLayoutParams();
                closeAreaHeight = closeButton.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
                // Reads the content's measured size, so the parent must measure the content before
                // this container.
                width = targetContainer.getMeasuredWidth();
                height = targetContainer.getMeasuredHeight() + closeAreaHeight;
            }
        }

        // Reserve room for the close area below a match-parent content view
        if (targetContainer != this) {
            ViewGroup.LayoutParams params = targetContainer.getLayoutParams();
            // Only the change since the last measure is added: 0 to 144 adds 144, a repeat pass
            // adds 0, and a hidden button then subtracts 144.
            if (params instanceof MarginLayoutParams && params.height == LayoutParams.MATCH_PARENT) {
                ((MarginLayoutParams) params).bottomMargin += closeAreaHeight - measuredCloseAreaHeight;
            }
        }
        measuredCloseAreaHeight = closeAreaHeight;
        setMeasuredDimension(width, height);
    }

    void setShowCloseButton(boolean show) {
        View view = getChildAt(0);
        // GONE makes the next measure shrink the close area to 0 and withdraw the added margin.
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
