/*
 * Wraps a ColorRadioButton and two text views from an inflated layout into one clickable settings
 * row with a light ripple background. A click anywhere on the row toggles the inner radio button.
 * The checked state, color and change listener all pass straight through to that button, so
 * callers can treat the row as the button. Text and subtext are made visible only when the
 * matching XML attribute is set.
 */
package com.dalnonix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.dalnonix.R;
import com.dalnonix.drawable.RippleDrawable;

public class SettingsRadioButtonView extends FrameLayout {
	private ColorRadioButton radiobutton;
	private TypefaceTextView text, subtext;

	public SettingsRadioButtonView(Context context) {
		this(context, null);
	}

	public SettingsRadioButtonView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SettingsRadioButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.view_settings_radiobutton, this);
		radiobutton = (ColorRadioButton) findViewById(R.id.radiobutton);
		text = (TypefaceTextView) findViewById(R.id.text);
		subtext = (TypefaceTextView) findViewById(R.id.subtext);
		RippleDrawable.create(this, getResources().getColor(R.color.ripple_light));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles rather than always checking, so clicking a checked row unchecks it.
				// Inside a SettingsRadioGroup, the group's callback checks the row again.
				radiobutton.setChecked(!radiobutton.isChecked());
			}
		});
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.com_dalnonix, defStyle, 0);
		// When coloring is absent the default -1 is passed on, which as an ARGB int is opaque
		// white.
		setColor(a.getColor(R.styleable.com_dalnonix_coloring, -1));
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
		// All attributes are read before this point, because the TypedArray must not be used after
		// recycling.
		a.recycle();
	}

	public boolean isChecked() {
		return radiobutton.isChecked();
	}

	public void setChecked(boolean checked) {
		radiobutton.setChecked(checked);
	}

	public void setColor(int color) {
		radiobutton.setColor(color);
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		// The listener sits on the inner CompoundButton, so callbacks receive that button and not
		// this row. SettingsRadioGroup climbs two parents to get back to the row.
		radiobutton.setOnCheckedChangeListener(listener);
	}
}
