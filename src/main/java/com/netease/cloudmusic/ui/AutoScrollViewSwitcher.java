/*
 * Shows the items of its own Adapter in a ViewSwitcher with at most two child views, rebinding
 * them as the position moves instead of creating one view per item. setAdapter and the adapter's
 * notifyDataSetChanged calls both lead to resetData, which builds the children through
 * onCreateViewHolder, stores each holder in this class's LayoutParams, fixes mPosition and binds.
 * Timed switching needs startAutoScroll, a visible and attached view, and at least two items;
 * while mScrolling is set, a Handler calls next() every mInterval ms and schedules itself again. A
 * lifecycle observer found through the context pauses and resumes that timer, and drawChild can
 * fade chosen edges with a gradient.
 */
package com.netease.cloudmusic.ui;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.database.Observable;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.netease.cloudmusic.resources2.AttributeIds;

import java.lang.ref.WeakReference;

/**
 * 自动滚动布局
 * <p>
 * count小于2时不滚动
 */
public class AutoScrollViewSwitcher extends ViewSwitcher {

	/**
	 * Delay in milliseconds used until setInterval or the interval attribute changes it.
	 */
	public static final int DEFAULT_INTERVAL = 5000;

	/**
	 * Only message code this view's Handler acts on; each schedule first removes any pending one.
	 */
	private static final int SCROLL_WHAT = 1;

	private Handler mHandler;

	/**
	 * Set by startAutoScroll and cleared by stopAutoScroll; startScroll schedules nothing while it
	 * is false, and stopScroll acts only while it is true.
	 */
	private boolean mAutoScroll;

	/**
	 * True while a switch message is scheduled; it keeps startScroll from scheduling twice, and
	 * the Handler does nothing unless it is set.
	 */
	private boolean mScrolling;

	/**
	 * 这个位置是显示成功,刷新后的一轮会再加1
	 */
	private int mPosition;

	/**
	 * Read each time a message is scheduled, so a change takes effect from the next switch.
	 */
	private long mInterval = DEFAULT_INTERVAL;

	private ViewSwitcherAdapterDataObserver mObserver;
	private Adapter mAdapter;

	private AutoScrollLifeObserver mLifeObserver;

	/**
	 * The edge fade is drawn only when enabled, mEdgeSize is above zero and mPaint exists, and
	 * mPaint is created only by setEdgeSize.
	 */
	private boolean mEdgeEnabled = false;
	private int mEdgeGravity = Gravity.FILL_VERTICAL;
	private int mEdgeSize;
	/**
	 * With DST_OUT the opaque end erases the child fully at the edge and the transparent end at
	 * mEdgeSize leaves it untouched.
	 */
	private int[] mGradientColors = new int[]{0xffffffff, 0x00000000};
	private float[] mGradientPosition = new float[]{0.0F, 1.0F};
	private Paint mPaint;

	/**
	 * Cached adapter count, refreshed only in resetData, so a change in the data is seen only
	 * after a notify call.
	 */
	private int mItemCount;

	public AutoScrollViewSwitcher(Context context) {
		super(context);
		init(context, null);
	}

	public AutoScrollViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * 获取当前绑定的的Adapter
	 *
	 * @return 当前绑定的的Adapter
	 */
	public Adapter getAdapter() {
		return mAdapter;
	}

	/**
	 * 设置Adapter
	 */
	public void setAdapter(Adapter adapter) {
		if (mAdapter != adapter) {
			if (mAdapter != null) {
				mAdapter.unregisterAdapterDataObserver(mObserver);
			}
			// The observer is registered only on a non-null adapter.
			if (adapter != null) {
				adapter.registerAdapterDataObserver(mObserver);
			}
			this.mAdapter = adapter;
			// Passing true resets the position to 0, and passing false removes all children and
			// builds new ones for the new adapter.
			resetData(true, false);
		}
	}

	/**
	 * 获取当前显示的View的数组下标
	 *
	 * @return 当前显示的View 的数组下标
	 */
	public int getCurrentItem() {
		return mPosition;
	}

	/**
	 * 设置当前显示的View
	 *
	 * @param item   需要显示的View的数组下标
	 * @param smooth 是否需要平移过去此View
	 */
	public void setCurrentItem(int item, boolean smooth) {
		// The index is stored as given and handed to the adapter. With smooth the other child is
		// bound and shown through the switch animation, which needs at least two items; otherwise
		// the visible child is rebound in place.
		if (mPosition != item) {
			mPosition = item;
			if (smooth) {
				bindNextView();
				showNext();
			} else {
				bindCurrentView();
			}
		}
	}

