/*
 * A RadioButton whose setColor tints its button one colour in every state; the shorter
 * constructors use the platform's radio button style.
 */
package com.dalnonix.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class ColorRadioButton extends RadioButton {

	public ColorRadioButton(Context context) {
		this(context, null);
	}

	public ColorRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.radioButtonStyle);
	}

	public ColorRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setColor(int color) {
		setButtonTintList(ColorStateList.valueOf(color));
	}
}
