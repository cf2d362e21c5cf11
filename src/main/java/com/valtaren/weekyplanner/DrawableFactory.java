/*
 * Builds Android background drawables in code: flat ovals, a translucent rounded button, and
 * pressed/selected selectors. Every call creates new GradientDrawable objects. The theme-based
 * methods read colorPrimaryDark and colorPrimary from the Context's theme, while the others derive
 * all colors from the int passed in. Each selector uses the same three entries: an idle entry that
 * requires neither pressed nor selected, then a pressed entry and a selected entry that share one
 * drawable.
 */
package com.valtaren.weekyplanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

public class DrawableFactory {

	/**
	 * Both gradient stops are the same color, so the oval is a flat fill. The 2px stroke ANDs the
	 * fill with ~0x6f6f6f, which leaves the alpha byte intact and clears those bits in each RGB
	 * channel; for example 0xFFFFFFFF yields a 0xFF909090 outline.
	 */
	static GradientDrawable createOvalDrawable(int color) {

		int colors[] = { color, color };

		GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);

		grad.setStroke(2, (~0x6f6f6f & color));

		grad.setShape(GradientDrawable.OVAL);

		return grad;

	}

	/**
	 * Both theme colors are resolved through one reused TypedValue, so darker must be copied out
	 * before the second resolveAttribute overwrites tv.data. The oval is filled with colorPrimary
	 * and stroked 4px in colorPrimaryDark.
	 */
	static GradientDrawable createThemeOvalDrawable(Context ctx) {

		TypedValue tv = new TypedValue();
		ctx.getTheme().resolveAttribute(R.attr.colorPrimaryDark, tv, true);
		int darker = tv.data;
		ctx.getTheme().resolveAttribute(R.attr.colorPrimary, tv, true);
		int color = tv.data;

		int colors[] = { color, color };

		GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);

		grad.setStroke(4, darker);

		grad.setShape(GradientDrawable.OVAL);

		return grad;

	}

	/**
	 * The idle state is a translucent rounded rectangle tinted by color, and the pressed or
	 * selected state is a two-stop gradient whose colors do not depend on the argument. Masking
	 * with 0x30ffffff keeps the RGB channels and limits alpha to the bits of 0x30, so 0xFF2196F3
	 * becomes 0x302196F3, and the 1px stroke becomes 0xAA2196F3. radius applies to both state
	 * drawables.
	 */
	static StateListDrawable createButtonDrawable(int color, float radius) {

		int colors[] = { (0x30ffffff & color), (0x30ffffff & color) };
		int strongColors[] = { (0xaaffffff & color), (0xaaffffff & color) };
		int pressedColors[] = { 0xff127bbd, 0x991e90ff };
		int strokeColor = 0xaaffffff & color;

		GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		GradientDrawable strongGrad = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, strongColors);

		grad.setStroke(1, strokeColor);

		grad.setCornerRadius(radius);

		GradientDrawable pressedGrad = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, pressedColors);

		pressedGrad.setCornerRadius(radius);

		Drawable[] layers = new Drawable[2];
		layers[0] = strongGrad;
		layers[1] = grad;

		LayerDrawable background = new LayerDrawable(layers);

		StateListDrawable listDrawable = new StateListDrawable();

		// A StateListDrawable uses the first entry that matches. The idle entry (neither pressed
		// nor selected) therefore comes first, and pressed or selected both fall through to pressedGrad.
		listDrawable.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_selected }, grad);
		listDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedGrad);
		listDrawable.addState(new int[] { android.R.attr.state_selected }, pressedGrad);

		return listDrawable;

	}

	/**
	 * Flat fill in the given color; unlike createOvalDrawable it keeps the default rectangle shape
	 * and has no stroke.
	 */
	static GradientDrawable createGradientDrawable(int color) {

		int colors[] = { color, color };

		return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);

	}

	/**
	 * The idle state is white, and pressed or selected is a left-to-right gradient from
	 * colorPrimaryDark to colorPrimary. Both share a 3px colorPrimary stroke, so the outline does
	 * not change when the state flips.
	 */
	static StateListDrawable createSelectorDrawable(Context ctx) {

		TypedValue tv = new TypedValue();
		ctx.getTheme().resolveAttribute(R.attr.colorPrimaryDark, tv, true);
		int darker = tv.data;
		ctx.getTheme().resolveAttribute(R.attr.colorPrimary, tv, true);
		int color = tv.data;

		int pressedColors[] = { darker, color };

		GradientDrawable pressedGrad = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, pressedColors);

		int idleColors[] = { Color.WHITE, Color.WHITE };

		GradientDrawable idleGrad = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, idleColors);

		final int strokeColor = color;
		pressedGrad.setStroke(3, strokeColor);
		idleGrad.setStroke(3, strokeColor);

		StateListDrawable listDrawable = new StateListDrawable();

		listDrawable.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_selected }, idleGrad);
		listDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedGrad);
		listDrawable.addState(new int[] { android.R.attr.state_selected }, pressedGrad);

		return listDrawable;
	}

	/**
	 * Same state layout as createSelectorDrawable, but with a 1px stroke in colorPrimaryDark
	 * instead of a 3px colorPrimary one.
	 */
	static StateListDrawable createThinSelector(Context ctx) {

		TypedValue tv = new TypedValue();
		ctx.getTheme().resolveAttribute(R.attr.colorPrimaryDark, tv, true);
		int darker = tv.data;
		ctx.getTheme().resolveAttribute(R.attr.colorPrimary, tv, true);
		int color = tv.data;

		int pressedColors[] = { darker, color };

		GradientDrawable pressedGrad = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, pressedColors);

		int idleColors[] = { Color.WHITE, Color.WHITE };

		GradientDrawable idleGrad = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, idleColors);

		final int strokeColor = darker;
		pressedGrad.setStroke(1, strokeColor);
		idleGrad.setStroke(1, strokeColor);

		StateListDrawable listDrawable = new StateListDrawable();

		listDrawable.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_selected }, idleGrad);
		listDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedGrad);
		listDrawable.addState(new int[] { android.R.attr.state_selected }, pressedGrad);

		return listDrawable;
	}

	/**
	 * Builds the same drawables and state order as createThinSelector: a white idle fill, a
	 * darker-to-primary pressed gradient, and a 1px colorPrimaryDark stroke on both.
	 */
	static StateListDrawable createOutlineSelector(Context ctx) {

		TypedValue tv = new TypedValue();
		ctx.getTheme().resolveAttribute(R.attr.colorPrimaryDark, tv, true);
		int darker = tv.data;
		ctx.getTheme().resolveAttribute(R.attr.colorPrimary, tv, true);
		int color = tv.data;

		int pressedColors[] = { darker, color };

		GradientDrawable pressedGrad = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, pressedColors);

		int idleColors[] = { Color.WHITE, Color.WHITE };

		GradientDrawable idleGrad = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, idleColors);

		pressedGrad.setStroke(1, darker);
		idleGrad.setStroke(1, darker);

		StateListDrawable listDrawable = new StateListDrawable();

		listDrawable.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_selected }, idleGrad);
		listDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedGrad);
		listDrawable.addState(new int[] { android.R.attr.state_selected }, pressedGrad);

		return listDrawable;
	}
}
