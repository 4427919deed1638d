/*
 * A clickable settings row with a title and subtitle from an inflated layout, given a light ripple
 * background. Each text line becomes visible only once text is supplied, either through the text
 * and subtext attributes or through the setters.
 */
package com.dalnonix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dalnonix.R;
import com.dalnonix.drawable.RippleDrawable;

public class SettingsView extends FrameLayout {
	private TypefaceTextView text, subtext;

	public SettingsView(Context context) {
		this(context, null);
	}

	public SettingsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SettingsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.view_settings, this);
		text = (TypefaceTextView) findViewById(R.id.text);
		subtext = (TypefaceTextView) findViewById(R.id.subtext);
		RippleDrawable.create(this, getResources().getColor(R.color.ripple_light));
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.com_dalnonix, defStyle, 0);
		String texttemp = a.getString(R.styleable.com_dalnonix_text);
		// A missing attribute leaves that line untouched, so its visibility stays as the layout
		// defines it.
		if (texttemp != null) {
			setText(texttemp);
		}
		String subtexttemp = a.getString(R.styleable.com_dalnonix_subtext);
		if (subtexttemp != null) {
			setSubtext(subtexttemp);
		}
		a.recycle();
	}

	public void setText(String text) {
		this.text.setText(text);
		// Any text, even an empty string, makes the line visible, and nothing here hides it again.
		this.text.setVisibility(View.VISIBLE);
	}

	public void setSubtext(String subtext) {
		this.subtext.setText(subtext);
		this.subtext.setVisibility(View.VISIBLE);
	}
}
