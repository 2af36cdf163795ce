/*
 * Lets a FrameLayout be dragged by a finger inside its parent's padded area, and moves it back
 * into place when the finger lifts. dispatchTouchEvent sees every event before the children do. It
 * forwards events to them until a move passes the paging touch slop in a direction no child under
 * the finger can scroll. It then cancels the children and moves the view by changing
 * mOffsetHelper's offsets in performDrag. On UP or CANCEL after a drag, resetTouch clears the
 * gesture state and resetToPosition animates the offsets to a side edge, or only back inside
 * MARGIN, depending on backToEdge. A short tap posts performClick, and setCanDrag(false) turns all
 * of this off.
 */
package com.netease.cloudmusic.ui.floating;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.commonui.BackgroundStyleable;
import com.netease.cloudmusic.utils.DisplayUtils;

public class FloatingFrameLayout extends FrameLayout {
    private static final String TAG = "FloatingFrameLayout";
    private static final boolean DEBUG = false;
    /**
     * When false, dispatchTouchEvent hands events straight to FrameLayout with no offset
     * adjustment, slop tracking or click handling.
     */
    private boolean mCanDrag = true;
    private int mTouchSlop;
    /**
     * Holds the drag offsets that every touch path reads and writes; resetToPosition treats
     * getLeft() minus the helper's layout left as the current horizontal offset.
     */
    private final ViewOffsetHelper mOffsetHelper = new ViewOffsetHelper(this);
    /**
     * Distance kept from the parent's padded edges once the view settles after a drag.
     */
    public static final int MARGIN = DisplayUtils.dpToPx(10f);
    /**
     * Smaller gap enforced while the finger is still dragging, so the view can go closer to the
     * edges than MARGIN during the drag and is pushed back out on release.
     */
    private static final int MIN_GAP = DisplayUtils.dpToPx(5f);
    private boolean mIsBeingDragged;
    private int mActivePointerId = -1;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Set once a child under the finger can scroll horizontally, and from then on blocks dragging
     * until the next DOWN or resetTouch.
     */
    private boolean mOnScrollableChild = false;
    /**
     * True when the children received the DOWN of this gesture, so they must get a synthetic
     * CANCEL when a drag takes over.
     */
    private boolean mDispatchedDown = false;
    /**
     * Read from the backToEdge XML attribute, default true; chooses between moving to the nearer
     * side edge and only moving back inside the margins.
     */
    private boolean mBackToEdge = true;

    /**
     * Calls FrameLayout's dispatch directly, skipping the drag handling of the override below;
     * used to forward real events and the synthetic CANCEL.
     */
    private void dispatchTouchEventInner(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reports horizontal scrollability in both directions to any caller; canScroll starts with
        // checkV false, so this view's own answer never blocks its drag.
        return true;
    }

    public FloatingFrameLayout(@NonNull Context context) {
        super(context);
        init(null);
    }

