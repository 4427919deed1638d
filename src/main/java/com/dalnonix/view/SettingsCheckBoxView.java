/*
 * Inflates a row with a check box and two text lines, showing each line only when its text or
 * subtext attribute is given. A tap on the row flips the box, and the box reports to the listener
 * set through setOnCheckedChangeListener. setChecked can change the box quietly by detaching that
 * listener for the one change.
 */
package com.dalnonix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.dalnonix.R;
import com.dalnonix.drawable.RippleDrawable;

/**
 * A settings row with a check box that a tap on the row flips, unless the row is given an
 * OnClickListener of its own.
 */
public class SettingsCheckBoxView extends FrameLayout {
	private CheckBox checkbox;
	private TypefaceTextView text, subtext;
	/**
	 * Kept here so setChecked can detach it and put it back.
	 */
	private CompoundButton.OnCheckedChangeListener listener;

	public SettingsCheckBoxView(Context context) {
		this(context, null);
	}

	public SettingsCheckBoxView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SettingsCheckBoxView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.view_settings_checkbox, this);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		text = (TypefaceTextView) findViewById(R.id.text);
		subtext = (TypefaceTextView) findViewById(R.id.subtext);
		RippleDrawable.create(this, getResources().getColor(R.color.ripple_light));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkbox.setChecked(!checkbox.isChecked());
			}
		});
		// The array is read for the two custom attributes and must be recycled once read, as it is
		// below.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.com_dalnonix, defStyle, 0);
		String texttemp = a.getString(R.styleable.com_dalnonix_text);
		if (texttemp != null) {
			text.setText(texttemp);
			text.setVisibility(View.VISIBLE);
		}
		String subtexttemp = a.getString(R.styleable.com_dalnonix_subtext);
		if (subtexttemp != null) {
			subtext.setText(subtexttemp);
			subtext.setVisibility(View.VISIBLE);
		}
		a.recycle();
	}

	public boolean isChecked() {
		return checkbox.isChecked();
	}

	/**
	 * With notify false the box changes without calling the listener.
	 */
	public void setChecked(boolean checked, boolean notify) {
		// For example, setChecked(true, false) on an unchecked box checks it with no listener
		// attached, then restores the listener for later taps.
		checkbox.setOnCheckedChangeListener(notify ? listener : null);
		checkbox.setChecked(checked);
		checkbox.setOnCheckedChangeListener(listener);
	}

	public void setTextColor(int color) {
		text.setTextColor(color);
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		// Stored as well, so that a quiet setChecked can restore it.
		this.listener = listener;
		checkbox.setOnCheckedChangeListener(listener);
	}
}
