package com.dalnonix.drawable;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

public class RippleDrawable {

	/**
	 * Gives the view a ripple of that colour as its background, kept within the view's bounds.
	 */
	public static void create(View view, int color) {
		view.setBackground(new android.graphics.drawable.RippleDrawable(ColorStateList.valueOf(color), null,
				new ColorDrawable(Color.WHITE)));
	}
}
