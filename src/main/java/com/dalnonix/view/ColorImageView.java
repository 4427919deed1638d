/*
 * An ImageView whose setColor paints the image in one colour, keeping its alpha through SRC_IN, so
 * only the shape shows.
 */
package com.dalnonix.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ColorImageView extends ImageView {

	public ColorImageView(Context context) {
		this(context, null);
	}

	public ColorImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setColor(int color) {
		setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}
}
