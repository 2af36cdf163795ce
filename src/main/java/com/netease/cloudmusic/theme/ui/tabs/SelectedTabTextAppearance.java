/*
 * Extends Material's TextAppearance with a selected-state override made of a separate text size, a
 * color list and a fake-bold flag, applied on top of the base style. The measure pass uses the
 * override size once it has been changed. It turns on fake bold only when the paint's
 * drawableState contains state_selected. The draw pass resolves the override color against that
 * same drawableState, so callers set the paint's state before these passes run.
 */
package com.netease.cloudmusic.theme.ui.tabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.StateSet;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

@SuppressLint("RestrictedApi")
class SelectedTabTextAppearance extends TextAppearance {

	/**
	 * Matched against the paint's drawableState to decide whether fake bold applies.
	 */
	static final int[] SELECTED_STATE_SET = {
			android.R.attr.state_selected
	};

	/**
	 * Starts at the inherited value, so the size override in updateTextPaintMeasureState applies only after
	 * setSelectedTextSize changes it.
	 */
	@Dimension
	private float selectedTextSize = textSize;
	/**
	 * Starts at the inherited value, so the color override in updateDrawState applies only after
	 * setSelectedColor changes it.
	 */
	private ColorStateList selectedColor = textColor;

	private boolean selectedBold;

	public SelectedTabTextAppearance(@NonNull Context context, int textAppearanceResId) {
		super(context, textAppearanceResId);
	}

	@Override
	public void updateDrawState(@NonNull Context context, @NonNull TextPaint drawTextPaint, @NonNull TextAppearanceFontCallback callback) {
		super.updateDrawState(context, drawTextPaint, callback);

		// Reference comparison: the override is skipped while selectedColor is still the inherited
		// list, and a null override falls back to black.
		if (selectedColor != textColor) {
			drawTextPaint.setColor(selectedColor == null ? Color.BLACK : selectedColor.getColorForState(drawTextPaint.drawableState, selectedColor.getDefaultColor()));
		}
	}

	@Override
	public void updateTextPaintMeasureState(@NonNull TextPaint measureTextPaint, @NonNull Typeface boldTypeface) {
		super.updateTextPaintMeasureState(measureTextPaint, boldTypeface);

		// Float comparison against the inherited size: for example, a base of 14 with an override
		// of 16 measures at 16, while 14 and 14 leaves the base size.
		if (selectedTextSize != textSize) {
			measureTextPaint.setTextSize(selectedTextSize);
		}
		final int[] drawableState = measureTextPaint.drawableState;
		// stateSetMatches needs every listed state to be present, so only a paint whose state
		// includes selected gets fake bold.
		if (selectedBold && StateSet.stateSetMatches(SELECTED_STATE_SET, drawableState)) {
			measureTextPaint.setFakeBoldText(true);
		}
	}

	public boolean isSelectedBold() {
		return selectedBold;
	}

	public void setSelectedBold(boolean selected) {
		selectedBold = selected;
	}

	public void setSelectedColor(ColorStateList selectedColor) {
		this.selectedColor = selectedColor;
	}

	public void setSelectedTextSize(@Dimension float selectedTextSize) {
		this.selectedTextSize = selectedTextSize;
	}
}
