/*
 * Holds a TextPaint styled by a SelectedTabTextAppearance and caches the measured width of tab
 * text. A new appearance or a loaded font marks the cache dirty and notifies a weakly held
 * Callback, so the owner can remeasure. applyDrawableState restyles the paint for a new view state
 * without touching the cached width. The cache keeps one width whatever string is passed, so
 * callers call setDirty(true) whenever the text changes.
 */
package com.netease.cloudmusic.theme.ui.tabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

@SuppressLint("RestrictedApi")
public class TabTextMeasurer {

	/**
	 * True when cachedWidth may no longer match the paint; it is set on construction, on an
	 * appearance change and on font events.
	 */
	private boolean dirty;
	private float cachedWidth;
	/**
	 * Held weakly, so the measurer does not keep its owner reachable; when get() returns null,
	 * notifications are dropped.
	 */
	@Nullable
	private WeakReference<Callback> callback;
	private final TextPaint textPaint;
	@Nullable
	private SelectedTabTextAppearance textAppearance;
	private final TextAppearanceFontCallback fontCallback = new TextAppearanceFontCallback() {
		@Override
		public void onFontRetrievalFailed(int reason) {
			dirty = true;
			Callback delegate = TabTextMeasurer.this.callback == null ? null : TabTextMeasurer.this.callback.get();
			if (delegate != null) {
				delegate.onTextAppearanceChanged();
			}
		}

		@Override
		public void onFontRetrieved(@NonNull Typeface typeface, boolean isFallback) {
			// A fallback typeface is ignored; only the requested font dirties the cache and
			// notifies.
			if (isFallback) {
				return;
			}
			dirty = true;
			Callback delegate = TabTextMeasurer.this.callback == null ? null : TabTextMeasurer.this.callback.get();
			if (delegate != null) {
				delegate.onTextAppearanceChanged();
			}
		}
	};

	public TabTextMeasurer(@Nullable Callback callback) {
		dirty = true;
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		setCallback(callback);
	}

	private float measureWidth(@Nullable CharSequence text) {
		return text == null ? 0.0F : textPaint.measureText(text, 0, text.length());
	}

	@Nullable
	public SelectedTabTextAppearance getTextAppearance() {
		return textAppearance;
	}

	@NonNull
	public TextPaint getTextPaint() {
		return textPaint;
	}

	public float getTextWidth(String text) {
		// The width is cached without regard to the text: measuring "Home" and then "Library" with
		// no setDirty between returns the width of "Home" twice.
		if (dirty) {
			cachedWidth = measureWidth(text);
			dirty = false;
		}
		return cachedWidth;
	}

	/**
	 * Also true when selected-bold is on, because bold then depends on the selected state even if
	 * no color list is stateful.
	 */
	public boolean hasStatefulColor() {
		if (textAppearance != null) {
			if (
					(textAppearance.textColor != null && textAppearance.textColor.isStateful())
							|| (textAppearance.textColorHint != null && textAppearance.textColorHint.isStateful())
							|| (textAppearance.textColorLink != null && textAppearance.textColorLink.isStateful())
							|| (textAppearance.shadowColor != null && textAppearance.shadowColor.isStateful())
							|| textAppearance.isSelectedBold()
			) {
				return true;
			}
		}
		return false;
	}

	public void setCallback(@Nullable Callback callback) {
		// A null callback still gets a wrapper whose get() returns null, so after construction the
		// field itself is never null.
		this.callback = new WeakReference<>(callback);
	}

	public void updateTextAppearance(@Nullable SelectedTabTextAppearance appearance, Context context, int[] drawableState) {
		// Reference check: passing the same instance again does nothing, even with a different
		// drawableState; applyDrawableState covers that case.
		if (this.textAppearance != appearance) {
			this.textAppearance = appearance;
			if (appearance != null) {
				appearance.updateMeasureState(context, this.textPaint, this.fontCallback);
				// The state must be set before updateDrawState, because it picks colors and bold from the paint's
				// drawableState.
				this.textPaint.drawableState = drawableState;
				appearance.updateDrawState(context, this.textPaint, this.fontCallback);
				this.dirty = true;
			}

			// Notifies even when the appearance is cleared to null, although the cache is not
			// marked dirty then.
			Callback delegate = this.callback == null ? null : this.callback.get();
			if (delegate != null) {
				delegate.onTextAppearanceChanged();
			}
		}
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean applyDrawableState(Context context, int[] drawableState) {
		// Returns whether an appearance was there to apply; the cached width is left as it is.
		this.textPaint.drawableState = drawableState;
		if (this.textAppearance != null) {
			this.textAppearance.updateDrawState(context, this.textPaint, this.fontCallback);
			return true;
		} else {
			return false;
		}
	}

	public interface Callback {
		void onTextAppearanceChanged();
	}
}
