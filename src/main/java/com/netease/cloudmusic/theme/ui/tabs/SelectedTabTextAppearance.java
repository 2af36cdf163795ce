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

import d.f.a.a.y.d_2;
import d.f.a.a.y.f_2;

@SuppressLint("RestrictedApi")
class SelectedTabTextAppearance extends d_2 {

	/**
	 * Checked against the paint's drawableState to decide whether fake bold applies.
	 */
	static final int[] SELECTED_STATE_SET = {
			android.R.attr.state_selected
	};

	/**
	 * Starts at the inherited value, so the size override in k applies only after
	 * setSelectedTextSize changes it.
	 */
	@Dimension
	private float selectedTextSize = a;
	/**
	 * Starts at the inherited value, so the color override in i applies only after
	 * setSelectedColor changes it.
	 */
	private ColorStateList selectedColor = b;

	private boolean selectedBold;

	public SelectedTabTextAppearance(@NonNull Context context, int textAppearanceResId) {
		super(context, textAppearanceResId);
	}

	@Override
	public void i(@NonNull Context context, @NonNull TextPaint drawTextPaint, @NonNull f_2 callback) {
		super.i(context, drawTextPaint, callback);

		if (selectedColor != b) {
			// If the selected color was set to null, the text paints black. Otherwise the color
			// comes from the paint's current drawableState.
			drawTextPaint.setColor(selectedColor == null ? Color.BLACK : selectedColor.getColorForState(drawTextPaint.drawableState, selectedColor.getDefaultColor()));
		}
	}

	@Override
	public void k(@NonNull TextPaint measureTextPaint, @NonNull Typeface boldTypeface) {
		super.k(measureTextPaint, boldTypeface);

		if (selectedTextSize != a) {
			measureTextPaint.setTextSize(selectedTextSize);
		}
		final int[] drawableState = measureTextPaint.drawableState;
		// Bold is faked on the paint, not taken from the typeface, and only while the paint state
		// contains state_selected.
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