	public void setEdgeEnabled(boolean edgeEnabled) {
		if (mEdgeEnabled != edgeEnabled) {
			this.mEdgeEnabled = edgeEnabled;
			invalidate();
		}
	}

	public void setEdgeGravity(int edgeGravity) {
		// A gravity with no vertical bits gets FILL_VERTICAL, so Gravity.LEFT alone also fades the
		// top and the bottom.
		if ((edgeGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
			edgeGravity |= Gravity.FILL_VERTICAL;
		}
		if (edgeGravity != mEdgeGravity) {
			this.mEdgeGravity = edgeGravity;
			invalidate();
		}
	}

	public void setEdgeSize(@Px @IntRange(from = 0) int edgeSize) {
		// Zero or negative sizes and an unchanged size are ignored. The shader runs from y 0 to
		// edgeSize, and drawChild rotates the canvas so this one strip serves every edge.
		if (mEdgeSize != edgeSize && edgeSize >= 0) {
			if (mPaint == null) {
				mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			}
			mPaint.setShader(new LinearGradient(0, 0,
					0, edgeSize,
					mGradientColors, mGradientPosition,
					Shader.TileMode.CLAMP));
			this.mEdgeSize = edgeSize;
			invalidate();
		}
	}

	/**
	 * 废掉此方法，不允许直接使用此方法
	 *
	 * @param factory Info 不会设置Factory,直接抛出异常！
	 */
	@Override
	public void setFactory(ViewFactory factory) {
		// Children come only from the adapter's view holders, so a factory is refused outright.
		throw new IllegalStateException("dont use this please use setAdapter(adapter)");
	}

	/**
	 * setInterval。单位：毫秒
	 *
	 * @param interval setInterval。单位：毫秒
	 */
	public void setInterval(long interval) {
		if (mInterval != interval) {
			this.mInterval = interval;
			//可能当前最近一个interval会是老的实现
		}
	}

	/**
	 * 开启自动切换功能
	 */
	public void startAutoScroll() {
		if (!mAutoScroll) {
			mAutoScroll = true;
			// startScroll may still schedule nothing while the view is detached, hidden or has
			// under two items; onAttachedToWindow, onVisibilityChanged and the lifecycle resume
			// call it again later.
			startScroll();
		}
	}

	/**
	 * 关闭自动切换功能
	 */
	public void stopAutoScroll() {
		if (mAutoScroll) {
			// stopScroll runs before the flag is cleared because it only acts while mAutoScroll is
			// true.
			stopScroll();
			mAutoScroll = false;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		bindAutoScrollLifeObserver();
		startScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unbindAutoScrollLifeObserver();
		stopScroll();
	}

	@Override
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == VISIBLE) {
			startScroll();
		} else {
			stopScroll();
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (mEdgeEnabled && mEdgeSize > 0 && mPaint != null) {
			// Each child is drawn into its own offscreen layer, so the DST_OUT strips erase only
			// that child's pixels before the layer is composited back.
			int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
			boolean more = super.drawChild(canvas, child, drawingTime);
			int right = getWidth();
			int bottom = getHeight();
			// Each test needs all bits of the constant, so the default FILL_VERTICAL fades both
			// the top and the bottom edge.
			if ((mEdgeGravity & Gravity.TOP) == Gravity.TOP) {
				canvas.drawRect(0, 0, right, mEdgeSize, mPaint);
			}
			if ((mEdgeGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
				int save = canvas.save();
				// A half turn about the centre carries the top strip to the bottom edge, with its
				// opaque end at that edge.
				canvas.rotate(180f, right / 2f, bottom / 2f);
				canvas.drawRect(0, 0, right, mEdgeSize, mPaint);
				canvas.restoreToCount(save);
			}
			// A quarter turn swaps width and height, and m shifts the strip back to the side edge.
			// Example: 200 wide and 100 high gives m = -50, so the strip runs from x 50 to 150 and
			// after the turn covers the full 100-pixel height.
			int m = (bottom - right) / 2;
			// The masked value is 3, so this test passes for LEFT or FILL_HORIZONTAL, while
			// CENTER_HORIZONTAL alone passes neither this test nor the one below.
			if ((mEdgeGravity & Gravity.HORIZONTAL_GRAVITY_MASK & Gravity.START)
					== (Gravity.START & Gravity.HORIZONTAL_GRAVITY_MASK)) {
				int save = canvas.save();
				canvas.rotate(90f, right / 2f, bottom / 2f);
				canvas.translate(0, m);
				canvas.drawRect(-m, 0, m + right, mEdgeSize, mPaint);
				canvas.restoreToCount(save);
			}
			if ((mEdgeGravity & Gravity.HORIZONTAL_GRAVITY_MASK & Gravity.END)
					== (Gravity.END & Gravity.HORIZONTAL_GRAVITY_MASK)) {
				int save = canvas.save();
				canvas.rotate(270f, right / 2f, bottom / 2f);
				canvas.translate(0, m);
				canvas.drawRect(-m, 0, m + right, mEdgeSize, mPaint);
				canvas.restoreToCount(save);
			}
			canvas.restoreToCount(layer);
			return more;
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Any other params fail this check, and addView then converts them through
		// generateLayoutParams, so every child has a slot for its ViewHolder.
		return p instanceof LayoutParams;
	}

	/**
	 * 返回自定义LayoutParams，因为需要持有ViewHolder方便开发者存储一些信息
	 */
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 返回自定义LayoutParams，因为需要持有ViewHolder方便开发者存储一些信息
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * 返回自定义LayoutParams，因为需要持有ViewHolder方便开发者存储一些信息
	 */
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Most specific type first, since this LayoutParams extends FrameLayout's, which extends
		// MarginLayoutParams; only a copy of this type keeps the holder.
		if (p instanceof LayoutParams) {
			return new LayoutParams((LayoutParams) p);
		} else if (p instanceof FrameLayout.LayoutParams) {
			return new LayoutParams((FrameLayout.LayoutParams) p);
		} else if (p instanceof MarginLayoutParams) {
			return new LayoutParams((MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	private void init(Context context, AttributeSet attrs) {
		mHandler = new MyHandler(this);
		mObserver = new ViewSwitcherAdapterDataObserver();
		mLifeObserver = new AutoScrollLifeObserver(this);
		TypedArray t = context.getTheme()
				.obtainStyledAttributes(attrs, AttributeIds.AutoScrollViewSwitcher, 0, 0);
		// Attributes go through the public setters so the same checks apply. An edge size set from
		// XML is also what creates the fade paint.
		if (t.hasValue(AttributeIds.AutoScrollViewSwitcher_interval)) {
			setInterval(t.getInt(AttributeIds.AutoScrollViewSwitcher_interval, DEFAULT_INTERVAL));
		}
		if (t.hasValue(AttributeIds.AutoScrollViewSwitcher_edgeEnabled)) {
			setEdgeEnabled(t.getBoolean(AttributeIds.AutoScrollViewSwitcher_edgeEnabled, false));
		}
		if (t.hasValue(AttributeIds.AutoScrollViewSwitcher_edgeGravity)) {
			setEdgeGravity(t.getInt(AttributeIds.AutoScrollViewSwitcher_edgeGravity, 0));
		}
		if (t.hasValue(AttributeIds.AutoScrollViewSwitcher_edgeSize)) {
			setEdgeSize(t.getDimensionPixelSize(AttributeIds.AutoScrollViewSwitcher_edgeSize, 0));
		}
		t.recycle();
	}

	private void bindCurrentView() {
		if (mAdapter != null && mItemCount > 0) {
			View currentView = getCurrentView();
			// A visible child with zero measured width and height gets a posted check that asks
			// for layout only if it is still unmeasured when the runnable runs. Binding itself
			// happens right away.
			if (needReLayout(currentView)) {
				currentView.post(new Runnable() {
					@Override
					public void run() {
						if (needReLayout(currentView)) {
							currentView.requestLayout();
						}
					}
				});
			}
			mAdapter.bind(currentView, mPosition);
		}
	}

	private boolean needReLayout(View currentView) {
		return currentView.getMeasuredWidth() == 0 && currentView.getMeasuredHeight() == 0 && currentView.getVisibility() == VISIBLE;
	}

	private void bindNextView() {
		// With only one item a single child exists and getNextView has no view to return, so
		// binding needs at least two items.
		if (mAdapter != null && mItemCount > 1) {
			View nextView = getNextView();
			mAdapter.bind(nextView, mPosition);
		}
	}

	private void current() {
		bindCurrentView();
		// Applies the displayed index again so that child is shown and the other one hidden, for
		// example right after the children were rebuilt.
		setDisplayedChild(getDisplayedChild());
	}

	private void next() {
		if (mAdapter != null) {
			if (mItemCount != 0) {
				if (mItemCount > 1) {
					// Wraps around: with 3 items, position 2 becomes (2 + 1) % 3 = 0. A single
					// item stays at 0 and is rebound in place.
					mPosition = (mPosition + 1) % mItemCount;
					bindNextView();
					showNext();
				} else {
					mPosition = 0;
					bindCurrentView();
				}
			}
		}
	}

	/**
	 * 设置Adapter或者数据变化时重置
	 */
	private void resetData(boolean reSet, boolean notifyDataSetChanged) {
		// Cancels any pending switch so the interval starts over from this reset when startScroll
		// runs at the end.
		stopScroll();
		// The second flag picks the path. True keeps the children and reaches the current position
		// through next(); false removes them, builds new ones and binds in place through
		// current().
		if (!notifyDataSetChanged) {
			removeAllViews();
		}
		mItemCount = 0;
		if (mAdapter != null) {
			mItemCount = mAdapter.getItemCount();
			if (mItemCount > 0) {
				if (!notifyDataSetChanged || getChildCount() == 0) {
					//提前构造最多两个
					obtainViewHolder();
				}
				if (mItemCount > 1 && getChildCount() == 1) {
					obtainViewHolder();
				}
				if (reSet || mPosition >= mItemCount) {
					//重新绑定首先把定位到0的地方
					mPosition = 0;
				}
				if (notifyDataSetChanged) {
					// Stepping back one lets next() land on the same position with the switch
					// animation. Position 2 becomes 1 and next() returns to 2. Position 0 becomes
					// -1, and (-1 + 1) % count gives 0.
					mPosition = Math.max(-1, mPosition - 1);
					next();
				} else {
					current();
				}
			} else {
				mPosition = 0;
			}
		} else {
			mPosition = 0;
		}
		startScroll();
	}

	private void obtainViewHolder() {
		ViewHolder viewHolder = mAdapter.onCreateViewHolder(this);
		View itemView = viewHolder.itemView;
		// onCreateViewHolder must return a view with no layout params or with this class's
		// LayoutParams, because any other type makes this cast throw.
		LayoutParams layoutParams = (LayoutParams) itemView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = generateDefaultLayoutParams();
		}
		// The holder travels with the view's params, so Adapter.bind can find it from the view
		// alone.
		layoutParams.mViewHolder = viewHolder;
		addView(itemView, layoutParams);
	}

	private void startScroll() {
		// Every condition is checked here, so callers can call this freely. Attach followed by a
		// visibility change still leaves only one message pending.
		if (!mScrolling && getVisibility() == VISIBLE && isAttachedToWindow() &&
				mAutoScroll && mAdapter != null && mItemCount > 1) {
			removeScrollMessage();
			sendScrollMessage(mInterval);
			mScrolling = true;
		}
	}

	private void stopScroll() {
		if (mScrolling && mAutoScroll) {
			removeScrollMessage();
			mScrolling = false;
		}
	}

	private void bindAutoScrollLifeObserver() {
		LifecycleOwner owner = getCurrentLifOwner(getContext());
		if (owner != null) {
			owner.getLifecycle().addObserver(mLifeObserver);
		}
	}

	private void unbindAutoScrollLifeObserver() {
		LifecycleOwner owner = getCurrentLifOwner(getContext());
		if (owner != null) {
			owner.getLifecycle().removeObserver(mLifeObserver);
		}
	}

	private LifecycleOwner getCurrentLifOwner(Context context) {
		// Walks the wrapper chain to the first LifecycleOwner and stops at the Application, which
		// gives null, as do unwrapped contexts.
		if (context instanceof Application) {
			return null;
		} else if (context instanceof LifecycleOwner) {
			return (LifecycleOwner) context;
		} else if (context instanceof ContextWrapper) {
			ContextWrapper wrapperContext = (ContextWrapper) context;
			if (wrapperContext.getBaseContext().getApplicationContext() != null) {
				return getCurrentLifOwner(((ContextWrapper) context).getBaseContext());
			}
		}
		return null;
	}

	private void sendScrollMessage(long time) {
		// Removing first means at most one switch message is ever pending.
		mHandler.removeMessages(SCROLL_WHAT);
		mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, time);
	}

	private void removeScrollMessage() {
		mHandler.removeMessages(SCROLL_WHAT);
	}

	public static abstract class ViewHolder {
		@NonNull
		public final View itemView;
		/**
		 * Stays -1 until Adapter.bind first binds this holder.
		 */
		int mAdapterPosition = -1;

		protected ViewHolder(@NonNull View itemView) {
			this.itemView = itemView;
		}

		public int getAdapterPosition() {
			return mAdapterPosition;
		}
	}

	public static final class LayoutParams extends FrameLayout.LayoutParams {

		ViewHolder mViewHolder;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(FrameLayout.LayoutParams source) {
			super(source);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public LayoutParams(LayoutParams source) {
			super(source);
			this.mViewHolder = source.mViewHolder;
		}
	}

	@SuppressWarnings("all")
	public abstract static class Adapter<VH extends ViewHolder> {

		private final AdapterDataObservable mObservable = new AdapterDataObservable();

		/**
		 * 返回自定义类型的ViewHolder支持任意view高定制
		 */
		public abstract VH onCreateViewHolder(@NonNull ViewGroup parent);

		/**
		 * 绑定数据到ViewHolder
		 *
		 * @param holder   bind时候的ViewHolder
		 * @param position 位置
		 */
		public abstract void onBindViewHolder(@NonNull VH holder, int position);

		public abstract int getItemCount();

		public void bind(@NonNull View itemView, int position) {
			ViewGroup.LayoutParams lp = itemView.getLayoutParams();
			// Views without this LayoutParams or without a holder are skipped silently. The
			// position is stored before onBindViewHolder so getAdapterPosition already matches it
			// inside that call.
			if (lp instanceof LayoutParams) {
				VH holder = (VH) ((LayoutParams) lp).mViewHolder;
				if (holder != null) {
					holder.mAdapterPosition = position;
					onBindViewHolder(holder, position);
				}
			}

		}

		/**
		 * 触发Adapter绑定数据
		 */
		public final void notifyDataSetChanged() {
			// True leads the observer down the path that keeps the children and animates to the
			// current position.
			notifyDataSetChanged(true);
		}

		public void registerAdapterDataObserver(@NonNull AdapterDataObserver observer) {
			mObservable.registerObserver(observer);
		}

		public void unregisterAdapterDataObserver(
				@NonNull AdapterDataObserver observer) {
			mObservable.unregisterObserver(observer);
		}

		public final void notifyDataSetChanged(boolean reSet) {
			mObservable.notifyChanged(reSet);
		}

	}

	public static abstract class AdapterDataObserver {

		/**
		 * 数据变化时触发刷新
		 */
		public void onChanged(boolean reSet) {
		}
	}

	static class AdapterDataObservable extends Observable<AdapterDataObserver> {

		public void notifyChanged(boolean reSet) {
			// Going from the end means an observer that unregisters itself during the callback
			// does not shift the ones still to be called.
			for (int i = mObservers.size() - 1; i >= 0; i--) {
				mObservers.get(i).onChanged(reSet);
			}
		}
	}

	private class ViewSwitcherAdapterDataObserver extends AdapterDataObserver {

		@Override
		public void onChanged(boolean reSet) {
			// The reSet value here becomes resetData's second argument, which picks between
			// keeping and rebuilding the children.
			resetData(false, reSet);
		}
	}

	private static class MyHandler extends Handler {
		/**
		 * Held weakly, so a pending message does not keep a detached switcher alive.
		 */
		private final WeakReference<AutoScrollViewSwitcher> mSwitcher;

		public MyHandler(AutoScrollViewSwitcher switcher) {
			mSwitcher = new WeakReference<>(switcher);
		}


		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AutoScrollViewSwitcher switcher = mSwitcher.get();
			if (msg.what == SCROLL_WHAT) {
				// A message still arriving after stopScroll does nothing. Otherwise each switch
				// schedules the next one, which forms the timer loop.
				if (switcher != null && switcher.mScrolling) {
					switcher.next();
					switcher.sendScrollMessage(switcher.mInterval);
				}
			}
		}
	}

	public static final class AutoScrollLifeObserver implements LifecycleObserver {
		private final WeakReference<AutoScrollViewSwitcher> mSwitcher;

		public AutoScrollLifeObserver(AutoScrollViewSwitcher switcher) {
			mSwitcher = new WeakReference<>(switcher);
		}

		@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
		public void onPause() {
			AutoScrollViewSwitcher switcher = mSwitcher.get();
			if (switcher != null) {
				switcher.stopScroll();
			}
		}

		@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
		public void onResume() {
			AutoScrollViewSwitcher switcher = mSwitcher.get();
			if (switcher != null) {
				// startScroll checks all its conditions again, so resuming a hidden or detached
				// view schedules nothing.
				switcher.startScroll();
			}
		}

		@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
		public void onDestroy() {
			AutoScrollViewSwitcher switcher = mSwitcher.get();
			if (switcher != null) {
				switcher.stopScroll();
				// Also removes the observer from the owner the switcher's context leads to, so a
				// destroyed owner keeps no reference to it.
				switcher.unbindAutoScrollLifeObserver();
			}
		}
	}

}