    private void init(@Nullable AttributeSet attrs) {
        // Paging slop, the larger scaled slop, so small finger jitter on a tap does not start a
        // drag.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, BackgroundStyleable.FloatingFrameLayout, 0, 0);
            mBackToEdge = ta.getBoolean(BackgroundStyleable.FloatingFrameLayout_backToEdge, true);
            ta.recycle();
        }
    }

    public FloatingFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FloatingFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Kept so that a DOWN arriving while the view is still moving back can cancel the animation
     * and take over the gesture.
     */
    private ValueAnimator mValueAnimator;

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);

        if (pointerId == mActivePointerId) {
            // Only indices 0 and 1 are considered: if the lifted pointer was at index 0 the other
            // one at index 1 becomes active, and the reverse.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastMotionX = ev.getX(newPointerIndex);
            mLastMotionY = ev.getY(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * Takes new finger coordinates and moves the view by the change from mLastMotionX/Y, clamped
     * so its edges stay at least MIN_GAP inside the parent's padding. With no parent the move is
     * not clamped.
     */
    private void performDrag(float x, float y) {
        float dx = x - mLastMotionX;
        float dy = y - mLastMotionY;
        View parent = (View) getParent();
        if (parent != null) {
            int minTop = parent.getPaddingTop();
            int maxBottom = parent.getHeight() - parent.getPaddingBottom();
            int minLeft = parent.getPaddingLeft();
            int maxRight = parent.getWidth() - parent.getPaddingRight();
            // Example: with parent padding-left 0 and getLeft() equal to MIN_GAP + 3, a dx of -10
            // is cut to -3, so the left edge stops exactly at MIN_GAP.
            if (getLeft() + dx < minLeft + MIN_GAP) {
                dx = minLeft + MIN_GAP - getLeft();
            }
            if (getRight() + dx > maxRight - MIN_GAP) {
                dx = maxRight - MIN_GAP - getRight();
            }
            if (getTop() + dy < minTop + MIN_GAP) {
                dy = minTop + MIN_GAP - getTop();
            }
            if (getBottom() + dy > maxBottom - MIN_GAP) {
                dy = maxBottom - MIN_GAP - getBottom();
            }
        }

        // Now update the view
        mLastMotionX += dx;
        // The stored finger position moves only by the clamped amount. After the view hits an
        // edge, moving the finger back has no effect until it passes the point where the clamp
        // began, so the view stays under the same spot of the finger.
        mLastMotionY += dy;

        mOffsetHelper.setLeftAndRightOffset(mOffsetHelper.getLeftAndRightOffset() + (int) dx);
        mOffsetHelper.setTopAndBottomOffset(mOffsetHelper.getTopAndBottomOffset() + (int) dy);
    }


    /**
     * Works out a resting position in parent coordinates and animates the offsets towards it. x is
     * always set to a target; y stays 0 unless the view is above or below the vertical margins,
     * and 0 means keep the current vertical offset.
     */
    private void resetToPosition() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        int width = getRight() - getLeft();
        int left = parent.getPaddingLeft() + MARGIN;
        int right = parent.getWidth() - parent.getPaddingRight() - MARGIN - width;
        int parentMinLeft = parent.getPaddingLeft();
        int parentMaxRight = parent.getWidth() - parent.getPaddingRight();
        int parentMinTop = parent.getPaddingTop();
        int parentMaxBottom = parent.getHeight() - parent.getPaddingBottom();
        int center = (int) ((getLeft() + getRight()) / 2.0f);
        int x = 0;
        int y = 0;
        if (mBackToEdge) {
            float halfWidth = width / 2.0f;
            float distLeft = Math.abs(left + halfWidth - center);
            float distRight = Math.abs(right + halfWidth - center);
            // Compares the centre of each candidate edge position with the current centre.
            // Example: a parent 1080 wide with no padding and a view 200 wide centred at 400 gives
            // targets centred at MARGIN + 100 and 980 − MARGIN, so for a small MARGIN the left
            // edge wins.
            x = distLeft < distRight ? left : right;
        } else {
            if (getLeft() < parentMinLeft + MARGIN) {
                x = parentMinLeft + MARGIN;
            } else if (getRight() > parentMaxRight - MARGIN) {
                x = parentMaxRight - MARGIN - (getRight() - getLeft());
            } else {
                x = getLeft();
            }
        }
        if (getTop() < parentMinTop + MARGIN) {
            y = parentMinTop + MARGIN;
        } else if (getBottom() > parentMaxBottom - MARGIN) {
            y = parentMaxBottom - MARGIN - (getBottom() - getTop());
        }
        if (x != 0 || y != 0) {
            // Turns the positions into offsets relative to where layout placed the view, since the
            // animation sets offsets rather than positions.
            final int fromX = getLeft() - mOffsetHelper.getLayoutLeft();
            final int fromY = getTop() - mOffsetHelper.getLayoutTop();
            final int _x = x - mOffsetHelper.getLayoutLeft();
            int _y = y != 0 ? y - mOffsetHelper.getLayoutTop() : fromY;
            // Think about a reasonable animation time
            float maxDist = Math.max(Math.abs(_x - fromX), Math.abs(_y - fromY));
            // Duration scales with the longer axis distance as a fraction of the parent width
            // times 800 ms, clamped to 100–350 ms. Example: 250 px in a 1000 px parent gives 200
            // ms, and 50 px gives 40, raised to 100.
            int time = Math.min(350, Math.max(100, (int) ((maxDist / parent.getMeasuredWidth()) * 800)));
            mValueAnimator = ValueAnimator.ofFloat(0, 1);
            mValueAnimator.setDuration(time);
            final int finalY = _y;
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    mOffsetHelper.setLeftAndRightOffset((int) (fromX + (_x - fromX) * value));
                    mOffsetHelper.setTopAndBottomOffset((int) (fromY + (finalY - fromY) * value));
                }
            });
            mValueAnimator.start();
        }
    }

    /**
     * Ends a gesture: clears the pointer and drag flags and always starts the move back, even when
     * no drag happened.
     */
    private void resetTouch() {
        mActivePointerId = -1;
        mIsBeingDragged = false;
        mDispatchedDown = false;
        mOnScrollableChild = false;
        resetToPosition();
    }

    /**
     * Walks the children topmost first, turning (x, y) into each child's own coordinates through
     * scroll and position, and returns true if any child under the point, at any depth, can scroll
     * horizontally against the finger's direction. v itself is only asked when checkV is true.
     */
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft()
                    && x + scrollX < child.getRight()
                    && y + scrollY >= child.getTop()
                    && y + scrollY < child.getBottom()
                    && canScroll(child, true, dx,
                    x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        // A positive dx means the finger moves right, so the content must be able to scroll
        // towards negative x.
        return checkV && v.canScrollHorizontally(-dx);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mCanDrag) {
            return super.dispatchTouchEvent(ev);
        }
        final int action = ev.getAction();
        boolean dispatch = true;
        boolean consume = false;
        // All touch maths below uses coordinates shifted by the current offset; the shift is
        // undone before any event reaches the children.
        ev.offsetLocation(mOffsetHelper.getLeftAndRightOffset(), mOffsetHelper.getTopAndBottomOffset());
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                if (!mIsBeingDragged) {
                    // No active pointer, for example when no DOWN was recorded, ends the gesture
                    // instead of reading an invalid index.
                    final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    if (pointerIndex == -1) {
                        resetTouch();
                        break;
                    }

                    final float x = ev.getX(pointerIndex);
                    final float xDiff = x - mLastMotionX;
                    final float dx = Math.abs(xDiff);
                    final float y = ev.getY(pointerIndex);
                    final float dy = Math.abs(y - mLastMotionY);

                    // Children are asked about scrolling in the direction of the signed movement;
                    // a scrollable child under the finger blocks dragging for the rest of the
                    // gesture.
                    if (dx != 0 && canScroll(this, false, (int) xDiff, (int) x, (int) y)) {
                        // Nested view has scrollable area under swipe. Abort now.
                        mLastMotionX = x;
                        mLastMotionY = y;
                        mOnScrollableChild = true;
                        break;
                    } else if (!mOnScrollableChild) {
                        if (dx > mTouchSlop || dy > mTouchSlop) {
                            mIsBeingDragged = true;
                            // Puts the last position on the same side of the start as the finger,
                            // but measured from mLastMotionX. Example: start 100, last 100, finger
                            // 130 gives last 130, so the first performDrag moves by 0 and the slop
                            // distance is not added as a jump.
                            mLastMotionX = x - mInitialMotionX > 0 ? mInitialMotionX + dx : mInitialMotionX - dx;
                            mLastMotionY = y - mInitialMotionY > 0 ? mInitialMotionY + dy : mInitialMotionY - dy;
                            final ViewParent parent = getParent();
                            if (parent != null) {
                                // Stops ancestors from taking over the stream now that this view
                                // owns the drag.
                                parent.requestDisallowInterceptTouchEvent(true);
                            }

                            // Dispatch a cancel event to the real view.
                            if (mDispatchedDown) {
                                mDispatchedDown = false;

                                final MotionEvent cancelEvent = MotionEvent.obtain(ev);
                                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                                // The copy keeps the shifted coordinates, which the children never
                                // see otherwise; it is recycled at once because it is only needed
                                // for this call.
                                dispatchTouchEventInner(cancelEvent);
                                cancelEvent.recycle();
                            }
                        }
                    }
                }

                // Also runs on the MOVE that just started the drag, and on every MOVE after a DOWN
                // that interrupted the animation.
                if (mIsBeingDragged) {
                    final int index = ev.findPointerIndex(mActivePointerId);
                    performDrag(ev.getX(index), ev.getY(index));
                }

                break;
            }
            case MotionEvent.ACTION_DOWN: {
                mDispatchedDown = true;
                mOnScrollableChild = false;

                if (mValueAnimator != null && mValueAnimator.isRunning()) {
                    // Grabbing the view while it is still moving back counts as dragging at once:
                    // the animation stops where it is and the DOWN is not forwarded, so no CANCEL
                    // is owed.
                    mIsBeingDragged = true;
                    mDispatchedDown = false;
                    mValueAnimator.cancel();
                }

                mLastMotionX = mInitialMotionX = ev.getX();
                mLastMotionY = mInitialMotionY = ev.getY();

                // Index 0 is always the first finger of a new gesture.
                mActivePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                onSecondaryPointerUp(ev);
                int fallbackId = 0;
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex >= 0) {
                    mLastMotionX = ev.getX(pointerIndex);
                    mLastMotionY = ev.getY(pointerIndex);
                } else {
                    // We've lost the active pointer, better try and recover
                    mActivePointerId = fallbackId;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = ev.getActionIndex();
                final float x = ev.getX(index);
                final float y = ev.getY(index);

                // Remember where the motion event started
                mLastMotionX = x;
                mLastMotionY = y;
                // The newest finger becomes the active one, and its position is the new reference
                // so the view does not jump.
                mActivePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mIsBeingDragged) {
                    resetTouch();
                    // A drag's UP is not forwarded, so children never see a stray UP after their
                    // CANCEL.
                    dispatch = false;
                } else {
                    // the scroll distance
                    final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
                    final float finalX = ev.getX(activePointerIndex);
                    final float deltaX = Math.abs(finalX - mInitialMotionX);
                    final float finalY = ev.getY(activePointerIndex);
                    final float deltaY = Math.abs(finalY - mInitialMotionY);

                    // Movement is measured from the DOWN position, not the last one, so slow drift
                    // over the whole tap still counts.
                    if (deltaX < mTouchSlop && deltaY < mTouchSlop) {
                        // A tap within the touch slop is turned into a click
                        post(new Runnable() {
                            @Override
                            public void run() {
                                performClick();
                            }
                        });
                        // The UP still goes to the children; consume only adds the
                        // onCancelPendingInputEvents call after that dispatch.
                        consume = true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (mIsBeingDragged) {
                    resetTouch();
                    dispatch = false;
                }
                break;
            }
        }
        ev.offsetLocation(-mOffsetHelper.getLeftAndRightOffset(), -mOffsetHelper.getTopAndBottomOffset());

        // only pass down the event to real view when it is not tag as dragging
        if (!mIsBeingDragged && dispatch) {
            dispatchTouchEventInner(ev);
            if (consume) {
                onCancelPendingInputEvents();
            }
        }
        // Claims every event so this view keeps receiving the whole gesture, whatever the children
        // return.
        return true;
    }

    /**
     * Writes the horizontal offset to index 0 and the vertical one to index 1; the array must hold
     * at least two entries.
     */
    public void getOffsetNow(int[] offset) {
        offset[0] = mOffsetHelper.getLeftAndRightOffset();
        offset[1] = mOffsetHelper.getTopAndBottomOffset();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after FrameLayout has placed the children, so the helper sees this layout pass;
        // resetToPosition reads its layout left and top.
        mOffsetHelper.onViewLayout();
    }

    public void setCanDrag(boolean canDrag) {
        mCanDrag = canDrag;
    }

    public void setInitOffset(int saveLeft, int saveTop) {
        // Sets absolute offsets, replacing any drag offset; used to put back a position read
        // earlier with getOffsetNow.
        mOffsetHelper.setLeftAndRightOffset(saveLeft);
        mOffsetHelper.setTopAndBottomOffset(saveTop);
    }
}
