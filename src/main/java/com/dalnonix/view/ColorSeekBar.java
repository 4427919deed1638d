/*
 * A SeekBar whose setColor tints both the progress track and the thumb one colour in every state;
 * the shorter constructors use the platform's seek bar style.
 */
package com.dalnonix.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class ColorSeekBar extends SeekBar {

	public ColorSeekBar(Context context) {
		this(context, null);
	}

	public ColorSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public ColorSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setColor(int color) {
		setProgressTintList(ColorStateList.valueOf(color));
		setThumbTintList(ColorStateList.valueOf(color));
	}
}
